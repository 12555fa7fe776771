/*
 * Drawable ids of the wallet, recharge and subscription screens.
 */
package app.resources;

public class DrawableIds {
    public static int bgNormalLight = R.drawable.wallet_gear_bg_light;
    public static int checkBoxDark = R.drawable.wallet_checkbox_dark;
    public static int checkBoxLight = R.drawable.wallet_checkbox_light;
    public static int dot_disabled = R.drawable.wallet_dot_disabled;
    public static int dot_selected = R.drawable.wallet_dot_selected;
    public static int dot_unselected = R.drawable.wallet_dot_unselected;
    public static int ic_reward_bonus = R.drawable.wallet_reward_icon;
    public static int ic_reward_bonus_points = R.drawable.wallet_reward_icon;
    public static int ic_reward_points = R.drawable.wallet_reward_icon;
    public static int ic_subscribe_reward_bonus = R.drawable.wallet_reward_icon;
    public static int ic_subscribe_reward_coins = R.drawable.wallet_reward_icon;
    public static int ic_toast_bonus = R.drawable.wallet_reward_icon;
    public static int ic_toast_bonus_and_points = R.drawable.wallet_reward_icon;
    public static int ic_toast_points = R.drawable.wallet_reward_icon;
    public static int iconPlaceholder = R.drawable.cover_placeholder;
    public static int panelBackgroundLight = R.drawable.wallet_panel_bg_light;
}
