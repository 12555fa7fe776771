package app.account;

// Drawables of the account screens, read by name.
public final class ImageRes {
    public static int addShelfIcon = R.drawable.account_add_shelf_icon;
    public static int inShelfIcon = R.drawable.account_in_shelf_icon;
    public static int avatar_placeholder = R.drawable.account_avatar_placeholder;
    public static int cancelAccountBackground = R.drawable.account_cancel_background;
    public static int facebookBackground = R.drawable.account_facebook_background;
    public static int claimedButtonBg = R.drawable.account_claimed_button_bg;
}
