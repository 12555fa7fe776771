/*
 * Drawable ids of the pay method list.
 */
package walletres;

public class PayDrawables {
    public static int dialog_new_vip_pay_selected = R.drawable.wallet_gear_bg_selected;
    public static int dialog_pay_method_bg_dark = R.drawable.wallet_gear_bg_dark;
    public static int dialog_pay_method_bg_white = R.drawable.wallet_gear_bg_light;
    public static int dialog_pay_method_placeholder_dark = R.drawable.wallet_dot_unselected;
    public static int dialog_pay_method_placeholder_selected = R.drawable.wallet_dot_selected;
    public static int dialog_pay_method_selected = R.drawable.wallet_gear_bg_selected;
    public static int dialog_pay_method_unselected = R.drawable.wallet_gear_bg_light;
}
