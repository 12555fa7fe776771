/*
 * Shows the account screen's third-party bind rows and binds a Facebook or Google account to the
 * signed-in user. On create it loads the user's bind list from the server into `bindMap` and
 * refreshes each row: a bound platform shows its nick and ignores clicks, and an unbound one shows
 * its label and accepts them. A click starts a `ThirdPartyAuthBinder` wired to `loginCallback`,
 * records `currentPlatform` and runs the SDK sign-in, whose outcome is handed to `ShareHelper`
 * under `currentPlatform`. `loginCallback` then reports the bind result and reloads the list on
 * success. Results from SDK screens and from the line bridge come back through `onActivityResult`.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_ComponentCheckBox;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import account.login.AccountBindTask;
import account.login.AccountSessionBase;
import account.login.BindListener;
import account.login.ThirdPartyAuthBinder;
import account.login.ThirdPartyBindTask;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import com.google.android.gms.auth.api.Auth;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import app.login.DecimalShifter;

import app.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.AuthStore;
import app.auth.AuthToken2;
import app.auth.ShareHelper;
import app.auth.WeixinApi;

import java.util.HashMap;
import java.util.Map;

public class ActivityAccountSetting extends FragmentActivityBase implements
        View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "ActivityAccountSetting";
    /**
     * Created anew for each Facebook login and given every activity result; null before the first
     * Facebook login and after destroy.
     */
    public CallbackManager callbackManager;
    /**
     * Built in `initData` and set to null in `onDestroy`, which is why the helpers check it for
     * null.
     */
    public GoogleApiClient googleApiClient;
    public ZYTitleBar titleBar;
    /**
     * An enabled right text means the platform is unbound and the row takes clicks; disabled means
     * bound or not yet loaded.
     */
    public Line_ComponentCheckBox fbCheckBox, googleCheckBox;
    /**
     * Request codes: 1001 reloads the list on RESULT_OK, 1002 carries a Google sign-in result, and
     * 1003 is the line bridge reporting `isLoginSuccess`.
     */
    public static final int REQUEST_CODE_REFRESH = 1001;
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1002;
    public static final int REQUEST_CODE_LOGIN_BRIDGE = 1003;
    /**
     * Passed to `ShareHelper` when a failure code is turned into message text.
     */
    public DecimalShifter errorHelper;
    /**
     * Platform key of the login in progress; the token, cancel and error helpers hand their
     * outcome on under this key, so it must be set before the SDK callbacks fire.
     */
    public String currentPlatform;
    /**
     * `phone` and `email` are filled from the bind list body and keep their old values when the
     * response has a non-zero code or no body.
     */
    public String phone;
    public String email;

    /**
     * One entry of the server's bind list: the platform key and the nick shown on its row.
     */
    public static class BindInfo {
        public String platform;
        public String nick;
    }

    /**
     * Keyed by platform and rebuilt from scratch on each parse; a later duplicate platform
     * overwrites an earlier one.
     */
    public HashMap<String, BindInfo> bindMap = new HashMap<String, BindInfo>();
    /**
     * Created lazily on the first `loadBindList` and reused for every reload.
     */
    public HttpRequester bindListClient;

    /**
     * Receives bind progress from the `ThirdPartyBindTask` made in `startLogin`; each callback
     * posts its UI work to the application handler, so dialogs and toasts run there whichever
     * thread calls it.
     */
    public BindListener loginCallback = new BindListener() {

        @Override
        public void onBundStart() {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(getString(R.string.progressing));
                }
            });
        }

        @Override
        public void onBundComplete(final boolean success, final int code) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    // On success the list is reloaded so the new row switches to its nick and
                    // stops taking clicks; the analytics label follows `currentPlatform`, and an
                    // unlisted platform sends no event.
                    if (success) {
                        APP.showToast(R.string.bind_status_success);
                        loadBindList();
                        if ("weixin".equals(
                                currentPlatform)) {
                            BEvent.gaEvent(TAG, "add_logindone",
                                    "add_logindone_Wechat", null);
                        } else if ("facebook".equals(currentPlatform)) {
                            BEvent.gaEvent(TAG, "add_logindone",
                                    "add_logindone_FB", null);
                        } else if ("google_plus".equals(currentPlatform)) {
                            BEvent.gaEvent(TAG, "add_logindone",
                                    "add_logindone_G+", null);
                        } else if ("line".equals(currentPlatform)) {
                            BEvent.gaEvent(TAG, "add_logindone",
                                    "add_logindone_Line", null);
                        }
                    } else {
                        // The failure toast is the fixed fail text, then ", ", then
                        // `ShareHelper`'s message for the code.
                        String errorMes = ShareHelper
                                .getLoginErrorMessage(errorHelper, code);
                        String message = APP.getString(R.string.bind_status_fail) + ", " + errorMes;
                        APP.showToast(message);
                    }
                }
            });
        }

        @Override
        public void onBundCancel() {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    APP.showToast(R.string.bind_action_cancel);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account);
        // Views are looked up before `initData`, because `updateBindStatus` writes to those check
        // boxes once the list arrives.
        initViews();
        initData();
    }

    /**
     * Posts the signed user name to the bind list service and shows a progress dialog. netType 0
     * only hides the dialog, 5 carries the response text, and any other value is ignored. A null
     * response leaves `bindMap` and the rows as they were; otherwise the text is parsed and the
     * row refresh is posted to the application handler.
     */
    private void loadBindList() {
        if (bindListClient == null) {
            bindListClient = new HttpRequester((sessionID, netType, param) -> {
                if (netType != 0) {
                    if (netType == 5) {
                        APP.hideProgressDialog();
                        String result = (String) param;
                        if (result == null) {
                            return;
                        }
                        parseBindList(result);
                        IreaderApplication.getInstance().getHandler()
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateBindStatus();
                                    }
                                });
                    }
                } else {
                    APP.hideProgressDialog();
                }
            });
        }
        final String userName = Account.getInstance().getUserName();
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_name", userName);
        // `signParams` is applied to the same map before it is posted.
        AccountSessionBase.signParams(param);
        bindListClient.postWithHeaders(
                URL.appendCommonParams("https://uc.bookapp.example/user/sbind/all"), param);
        APP.showProgressDialog(getString(R.string.dealing_tip));
    }

    /**
     * Clears `bindMap` before reading, so a non-zero code, a missing body or unreadable JSON
     * leaves every platform unbound, and an exception part-way keeps only the entries read so far.
     * Example: bind_list [{platform: facebook, nick: A}] gives one entry, so the Facebook row
     * shows A and Google stays bindable.
     */
    private void parseBindList(String result) {
        try {
            bindMap.clear();
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject object = json.optJSONObject("body");
                if (object != null) {
                    phone = object.optString("phone");
                    email = object.optString("email");
                    JSONArray array = object.optJSONArray("bind_list");
                    BindInfo info;
                    if (array != null) {
                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject item = array.getJSONObject(i);
                            String p = item.optString("platform");
                            String name = item.optString("nick");
                            info = new BindInfo();
                            info.platform = p;
                            info.nick = name;
                            bindMap.put(p, info);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Facebook and Google rows are refreshed; other bound platforms stay in `bindMap`
     * without a row on this screen.
     */
    private void updateBindStatus() {
        updateCheckBox(fbCheckBox, bindMap.get("facebook"),
                "facebook");
        updateCheckBox(googleCheckBox, bindMap.get("google_plus"),
                "google_plus");
    }

    /**
     * A bound platform disables the right-side bind button and shows the nick, which makes
     * `onClick` ignore the row; an unbound one re-enables it and shows the platform label.
     */
    private void updateCheckBox(Line_ComponentCheckBox checkBox, BindInfo info, String platform) {
        if (info != null) {
            checkBox.setRightTextEnable(false);
            checkBox.setText(info.nick);
        } else {
            checkBox.setRightTextEnable(true);
            checkBox.setText(getPlatformLabel(platform));
        }
    }

    /**
     * Returns an empty string for any platform key not listed.
     */
    private String getPlatformLabel(String platform) {
        if ("facebook".equals(platform)) {
            return APP.getString(R.string.setting_account_fb);
        } else if ("google_plus".equals(platform)) {
            return APP.getString(R.string.setting_account_gp);
        } else if ("weixin".equals(platform)) {
            return APP.getString(R.string.setting_account_wx);
        } else if ("line".equals(platform)) {
            return APP.getString(R.string.setting_account_line);
        } else if ("email".equals(platform)) {
            return APP.getString(R.string.setting_account_mail);
        } else if ("instagram".equals(platform)) {
            return APP.getString(R.string.setting_account_ins);
        }
        return "";
    }

    /**
     * The list load starts first; the Facebook SDK is initialized only if it is not yet, and the
     * Google client is built with this activity as its failure listener.
     */
    private void initData() {
        loadBindList();
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        buildGoogleClient();
    }

    private void initViews() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        SettingGroupLinearLayout otherLayout = findViewById(R.id.group_title_other_platform);
        fbCheckBox = (Line_ComponentCheckBox) findViewById(R.id.setting_account_fb_bind);
        googleCheckBox = (Line_ComponentCheckBox) findViewById(R.id.setting_account_gp_bind);

        // Sizes are dp converted to pixels: a 25 dp icon gap, 50 dp left and 25 dp top content
        // padding.
        int iconPaddingRight = Util.dipToPixel(APP.getAppContext(), 25);

        titleBar.setTitleText(R.string.setting_account_setting);
        otherLayout.setGroupTitle(R.string.setting_account_other_platform_title);

        int paddingLeft = Util.dipToPixel(APP.getAppContext(), 50);
        int paddingtop = Util.dipToPixel(APP.getAppContext(), 25);

        fbCheckBox.setContentPadding(paddingLeft,
                paddingtop);
        fbCheckBox.setTextResource(R.string.setting_account_fb);
        fbCheckBox.setRightText(R.string.setting_account_status_bind);
        fbCheckBox.setRightTextBackground(R.drawable.bind_account_btn);
        // Rows start with the bind button disabled, so clicks are dropped until the bind list has
        // loaded and marked the platform unbound.
        fbCheckBox.setRightTextEnable(false);
        fbCheckBox.setIcon(R.drawable.bind_type_fb);
        fbCheckBox.setIconPaddingRight(iconPaddingRight);

        googleCheckBox.setContentPadding(paddingLeft, paddingtop);
        googleCheckBox.setTextResource(R.string.setting_account_gp);
        googleCheckBox.setRightText(R.string.setting_account_status_bind);
        googleCheckBox.setRightTextBackground(R.drawable.bind_account_btn);
        googleCheckBox.setRightTextEnable(false);
        googleCheckBox.setIcon(R.drawable.bind_type_gp);
        googleCheckBox.setIconPaddingRight(iconPaddingRight);

        fbCheckBox.setOnClickListener(this);
        googleCheckBox.setOnClickListener(this);

        errorHelper = new DecimalShifter();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        // A disabled right text means the platform is already bound or the list has not loaded
        // yet, so the click does nothing.
        if (v == fbCheckBox) {
            if (!fbCheckBox.isRightTextEnabled()) {
                return;
            }
            // The Google connection-failure listener is removed, so a Google client failure shows
            // no toast during the Facebook flow.
            disconnectGoogleClient();
            // The binder is started first and `currentPlatform` is set before the SDK sign-in
            // begins, so any SDK outcome is passed on under the right key.
            startLogin("facebook");
            currentPlatform = "facebook";
            loginWithFacebook();
            BEvent.gaEvent(TAG, "add_login",
                    "add_login_FB", null);
        } else if (v == googleCheckBox) {
            if (!googleCheckBox.isRightTextEnabled()) {
                return;
            }
            startLogin("google_plus");
            currentPlatform = "google_plus";
            loginWithGoogle();
            BEvent.gaEvent(TAG, "add_login",
                    "add_login_G+", null);
        }
    }

    /**
     * facebook登录处理
     */
    private void loginWithFacebook() {

        // A device flag of -1 stops the login with a network tip before any SDK call.
        int resultCode = Device.getDeviceFlag(getApplicationContext());
        if (resultCode == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        LoginManager manager = LoginManager.getInstance();
        // Logging out first makes the SDK ask for a fresh sign-in instead of reusing a cached
        // session.
        manager.logOut();
        manager.setDefaultAudience(DefaultAudience.FRIENDS);
        manager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // A new CallbackManager for each login; `onActivityResult` forwards every result to it,
        // which is what fires the callback below.
        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginResult == null) {
                    return;
                }
                AccessToken accessToken = loginResult.getAccessToken();
                AuthToken2 token = new AuthToken2("facebook");
                token.uid = accessToken.getUserId();
                token.accessToken = accessToken.getToken();
                // `expiresIn` holds the expiry Date as epoch milliseconds, not a duration.
                token.expiresIn = accessToken.getExpires()
                        .getTime();
                storeBindToken(token);
            }

            @Override
            public void onCancel() {
                clearCurrentLogin();
            }

            @Override
            public void onError(FacebookException e) {
                reportBindError(e.getMessage());
            }
        };
        manager.registerCallback(callbackManager, callback);
        manager.logInWithReadPermissions(this, null);
    }

    /**
     * Shows a dialog that `onActivityResult` or `onConnectionFailed` later hides. Signing out
     * first makes the account picker appear instead of reusing the last account; if `signOut`
     * throws, the sign-in screen is opened directly.
     */
    private void loginWithGoogle() {
        APP.showProgressDialog(getString(R.string.dealing_tip));
        connectGoogleClient();
        try {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            startActivityForResult(
                                    Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_CODE_GOOGLE_SIGN_IN);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_CODE_GOOGLE_SIGN_IN);
        }
    }

    /**
     * Sends a WeChat auth request only when the app is installed and supports it, and hides the
     * dialog either way. If it is not installed, is unsupported, or `sendReq` returns false, an
     * empty error is reported for `currentPlatform` and a not-installed tip is shown.
     */
    private void loginWithWeixin() {
        String appId = ShareHelper.getPlatformAppId(
                getApplicationContext(),
                "weixin");
        IWXAPI api = WXAPIFactory.createWXAPI(
                getApplicationContext(), appId);

        if (WeixinApi.isInstalled(this, api)
                && WeixinApi.supportsAuthApi(this, api)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
            req.state = "ZY_iReader";
            boolean sent = api.sendReq(req);
            APP.hideProgressDialog();
            if (sent) {
                return;
            }
        }
        reportBindError("");
        APP.hideProgressDialog();
        APP.showToast(R.string.weixin_not_install_or_support);
    }

    /**
     * Runs on a new thread. The Google ID token serves as the access token and no expiry is set.
     * The token is saved in `AuthStore` under `currentPlatform` and then dispatched, and an empty
     * token reports an error instead. Exceptions are only logged, so nothing is dispatched in that
     * case.
     */
    private void parseGoogleAccount(final GoogleSignInAccount acct) {
        Thread thread = new Thread("ActivityAccountSetting_parseGooglePlusToken") {
            @Override
            public void run() {
                try {
                    String userId = acct.getId();
                    String accessToken = acct.getIdToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        AuthToken2 token2 = new AuthToken2("google_plus");
                        token2.uid = userId;
                        token2.accessToken = accessToken;
                        AuthStore.saveToken(getApplicationContext(), currentPlatform, token2);
                        storeBindToken(token2);
                    } else {
                        reportBindError("get token fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Registers this activity for connection failures; does nothing when the client is null.
     */
    private void connectGoogleClient() {
        if (googleApiClient != null) {
            googleApiClient.registerConnectionFailedListener(this);
        }
    }

    private void disconnectGoogleClient() {
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionFailedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed and the client disconnected before both SDK references are
        // dropped.
        disconnectGoogleClient();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = null;
        callbackManager = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is hidden for every result, and the Facebook manager sees each one before the
        // request code is checked.
        APP.hideProgressDialog();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleAuthResult(result);
        } else if (requestCode == REQUEST_CODE_REFRESH && resultCode == RESULT_OK) {
            // A successful refresh reloads the list after a 300 ms delay.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBindList();
                }
            }, 300);
        } else if (requestCode == REQUEST_CODE_LOGIN_BRIDGE) {
            // The line bridge returns RESULT_OK with `isLoginSuccess`; a cancel returns no data,
            // so nothing reloads.
            if (data != null) {
                boolean isLoginSuccess = data.getBooleanExtra("isLoginSuccess", false);
                if (isLoginSuccess) {
                    loadBindList();
                }
            }
        }
    }

    private void buildGoogleClient() {
        // `requestIdToken` with the configured client id is what lets `getIdToken` return a token
        // in `parseGoogleAccount`.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(APP.getString(R.string.google_sign_in_id))
                .build();

        // `enableAutoManage` ties the client's connect and disconnect to this activity's lifecycle
        // and routes unresolved connection failures to `onConnectionFailed`.
        googleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Hides the dialog that `loginWithGoogle` showed.
        APP.hideProgressDialog();
        APP.showToast(R.string.authorize_failure);
    }

    /**
     * Success passes the account on to `parseGoogleAccount`; any other result, a cancel included,
     * only hides the dialog and shows a toast, and nothing is reported to `ShareHelper`.
     */
    private void handleAuthResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            parseGoogleAccount(acct);
        } else {
            APP.hideProgressDialog();
            APP.showToast(R.string.authorize_failure);
        }
    }

    /**
     * Each login gets a new `ThirdPartyBindTask` wired to `loginCallback`, and `authorize` starts
     * it with the application context for the given platform key.
     */
    private void startLogin(String platform) {
        AccountBindTask bindTask = new ThirdPartyBindTask();
        bindTask.setBindListener(loginCallback);
        ThirdPartyAuthBinder tpaBinder = new ThirdPartyAuthBinder(bindTask);
        Context context = this.getApplicationContext();
        tpaBinder.authorize(context, platform);
    }

    /**
     * This and the next two helpers pass the SDK outcome (cancel, token or error) to `ShareHelper`
     * under `currentPlatform`.
     */
    private void clearCurrentLogin() {
        ShareHelper.notifyCancel(currentPlatform);
    }

    private void storeBindToken(AuthToken2 token) {
        ShareHelper.dispatchResult(currentPlatform, token);
    }

    private void reportBindError(String error) {
        ShareHelper.notifyError(currentPlatform, error);
    }
}
