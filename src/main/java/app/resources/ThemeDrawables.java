/*
 * Drawable ids of the VIP rights section.
 */
package app.resources;

public class ThemeDrawables {
    public static int darkDecoration = R.drawable.wallet_decoration;
    public static int lightDecoration = R.drawable.wallet_decoration;
}
