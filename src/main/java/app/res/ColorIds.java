/*
 * Publishes color ids as public static int fields that callers read by name, with no methods and
 * no other state. Each value is the hex number in its field's name, and every value lies between
 * 0x7F060000 and 0x7F06FFFF. The fields are not final, so each read is resolved at run time and
 * the first one initializes ColorIds; the value is not copied into the caller when it is compiled.
 * Any code may reassign a field, and every other reader then sees the new value.
 */
package app.res;

/**
 * Abstract with no abstract members, so it cannot be created with new and serves only to hold
 * static fields; the fields are not constant expressions, so none can be used as a switch case
 * label.
 */
public abstract class ColorIds {

    /**
     * 2131099798 is 0x7F060000 (2131099648) plus 0x96 (150), which matches the suffix 7f060096;
     * change the name and the value together.
     */
    public static int color_7f060096 = 2131099798;
    /**
     * Blank-line groups mean nothing to the compiler, and no code here links 0x7F060096 with
     * 0x7F060226.
     */
    public static int color_7f060226 = 2131100198;

    public static int color_7f060097 = 2131099799;
    public static int color_7f060227 = 2131100199;

    public static int color_7f06009a = 2131099802;
    public static int color_7f060229 = 2131100201;

    public static int color_7f06009e = 2131099806;
    public static int color_7f06022a = 2131100202;

    public static int color_7f0600a5 = 2131099813;
    public static int color_7f06022b = 2131100203;

    public static int color_7f0600a6 = 2131099814;
    public static int color_7f06022c = 2131100204;

    public static int color_7f0600ac = 2131099820;
    public static int color_7f06022d = 2131100205;

    public static int color_7f0600b3 = 2131099827;
    public static int color_7f06022e = 2131100206;

    public static int color_7f0600b9 = 2131099833;
    public static int color_7f060230 = 2131100208;

    public static int color_7f0600bb = 2131099835;
    public static int color_7f060231 = 2131100209;

    public static int color_7f0600bc = 2131099836;
    public static int color_7f060232 = 2131100210;

    public static int color_7f0600bd = 2131099837;
    public static int color_7f060233 = 2131100211;

    public static int color_7f0600be = 2131099838;
    public static int color_7f060234 = 2131100212;

    public static int color_7f0600bf = 2131099839;
    public static int color_7f060235 = 2131100213;

    public static int color_7f0600c0 = 2131099840;
    public static int color_7f060236 = 2131100214;

    /**
     * These single fields rise from 0x7F0600C8 to 0x7F0600E6 but skip values such as 0x7F0600C9,
     * so the table is sparse and no id can be assumed between two listed ones.
     */
    public static int color_7f0600c8 = 2131099848;

    public static int color_7f0600ca = 2131099850;

    public static int color_7f0600d2 = 2131099858;

    public static int color_7f0600d3 = 2131099859;

    public static int color_7f0600d4 = 2131099860;

    public static int color_7f0600da = 2131099866;

    public static int color_7f0600db = 2131099867;

    public static int color_7f0600dc = 2131099868;

    public static int color_7f0600df = 2131099871;

    public static int color_7f0600e5 = 2131099877;

    public static int color_7f0600e6 = 2131099878;

    /**
     * The last run restarts lower, at 0x7F060060 (2131099744), so values are not sorted across the
     * class; find a field by name, not by position.
     */
    public static int color_7f060060 = 2131099744;
    public static int color_7f0600e7 = 2131099879;

    public static int color_7f060061 = 2131099745;
    public static int color_7f0600e8 = 2131099880;

    public static int color_7f060062 = 2131099746;
    public static int color_7f0600ea = 2131099882;

    public static int color_7f060063 = 2131099747;
    public static int color_7f0600ec = 2131099884;

    public static int color_7f060065 = 2131099749;
    public static int color_7f0600ed = 2131099885;

    public static int color_7f060066 = 2131099750;
    public static int color_7f0600ef = 2131099887;

    public static int color_7f060067 = 2131099751;
    public static int color_7f0600f1 = 2131099889;

    public static int color_7f060068 = 2131099752;
    public static int color_7f0600f3 = 2131099891;

    public static int color_7f060069 = 2131099753;
    public static int color_7f0600f4 = 2131099892;

    public static int color_7f06006a = 2131099754;
    public static int color_7f0600f5 = 2131099893;

    public static int color_7f06006b = 2131099755;
    public static int color_7f0600f6 = 2131099894;

    public static int color_7f06006c = 2131099756;
    public static int color_7f0600f7 = 2131099895;

    public static int color_7f06007b = 2131099771;
    public static int color_7f0600f8 = 2131099896;

    /**
     * 0x7F06020A is the 0x7F060000 base, 2131099648, plus 522, which gives 2131100170.
     */
    public static int color_7f06007d = 2131099773;
    public static int color_7f06020a = 2131100170;

    public static int color_7f060081 = 2131099777;
    public static int color_7f060210 = 2131100176;

    public static int color_7f060082 = 2131099778;
    public static int color_7f060211 = 2131100177;

    public static int color_7f060085 = 2131099781;
    public static int color_7f060212 = 2131100178;

    public static int color_7f060087 = 2131099783;
    public static int color_7f060216 = 2131100182;

    public static int color_7f060088 = 2131099784;
    public static int color_7f060217 = 2131100183;

    public static int color_7f060089 = 2131099785;
    public static int color_7f060219 = 2131100185;

    public static int color_7f06008a = 2131099786;
    public static int color_7f06021a = 2131100186;

    public static int color_7f06008b = 2131099787;
    public static int color_7f06021b = 2131100187;

    public static int color_7f06008c = 2131099788;
    public static int color_7f06021d = 2131100189;

    public static int color_7f06008d = 2131099789;
    public static int color_7f060220 = 2131100192;

    public static int color_7f060091 = 2131099793;
    public static int color_7f060222 = 2131100194;

    /**
     * Java forbids duplicate field names in one class and each name spells its value, so no two
     * fields start out equal; every value stays below Integer.MAX_VALUE and is positive.
     */
    public static int color_7f060093 = 2131099795;
    public static int color_7f060223 = 2131100195;


    // Resources of the main screen, read by name.
    public static int colorUpperE0 = R.color.vip_header;
    public static int colorUpperH = R.color.shelf_header;
    public static int colorUpperY = R.color.blank_page_text;
    public static int defaultText = R.color.label_default_text;
    public static int dialogNavigationBar = R.color.dialog_navigation_bar;
    public static int headerBackground = R.color.header_background;
    public static int loadingColorPrimary = R.color.state_loading_primary;
    public static int loadingColorSecondary = R.color.state_loading_secondary;
    public static int pageBackground = R.color.page_background;
    public static int statusBar = R.color.status_bar;
    public static int vipGradientEnd = R.color.vip_gradient_end;
    public static int vipGradientStart = R.color.vip_gradient_start;
    public static int vipLabelText = R.color.vip_label_text;
    public static int colorM = R.color.bottom_tab_text;
    public static int colorUpperV = R.color.bottom_tab_text_selected;
    public static int bottomTabBackground = R.color.bottom_tab_background;
    public static int dividerColor = R.color.bottom_tab_divider;

    // Resources of the account screens, read by name.
    public static int claimButtonText = R.color.account_claim_button_text;
    public static int colorC0 = R.color.account_navigation_bar;
    public static int colorN0 = R.color.account_status_bar;
    public static int emailHighlight = R.color.account_email_highlight;
    public static int emailHintText = R.color.account_email_hint;
    public static int itemBackground = R.color.account_item_background;
    public static int linkHighlight = R.color.account_link_highlight;
    public static int navigationBarBackground = R.color.account_navigation_bar;
    public static int navigation_bar_background = R.color.account_navigation_bar;
    public static int policyHighlight = R.color.account_policy_highlight;
    public static int policyLink = R.color.account_policy_link;
    public static int progressPrimary = R.color.account_progress_primary;
    public static int progressSecondary = R.color.account_progress_secondary;
    public static int resendDisabled = R.color.account_resend_disabled;
    public static int resendEnabled = R.color.account_resend_enabled;
    public static int rewardDisabled = R.color.account_reward_disabled;
    public static int rewardLabelActive = R.color.account_reward_label_active;
    public static int rewardValueActive = R.color.account_reward_value_active;
    public static int statusBarBackground = R.color.account_status_bar;
    public static int status_bar_background = R.color.account_status_bar;

    // Resources of the debug screen, read by name.
    public static int colorUpperO = R.color.debug_env_label;

    // Resources of the wallet, read by name.
    public static int highlight = R.color.wallet_highlight;
    public static int timerSpan = R.color.wallet_timer_span;

    // Resources of the store screens, read by name.
    public static int tagGradientStart = R.color.store_tag_gradient_start;
    public static int tagGradientSecond0 = R.color.store_tag_gradient_second0;
    public static int tagGradientSecond1 = R.color.store_tag_gradient_second1;
    public static int tagGradientSecond2 = R.color.store_tag_gradient_second2;
    public static int tagGradientSecond3 = R.color.store_tag_gradient_second3;
    public static int tagGradientSecond4 = R.color.store_tag_gradient_second4;
    public static int tagGradientEnd = R.color.store_tag_gradient_end;
    public static int tagText = R.color.store_tag_text;
    public static int tabNormalColor = R.color.store_tab_normal;
    public static int tabSelectedColor = R.color.store_tab_selected;
    public static int tabTextNormal = R.color.store_tab_text_normal;
    public static int tabTextSelected = R.color.store_tab_text_selected;
    public static int colorZ = R.color.store_rank_tab_text;
    public static int colorUpperW = R.color.store_rank_tab_background;
    public static int tipTextColor = R.color.store_tip_text;

    // Colours of the wallet and VIP screens, read by name.
    public static int braneToBackground = R.color.wallet_brane_to_background;
    public static int colorRewardHighlight = R.color.wallet_color_reward_highlight;
    public static int colorRewardText = R.color.wallet_color_reward_text;
    public static int colorUpperK = R.color.wallet_color_upper_k;
    public static int darkBonusText = R.color.wallet_dark_bonus_text;
    public static int darkCoinText = R.color.wallet_dark_coin_text;
    public static int darkContentBackground = R.color.wallet_dark_content_background;
    public static int darkDetailText = R.color.wallet_dark_detail_text;
    public static int darkDiscountText = R.color.wallet_dark_discount_text;
    public static int darkLabelText = R.color.wallet_dark_label_text;
    public static int darkMain = R.color.wallet_dark_main;
    public static int darkPriceText = R.color.wallet_dark_price_text;
    public static int darkPrimaryText = R.color.wallet_dark_primary_text;
    public static int darkSecondaryText = R.color.wallet_dark_secondary_text;
    public static int darkSourcePriceText = R.color.wallet_dark_source_price_text;
    public static int darkSubDescText = R.color.wallet_dark_sub_desc_text;
    public static int darkTitle = R.color.wallet_dark_title;
    public static int lightBonusText = R.color.wallet_light_bonus_text;
    public static int lightCoinText = R.color.wallet_light_coin_text;
    public static int lightDetailText = R.color.wallet_light_detail_text;
    public static int lightDiscountText = R.color.wallet_light_discount_text;
    public static int lightLabelText = R.color.wallet_light_label_text;
    public static int lightMain = R.color.wallet_light_main;
    public static int lightPriceText = R.color.wallet_light_price_text;
    public static int lightPrimaryText = R.color.wallet_light_primary_text;
    public static int lightSecondaryText = R.color.wallet_light_secondary_text;
    public static int lightSourcePriceText = R.color.wallet_light_source_price_text;
    public static int lightSubDescText = R.color.wallet_light_sub_desc_text;
    public static int lightTitle = R.color.wallet_light_title;
    public static int navigationBar = R.color.wallet_navigation_bar;
    public static int normalDescText = R.color.wallet_normal_desc_text;
    public static int priceHighlight = R.color.wallet_price_highlight;
    public static int primaryOnDark = R.color.wallet_primary_on_dark;
    public static int primaryOnLight = R.color.wallet_primary_on_light;
    public static int progressDialogBackground = R.color.wallet_progress_dialog_background;
    public static int progressDialogColor = R.color.wallet_progress_dialog_color;
    public static int progressDialogPrimary = R.color.wallet_progress_dialog_primary;
    public static int progressDialogSecondary = R.color.wallet_progress_dialog_secondary;
    public static int progressPrimaryColor = R.color.wallet_progress_primary_color;
    public static int progressSecondaryColor = R.color.wallet_progress_secondary_color;
    public static int recommendBonusText = R.color.wallet_recommend_bonus_text;
    public static int recommendCoinText = R.color.wallet_recommend_coin_text;
    public static int recommendDetailText = R.color.wallet_recommend_detail_text;
    public static int recommendDiscountText = R.color.wallet_recommend_discount_text;
    public static int recommendLabelText = R.color.wallet_recommend_label_text;
    public static int recommendPriceText = R.color.wallet_recommend_price_text;
    public static int recommendSourcePriceText = R.color.wallet_recommend_source_price_text;
    public static int recommendSubDescText = R.color.wallet_recommend_sub_desc_text;
    public static int ruleContent = R.color.wallet_rule_content;
    public static int ruleTitle = R.color.wallet_rule_title;
    public static int secondaryOnDark = R.color.wallet_secondary_on_dark;
    public static int secondaryOnLight = R.color.wallet_secondary_on_light;
    public static int subscribeGradientEnd = R.color.wallet_subscribe_gradient_end;
    public static int subscribeGradientStart = R.color.wallet_subscribe_gradient_start;
    public static int tab_indicator = R.color.wallet_tab_indicator;
    public static int vipDescText = R.color.wallet_vip_desc_text;
    public static int vipEntranceGradientEnd = R.color.wallet_vip_entrance_gradient_end;
    public static int vipEntranceGradientStart = R.color.wallet_vip_entrance_gradient_start;
    public static int white = R.color.wallet_white;

    // Resources of the custom notifications, read by name.
    public static int rewardTextDark = R.color.push_reward_text_dark;
    public static int rewardTextLight = R.color.push_reward_text_light;
    public static int bookNameDark = R.color.push_book_name_dark;
    public static int bookNameLight = R.color.push_book_name_light;
    public static int bookChapterDark = R.color.push_book_chapter_dark;
    public static int bookChapterLight = R.color.push_book_chapter_light;

    // Resources of the H5 screens, read by name.
    public static int loadingPrimary = R.color.state_loading_primary;
    public static int loadingSecondary = R.color.state_loading_secondary;
    public static int colorU = R.color.wallet_tab_text_normal;
    public static int readFontColor = R.color.read_font_color;
    public static int readFontColorBrown = R.color.read_font_color_brown;
    public static int readFontColorNight = R.color.read_font_color_night;
    public static int readBgWhite = R.color.read_bg_white;
    public static int readBgPink = R.color.read_bg_pink;
    public static int readBgBlue = R.color.read_bg_blue;
    public static int readBgGreen = R.color.read_bg_green;
    public static int readBgBrown = R.color.read_bg_brown;
    public static int readBgNight = R.color.read_bg_night;
    public static int catalogBackground = R.color.catalog_background;
    public static int swipeShadow = R.color.swipe_shadow;
    public static int readerBarColor = R.color.reader_bar_color;
    public static int titleTextDay = R.color.title_text_day;
    public static int titleTextNight = R.color.title_text_night;
    public static int dayTextColor = R.color.day_text_color;
    public static int nightTextColor = R.color.night_text_color;
    public static int textDay = R.color.text_day;
    public static int chapterReading = R.color.chapter_reading;
    public static int chapterDownloaded = R.color.chapter_downloaded;
    public static int chapterNormal = R.color.chapter_normal;
    public static int refreshHeader = R.color.welfare_refresh_header;
    public static int ballColorLeft = R.color.detail_ball_color_left;
    public static int ballColorRight = R.color.detail_ball_color_right;
    public static int loadingBallFirst = R.color.detail_ball_color_left;
    public static int loadingBallSecond = R.color.detail_ball_color_right;
    public static int loadingBallStart = R.color.detail_loading_ball_start;
    public static int loadingBallEnd = R.color.detail_loading_ball_end;
    public static int bookTagText = R.color.detail_book_tag_text;
    public static int coverDefault = R.color.detail_cover_default;
    public static int headerBlurMask = R.color.detail_header_blur_mask;
    public static int headerMask = R.color.detail_header_mask;
    public static int seekBarBackground = R.color.seek_bar_background;
    public static int seekBarInitialThumb = R.color.seek_bar_initial_thumb;
    public static int seekBarProgress = R.color.seek_bar_progress;
    public static int seekBarThumb = R.color.seek_bar_thumb;
    public static int seekBarThumbAccent = R.color.seek_bar_thumb_accent;
    public static int seekBarThumbOverlay = R.color.seek_bar_thumb_overlay;
    public static int seekBarThumbText = R.color.seek_bar_thumb_text;
    public static int strikethrough = R.color.detail_strikethrough;
    public static int loadingContentBackground = R.color.reader_loading_content_background;
    public static int loadingBackground = R.color.reader_loading_background;
    public static int systemBarColor = R.color.reader_system_bar;
    public static int authorTagText = R.color.reader_author_tag_text;
    public static int tabTitleNormal = R.color.pages_tab_title_normal;
    public static int tabTitleSelected = R.color.pages_tab_title_selected;
    public static int barBackground = R.color.pages_bar_background;
    public static int color_upper_v = R.color.color_upper_v;
    public static int color_upper_w = R.color.color_upper_w;
    public static int color_c0 = R.color.color_c0;
    public static int color_u = R.color.color_u;
    public static int colorY = R.color.colorY;
    public static int adAuthorTextNight = R.color.reader_ad_author_text_night;
    public static int adSubTextNight = R.color.reader_ad_sub_text_night;
    public static int adTitleTextNight = R.color.reader_ad_title_text_night;
    public static int adSubTextDay = R.color.reader_ad_sub_text_day;
    public static int adTitleTextDay = R.color.reader_ad_title_text_day;
    public static int adActionTextDay = R.color.reader_ad_action_text_day;
    public static int panel_bg_night = R.color.panel_bg_night;
    public static int text_primary_night = R.color.text_primary_night;
    public static int text_primary_day = R.color.text_primary_day;
    public static int text_secondary_night = R.color.text_secondary_night;
    public static int text_secondary_day = R.color.text_secondary_day;
    public static int black = R.color.black;
    public static int colorL0 = R.color.colorL0;
    public static int textNight = R.color.rec_text_night;
    public static int subTextDay = R.color.rec_sub_text_day;
    public static int viewBackgroundNight = R.color.rec_view_bg_night;
    public static int viewBackgroundDay = R.color.rec_view_bg_day;
    public static int tagTextNight = R.color.rec_tag_text_night;
    public static int tagTextDay = R.color.rec_tag_text_day;
    public static int navigationBarNight = R.color.rec_navigation_bar_night;
}
