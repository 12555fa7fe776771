/*
 * Defines a flat table of several hundred public string constants: short action keys, screen-style
 * names, prefixes that end in an underscore, a few reverse-domain package identifiers and six
 * Hangul labels. There is no method, no mutable state and no required call order, because each
 * field is set once when the class initializes. Callers read the fields directly, and since every
 * initializer is a string literal, each field is a compile-time constant that the compiler copies
 * into the referring class. Many fields hold the same text, so two fields with different names can
 * produce records that cannot be told apart.
 */
package app.analytics;

/**
 * Being final, the class cannot be subclassed, and every member is static, so callers use
 * EventNames.field directly and never need an instance. A change to any value takes effect only in
 * classes that are recompiled afterwards, because javac inlines constant strings at each use site.
 */
public final class EventNames {

    /**
     * Screen-style values mostly repeat the field name with a capital first letter. The value, not
     * the field name, is what leaves the class, so renaming a field is local but changing its
     * string changes what callers emit.
     */
    public final static String activityAccountSetting = "ActivityAccountSetting";
    public final static String activityAppLock = "ActivityAppLock";
    public final static String activityAbout = "ActivityAbout";

    public final static String activityLegalProvision = "ActivityLegalProvision";
    public final static String activityOnline = "ActivityOnline";

    public final static String activityPolicy = "ActivityPolicy";
    public final static String activityPluginMain = "ActivityPluginMain";

    public final static String activitySettingLanguage = "ActivitySettingLanguage";
    public final static String activitySetPassword = "ActivitySetPassword";
    public final static String activitySettingDefault = "ActivitySettingDefault";
    public final static String activitySettingCartoon = "ActivitySettingCartoon";
    public final static String activitySettingChm = "ActivitySettingCHM";
    public final static String activityCloud = "ActivityCloud";
    /**
     * The value uses underscores and an upper-case "TXT", unlike its camel-case neighbours. String
     * comparison is case-sensitive, so "Activity_BookBrowser_txt" would not equal this constant.
     */
    public final static String activityBookBrowserTxt = "Activity_BookBrowser_TXT";
    public final static String activityBookBrowserHtml = "Activity_BookBrowser_HTML";
    public final static String activityCartoon = "ActivityCartoon";
    public final static String activityRestMinder = "Activity_RestMinder";
    public final static String activityLocalBook = "ActivityLocalBook";
    public final static String activityAllFont = "ActivityAllFont";
    public final static String activitySearchPlugin = "ActivitySearchPlugin";
    public final static String activityBookNoteList = "ActivityBookNoteList";
    public final static String activityMyCloudNoteList = "ActivityMyCloudNoteList";
    public final static String activityEditNote = "ActivityEditNote";
    public final static String activityCartoonDownloadNew = "ActivityCartoonDownloadNew";
    public final static String activityForgetPassword = "ActivityForgetPassword";
    public final static String activityIReaderLab = "ActivityIReaderLab";
    /**
     * activityLocalBookK holds exactly the text of activityLocalBook. Equal literals are interned,
     * so the two fields even reference the same String object, and a switch on strings cannot use
     * both as case labels because javac rejects duplicate labels.
     */
    public final static String activityLocalBookK = "ActivityLocalBook";
    /**
     * activityL is "activity", the same text as the field named activity further down. The
     * activity_off and activity_enter keys are separate values and do not match it.
     */
    public final static String activityL = "activity";
    public final static String activityBookShelf = "ActivityBookShelf";
    /**
     * These values are dotted reverse-domain package identifiers, not event keys, so they follow
     * package-naming form rather than the underscore or hyphen styles used elsewhere. Comparing
     * them against a package name needs the exact text, dots included.
     */
    public final static String amazonKindle = "com.amazon.kindle";
    public final static String googleBooksApp = "com.google.android.apps.books";
    public final static String moonReaderApp = "com.flyersoft.moonreader";
    public final static String naverWebtoonApp = "com.naver.linewebtoon";
    public final static String wpsMofficeEng = "cn.wps.moffice_eng";
    public final static String comicoApp = "tw.comico";
    public final static String nhnNbooksApp = "com.nhn.android.nbooks";
    public final static String kakaoPageApp = "com.kakao.page";
    /**
     * loginMailActivityR equals loginMailActivity, and loginActivityTag later on equals
     * loginActivity. Records made through either field of a pair carry the same string.
     */
    public final static String loginActivity = "LoginActivity";
    public final static String loginMailActivity = "LoginMailActivity";
    public final static String loginMailActivityR = "LoginMailActivity";
    public final static String welcomeActivity = "WelcomeActivity";
    public final static String switchOff = "switch_off";
    /**
     * home1 ends in an underscore, so a caller appends an identifier to it: home1 + 5 concatenates
     * to "home_1_5". home2 and home3Prefix follow the same form.
     */
    public final static String home1 = "home_1_";
    public final static String books = "books";
    public final static String chooseRegionActivity = "ChooseRegionActivity";
    public final static String storeChannelView = "StoreChannelView";
    /**
     * The click1 family joins words with a hyphen and keeps mixed-case network tags. The "+" in
     * "click1-G+" is a literal plus; form URL encoding reads an unescaped "+" as a space, so such
     * a value has to be escaped if it is ever put in a query string.
     */
    public final static String click1Phone = "click1-Phone";
    public final static String click1Facebook = "click1-FB";
    public final static String click1GooglePlus = "click1-G+";
    public final static String click1Zalo = "click1-Zalo";
    public final static String click1Line = "click1-Line";
    public final static String click1Mail = "click1-Mail";
    public final static String click1Wx = "click1-Wx";
    public final static String click1Instagram = "click1-Instagram";

    /**
     * The gender keys use underscores while the nearby login keys use hyphens, so code that splits
     * a key on one separator will not split the other style.
     */
    public final static String login1Skip = "login1-skip";
    public final static String clickGenderMale = "click_gender_male";
    public final static String clickGenderFemale = "click_gender_female";
    public final static String clickGenderSkip = "click_gender_skip";
    public final static String nouse = "nouse";
    public final static String notice = "notice";
    public final static String recenotice = "recenotice";
    public final static String click = "click";
    public final static String store = "store";
    public final static String guessLike = "guesslike";
    /**
     * The "done" variants append "done" to the click1 text, e.g. "click1-Wx" becomes
     * "click1-Wxdone". click1InstagramD is the exception: its value is "click1-Instagram", the
     * same as click1Instagram, with no "done" suffix.
     */
    public final static String click1WxDone = "click1-Wxdone";
    public final static String click1MailDone = "click1-Maildone";
    public final static String click1LineDone = "click1-Linedone";
    public final static String clickPersonal = "clickpersonal";
    public final static String click1FbDone = "click1-FBdone";
    public final static String click1PhoneDone = "click1-Phonedone";
    public final static String click1GooglePlusDone = "click1-G+done";
    public final static String click1InstagramD = "click1-Instagram";
    /**
     * clickGooglePlus drops the "1" found in click1GooglePlus, so "click-G+" and "click1-G+" are
     * different keys. clickFacebook, clickPhone and clickLine follow this shorter form.
     */
    public final static String clickGooglePlus = "click-G+";
    public final static String clickZaloDone = "click_Zalodone";
    public final static String clickInstagramDone = "click_Instagramdone";

    public final static String clickFacebook = "click-FB";
    /**
     * coldstart and firststart are plain lower-case words without separators, and open_channel
     * uses an underscore.
     */
    public final static String coldStart = "coldstart";
    public final static String firstStart = "firststart";
    public final static String openChannel = "open_channel";
    /**
     * The value contains a space, "WelcomeActivity Page". It therefore differs from
     * welcomeActivity, and any consumer that splits on whitespace would cut it in two.
     */
    public final static String welcomeActivityPage = "WelcomeActivity Page";
    public final static String cartoon = "cartoon";
    /**
     * clickM is "click", identical to the click field; clickT further down has the same text as
     * well. These three fields are one value under three names.
     */
    public final static String clickM = "click";
    /**
     * The click_book_ keys differ only in their trailing letters (c, cm, w, cw, cwm, wm, and m in
     * clickBookM), so a startsWith check on "click_book_c" also matches "click_book_cm",
     * "click_book_cw" and "click_book_cwm".
     */
    public final static String clickBookC = "click_book_c";
    public final static String clickBookCm = "click_book_cm";
    public final static String clickBookW = "click_book_w";
    public final static String clickBookCw = "click_book_cw";
    public final static String clickBookCwm = "click_book_cwm";
    public final static String clickBookWm = "click_book_wm";
    public final static String skip = "skip";
    public final static String booklist = "booklist";
    public final static String none = "none";
    /**
     * id ends in an underscore and is meant to be followed by a value: id + 42 yields "id_42".
     * Every key in this class ending in "_" works as such a prefix.
     */
    public final static String id = "id_";
    public final static String chatStory = "ChatStory";
    public final static String chatStoryList = "ChatStoryList";
    public final static String clickStory = "ClickStory";
    public final static String loginNow = "Login_now";
    public final static String share = "share";
    /**
     * The share_types_ values are lower case, while shareType is camel case with a trailing
     * underscore ("shareType_"). shareTypes ("share_types") is a prefix of every share_types_
     * variant.
     */
    public final static String shareTypes = "share_types";
    public final static String shareTypesFb = "share_types_fb";
    public final static String shareTypesGooglePlus = "share_types_g+";
    public final static String shareTypesLine = "share_types_line";
    public final static String shareTypesMore = "share_types_more";
    public final static String shareTypesMail = "share_types_mail";
    public final static String shareType = "shareType_";
    /**
     * The guide keys pair a state with an action, as in guide_signin_show with guide_signin_click;
     * guideSigninShow is declared much lower in the class than guideSigninClick.
     */
    public final static String guideSigninClick = "guide_signin_click";
    public final static String guideUnsigninShow = "guide_unsignin_show";
    public final static String guideUnsigninClick = "guide_unsignin_click";
    public final static String guideLoginShow = "guide_login_show";
    public final static String guideLoginClick = "guide_login_click";
    public final static String guideVouchers = "guide_vouchers";
    public final static String getiVouchShare = "getivouch_share";
    public final static String getiVouch = "getivouch";
    public final static String getBlessing = "getblessing";
    public final static String getBlessingShare = "getblessing_share";
    public final static String supplySign = "supplysign";
    /**
     * The mail keys mix separators: "login-mail-succ" and "c-mail-ok" use hyphens, while
     * "mail-active_succ" puts a hyphen and an underscore in one value.
     */
    public final static String loginMailSucc = "login-mail-succ";
    public final static String loginMailFail = "login-mail-fail";
    public final static String cForMail = "c-for-mail";
    public final static String cRegMail = "c-reg-mail";
    public final static String cMailOk = "c-mail-ok";
    public final static String cMailAcc = "c-mail-acc";
    public final static String cMailPhone = "c-mail-phone";
    public final static String cMailPwd = "c-mail-pwd";
    public final static String cMailActive = "c-mail-active";
    public final static String cMailActived = "c-mail-actived";
    public final static String cMailChange = "c-mail-change";
    public final static String cMailResend = "c-mail-resend";
    public final static String mailActiveSucc = "mail-active_succ";
    public final static String mailActiveFail = "mail-active_fail";
    /**
     * closeAction is "close". close, closeDialog, closeOb, closeD, closeTS and close7 all share
     * this text, so seven field names here produce one identical key.
     */
    public final static String closeAction = "close";

    /**
     * These fields start with a capital letter and hold text equal to their own names. The strings
     * are independent of any Java type, so renaming a class with the same name leaves these values
     * unchanged.
     */
    public final static String BookDetailFragment = "BookDetailFragment";
    public final static String CategoryDetailFragment = "CategoryDetailFragment";
    public final static String CategoryHomeFragment = "CategoryHomeFragment";
    public final static String DBAdapter = "DBAdapter";
    public final static String DetailCommentFragment = "DetailCommentFragment";
    public final static String MoreListFragment = "MoreListFragment";
    public final static String ProxyFragmentActivity = "ProxyFragmentActivity";
    public final static String BookVolumesListFragment = "BookVolumesListFragment";
    public final static String StoryPageFragment = "StoryPageFragment";
    public final static String StorySinglePageFragment = "StorySinglePageFragment";
    public final static String FileUploadHandler = "FileUploadHandler";
    public final static String CrashHandler = "CrashHandler";
    /**
     * signH is "sign", the same text as sign and signQ, while signPage ("signpage") and signOff
     * ("sign_off") are distinct values.
     */
    public final static String signH = "sign";
    public final static String homepage = "homepage";
    /**
     * sfBook is a prefix of every sfbook_ format key, so prefix matching on "sfbook" counts both
     * the bare key and all eight format variants, including sfbook_unknown.
     */
    public final static String sfBook = "sfbook";
    public final static String sfbookHtml = "sfbook_html";
    public final static String sfbookTxt = "sfbook_txt";
    public final static String sfbookEpub = "sfbook_epub";
    public final static String sfbookMobi = "sfbook_mobi";
    public final static String sfbookPdf = "sfbook_pdf";
    public final static String sfbookOffice = "sfbook_office";
    public final static String sfbookEbk = "sfbook_ebk";
    public final static String sfbookUnknown = "sfbook_unknown";
    public final static String openBook = "open_book";
    /**
     * Load keys come in three parallel sets: load_<format>, load_wifi_<format> and, further down,
     * load_phone_<format>. Only the middle segment separates them, so "load_txt", "load_wifi_txt"
     * and "load_phone_txt" are three distinct values.
     */
    public final static String loadSize = "load_size";
    public final static String loadTxt = "load_txt";
    public final static String loadPdf = "load_pdf";
    public final static String loadEpub = "load_epub";
    public final static String loadMobi = "load_mobi";
    public final static String loadChm = "load_chm";
    public final static String loadUmd = "load_umd";
    public final static String loadOffice = "load_office";
    public final static String loadEbk = "load_ebk";
    public final static String loadOthers = "load_others";
    public final static String loadWifiTxt = "load_wifi_txt";
    public final static String loadWifiPdf = "load_wifi_pdf";
    public final static String loadWifiEpub = "load_wifi_epub";
    public final static String loadWifiMobi = "load_wifi_mobi";
    public final static String loadWifiChm = "load_wifi_chm";
    public final static String loadWifiUmd = "load_wifi_umd";
    public final static String loadWifiOffice = "load_wifi_office";
    public final static String loadWifiOthers = "load_wifi_others";
    public final static String importBook = "import_book";
    public final static String importFreeSampleBook = "import_free_sample_book";
    /**
     * The rs_c_ keys form a grid of three actions (5, dislike, close) across eight places: wifi,
     * local, icons, checkin, addbook, bookshelf, readfinish and backbook. All 24 combinations are
     * declared, but the dislike and close entries are scattered through the class rather than
     * grouped.
     */
    public final static String rsCDislikeWifi = "rs_c_dislike_wifi";
    public final static String rsCCloseWifi = "rs_c_close_wifi";
    public final static String rsC5Wifi = "rs_c_5_wifi";
    public final static String rsC5Local = "rs_c_5_local";
    public final static String rsC5Icons = "rs_c_5_icons";
    public final static String rsC5Checkin = "rs_c_5_checkin";
    public final static String rsC5Addbook = "rs_c_5_addbook";
    public final static String rsC5Bookshelf = "rs_c_5_bookshelf";
    public final static String rsC5Readfinish = "rs_c_5_readfinish";
    public final static String rsC5Backbook = "rs_c_5_backbook";
    /**
     * The sequence_click_ suffixes are time, name, folder, load and color, five separate keys.
     */
    public final static String sequenceClickTime = "sequence_click_time";
    public final static String sequenceClickName = "sequence_click_name";
    public final static String sequenceClickFolder = "sequence_click_folder";
    public final static String sequenceClickLoad = "sequence_click_load";
    public final static String sequenceClickColor = "sequence_click_color";
    /**
     * add_login_ and add_logindone_ differ only by "done" inside the value, so "add_login" is a
     * prefix of every key in both sets, including "add_logindone".
     */
    public final static String addLogin = "add_login";
    public final static String addLoginWechat = "add_login_Wechat";
    public final static String addLoginGooglePlus = "add_login_G+";
    public final static String addLoginFb = "add_login_FB";
    public final static String addLoginIns = "add_login_Ins";
    public final static String addLoginLine = "add_login_Line";
    public final static String addLoginPhone = "add_login_Phone";
    public final static String addLoginDone = "add_logindone";
    public final static String addLoginDoneWechat = "add_logindone_Wechat";
    public final static String addLoginDoneGooglePlus = "add_logindone_G+";
    public final static String addLoginDoneFb = "add_logindone_FB";
    public final static String addLoginDoneLine = "add_logindone_Line";
    public final static String addLoginDonePhone = "add_logindone_Phone";
    public final static String openBookDialogShow = "openbook_dialog_show";
    public final static String openBookDialogClick = "openbook_dialog_click";
    public final static String openBookDialogClose = "openbook_dialog_close";
    /**
     * adGooglePlay and adMv hold short abbreviations ("ad_gp", "ad_mv"), and the field name is the
     * only readable form in this class.
     */
    public final static String adGooglePlay = "ad_gp";
    public final static String adMv = "ad_mv";
    public final static String bookshelf = "bookshelf";
    public final static String popupOpen = "popup_open";
    public final static String popupClose = "popup_close";
    public final static String popupReceive = "popup_receive";
    public final static String popupFinish = "popup_finish";
    public final static String openGbook = "open_gbook";
    public final static String backClick = "back_click";
    public final static String storeLabelSort = "storeLabelSort";
    public final static String turnOnStoreLabel = "turnOnStoreLabel";
    public final static String turnOffStoreLabel = "turnOffStoreLabel";
    /**
     * The fb_ad_ keys follow a load-show-click-dismiss pattern. Note "fb_ad_load" is a prefix of
     * both "fb_ad_load_succ" and "fb_ad_load_error", so exact comparison is needed to tell a load
     * start from its outcome.
     */
    public final static String fbFsAd = "fb_fs_ad";
    public final static String fbAdShow = "fb_ad_show";
    public final static String fbAdClick = "fb_ad_click";
    public final static String fbAdLoad = "fb_ad_load";
    public final static String fbAdLoadSuccess = "fb_ad_load_succ";
    public final static String fbAdLoadError = "fb_ad_load_error";
    public final static String fbAdDismiss = "fb_ad_dismiss";
    /**
     * arrangeDialogTypeA and arrangeDialogTypeB both hold "arrange_dialogtype", which is also a
     * prefix of arrange_dialogtype_1 and arrange_dialogtype_2.
     */
    public final static String arrangeDialog = "arrange_dialog";
    public final static String arrangeDialogShow = "arrange_dialog_show";
    public final static String arrangeDialog1 = "arrange_dialog_1";
    public final static String arrangeDialog2 = "arrange_dialog_2";
    public final static String arrangeDialog3 = "arrange_dialog_3";
    public final static String arrangeDialogType1 = "arrange_dialogtype_1";
    public final static String arrangeDialogType2 = "arrange_dialogtype_2";
    public final static String arrangeDialogTypeA = "arrange_dialogtype";
    public final static String arrangeDialogTypeB = "arrange_dialogtype";
    public final static String arrangesettings = "arrangesettings";
    public final static String close = "close";
    public final static String closeDialog = "close";
    public final static String closeOb = "close";
    public final static String discover = "discover";
    public final static String apps = "apps";
    /**
     * nativeStore1 ("nativestore_1") is followed by five more specific variants later on:
     * coldboot, sidebar, titlebar, button and push. nativeStore is a prefix of all six.
     */
    public final static String nativeStore1 = "nativestore_1";
    public final static String nativeStore = "nativestore";
    public final static String home2 = "home_2_";
    /**
     * Category keys pair a bare level name with prefixes ending in "_": class2Id + 7 gives
     * "class2_id_7" and class4Prefix + 3 gives "class4_3". class1Top, class2ListPrefix and
     * class3Id follow the same form.
     */
    public final static String class1 = "class1";
    public final static String class1Top = "class1_top_";
    public final static String class1Open = "class1_open";
    public final static String class1Enter = "class1_enter";
    public final static String class2 = "class2";
    public final static String class2Id = "class2_id_";
    public final static String class2ListPrefix = "class2_list_";
    public final static String class3 = "class3";
    public final static String class3Id = "class3_id_";
    public final static String class4 = "class4";
    public final static String class4Prefix = "class4_";
    /**
     * These six values are Hangul text, not ASCII, so the source has to be compiled with the
     * encoding it is saved in (for example javac -encoding UTF-8). In UTF-8 each Hangul syllable
     * takes three bytes, so byte lengths exceed character counts.
     */
    public final static String genreKo1 = "판타지";
    public final static String genreKo2 = "로맨스";
    public final static String genreKo3 = "무협 만화";
    public final static String genreKo4 = "로맨스 만화";
    public final static String genreKo5 = "무협";
    public final static String genreKo6 = "추리";
    /**
     * dialogNovel, clickNovel and search are prefixes ending in "_". search ("search_") differs
     * from openSearchV ("search") only by that underscore.
     */
    public final static String dialogNovel = "dialognovel_";
    public final static String clickNovel = "clicknovel_";
    public final static String search = "search_";
    /**
     * home3Prefix is "home_3_" and home3 is "home_3"; picking the wrong one adds or drops the
     * separator, e.g. home3 + 2 gives "home_32" rather than "home_3_2".
     */
    public final static String home3Prefix = "home_3_";
    public final static String home3 = "home_3";
    /**
     * listP equals list, and discoverP equals discover; each pair produces the same key.
     */
    public final static String list = "list";
    public final static String listP = "list";
    public final static String discoverP = "discover";
    public final static String open = "open";
    public final static String open1 = "open_1";
    public final static String nochance = "nochance";
    public final static String supply = "supply";
    /**
     * recharge has the same text as rechargeC and rechargeK, while rechargePage, rechargeList and
     * rechargeRecord are distinct longer keys.
     */
    public final static String recharge = "recharge";
    public final static String choose = "choose";
    public final static String account = "account";
    public final static String close1 = "close_1";
    public final static String message = "message";
    public final static String draw = "draw";
    /**
     * encryption and its _on, _off and _click variants share a prefix, so a startsWith check on
     * "encryption" matches all four.
     */
    public final static String encryption = "encryption";
    public final static String encryptionOn = "encryption_on";
    public final static String encryptionOff = "encryption_off";
    public final static String encryptionClick = "encryption_click";
    public final static String autobuy = "autobuy";
    public final static String nochanceGetChance = "nochance_getchance";
    public final static String nochanceIcoinsBuyChance = "nochance_icoinsbuychance";
    public final static String updateOff = "update_off";
    public final static String recommendOff = "recommend_off";
    public final static String scheduleOn = "schedule_on";
    public final static String scheduleOff = "schedule_off";
    public final static String noUsed = "noused";
    public final static String bookCity = "book_city";
    /**
     * threadDeleteBook mixes capitals and an underscore ("Thread_DeleteBook"), unlike the
     * lower-case action keys around it.
     */
    public final static String threadDeleteBook = "Thread_DeleteBook";
    public final static String dialogBackShow = "dialog_back_show";
    public final static String dialogBackOk = "dialog_back_ok";
    public final static String dialogFinishShow = "dialog_finish_show";
    public final static String dialogFinishOk = "dialog_finish_ok";
    /**
     * get, geted, fail and success are single-word status values; "get" is also a prefix of
     * "geted", so code matching by prefix cannot separate them.
     */
    public final static String get = "get";
    public final static String clickMymessage = "click_mymessage";
    public final static String mymessageClick = "mymessage_click";
    public final static String bookEnter = "book_enter";
    public final static String catchClick = "catch_click";
    public final static String catchGift = "catchgift";
    public final static String fail = "fail";
    public final static String wreadChapter = "wreadchapter";
    public final static String geted = "geted";
    public final static String checkVoucher = "checkvoucher";
    public final static String success = "success";
    public final static String choosebg = "choosebg";
    public final static String choosebg1 = "choosebg1";
    public final static String choosebg2 = "choosebg2";
    public final static String reward = "reward";
    public final static String homeAddShelf = "home_addshelf";
    public final static String openBdetail = "open_bdetail";
    public final static String shelf = "shelf";
    /**
     * errCode ends in "_" for a code to be appended: errCode + 7 yields "errCode_7".
     */
    public final static String errCode = "errCode_";
    public final static String sharebs = "sharebs";
    public final static String sharerd = "sharerd";
    /**
     * myVoucherD equals myVoucher, closeD equals close, and rechargeC and rechargeK both equal
     * recharge, so these fields add names but not new values.
     */
    public final static String myVoucherD = "myvoucher";
    public final static String closeD = "close";
    public final static String rechargeC = "recharge";
    public final static String rechargeK = "recharge";
    public final static String bookTypeCn = "booktype_cn";
    public final static String sideBar = "side_bar";
    /**
     * bookShelfDialog extends the ActivityBookShelf text with "_dialog". activityBookShelfG and
     * activityBookShelfV are plain copies of activityBookShelf.
     */
    public final static String bookShelfDialog = "ActivityBookShelf_dialog";
    public final static String openStorylist = "openStoryList";
    public final static String activityBookShelfG = "ActivityBookShelf";
    public final static String bookdetailComment = "bookdetail_comment";
    public final static String bookdetailCommentSuc = "bookdetail_comment_suc";
    public final static String bookdetailLike = "bookdetail_like";
    public final static String bookdetailOpen = "bookdetail_open";
    public final static String activityBookShelfV = "ActivityBookShelf";
    public final static String activityOff = "activity_off";
    public final static String clickT = "click";
    public final static String bookdetail = "bookdetail";
    public final static String buychapter = "buychapter";
    public final static String allchapter = "allchapter";
    public final static String invite = "invite";
    public final static String activitySettingRead = "ActivitySettingRead";
    /**
     * accountI equals account. set, vip and page are bare single words that carry no prefix.
     */
    public final static String accountI = "account";
    public final static String set = "set";
    public final static String readingProcess = "readingprocess";
    public final static String vip = "vip";
    public final static String detailC = "detail";
    /**
     * openSearchV is "search" without the trailing underscore that the search prefix field has.
     */
    public final static String openSearchV = "search";
    /**
     * activityOnlineL, activityIReaderLabTag and activityPluginMainJ repeat the values of
     * activityOnline, activityIReaderLab and activityPluginMain.
     */
    public final static String activityOnlineL = "ActivityOnline";
    public final static String labSettings = "labsettings";
    public final static String labSettings1 = "labsettings_1";
    public final static String labSettings2 = "labsettings_2";
    public final static String activityIReaderLabTag = "ActivityIReaderLab";
    public final static String activityPluginMainJ = "ActivityPluginMain";
    public final static String clickCharge = "clickcharge";
    public final static String myCoupon = "mycoupon";
    public final static String userCenter = "user_center";
    public final static String cloud = "cloud";
    public final static String bookdetailOther = "bookdetail_other";
    public final static String page = "page";
    public final static String wxPay = "wx_pay";
    public final static String rechargeRecord = "rechargerecord";
    public final static String flop = "flop";
    public final static String plugins = "plugins";
    public final static String video = "video";
    public final static String sign = "sign";
    public final static String popup = "popup";
    public final static String gotoStoreA = "gotostore";
    /**
     * Genre keys form three groups, currency_, man_ and women_, each with six suffixes. Some
     * suffixes repeat across groups (comic, magic, swordsman, school, ancient), so only the full
     * value identifies one entry.
     */
    public final static String currencyFantasy = "currency_fantasy";
    public final static String currencyModern = "currency_modern";
    public final static String currencyComic = "currency_comic";
    public final static String currencyAncient = "currency_ancient";
    public final static String currencyMagic = "currency_magic";
    public final static String currencySwordsman = "currency_swordsman";
    public final static String manFantasy = "man_fantasy";
    public final static String manCity = "man_city";
    public final static String manComic = "man_comic";
    public final static String manSchool = "man_school";
    public final static String manMagic = "man_magic";
    public final static String manSwordsman = "man_swordsman";
    public final static String womenModern = "women_modern";
    public final static String womenCross = "women_cross";
    public final static String womenComic = "women_comic";
    public final static String womenAncient = "women_ancient";
    public final static String womenSchool = "women_school";
    public final static String womenSwordsman = "women_swordsman";
    /**
     * Each value here is nativeStore1 plus "_" and a suffix; nativeStore1 + "_push" concatenates
     * to the same text as nativeStore1Push.
     */
    public final static String nativeStore1Coldboot = "nativestore_1_coldboot";
    public final static String nativeStore1Sidebar = "nativestore_1_sidebar";
    public final static String nativeStore1Titlebar = "nativestore_1_titlebar";
    public final static String nativeStore1Button = "nativestore_1_button";
    public final static String nativeStore1Push = "nativestore_1_push";
    /**
     * The three payment outcomes share the "pay_" prefix and differ only in the last word.
     */
    public final static String payCancel = "pay_cancel";
    public final static String payFailure = "pay_failure";
    public final static String paySuccess = "pay_success";
    public final static String tabbar = "tabbar";
    public final static String tabbarClick = "tabbar_click";
    public final static String bootPage = "bootpage";
    public final static String sidebarRecharge = "sidebar_recharge";
    public final static String sidebarCheckin = "sidebar_checkin";
    public final static String sidebarRate = "sidebar_rate";
    public final static String sidebarShare = "sidebar_share";
    public final static String sidebarFeedback = "sidebar_feedback";
    public final static String sidebarPlugin = "sidebar_plugin";
    public final static String sidebarSettings = "sidebar_settings";
    /**
     * These values begin with digits ("10chapter"), so they sort as text, not by number:
     * "100chapter" comes before "20chapter".
     */
    public final static String chapter10 = "10chapter";
    public final static String chapter20 = "20chapter";
    public final static String chapter50 = "50chapter";
    public final static String chapter100 = "100chapter";
    public final static String chapter200 = "200chapter";
    public final static String charge = "charge";
    /**
     * meZ has the same text as me, and taskA below has the same text as task.
     */
    public final static String me = "me";
    public final static String meZ = "me";
    public final static String plaintext = "plaintext";
    public final static String background1 = "background_1";
    public final static String background2 = "background_2";
    public final static String background = "background";
    /**
     * sex_ and booktype_ each take a language-style suffix (en, kor, cn). Comics is the one field
     * here whose name starts with a capital, and it holds "Comics" with that capital kept.
     */
    public final static String sexEn = "sex_en";
    public final static String sexKor = "sex_kor";
    public final static String man = "man";
    public final static String sexCn = "sex_cn";
    public final static String women = "women";
    public final static String booktypeEn = "booktype_en";
    public final static String biographies = "Biographies";
    public final static String booktypeKor = "booktype_kor";
    public final static String literature = "Literature";
    public final static String Comics = "Comics";
    public final static String thrillers = "Thrillers";
    public final static String romance = "Romance";
    public final static String nonfiction = "Nonfiction";
    public final static String fb = "fb";
    public final static String task = "task";
    public final static String taskA = "task";
    /**
     * searchbar_have and searchbar_no are the two values of one setting, distinguished only by
     * their last word.
     */
    public final static String searchbarHave = "searchbar_have";
    public final static String searchbarNo = "searchbar_no";
    public final static String ad = "ad";
    /**
     * The rank_ keys name three orders and a button, all sharing the "rank_" prefix.
     */
    public final static String rankNew = "rank_new";
    public final static String rankHot = "rank_hot";
    public final static String rankDefault = "rank_default";
    public final static String rankButton = "rank_button";
    public final static String nightmode = "nightmode";
    public final static String nightmodeClick = "nightmode_click";
    public final static String helpA = "help";
    public final static String homePageView = "HomePageView";
    public final static String rechargePage = "rechargepage";
    public final static String chargePage = "chargepage";
    public final static String couponPage = "couponpage";
    public final static String myAccount = "myaccount";
    public final static String newUsers = "newusers";
    public final static String giveup = "giveup";
    public final static String signQ = "sign";
    public final static String webShare = "web_share";
    /**
     * close7 is one more field holding "close".
     */
    public final static String close7 = "close";
    /**
     * change_type_up and change_type_down extend "change_type", so a prefix test on change_type
     * also counts both direction keys.
     */
    public final static String changeType = "change_type";
    public final static String changeBg = "change_bg";
    public final static String changeTypeUp = "change_type_up";
    public final static String changeTypeDown = "change_type_down";
    public final static String changeTrad = "change_trad";
    public final static String changeY = "change_y";
    public final static String changeRow = "change_row";
    /**
     * TTS keys use two casings, "TTSread_" and "TTS_click_", plus "TTSuse_click". Matching is
     * case-sensitive, so "ttsread_click_download" would not equal ttsReadClickDownload.
     */
    public final static String ttsReadClickDownload = "TTSread_click_download";
    public final static String readBookId = "read_book_id";
    public final static String readSbookId = "read_sbook_id";
    public final static String TTSuseClick = "TTSuse_click";
    public final static String readIcareClick = "read_icare_click";
    public final static String ttsReadClickCancel = "TTSread_click_cancel";
    public final static String bookdetailAllComment = "bookdetail_all_comment";
    public final static String firstLogin = "first-login";
    public final static String bookdetailDelComment = "bookdetail_del_comment";
    public final static String bookdetailMoreComment = "bookdetail_more_comment";
    /**
     * bookdetailReply, bookdetailMore, bookdetailClass and bookdetailPush end in "_" and take a
     * suffix, while the other bookdetail_ keys are complete as written.
     */
    public final static String bookdetailReply = "bookdetail_reply_";
    public final static String TTSClickDownload = "TTS_click_download";
    public final static String TTSClickSuccess = "TTS_click_success";
    public final static String TTSClickStop = "TTS_click_stop";
    public final static String korDetails = "KORdetails";
    public final static String korDetailsClickBooks = "KORdetails_clickbooks";
    public final static String korDetailsMore = "KORdetails_more";
    public final static String korDetailsMoreBooks = "KORdetails_morebooks";
    /**
     * read_flip_ and read_show_ each hold one option per value; the short codes after the prefix
     * are kept exactly as written.
     */
    public final static String readFlipNo = "read_flip_no";
    public final static String readFlipFz = "read_flip_fz";
    public final static String readFlipFg = "read_flip_fg";
    public final static String readFlipHd = "read_flip_hd";
    public final static String readFlipZd = "read_flip_zd";
    public final static String readFlipHp = "read_flip_hp";
    public final static String readShowPage = "read_show_page";
    public final static String readShowBaifenbi = "read_show_baifenbi";
    public final static String readShowStatuebar = "read_show_statuebar";
    public final static String readShowTop = "read_show_top";
    public final static String readShowButtom = "read_show_buttom";
    public final static String readShowPower = "read_show_power";
    public final static String readShowFull = "read_show_full";
    public final static String closeTS = "close";
    public final static String bookmarkDown = "bookmark_down";
    public final static String bookmarkMore = "bookmark_more";
    /**
     * The reading-menu keys use camel-case values such as "readMenuTTS" instead of underscores, so
     * they follow a different naming style from the read_ keys above.
     */
    public final static String readMenuChapter = "readMenuChapter";
    public final static String readBottomMenu = "readBottomMenu";
    public final static String readMenuShare = "readMenuShare";
    public final static String readMenuBuy = "readMenuBuy";
    public final static String readMenuMore = "readMenuMore";
    public final static String readMenuSearch = "readMenuSearch";
    public final static String readMenuDelMark = "readMenuDelMark";
    public final static String readMenuTts = "readMenuTTS";
    public final static String readMenuMark = "readMenuMark";
    public final static String readMenuComment = "readMenuComment";
    public final static String readMenuBack = "readMenuBack";
    public final static String readMenuFont = "readMenuFont";
    public final static String readMenuSetting = "readMenuSetting";
    public final static String readTopMenu = "readTopMenu";

    /**
     * Night-mode keys come in on/off pairs for three triggers (read, auto, theme), declared
     * interleaved with unrelated keys rather than together.
     */
    public final static String nightOnRead = "night_on_read";
    public final static String reopenPushLater = "reopenpush_later";
    /**
     * Checked and Unchecked start with a capital letter, unlike most values.
     */
    public final static String checked = "Checked";
    /**
     * The load_phone_ keys are a third source set beside load_ and load_wifi_, covering pdf, epub,
     * txt, chm, umd, mobi, office and others.
     */
    public final static String loadPhonePdf = "load_phone_pdf";
    public final static String nightOffRead = "night_off_read";
    public final static String unchecked = "Unchecked";
    public final static String clickButton = "clickbutton";
    public final static String clickWechat = "click-Wechat";
    public final static String loadPhoneEpub = "load_phone_epub";
    /**
     * rateus_click_ takes three endings: 5, dislike and close.
     */
    public final static String rateUsClick5 = "rateus_click_5";
    public final static String nightOnAuto = "night_on_auto";
    public final static String inviteClick = "invite_click";
    public final static String clickPhone = "click-Phone";
    public final static String loadPhoneTxt = "load_phone_txt";
    public final static String rateUsClickDislike = "rateus_click_dislike";
    public final static String nightOffAuto = "night_off_auto";
    public final static String fromShelf = "fromshelf";
    public final static String clickLine = "click-line";
    public final static String loadPhoneChm = "load_phone_chm";
    public final static String rateUsClickClose = "rateus_click_close";
    public final static String nightOnTheme = "night_on_theme";
    public final static String fromCharge = "fromcharge";
    public final static String clickMail = "click-mail";
    public final static String loadPhoneUmd = "load_phone_umd";
    public final static String buttonClickClose = "button_clicik_close";
    public final static String nightOffTheme = "night_off_theme";
    public final static String lab = "lab";
    public final static String shareActive = "shareActive_";
    public final static String firstRecharge = "first_recharge";
    public final static String clickGooglePlusDone = "click-G+done";
    public final static String loadPhoneMobi = "load_phone_mobi";
    /**
     * activity equals activityL; activityPopupOpen equals popupOpen, though its field name
     * suggests a separate key.
     */
    public final static String activity = "activity";
    public final static String clickFbDone = "click-Fbdone";
    public final static String loadPhoneOffice = "load_phone_office";
    public final static String bookdetailMore = "bookdetail_more_";
    public final static String activityPopupOpen = "popup_open";
    public final static String clickWechatDone = "click-Wechatdone";
    public final static String loadPhoneOthers = "load_phone_others";
    public final static String clickPhoneDone = "click-Phonedone";
    public final static String manageBookAdd = "manage_book_add";
    public final static String rechargeList = "recharge_list";
    /**
     * clickLineDone and clickMailDone use an underscore with lower case ("click_linedone"), while
     * clickLine and clickMail use a hyphen ("click-line"), so the pair's values share no common
     * prefix beyond "click".
     */
    public final static String clickLineDone = "click_linedone";
    public final static String manageBookDelete = "manage_book_delete";
    public final static String clickMailDone = "click_maildone";
    public final static String manageSbookClick = "manage_sbook_click";
    public final static String banner = "banner";
    public final static String manageSbookDelete = "manage_sbook_delete";
    public final static String clickCoupon = "clickcoupon";
    public final static String chatStoryWrite = "ChatStoryWrite";
    public final static String gift = "gift";
    public final static String bill = "bill";
    public final static String crash = "Crash";
    public final static String chargeBill = "charge";
    public final static String messageEnterId = "message_enter_id";
    public final static String messageMyMessage = "message_mymessage";
    public final static String importSampleConfirm = "import_sample_comfirm";
    public final static String defaultMyMessage = "default_mymessage";
    public final static String clickBookM = "click_book_m";
    public final static String importSampleCancel = "importt_sample_cancel";
    public final static String start = "start";
    public final static String bookdetailCatalogChapter = "bookdetailcatalog_chapter";
    public final static String messageSystem = "message_system";
    public final static String schedule = "schedule";
    public final static String bookdetailCatalog = "bookdetail_catalog";
    public final static String profile = "profile";
    /**
     * messageType ends in "_" and takes a type suffix, e.g. messageType + 2 gives
     * "message_type_2".
     */
    public final static String messageType = "message_type_";
    public final static String start1 = "start_1";
    public final static String selectBookActivity = "SelectBookActivity";
    public final static String openWps = "open_wps";
    public final static String messageClean = "message_clean";
    public final static String loginActivityTag = "LoginActivity";
    public final static String clickBookSkip = "click_book_skip";
    public final static String rsCDislikeLocal = "rs_c_dislike_local";
    public final static String mailShareDialog = "mail_share_dialog";
    public final static String competExist = "compet_exist";
    public final static String readChapter = "readchapter";
    public final static String messageCleanSystem = "message_clean_system";
    public final static String showFail1 = "show_fail_1";
    public final static String rsCCloseLocal = "rs_c_close_local";
    public final static String bookdetailMaylike = "bookdetail_maylike";
    public final static String messageCleanUser = "message_clean_user";
    public final static String news = "news";
    public final static String click1 = "click_1";
    public final static String readProgress = "read_progress";
    public final static String bookdetailMaylikeChange = "bookdetail_maylike_change";
    public final static String messageDeleteSystem = "message_delete_system";
    public final static String gcmPush = "gcm_push";
    public final static String rsCDislikeIcons = "rs_c_dislike_icons";
    public final static String bookdetailReadnow = "bookdetail_readnow";
    public final static String messageDeleteUser = "message_delete_user";
    public final static String signPage = "signpage";
    public final static String rsCCloseIcons = "rs_c_close_icons";
    public final static String bookdetailAddBookShelf = "bookdetail_addBookShelf";
    public final static String shareLoad = "share_load";
    public final static String bookdetailFullload = "bookdetail_fullload";
    public final static String parseError = "parse_error";
    public final static String rsCDislikeCheckin = "rs_c_dislike_checkin";
    public final static String bookdetailBatchorder = "bookdetail_batchorder";
    /**
     * chargeSign and chargeSupply both hold "charge", the same as charge and chargeBill.
     */
    public final static String chargeSign = "charge";
    public final static String typeError = "type_error";
    public final static String rsCCloseCheckin = "rs_c_close_checkin";
    public final static String storeGo = "store_go";
    public final static String activityChristmas = "activity_christmas";
    public final static String showSuccess = "show_succ";
    public final static String storeGoNava = "store_go_nava";
    public final static String bookdetailLogin = "bookdetail_login";
    public final static String openNotice = "opennotice";
    public final static String rsCDislikeAddbook = "rs_c_dislike_addbook";
    public final static String storeGoFloat = "store_go_float";
    public final static String bookdetailHome = "bookdetail_home";
    public final static String activityEnter = "activity_enter";
    public final static String payRecord = "payrecord";
    public final static String activityBookBrowserTxtTag = "Activity_BookBrowser_TXT";
    public final static String messageCenterActivity = "MessageCenterActivity";
    public final static String rsCCloseAddbook = "rs_c_close_addbook";
    public final static String storeGoSidebar = "store_go_sidebar";
    public final static String bookdetailSearch = "bookdetail_search";
    public final static String myVoucher = "myvoucher";
    public final static String activityCartoonTag = "ActivityCartoon";
    public final static String buttonPress = "button_press";
    public final static String sidebarClick = "sidebar_click";
    public final static String bookdetailClass = "bookdetail_class_";
    public final static String activitySettingDefaultTag = "ActivitySettingDefault";
    public final static String scroll = "scroll";
    public final static String rsCDislikeBackbook = "rs_c_dislike_backbook";
    public final static String guideSigninShow = "guide_signin_show";
    public final static String bookdetailPush = "bookdetail_push_";
    public final static String signOff = "sign_off";
    public final static String rsCCloseBackbook = "rs_c_close_backbook";
    public final static String homeComment = "homecomment";
    public final static String chargeSupply = "charge";
    /**
     * ticketOff keeps "TICKET" in capitals; lowercasing the value would produce a different key.
     */
    public final static String ticketOff = "TICKET_off";
    public final static String sidebarFb = "sidebar_fb";
    /**
     * The homecomment_ and homechannel_comment_ keys end in "_" and are built with a suffix.
     * homeComment itself ("homecomment") is a prefix of every homecomment_ key.
     */
    public final static String homecommentPublishMainComm = "homecomment_publishmaincomm_";
    public final static String rsCDislikeReadfinish = "rs_c_dislike_readfinish";
    public final static String homecommentReplyAdditionalComm = "homecomment_replyadditionalcomm_";
    public final static String myComment = "mycomment";
    public final static String openList = "open_list";
    public final static String rsCCloseReadfinish = "rs_c_close_readfinish";
    public final static String homecommentDelete = "homecomment_delete_";
    public final static String myCommentClick = "mycomment_click";
    public final static String nativeStoreActivity = "NativeStoreActivity";
    public final static String importLocalBook = "import_local_book";
    public final static String sidebarCloudshelf = "sidebar_cloudshelf";
    public final static String homechannelCommentAllComm = "homechannel_comment_allcomm_";
    public final static String myCommentReply = "mycomment_reply";
    public final static String gotoStore = "gotostore";
    public final static String importWifiBook = "import_wifi_book";
    public final static String openCategory = "open_category";
    public final static String rsCDislikeBookshelf = "rs_c_dislike_bookshelf";
    public final static String homecommentAllByHot = "homecomment_all_byhot_";
    public final static String myCommentBookLink = "mycomment_book_link";
    public final static String bookStoreMainActivity = "BookStoreMainActivity";
    public final static String rsCCloseBookshelf = "rs_c_close_bookshelf";
    public final static String sidebarApp = "sidebar_app";
    /**
     * arrange_1 to arrange_3 differ from arrange_dialog_1 to arrange_dialog_3, and neither set is
     * a prefix of the other.
     */
    public final static String arrange1 = "arrange_1";
    public final static String homecommentAllByTime = "homecomment_all_bytime_";
    public final static String myCommentChatLink = "mycomment_chat_link";
    public final static String downloadChapter = "downloadchapter";
    public final static String activitySettingAbroad = "ActivitySettingAbroad";
    public final static String arrange2 = "arrange_2";
    public final static String homecommentAllSelectedEditor = "homecomment_all_selecteditor_";
    public final static String downloadMore = "downloadmore";
    public final static String loginBtn = "loginBtn";
    public final static String activitySettingNotification = "ActivitySettingNotification";
    public final static String arrange3 = "arrange_3";
    /**
     * channelMoreComment and channelCommentLike end in "_" and take an appended suffix like the
     * other comment prefixes.
     */
    public final static String channelMoreComment = "channel_more_comment_";
    public final static String reopenPush = "reopenpush";
    public final static String openBookShelfBook = "openBookShelfBook";
    public final static String onlineSearch = "online_search";
    public final static String backUp = "back_up";
    public final static String channelCommentLike = "channel_comment_like_";
    /**
     * reopenPush ("reopenpush") is a prefix of both reopenPushOpen and reopenPushLater, so exact
     * comparison is needed to tell the base key from its two outcomes.
     */
    public final static String reopenPushOpen = "reopenpush_open";

}
