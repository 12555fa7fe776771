/*
 * Drawable ids of the mine page's account header and of the coin-pack, recharge and VIP gears.
 */
package drawables;

public class CoinPackDrawables {
    public static int placeholder = R.drawable.account_avatar_placeholder;
    public static int bonusBgDark = R.drawable.wallet_label_bg;
    public static int bonusBgLight = R.drawable.wallet_label_bg;
    public static int bonusBgRecommend = R.drawable.wallet_label_bg;
    public static int coinPackDark = R.drawable.wallet_reward_icon;
    public static int coinPackLight = R.drawable.wallet_reward_icon;
    public static int darkBackground = R.drawable.wallet_section_bg_dark;
    public static int lightBackground = R.drawable.wallet_section_bg_light;
    public static int recommendBackground = R.drawable.wallet_gear_bg_selected;
    public static int darkRightIcon1 = R.drawable.wallet_reward_icon;
    public static int darkRightIcon2 = R.drawable.wallet_reward_icon;
    public static int darkRightIcon3 = R.drawable.wallet_reward_icon;
    public static int darkRightIcon4 = R.drawable.wallet_reward_icon;
    public static int lightRightIcon1 = R.drawable.wallet_reward_icon;
    public static int lightRightIcon2 = R.drawable.wallet_reward_icon;
    public static int lightRightIcon3 = R.drawable.wallet_reward_icon;
    public static int lightRightIcon4 = R.drawable.wallet_reward_icon;
    public static int defaultAvatar = R.drawable.account_avatar_placeholder;
    public static int discountBgDark = R.drawable.wallet_label_bg;
    public static int discountBgLight = R.drawable.wallet_label_bg;
    public static int discountBgRecommend = R.drawable.wallet_label_bg;
    public static int gearBgDark = R.drawable.wallet_gear_bg_dark;
    public static int gearBgLight = R.drawable.wallet_gear_bg_light;
    public static int gearBgRecommend = R.drawable.wallet_gear_bg_selected;
    public static int labelBgDark = R.drawable.wallet_label_bg;
    public static int labelBgLight = R.drawable.wallet_label_bg;
    public static int labelBgRecommend = R.drawable.wallet_label_bg;
    public static int shineDark = R.drawable.wallet_decoration;
    public static int shineLight = R.drawable.wallet_decoration;
}
