/*
 * Collects string constants that name bookshelf, download, chapter list, reader menu and settings
 * elements, next to one logging helper. Each constant is a public static final String set from a
 * literal, so Java copies its value into every class that uses it. Changing a value therefore
 * reaches other classes only when they are recompiled. The values follow no single pattern: many
 * end in a slash, some in an underscore, a few have a slash inside that groups related keys, and
 * several do not match their constant names.
 */
package app.reader.ui;

import android.util.Log;

import app.config3.AppBuildInfo;

/**
 * Holds only static members; no instance state is kept.
 */
public class ReaderViewKeys {
    public static final String books = "books";
    public static final String book_store_button = "book_store_button";
    /**
     * These two values are upper case while most values here are lower case; String.equals is
     * case-sensitive, so lookups must use this exact form.
     */
    public static final String books_bbs = "BBS";
    public static final String books_tts = "TTS";

    public static final String memory_card = "memory_card";
    /**
     * Ends in a slash like the sort keys below, unlike the two keys around it.
     */
    public static final String smart_import = "smart_import/";
    public static final String export_by_other_ways = "export_by_other_ways";

    /**
     * All seven sort keys and my_directory end in a slash, and that slash is part of each value.
     */
    public static final String sort_folder_priority = "sort_folder_priority/";
    public static final String sort_by_name = "sort_by_name/";
    public static final String sort_by_time = "sort_by_time/";
    public static final String sort_by_size = "sort_by_size/";
    public static final String sort_by_type = "sort_by_type/";
    public static final String sort_by_color = "sort_by_color/";
    public static final String sort_import_priority = "sort_import_priority/";
    public static final String my_directory = "my_directory/";
    public static final String import_books = "import_books";

    /** Logs the message only when debug logging is enabled. */
    public static void logDebug(String tag, String msg) {
        // The flag is read on every call, and the caller still builds msg when logging is off;
        // only the Log.i call is skipped.
        if (AppBuildInfo.INSTANCE.debugWithLog()) {
            Log.i(tag, msg);
        }
    }

    public static final String feedback_button = "feedback_button";

    /**
     * Both values start with the same text up to the slash and differ only after it.
     */
    public static final String book_status_open = "book_status/open";
    public static final String book_status_download = "book_status/download";

    public static final String menu_sort_byName = "by_mane/";
    public static final String menu_sort_byTime = "by_time/";
    /**
     * The two order keys have no trailing slash, unlike the two sort keys just above.
     */
    public static final String menu_inOrder = "in_order";
    public static final String menu_reverseOrder = "reverse_order";

    /**
     * Download state keys are plain words with no slash.
     */
    public static final String downloading = "downloading";
    public static final String downloadPurchased = "download_purchased";
    public static final String paused = "paused";
    public static final String installed = "installed";

    /**
     * The five state keys below repeat this value followed by a slash and a state word.
     */
    public static final String chapter_item = "chapter_item";
    public static final String chapter_item_selected = "chapter_item/selected";
    public static final String chapter_item_unselected = "chapter_item/unselected";
    public static final String chapter_item_downloading = "chapter_item/downloading";
    public static final String chapter_item_waiting = "chapter_item/waiting";
    public static final String chapter_item_paused = "chapter_item/paused";
    public static final String chapter_item_downloaded = "chapter_item/downloaded";
    public static final String book_name = "book_name";
    public static final String start_download = "start_download";
    public static final String select_all_button = "select_all_button";
    public static final String deselect_all_button = "deselect_all_button";
    public static final String auto_purchase = "auto_purchase";

    public static final String share_button = "share_button";
    public static final String download_button = "download_button";
    public static final String delete = "delete";
    public static final String rename = "rename";
    public static final String confirm_button = "confirm_button";
    public static final String cancel_button = "cancel_button";

    /**
     * From here the constant names are camel case while their values stay lower case with
     * underscores.
     */
    public static final String preChapterButton = "pre_chapter_button";
    public static final String catalogueButton = "catalogue_button";
    public static final String nextChapterButton = "next_chapter_button";
    public static final String horScreenButton = "hor_screen_button";
    public static final String verScreenButton = "ver_screen_button";
    public static final String progressRestoreButton = "progress_restore_button";
    public static final String scaleButton = "scale_button";
    public static final String backlightWeakenSeekbar = "backlight_weaken_seekbar";
    public static final String backButton = "back_button";
    /**
     * This value is upper case and has a slash in the middle.
     */
    public static final String shareSmsMailIcon = "SHARE_SMS/MAIL_ICON";
    public static final String catalogueItemContent = "catalogue_item_content";
    public static final String exitButton = "exit_button";
    public static final String smallerFontButton = "smaller_font_button";
    public static final String biggerFontButton = "bigger_font_button";

    /**
     * readSettingFont and fontButton have no slash, while most other reading setting keys in this
     * block end in one.
     */
    public static final String readSettingFont = "read_setting_font";
    public static final String fontButton = "font_button";
    public static final String readSettingDisplay = "read_setting_display/";
    public static final String readSettingPaging = "read_setting_ paging/";
    public static final String realBookEdge = "real_book_edge/";
    public static final String enableTwoPage = "enable_two_page/";
    public static final String autoPaging = "auto_paging";
    public static final String scrollSpeedSeekbar = "scroll_speed_seekbar";
    public static final String scrollPage = "scroll_page/";
    public static final String coverPage = "cover_page/";
    public static final String pagingEffect = "paging_effect";
    /**
     * The four paging effect keys share one prefix and each ends in a slash; pagingEffect itself
     * has neither the suffix nor the slash.
     */
    public static final String pagingEffectReal = "paging_effect_real/";
    public static final String pagingEffectOverride = "paging_effect_override/";
    public static final String pagingEffectSlide = "paging_effect_slide/";
    public static final String pagingEffectNone = "paging_effect_none/";
    public static final String readSettingFontSpacing = "read_setting_font_spacing/";
    public static final String readSettingLightnessBackground = "read_setting_lightness_background/";
    public static final String bgColorTab = "bg_color_tab/";
    public static final String fontColorTab = "font_color_tab/";
    public static final String moreColorSettings = "more_color_settings";
    public static final String bgcolor = "bgcolor";
    public static final String fontColor = "font_color";
    public static final String eyeProtect = "eye_protect/";
    public static final String readBrightSeekbar = "read_bright_seekbar";
    public static final String systemLightnessIcon = "system_lightness_icon";
    public static final String adjustLightnessIcon = "adjust_lightness_icon";
    public static final String enhanceLightnessButton = "enhance_lightness_button";
    public static final String verticalLayout = "vertical_layout/";
    /**
     * Ends in an underscore rather than a slash, as bgcolorPrefix does further down.
     */
    public static final String horizontalSpacing = "horizontal_spacing_";
    public static final String horizontalScreenButton = "horizontal_screen_button/";
    public static final String filterBlueSeekbar = "filter_blue_seekbar";
    public static final String filterColorSeekbar = "filter_color_seekbar";

    public static final String nightModeButton = "night_mode_button";
    public static final String readProgress = "read_progress/";

    /**
     * Not the same value as book_name above; one has an underscore and the other does not.
     */
    public static final String bookName = "bookname";
    public static final String exportToLocal = "export_to_local";

    public static final String search_button = "search_button";
    public static final String clearAllDownloadSection = "clear_all_download_section";
    public static final String exportNotes = "export_notes";
    public static final String bookshelf_folder_ebook_cover = "bookshelf_folder_ebook_cover/";

    public static final String bookReaderFeeView = "book_reader_fee_view";
    public static final String bookReaderView = "book_reader_view";
    public static final String bookReaderEpubFeeView = "book_reader_epub_fee_view";

    public static final String bookshelfSidebarButton = "bookshelf_sidebar_button ";

    public static final String sleepTime = "sleep_time/";
    public static final String screenOffTimeout = "screen_off_timeout";
    public static final String settingDefaultButton = "setting_default_button";
    /**
     * Each value begins with the minute count carried in its constant name, for example 90 for
     * minutes90.
     */
    public static final String minutes15 = "15_minites/";
    public static final String minutes5 = "5_minites/";
    public static final String minutes45 = "45_minites/";
    public static final String minutes90 = "90_minites/";
    public static final String minutes120 = "120_minites/";

    public static final String backHomeButton = "back_home_button";

    public static final String rotate_screen_cross_mode = "rotate_screen_cross_mode/";

    public static final String no_clould_book = "no_clould_book";
    /**
     * Extends the value of the key above with an extra suffix.
     */
    public static final String no_clould_book_under_tab = "no_clould_book_under_tab";
    public static final String mobileNetworkWarning = "mobile_network_warning/";
    public static final String toast2Log = "toast2Log";

    /**
     * One of the keys in this area that end in a slash.
     */
    public static final String nonBookshelf = "non_bookshelf/";

    /**
     * The reminder keys mix both forms: the two setting group keys have no slash, and the two
     * option keys end in one.
     */
    public static final String rest_reminder_setting_items = "rest_reminder_setting_items";
    public static final String rest_reminder = "rest_reminder";
    public static final String reminderOff = "reminder_off/";
    public static final String alwaysOn = "always_on/";

    /**
     * From here to the end, keys for settings, notes, bookmarks, plugins and bars are interleaved,
     * so look a key up by name rather than by the block it sits in.
     */
    public static final String protectEyesSettingItems = "protect_eyes_setting_items";
    public static final String allStart = "all_start";
    public static final String brightnessButton = "brightness_button";
    public static final String fontSizeSeekbar = "font_size_seekbar";
    public static final String allPause = "all_pause";
    public static final String zoomTwoFingerDisable = "zoom_two_finger_disable/";
    public static final String readShowTopInfoBar = "read_show_topinfobar/";
    public static final String readShowBottomInfoBar = "read_show_bottominfobar/";
    public static final String traditionalChinese = "traditional_chinese/";
    public static final String screenOffSettingItems = "screen_off_setting_items";
    public static final String showInfo = "show_info";
    public static final String system = "system/";
    public static final String showInfoItems = "show_info_items";
    public static final String updateReminder = "update_reminder/";
    /**
     * Ends in an underscore and starts with the same text as bgcolor above, so the two values must
     * not be confused.
     */
    public static final String bgcolorPrefix = "bgcolor_";
    public static final String recommendedContentReminder = "recommended_content_reminder/";
    public static final String activityReminder = "activity_reminder/";
    public static final String showBatteryNumber = "show_battery_number/";
    public static final String bookmarkTab = "bookmark_tab/";
    /**
     * The value does not start with the same words as the constant name.
     */
    public static final String voucherExpirationReminder = "iVouchers_expiration_reminder/";
    public static final String showSystemBar = "show_system_bar/";
    public static final String notesTab = "notes_tab/";
    /**
     * The value uses a different word from the constant name, so search for the literal when
     * tracing its use.
     */
    public static final String rankingList = "bangdan_list";
    public static final String showTopBar = "show_top_bar/";
    public static final String catalogueTab = "catalogue_tab/";
    public static final String showBottomBar = "show_bottom_bar/";
    public static final String showFullScreen = "show_full_screen/";
    public static final String notesListNull = "notes_list_null";
    public static final String meButton = "me_button/";
    public static final String bookshelfSortIcon = "bookshelf_sort_icon";
    public static final String bookmarkListNull = "bookmark_list_null";
    public static final String bookshelfButton = "bookshelf_button";
    public static final String readerPlugins = "reader_plugins";
    public static final String bookmarkItem = "bookmark_item";
    public static final String bookshelfTitle = "bookshelf_title";
    public static final String notesItems = "notes_items";
    public static final String notesMenuItems = "notes_menu_items";
    /**
     * Three similar cover keys exist: this one, bookshelfFolderCover and
     * bookshelf_folder_ebook_cover; each has a distinct value.
     */
    public static final String bookshelfEbookCover = "bookshelf_ebook_cover/";
    public static final String editNote = "edit_note";
    public static final String bookshelfFolderCover = "bookshelf_folder_cover/";
    public static final String pagingMode = "paging_mode";
    public static final String deleteNote = "delete_note";
    public static final String bookshelfMenuButton = "bookshelf_menu_button";
    public static final String pagingEffectItems = "paging_effect_items";
    public static final String notesTitle = "notes_title";
    public static final String ttsPlugin = "tts_plugin/";
    public static final String clearNotes = "clear_notes";
    public static final String officePlugin = "office_plugin/";
    public static final String saveButton = "save_button";
    /**
     * Unlike the other plugin keys, this value starts in upper case.
     */
    public static final String pdfPlugin = "PDF_plugin/";
    public static final String highlightMenuItems = "highlight_menu_items";
    public static final String volumeKeyNavigation = "volume_key_navigation/";
    public static final String windowTitleBar = "window_title_bar";
    public static final String copyButton = "copy_button";
    public static final String fullscreenNextPage = "fullscreen_nextpage/";
    public static final String moreButton = "more_button";
    public static final String noteButton = "note_button";
    public static final String softOpenBookEffect = "soft_open_book_effect/";
    /**
     * Paired with accelerate below; neither value has a slash.
     */
    public static final String decelerate = "decelerate";
    public static final String highlightColor = "highlight_color";
    public static final String switchNightModeAutomatically = "switch_night_mode_automatically/";
    public static final String highlightDeleteButton = "highlight_delete_button";
    public static final String softwareLock = "software_lock/";
    public static final String order = "order";
    public static final String autoPagingMenuItems = "auto_paging_ menu_items";
    public static final String pluginButton = "plugin_button";
    public static final String settingShakeOpenBook = "setting_shake_open_book/";
    public static final String deleteBookmarks = "delete_bookmarks";
    public static final String settingShakeSortBook = "setting_shake_sort_book/";
    public static final String clearBookmarks = "clear_bookmarks";
    public static final String settingShakeRecoverBook = "setting_shake_recover_book/";
    public static final String accelerate = "accelerate";
    public static final String addBookmarkBtn = "add_bookmark_btn";
    public static final String deleteBookmarkBtn = "delete_bookmark_btn";
    public static final String settingsButton = "settings_button";
    public static final String settingCenter = "setting_center";
    public static final String addToBookshelf = "add_to_bookshelf";
    public static final String windowBottomBar = "window_bottom_bar";
    public static final String readProgressStylePercentage = "read_progress_style_percentage/";
    public static final String moreSettingsButton = "more_settings_button";
    public static final String daylightModeButton = "daylight_mode_button";
    /**
     * Ends in a slash, like the screen and display option keys before it.
     */
    public static final String screenClose = "screen_close/";
}
