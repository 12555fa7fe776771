package ui;

// View ids a native ad layout gives its asset views, read by name.
public abstract class CommonViewIds {
    public static int titleTextView = R.id.native_ad_title;
    public static int bodyTextView = R.id.native_ad_body;
    public static int advertiserTextView = R.id.native_ad_advertiser;
    public static int iconImage = R.id.native_ad_icon;
    public static int mediaContentViewGroup = R.id.native_ad_media;
    public static int optionsContentViewGroup = R.id.native_ad_options;
    public static int callToActionButton = R.id.native_ad_call_to_action;
    public static int starRating = R.id.native_ad_star_rating;
    public static int titleText = R.id.native_ad_title;
    public static int authorText = R.id.native_ad_advertiser;
    public static int actionButton = R.id.native_ad_call_to_action;
    public static int avatarImage = R.id.native_ad_icon;
    public static int badgeFrame = R.id.native_ad_options;
    public static int scoreText = R.id.rating_score_text;
    public static int dateText = R.id.native_ad_body;
}
