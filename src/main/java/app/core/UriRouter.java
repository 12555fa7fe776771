/*
 * Turns a URI string into an in-app navigation or action. For the native scheme, openUri switches
 * on the authority and opens one of several things: an activity, a book store page chosen by a
 * numeric code, a welfare screen, the phone-bind dialog or a share action. It passes query
 * parameters such as id, name, type and label along. http and https URIs open in the online web
 * view, and unknown native authorities go to ChatStoryHelper. openBook downloads a book, first
 * fetching its details with a signed request when no name is given, and parseBookDetail reads that
 * response. The static binding flag is shared between the bindphone route and its dialog
 * callbacks.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.login.DecimalShifter;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.active.welfare.ActivityMissionDetail;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.active.welfare.fragment.PreSaleBookDetailFragment;
import com.torbedor.iReader.active.welfare.fragment.WelfareGiftFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.activity.ActivityChargeRecoder;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.download.FragmentNavigator;

import app.download.DownloadManager;

import app.net.HttpRequester;

import app.store2.RechargeLauncher;

import app.store2.ChatStoryHelper;

import app.auth.ShareHelper;

import account.login.ExperienceStatusListener;

import account.login.PhoneBindDialog;

import util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用内页面跳转路由
 */
public class UriRouter {

    public static final int    MODE_FIRST  = 1;
    public static final int    MODE_SECOND = 2;
    public static final int    MODE_THIRD  = 3;
    public static final int    MODE_FOURTH = 4;

    public static final String TYPE_DEFAULT = "0";
    public static final String TYPE_TOPIC = "1";
    public static final String TYPE_CHANNEL = "2";
    public static final String TYPE_SUBJECT = "3";

    /**
     * Set when a phone-bind dialog reports onFinish and cleared when it reports a status. While it
     * is set, the bindphone route shows nothing.
     */
    public static boolean binding = false;

    /**
     * Returns the value just stored, so the call can be used as an expression.
     */
    public static boolean setBinding(boolean binding) {
        return UriRouter.binding = binding;
    }

    /**
     * Same as the four-argument form with reserved true and no back-stack entry.
     */
    public static boolean openUri(String uri, String name) {
        return openUri(uri, name, true);
    }

    public static boolean openUri(String uri, String name, boolean reserved) {
        return openUri(uri, name, reserved, false);
    }

    /**
     * 打开Uri
     *
     * @param uri            标志Uri的字符串
     * @param isAddBackStack 是否添加到回退栈
     * @return 是否可以处理此Uri
     */
    public static boolean openUri(String uri, String name, boolean reserved, boolean isAddBackStack) {
        if (TextUtils.isEmpty(uri))
            return false;
        Uri u;
        String id;
        String topicName;
        String type;
        String label;
        try {
            // For a URI that is not hierarchical, getQueryParameter throws
            // UnsupportedOperationException, which ends in the catch below with false.
            u = Uri.parse(uri);
            // Missing parameters come back as null and are put into the bundles as null.
            id = u.getQueryParameter("id");
            u.getQueryParameter("postid");
            topicName = u.getQueryParameter("name");
            type = u.getQueryParameter("type");
            label = u.getQueryParameter("label");

            String scheme = u.getScheme();
            String authority = u.getAuthority();
            // A null authority becomes "default", which no case label names. The switch then
            // reaches its default branch instead of throwing on a null string.
            if (authority == null)
                authority = "default";
            // Schemes are compared case-sensitively, so an upper-case scheme matches neither
            // branch and the method returns false. For http and https, the whole uri, query
            // included, is opened in the online view.
            if ("native".equals(scheme)) {
                switch (authority) {
                    case "bookstore":
                        /**首页*/
                        Intent intent = new Intent(APP.getAppContext(), HomeActivity.class);
                        // This route starts from the application context, while most others use
                        // the current activity.
                        intent.putExtra("openStore", true);
                        APP.getAppContext().startActivity(intent);
                        return true;

                    case "rechargerecord":
                        /**充值记录*/
                        ActivityChargeRecoder.start(APP.getCurrActivity());
                        // Slide-in transition applied after the activity starts. The same pair is
                        // used by the other activity routes below.
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        return true;

                    case "trialread":
                        /**阅读试读页*/
                        String bookType = "" + u.getQueryParameter("bookType");
                        // Prefixing "" turns a missing bookType into the text "null", which fails
                        // parsing and leaves the value at 0. For example, bookType=3 gives 3.
                        int bookTypeValue = 0;
                        try {
                            bookTypeValue = Integer.parseInt(bookType);
                        } catch (Exception e) {
                        }
                        // bookName may be null, in which case openBook looks the book up before
                        // downloading.
                        openBook(id, u.getQueryParameter("bookName"), bookTypeValue);
                        return true;
                    case "sign":
                        /**签到*/
                        ActivitySign.start(APP.getCurrActivity());
                        return true;
                    case "list":
                        /**更多*/
                        Bundle bList = new Bundle();
                        // openFragment's first argument is the book store page code. Each route
                        // passes its own fixed code together with isAddBackStack.
                        bList.putString(MoreListFragment.SECTION_ID_KEY, id);
                        bList.putString("TITLE_NAME", topicName);
                        BookStoreFragmentManager.getInstance().openFragment(7, bList, isAddBackStack);
                        return true;

                    case "channel":
                        /**频道*/
                        Bundle bChannel = new Bundle();
                        bChannel.putString("ID", id);
                        bChannel.putString("TITLE_NAME", topicName);
                        BookStoreFragmentManager.getInstance().openFragment(
                                6, bChannel,
                                isAddBackStack
                        );
                        return true;

                    case "category":
                        /**分类*/
                        Bundle bCategory = new Bundle();
                        // This route stores the id under KEY, where channel and subject detail use
                        // ID.
                        bCategory.putString("KEY", id);
                        bCategory.putString("TITLE_NAME", topicName);
                        BookStoreFragmentManager.getInstance().openFragment(
                                3, bCategory,
                                isAddBackStack
                        );
                        return true;

                    case "commentdetail":
                        /**评论详情*/
                        String commentId = u.getQueryParameter("id");
                        String channel = u.getQueryParameter("channel");
                        String topicId= u.getQueryParameter("topic_id");
                        // Unless topic_id, id and channel are all non-empty, nothing opens, but
                        // the call still counts as handled.
                        if(TextUtils.isEmpty(topicId)||TextUtils.isEmpty(commentId)||TextUtils.isEmpty(channel))return true;
                        Bundle bComment = new Bundle();
                        bComment.putString("topicId", topicId);
                        bComment.putString("commentId", commentId);
                        bComment.putString("channel", channel);
                        BookStoreFragmentManager.getInstance().openFragment(9, bComment, isAddBackStack);
                        return true;
                    case "vip":
                        /**VIP页*/
                        JavascriptAction.openVipPage();
                        return true;
                    case "activitylist":
                        /**活动列表*/
                        Bundle bActivityList = new Bundle();
                        bActivityList.putString("TITLE_NAME", topicName);
                        BookStoreFragmentManager.getInstance().openFragment(13, bActivityList, isAddBackStack);
                        return true;
                    case "subjectdetail":
                        /**专题详情*/
                        Bundle bSubject = new Bundle();
                        bSubject.putString("ID", id);
                        bSubject.putString("TITLE_NAME", topicName);
                        BookStoreFragmentManager.getInstance().openFragment(
                                12, bSubject,
                                isAddBackStack
                        );
                        return true;
                    case "subject":
                        /**专题*/
                        Bundle bSubjectHome = new Bundle();
                        bSubjectHome.putString("LABEL", label);
                        bSubjectHome.putString("TITLE_NAME", topicName);
                        BookStoreFragmentManager.getInstance().openFragment(11, bSubjectHome, isAddBackStack);
                        return true;
                    case "comment":
                        // A missing type makes this a switch on null, which throws and ends in the
                        // catch with false. An unknown type opens nothing and still returns true.
                        switch (type) {
                            case TYPE_DEFAULT:
                                Bundle b = new Bundle();
                                b.putString("topicId", id);
                                b.putString("channel", "chatstory");
                                // Type 0 goes to the chat story plugin with page code 11. The
                                // other three types open book store page 2 and differ only in the
                                // channel they pass: none, "channel" or "subject".
                                PluginFactory.openChatStory(APP.getCurrActivity(), 11, b);
                                break;
                            case TYPE_TOPIC:
                                Bundle bTopic = new Bundle();
                                bTopic.putString("topicId", id);
                                BookStoreFragmentManager.getInstance().openFragment(2, bTopic, isAddBackStack);
                                break;

                            case TYPE_CHANNEL:
                                Bundle bc = new Bundle();
                                bc.putString("topicId", id);
                                bc.putString("channel", "channel");
                                BookStoreFragmentManager.getInstance().openFragment(2, bc, isAddBackStack);
                                break;

                            case TYPE_SUBJECT:
                                Bundle bs = new Bundle();
                                bs.putString("topicId", id);
                                bs.putString("channel", "subject");
                                BookStoreFragmentManager.getInstance().openFragment(2, bs, isAddBackStack);
                                break;

                        }
                        return true;
                    case "bookdetail":
                        /**书籍详情*/
                    {
                        // The braces keep b local to this case, so its name doesn't reach the
                        // cases below in the same switch.
                        Bundle b = new Bundle();
                        b.putString(BookDetailFragment.BOOK_ID_KEY, id);
                        b.putString("TITLE_NAME", topicName);
                        BookStoreFragmentManager.getInstance().openFragment(1, b,
                                isAddBackStack);
                    }
                    return true;
                    case "feedbackproblem":
                    /**意见反馈*/
                    {
                        Intent feedBackIntent = new Intent(APP.getCurrActivity(), ActivityFeedBack.class);
                        APP.getCurrActivity().startActivity(feedBackIntent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    return true;
                    case "recharge":
                        /**充值列表页面*/
                        RechargeLauncher.openRecharge(APP.getCurrActivity());
                        return true;
                    case "feedback":
                        /**意见反馈主列表中 我的反馈*/
                        Online.startOnlineURL(APP.getCurrActivity(), "https://abs.bookstore.example/app/app.php?ca=Feedback.MyFeedBack", false);
                        return true;
                    case "feedbackproblemdetail":
                        /**反馈详情页面*/
                        Intent feedIntent = new Intent(APP.getCurrActivity(), ActivityFeedBack.class);
                        // Same screen as feedbackproblem, with the id passed as an extra.
                        feedIntent.putExtra("id", id);
                        APP.getCurrActivity().startActivity(feedIntent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        return true;
                    // Only a user with a non-empty user name and a token gets the detail screen,
                    // otherwise nothing happens. Its result comes back under request code 28672.
                    case "account":
                        // 个人信息
                        if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasToken()) {
                            Intent intentAccountDetail = new Intent(APP.getCurrActivity(), ActivityAccountDetail.class);
                            APP.getCurrActivity().startActivityForResult(intentAccountDetail, 28672);
                            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        }
                        // This case and the bindphone, mycoupon and share cases break instead of
                        // returning, so openUri ends with false for them even after acting.
                        break;
                    case "mycoupon":
                        // 优惠券
                        APP.startActivity(new Intent(APP.getCurrActivity(), ActivityCoupon.class));
                        break;
                    // Returns true while a binding is in progress, so a repeated request doesn't
                    // open a second dialog.
                    case "bindphone":
                        // 绑定手机
                        if (binding) return true;
                        PhoneBindDialog dialog = PhoneBindDialog.create(1);
                        // The listener drives the shared flag. onFinish sets binding and shows a
                        // progress dialog. onStatusChanged clears it and hides the dialog before
                        // reporting the outcome.
                        dialog.show(APP.getCurrActivity(), new ExperienceStatusListener() {
                            @Override
                            public void onStatusChanged(boolean isRegister, int flag, String message, boolean needBindReward, boolean isInitUser) {
                                setBinding(false);
                                APP.hideProgressDialog();
                                if (isRegister) {
                                    // 注销绑定弹窗
                                    dialog.release();
                                    // Only a successful bind releases the dialog. App message 13
                                    // is sent after the success toast.
                                    APP.showToast(R.string.bind_status_success);
                                    APP.sendEmptyMessage(13);
                                } else {
                                    StringBuilder messageBuilder = new StringBuilder();
                                    messageBuilder.append(APP.getString(R.string.bind_status_fail));
                                    // The failure text is the fixed fail string, followed by the
                                    // message for the flag when ShareHelper returns a non-empty
                                    // one.
                                    String primaryMessage = ShareHelper.getLoginErrorMessage(new DecimalShifter(), flag);
                                    if (!TextUtils.isEmpty(primaryMessage))
                                        messageBuilder.append(primaryMessage);
                                    APP.showToast(messageBuilder.toString());
                                }
                            }

                            @Override
                            public void onFinish() {
                                setBinding(true);
                                APP.showProgressDialog(APP.getString(R.string.progressing));
                            }
                        });
                        break;
                    case "sharefacebook":
                        // 分享Facebook
                        Share.getInstance().shareApp2FB();
                        break;
                    case "welfaretaskdetail":
                        // 用户福利 任务详情
                        Intent intentMission = new Intent(APP.getCurrActivity(), ActivityMissionDetail.class);
                        // The id query parameter is passed as task_id.
                        intentMission.putExtra("task_id", id);
                        APP.startActivity(intentMission);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        return true;
                    // The four welfare routes differ only in the fixed index passed to
                    // ActivityUserWelfare.
                    case "newbook":
                        // 用户福利 新书活动
                        ActivityUserWelfare.start(APP.getCurrActivity(), 4);
                        return true;
                    case "welfaretask":
                        // 用户福利 任务
                        ActivityUserWelfare.start(APP.getCurrActivity(), 2);
                        return true;
                    case "welfarenewuser":
                        // 用户福利 新人
                        ActivityUserWelfare.start(APP.getCurrActivity(), 1);
                        return true;
                    case "welfaredaily":
                        // 用户福利 每日
                        ActivityUserWelfare.start(APP.getCurrActivity(), 3);
                        return true;
                    // Braces give fragment and bundle their own scope, since the next case
                    // declares the same names.
                    case "newbookdetail": {
                        // 用户福利 新书预约（个人福利）
                        PreSaleBookDetailFragment fragment = new PreSaleBookDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        // Both id and the separate bookid parameter are passed on.
                        String bookId = u.getQueryParameter("bookid");
                        bundle.putString("book_id", bookId);
                        FragmentNavigator.getInstance().openFragmentWithBundle(R.id.fragment_container, fragment, bundle);
                        return true;
                    }
                    // Both authorities fall through to the same gift page, with id and the name
                    // parameter as its arguments.
                    case "welfareoncedraw": // 一次性福利包
                    case "welfaresuccessiondraw": // 连续签到
                    {
                        WelfareGiftFragment fragment = new WelfareGiftFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WelfareGiftFragment.ARG_ID, id);
                        bundle.putString(WelfareGiftFragment.ARG_TITLE, topicName);
                        FragmentNavigator.getInstance().openFragmentWithBundle(R.id.fragment_container, fragment, bundle);
                        return true;
                    }
                    default: {
                        // Any other native authority is handed to ChatStoryHelper with the
                        // original string and name, and its answer becomes openUri's result.
                        return ChatStoryHelper.handleChatStoryUrl(uri, name);
                    }
                }
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                // 网页
                Online.startOnlineURL(APP.getCurrActivity(), uri, false);
                return true;
            }
        } catch (Throwable e) {
            // Any failure here is printed and reported as false, whether it comes from parsing, a
            // null switch value or starting a screen.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With a non-empty name, the download starts at once using the caller's type. Otherwise a
     * progress dialog is shown and the book detail is fetched. The download then uses the full
     * name and type from the response, not the caller's type.
     */
    public static void openBook(final String bookId, String name, final int type) {
        if (!StringUtil.isEmpty(name)) {
            DownloadManager.getInstance().downloadBookSimple(bookId, name, type, 0);
            return;
        }
        APP.showProgressDialog("");
        HttpRequester httpRequester = new HttpRequester((httpRequestBase, i, result) -> {
            // Event 0 is handled as a failure: a toast is shown and the dialog is hidden.
            if (i == 0) {
                APP.showToast(R.string.chapter_page_load_error);
                APP.hideProgressDialog();
                return;
            }
            // Event 5 carries the response body. A null body, or one that parseBookDetail rejects,
            // ends the same way as a failure. Other event values are not acted on here.
            if (i == 5) {
                if (result == null) {
                    APP.showToast(R.string.chapter_page_load_error);
                    APP.hideProgressDialog();
                    return;
                }
                String text = (String) result;
                BookDetailBean bookDetailBean = parseBookDetail(text);
                if (bookDetailBean == null) {
                    APP.showToast(R.string.chapter_page_load_error);
                    APP.hideProgressDialog();
                    return;
                }
                // The page index follows the book's lang before the download starts.
                // parseBookDetail has already set it from the same value.
                APP.setPageIndex(bookDetailBean.lang);
                APP.hideProgressDialog();
                DownloadManager.getInstance().downloadBookSimple(
                        bookId, bookDetailBean.mFullName, bookDetailBean.mType, 0);
            }
        });

        // The query string and the params map hold the same four values. The map adds the
        // timestamp, and the same timestamp string goes into the header, so the signature covers
        // the value the header sends.
        String api = "https://api.bookstore.example/store/book/detail?book_id=" + bookId + "&with_chapters=0&with_comments=5&need_reply=1";
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("with_chapters", "0");
        params.put("with_comments", "5");
        params.put("need_reply", "1");
        params.put("timestamp", timestamp);

        // The sign header is a hash of the params string that Util.getSortedParamStr builds, so
        // the signature doesn't depend on the map's order.
        String sign = Security.hash(Util.getSortedParamStr(params));
        Map<String, String> header = new HashMap<>();
        header.put("X-ZY-Sign", sign);
        header.put("X-ZY-Client", URL.buildCommonParams());
        header.put("X-ZY-Timestamp", timestamp);
        httpRequester.getWithHeaders(api, header);
    }

    /**
     * Returns null unless code is 0, and a missing code reads as -1. A missing body makes the
     * reads throw, which is caught and also gives null. An absent full_name or type defaults to ""
     * or 0. As a side effect, the page index is set from lang.
     */
    public static BookDetailBean parseBookDetail(String text) {
        try {
            JSONObject json = new JSONObject(text);
            int code = json.optInt("code", -1);
            if (code != 0) {
                return null;
            }
            BookDetailBean bookDetailBean = new BookDetailBean();
            JSONObject body = json.optJSONObject("body");
            bookDetailBean.mFullName = body.optString("full_name");
            bookDetailBean.mType = body.optInt("type");
            int lang = body.optInt("lang");
            bookDetailBean.lang = lang;
            APP.setPageIndex(lang);
            return bookDetailBean;
        } catch (Exception e) {
        }
        return null;
    }
}
