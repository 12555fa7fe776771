/*
 * Drawable ids used by the mine page's account header.
 */
package drawables;

public class CoinPackDrawables {
    public static int placeholder = R.drawable.account_avatar_placeholder;
}
