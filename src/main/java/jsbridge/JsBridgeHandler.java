/*
 * Carries out actions that web pages request. These cover SMS-based phone binding and
 * auto-registration, third-party and own-account authorization, password change, phone binding,
 * account refresh from a login response, setting an upload target, and launching or downloading a
 * companion listening app. Results return either through APP messages, dialogs and toasts, or
 * through LoginActivity, which is started for result with request code 28672 and receives the
 * page's JSON as "data". A static AccountChangeListener that accepts every change is attached to
 * each third-party bind task. AuthRequest holds the page's ActionType, Url and NavIndex for the
 * bind callbacks.
 */
package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.HashMap;

import org.json.JSONObject;

import app.auth.ShareHelper;
import app.misc.SmsSendHelper;
import app.uploadicon.MediaHelper;

import account.login.AccountBindTask;
import account.login.AccountChangeListener;
import account.login.BindListener;
import account.login.LoginResultListener;
import account.login.LoginScene;
import account.login.ThirdPartyAuthBinder;
import account.login.UserInfoFetcher;

import util.AppInstallHelper;
import util.StringUtil;

public class JsBridgeHandler {
    /**
     * Both hooks return true unconditionally. Being static, this single instance is shared by
     * every AccountBindTask created in authorize.
     */
    public static AccountChangeListener accountListener = new AccountChangeListener(){

        @Override
        public boolean onAfterAccountChange(String iswSession, String iswToken) {
            return true;
        }

        @Override
        public boolean onBeforeAccountChange(String username, String password) {
            return true;
        }
    };

    public static AccountChangeListener getAccountListener() {
        return accountListener;
    }

    /**
     * TailNo, Command and ResultUrl are all required: when one is missing, getString throws, an
     * error is logged, false is returned and no SMS is sent. The SMS is sent first and the
     * progress dialog is shown after it. The SMS callback hides the dialog, then either posts
     * message 13 with the result when status is 1 or shows an error toast. A true return only
     * means the request was started.
     */
    public boolean bindPhone(JSONObject object) {
        try {
            String phone = object.getString("TailNo");
            String msg = object.getString("Command");
            String callbackUrl = object.getString("ResultUrl");
            SmsSendHelper.sendSmsWithCallback(phone, msg, new SmsSendHelper.ResultCallback(){

                @Override
                public void onResult(int status, Object obj) {
                    APP.hideProgressDialog();
                    if (status == 1) {
                        APP.sendObjectMessage(13, obj);
                    } else {
                        APP.showToast(R.string.app_bind_phone_num_error);
                    }
                }
            }, callbackUrl);
            // The callback resets SmsSendHelper, so a pending SMS result is abandoned.
            APP.showProgressWithCallback(APP.getString(R.string.app_bind_phone_num), new APP.ResultCallback(){

                @Override
                public void onResult(Object obj) {
                    SmsSendHelper.reset();
                }
            }, null);
            return true;
        }
        catch (Exception e) {
            LOG.E("json", "onBindPhone");
            return false;
        }
    }

    /**
     * Clears the stored authorization for the named platform. A missing "platform" passes "", and
     * any exception is ignored.
     */
    public void loginPlatform(JSONObject object) {
        try {
            String pn = object.optString("platform", "");
            ShareHelper.clearAuth(APP.getAppContext(), pn);
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    /**
     * A null or empty JSON object does nothing. Otherwise its string form is handed to Account as
     * a login response.
     */
    public void updateAccount(JSONObject object) {
        String response = "";
        if (!(object == null || object.toString().equals(""))) {
            response = object.toString();
        }
        if (!StringUtil.isEmpty(response)) {
            Account.getInstance().handleLoginResponse(response);
        }
    }

    /**
     * minVersion, packageName, downloadUrl and data are all required, and any failure, including a
     * missing key, ends in the error toast. A "go_listening" event is recorded with tg "1" or "0",
     * depending on whether AppInstallHelper reports the package installed against minVersion. If
     * it is installed, the app is launched with "data"; if not, the page loads the download URL.
     */
    public static void goListening(final Activity activity, final WebView webView, JSONObject jsObj) {
        try {
            int versionCode = jsObj.getInt("minVersion");
            String packageName = jsObj.getString("packageName");
            final String downloadUrl = jsObj.getString("downloadUrl");
            String url = jsObj.getString("data");
            boolean installed = AppInstallHelper.isAppInstalled(activity, packageName, versionCode);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tg", installed ? "1" : "0");
            BEvent.event("go_listening", map);
            if (installed) {
                AppInstallHelper.launchApp(activity, packageName, url);
            } else {
                // WebView methods must be called on the UI thread, so the load is posted there in
                // case the bridge call arrives on another thread.
                activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        webView.loadUrl(downloadUrl);
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            APP.showToast("\u542f\u52a8\u542c\u4e66\u5931\u8d25");
        }
    }

    /**
     * Requires both an account and a token; otherwise a login toast is shown. User info is fetched
     * first, and a progress dialog shows while the fetch runs. On success, LoginActivity opens in
     * the change-password scene, with the phone number prefilled when the result has one. On
     * failure, the server's errmsg is shown, or a network error message when errmsg is empty.
     */
    public void changePassword(final Activity activity, final JSONObject object) {
        if (!(Account.getInstance().hasAccount() && Account.getInstance().hasToken())) {
            APP.showToast(R.string.please_login);
            return;
        }
        UserInfoFetcher userInfoFetcher = new UserInfoFetcher();
        userInfoFetcher.setCallback(new LoginResultListener(){

            @Override
            public void onResult(boolean bool, Bundle bundle) {
                APP.hideProgressDialog();
                if (bool) {
                    LauncherByType mLauncherBy = LauncherByType.JSChangePwd;
                    LoginScene mLauncherFor = LoginScene.CHANGE_PWD;
                    String phone = bundle.getString("phone");
                    Intent it = new Intent(activity, LoginActivity.class);
                    it.putExtra("LauncherBy", mLauncherBy);
                    it.putExtra("LauncherFor", mLauncherFor);
                    it.putExtra("data", object.toString());
                    if (!TextUtils.isEmpty(phone)) {
                        it.putExtra("LoginPhoneNum", phone);
                    }
                    activity.startActivityForResult(it, 28672);
                    Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
                } else {
                    String errmsg = bundle.getString("errmsg");
                    if (TextUtils.isEmpty(errmsg)) {
                        APP.showToast(R.string.tip_net_error);
                    } else {
                        APP.showToast(errmsg);
                    }
                }
            }

            @Override
            public void onStart() {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        });
        userInfoFetcher.fetchUserInfo();
    }

    /**
     * Hands the page's uploadUrl, or "" when it is absent, to MediaHelper for this activity.
     */
    public void uploadFile(Activity activity, JSONObject jSONObject) {
        String uploadUrl = jSONObject.optString("uploadUrl");
        MediaHelper.setCurrentUrl(activity, uploadUrl);
    }

    /**
     * Opens LoginActivity in the bind-phone scene without checking login state; the result comes
     * back through request code 28672.
     */
    public void startBindPhone(Activity activity, JSONObject jSONObject) {
        LauncherByType launcherByType = LauncherByType.JSBindPhone;
        LoginScene loginScene = LoginScene.BIND_PHONE;
        Intent it = new Intent(activity, LoginActivity.class);
        it.putExtra("LauncherBy", launcherByType);
        it.putExtra("LauncherFor", loginScene);
        it.putExtra("data", jSONObject.toString());
        activity.startActivityForResult(it, 28672);
        Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    public boolean autoRegister(JSONObject object) {
        try {
            String phone = object.getString("TailNo");
            String msg = object.getString("Command");
            String redirectUrl = object.getString("RedirectUrl");
            String registerUrl = object.getString("CheckUrl");
            SmsSendHelper.sendSmsWithCallback(phone, msg, new SmsSendHelper.ResultCallback(){

                @Override
                public void onResult(int status, Object obj) {
                    if (status == 1) {
                        APP.sendObjectMessage(16, obj);
                    } else {
                        APP.sendEmptyMessage(19);
                    }
                }
            }, registerUrl + "|" + redirectUrl);
            APP.showProgressWithCallback(APP.getString(R.string.app_auto_register), new APP.ResultCallback(){

                @Override
                public void onResult(Object obj) {
                    SmsSendHelper.reset();
                }
            }, null);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Type is matched case-insensitively. "weibo" and "qq" start a third-party bind posted to the
     * application handler. "ireader" opens LoginActivity, and BySwitchUser selects the switch-user
     * launcher type instead of the author one. Any other value does nothing.
     */
    public void authorize(final Activity activity, final JSONObject object) {
        String type = object.optString("Type", "");
        if (type.equalsIgnoreCase("weibo")) {
            IreaderApplication.getInstance().getHandler().post(new Runnable(){

                @Override
                public void run() {
                    // Each bind gets a fresh AuthRequest built from the page's JSON, plus the
                    // shared account listener.
                    AccountBindTask sinaAuthTask = new AccountBindTask();
                    sinaAuthTask.setBindListener(new AuthRequest(object.toString()));
                    sinaAuthTask.setCallback(JsBridgeHandler.getAccountListener());
                    new ThirdPartyAuthBinder(sinaAuthTask).authorize(APP.getAppContext(), "weibo");
                }
            });
        } else if (type.equalsIgnoreCase("qq")) {
            IreaderApplication.getInstance().getHandler().post(new Runnable(){

                @Override
                public void run() {
                    AccountBindTask accountBindTask = new AccountBindTask();
                    accountBindTask.setBindListener(new AuthRequest(object.toString()));
                    accountBindTask.setCallback(JsBridgeHandler.getAccountListener());
                    new ThirdPartyAuthBinder(accountBindTask).authorize(APP.getAppContext(), "qq");
                }
            });
        } else if (type.equalsIgnoreCase("ireader")) {
            boolean isBySwitchUser = object != null ? object.optBoolean("BySwitchUser") : false;
            LauncherByType launcherByType = isBySwitchUser ? LauncherByType.JSSwitchUser : LauncherByType.JSAuthor;
            Intent it = new Intent(activity, LoginActivity.class);
            it.putExtra("data", object.toString());
            it.putExtra("LauncherBy", launcherByType);
            activity.startActivityForResult(it, 28672);
            Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
        }
    }

    /**
     * Holds the page's follow-up data for a bind. Missing keys default to "", "" and "0". When the
     * data is malformed, the exception is swallowed and all three fields stay null.
     */
    public static class AuthRequest
    implements BindListener {
        public String actionType;
        public String navIndex;
        public String url;

        public AuthRequest(String data) {
            try {
                JSONObject object = new JSONObject(data);
                this.actionType = object.optString("ActionType", "");
                this.url = object.optString("Url", "");
                this.navIndex = object.optString("NavIndex", "0");
            }
            catch (Exception e) {
                // empty catch block
            }
        }

        @Override
        public void onBundCancel() {
        }

        /**
         * Only success gives feedback, a toast. A failure and msgResId are ignored. The post needs
         * a current handler, and without one the method returns right after the toast.
         */
        @Override
        public void onBundComplete(boolean success, int msgResId) {
            if (success) {
                APP.showToast(APP.getString(R.string.authorize_sucess));
                Handler handler = APP.getCurrHandler();
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable(){

                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onBundStart() {
        }

    }

}
