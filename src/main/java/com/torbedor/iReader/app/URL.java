/*
 * Holds the endpoint addresses the reader app calls and builds request URLs from them.
 * toAbsoluteUrl and toAppPageUrl resolve relative paths and bare query strings against the abs
 * origin, and resolveAndDecorateUrl chains resolution with decorateUrl. decorateUrl and
 * appendCommonParams add the account, device and locale parameters only when isOwnHost accepts the
 * host and the url carries no p2 or p3 marker. buildCommonParams returns the same kind of
 * parameter set with no leading separator, for use outside a URL. appendZysignParams and
 * getEncodedZysign sign a URL through Account.encryptPayload when a token exists. The parameter
 * values come from calls made on every invocation, and no method here stores them.
 */
package com.torbedor.iReader.app;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.utils.Util;

import account.login.AccountSessionBase;
import account.login.AccountPrefs;
import app.stats.LanguageUtil;

/**
 * Only a static holder: there is no instance state, and every member is reached through the class
 * name.
 */
public class URL {

    /**
     * Unlike most fields here it is not final, so any code can reassign it at runtime.
     */
    public static String emptyValue = "";
    /**
     * Endpoints whose paths take no trailing separator are used as they are. A query string is
     * then added with '?', which decorateUrl and appendCommonParams pick on their own when the url
     * has no '?' yet.
     */
    public static final String autoLoginUrl = "https://api.ebookapi.example/user/login/auto";
    public static final String emailLoginUrl = "https://uc.ebookapi.example/user/slogin/email";
    public static final String smsLoginUrl = "https://uc.ebookapi.example/user/slogin/sms";
    public static final String authCodeLoginUrl = "https://uc.ebookapi.example/user/slogin/authcode";
    public static final String googleLoginUrl = "https://api.ebookapi.example/user/login/google";
    public static final String bindingLoginUrl = "https://api.ebookapi.example/user/login/binding";
    public static final String userInfoApiUrl = "https://api.ebookapi.example/user/info";
    /**
     * Ends in "source=", so callers append the source value directly. Any later parameters must
     * then start with '&'.
     */
    public static final String userExtUpdateUrl = "https://api.ebookapi.example/user/ext/update?source=";
    public static final String userInfoUrl = "https://uc.ebookapi.example/user/scomm/user_info";
    public static final String payHost = "https://pay.ebookapi.example";
    public static final String assetListUrl = "https://api.ebookapi.example/account/asset/list";
    public static final String othersRechargeListUrl = "https://api.ebookapi.example/account/others_recharge/list";
    public static final String accountChaptersListUrl = "https://api.ebookapi.example/account/chapters/list";
    public static final String singleChapterListUrl = "https://api.ebookapi.example/account/single_chapter/list";
    /**
     * A trailing '?' means callers append their own query pairs right after it. A first pair
     * written with '&' would leave an empty pair after the '?'.
     */
    public static final String deleteBookUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_delete_book_v1?";
    public static final String booklistInfoV2Url = "https://uc.ebookapi.example/cmnt/booklist/client/client_booklist_info_v2?";
    public static final String additionBooksV1Url = "https://uc.ebookapi.example/cmnt/booklist/client/client_get_addition_books_v1?";
    public static final String additionBooksV2Url = "https://uc.ebookapi.example/cmnt/booklist/client/client_get_addition_books_v2?";
    public static final String moreBooksInfoV2Url = "https://uc.ebookapi.example/cmnt/booklist/client/client_more_books_info_v2?";
    public static final String listV1Url = "https://uc.ebookapi.example/cmnt/booklist/client/client_list_v1";
    public static final String myBooklistUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_my_list_v1";
    public static final String deleteBooklistUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_delete_booklist_v1";
    public static final String likeAdditionUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_like_addition_v1?";
    public static final String likeUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_like_v1?";
    public static final String booklistIndexPageUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_indexpage_v1";
    public static final String multiBookShareUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_multi_book_share_v1?";
    public static final String clientCredTokenUrl = "https://uc.ebookapi.example/open/token/clientcred";
    public static final String authCodeGenerateUrl = "https://uc.ebookapi.example/open/authcode/generate";
    public static final String sbindThirdUrl = "https://uc.ebookapi.example/user/sbind/third";
    public static final String bindThirdUrl = "https://api.ebookapi.example/user/bind/third";
    public static final String sbindPhoneUrl = "https://uc.ebookapi.example/user/sbind/phone";
    public static final String sbindAllUrl = "https://uc.ebookapi.example/user/sbind/all";
    public static final String updateBooklistUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_update_booklist_v1?";
    public static final String submitBooklistCommentUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_submit_booklist_comment_v1?";
    public static final String commentLikeUrl = "https://api.ebookapi.example/store/comment/like";
    public static final String listBooklistCommentUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_list_booklist_comment_v1?";
    public static final String deleteCommentUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_delete_comment_v1?";
    public static final String replySpecialistUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_reply_specialist_v1?";
    public static final String qreplyUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_qreply_v1?";
    public static final String replyAllistUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_reply_allist_v1?";

    /**
     * delFavoriteUrl and removeFavoriteUrl hold the same string, so either field reaches the same
     * endpoint.
     */
    public static final String addFavoriteUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_add_favorite_v1?";
    public static final String delFavoriteUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_del_favorite_v1";
    public static final String removeFavoriteUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_del_favorite_v1";
    public static final String favoriteListUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_get_favorite_v1";
    public static final String sloginUrl = "https://uc.ebookapi.example/user/slogin";
    public static final String feedbackApiUrl = "https://abs.ebookapi.example/zyhw/u/p/feedback.php";
    public static final String feedbackRandomUrl = "https://abs.ebookapi.example/zyhw/u/p/feedback.php?key=1U10&random=1";
    public static final String orderBatchUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Order_Batch.Index&source=client";
    /**
     * Ends in "bookId=", so the caller concatenates the book id as the last query value.
     */
    public static final String cptUpdateAddUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?key=4U5&Act=UC2BusiAll&action=cptUpdAdd&bookId=";
    public static final String cartNumUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Cart.Num&usr=";
    public static final String cartIndexUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Cart.Index&key=GW1&usr=";
    /**
     * Its host falls under the download subdomain that isOwnHost excludes, so decorating this url
     * leaves it unchanged.
     */
    public static final String sampleTextFileUrl = "http://book.d.ebookstore.example/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt";
    public static final String changePasswordUrl = "https://uc.ebookapi.example/user/spassword/change";
    @Deprecated
    public static final String salesUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=get_sales";
    public static final String downloadNotificationUrl = "local://download/notification";
    public static final String eyeshieldUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=TopicPage.Eyeshield";
    public static final String genAuthCodeUrl = "https://uc.ebookapi.example/user/slogin/genauthcode";
    public static final String lbsUrl = "local://LBS";
    public static final String checkUpdateOnlineLocalUrl = "local://CheckUpdateOnline";
    public static final String softUpdateCheckUrl = "local://SoftUpdateCheck";
    public static final String softDownUrl = "local://SoftDown";
    public static final String softPageUrl = "local://SoftPage";
    /**
     * A bare host name with no scheme, so it cannot be passed to the url builders as a full
     * address.
     */
    public static final String bookDomainHost = "book.d.ebookstore.example";

    public static final String testServerUrl = "http://192.168.6.161:8080";
    public static final String comicChapterUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=ComicChapter";

    public static final String userSpaceProfileUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=User_Space.Profile";
    public static final String userKey1U1Url = "https://abs.ebookapi.example/zyhw/u/p/user.php?key=1U1";
    public static final String taskIndexUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Task.Index";
    public static final String taskInfoUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Task.TaskInfo&taskid=146";
    public static final String signIndexUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Sign.Index";
    public static final String giftCenterUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=User_GiftCenter.Index";
    public static final String uploadPhotoUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=userUploadPhoto";
    public static final String channelIndexUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Channel.Index&key=FDA";

    public static final String passwordForgetUrl = "https://uc.ebookapi.example/user/smail/password/forget";
    public static final String couponInfoUrl = "https://api.ebookapi.example/account/coupon/info";

    public static final String facebookUrl = "http://abs.ebookapi.example/zyhw/u/p/api.php?Act=facebook";
    public static final String bookView0Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?pk=client_bookView0&key=17B";
    public static final String bookView1Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?pk=client_bookView1&key=17B";
    public static final String bookView2Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?pk=client_bookView2&key=17B";
    public static final String isbnView0Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?pk=client_bookView0&key=4BISBN1&isbnCode=";
    public static final String isbnView1Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?pk=client_bookView1&key=4BISBN1&isbnCode=";
    public static final String isbnView2Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?pk=client_bookView2&key=4BISBN1&isbnCode=";
    public static final String bookKey4B4Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?key=4B4";
    public static final String bookKey1K1Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?key=1K1";
    public static final String bookKey1P1Url = "https://abs.ebookapi.example/zyhw/u/p/book.php?key=1P1";
    public static final String chapterListVersionUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=getChapterListVersion&dt=xml";
    public static final String resourcePackUrl = "https://abs.ebookapi.example/download_ext/rec/getResourcePack?";
    public static final String absHost = "https://abs.ebookapi.example";
    public static final String ucOriginUrl = "https://uc.ebookapi.example";
    public static final String absOriginUrl = "https://abs.ebookapi.example/";
    public static final String appApiUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php";

    /**
     * Ends in an open "as_epq=" value, so callers append the encoded search phrase.
     */
    public static final String URL_GOOGLE_SEARCH = "http://www.google.com/search?&as_epq=";
    public static final String sendPcodeUrl = "https://uc.ebookapi.example/user/spcode/send";
    public static final String changePasswordBySidUrl = "https://uc.ebookapi.example/user/spassword/change_by_sid";
    public static final String ssresetUrl = "https://uc.ebookapi.example/user/spassword/ssreset";
    public static final String szyeidEmptySetUrl = "https://uc.ebookapi.example/user/szyeid/get_on_empty_set";
    public static final String setQrcodeUrl = "https://uc.ebookapi.example/user/slogin/setqrcode";
    public static final String smailActivateUrl = "https://uc.ebookapi.example/user/smail/activate";
    public static final String smailVerifyUrl = "https://uc.ebookapi.example/user/smail/verify";
    public static final String smailLoginPcodeUrl = "https://uc.ebookapi.example/user/smail/login/pcode";
    public static final String smailBindPcodeUrl = "https://uc.ebookapi.example/user/smail/bind/pcode";
    public static final String taskReportUrl = "https://uc.ebookapi.example/user/scomm/task_report";
    public static final String shareReportUrl = "https://uc.ebookapi.example/user/scomm/share_report";

    public static final String phoneLoginUrl = "https://uc.ebookapi.example/user/slogin/phone";
    public static final String tagSaveUrl = "https://uc.ebookapi.example/smart/tag/save";
    public static final String orderTmpInfoUrl = "https://abs.ebookapi.example/zyhw/u/p/order.php?Act=getOrderTmpInfo&bid=";
    public static final String rechargeListUrl = "https://api.ebookapi.example/account/recharge/list";
    public static final String rechargeInPageUrl = "https://pay.ebookapi.example/Recharge/rechargeInPage";
    public static final String batchOptionsUrl = "https://api.ebookapi.example/download/batch_options";
    public static final String delMarkOrNoteUrl = "http://cloud.ebookapi.example/cloud/storage2/delMarkOrNote";
    public static final String downloadDataUrl = "http://cloud.ebookapi.example/cloud/storage2/downloadData";
    public static final String uploadDataUrl = "http://cloud.ebookapi.example/cloud/storage2/uploadData";
    public static final String userDataVersionUrl = "http://cloud.ebookapi.example/cloud/storage2/getUserDataVer";
    public static final String cloudBookListUrl = "http://cloud.ebookapi.example/cloud/storage2/getCloudBookList";
    public static final String cloudBookListV2Url = "http://cloud.ebookapi.example/cloud/storage2/getCloudBookListV2";
    /**
     * Callers append the ids after "bookIds=". The host is in the cloud domain, so isOwnHost
     * accepts the result.
     */
    public static final String delBooksUrl = "http://cloud.ebookapi.example/cloud/storage2/delBooks?bookIds=";
    public static final String cloudBookInfoV2Url = "http://cloud.ebookapi.example/cloud/storage2/getCloudBookInfoV2";
    public static final String userNotebooksUrl = "http://cloud.ebookapi.example/cloud/storage2/getUserNotebooks";


    public static final String bookwormReportUrl = "https://api.ebookapi.example/activity/bookworm/report";
    public static final String popupThaiUrl = "https://api.ebookapi.example/activity/popup_thai";
    public static final String chatStoryListUrl = "https://api.ebookapi.example/chatstory/list";
    public static final String trialDownloadUrl = "https://api.ebookapi.example/download/trial";
    public static final String drmAuthUrl = "https://api.ebookapi.example/download/drm/auth";
    public static final String drmCartoonUrl = "https://api.ebookapi.example/download/drm/cartoon";
    public static final String drmEbkUrl = "https://api.ebookapi.example/download/drm/ebkdrm";
    public static final String drmTimestampUrl = "https://api.ebookapi.example/download/drm/timestamp";
    public static final String vipProtocolUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Vip.VipProtocol";
    public static final String vipProblemUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Vip.VipProblem";
    public static final String checkBookUpdateOnlineUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=checkBookUpdateOnline";
    public static final String findErrorUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?key=1U11&Act=findError";
    public static final String findBookUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?key=1U10&Act=findBook";
    public static final String sourceUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=getSource&type=";
    public static final String uninstallUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=uninstall&code=";
    /**
     * Built from absHost. Because both parts are compile-time constants, the concatenation is
     * itself a constant fixed at class load.
     */
    public static final String feedbackUrl = absHost + "/zyhw/u/p/feedback.php";
    /**
     * Not final, unlike its neighbours, so it can be replaced at runtime. Readers see whatever
     * value was last assigned.
     */
    public static String downloadUrl = "https://abs.ebookapi.example/r/download?type=2&pr=0&price=0&feeUnit=20&isCloud=1";
    public static String downloadDynUrl = "https://abs.ebookapi.example/download_ext/dl_dyn?type=9";
    public static final String downloadTypeThreeUrl = "https://abs.ebookapi.example/r/download?type=3&bid=";
    public static final String oneKeyDownUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=getOneKeyDown&bid=";
    /**
     * Also non-final and built from absHost, so a reassignment replaces the whole url, host
     * included.
     */
    public static String appDownloadCallbackUrl = absHost + "/zyhw/u/p/app.php?key=AR&action=appdownloadCallback";
    public static final String batchDownloadChaptersUrl = "https://abs.ebookapi.example/zyhw/u/p/api.php?Act=batchDownloadChapteres&bid=";
    public static final String rewardUrl = absHost + "/zyhw/u/p/api.php?Act=reward&key=AR100&bookId=";
    public static final String myAssetsUrl = absHost + "/zyhw/app/app.php?ca=Myassets.Index";
    public static final String bookCommentsUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Book_Comments.CommentApi&launch=newtabpage";
    public static final String bookTagUrl = "https://api.ebookapi.example/store/book/tag";
    public static final String allTagsUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_all_tags_v1";
    public static final String listByTagUrl = "https://uc.ebookapi.example/cmnt/booklist/client/client_list_by_tag_v1";
    public static final String orderSetUrl = absHost + "/zyhw/u/p/user.php?action=orderSet";
    public static final String certificationWaitUrl = absHost + "/zyhw/app/app.php?ca=User_Certification.WaitPage";
    public static final String bookPriceUrl = "https://api.ebookapi.example/store/book/price";
    public static final String commentInfoUrl = "https://api.ebookapi.example/store/comment/info";
    public static final String commentDetailUrl = "https://api.ebookapi.example/store/comment/detail";
    public static final String bookDetailUrl = "https://api.ebookapi.example/store/book/detail";
    public static final String bookDetailPageUrl = "https://abs.ebookapi.example/zyhw/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B";
    public static final String commentListUrl = "https://api.ebookapi.example/store/comment/list";
    public static final String storeNavUrl = "https://api.ebookapi.example/store/nav";
    public static final String channelUrl = "https://api.ebookapi.example/store/channel";
    public static final String sectionBooksUrl = "https://api.ebookapi.example/store/section/books";
    public static final String categoryUrl = "https://api.ebookapi.example/store/category";
    public static final String categoryBooksUrl = "https://api.ebookapi.example/store/category/books";
    public static final String commentAddUrl = "https://api.ebookapi.example/store/comment/add";
    public static final String actAndBookRecommendUrl = "https://api.ebookapi.example/store/act_and_book/recommend_one";
    public static final String commonConfigUrl = "https://api.ebookapi.example/common/config";
    public static final String commentDeleteUrl = "https://api.ebookapi.example/store/comment/delete";
    public static final String relatedBooksUrl = "https://api.ebookapi.example/store/book/related";
    public static final String bookChaptersUrl = "https://api.ebookapi.example/store/book/chapters";
    public static final String boxedSetBooksUrl = "https://api.ebookapi.example/store/book/boxedset_books";
    public static final String coverPicUrl = "https://api.ebookapi.example/store/book/cover_pic?book_id=";
    public static final String newChapterDownloadUrl = "https://api.ebookapi.example/download/chapter/new";
    public static final String rechargeGoogleUrl = "https://abs.ebookapi.example/zyhw/app/app.php?ca=Recharge_Google.Index";
    public static final String subjectListUrl = "https://api.ebookapi.example/store/subject/list";
    public static final String subjectInfoUrl = "https://api.ebookapi.example/store/subject/info";
    public static final String setPreferTagsUrl = "https://api.ebookapi.example/store/prefer_tags/set";
    public static final String activityListUrl = "https://api.ebookapi.example/store/activity/list";
    public static final String adListUrl = "https://api.ebookapi.example/activity/ad/list";
    public static final String adRecordUrl = "https://api.ebookapi.example/activity/ad/record";
    public static final String palmReportUrl = "https://api.ebookapi.example/user/palm/report";
    public static final String countryCodeUrl = absHost + "/zyhw/u/p/api.php?Act=getCountryCode";
    /**
     * Ends in "scheme_id=", so the caller supplies the scheme id as the final value.
     */
    public static final String menuConfUrl = absHost + "/zyhw/u/p/api.php?Act=menuconf&scheme_id=";
    public static final String noticeGetUrl = "https://api.ebookapi.example/user/notice/get";
    public static final String noticeEmptyUrl = "https://api.ebookapi.example/user/notice/empty";
    public static final String noticeSingleEmptyUrl = "https://api.ebookapi.example/user/notice/single/empty";
    public static final String profileGetUrl = "https://api.ebookapi.example/user/profile/get";
    public static final String profileUpdateUrl = "https://api.ebookapi.example/user/profile/update";
    public static final String versionUpdateUrl = "https://api.ebookapi.example/common/version/update";
    public static final String sideAppUrl = absHost + "/zyhw/u/p/api.php?Act=sideApp";
    public static final String signInfoUrl = "https://api.ebookapi.example/activity/sign/info";
    public static final String signGiftUrl = "https://api.ebookapi.example/activity/sign/gift";
    public static final String signGetGiftUrl = "https://api.ebookapi.example/activity/sign/get_gift";
    /**
     * Ends in "rev_sign_date=", so the caller appends the date to re-sign for.
     */
    public static final String signResignUrl = "https://api.ebookapi.example/activity/sign/resign?rev_sign_date=";
    public static final String chargeResultAndroidUrl = "https://api.ebookapi.example/account/charge/result/android";
    public static final String googlePlayNotifyUrl = "https://api.ebookapi.example/account/charge/googleplay/notify";
    public static final String chargeInfoAndroidUrl = "https://api.ebookapi.example/account/charge/info/android";
    public static final String taskConfigureUrl = "https://api.ebookapi.example/common/task/configure";
    /**
     * Uses a custom scheme rather than http(s), so toAbsoluteUrl would prefix it as a relative
     * path. isOwnHost also rejects it.
     */
    public static final String pushGetuiUrl = "three://push/getui";
    public static final String pushRegisterUrl = "https://api.ebookapi.example/common/push/register";
    public static final String splashUrl = "splash://url";
    public static final String welcomeUrl = "splash://welcome";
    public static final String myFeedbackUrl = absHost + "/zyhw/app/app.php?ca=Feedback.MyFeedBack";
    public static final String booklistDetailUrl = absHost + "/zyhw/app/app.php?ca=Booklist.Detail&key=4B552_";
    public static final String chargeVipUrl = "https://api.ebookapi.example/account/charge/vip";
    /**
     * A bare host name. The related networkHtmlUrl below uses this same host under plain http.
     */
    public static final String ah2Host = "ah2.publisher.example";
    public static final String apiOriginUrl = "https://api.ebookapi.example";
    public static final String apiHost = "https://api.ebookapi.example";
    public static final String icloudHost = "http://cloud.ebookapi.example";
    public static final String kafkaHost = "http://log-collector.example";
    /**
     * Derived from absHost, so it follows that host if the constant is ever edited.
     */
    public static final String downloadExtHost = absHost + "/download_ext";
    public static final String websiteHost = "http://www.ebookmobile.example";
    /**
     * Composed from the log collector host plus the agent path, and evaluated once at class load.
     */
    public static final String logAgentUrl = kafkaHost + "/log-agent/log";
    public static final String instagramUrl = "https://www.instagram.com/ebookapp/";
    public static final String ucHost = "https://uc.ebookapi.example";
    public static final String networkHtmlUrl = "http://ah2.publisher.example/zyhw/network.html";
    @Deprecated
    public static final String feedbackOldUrl = absHost + "/zyhw/u/p/api.php?key=1U9&Act=feedback";
    /**
     * A mutable array built from five constants in this fixed order. Code that reorders or writes
     * to it changes the list for every reader.
     */
    public static String[] mainPageUrls = {bookKey4B4Url, bookKey1K1Url, bookKey1P1Url, channelIndexUrl, userKey1U1Url};

    /**
     * Processes the url and, for the app's own hosts, appends account, device and locale parameters
     * unless it already carries them.
     */
    public static String decorateUrl(String url) {
        // Null gives an empty string rather than null, while resolveAndDecorateUrl returns null
        // for a null input before it gets here.
        if (url == null)
            return "";
        // The url first goes through Util.processUrl. Every later check, including the marker and
        // host tests, runs on that processed result.
        String decorateUrl = Util.processUrl(url);
        // indexOf > 0 requires the marker after position 0, as it would be inside a query string.
        // Finding "&p2=" or "&p3=" counts as already decorated, which keeps the parameters from
        // being appended twice.
        if (decorateUrl.indexOf("&p2=") > 0 || decorateUrl.indexOf("&p3=") > 0)
            return decorateUrl;
        // Only hosts accepted by isOwnHost get parameters. Any other url is returned as processed,
        // with nothing added.
        if (isOwnHost(decorateUrl)) {
            if (decorateUrl.indexOf('?') >= 0)
                decorateUrl += "&" + Account.getInstance().getAuthQuery() + "&" + Device.getDeviceIdFromApp();
            else
                decorateUrl += "?" + Account.getInstance().getAuthQuery() + "&" + Device.getDeviceIdFromApp();

            // lang, countryCode, locale and sales follow in this fixed order. Each value is
            // whatever its getter returns at this moment.
            decorateUrl += "&lang=" + AccountSessionBase.getCachedToken();
            decorateUrl += "&countryCode=" + AccountSessionBase.getCachedZyeid();
            decorateUrl += "&locale=" + LanguageUtil.resolveSystemLanguage();

            decorateUrl += "&sales=" + AccountPrefs.getSalesArea();

            return decorateUrl;
        }
        return decorateUrl;
    }

    /**
     * Builds the version check url for this installed package. The result is not decorated, so
     * callers add any common parameters themselves.
     */
    public static String buildVersionUpdateUrl() {
        StringBuilder buf = new StringBuilder(versionUpdateUrl);
        String packageName = APP.getAppContext().getPackageName();
        // Both branches append "?package=", so a null package name leaves the value empty rather
        // than dropping the key. The '?' is right because versionUpdateUrl has no query.
        if (packageName != null) {
            buf.append("?package=");
            buf.append(packageName);
        } else {
            buf.append("?package=");
        }
        return buf.toString();
    }

    /**
     * Appends the session id and the url's signature; both stay empty without a token.
     */
    public static String appendZysignParams(String preUrl) {
        // Null input gives null, unlike decorateUrl, which maps null to an empty string.
        if (preUrl == null)
            return null;
        StringBuilder sb = new StringBuilder();
        // Both keys are always written with '&', so preUrl is expected to carry a query already.
        // Without a token the tail is "&zysid=&zysign=" with empty values.
        if (!Account.getInstance().hasToken()) {
            sb.append("&zysid=");
            sb.append("");
            sb.append("&zysign=");
        } else {
            // The signature covers preUrl as passed in, before zysid and zysign are appended. The
            // receiving side must therefore verify against the url minus these two trailing
            // parameters.
            String encodedZysign = Util.urlEncode(Account.getInstance().encryptPayload(preUrl));
            sb.append("&zysid=");
            sb.append(Account.getInstance().getSessionId());
            sb.append("&zysign=");
            sb.append(encodedZysign);
        }
        // The parameter tail is built first, and the original url is then inserted at the front.
        // The result is preUrl followed by "&zysid=...&zysign=...".
        sb.insert(0, preUrl);
        preUrl = sb.toString();
        return preUrl;
    }

    public static String toAppPageUrl(String url) {
        if (url == null)
            return null;
        if (url.startsWith("native://"))
            return url;
        // Any other input is taken as the query of the app page script. For example,
        // "ca=Sign.Index" becomes absOriginUrl + "zyhw/app/app.php?ca=Sign.Index".
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = absOriginUrl + "zyhw/app/app.php?" + url;
        return url;
    }

    /**
     * Resolution runs first so that relative paths get the abs host, which isOwnHost accepts, and
     * then receive the common parameters during decoration.
     */
    public static String resolveAndDecorateUrl(String url) {
        url = toAbsoluteUrl(url);
        // A null input stops here as null. Calling decorateUrl would turn it into "", so the early
        // return keeps null distinguishable.
        if (url == null)
            return null;
        url = decorateUrl(url);
        return url;
    }

    public static String toAbsoluteUrl(String url) {
        if (url == null)
            return null;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // absOriginUrl already ends with '/', so one leading slash is stripped to avoid "//".
            // For example, "/zyhw/x" becomes absOriginUrl + "zyhw/x", and "zyhw/x" gives the same
            // result.
            if (!url.startsWith("/"))
                url = absOriginUrl + url;
            else
                url = absOriginUrl + url.substring(1);
        }
        return url;
    }

    /**
     * Produces the same url-encoded signature that appendZysignParams appends, for callers that
     * place it themselves.
     */
    public static String getEncodedZysign(String input) {
        if (input == null)
            return null;
        // With no token the result is "", never null, so a null return only means a null input.
        if (!Account.getInstance().hasToken())
            return "";
        return Util.urlEncode(Account.getInstance().encryptPayload(input));
    }

    /**
     * Reads the "usr" query value. Null comes back for an empty input, an unparsable url, or a url
     * without that parameter.
     */
    public static String getUsrParam(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        String res;
        // Uri.getQueryParameter throws for non-hierarchical URIs such as "mailto:x". The catch
        // maps that case, and any other parse error, to null.
        try {
            Uri uri = Uri.parse(url);
            res = uri.getQueryParameter("usr");
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    /**
     * Whether the url points to one of the app's own servers; download and image hosts don't count.
     */
    public static boolean isOwnHost(String url) {
        if (url == null)
            return false;
        // Uri.parse yields no host for relative paths or opaque strings, so those return false at
        // the next check.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null)
            return false;
        // Address-form hosts are matched by prefix below, and only when the host is purely digits
        // and dots.
        boolean numericHost = isNumericHost(host);
        // An accepted domain matches exactly or as a subdomain, while download and image
        // subdomains are excluded. For example, "abs.ebookapi.example" is accepted, but
        // "book.d.ebookstore.example" ends with "d.ebookstore.example" and is rejected.
        return (isInDomain(host, "publisher.example") ||
                (isInDomain(host, "ebookstore.example") && !host.endsWith("d.ebookstore.example") && !host.endsWith("img.ebookstore.example")) ||
                (isInDomain(host, "ebookapi.example") && !host.endsWith("d.ebookapi.example") && !host.endsWith("img.ebookapi.example")) ||
                (isInDomain(host, "ebookmobile.example") && !host.endsWith("d.ebookmobile.example") && !host.endsWith("img.ebookmobile.example")) ||
                (numericHost && (host.startsWith("203.0.113.1") || host.startsWith("203.0.113.2") || host.startsWith("192.168.6") || host.startsWith("203.0.113.3") || host.startsWith("203.0.113.4"))) ||
                 isInDomain(host, "cloud.ebookapi.example"));
    }

    /**
     * Requires the dot before the domain, so "xebookapi.example" does not count as a subdomain of
     * "ebookapi.example".
     */
    private static boolean isInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static boolean isNumericHost(String host) {
        return host.matches("[0-9.]+");
    }


    /** The url with the app's common parameters (account, device, locale) for its own hosts. */
    public static String appendURLParam(String url) {
        return appendCommonParams(url);
    }

    /**
     * Follows decorateUrl's steps but skips Util.processUrl, so markers and host are checked on
     * the url exactly as given. Null again gives "".
     */
    public static String appendCommonParams(String url) {
        if (url == null)
            return "";
        // As in decorateUrl, a p2 or p3 marker after position 0 means the url is returned without
        // a second set of parameters.
        if (url.indexOf("&p2=") > 0 || url.indexOf("&p3=") > 0)
            return url;
        if (isOwnHost(url)) {
            // Chooses '&' when the url already has a query and '?' otherwise, so the appended auth
            // query always begins with a valid separator.
            if (url.indexOf('?') >= 0)
                url += "&" + Account.getInstance().getAuthQuery() + "&" + Device.getDeviceIdFromApp();
            else
                url += "?" + Account.getInstance().getAuthQuery() + "&" + Device.getDeviceIdFromApp();

            // Appended in the same order as in decorateUrl, so both paths give identical parameter
            // tails for the same state.
            url += "&lang=" + AccountSessionBase.getCachedToken();
            url += "&countryCode=" + AccountSessionBase.getCachedZyeid();
            url += "&locale=" + LanguageUtil.resolveSystemLanguage();

            url += "&sales=" + AccountPrefs.getSalesArea();
            return url;
        }
        return url;
    }

    /** The client's identity the signed API requests carry in their X-ZY-Client header. */
    public static String getClientInfo() {
        return buildCommonParams();
    }

    /**
     * Starts directly with the auth query and has no leading '?' or '&'. Callers that append it to
     * a url must add the separator themselves.
     */
    public static String buildCommonParams() {
        String commonParams = Account.getInstance().getAuthQuery() + "&" + Device.getDeviceIdFromApp();

        commonParams += "&lang=" + AccountSessionBase.getCachedToken();
        commonParams += "&countryCode=" + AccountSessionBase.getCachedZyeid();
        commonParams += "&locale=" + LanguageUtil.resolveSystemLanguage();
        // scheme_id appears only in this string, not in decorated urls. It takes the same
        // getCachedZyeid value written to countryCode two lines earlier.
        commonParams += "&scheme_id=" + AccountSessionBase.getCachedZyeid();
        commonParams += "&sales=" + AccountPrefs.getSalesArea();

        return commonParams;
    }
}
