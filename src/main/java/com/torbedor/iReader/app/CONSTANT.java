/*
 * Gathers the app's fixed literals in one class with no methods and no mutable state: mostly
 * string keys for settings, plus dotted action names, URI scheme prefixes, path prefix fragments
 * and small integer codes. Code elsewhere compares against these exact values or looks them up;
 * nothing here runs logic. Every field except RUN_TIMES_KEY is a compile-time constant. The Java
 * compiler copies each such value into every class that reads it, so after a value changes here,
 * those reading classes must be recompiled to see the new value.
 */
package com.torbedor.iReader.app;

/**
 * Every member is a static constant, so no instance is needed. The implicit public constructor
 * still lets new CONSTANT() compile, but the object holds nothing.
 */
public class CONSTANT {
    /**
     * For string keys like this one, the quoted text is what any comparison sees; the constant
     * name exists only in source. Renaming a constant changes nothing at run time. Editing its
     * text creates a different key, though, and anything stored or matched under the old text is
     * no longer reached through it. Casing and spelling vary from key to key, and each text has to
     * be kept character for character.
     */
    public static final String AD_MANAGER_FIRST_INIT = "admanager_first_init";
    public static final String APP_LOCK_PASSWORD = "AppLockPassword";
    public static final String AT_KEY = "AT";
    public static final String AUTO_BRIGHTNESS = "AutoBrightness";
    public static final String AUTO_CLOUD_SYNC = "AutoCloudSysch";
    public static final String AUTO_NIGHT_MODE = "AutoNightMode";
    public static final String AUTO_SCROLL_MODE = "AutoScrollMode";
    public static final String AUTO_SCROLL_SPEED = "AutoScrollSpeed";
    public static final String AUTO_SHOW_INVITE = "AutoShowInvite";
    public static final String AUTO_TURN_PAGE = "AutoTurnPage";
    public static final String AVATAR_MODIFIED_KEY = "KEY_AVATAR_MODIFIED";
    public static final String BACKUP_PATH = "BackupPath";
    public static final String BOOK_CLASS_JSON = "[{className:\u5168\u90e8\u56fe\u4e66,classType:0}]";
    public static final String BOOK_DB_INSERT_KEY = "book_2_db_insert";
    public static final String BOOK_EFFECT_MODE = "BookEffectMode";
    public static final String BOOK_ID_KEY = "bookid";
    public static final String BOOK_LIBRARY = "BookLibrary";
    public static final String BOOK_RECOMMEND_UPDATE_DELAY = "BookRecommendUpdateDelay";
    public static final String BOOK_SHELF_CLASS_LIST = "BookShlefClassList";
    public static final String BOOK_SHELF_CLASS_NAME = "BookShlefClassName";
    public static final String BOOK_SHELF_CONTENT = "book_shelf_content";
    public static final String BOOK_SHELF_SORT_MODE = "BookShelfSortMode";
    public static final String BOOKSHELF_EBOOK_COVER = "bookshelf_ebook_cover";
    public static final String BOOKSHELF_FOLDER_COVER = "bookshelf_folder_cover";
    /**
     * Its text starts with bookself_ where its neighbours use bookshelf_. As with every key, the
     * text must stay exactly as it is.
     */
    public static final String BOOKSHELF_FOLDER_EBOOK_COVER = "bookself_folder_ebook_cover";
    public static final String BOOKSHELF_MENU_BUTTON = "bookshelf_menu_button";
    public static final String BOOKSHELF_PLUS_COVER = "bookshelf_plus_cover";
    public static final String BOOKSHELF_SIDEBAR_BUTTON = "bookshelf_sidebar_button";
    public static final int BOOKTYPE_PDF = 12;
    public static final String BRIGHTNESS = "Brightness";
    public static final String CARTOON_BOTTOM_INFO = "cartoon_bottom_info";
    public static final String CARTOON_GUIDE_CHAPTER_DOWNLOAD = "CartoonGuideChapterDownload";
    public static final String CARTOON_NET_ALERT = "cartoon_net_alert";
    public static final String CARTOON_READ_MODE = "CartoonReadMode";
    public static final int DEFAULT_COUNT = 5;
    /**
     * DEFAULT_FLAG and ENABLED_FLAG are both 1, so a comparison against either one also matches
     * the other; nothing tells them apart at run time.
     */
    public static final int DEFAULT_FLAG = 1;
    public static final int ENABLED_FLAG = 1;
    /**
     * Nine levels from 0 to 8, each equal to its suffix. The range has no gaps, so LEVEL_n can
     * index an array of length 9.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    /**
     * -1 lies below every TYPE_ code, so it can't clash with them. INVALID_ID and
     * LAUNCH_STATE_NONE are also -1, so a -1 seen at run time doesn't say which of these three was
     * meant.
     */
    public static final int TYPE_NONE = -1;
    /**
     * Each value equals its suffix. Neither 12 nor 24 has a TYPE_ name (12 appears as BOOKTYPE_PDF
     * above), so the run is 1–11, 13–23 and then 25.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_25 = 25;
    /**
     * STATUS_ and OPTION_ each run 0–2. These groups are plain ints, so LEVEL_1, TYPE_1, STATUS_1
     * and OPTION_1 are the same value 1. The compiler will not stop one group's value from being
     * passed where another group's is expected. As compile-time constants, any of them can label a
     * switch case, but two equal values from different groups can't both label cases in one
     * switch.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int LENGTH_96 = 96;
    public static final int LENGTH_106 = 106;
    /**
     * Byte constants: the casts narrow int literals to byte, and all four values lie within byte's
     * range of -128 to 127. When compared with an int, a byte is widened without change, so KIND_2
     * == 2 is true.
     */
    public static final byte KIND_1 = (byte) 1;
    public static final byte KIND_2 = (byte) 2;
    public static final byte KIND_3 = (byte) 3;
    public static final byte KIND_4 = (byte) 4;
    public static final int DEFAULT_DOWNLOAD_TYPE = 1;
    public static final int INVALID_ID = -1;
    /**
     * Launch states run from -1 to 2, with -1 meaning none. As plain ints, they get no range check
     * at compile time.
     */
    public static final int LAUNCH_STATE_NONE = -1;
    public static final int LAUNCH_STATE_0 = 0;
    public static final int LAUNCH_STATE_1 = 1;
    public static final int LAUNCH_STATE_2 = 2;
    /**
     * STATE_CODE_41 and the two MESSAGE_CODE_ values are named after their own numbers, so the
     * name adds nothing beyond the value. Changing a value here would leave its name stating a
     * different number.
     */
    public static final int STATE_CODE_41 = 41;
    public static final int MESSAGE_CODE_100011 = 100011;
    public static final int MESSAGE_CODE_100012 = 100012;
    public static final String COMPETITOR_REPORT = "competitor_report";
    public static final String CRM_KEY = "crm";
    public static final String CURRENT_ID = "currentID";
    public static final String CUSTOM_LIGHT_UP_TIME = "CustomLightUpTime";
    public static final String CUSTOM_READ_PROG_STYLE = "CustomReadProgStyle";
    /**
     * Day-theme keys give each visual element its own key: background colour and image, font
     * colour and families, theme name, thumbnail, and whether a background image is used. The
     * DAY_INFO_ keys form a separate group for the info area, with colour, font and mp3 entries.
     */
    public static final String DAY_BG_COLOR = "DayBgColor";
    public static final String DAY_BG_IMG_PATH = "DayBgImgPath";
    public static final String DAY_FONT_COLOR = "DayFontColor";
    public static final String DAY_FONT_EN_FAMILY = "DayFontEnFamily";
    public static final String DAY_FONT_FAMILY = "DayFontFamily";
    public static final String DAY_FONT_OT_FAMILY = "DayFontOtFamily";
    public static final String DAY_FONT_OT_TYPE = "DayFontOtType";
    public static final String DAY_INFO_BG_COLOR = "DayInfoBgColor";
    public static final String DAY_INFO_BG_MP3 = "DayInfoBgMp3";
    public static final String DAY_INFO_FONT_COLOR = "DayInfoFontColor";
    public static final String DAY_INFO_FONT_FAMILY = "DayInfoFontFamily";
    public static final String DAY_THEME_NAME = "DayThemeName";
    public static final String DAY_THUMB = "DayThumb";
    public static final String DAY_USE_BG_IMG = "DayUseBgImg";
    public static final String DCLICK_ZOOMABLE = "DclickZoomable";
    public static final String DIALOG_TIP_IS_UPDATE = "dialog_tip_is_update";
    public static final String DIALOG_TIP_JSON = "dialog_tip_json";
    public static final String DIALOG_UPDATE_JSON = "dialog_update_json";
    public static final String DIR_TEMP_VERSION = "dir_temp_version";
    public static final String DISABLE_ANTIMATION = "DisableAntimation";
    public static final String DISABLE_COVER_FLOW = "DisableCoverFlow";
    public static final String DISABLE_NOTIFICATION = "DisableNotification";
    public static final String DISABLE_ONLINE_COVER = "DisableOnlineCover";
    public static final String DISABLE_SHELF_COVER = "DisableShelfCover";
    public static final String DISSYMMETRIC_FILE_NAME = "mb_dissymmertic.txt";
    /**
     * The download actions share one dotted prefix and differ only in their last segment: Cancel,
     * Change, Error, Finish, Install, Pause, Start or Wait. Names run alphabetically, which places
     * the plain key DOWNLOAD_TYPE between START and WAIT even though it is not an action.
     */
    public static final String DOWNLOAD_CANCEL_ACTION = "com.torbedor.iReader.download.Cancel";
    public static final String DOWNLOAD_CHANGE_ACTION = "com.torbedor.iReader.download.Change";
    public static final String DOWNLOAD_ERROR_ACTION = "com.torbedor.iReader.download.Error";
    public static final String DOWNLOAD_FINISH_ACTION = "com.torbedor.iReader.download.Finish";
    public static final String DOWNLOAD_INSTALL_ACTION = "com.torbedor.iReader.download.Install";
    public static final String DOWNLOAD_PAUSE_ACTION = "com.torbedor.iReader.download.Pause";
    public static final String DOWNLOAD_START_ACTION = "com.torbedor.iReader.download.Start";
    public static final String DOWNLOAD_TYPE = "DownloadType";
    public static final String DOWNLOAD_WAIT_ACTION = "com.torbedor.iReader.download.Wait";
    /**
     * These are path prefix fragments, not full paths. Most begin with '/' and end with '_'.
     * EBK3_BYTE_PATH_PREFIX begins with '|', and UMD_C_PATH_PREFIX has no trailing '_'. Any text
     * appended to a prefix follows it directly; for example, "/TXT_page_" + "3" gives
     * "/TXT_page_3".
     */
    public static final String EBK2_BYTE_PATH_PREFIX = "/EBK2_byte_";
    public static final String EBK_DRM = "ebkDRM";
    public static final String EBK3_BYTE_PATH_PREFIX = "|EBK3_byte_";
    public static final String EBK3_C_PATH_PREFIX = "/EBK3_c_";
    public static final String EBK3_CACHE_CHAP_LEN = "Ebk3CacheChapLen";
    public static final String EBK3_SCAN_KEY = "KEY_EBK3_SCAN";
    /**
     * Several settings have similar keys under different prefixes. For example, EnableShowSysBar
     * here sits alongside ShowSysBar under SHOW_SYS_BAR, and FullScreenEnable appears under
     * FULL_SCREEN_ENABLE. These are distinct strings, so each names its own entry, and setting one
     * does not change the other.
     */
    public static final String ENABLE_APP_LOCK = "EnableAppLock";
    public static final String ENABLE_AUTO_SCROLL = "EnableAutoScroll";
    public static final String ENABLE_CHM_ZOOM = "EnableChmZoom";
    public static final String ENABLE_CUSTOM_LIGHT_UP = "EnableCustomLightUp";
    public static final String ENABLE_DRAW_LINE_AREA = "EnableDrawLineArea";
    public static final String ENABLE_DRAW_MARGIN_AREA = "EnableDrawMarginArea";
    public static final String ENABLE_DRAW_RENDER_AREA = "EnableDrawRenderArea";
    public static final String ENABLE_DRAW_SECT_AREA = "EnableDrawSectArea";
    public static final String ENABLE_FULL_SCREEN_NEXT_PAGE = "EnableFullScreenNextPage";
    public static final String ENABLE_INDENT = "EnableIndent";
    public static final String ENABLE_NIGHT = "EnableNight";
    public static final String ENABLE_OPEN_GL = "EnableOpenGL";
    public static final String ENABLE_PUSH = "EnablePush";
    public static final String ENABLE_REAL_BOOK = "EnableRealBook";
    public static final String ENABLE_REST_MIND = "EnableRestMind";
    public static final String ENABLE_SHOW_BATTERY_NUMBER = "EnableShowBatteryNumber";
    public static final String ENABLE_SHOW_BOTTOM_INFO_BAR = "EnableShowBottomInfoBar";
    public static final String ENABLE_SHOW_IMMERSIVE = "EnableShowImmersive";
    public static final String ENABLE_SHOW_POSITION_BY_PAGE = "EnableShowPositionByPage";
    public static final String ENABLE_SHOW_SYS_BAR = "EnableShowSysBar";
    public static final String ENABLE_SHOW_TOP_INFO_BAR = "EnableShowTopInfoBar";
    public static final String ENABLE_TWO_PAGE = "EnableTwoPage";
    public static final String EPUB_C_PATH_PREFIX = "/EPUB_c_";
    public static final String FB_AD_APP_ID = "fbad_appid";
    public static final String FB_PLACEMENT_ID = "fb_placementid";
    public static final String FILE_BROWSER_FILTER_TYPE = "FileBrowserFilterType";
    public static final String FILE_BROWSER_SORT_TYPE = "FileBrowserSortType";
    public static final String FILE_DOWNLOAD_INIT = "FileDownloadInit";
    public static final String FILE_INTERNAL_BOOKS = "file_internal_books";
    public static final String FILE_INTERNAL_BOOKS_VER = "file_internal_books_ver";
    public static final String FILE_INTERNAL_PLUGIN_TXT_VER = "file_internal_plugin_txt_ver";
    public static final String FILE_INTERNAL_THEME_VER = "file_internal_theme_ver";
    public static final String FILE_NAME = "FileName";
    public static final String FILE_SEND_BOOKS = "file_send_books";
    public static final String FILE_SORT_TYPE = "fileSortType";
    public static final String FILE_SORT_TYPE_INDEX = "fileSortTypeIndex";
    public static final String FIRST_DELETE_BOOK = "FirstDeleteBook";
    public static final String FIRST_GET_BRIGHT = "first_get_bright";
    public static final String FIRST_GOTO_STORE = "firstGotoStore";
    public static final String FONT_PATH = "FontPath";
    public static final String FONT_SIZE = "FontSize";
    public static final String FONTS_PACKAGE_VER = "fonts_package_ver";
    public static final String FULL_SCREEN_ENABLE = "FullScreenEnable";
    public static final String GO_BOOKSTORE = "goBookstore";
    public static final String GO_LOCAL = "goLocal";
    public static final String GO_MARKET = "goMarket";
    public static final String GOTO_STORE_REMIND_TIME = "goto_store_remind_time";
    public static final String HAS_ADD_SHORTCUT = "HasAddShorCut";
    public static final String HAS_MIGRATED_DATA = "has_migrated_data";
    public static final String HAS_SHOW_SET_SEX = "hasShowSetSex";
    public static final String HEADSET_LISTEN = "headset_listen";
    public static final String HUAFUBAO_APK_NAME = "huafubao.apk";
    public static final String HV_LAYOUT_KEY = "KEY_HVLAYOUT";
    public static final String ICON_TYPE = "IconType";
    public static final String INDENT_CHAR = "IndentChar";
    public static final String INFO_BAR_HEIGHT = "InfoBarHEIGHT";
    /**
     * Ends in '_', so appending a suffix builds a whole family of keys from one prefix; for
     * example, "IntervalShow_" + "home" gives "IntervalShow_home".
     */
    public static final String INTERVAL_SHOW_PREFIX = "IntervalShow_";
    public static final String INTERVAL_USER = "IntervalUser";
    public static final String INVITE_BACK_SHARE = "InviteBackShare";
    public static final String INVITE_READ_SHARE = "InviteReadShare";
    /**
     * Each scheme prefix ends in "://", so appending a path gives a URI-shaped string with no
     * extra separator. String.equals and startsWith compare case-sensitively, so a check against
     * these texts matches only the mixed casing written here.
     */
    public static final String IREADER_AD_VIDEO_SCHEME = "iReaderAdVideo://";
    public static final String IREADER_APP_SCHEME = "iReaderApp://";
    public static final String IREADER_AUDIO_SCHEME = "iReaderAudio://";
    public static final String IREADER_CHAP_SCHEME = "iReaderChap://";
    public static final String IREADER_EPUB_SCHEME = "iReaderEpub://";
    public static final String IREADER_STORE_SCHEME = "iReaderStore://";
    public static final String IREADER_VERSION = "iReader_version";
    public static final String IREADER_VERSION_TASK_USE = "iReader_version_task_use";
    public static final String IREADER_VIDEO_SCHEME = "iReaderVideo://";
    public static final String IS_BACKGROUND_KILL = "isBackgroundKill";
    public static final String IS_COLLECTION_APP = "isCollectionApp";
    public static final String IS_DIFF_UPDATE = "isDiffUpdate";
    public static final String IS_FIRST_BRIGHT_TIP = "is_first_bright_tip";
    public static final String IS_FIRST_SORT_SHOW = "isFisrtSortShow";
    public static final String IS_FROM_READ_PAGE = "isFromReadPage";
    public static final String IS_SHOW_GIFT = "isShowGift";
    public static final String IS_SHOW_UPDATE_INFO = "IsShowUpdateInfo";
    /**
     * The text reads is_unstall_pdf, which differs from the constant name; only the text takes
     * part in any comparison.
     */
    public static final String IS_UNINSTALL_PDF = "is_unstall_pdf";
    public static final String IS_USE_ADMOB_PRIORITY = "isUseAdmobPriority";
    public static final String IS_USE_COLD_LAUNCH = "isUseColdLaunch";
    public static final String ONLINE_SHOW_IMAGE = "OnlineShowImage";
    public static final String ONLINE_SHOP_PRODUCTS_COUNT = "online_shop_products_count";
    public static final String KEY_HIGHLIGHT_LINE_COLOR = "HighlightColor";
    public static final String LANGUAGE_KEY = "KEY_LANGUAGE";
    public static final String LAST_BROWSE_DIR = "LastBrowseDir";
    public static final String LAST_LAUNCH_TIME = "lastLaunchTime";
    public static final String LAST_LOCAL_COVER_PATH = "LastlocalCoverPath";
    public static final String LAST_LOCAL_NEW_PATH = "LastlocalNewPath";
    public static final String LAST_LOCAL_ROOT_PATH = "LastlocalRootPath";
    public static final String LAST_SHOW_AD_LINE_PAY_KEY = "key_last_show_ad_line_pay";
    public static final String LAST_TYPE = "lastType";
    public static final String LAYOUT_NAME = "LayoutName";
    public static final String LAYOUT_THUMB = "LayoutThumb";
    public static final String LAYOUT_WEIGHT = "LayoutWeight";
    public static final String LINE_SPACE = "LineSpace";
    public static final String LOCAL_SETTING_IMAGE_PATH = "localSettingImagePath";
    public static final String LOCAL_SETTING_PATH = "localSettingPath";
    public static final String LOGIN_REMIND_TIME = "login_remind_time";
    public static final String LOGIN_SAVE = "login_save";
    /**
     * Two families of login SMS keys, channel and format, each with the suffixes cmcc, telecom,
     * unicom and unknow in the text. The two keys for one suffix differ only in the channel or
     * format word.
     */
    public static final String LOGIN_SMS_CHANNEL_CMCC = "login_sms_channel_cmcc";
    public static final String LOGIN_SMS_CHANNEL_TELECOM = "login_sms_channel_telecom";
    public static final String LOGIN_SMS_CHANNEL_UNICOM = "login_sms_channel_unicom";
    public static final String LOGIN_SMS_CHANNEL_UNKNOWN = "login_sms_channel_unknow";
    public static final String LOGIN_SMS_FORMAT_CMCC = "login_sms_format_cmcc";
    public static final String LOGIN_SMS_FORMAT_TELECOM = "login_sms_format_telecom";
    public static final String LOGIN_SMS_FORMAT_UNICOM = "login_sms_format_unicom";
    public static final String LOGIN_SMS_FORMAT_UNKNOWN = "login_sms_format_unknow";
    /**
     * Margin keys cover four sides, B, L, R and T, each in One, Two and Scroll variants, giving
     * twelve keys. The PADDING_ keys further down repeat the same twelve combinations with Padding
     * in place of Margin, so no text is shared between the two sets.
     */
    public static final String MARGIN_B_ONE = "MarginBOne";
    public static final String MARGIN_B_SCROLL = "MarginBScroll";
    public static final String MARGIN_B_TWO = "MarginBTwo";
    public static final String MARGIN_L_ONE = "MarginLOne";
    public static final String MARGIN_L_SCROLL = "MarginLScroll";
    public static final String MARGIN_L_TWO = "MarginLTwo";
    public static final String MARGIN_R_ONE = "MarginROne";
    public static final String MARGIN_R_SCROLL = "MarginRScroll";
    public static final String MARGIN_R_TWO = "MarginRTwo";
    public static final String MARGIN_T_ONE = "MarginTOne";
    public static final String MARGIN_T_SCROLL = "MarginTScroll";
    public static final String MARGIN_T_TWO = "MarginTTwo";
    public static final String MAX_READ_MODE = "MaxReadMode";
    public static final String MEDIA_NEXT_ACTION = "com.torbedor.iReader.mediabutton.nextmedia";
    public static final String MEDIA_PLAY_ACTION = "com.torbedor.iReader.mediabutton.playmedia";
    public static final String MEDIA_PREV_ACTION = "com.torbedor.iReader.mediabutton.prevmedia";
    public static final String MEDIA_UNPLUGGED_ACTION = "com.torbedor.iReader.mediabutton.unpluged";
    public static final String MENU_GUIDE_FUNCTION = "MenuGuideFunction";
    public static final String MENU_GUIDE_L = "MenuGuide_l";
    public static final String MENU_GUIDE_P = "MenuGuide_p";
    public static final String NATIVE_SIGN = "nativeSign";
    public static final String NET_CHANGE_ACTION = "com.torbedor.iReader.net.change";
    public static final String NET_DIAGNOSE_COUNT = "netDiagnoseCount";
    public static final String NET_DIAGNOSE_TIME = "netDiagnoseTime";
    public static final String NET_DOWN_FILE_COUNT = "netDownFileCount";
    public static final String NET_DOWN_FILE_TIME = "netDownFileTime";
    public static final String NET_PUBLIC_SWITCH = "NetPublicSwitch";
    public static final String NEW_PAINT_NUM = "new_paint_num";
    public static final String NEW_TTS_LABEL = "newTtsLabel";
    public static final String NEW_TYPE = "newType";
    public static final String NICKNAME = "Nickname";
    public static final String NIGHT_MODE = "NightMode";
    public static final String NOTICE_ACTIVITY = "notice_activity";
    public static final String NOTICE_RECOMMEND = "notice_recommend";
    public static final String NOTICE_SIGN = "notice_sign";
    public static final String NOTICE_TICKET = "notice_ticket";
    public static final String NOTICE_UPDATE = "notice_update";
    public static final String NOTIFY_CLOSE_REOPEN = "notify_close_reopen";
    public static final String OPEN_STORE_TIME = "open_store_time";
    public static final String ORDER_FROM = "order_from";
    public static final String PACKAGE_NAME = "PackageName";
    /**
     * Unlike PACKAGE_NAME, whose text is just the key PackageName, this holds a whole dotted
     * package identifier. It is also a different identifier from the package this class is
     * declared in.
     */
    public static final String PACKAGE_NAME_FREE = "com.chaozh.iReaderFree";
    public static final String PADDING_B_ONE = "PaddingBOne";
    public static final String PADDING_B_SCROLL = "PaddingBScroll";
    public static final String PADDING_B_TWO = "PaddingBTwo";
    public static final String PADDING_L_ONE = "PaddingLOne";
    public static final String PADDING_L_SCROLL = "PaddingLScroll";
    public static final String PADDING_L_TWO = "PaddingLTwo";
    public static final String PADDING_R_ONE = "PaddingROne";
    public static final String PADDING_R_SCROLL = "PaddingRScroll";
    public static final String PADDING_R_TWO = "PaddingRTwo";
    public static final String PADDING_T_ONE = "PaddingTOne";
    public static final String PADDING_T_SCROLL = "PaddingTScroll";
    public static final String PADDING_T_TWO = "PaddingTTwo";
    public static final String PASSWORD = "Password";
    public static final String PDB_BYTE_PATH_PREFIX = "/PDB_byte_";
    public static final String PDB_PAGE_PATH_PREFIX = "/PDB_page_";
    public static final String PDB_RBYTE_PATH_PREFIX = "/PDB_rbyte_";
    public static final String PERCENT = "percent";
    public static final String PERSONAL_VIP_POINT = "persional_vip_point";
    public static final String PROTECT_EYES_COLOR_KEY = "KEY_PROTECT_EYES_COLOR";
    public static final String PROTECT_EYES_DIM_KEY = "KEY_PROTECT_EYES_DIM";
    public static final String PROTECT_EYES_INTENSITY_KEY = "KEY_PROTECT_EYES_INTENSITY";
    public static final String PROTECT_EYES_MODE_KEY = "KEY_PROTECT_EYES_MODE";
    public static final String PROTECT_EYES_POP_KEY = "KEY_PROTECT_EYES_POP";
    /**
     * The text's second segment differs from that of the other action strings, and its last part
     * is joined with underscores, so a prefix check written for those strings will not match it.
     */
    public static final String PULL_MSG_CENTER_NUM_ACTION = "com.torbedor.readFree_pull_msgcenter_num";
    public static final String PUSH_TURN_ON = "push_turnon";
    /**
     * Rating keys. KEY_SHELF_ENTER_COUNT sits among them, but its text, BookShelfEnterCount, has
     * no Rating prefix.
     */
    public static final String RATING_ADD_BOOK = "RatingAddBook";
    public static final String RATING_BACK_COUNT = "RatingBackCount";
    public static final String KEY_SHELF_ENTER_COUNT = "BookShelfEnterCount";
    public static final String RATING_BOOK_SHELF = "RatingBookShelf";
    public static final String RATING_CHECK_IN = "RatingCheckIn";
    public static final String RATING_FIRST_BACK = "RatingFirstBack";
    public static final String RATING_GET_TICKET = "RatinggGetTicket";
    public static final String RATING_LOCAL_IMPORT = "RatingLocalImport";
    public static final String RATING_READ_FINISH = "RatingReadFinish";
    public static final String RATING_WIFI_IMPORT = "RatingWifiImport";
    /**
     * An int scale. Any product involving it must stay under Integer.MAX_VALUE, 2,147,483,647. A
     * value up to 214 times the scale fits, but squaring the scale (10,000,000 × 10,000,000 =
     * 10^14) does not, so such arithmetic needs long.
     */
    public static final int READ_PROGRESS_SCALE = 10000000;
    public static final String READER_THEME = "ReaderTheme";
    public static final String READ_ENABLE_ANNOTATION_KEY = "KEY_READ_ENABLE_ANNOTATION";
    public static final String READ_FIRST_COUNT = "ReadFirstCount";
    public static final String READ_FIRST_FINISH = "ReadFirstFinish";
    public static final String READ_FIRST_OPEN = "ReadFirstOpen";
    public static final String READ_MODE = "ReadMode";
    public static final String READ_NIGHT_PATH_KEY = "KEY_READ_NIGHT_PATH";
    public static final String READ_RECORD = "ReadRecord";
    public static final String READ_STYLE_REC = "ReadStyleRec";
    public static final String REAL_BOOK_ONE = "RealBookOne";
    public static final String REAL_BOOK_SCROLL = "RealBookScroll";
    public static final String REAL_BOOK_TWO = "RealBookTwo";
    public static final String RECHARGE_SOURCE = "rechargesource";
    public static final String RECOMMEND_AD = "recommend_ad";
    public static final String RECOMMEND_CLICKED = "RecommendClicked";
    public static final String RECOMMEND_EBOOK = "recommend_ebook";
    public static final String RECENT_LIST_FILTER_TYPE = "RecentListFilterType";
    public static final String RECENT_LIST_SORT_TYPE = "RecentListSortType";
    public static final String RED_POINT_JSON = "redPointJson";
    public static final String REGISTER_INTERVAL = "registerInterval";
    public static final String REST_INTERVAL = "RestInterval";
    public static final String REST_MIND_TIME = "RestMindTime";
    public static final String RIGHT_SIDE_ENABLE = "RightSideEnable";
    public static final String RIGHT_SIDE_WIDTH = "RightSideWidth";
    public static final String RSA_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCdEstlziOUXTkMprijV5w5471s2bEAx80Y0VXO/Y6DxmWdMZjNl+wleb5ks1jC+1TqjCJkfdXGcH6UazyfgxYT64zNKETsHXIOY90JfNhKtV6swERH7OLBMyTr8VlT8TlLSusBM1k7IHi+kWucV180AoIwQHjxzAfEybiahi9EwIDAQAB";
    /**
     * This is not a compile-time constant, because Device.ALT_CUSTOMER_ID is a non-final static
     * field. The concatenation runs once, when CONSTANT is initialised, and reads that field's
     * value at that moment. With the initial "384044", the key is "RunTimes384044". If other code
     * reassigns ALT_CUSTOMER_ID after CONSTANT has loaded, this key keeps the old text. Being
     * non-constant, it also can't label a switch case.
     */
    public static final String RUN_TIMES_KEY = ("RunTimes" + Device.ALT_CUSTOMER_ID);
    public static final String SCREEN_BRIGHTNESS = "ScreenBrightness";
    public static final String SCREEN_BRIGHTNESS_STEP = "ScreenBrightnessStep";
    public static final String SCREEN_DIRECTION = "ScreenDirection";
    public static final String SCREEN_OFF_HOUR = "ScreenOffHourKey";
    public static final String SCREEN_OFF_MINUTE = "ScreenOffMinKey";
    public static final String SCREEN_ORIENTATION = "ScreenOrientation";
    public static final String SCREEN_PORTRAIT = "ScreenPortrait";
    public static final String SDCARD_BOOK_SHELF_KEY = "sdcard_book_2_shelf";
    public static final String COMIC_READ_MODE = "ComicReadMode";
    public static final String SECT_SPACE = "SectSpace";
    public static final String SENSOR_ENABLE = "SensorEnable";
    public static final String CHAT_STORY_SORT = "chat_story_sort";
    public static final String CHAPTER_SORT = "chapter_sort";
    /**
     * Ten SHAKE_ keys follow; their texts are snake_case, unlike the CamelCase texts of many keys
     * elsewhere.
     */
    public static final String SHAKE_DIALOG_TIMES = "shake_dialog_times";
    public static final String SHAKE_OPEN_BOOK = "shake_open_book";
    public static final String SHAKE_OPEN_NO_TIP = "shake_open_no_tip";
    public static final String SHAKE_RECOVER_BOOK = "shake_recover_book";
    public static final String SHAKE_SORT_BOOK = "shake_sort_book";
    public static final String SHAKE_SORT_FIRST = "shake_sort_first";
    public static final String SHAKE_SORT_MODE = "shake_sort_mode";
    public static final String SHAKE_SORT_RECENT_BOOK = "shake_sort_rencent_book";
    public static final String SHAKE_TO_BOOK_STORE = "shake_to_book_store";
    public static final String SHAKE_TO_CARTOON = "shake_to_cartoon";
    public static final String KEEP_SCREEN_ON = "KeepScreenOn";
    public static final String SHOW_CHARGE_PAGE_TYPE_KEY = "KEY_SHOW_CHARGE_PAGE_TYPE";
    public static final String SHOW_INFO_BAR = "ShowInfoBar";
    public static final String SHOW_LAST_LINE = "ShowLastLine";
    public static final String SHOW_OPTION_MENU = "ShowOptionMenu";
    public static final String SHOW_READ_PROGRESS = "showReadProgress";
    public static final String SHOW_SYS_BAR = "ShowSysBar";
    public static final String SKIN_DIR = "zy.skin";
    public static final String SMS_SEND_RESULT_ACTION = "com.torbedor.iReader.smssendresult";
    public static final String SORT_LIGHT_KEY = "key_sort_light";
    public static final String SORT_TIP_KEY = "key_sort_tip";
    public static final String STATE_LAUNCH_STATE = "state_lanuch_state";
    public static final String STORE_AD_CONTENT = "store_ad_content";
    public static final String STYLE_NAME = "StyleName";
    public static final String STYLE_THUMB = "StyleThumb";
    public static final String STYLE_WEIGHT = "StyleWeight";
    public static final String TEST_CONFIG_AREA = "test_config_area";
    public static final String TEST_CONFIG_CHANNEL = "test_config_channel";
    public static final String TEST_CONFIG_ENV = "test_config_env";
    public static final String TEST_CONFIG_INNER_VERSION = "test_config_inner_version";
    public static final String THEME_WEIGHT = "ThemeWeight";
    public static final String TOTAL_RUN_TIMES = "totalRunTimes";
    /**
     * The TTS actions share a dotted prefix ending in .tts. (exit here, play below), while the
     * other TTS_ constants are plain keys.
     */
    public static final String TTS_EXIT_ACTION = "com.torbedor.iReader.tts.exit";
    public static final String TTS_EXIT_TIMEOUT = "TTSExitTimeout";
    public static final String TTS_MODE = "TTSMode";
    public static final String TTS_NET_TIP = "tts_net_tip";
    public static final String TTS_PLAY_ACTION = "com.torbedor.iReader.tts.play";
    public static final String TTS_PLUG_VERSION = "tts_plug_version";
    public static final String TTS_REST_MIND_TIME = "TTSRestMindTime";
    public static final String TTS_SPEED = "TTSSpeed";
    public static final String TTS_VOICE_L = "TTSVoiceL";
    public static final String TTS_VOICE_O = "TTSVoiceO";
    public static final String TXT_BYTE_PATH_PREFIX = "/TXT_byte_";
    public static final String TXT_PAGE_PATH_PREFIX = "/TXT_page_";
    public static final String UMD_BYTE_PATH_PREFIX = "/UMD_byte_";
    public static final String UMD_C_PATH_PREFIX = "/UMD_c";
    public static final String UNINSTALL_INFO = "UninstallInfo";
    /**
     * UPDATE_URL, URL_BACKUP, URL_RESTORE and VERSION_URL hold key texts, not addresses.
     */
    public static final String UPDATE_URL = "updateURL";
    public static final String URL_BACKUP = "Url_BackUp";
    public static final String URL_RESTORE = "Url_Restore";
    public static final String USE_LAYOUT_FILE = "UseLayoutFile";
    public static final String USE_STYLE_FILE = "UseStyleFile";
    public static final String USE_THEME_FILE = "UseThemeFile";
    public static final String USE_THEME_TYPE = "UseThemeType";
    public static final String USE_TIME_RECORDER = "use_time_recoder";
    public static final String USER_AVATAR = "UserAvatar";
    public static final String USER_GET_GIFT_AREA = "UserGetGiftArea";
    public static final String USER_GET_GIFT_STATUS = "UserGetGiftStatus";
    public static final String USER_ID = "UserID";
    public static final String USER_IS_NEW = "UserIsNew";
    public static final String USER_LANGUAGE = "user_language";
    public static final String USER_LOCALE = "user_locale";
    public static final String USER_NAME = "UserName";
    public static final String USER_SALES_TAG = "user_sales_tag";
    public static final String USER_SOLUTION_ID = "user_solution_id";
    public static final String USER_TYPE = "UserType";
    public static final String USER_ZY = "UserZy";
    public static final String UZIP_CHARISSIL_KEY = "KEY_UZIP_CHARISSIL";
    public static final String UZIP_HYQH_KEY = "KEY_UZIP_HYQH";
    /**
     * Version keys. VERSION_UPDATE_TYPE's text, Version_Update_Type, uses underscores unlike its
     * CamelCase neighbours, and it must stay that way.
     */
    public static final String VERSION_APP_ID = "VersionAppID";
    public static final String VERSION_CHECK_DATE = "VersionCheckDate";
    public static final String VERSION_INFO = "VersionInfo";
    public static final String VERSION_LATEST = "VersionLastest";
    public static final String VERSION_TIP_DATE = "VersionTipDate";
    public static final String VERSION_UPDATE_TYPE = "Version_Update_Type";
    public static final String ALL_BOOKS_LABEL = "全部图书";
    public static final String VERSION_URL = "VersionURL";
    public static final String VOLUME_KEY = "VolumeKey";
    public static final String ALIPAY_ACCESS_CODE = "Alipayaccesscode";
    /**
     * These fields are declared final static rather than static final. Modifier order has no
     * effect, so they are compile-time constants like the rest.
     */
    public final static String ALIPAY_APK_NAME = "alipay.apk";
    public final static String ALIPAY_PARTNER_ID = "YOUR_ALIPAY_PARTNER_ID";
    public final static String ALIPAY_SELLER_ID = "YOUR_ALIPAY_PARTNER_ID";
    public final static String THIRD_PARTY_APP_ID = "YOUR_APP_ID";
}
