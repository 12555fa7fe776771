/*
 * Drawable ids of the recharge panel.
 */
package walletres;

public class WalletDrawables {
    public static int closeIconDark = R.drawable.wallet_close_dark;
    public static int closeIconLight = R.drawable.wallet_close_light;
    public static int errorButtonDark = R.drawable.wallet_button_bg_dark;
    public static int errorButtonLight = R.drawable.wallet_button_bg_light;
    public static int panelBackgroundDark = R.drawable.wallet_panel_bg_dark;
}
