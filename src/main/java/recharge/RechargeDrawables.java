/*
 * Drawable ids of the recharge gears.
 */
package recharge;

public class RechargeDrawables {
    public static int bgNormalDark = R.drawable.wallet_gear_bg_dark;
    public static int bgRecommendDark = R.drawable.wallet_gear_bg_selected;
    public static int bgRecommendLight = R.drawable.wallet_gear_bg_selected;
    public static int coverRecommendDark = R.drawable.wallet_gear_bg_selected;
    public static int coverRecommendLight = R.drawable.wallet_gear_bg_selected;
}
