/*
 * Exposes native operations to pages shown in a web view: methods marked @JavascriptInterface can
 * be called from page script, and the remaining methods are Java helpers, most of them reached
 * through do_command. do_command takes a JSON string with an "Action" name and routes it, either
 * with the whole object or with its "Data" object, to helpers here or to the action groups on
 * TaskIdEncoder. Results reach the page either as return values or by loading "javascript:" URLs
 * into the bound web view. WebView invokes bridge methods on a background thread, so several
 * methods post their web-view or dialog work through a Handler instead of running it directly. The
 * one shared piece of state is the web view given to the constructor; it supplies the Context that
 * many helpers test against ActivityOnline or ActivityBase.
 */
package com.torbedor.iReader.online;

import app.bookshelf.OfficePluginInstaller;
import app.bookshelf.RatingPrompt;
import app.core.BackupManager;
import app.core.GooglePlayPayManager;
import core.GuestAccountCreator;
import app.core.UriRouter;
import app.monitor.LogUploader;
import app.monitor.MonitorConfigLoader;
import app.payment.AutoOrderManager;
import push.MsgCenterManager;
import app.stats.Compressor;
import app.stats.LanguageUtil;
import app.store.ui.ActivityPopupDialog;
import app.store2.RechargeLauncher;
import ad.schedule.AdScheduleManager;
import account.login.AuthCodeTypes;
import account.login.QrLoginHelper;
import eventbus.EventBusUtil;
import app.auth.ShareHelper;
import app.chapter.DownloadManager;
import app.backup2.DownloadInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatusWeb;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.online.ui.ActivityDictOnline;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnlineCoverViewContainer;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import java.io.FileInputStream;
import java.io.InputStream;

import jsbridge.TaskIdEncoder;
import jsbridge.JsBridgeHandler;

import webstorage.TaskManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import download.BatchDownloadListener;

import netutil.NetworkInfoUtil;

import util.AppInstallHelper;
import util.StringUtil;
import app.util.TimeUtils;

/**
 * One instance is bound to one web view. Checks made against the web view's host activity decide
 * whether layout and navigation commands have any effect.
 */
public class JavascriptAction {
    /**
     * Set once in the constructor. It is the target for script callbacks such as loginSuccess()
     * and scroll(0, 0), and its Context decides which activity-specific commands apply; the
     * methods that handle a missing view return early when it is null.
     */
    public AbsDownloadWebView webView;
    public boolean isAutoOrderEnabled = false;
    public boolean isScreenSwipeEnabled = false;

    public JavascriptAction(AbsDownloadWebView m) {
        this.webView = m;
    }

    @JavascriptInterface
    public String getNetType() {
        // A device flag of -1 short-circuits to the literal "no_network"; any other flag returns
        // the name NetworkInfoUtil reports for the current connection.
        if (Device.getDeviceFlagFromApp() == -1) {
            return "no_network";
        } else {
            return NetworkInfoUtil.getNetworkTypeName(APP.getAppContext());
        }
    }

    @JavascriptInterface
    public void switchUser(String m) {
        // Expects an object such as
        // {"result":"changeUser","Data":{"UserName":..,"Password":..,"Rgt":..,"NickName":..}}; a
        // non-object top value fails the cast and is caught like any other parse error.
        try {
            JSONTokener tokener = new JSONTokener(m);
            JSONObject jobj = (JSONObject) tokener.nextValue();
            String result = jobj.getString("result");
            // The result is compared without regard to case, and any other result value is ignored
            // without logging.
            if (result.equalsIgnoreCase("changeUser")) {
                JSONObject Data = jobj.getJSONObject("Data");
                String userName = Data.getString("UserName");
                // The value is discarded, but getString throws when the key is absent, so a
                // payload without Password switches nothing and ends in the catch.
                Data.getString("Password");
                String _Rgt = Data.getString("Rgt");
                String nick = Data.optString("NickName", null);
                // optString falls back to null, and isEmpty treats null and "" alike: without a
                // nickname the account is only switched, with one it goes through
                // loginAndResetVip.
                if (TextUtils.isEmpty(nick)) {
                    Account.getInstance().switchAccount(userName, _Rgt);
                } else {
                    Account.getInstance().loginAndResetVip(userName, _Rgt, nick, null);
                }
            }
        } catch (Exception e) {
            LOG.E("json", "switchUser error");
        }
        return;
    }

    @JavascriptInterface
    public void do_event(String content, String name) {
        BEvent.event(content, name);
    }

    /**
     * Static entry used by the QR authorization callback to tell the page, through this instance's
     * web view, that login succeeded.
     */
    public static void notifyLoginSuccess(JavascriptAction m) {
        m.callLoginSuccessScript();
    }

    private void callLoginSuccessScript() {
        // The script is posted through the current handler rather than run on the bridge thread;
        // when there is no handler or no web view, nothing is posted and the page never receives
        // loginSuccess().
        Handler currHandler = APP.getCurrHandler();
        if ((currHandler != null) && (this.webView != null)) {
            currHandler.post(new Runnable() {

                @Override
                public void run() {
                    JavascriptAction.this.webView.loadUrl("javascript:" + "loginSuccess()");
                }
            });
            return;
        }
    }

    @JavascriptInterface
    public void do_clear_cache() {
        // clearCache(true) also removes the cached files on disk, and the call is posted to the
        // application handler because it touches the web view.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                webView.clearCache(true);
            }
        });
    }

    @JavascriptInterface
    public void do_clear_history() {
    }

    @JavascriptInterface
    public void do_top() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                // Runs the page's own scroll(0, 0), which moves the document back to its top-left
                // corner.
                webView.loadUrl("javascript:" + "scroll(0, 0)");
            }
        });
    }

    @JavascriptInterface
    public String do_sign(String m) {
        // Both signing helpers pass the page's string straight to URL and return its result
        // unchanged, so the page never sees how the signature is built.
        return URL.appendZysignParams(m);
    }

    @JavascriptInterface
    public String get_sign(String m) {
        return URL.getEncodedZysign(m);
    }

    @JavascriptInterface
    public void do_command(String m) {
        LOG.E("dalongTest", "---------------------------do_command--------------------------");
        // Commands that open screens need an activity: the web view's own context is preferred,
        // and the current activity is used when the view is missing or not hosted directly in an
        // Activity.
        Activity activity;
        if (webView != null && webView.getContext() instanceof Activity) {
            activity = (Activity) webView.getContext();
        } else {
            activity = APP.getCurrActivity();
        }
        // When the activity is embedded as a child of another activity, the parent is used
        // instead, so the later launches run from the top-level activity.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        try {
            // The payload must be a JSON object with an "Action" key; a missing key or a
            // non-object value throws and is only logged in the catch at the end.
            JSONTokener tokener = new JSONTokener(m);
            JSONObject jobj = (JSONObject) tokener.nextValue();
            String ActionName = jobj.getString("Action");
            LOG.I("js", "actionName:" + ActionName);

            // This first group works on the whole object and returns before "Data" is read, so
            // these actions need no Data key.
            if (ActionName.equalsIgnoreCase("downloadSource")) {
                do_downAndInstallApk(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("backup")) {
                do_backup(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("restore")) {
                do_restore(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("lbsShowBook")) {
                return;
            } else if (ActionName.equalsIgnoreCase("setToken")) {
                TaskIdEncoder.accountAction.updateAccount(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("setisEnableThreeScreen")) {
                // Both handlers read the same "isenable" flag; guestureLayoutScreen also clears
                // the left and right scroll switches on APP whatever the flag says.
                threeScreen(jobj);
                guestureLayoutScreen(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("setEnableGesture")) {
                setEnableGesture(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("OpenGameCenter2Url")) {
                TaskIdEncoder.appAction.openGameCenter(APP.getCurrActivity(), jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("OpenFullScreenWeb")) {
                TaskIdEncoder.appAction.openFullScreenWeb(APP.getCurrActivity(), jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("addOnlineShopProductsCount")) {
                addShopProductsCount(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("minusOnlineShopProductsCount")) {
                minusShopProductsCount(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("setOnlineShopProductsCount")) {
                setShopProductsCount(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("setOnlineUrlLoadType")) {
                setOnlineUrlLoadConfig(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("setOnlineTitlebarIconVisiable")) {
                setTitlebarIconVisible(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("addOnlineTagOnCurrentPage")) {
                addOnlineTag(jobj);
                return;
            } else if (ActionName.equalsIgnoreCase("doOnlineCommandForTag")) {
                doOnlineCommand(jobj);
                return;
            } else if (ActionName.equals("doGoToBookShelf")) {
                // Sent through LocalBroadcastManager, so only receivers registered with that
                // manager inside this process receive it.
                LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(new Intent("com.torbedor.iReader.ui.go_to_bookshelf"));
                return;
            } else if (ActionName.equalsIgnoreCase("vipPage")) {
                openVipPage();
                return;
            }

            // Every remaining action except ReOrder needs a "Data" object: getJSONObject throws
            // when it is missing or is not an object, and the command is dropped. Example:
            // {"Action":"download","Data":{...}} ends in bookAction.download(data, false, false),
            // while an unknown action name reaches none of the branches and does nothing.
            JSONObject jobjData = ActionName.equalsIgnoreCase("ReOrder") ? null : jobj.getJSONObject("Data");
            if (ActionName.equalsIgnoreCase("toCartoonChapter")) {
                TaskIdEncoder.bookAction.toCartoonChapter(jobjData);
            } else if (ActionName.equalsIgnoreCase("toCartoonChapterDownload")) {
                TaskIdEncoder.bookAction.toCartoonChapterDownload(jobjData);
            } else if (ActionName.equalsIgnoreCase("sendBook")) {
                TaskIdEncoder.bookAction.sendBook(jobjData);
            } else if (ActionName.equalsIgnoreCase("download")) {
                TaskIdEncoder.bookAction.download(jobjData, false, false);
            } else if (ActionName.equalsIgnoreCase("batchDownload")) {
                TaskIdEncoder.bookAction.batchDownload(jobjData);
            } else if (ActionName.equalsIgnoreCase("onlineReader")) {
                TaskIdEncoder.bookAction.onlineReader(jobjData);
            } else if (ActionName.equalsIgnoreCase("readNow")) {
                TaskIdEncoder.bookAction.readNow(jobjData);
            } else if (ActionName.equalsIgnoreCase("recharge")) {
                TaskIdEncoder.feeAction.recharge(jobjData);
            } else if (ActionName.equalsIgnoreCase("order")) {
                TaskIdEncoder.feeAction.order(jobjData);
            } else if (ActionName.equalsIgnoreCase("bindPhoneNum")) {
                TaskIdEncoder.accountAction.bindPhone(jobjData);
            } else if (ActionName.equalsIgnoreCase("autoRegister")) {
                TaskIdEncoder.accountAction.autoRegister(jobjData);
            } else if (ActionName.equalsIgnoreCase("chapPackDownload")) {
                TaskIdEncoder.bookAction.chapPackDownload(jobjData);
            } else if (ActionName.equalsIgnoreCase("addSoft")
                    || ActionName.equalsIgnoreCase("UseApp")) {
                // addSoft, UseApp, launchTing and Pay look up the current activity afresh, while
                // Client, Author, modifyPassword, bindPhone and photo use the activity resolved at
                // the top of this method.
                TaskIdEncoder.appAction.handleSoftAction(APP.getCurrActivity(), webView, ActionName, jobjData);
            } else if (ActionName.equalsIgnoreCase("Client")) {
                TaskIdEncoder.handleClient(activity, webView, jobjData);
            } else if (ActionName.equalsIgnoreCase("bdGeofence")) {

            } else if (ActionName.equalsIgnoreCase("Author")) {
                TaskIdEncoder.accountAction.authorize(activity, jobjData);
            } else if (ActionName.equalsIgnoreCase("modifyPassword")) {
                TaskIdEncoder.accountAction.changePassword(activity, jobjData);
            } else if (ActionName.equalsIgnoreCase("bindPhone")) {
                TaskIdEncoder.accountAction.startBindPhone(activity, jobjData);
            } else if (ActionName.equalsIgnoreCase("ClearSdkOauth")) {
                TaskIdEncoder.accountAction.loginPlatform(jobjData);
            } else if (ActionName.equalsIgnoreCase("ReOrder")) {
                // ReOrder reads Data as a plain string; only its presence matters, because
                // orderCurrentBook is called without it.
                String id = jobj.optString("Data", null);
                // The page asks for the pending order to be made again.
                if (!TextUtils.isEmpty(id)) {
                    AutoOrderManager.getInstance().orderCurrentBook();
                }
            } else if (ActionName.equalsIgnoreCase("photo")) {
                TaskIdEncoder.accountAction.uploadFile(activity, jobjData);
            } else if (ActionName.equalsIgnoreCase("share")) {
                Share.getInstance().shareWeb(activity, jobjData, new ShareStatusWeb(webView));
            } else if (ActionName.equalsIgnoreCase("weiboshare")
                    || ActionName.equalsIgnoreCase("weixinshare")) {
                // The older share actions get the whole command object, Action name included, not
                // the Data object.
                Share.getInstance().parserOldShare(ActionName, jobj);
            } else if (ActionName.equalsIgnoreCase("QRAuthorize")) {
                authorizeByQRCode(jobjData);
            } else if (ActionName.equalsIgnoreCase("launchTing")) {
                JsBridgeHandler.goListening(APP.getCurrActivity(), webView, jobjData);
            } else if (ActionName.equalsIgnoreCase("Pay")) {
                // A missing Url falls back to "", so the fee page still opens. It is started with
                // request code 4100, the same value closeCurrActivity sets as its result code, and
                // the slide-in animation is applied after the start call.
                String mURL = jobjData.optString("Url", "");
                Activity mActivity = APP.getCurrActivity();
                Intent netPayIntent = new Intent(mActivity, ActivityReFee.class);
                netPayIntent.putExtra("url", mURL);
                mActivity.startActivityForResult(netPayIntent, 4100);
                Util.overridePendingTransition(mActivity, R.anim.slide_in_bottom_500, 0);
            } else if (ActionName.equalsIgnoreCase("setPullToRefresh")) {
                setPullToRefreshIsEnable(jobjData);
            } else if (ActionName.equalsIgnoreCase("addBookShelf")) {
                // The Data object is serialized back to a JSON string before it is handed over.
                OfficePluginInstaller.addBookShelf(jobjData.toString());
            } else if (ActionName.equalsIgnoreCase("nativebookstore")) {
                handleNativeBookstoreAction(jobjData);
            }
        } catch (Exception e) {
            // Failures from parsing and from every handler end here, so the page gets no error
            // back.
            LOG.E("js", "do_command error");
        }

        return;
    }

    @JavascriptInterface
    @Deprecated
    public void natvieGoogleCharge() {
        // Kept only as an alias; it does exactly what goNativeChargeList does.
        goNativeChargeList();
    }

    @JavascriptInterface
    public void goNativeChargeList() {
        // Nothing happens without a current activity. When billing is ready, the recharge screen
        // is opened from the web view's context with the "toGooglePay" source; otherwise the user
        // sees a toast.
        if (APP.getCurrActivity() != null) {
            if (GooglePlayPayManager.getInstance().isBillingReady()) {
                RechargeLauncher.openRecharge(webView.getContext(), "toGooglePay");
            } else {
                APP.showToast(R.string.recharge_no_gp_service_tip);
            }
        }
    }

    @JavascriptInterface
    public void onRechargeSuccess() {
        EventBusUtil.postSubsSuccEvent();
    }

    @JavascriptInterface
    public boolean isAppInstalled(String pkgName) {
        return AppInstallHelper.isInstalled(APP.getAppContext(), pkgName);
    }

    @JavascriptInterface
    public boolean openApp(String pkgName) {
        // Returns true whenever AppInstallHelper.openApp returns without throwing, and false only
        // when it throws.
        try {
            AppInstallHelper.openApp(APP.getAppContext(), pkgName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public void switchAppDownload(String styleid, String fromStyle) {
        TaskIdEncoder.appAction.switchAppDownload(APP.getCurrActivity(), styleid, fromStyle);
    }

    @JavascriptInterface
    public void do_alert(String m) {
        APP.showToast(m);
    }

    @JavascriptInterface
    public void do_backup(JSONObject jsonObject) throws JSONException {
        // getString makes Url mandatory and throws JSONException when it is missing, which
        // do_command catches; an empty Url is ignored.
        String url = jsonObject.getString("Url");
        if (!TextUtils.isEmpty(url)) {
            BackupManager.getInstance().backup(url);
        }
    }

    @JavascriptInterface
    public void do_restore(JSONObject jsonObject) throws JSONException {
        // Same Url rules as do_backup, but it starts a restore instead.
        String url = jsonObject.getString("Url");
        if (!TextUtils.isEmpty(url)) {
            BackupManager.getInstance().restore(url);
        }
    }

    @JavascriptInterface
    public String getUserInfor() {
        // The auth query is only handed to pages whose current pageUrl passes URL.isOwnHost; any
        // other page, or a missing web view, gets "".
        if (webView == null || !URL.isOwnHost(webView.pageUrl)) {
            return "";
        }
        return Account.getInstance().getAuthQuery();
    }

    @JavascriptInterface
    public void init() {
        // The device id is placed between single quotes inside a getParam call, and the script
        // text travels as the object of a message with what 100 through APP.sendObjectMessage, not
        // as a direct return value.
        String id = Device.getDeviceIdFromApp();
        APP.sendObjectMessage(100, "javascript:" + "getParam('" + id + "')");
    }

    @JavascriptInterface
    public String getParam2() {
        // Returns the same device id synchronously, for pages that read it as a return value
        // instead of waiting for the getParam callback.
        return Device.getDeviceIdFromApp();
    }

    @JavascriptInterface
    public String get_sid(String m) {
        // Uses the same host gate as getUserInfor, so pages from other hosts receive "" instead of
        // the session id.
        if (webView == null || !URL.isOwnHost(webView.pageUrl)) {
            return "";
        }
        String sid = Account.getInstance().getSessionId();
        return sid;
    }

    @JavascriptInterface
    public String GetData(String key) {
        // A key that was never set yields "", the default passed to TaskManager.
        return TaskManager.getInstance().getData(key, "");
    }

    @JavascriptInterface
    public boolean SetData(String key, String value) {
        return TaskManager.getInstance().setData(key, value);
    }

    @JavascriptInterface
    public void ClearData() {
        TaskManager.getInstance().clearData();
    }

    @JavascriptInterface
    public void setMMAppKey(String key) {
    }

    @JavascriptInterface
    public void clearMMAppKey() {
    }

    @JavascriptInterface
    public void loadFbAdByIdKey(String id, boolean indiaChannel) {
    }

    @JavascriptInterface
    public void loadFbFullAd() {
        // Records the "ad_gp"/"task" event first, then posts a TYPE_TASK message to the current
        // handler for the ad scheduler to act on.
        BEvent.gaEvent("ad_gp", "task", null, null);
        AdScheduleManager.postMessage(APP.getCurrHandler(), AdScheduleManager.TYPE_TASK);
    }

    @JavascriptInterface
    public void clearMsg(String key) {
    }

    @JavascriptInterface
    public void showAdLinePay() {
        // The web view's context is preferred and the application context is the fallback. With no
        // handler, nothing is stored or shown, so a later call the same day can still show the
        // dialog.
        Context context = null;
        Handler handler = APP.getCurrHandler();

        if (webView != null) {
            context = webView.getContext();
        }

        if (context == null) {
            context = APP.getAppContext();
        }

        if ((context != null) && (handler != null)) {
            String date = String.valueOf(TimeUtils.getToday());
            String lastShowDate = SPHelper.getInstance().getString(
                    "key_last_show_ad_line_pay", "");

            // This allows at most one dialog per day. The stored value is compared with today's
            // value as strings: when they differ, today's value is saved before the dialog is
            // posted, so a second call on the same day finds them equal and returns.
            if (!date.equals(lastShowDate)) {
                SPHelper.getInstance().setString("key_last_show_ad_line_pay", date);

                final Context ctx = context;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        new ActivityPopupDialog(ctx).show();
                    }
                });
            }
        }
        return;
    }

    /**
     * Handles a navigation request from the page.
     * @param jsonString
     */
    @JavascriptInterface
    public void goOnline(String jsonString) {
        // WindowType picks the navigation: 1 loads ActionURL in this web view, 2 opens it as a new
        // online page, 3 closes the current page and opens it, 4 only closes the current page, and
        // 5 closes and opens it at ActionIndex. Missing types default to 0, and 0 or any other
        // unlisted value does nothing. Example: {"WindowType":2,"Data":{"ActionURL":"u"}} starts
        // an online page for "u".
        Activity curractivity;
        try {
            JSONObject json = new JSONObject(jsonString);
            int windowType = json.optInt("WindowType", 0);
            boolean isShowInNavigation = json.optBoolean("GoBack", true);
            // An absent Data object leaves ActionUrl as "", which makes types 1, 2, 3 and 5 return
            // without acting; type 4 does not check the URL.
            JSONObject data = json.optJSONObject("Data");
            String ActionUrl = "";
            if (data == null) {
                ActionUrl = "";
            } else {
                ActionUrl = data.optString("ActionURL", "");
            }

            if(windowType == 1) {
                if (TextUtils.isEmpty(ActionUrl)) {
                    return;
                }
                final String loadUrl = ActionUrl;
                // The load is posted to the application handler because web view calls cannot be
                // made from the bridge thread.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl(loadUrl);
                    }
                });
            } else if(windowType == 2) {
                if (TextUtils.isEmpty(ActionUrl)) {
                    return;
                }
                ActionUrl = data.optString("ActionURL", "");
                Online.startOnlineURL(APP.getCurrActivity(), ActionUrl,false);
            } else if(windowType == 3) {
                //close webpage and add a new window
                if(TextUtils.isEmpty(ActionUrl)) {
                    return;
                }
                APP.getCurrActivity().finish();
                // The activity passed to startOnlineURL is looked up again after finish() instead
                // of reusing the one just finished.
                Online.startOnlineURL(APP.getCurrActivity(), ActionUrl,false);
            } else if(windowType == 4) {
                curractivity = APP.getCurrActivity();
                curractivity.finish();
            } else if(windowType == 5) {
                if (TextUtils.isEmpty(ActionUrl)) {
                    return;
                }
                // ActionIndex defaults to 0 when absent and is passed to the four-argument
                // startOnlineURL together with an empty last argument.
                int ActionIndex = data.optInt("ActionIndex", 0);
                curractivity = APP.getCurrActivity();
                curractivity.finish();
                Online.startOnlineURL(APP.getCurrActivity(), ActionUrl, ActionIndex, "");
            }
        } catch (Exception e) {
            LOG.E("js", "goOnline error");
        }
    }

    @JavascriptInterface
    public int getDownloadBookStatus(String bookId) {
        LOG.E("LOG", "GetDownloadBookStatus:" + bookId);
        // The download entry is keyed by the books directory with the book id appended, so the id
        // has to match the name the download was stored under.
        String filePath = PATH.getBooksDir() + bookId;
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(filePath);
        if(info != null) {
            return info.status;
        }
        // -1 means DownloadManager has no entry for that path; any other value is the stored
        // status as it is.
        return -1;
    }

    @JavascriptInterface
    public void notifyDownloadBookStatus() {
        LOG.I("LOG", "------------notifyDownloadBookStatus------------");
        // Called on the bridge thread directly; the web view's notifyDownloadStatus receives true.
        webView.notifyDownloadStatus(true);
    }

    @JavascriptInterface
    public void do_downAndInstallApk(JSONObject downJson) {
        APP.getCurrHandler().post(new Runnable() {

            @Override
            public void run() {
            }
        }
        );
    }

    @JavascriptInterface
    public boolean closeFeePage() {
        // Returns true only when the current activity is a fee page (ActivityFee or ActivityReFee)
        // and finish() was called on it; anything else, including a thrown exception, returns
        // false.
        try {
            if ((APP.getCurrActivity() instanceof ActivityFee)
                    || (APP.getCurrActivity() instanceof ActivityReFee)) {
                APP.getCurrActivity().finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @JavascriptInterface
    public void closeOrder(String url, boolean isChapter) {
        // Acts only while ActivityFee is in front: it sends empty message 603, then opens a
        // non-blank url as an online page from whatever activity is current after that.
        if (APP.getCurrActivity() != null) {
            if (APP.getCurrActivity() instanceof ActivityFee) {
                APP.sendEmptyMessage(603);
                if (!StringUtil.isBlank(url)) {
                    Online.startOnlineURL(APP.getCurrActivity(), url, false);
                }
            }
        }
        return;
    }


    @JavascriptInterface
    public boolean downAppFormGp(String url) {
        try {
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            i.setData(Uri.parse("market://details?id=" + url));
            i.setPackage("com.android.vending");
            APP.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent i = new Intent();
                i.setAction("android.intent.action.VIEW");
                i.setData(Uri.parse("market://details?id=" + url));
                APP.startActivity(i);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Open url app
     * @param url
     */
    @JavascriptInterface
    public void openURL(String url) {
        APP.openUrl(url);
    }

    @JavascriptInterface
    public void msgCenterOpened() {
        // Opening the message center sets the unread count to 0.
        MsgCenterManager.getInstance().setUnreadCount(0);
    }

    @JavascriptInterface
    public boolean saveDataFile(String source) {
        try {
            // Encoding and compression run on the calling thread, and only the file write moves to
            // a new thread. A null source throws here and the method returns false.
            final byte[] buffer = source.getBytes("UTF-8");
            final byte[] zip = Compressor.compress(buffer);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Every call targets the same web_second_data path in the backup directory.
                    String file = PATH.getBackupDir() + "web_second_data";

                    FILE.writeFile(zip, file);
                }
            }).start();
            // True is returned as soon as the writer thread starts, before the file write has
            // finished, so it does not confirm the data reached disk.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @JavascriptInterface
    public void openAdPage(String url) {
        Activity a = APP.getCurrActivity();
        // The toast showing the URL appears even when there is no current activity and nothing is
        // opened.
        APP.showToast("open url:" + url);

        if (a != null) {
            Intent intent = new Intent(a, ActivityDictOnline.class);
            intent.putExtra("url", url);
            a.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void uploadTaskList(String m) {
        TaskMgr.getInstance().startUpload();
    }

    @JavascriptInterface
    public String getClipboardText() {
        try {
            // Above HONEYCOMB the android.content clipboard service is used, otherwise the older
            // android.text one. An empty clipboard makes getText return null, and the resulting
            // exception is caught, so the page gets "".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) APP
                        .getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                return clipboard.getText().toString();
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) APP
                        .getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                return clipboard.getText().toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

    @JavascriptInterface
    public void setClipboardText(String text) {
        try {
            // Same version split as getClipboardText; any failure is ignored and the page gets no
            // result.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) APP
                        .getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(text);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) APP
                        .getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(text);
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void modal_dialog_close(String eventJson) {
        // modal_dialog reports with event code 1. A close payload without a "type" field is
        // reported as code 2 with the raw JSON; with a type, only bksfWindow and
        // bkrdMagazineWindow are routed, compared without case, and any other type is ignored.
        // Invalid JSON is only printed.
        if (!TextUtils.isEmpty(eventJson)) {
            /*
             * check whether have type field, type can be
             * "bksfWindow for batch download ", "bkrdMagazineWindow for
             * magazine subscribe"
             */
            try {
                JSONObject json = new JSONObject(eventJson);
                if (!json.has("type")) {
                    BatchDownloadListener.getInstance().onModalEvent(2, eventJson);
                } else {
                    String eventType = json.optString("type", "");
                    // batch download
                    if ("bksfWindow".equalsIgnoreCase(eventType)) {
                        BatchDownloadListener.getInstance().onBatchDownloadClose(eventJson);
                    } else if ("bkrdMagazineWindow".equalsIgnoreCase(eventType)) {// subscribe
                        BatchDownloadListener.getInstance().onMagazineSubscribeClose(eventJson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void modal_dialog(String eventJson) {
        BatchDownloadListener.getInstance().onModalEvent(1, eventJson);
    }

    @JavascriptInterface
    public void openUpdateReminder(String url, int state) {
        // The URL and state are packed into a message with what 173, obj set to the URL and arg1
        // set to the state, and sent through APP.sendMessage; the receiver of that code acts on
        // it.
        Message msg = new Message();
        msg.what = 173;
        msg.obj = url;
        msg.arg1 = state;
        APP.sendMessage(msg);
    }

    @JavascriptInterface
    public String platform() {
        // Any failure leaves the object with the keys put so far, so the page receives at least
        // "{}".
        JSONObject json = new JSONObject();
        try {
            // wechat
            json.put("WxAppId", ShareHelper.getPlatformAppId(APP.getAppContext(), "weixin"));
            // sina
            json.put("SinaAppId", ShareHelper.getPlatformAppId(APP.getAppContext(), "weibo"));
        } catch (Exception e) {
        }
        return json.toString();
    }

    @JavascriptInterface
    public String getInmobiId() {
        // The raw advertising id, the encoded device id and the system language are put under
        // gpid, o1 and language; a JSONException is printed and the keys added before it are still
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put("gpid", DeviceInfor.getAaidRaw()); // google play id
            json.put("o1", DeviceInfor.getEncodedDeviceId()); // o1
            json.put("language", LanguageUtil.resolveSystemLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @JavascriptInterface
    public void closeCurrActivity(String callBackMethod, String callBackExtra) {
        Activity activity = APP.getCurrActivity();
        if (activity != null) {
            // Result code 4100 with CallBackMethod and CallBackExtra extras reaches the activity
            // that started this one for a result, for example the caller of the Pay command,
            // before the current activity finishes.
            Intent intent = new Intent();
            intent.putExtra("CallBackMethod", callBackMethod);
            intent.putExtra("CallBackExtra", callBackExtra);
            activity.setResult(4100, intent);
            activity.finish();
        }
    }

    @JavascriptInterface
    public void closeCurrOnlineActivity() {
        Activity activity = APP.getCurrActivity();
        // Only an ActivityOnline in front is finished; any other current activity is left open.
        if (activity instanceof ActivityOnline) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void deleteAllHistory() {
        GuestAccountCreator.getInstance().deleteAllHistory();
    }

    @JavascriptInterface
    public void addHistory(String content, int tag) {
        GuestAccountCreator.getInstance().addHistory(content, tag);
    }

    @JavascriptInterface
    public void deleteHistory(int id) {
        GuestAccountCreator.getInstance().deleteHistory(id);
    }

    @JavascriptInterface
    public String getAutoOrderBooksList(int from, int count) {
        // from and count are passed through unchanged for paging; the returned string comes
        // straight from AutoOrderManager.
        return AutoOrderManager.getAutoOrderBookIds(from, count);
    }

    @JavascriptInterface
    public String getHistoryList(int from, int count) {
        return GuestAccountCreator.getInstance().getHistoryList(from, count);
    }

    @JavascriptInterface
    public void cancelAutoOrder(int id) {
        // Turns auto-ordering off for a single id by passing false; cancelAllAutoOrder resets all
        // of them instead.
        AutoOrderManager.updateAutoOrder(id, false);
    }

    @JavascriptInterface
    public void cancelAllAutoOrder() {
        AutoOrderManager.resetAutoOrder();
    }

    @JavascriptInterface
    public void autoShowStar() {
        // The flag defaults to true, so a rating is attempted until something stores false under
        // that key; checkInShowStar uses its own key and source.
        if (SPHelper.getInstance().getBoolean(
                "RatinggGetTicket", true)) {
            RatingPrompt
                    .tryShowRating(RatingPrompt.RatingSource.GET_TICKET);
        }
    }

    @JavascriptInterface
    public void checkInShowStar() {
        if (SPHelper.getInstance().getBoolean(
                "RatingCheckIn", true)) {
            RatingPrompt.tryShowRating(RatingPrompt.RatingSource.CHECK_IN);
        }
    }

    private void addOnlineTag(JSONObject json) {
        if (webView == null) {
            return;
        }
        Context context = webView.getContext();
        if (context instanceof ActivityOnline) {
            final String value = json.optString("Value");
            if (TextUtils.isEmpty(value)) {
                return;
            }
            if (webView instanceof CustomWebView) {
            }
        }
    }

    /**
     * doAction
     * @param json
     */
    private void doOnlineCommand(JSONObject json) {
        // Command defaults to -1 and Tag to "" when absent; both go to ActivityOnline.onNavigate
        // only when the web view is hosted in an ActivityOnline.
        if (webView == null) {
            return;
        }

        Context context = webView.getContext();
        if (context instanceof ActivityOnline) {
            int Command = json.optInt("Command", -1);
            String Tag = json.optString("Tag");
            ((ActivityOnline) context).onNavigate(Command, Tag);
        }
    }

    public void threeScreen(JSONObject m) {
        // A missing isenable counts as false and disables. The flag is set on
        // OnlineCoverViewContainer and, when both the value from registerFeeReceivers() and its
        // view pager exist, on that pager too.
        boolean isenable = m.optBoolean("isenable", false);
        Context context = webView.getContext();
        if (context instanceof ActivityOnline) {
            com.torbedor.iReader.online.ui.OnlineCoverViewContainer.setIsEnable(isenable);
            ActivityOnline mActivityOnline = (ActivityOnline) context;

            if (mActivityOnline.registerFeeReceivers() != null) {
                if (mActivityOnline.registerFeeReceivers().getViewPager() != null) {
                    mActivityOnline.registerFeeReceivers().getViewPager().setEnable(isenable);
                }
            }
        }
    }

    @JavascriptInterface
    public void guestureLayoutScreen(JSONObject m) {
        // Reads isenable with a false default, so a missing key disables the cover container.
        boolean isenable = m.optBoolean("isenable", false);
        // 单独重新设置一下
        APP.setEnableScrollToLeft(false);
        // Both scroll directions on APP are turned off on every call, whatever the flag; only the
        // cover container follows isenable.
        APP.setEnableScrollToRight(false);
        Context context = webView.getContext();
        if (context instanceof ActivityOnline) {
            com.torbedor.iReader.online.ui.OnlineCoverViewContainer.setIsEnable(isenable);
        }
    }

    @JavascriptInterface
    public void setEnableGesture(JSONObject m) {
        // A missing isenable counts as false. An ActivityOnline is also an ActivityBase when it
        // extends it, in which case both checks below apply.
        boolean isEnable = m.optBoolean("isenable", false);
        Context context = webView.getContext();
        if (context instanceof ActivityBase) {
            ((ActivityBase) context).setGuestureEnable(isEnable);
        }
        if(context instanceof ActivityOnline){
            com.torbedor.iReader.online.ui.OnlineCoverViewContainer.setIsEnable(isEnable);
        }
    }

    /**
     * Sets the url load type and the back button action of the web view.
     *
     * @param m
     */
    private void setOnlineUrlLoadConfig(JSONObject m) {
        // Type and BackButtonAction are applied independently and -1 means leave unchanged, so
        // {"Type":2} changes only the load type. Nothing applies unless the host is an
        // ActivityOnline and the view is a CustomWebView.
        if (webView == null) {
            return;
        }
        Context context = webView.getContext();
        if (context instanceof ActivityOnline) {
            int type = m.optInt("Type", -1);
            int back = m.optInt("BackButtonAction", -1);
            if (type != -1 && webView instanceof CustomWebView) {
                ((CustomWebView) webView).setUrlLoadType(type);
            }
            if (back != -1 && webView instanceof CustomWebView) {
                ((CustomWebView) webView).setUrlBackButtonAction(back);
            }
        }
    }

    /**
     * Sets the visibility of a title bar icon.
     *
     * @param m
     */
    private void setTitlebarIconVisible(JSONObject m) {
        try {
            if (webView == null) {
                return;
            }
            Context context = webView.getContext();
            if (context instanceof ActivityOnline) {
                // Both IconId and Visiable must be present, since -1 means absent; the pair goes
                // with the web view to ActivityOnline.onDownloadProgress, and any exception is
                // swallowed.
                int id = m.optInt("IconId", -1);
                int visibility = m.optInt("Visiable", -1);
                if (id != -1 && visibility != -1) {
                    ((ActivityOnline) context).onDownloadProgress(webView, id, visibility);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds to the stored shop products count.
     *
     * @param m
     */
    private void addShopProductsCount(JSONObject m) {
        // Value defaults to 1 and is added to the stored count, which defaults to 0. Example: a
        // stored 3 becomes 4 with no Value and 5 with Value 2.
        int count = 1;
        count = m.optInt("Value", count);
        int old = SPHelperTemp.getInstance().getInt(
                "online_shop_products_count", 0);
        SPHelperTemp.getInstance().setInt("online_shop_products_count",
                old + count);
        reserved();
    }

    /**
     * Subtracts from the stored shop products count.
     *
     * @param m
     */
    private void minusShopProductsCount(JSONObject m) {
        int count = 1;
        // Value defaults to 1. The result is not clamped: a stored 3 minus a Value of 5 stores -2.
        count = m.optInt("Value", count);
        int old = SPHelperTemp.getInstance().getInt(
                "online_shop_products_count", 0);
        SPHelperTemp.getInstance().setInt("online_shop_products_count",
                old - count);
        reserved();
    }

    /**
     * Sets the stored shop products count.
     *
     * @param m
     */
    private void setShopProductsCount(JSONObject m) {
        // -1 is the sentinel for a missing Value, so a Value of -1 can never be stored through
        // this command.
        int count = -1;
        count = m.optInt("Value", count);
        if (count != -1) {
            SPHelperTemp.getInstance().setInt(
                    "online_shop_products_count", count);
            reserved();
        }
    }

    private void reserved() {
    }

    public static void openVipPage() {
    }

    /**
     * Handles the QR code authorization command sent from the page.
     *
     * @param json
     */
    private void authorizeByQRCode(JSONObject json) {
        // Without a token the QR flow does not start; a dialog offers login instead and the method
        // returns.
        if (!Account.getInstance().hasToken()) {
            APP.showDialogWithTitle(APP.getString(R.string.tanks_tip),
                    APP.getString(R.string.login_QR_token_null),
                    new ListenerDialogEvent() {

                        @Override
                        public void onEvent(int what, Object msg, Object extra,
                                            int position) {
                            // Event what 2 is ignored; for other events msg is read as a Boolean,
                            // and only a positive answer opens LoginActivity marked as launched by
                            // QR code, for request code 28672 with the panel animations.
                            if (2 == what) {
                                return;
                            }
                            boolean postive = (Boolean) msg;
                            if (postive) {
                                Intent intent = new Intent(APP
                                        .getCurrActivity(),
                                        LoginActivity.class);
                                intent.putExtra("LauncherBy",
                                        LauncherByType.QRCode);
                                APP.getCurrActivity().startActivityForResult(
                                        intent,
                                        28672);

                                Util.overridePendingTransition(APP.getCurrActivity(),
                                        R.anim.options_panel_enter, R.anim.options_panel_out);
                            }
                        }
                    }, null);
            return;
        }
        // The helper is built from the key/value pairs of the command's Data object. Callback type
        // 1 shows the success toast and calls loginSuccess() in the page, types 2 and 3 show the
        // network error toast, and any other type is ignored.
        QrLoginHelper qrquth = new QrLoginHelper(QrLoginHelper.parseKeyValues(json));
        qrquth.start(new AuthCodeTypes() {
            @Override
            public void onTypeChanged(int type) {
                switch (type) {
                    case 1:
                        APP.showToast(R.string.login_QR_success);
                        JavascriptAction.notifyLoginSuccess(JavascriptAction.this);
                        break;
                    case 2:
                    case 3:
                        APP.showToast(R.string.network_general_error);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadMonitorLog(String m) {
        // Loading and uploading run on a thread named Thread_MonitorUpload so the bridge call
        // returns at once; every failure inside is swallowed.
        Thread uploadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    MonitorConfigLoader monitorLoader = new MonitorConfigLoader();
                    InputStream ins = null;
                    final String debugPath = "/sdcard/monitor.conf";
                    // A monitor.conf file on external storage takes precedence over the config
                    // bundled as an asset.
                    if (FILE.isExist(debugPath)) {
                        ins = new FileInputStream(debugPath);
                    } else {
                        ins = APP.getAppContext().getAssets()
                                .open("inner_monitor_config.txt");
                    }
                    String tre = Util.readString(ins);
                    // The user name is placed into a one-field JSON object under user_id and
                    // passed to the uploader after the config has been loaded.
                    final String userInfoJson = "{\"user_id\":\""
                            + Account.getInstance().getUserName() + "\"}";
                    monitorLoader.load(tre);
                    new LogUploader().upload(userInfoJson);
                } catch (Exception e) {
                }
            }
        });
        uploadThread.setName("Thread_MonitorUpload");
        uploadThread.start();
    }

    public void setPullToRefreshIsEnable(JSONObject json) {
        if (webView == null) {
            return;
        }

        if (json == null) {
            return;
        }

        // optBoolean without a default reads a missing isEnable as false, which disables
        // pull-to-refresh.
        boolean isEnable = json.optBoolean("isEnable");
        View pview = webView;

        SwipeRefreshLayout mSwipeRefreshLayout = null;

        // Walks up from the web view to the nearest enclosing SwipeRefreshLayout; the loop ends
        // when a parent is not a View, which happens once the top of the hierarchy is passed, and
        // without such a layout nothing changes.
        while (true) {
            ViewParent cp = pview.getParent();
            if (!(cp instanceof View)) {
                break;
            }
            if ((cp instanceof SwipeRefreshLayout)) {
                mSwipeRefreshLayout = (SwipeRefreshLayout) cp;
                break;
            }
            pview = (View) cp;
        }

        if (mSwipeRefreshLayout == null) {
            return;
        }

        // Any spinner already running is stopped before the gesture is enabled or disabled.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(isEnable);
    }

    private void handleNativeBookstoreAction(JSONObject jOnline) {
        // A missing type reads as 0 and a missing exp object gives an empty url. 10001 and 10004
        // need a non-empty url, while 10002 hands even an empty url to UriRouter with source
        // "webJs". 10003 opens HomeActivity with openShelf set, and any other type does nothing.
        int type = jOnline.optInt("type");

        JSONObject exp = jOnline.optJSONObject("exp");
        String url = exp == null ? "" : exp.optString("url");

        switch (type) {
            case 10001:
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                APP.openUrl(url);
                break;
            case 10002:
                UriRouter.openUri(url, "webJs");
                break;
            case 10003:
                Activity activity = APP.getCurrActivity();
                if (activity != null) {
                    Intent intentBookShelf = new Intent(activity, HomeActivity.class);
                    intentBookShelf.putExtra("openShelf", true);
                    activity.startActivity(intentBookShelf);
                }
                break;
            case 10004:
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Activity currentActivity = APP.getCurrActivity();
                if (currentActivity == null) {
                    return;
                }
                Online.startOnlineURL(currentActivity, url, false);
                break;
        }
    }
}
