/*
 * Publishes string ids as public static int fields that are read by name, with no methods and no
 * other state. Each field holds the number written in hex in its name, and all values share the
 * high half 0x7F12, whose base 0x7F120000 is 2131886080. The fields are not final, so a read is
 * looked up at run time, the first read initializes StringIds, and an assignment anywhere changes
 * the value for every reader. Because names are unique in a class and each name spells its value,
 * no two fields start out equal.
 */
package app.res;

/**
 * Abstract with no abstract members, so new cannot create it and it serves only as a holder; the
 * fields are not constant expressions and cannot be used as switch case labels or annotation
 * values.
 */
public abstract class StringIds {

    /**
     * 2131886272 is the base 2131886080 plus 0xC0 (192), which matches the suffix 7f1200c0; keep
     * name and value in step when editing either one.
     */
    public static int string_7f1200c0 = 2131886272;
    /**
     * Each blank-line group gathers ids from separate stretches of the range; no code reads a
     * group as a set, and changing the order or grouping changes no value.
     */
    public static int string_7f1201f2 = 2131886578;
    public static int string_7f12025b = 2131886683;
    public static int string_7f1202db = 2131886811;

    public static int string_7f1200c1 = 2131886273;
    public static int string_7f1201f3 = 2131886579;
    public static int string_7f12025c = 2131886684;
    public static int string_7f1202dc = 2131886812;

    public static int string_7f1200c6 = 2131886278;
    public static int string_7f1201f4 = 2131886580;
    public static int string_7f12025d = 2131886685;
    public static int string_7f1202dd = 2131886813;

    public static int string_7f1200c7 = 2131886279;
    public static int string_7f1201f5 = 2131886581;
    public static int string_7f12025e = 2131886686;
    public static int string_7f1202df = 2131886815;

    public static int string_7f1200c8 = 2131886280;
    public static int string_7f1201f6 = 2131886582;
    public static int string_7f12025f = 2131886687;
    public static int string_7f1202e0 = 2131886816;

    public static int string_7f1200c9 = 2131886281;
    public static int string_7f1201f7 = 2131886583;
    /**
     * 0x7F120268 is 2131886080 plus 616, which is 2131886696; the step up from 0x7F12025F shows
     * that 0x7F120260 to 0x7F120267 have no field.
     */
    public static int string_7f120268 = 2131886696;
    public static int string_7f1202e1 = 2131886817;

    public static int string_7f1200ca = 2131886282;
    public static int string_7f1201f8 = 2131886584;
    public static int string_7f120269 = 2131886697;
    public static int string_7f1202ea = 2131886826;

    public static int string_7f1200cc = 2131886284;
    public static int string_7f1201f9 = 2131886585;
    public static int string_7f12026a = 2131886698;
    public static int string_7f1202eb = 2131886827;

    public static int string_7f1200cd = 2131886285;
    public static int string_7f1201fa = 2131886586;
    public static int string_7f12026c = 2131886700;
    public static int string_7f1202ec = 2131886828;

    public static int string_7f1200d0 = 2131886288;
    public static int string_7f1201fb = 2131886587;
    public static int string_7f12026f = 2131886703;
    public static int string_7f1202ed = 2131886829;

    public static int string_7f1200d4 = 2131886292;
    public static int string_7f120201 = 2131886593;
    public static int string_7f120270 = 2131886704;
    public static int string_7f1202ef = 2131886831;

    public static int string_7f1200d5 = 2131886293;
    public static int string_7f120202 = 2131886594;
    public static int string_7f120271 = 2131886705;
    public static int string_7f1202f0 = 2131886832;

    public static int string_7f1200d7 = 2131886295;
    public static int string_7f120205 = 2131886597;
    public static int string_7f120272 = 2131886706;
    public static int string_7f1202f2 = 2131886834;

    public static int string_7f1200de = 2131886302;
    public static int string_7f120207 = 2131886599;
    public static int string_7f120273 = 2131886707;
    public static int string_7f1202f3 = 2131886835;

    /**
     * 0x7F12010A is 2131886346, 266 above the base; this column jumps from 0x7F1200DE straight to
     * 0x7F12010A.
     */
    public static int string_7f12010a = 2131886346;
    public static int string_7f120208 = 2131886600;
    public static int string_7f120281 = 2131886721;
    public static int string_7f1202f4 = 2131886836;

    public static int string_7f12010b = 2131886347;
    public static int string_7f120209 = 2131886601;
    public static int string_7f120282 = 2131886722;
    public static int string_7f1202f6 = 2131886838;

    public static int string_7f12010c = 2131886348;
    public static int string_7f12020a = 2131886602;
    public static int string_7f120283 = 2131886723;
    public static int string_7f1202f8 = 2131886840;

    public static int string_7f12010d = 2131886349;
    public static int string_7f12020b = 2131886603;
    public static int string_7f120284 = 2131886724;
    public static int string_7f1202f9 = 2131886841;

    public static int string_7f12010f = 2131886351;
    public static int string_7f12020c = 2131886604;
    public static int string_7f120285 = 2131886725;
    public static int string_7f1202fa = 2131886842;

    public static int string_7f120110 = 2131886352;
    public static int string_7f120210 = 2131886608;
    public static int string_7f120286 = 2131886726;
    public static int string_7f1202fe = 2131886846;

    public static int string_7f120134 = 2131886388;
    public static int string_7f120217 = 2131886615;
    public static int string_7f120287 = 2131886727;
    public static int string_7f120300 = 2131886848;

    public static int string_7f120135 = 2131886389;
    public static int string_7f120218 = 2131886616;
    public static int string_7f120288 = 2131886728;
    public static int string_7f120301 = 2131886849;

    public static int string_7f120136 = 2131886390;
    public static int string_7f12021b = 2131886619;
    public static int string_7f12028a = 2131886730;
    public static int string_7f120303 = 2131886851;

    public static int string_7f120138 = 2131886392;
    public static int string_7f12021f = 2131886623;
    public static int string_7f12028b = 2131886731;
    public static int string_7f120304 = 2131886852;

    public static int string_7f12013c = 2131886396;
    public static int string_7f120220 = 2131886624;
    public static int string_7f12028c = 2131886732;
    public static int string_7f120308 = 2131886856;

    public static int string_7f12013d = 2131886397;
    public static int string_7f120222 = 2131886626;
    public static int string_7f12028d = 2131886733;
    public static int string_7f12030a = 2131886858;

    /**
     * Groups widen from four fields to five here as a lower run starting at 0x7F120023 (2131886080
     * plus 35, or 2131886115) joins them; the wider layout does not change any value.
     */
    public static int string_7f120023 = 2131886115;
    public static int string_7f12013f = 2131886399;
    public static int string_7f120223 = 2131886627;
    public static int string_7f12028f = 2131886735;
    public static int string_7f12030e = 2131886862;

    public static int string_7f120024 = 2131886116;
    public static int string_7f120140 = 2131886400;
    public static int string_7f120224 = 2131886628;
    public static int string_7f120291 = 2131886737;
    public static int string_7f120312 = 2131886866;

    public static int string_7f120025 = 2131886117;
    public static int string_7f120141 = 2131886401;
    public static int string_7f12022b = 2131886635;
    public static int string_7f120294 = 2131886740;
    public static int string_7f120313 = 2131886867;

    public static int string_7f120026 = 2131886118;
    public static int string_7f120142 = 2131886402;
    public static int string_7f12022c = 2131886636;
    public static int string_7f120296 = 2131886742;
    public static int string_7f120314 = 2131886868;

    public static int string_7f120027 = 2131886119;
    public static int string_7f120144 = 2131886404;
    public static int string_7f12022d = 2131886637;
    public static int string_7f120298 = 2131886744;
    public static int string_7f120317 = 2131886871;

    public static int string_7f120029 = 2131886121;
    public static int string_7f120146 = 2131886406;
    public static int string_7f120231 = 2131886641;
    public static int string_7f120299 = 2131886745;
    public static int string_7f120318 = 2131886872;

    public static int string_7f12002a = 2131886122;
    public static int string_7f120147 = 2131886407;
    public static int string_7f120232 = 2131886642;
    public static int string_7f12029c = 2131886748;
    public static int string_7f120319 = 2131886873;

    public static int string_7f12002b = 2131886123;
    public static int string_7f120148 = 2131886408;
    public static int string_7f120234 = 2131886644;
    public static int string_7f12029d = 2131886749;
    public static int string_7f12031a = 2131886874;

    /**
     * 0x7F12002E is 2131886126; 0x7F12002C and 0x7F12002D are absent, so nothing lies between
     * 0x7F12002B and this field.
     */
    public static int string_7f12002e = 2131886126;
    public static int string_7f120149 = 2131886409;
    public static int string_7f120236 = 2131886646;
    public static int string_7f1202a0 = 2131886752;
    public static int string_7f12031b = 2131886875;

    public static int string_7f12002f = 2131886127;
    public static int string_7f12014a = 2131886410;
    public static int string_7f120238 = 2131886648;
    public static int string_7f1202b3 = 2131886771;
    public static int string_7f12031c = 2131886876;

    public static int string_7f120030 = 2131886128;
    public static int string_7f12014d = 2131886413;
    public static int string_7f120239 = 2131886649;
    public static int string_7f1202b4 = 2131886772;
    public static int string_7f12031e = 2131886878;

    public static int string_7f120031 = 2131886129;
    public static int string_7f120152 = 2131886418;
    public static int string_7f12023a = 2131886650;
    public static int string_7f1202b5 = 2131886773;
    public static int string_7f120323 = 2131886883;

    public static int string_7f120032 = 2131886130;
    public static int string_7f120156 = 2131886422;
    public static int string_7f12023b = 2131886651;
    public static int string_7f1202b6 = 2131886774;
    public static int string_7f120325 = 2131886885;

    /**
     * This column jumps from 0x7F120032 to 0x7F12006C (2131886188), a difference of 58 with no
     * field in between.
     */
    public static int string_7f12006c = 2131886188;
    public static int string_7f120157 = 2131886423;
    public static int string_7f12023c = 2131886652;
    public static int string_7f1202b8 = 2131886776;
    public static int string_7f120327 = 2131886887;

    /**
     * Groups drop back to four fields from here because the five-field column ends at 0x7F120327
     * (2131886887).
     */
    public static int string_7f12006d = 2131886189;
    public static int string_7f120158 = 2131886424;
    public static int string_7f12023d = 2131886653;
    public static int string_7f1202b9 = 2131886777;

    /**
     * 0x7F1200AE is the base plus 174, which is 2131886254.
     */
    public static int string_7f1200ae = 2131886254;
    public static int string_7f120159 = 2131886425;
    public static int string_7f12023e = 2131886654;
    public static int string_7f1202ba = 2131886778;

    public static int string_7f1200af = 2131886255;
    public static int string_7f12015b = 2131886427;
    public static int string_7f120246 = 2131886662;
    public static int string_7f1202bb = 2131886779;

    public static int string_7f1200b0 = 2131886256;
    public static int string_7f12015c = 2131886428;
    public static int string_7f120248 = 2131886664;
    public static int string_7f1202c0 = 2131886784;

    public static int string_7f1200b2 = 2131886258;
    public static int string_7f12016b = 2131886443;
    public static int string_7f12024e = 2131886670;
    public static int string_7f1202cf = 2131886799;

    public static int string_7f1200b5 = 2131886261;
    public static int string_7f12016c = 2131886444;
    public static int string_7f120254 = 2131886676;
    public static int string_7f1202d2 = 2131886802;

    public static int string_7f1200b7 = 2131886263;
    public static int string_7f12016d = 2131886445;
    public static int string_7f120255 = 2131886677;
    public static int string_7f1202d3 = 2131886803;

    public static int string_7f1200b8 = 2131886264;
    public static int string_7f120170 = 2131886448;
    public static int string_7f120256 = 2131886678;
    public static int string_7f1202d5 = 2131886805;

    public static int string_7f1200b9 = 2131886265;
    /**
     * 0x7F1201B7 is the base plus 439, which is 2131886519; this column leaps from 0x7F120170 to
     * here.
     */
    public static int string_7f1201b7 = 2131886519;
    public static int string_7f120257 = 2131886679;
    public static int string_7f1202d6 = 2131886806;

    public static int string_7f1200ba = 2131886266;
    public static int string_7f1201b8 = 2131886520;
    public static int string_7f120258 = 2131886680;
    public static int string_7f1202d8 = 2131886808;

    public static int string_7f1200bb = 2131886267;
    public static int string_7f1201b9 = 2131886521;
    public static int string_7f120259 = 2131886681;
    public static int string_7f1202d9 = 2131886809;

    public static int string_7f1200bc = 2131886268;
    public static int string_7f1201bd = 2131886525;
    public static int string_7f12025a = 2131886682;
    /**
     * The largest value in the class is 0x7F120327 (2131886887) and the smallest 0x7F120023
     * (2131886115), so every value fits in a positive int.
     */
    public static int string_7f1202da = 2131886810;


    // Resources of the main screen, read by name.
    public static int app_language_default = R.string.app_language_default;
    public static int vipDefaultDesc = R.string.store_vip_default_desc;
    public static int bookCoverLabelFree = R.string.book_label_free;
    public static int bookCoverLabelShort = R.string.book_label_short;
    public static int bookCoverLabelVip = R.string.book_label_vip;
    public static int bottomTabBookShelf = R.string.bottom_tab_bookshelf;
    public static int bottomTabGenres = R.string.bottom_tab_genres;
    public static int bottomTabMine = R.string.bottom_tab_mine;
    public static int bottomTabNovel = R.string.bottom_tab_novel;
    public static int bottomTabRewardAudit = R.string.bottom_tab_reward_audit;
    public static int bottomTabVip = R.string.bottom_tab_vip;
    public static int stringY0 = R.string.language_switched;

    // Resources of the bookshelf, read by name.
    public static int shelfEmptyText = R.string.shelf_empty_text;
    public static int selectAll = R.string.shelf_select_all;
    public static int deselectAll = R.string.shelf_deselect_all;
    public static int delete = R.string.shelf_delete;
    public static int readProgress = R.string.shelf_read_progress;

    // Resources of the account screens, read by name.
    public static int accountDeleteTitle = R.string.account_delete_title;
    public static int accountSettings = R.string.account_settings;
    public static int addedToShelf = R.string.account_added_to_shelf;
    public static int appLanguageDefault = R.string.account_language_default;
    public static int autoUnlockTitle = R.string.account_auto_unlock_title;
    public static int bindEmailBonusFormat = R.string.account_bind_email_bonus;
    public static int bindEmailClaim = R.string.account_bind_email_claim;
    public static int bindEmailClaimed = R.string.account_bind_email_claimed;
    public static int bindEmailPointsFormat = R.string.account_bind_email_points;
    public static int bindEmailRequestError = R.string.account_bind_email_request_error;
    public static int bindEmailRewardBonusUnit = R.string.account_bind_email_reward_bonus_unit;
    public static int bindEmailRewardPointsUnit = R.string.account_bind_email_reward_points_unit;
    public static int bindEmailRewardTitle = R.string.account_bind_email_reward_title;
    public static int bindEmailTitle = R.string.account_bind_email_title;
    public static int bindFacebookFailed = R.string.account_bind_facebook_failed;
    public static int bindFailed = R.string.account_bind_failed;
    public static int bindListFooter = R.string.account_bind_list_footer;
    public static int bindNeedLogin = R.string.account_bind_need_login;
    public static int bindSuccess = R.string.account_bind_success;
    public static int bindWithoutLogin = R.string.account_bind_without_login;
    public static int copied = R.string.account_copied;
    public static int copied_to_clipboard = R.string.account_copied_to_clipboard;
    public static int emptyLanguageLabel = R.string.account_language_empty;
    public static int generalNotice = R.string.account_general_notice;
    public static int goLogin = R.string.account_go_login;
    public static int invalidEmailFormat = R.string.account_invalid_email;
    public static int loginEmailTitle = R.string.account_login_email_title;
    public static int loginFailed = R.string.account_login_failed;
    public static int loginFailure = R.string.account_login_failure;
    public static int loginPolicyAnd = R.string.account_login_policy_and;
    public static int loginPolicyEnd = R.string.account_login_policy_end;
    public static int loginPolicyPrivacy = R.string.account_login_policy_privacy;
    public static int loginPolicyStart = R.string.account_login_policy_start;
    public static int loginPolicyTerms = R.string.account_login_policy_terms;
    public static int loginSuccess = R.string.account_login_success;
    public static int loginTitle = R.string.account_login_title;
    public static int logoffFailedTip = R.string.account_logoff_failed;
    public static int mailVerificationCode1 = R.string.account_mail_code_1;
    public static int mailVerificationCode2 = R.string.account_mail_code_2;
    public static int notLoggedInTip = R.string.account_not_logged_in;
    public static int personal_info_title = R.string.account_personal_info_title;
    public static int platformBoundToOtherAccount = R.string.account_platform_bound_other;
    public static int read_history_empty = R.string.account_read_history_empty;
    public static int read_history_title = R.string.account_read_history_title;
    public static int resendVerificationCode = R.string.account_resend_code;
    public static int secondsSuffix = R.string.account_seconds_suffix;
    public static int settingsStatusBind = R.string.account_status_bind;
    public static int settingsStatusUnbind = R.string.account_status_unbind;
    public static int settingsViewedTime = R.string.account_viewed_time;
    public static int settings_about_title = R.string.account_about_title;
    public static int settings_about_version_code = R.string.account_about_version;
    public static int settings_title = R.string.account_settings_title;
    public static int tapToLogin = R.string.account_tap_to_login;
    public static int titleEmailVerification = R.string.account_title_email_verification;
    public static int titleLoginVerification = R.string.account_title_login_verification;
    public static int vipAccountBindNotAllow = R.string.account_vip_bind_not_allow;
    public static int walletMaxRatio = R.string.account_wallet_max_ratio;
    public static int appName = R.string.app_name;

    // Resources of the wallet, read by name.
    public static int localDescType36 = R.string.wallet_local_desc_google;
    public static int localDescDefault = R.string.wallet_local_desc_default;
    public static int walletLastConversion = R.string.wallet_last_conversion;
    public static int walletReminderPointsDes = R.string.wallet_reminder_points_des;

    // Resources of the store screens, read by name.
    public static int searchHistoryTitle = R.string.search_history_title;
    public static int searchWordsTitle = R.string.search_words_title;
    public static int searchRecTitle = R.string.search_rec_title;
    public static int store_fragment_more_title = R.string.store_fragment_more_title;
    public static int list_load_more_loading = R.string.list_load_more_loading;
    public static int list_load_more_end = R.string.list_load_more_end;
    public static int list_load_more_fail = R.string.list_load_more_fail;

    // Resources of the HTTP setup, read by name.
    public static int errorCode601992Toast = R.string.http_error_601992_toast;

    // Resources of the wallet and VIP screens, read by name.
    public static int accountLabel = R.string.wallet_account_label;
    public static int ad_reward_bonus_and_points_toast = R.string.wallet_ad_reward_bonus_and_points_toast;
    public static int ad_reward_bonus_toast = R.string.wallet_ad_reward_bonus_toast;
    public static int ad_reward_points_toast = R.string.wallet_ad_reward_points_toast;
    public static int ad_show_failed = R.string.wallet_ad_show_failed;
    public static int autoPayAmountDesc = R.string.wallet_auto_pay_amount_desc;
    public static int autoPayAmountTitle = R.string.wallet_auto_pay_amount_title;
    public static int autoPayPrefix = R.string.wallet_auto_pay_prefix;
    public static int bonusAmountFormat = R.string.wallet_bonus_amount_format;
    public static int bonusLabel = R.string.wallet_bonus_label;
    public static int bonusUnit = R.string.wallet_bonus_unit;
    public static int cancelTip = R.string.wallet_cancel_tip;
    public static int cashierTitleType1 = R.string.wallet_cashier_title_type1;
    public static int cashierTitleType3 = R.string.wallet_cashier_title_type3;
    public static int cashierTitleType5 = R.string.wallet_cashier_title_type5;
    public static int coinPackRulesContent1 = R.string.wallet_coin_pack_rules_content1;
    public static int coinPackRulesContent2 = R.string.wallet_coin_pack_rules_content2;
    public static int coinPackRulesContent3 = R.string.wallet_coin_pack_rules_content3;
    public static int coinPackRulesTitle1 = R.string.wallet_coin_pack_rules_title1;
    public static int coinPackRulesTitle2 = R.string.wallet_coin_pack_rules_title2;
    public static int coinPackRulesTitle3 = R.string.wallet_coin_pack_rules_title3;
    public static int coinUnit = R.string.wallet_coin_unit;
    public static int createTimeFormat = R.string.wallet_create_time_format;
    public static int deadlineLabel = R.string.wallet_deadline_label;
    public static int defaultErrorText = R.string.wallet_default_error_text;
    public static int dialog_subscribe_reward_bonus_desc = R.string.wallet_dialog_subscribe_reward_bonus_desc;
    public static int dialog_subscribe_reward_bonus_title = R.string.wallet_dialog_subscribe_reward_bonus_title;
    public static int dialog_subscribe_reward_coins_desc = R.string.wallet_dialog_subscribe_reward_coins_desc;
    public static int dialog_subscribe_reward_coins_title = R.string.wallet_dialog_subscribe_reward_coins_title;
    public static int discountPriceLabel = R.string.wallet_discount_price_label;
    public static int emptyConsumptionHistory = R.string.wallet_empty_consumption_history;
    public static int empty_record = R.string.wallet_empty_record;
    public static int expireTimeFormat = R.string.wallet_expire_time_format;
    public static int expiredLabel = R.string.wallet_expired_label;
    public static int expiredTimeFormat = R.string.wallet_expired_time_format;
    public static int googlePlayServiceNotAvailable = R.string.wallet_google_play_service_not_available;
    public static int loadingStateText = R.string.wallet_loading_state_text;
    public static int local_currency_error = R.string.wallet_local_currency_error;
    public static int notLoggedInNick = R.string.wallet_not_logged_in_nick;
    public static int payTitlePrice = R.string.wallet_pay_title_price;
    public static int paypalLabel = R.string.wallet_paypal_label;
    public static int rechargeDetainmentBonusRatio = R.string.wallet_recharge_detainment_bonus_ratio;
    public static int rechargeResultFailed = R.string.wallet_recharge_result_failed;
    public static int rechargeResultWaiting = R.string.wallet_recharge_result_waiting;
    public static int rechargeSuccessTip = R.string.wallet_recharge_success_tip;
    public static int recordTimeFormat = R.string.wallet_record_time_format;
    public static int reward_amount = R.string.wallet_reward_amount;
    public static int reward_bonus_points = R.string.wallet_reward_bonus_points;
    public static int reward_claim_failed = R.string.wallet_reward_claim_failed;
    public static int reward_points = R.string.wallet_reward_points;
    public static int sourcePriceLabel = R.string.wallet_source_price_label;
    public static int stringI3 = R.string.wallet_string_i3;
    public static int stringUpperK = R.string.wallet_string_upper_k;
    public static int stringUpperM0 = R.string.wallet_string_upper_m0;
    public static int vipCancelRulesPrefix = R.string.wallet_vip_cancel_rules_prefix;
    public static int vipCancelRulesSuffix = R.string.wallet_vip_cancel_rules_suffix;
    public static int vipDeadline = R.string.wallet_vip_deadline;
    public static int vipEntranceLabel = R.string.wallet_vip_entrance_label;
    public static int vipRewardButton = R.string.wallet_vip_reward_button;
    public static int vipRewardDialogContent = R.string.wallet_vip_reward_dialog_content;
    public static int vipRulesContent = R.string.wallet_vip_rules_content;
    public static int vipRulesTitle = R.string.wallet_vip_rules_title;
    public static int vipSuccessTip = R.string.wallet_vip_success_tip;
    public static int wallet_page_bonus = R.string.wallet_page_bonus;
    public static int wallet_page_coins = R.string.wallet_page_coins;
    public static int wallet_page_points = R.string.wallet_page_points;
    public static int wallet_page_tab_acquired = R.string.wallet_page_tab_acquired;
    public static int wallet_page_tab_expired = R.string.wallet_page_tab_expired;
    public static int wallet_page_tab_used = R.string.wallet_page_tab_used;
    public static int wallet_title = R.string.wallet_title;

    // Resources of the custom notifications, read by name.
    public static int claimRewardsButtonCollapsed = R.string.push_claim_rewards_button_collapsed;
    public static int claimRewardsButtonExpanded = R.string.push_claim_rewards_button_expanded;
    public static int notificationClaimRewards = R.string.push_notification_claim_rewards;
    public static int continueReading = R.string.push_continue_reading;
    public static int goBookstore = R.string.push_go_bookstore;
    public static int notificationReadingChapter = R.string.push_notification_reading_chapter;

    // Resources of the H5 screens, read by name.
    public static int whatsappNotInstalled = R.string.web_whatsapp_not_installed;
    public static int loadFailedTitle = R.string.web_load_failed_title;
    public static int loginUnsupported = R.string.web_login_unsupported;
    public static int alertConfirm = R.string.web_alert_confirm;
    public static int page_flip_simulation = R.string.page_flip_simulation;
    public static int page_flip_horizontal_swipe = R.string.page_flip_horizontal_swipe;
    public static int page_flip_vertical_scroll = R.string.page_flip_vertical_scroll;
    public static int page_flip_none = R.string.page_flip_none;
    public static int page_flip_horizontal_translation = R.string.page_flip_horizontal_translation;
    public static int page_font_family_system = R.string.page_font_family_system;
    public static int page_font_family_aleo = R.string.page_font_family_aleo;
    public static int page_font_family_merriweather = R.string.page_font_family_merriweather;
    public static int page_font_family_montserrat = R.string.page_font_family_montserrat;
    public static int menuDiscountPercent = R.string.menu_discount_percent;
    public static int discountPercentOff = R.string.discount_percent_off;
    public static int chapterCount = R.string.chapter_count;
    public static int foldedButtonText = R.string.folded_button_text;
    public static int unfoldedButtonText = R.string.unfolded_button_text;
    public static int rewardUnit = R.string.reward_unit;
    public static int openBookFailedTip = R.string.open_book_failed_tip;
    public static int welfareTitle = R.string.welfare_title;
    public static int rules = R.string.welfare_rules;
    public static int rewardsHelpHtmlContent = R.string.welfare_rewards_help_html_content;
    public static int networkUnavailable = R.string.state_network_unavailable;
    public static int loadFailed = R.string.state_load_failed;
    public static int retry = R.string.state_retry_button;
    public static int addToShelfTip = R.string.detail_add_to_shelf_tip;
    public static int authorWorks = R.string.detail_author_works;
    public static int authorWorksCount = R.string.detail_author_works_count;
    public static int bookComplete = R.string.detail_book_complete;
    public static int bookSerializing = R.string.detail_book_serializing;
    public static int completed = R.string.detail_completed;
    public static int ongoing = R.string.detail_ongoing;
    public static int loadErrorHint = R.string.detail_load_error_hint;
    public static int similarBooksTitle = R.string.detail_similar_books_title;
    public static int today = R.string.detail_today;
    public static int chapPaySuccess = R.string.chap_pay_success;
    public static int chapPayFailed = R.string.chap_pay_failed;
    public static int categoryNavTitle = R.string.pages_category_nav_title;
    public static int categoryListTitle = R.string.pages_category_nav_title;
    public static int rankNavTitle = R.string.pages_rank_nav_title;
    public static int packDownloadFail = R.string.pack_download_fail;
    public static int read_ad_unlock_vip_tip = R.string.read_ad_unlock_vip_tip;
    public static int read_ad_unlock_progress = R.string.read_ad_unlock_progress;
    public static int read_ad_unlock_remaining = R.string.read_ad_unlock_remaining;
    public static int ad_not_ready_toast = R.string.ad_not_ready_toast;
    public static int unlock_success = R.string.unlock_success;
    public static int unlock_fail = R.string.unlock_fail;
    public static int reward_retention_title = R.string.reward_retention_title;
    public static int reward_retention_title_remaining = R.string.reward_retention_title_remaining;
    public static int reward_unlock_progress = R.string.reward_unlock_progress;
    public static int balance_detainment_content = R.string.balance_detainment_content;
    public static int nativeAdActionText = R.string.native_ad_action_text;
    public static int chapter_order_unavailable = R.string.chapter_order_unavailable;
    public static int chapter_order_title = R.string.chapter_order_title;
    public static int pay_now = R.string.pay_now;
    public static int recharge_and_pay = R.string.recharge_and_pay;
    public static int pay_success = R.string.pay_success;
    public static int pay_failed = R.string.pay_failed;
    public static int loadErrorDefault = R.string.load_error_default;
    public static int placeholderText = R.string.recommend_placeholder_text;
    public static int stringD0 = R.string.fee_more_title;
}
