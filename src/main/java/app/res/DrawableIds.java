/*
 * Keeps 23 drawable ids as public static int fields with no behavior. Each value is the hex number
 * in its field's name, and all of them share the high half 0x7F08.
 */
package app.res;

public abstract class DrawableIds {

    /**
     * 0x7F080121 is 0x7F080000 (2131230720) plus 0x121 (289), which is 2131231009.
     */
    public static int drawable_7f080121 = 2131231009;
    public static int drawable_7f080122 = 2131231010;
    public static int drawable_7f080123 = 2131231011;
    public static int drawable_7f080124 = 2131231012;
    public static int drawable_7f080125 = 2131231013;
    public static int drawable_7f080138 = 2131231032;
    public static int drawable_7f080139 = 2131231033;
    public static int drawable_7f08013a = 2131231034;
    public static int drawable_7f08013f = 2131231039;
    public static int drawable_7f080141 = 2131231041;
    public static int drawable_7f080142 = 2131231042;
    public static int drawable_7f080143 = 2131231043;
    public static int drawable_7f080152 = 2131231058;
    public static int drawable_7f080153 = 2131231059;
    public static int drawable_7f08015e = 2131231070;
    /**
     * 0x7F080121 to 0x7F080125 and 0x7F080507 to 0x7F08050A are contiguous runs, with wide gaps
     * between them such as the one after 0x7F08015E.
     */
    public static int drawable_7f0802a0 = 2131231392;
    public static int drawable_7f080304 = 2131231492;
    public static int drawable_7f080338 = 2131231544;
    public static int drawable_7f080339 = 2131231545;
    public static int drawable_7f080507 = 2131232007;
    public static int drawable_7f080508 = 2131232008;
    public static int drawable_7f080509 = 2131232009;
    public static int drawable_7f08050a = 2131232010;


    // Resources of the main screen, read by name.
    public static int alternateBackground = R.drawable.mine_background_alternate;
    public static int bitmapBackground = R.drawable.mine_background_bitmap;
    public static int defaultBackground = R.drawable.mine_background;
    public static int coverPlaceholder = R.drawable.cover_placeholder;
    public static int imagePlaceholder = R.drawable.cover_placeholder;
    public static int freeLabelBg = R.drawable.label_free_bg;
    public static int headerBackground = R.drawable.header_background;
    public static int shortFreeLabelBg = R.drawable.label_short_free_bg;
    public static int shortLabelBg = R.drawable.label_short_bg;
    public static int shortVipLabelBg = R.drawable.label_short_vip_bg;
    public static int sizedBackground = R.drawable.reward_header_background;
    public static int vipLabelBg = R.drawable.label_vip_bg;
    public static int rewardAuditBackground = R.drawable.reward_audit_header_background;

    // Resources of the account screens, read by name.
    public static int bookCoverPlaceholder = R.drawable.cover_placeholder;
    public static int claimButtonBg = R.drawable.account_claim_button_bg;

    // Resources of the store screens, read by name.
    public static int moreIcon = R.drawable.store_more_icon;
    public static int channel_indicator_bg = R.drawable.store_channel_indicator_bg;
    public static int tabBgNormal = R.drawable.store_tab_bg_normal;
    public static int tabBgSelected = R.drawable.store_tab_bg_selected;
    public static int rankIconNew = R.drawable.store_rank_icon;
    public static int rankIconNewReleases = R.drawable.store_rank_icon;
    public static int rankIconPopular = R.drawable.store_rank_icon;
    public static int rankIconRecommend = R.drawable.store_rank_icon;
    public static int rankIconNewSelected = R.drawable.store_rank_icon_selected;
    public static int rankIconNewReleasesSelected = R.drawable.store_rank_icon_selected;
    public static int rankIconPopularSelected = R.drawable.store_rank_icon_selected;
    public static int rankIconRecommendSelected = R.drawable.store_rank_icon_selected;
    public static int expendBackground = R.drawable.search_expend_background;
    public static int bottomRefreshBackground = R.drawable.store_bottom_refresh_background;
    public static int rankNumber4 = R.drawable.store_rank_number_4;
    public static int rankNumber5 = R.drawable.store_rank_number_5;
    public static int rankNumber6 = R.drawable.store_rank_number_6;
    public static int rankNumber7 = R.drawable.store_rank_number_7;
    public static int rankNumber8 = R.drawable.store_rank_number_8;
    public static int rankNumber9 = R.drawable.store_rank_number_9;

    // Resources of the custom notifications, read by name.
    public static int defaultBookCover = R.drawable.push_default_book_cover;
    public static int toastBgDay = R.drawable.toast_bg_day;
    public static int toastBgNight = R.drawable.toast_bg_night;
    public static int textBgDay = R.drawable.text_bg_day;
    public static int ic_unlock_by_ad = R.drawable.ic_unlock_by_ad;
    public static int ic_unlock_by_vip = R.drawable.ic_unlock_by_vip;
    public static int rewarded_retention_k = R.drawable.rewarded_retention_k;
    public static int rewarded_retention_j = R.drawable.rewarded_retention_j;
    public static int rewarded_retention_j_0 = R.drawable.rewarded_retention_j_0;
    public static int rewarded_retention_i_0 = R.drawable.rewarded_retention_i_0;
    public static int checkbox_night = R.drawable.checkbox_night;
    public static int checkbox_day = R.drawable.checkbox_day;
    public static int close_night = R.drawable.close_night;
    public static int close_day = R.drawable.close_day;
    public static int statusPanelBackground = R.drawable.fee_status_panel_bg;
    public static int dialogBgNight = R.drawable.rec_dialog_bg_night;
    public static int dialogBgDay = R.drawable.rec_dialog_bg_day;
    public static int closeNight = R.drawable.close_night;
    public static int closeDay = R.drawable.close_day;
    public static int iconNight = R.drawable.rec_icon_night;
    public static int iconDay = R.drawable.rec_icon_day;
    public static int tagBgNight = R.drawable.rec_tag_bg_night;
    public static int tagBgDay = R.drawable.rec_tag_bg_day;
}
