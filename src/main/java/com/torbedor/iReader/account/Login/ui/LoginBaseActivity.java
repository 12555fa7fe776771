/*
 * Shared base for login screens. onCreate reads the launch extras, initialises the Facebook SDK,
 * builds a Google sign-in client when Play services report success, registers a local exit
 * receiver and then calls the subclass's setupViews. Each phone login, code send or third-party
 * bind creates a new task object and attaches the listener fields declared here, so results come
 * back through phoneLoginCallback, thirdPartyCallback and accountChangeCallback. Those callbacks
 * post their UI work to the application handler, and a successful login ends the activity through
 * finishWithResult. Facebook and Google results arrive in onActivityResult, and the tokens built
 * from them are saved and reported under the current thirdPartyType.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.AuthStore;
import app.auth.AuthToken2;
import app.auth.ShareHelper;
import app.auth.WeixinApi;
import app.login.DecimalShifter;
import app.login.SocialLoginHelper;
import app.store.NavConfigManager;
import app.analytics.UMengEvents;

import account.login.AccountBindTask;
import account.login.AccountChangeListener;
import account.login.BindListener;
import account.login.ExperienceStatusListener;
import account.login.LoginManager;
import account.login.LoginMethod;
import account.login.PhoneCodeSender;
import account.login.SendCodeCallback;
import account.login.ThirdPartyAuthBinder;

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
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.SelectBook.SelectBookActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;

import com.google.android.gms.auth.api.Auth;

/**
 * Implements the Google connection-failure listener so the activity can be passed to
 * enableAutoManage and registerConnectionFailedListener; a failure hides the progress dialog and
 * shows the authorization-failure toast.
 */
public abstract class LoginBaseActivity extends FragmentActivityBase implements GoogleApiClient.OnConnectionFailedListener {

    // =========================== 常量与字段 ===========================

    public static final String TAG = "LoginActivity";
    /** 第一次请求码 */
    public static final int     REQUEST_CODE_FIRST = 1001;
    /** Google登录请求码 */
    public static final int     REQUEST_CODE_GOOGLE_SIGN_IN = 1002;
    /** 退出广播 */
    public static final String  ACTION_EXIT = "com.torbedor.iReader.account.LoginActivity.exit";
    /** Intent: 扩展数据 */
    public static final String  EXTRA_DATA = "data";
    /** Intent: 启动方式（来源标识） */
    public static final String  EXTRA_LAUNCHER_BY = "LauncherBy";
    public static final String  EXTRA_LAUNCHER_FOR = "LauncherFor";
    /** Intent: 登录手机号 */
    public static final String  EXTRA_LOGIN_PHONE_NUM = "LoginPhoneNum";

    /**
     * Value of the launching intent's EXTRA_DATA; it goes back unchanged in the result intent when
     * login succeeds, and stays null if the intent had no extras.
     */
    public String            extraData;
    /**
     * Read from EXTRA_LAUNCHER_BY; stays null when the extra is absent or is not a LauncherByType,
     * because the failing cast is caught.
     */
    public LauncherByType    launcherBy;
    /**
     * Built in onCreate only when Play services are available, otherwise lazily by
     * startGoogleLogin; set back to null in onDestroy.
     */
    public GoogleApiClient   googleApiClient;
    /**
     * Provider key such as "weixin", "facebook", "google_plus", "line", "email" or "instagram"; it
     * picks the analytics labels in thirdPartyCallback and keys the saved tokens and every
     * ShareHelper report.
     */
    public String            thirdPartyType;
    /**
     * Read each time sendVerifyCode runs, so it must be assigned before a code is sent or the
     * sender gets null.
     */
    public SendCodeCallback  mailLoginListener;
    /**
     * Replaced on every startFacebookLogin; onActivityResult forwards results to it while it is
     * non-null.
     */
    public CallbackManager   facebookCallbackManager;
    public SocialLoginHelper loginStat = new SocialLoginHelper();
    /**
     * Created in onCreate before setupViews; sendVerifyCode stores 120 in it, and
     * phoneLoginCallback.onFinish reads it to choose the dialog, e.g. 1 gives a non-cancelable
     * loading dialog and 120 the default progressing one.
     */
    public DecimalShifter    accountCore;
    /**
     * Progress and outcome listener for LoginManager: onFinish opens a progress dialog, and
     * onStatusChanged reports success or failure and records analytics.
     */
    public ExperienceStatusListener   phoneLoginCallback = new ExperienceStatusListener() {
        @Override
        public void onFinish() {
            if (LoginBaseActivity.this.accountCore.getValue() == 1) {
                showProgressDialog(getString(R.string.loading), false);
            } else {
                showProgressDialog(getString(R.string.progressing));
            }
        }
        @Override
        public void onStatusChanged(boolean isLogin, int errorCode, String errorMsg, boolean isNewUser, boolean isMerged) {
            // Dialog, toast and finish calls are posted to the application handler, so they run on
            // that handler's thread whichever thread reports the status.
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                if (isLogin) {
                    // finish() does not return early from this lambda, so the navigation refresh
                    // and the analytics below still run after the result is set.
                    finishWithResult(true);
                    NavConfigManager.getInstance().fetchFromServer();
                    // 点击登录按钮
                    if (APP.getCurrActivity() instanceof LoginActivity) {
                        BEvent.gaEvent("LoginActivity", "first-login", "click1-Phonedone", null);
                    } else {
                        BEvent.gaEvent("LoginActivity", "button_press", "click-Phonedone", null);
                    }
                    // 设置最后一次登录登录
                    SocialLoginHelper.saveLogin("Phone");
                    BEvent.umEvent("login_operation",
                            UMengEvents.toParamMap("operation", "login_status", "account_type", "phone",
                                    "status", "success"));
                } else {
                    // An error code with no message mapped for the current accountCore falls back
                    // to the generic login_errno_30002 string.
                    String errorMessage = ShareHelper.getLoginErrorMessage(accountCore, errorCode);
                    if (TextUtils.isEmpty(errorMessage)) {
                        APP.showToast(R.string.login_errno_30002);
                    } else {
                        APP.showToast(errorMessage);
                    }
                    BEvent.umEvent("login_operation",
                            UMengEvents.toParamMap("operation", "login_status", "account_type", "phone",
                                    "status", "faild"));
                }
            });
        }
    };
    /**
     * Confirms an account switch with the user when a login would replace a different, non-empty
     * current account. onBeforeAccountChange blocks its caller until the dialog answers, so it
     * must not run on the thread that serves mHandler, or the dialog could never show and the wait
     * would not end.
     */
    public AccountChangeListener accountChangeCallback = new AccountChangeListener() {
        // Guards confirmed and answered between the waiting thread and the dialog listener, and is
        // the monitor the waiting thread sleeps on.
        private final Object lock = new Object();
        public boolean confirmed;
        public boolean answered;
        @Override
        public boolean onBeforeAccountChange(String before, String after) {
            // No current account, or logging in again as the same one, needs no confirmation and
            // is allowed.
            if (TextUtils.isEmpty(before)) {
                return true;
            }
            if (before.equals(after)) {
                return true;
            }
            String message = String.format(LoginBaseActivity.this.getString(R.string.login_msg_switch_account), after);
            synchronized (lock) {
                // Cleared before the dialog is shown so that an answer left over from an earlier
                // prompt is not reused.
                answered = false;
                confirmed = false;
            }
            setDialogEventListener((buttonId, result, data, dialogId) -> {
                synchronized (lock) {
                    // A null result counts as a refusal; notifyAll then wakes the thread waiting
                    // below.
                    confirmed = result == null ? false : (Boolean) result;
                    answered = true;
                    lock.notifyAll();
                }
            }, null);
            // obj carries the switch-account label and the message naming the new account;
            // mHandler handles message 3103 with the alert_btn_d button set.
            Message msg = new Message();
            String [] buttons = new String[]{getString(R.string.login_switch_account), message};
            msg.what = 3103;
            msg.arg1 = R.array.alert_btn_d;
            msg.arg2 = 0;
            msg.obj = buttons;
            mHandler.sendMessage(msg);
            //等待用户选择
            synchronized (lock) {
                // Looping on answered guards against spurious wakeups; an interrupt ends the wait
                // and returns confirmed as it stands, false unless the listener had already set
                // it.
                while (!answered) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            return confirmed;
        }
        @Override
        public boolean onAfterAccountChange(String before, String after) {
            return false;
        }
    };
    /**
     * Progress and outcome listener for AccountBindTask, used for every third-party provider
     * started through startThirdPartyLogin.
     */
    public BindListener  thirdPartyCallback = new BindListener() {
        @Override
        public void onBundStart() {
            IreaderApplication.getInstance().getHandler().post(() -> {
                showProgressDialog(getString(R.string.progressing));
            });
        }
        @Override
        public void onBundComplete(boolean success, int userId) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                // Maps the provider key to the analytics account type; "instagram" and any unknown
                // or null key become the literal "null".
                String accountType;
                if ("weixin".equals(thirdPartyType)) {
                    accountType = "wechat";
                } else if ("facebook".equals(thirdPartyType)) {
                    accountType = "facebook";
                } else if ("google_plus".equals(thirdPartyType)) {
                    accountType = "google";
                } else if ("line".equals(thirdPartyType)) {
                    accountType = "line";
                } else if ("email".equals(thirdPartyType)) {
                    accountType = "mail";
                } else {
                    accountType = "null";
                }
                if (success) {
                    finishWithResult(true);
                    NavConfigManager.getInstance().fetchFromServer();
                   //选书页面
                    if(APP.getCurrActivity() instanceof SelectBookActivity){
                        String eventName = "";
                        switch (thirdPartyType) {
                            case "weixin":
                                eventName = "click1-Wxdone";
                                break;
                            case "facebook":
                                eventName = "click1-FBdone";
                                break;
                            case "google_plus":
                                eventName = "click1-G+done";
                                break;
                            case "line":
                                eventName = "click1-Linedone";
                                break;
                            case "email":
                                eventName = "click1-Maildone";
                                break;
                            case "instagram":
                                eventName = "click1-Instagram";
                                break;
                        }
                        if (!TextUtils.isEmpty(eventName)) {
                            BEvent.gaEvent("LoginActivity", "first-login", eventName, null);
                        }
                    }else{
                        String eventName = "";
                        switch (thirdPartyType) {
                            case "weixin":
                                eventName = "click-Wechatdone";
                                break;
                            case "facebook":
                                eventName = "click-Fbdone";
                                break;
                            case "google_plus":
                                eventName = "click-G+done";
                                break;
                            case "line":
                                eventName = "click_linedone";
                                break;
                            case "email":
                                eventName = "click_maildone";
                                break;
                            case "instagram":
                                eventName = "click_Instagramdone";
                                break;
                        }
                        if (!TextUtils.isEmpty(eventName)) {
                            BEvent.gaEvent("LoginActivity", "button_press", eventName, null);
                        }
                    }
                    BEvent.umEvent("login_operation",
                            UMengEvents.toParamMap("operation", "login_status", "account_type", accountType,
                                    "status", "success"));
                } else {
                    APP.showToast(R.string.authorize_failure);
                    BEvent.umEvent("login_operation",
                            UMengEvents.toParamMap("operation", "login_status", "account_type", accountType,
                                    "status", "faild"));
                }
            });
        }
        @Override
        public void onBundCancel() {
            // A cancel hides the dialog and shows the same failure toast as a failed bind, but
            // sends no analytics event.
            IreaderApplication.getInstance().getHandler().post(() -> {
                hideProgressDialog();
                APP.showToast(R.string.authorize_failure);
            });
        }
    };
    public AccountBindTask     thirdPartyLoginTask;
    public LoginManager phoneLoginTask;
    public PhoneCodeSender     mailLoginTask;
    /**
     * Lets other screens close this one through a local ACTION_EXIT broadcast; the loginStatus
     * extra, false if missing, decides OK or canceled, and a successful exit is always logged with
     * the mail-done labels.
     */
    public BroadcastReceiver     exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_EXIT.equals(intent.getAction())) {
                boolean loginStatus = intent.getBooleanExtra("loginStatus", false);
                finishWithResult(loginStatus);
                if(loginStatus){
                    if(APP.getCurrActivity() instanceof SelectBookActivity){
                        BEvent.gaEvent("LoginActivity", "first-login", "click1-Maildone", null);
                    }else{
                        BEvent.gaEvent("LoginActivity", "button_press", "click_maildone", null);
                    }
                }
            }
        }
    };

    // =========================== 抽象方法 ===========================

    /**
     * 初始化界面
     */
    public abstract void setupViews();

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    // =========================== 生命周期 ===========================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read and accountCore is created before setupViews, so subclass views can use
        // extraData and launcherBy and start logins right away.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                extraData = bundle.getString(EXTRA_DATA);
                try {
                    launcherBy = (LauncherByType) bundle.getSerializable(EXTRA_LAUNCHER_BY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        accountCore = new DecimalShifter();
        checkGooglePlay();
        registerExitReceiver();
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failure listener removal comes before the client is disconnected and released; the
        // nulled fields drop the SDK objects created during this activity.
        disconnectGoogleClient();
        unregisterExitReceiver();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = null;
        mailLoginListener = null;
        facebookCallbackManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initSdk is repeated on every resume but does nothing once the Facebook SDK reports
        // itself initialised.
        initSdk();
    }

    // =========================== Google Play 相关 ===========================

    public void checkGooglePlay() {
        initSdk();
        int isPlayServiceAvailable = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // 0 is ConnectionResult.SUCCESS; any other status leaves googleApiClient null until
        // startGoogleLogin builds it.
        if (isPlayServiceAvailable == 0) {
            initGoogleSignIn();
        }
    }

    public void initSdk() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }

    /**
     * 初始化Google sign_in
     */
    public void initGoogleSignIn() {
        // Requests an ID token for the configured sign-in client id; handleGoogleAccount later
        // requires that token to be non-empty.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(APP.getString(R.string.google_sign_in_id)).build();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends unresolved failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Opens no connection, since enableAutoManage already manages it; it only registers this
     * activity for failure callbacks.
     */
    public void connectGoogleClient() {
        if (googleApiClient != null) {
            googleApiClient.registerConnectionFailedListener(this);
        }
    }

    public void disconnectGoogleClient() {
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionFailedListener(this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        APP.hideProgressDialog();
        APP.showToast(R.string.authorize_failure);
    }

    public DecimalShifter getAccountCore() {
        return accountCore;
    }

    // =========================== 登录入口 ===========================

    /**
     * 手机号登录
     */
    public void startPhoneLogin(LoginMethod loginMethod, String phone, String pwd, String code) {
        phoneLoginTask = new LoginManager();
        phoneLoginTask.setCallback(phoneLoginCallback);
        phoneLoginTask.setCallback(accountChangeCallback);
        if (!TextUtils.isEmpty(code)) {
            Map<String, String> extra = new HashMap<>();
            extra.put("country_code", code);
            phoneLoginTask.setExtraParams(extra);
        }
        phoneLoginTask.login(loginMethod, phone, pwd);
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(String countryCode, String email, int operation) {
        // Each call stores 120 in accountCore first, then sends through a new PhoneCodeSender with
        // whatever mailLoginListener is current.
        accountCore.setValue(120);
        mailLoginTask = new PhoneCodeSender();
        mailLoginTask.setCountryCode(countryCode);
        mailLoginTask.setCallback(mailLoginListener);
        mailLoginTask.sendCode(email, operation, false);
    }

    public void startFacebookLogin() {
        // A device flag of -1 gets the network-error toast, and the pending request is failed
        // under the current thirdPartyType before any SDK call.
        if (Device.getDeviceFlag(getApplicationContext()) == -1) {
            APP.showToast(R.string.tip_net_error);
            reportParamError();
            return;
        }
        com.facebook.login.LoginManager loginManager = com.facebook.login.LoginManager.getInstance();
        try {
            // An existing Facebook session is logged out first so this attempt starts from no
            // session; any exception from logOut is ignored.
            loginManager.logOut();
        } catch (Exception e) {
        }
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        facebookCallbackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                reportFailure("user cancel");
            }
            @Override
            public void onError(FacebookException exception) {
                reportFailure(exception.getMessage());
            }
            @Override
            public void onSuccess(LoginResult result) {
                // A null result returns without reporting either success or failure.
                if (result == null) {
                    return;
                }
                AccessToken accessToken = result.getAccessToken();
                AuthToken2 authToken = new AuthToken2("facebook");
                authToken.uid = accessToken.getUserId();
                authToken.accessToken = accessToken.getToken();
                // Expiry is stored as epoch milliseconds taken from the token's expiry Date.
                authToken.expiresIn = accessToken.getExpires().getTime();
                AuthStore.saveToken(getApplicationContext(), thirdPartyType, authToken);
                reportThirdPartyResult(authToken);
            }
        };
        loginManager.registerCallback(facebookCallbackManager, callback);
        loginManager.logInWithReadPermissions(this, null);
    }

    public void startGoogleLogin() {
        // The dialog shown here is hidden by onActivityResult or by onConnectionFailed. The
        // sign-in intent starts only after signOut completes, clearing the previously chosen
        // account; if signOut throws, the intent is started directly.
        APP.showProgressDialog(getString(R.string.dealing_tip));
        if (googleApiClient == null) {
            initGoogleSignIn();
        }
        connectGoogleClient();
        try {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback((ResultCallback<Status>) status -> {
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_CODE_GOOGLE_SIGN_IN);
            });
        } catch (Exception e) {
            e.printStackTrace();
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_CODE_GOOGLE_SIGN_IN);
        }
    }

    public void startWeixinLogin() {
        // The "weixin" platform id creates the WeChat API handle; the request is sent only when
        // WeChat is installed and supports auth, and sendReq's return value is only logged.
        String token = ShareHelper.getPlatformAppId(getApplicationContext(), "weixin");
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), token);
        APP.showProgressDialog(getString(R.string.dealing_tip));
        if (WeixinApi.isInstalled(this, api) && WeixinApi.supportsAuthApi(this, api)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
            req.state = "ZY_iReader";
            boolean flag = api.sendReq(req);
            LOG.I("weixin", "flag=" + flag);
            APP.hideProgressDialog();
        } else {
            // Without a usable WeChat app, the pending request is failed with an empty message and
            // the user is told WeChat is missing or unsupported.
            reportFailure("");
            APP.hideProgressDialog();
            APP.showToast(R.string.weixin_not_install_or_support);
        }
    }

    /**
     * 启动第三方登录
     */
    public void startThirdPartyLogin(String type) {
        // Wires the bind task to thirdPartyCallback and to the account-switch confirmation, then
        // hands it to ThirdPartyAuthBinder to authorize the given provider.
        thirdPartyLoginTask = new AccountBindTask();
        thirdPartyLoginTask.setBindListener(this.thirdPartyCallback);
        thirdPartyLoginTask.setCallback(this.accountChangeCallback);
        ThirdPartyAuthBinder task = new ThirdPartyAuthBinder(thirdPartyLoginTask);
        task.authorize(getApplicationContext(), type);
    }

    // =========================== 其它业务逻辑 ===========================

    public void recordLogin() {
        ShareHelper.notifyCancel(thirdPartyType);
    }

    public void onLoginHook() {
    }

    /**
     * Only success returns an intent, carrying extraData; a cancel sets RESULT_CANCELED with no
     * data. Either way the activity finishes.
     */
    public void finishWithResult(boolean isOk) {
        if (isOk) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, extraData);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Success and failure reports all go to ShareHelper under the current thirdPartyType, so that
     * field must be set to the active provider first.
     */
    public void reportThirdPartyResult(AuthToken2 authToken) {
        ShareHelper.dispatchResult(thirdPartyType, authToken);
    }

    public void reportFailure(String errorMessage) {
        ShareHelper.notifyError(thirdPartyType, errorMessage);
    }

    public void reportParamError() {
        ShareHelper.notifyError(thirdPartyType, "Params is Error!");
    }

    /**
     * Registered in onCreate and unregistered in onDestroy through the local broadcast manager, so
     * only broadcasts sent inside this app reach it.
     */
    public void registerExitReceiver() {
        LocalBroadcastManager localBroadMan = LocalBroadcastManager.getInstance(this);
        localBroadMan.registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
    }

    public void unregisterExitReceiver() {
        LocalBroadcastManager localBroadMan = LocalBroadcastManager.getInstance(this);
        localBroadMan.unregisterReceiver(exitReceiver);
        exitReceiver = null;
    }

    // =========================== 私有辅助方法 ===========================

    private void handleAuthResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            handleGoogleAccount(result.getSignInAccount());
        } else {
            APP.hideProgressDialog();
            APP.showToast(R.string.authorize_failure);
        }
    }

    private void handleGoogleAccount(final GoogleSignInAccount acct) {
        // Token handling runs on a new named thread, so the reports run off the main thread and
        // exceptions are only printed; the dialog was already hidden in onActivityResult.
        new Thread("LoginBaseActivity_parseGooglePlusToken") {
            public void run() {
                try {
                    String uid = acct.getId();
                    String token = acct.getIdToken();
                    if (!TextUtils.isEmpty(token)) {
                        AuthToken2 authToken = new AuthToken2("google_plus");
                        authToken.uid = uid;
                        authToken.accessToken = token;
                        AuthStore.saveToken(getApplicationContext(), thirdPartyType, authToken);
                        reportThirdPartyResult(authToken);
                    } else {
                        reportFailure("get token fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns the constant name for each listed LauncherByType; null, Unknow and any unlisted
     * value give "Unknow".
     */
    public String launcherByName(LauncherByType value) {
        if (value == null || value == LauncherByType.Unknow) return "Unknow";
        else if (value == LauncherByType.Person) return "Person";
        else if (value == LauncherByType.ExitApp) return "ExitApp";
        else if (value == LauncherByType.Cloud) return "Cloud";
        else if (value == LauncherByType.QRCode) return "QRCode";
        else if (value == LauncherByType.JSAuthor) return "JSAuthor";
        else if (value == LauncherByType.JSSwitchUser) return "JSSwitchUser";
        else if (value == LauncherByType.OpenAuthor) return "OpenAuthor";
        else if (value == LauncherByType.AppLock) return "AppLock";
        else if (value == LauncherByType.OnlineShop) return "OnlineShop";
        else if (value == LauncherByType.Welcome) return "Welcome";
        else if (value == LauncherByType.JSChangePwd) return "JSChangePwd";
        else if (value == LauncherByType.JSBindPhone) return "JSBindPhone";
        else if (value == LauncherByType.SEARCH) return "SEARCH";
        else if (value == LauncherByType.AUTOBUY) return "AUTOBUY";
        return "Unknow";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The dialog opened by the Facebook, Google or WeChat starters is hidden for every
        // returning result before it is dispatched.
        APP.hideProgressDialog();
        if (facebookCallbackManager != null) {
            // Every result goes to the Facebook callback manager when one exists; the manager
            // picks out its own request codes.
            facebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            handleAuthResult(Auth.GoogleSignInApi.getSignInResultFromIntent(intent));
        }
    }

}
