/*
 * Shows a consent screen that lets another installed app obtain authorization for the signed-in
 * account, then reports the outcome to AccountService. onCreate checks the caller's app id,
 * package name and signature and starts a 3-second timer. It then either loads the caller's icon
 * and label and requests authorization, or sends the user to LoginActivity first. Success needs
 * two bits: one comes from the confirm button or the timer, the other from the authorization
 * reply, and whichever arrives second completes. Every exit goes through finishAuthorization,
 * which publishes the result under AccountService.authLock before finishing the activity.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.SideListener;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import account.login.AuthCodeFetcher;
import account.login.ClientTokenRequest;
import account.login.LoginResultCallback;

public class AuthorActivity extends Activity {

    public static final int RESULT_NONE = 0;
    /**
     * Bit set by the confirm button or the timeout; it shares the value 1 with FLAG_APP_INFO, but
     * FLAG_APP_INFO is tested against authFlag while this one goes into resultFlags.
     */
    public static final int FLAG_LOGIN = 1;
    public static final int FLAG_APP_INFO = 1 << 0;
    public static final int FLAG_AUTH = 1 << 1;
    /**
     * Equals FLAG_LOGIN | FLAG_AUTH (1 | 2), the mask addResultFlag waits for before reporting
     * success.
     */
    public static final int FLAG_EXTRA = 3;

    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_PACKAGE_SIGN = "packageSign";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_SHOW_LOGIN = "showLogin";
    public static final String EXTRA_AUTH_FLAG = "authFlag";

    public static final String TING_READER_PACKAGE = "com.torbedor.tingreader";

    public static final String EMPTY_STRING = "";

    public static final int MSG_TIMEOUT = 196608;

    public static final int TIMEOUT_MILLIS = 3000;

    public static final int CODE_NEED_BIND = 6;

    public ImageView appIconView;
    public ImageView avatarView;
    public ImageView ireaderIconView;
    public TextView appNameView;
    public TextView nickView;
    public Button submitButton;

    /**
     * Bits collected by addResultFlag; it starts at 0 and is never cleared, so each bit only has
     * to arrive once.
     */
    public int resultFlags;

    public LoginViewHeader headerView;
    public int authFlag;
    public String appId;
    public String packageSign;
    public String packageName;
    public AuthToken authToken;

    /**
     * Set only after the caller's package info has been shown, so a failed authorization reply can
     * redirect to login instead of completing.
     */
    public boolean accountReady;

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity; when
     * MSG_TIMEOUT fires after TIMEOUT_MILLIS it counts the same as pressing confirm.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_TIMEOUT:
                addResultFlag(FLAG_LOGIN);
                break;
            default:
                break;
            }
        }
    };

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addResultFlag(FLAG_LOGIN);
        }
    };

    public SideListener headerListener = new SideListener() {
        @Override
        public void onSideSelected(Side side) {
            // Only the left side cancels; the pending timeout is removed first so it cannot add a
            // flag after the cancel, and -10 matches the code the back key uses.
            if (side == Side.left) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
                authToken.setResultCode(-10);
                finishAuthorization(false);
            }
        }
    };

    public LoginResultCallback authCallback = new LoginResultCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(boolean success, int responseCode, AuthToken token, String reason) {
            if (success) {
                authToken = token;
                addResultFlag(FLAG_AUTH);
            } else if (!success && accountReady && -1 != Device.getDeviceFlagFromApp()) {
                if (token != null && authToken != null) {
                    authToken.setResultCode(token.getResultCode());
                }
                // CODE_NEED_BIND (6) opens LoginActivity; if that returns RESULT_OK,
                // onActivityResult calls bindAppInfoAndAuthorize, which sends the request again.
                if (token != null && token.getResultCode() == CODE_NEED_BIND) {
                    startLoginActivity();
                } else {
                    // The auth bit is set even on failure, so once the confirm or timeout bit is
                    // also present, addResultFlag calls finishAuthorization(true) with the failure
                    // code copied onto authToken.
                    addResultFlag(FLAG_AUTH);
                }
            }else{
                if (token != null && authToken != null) {
                    authToken.setResultCode(token.getResultCode());
                }
                addResultFlag(FLAG_AUTH);
            }
            
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // 28672 is the request code startLoginActivity uses.
        case 28672:
            if (resultCode == RESULT_OK) {
                bindAppInfoAndAuthorize();
            } else {
                // -12 reports that the login screen returned without RESULT_OK.
                authToken.setResultCode(-12);
                finishAuthorization(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Null checks allow back to be pressed even after onCreate returned early.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (authToken != null) {
            authToken.setResultCode(-10);
        }
        finishAuthorization(false);
        // finishAuthorization has already called finish(); an IllegalStateException from the
        // default back handling is printed and ignored.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every field is reset before reading the intent, so a null intent leaves the ids null and
        // the checks below finish with -104.
        authFlag = RESULT_NONE;
        appId = null;
        packageSign = null;
        packageName = null;
        authToken = new AuthToken();

        boolean showLoginPage = true;

        Intent intent = getIntent();

        if (intent != null) {
            appId = intent.getStringExtra(EXTRA_APP_ID);
            packageSign = intent.getStringExtra(EXTRA_PACKAGE_SIGN);
            packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            showLoginPage = intent.getBooleanExtra(EXTRA_SHOW_LOGIN, true);
            // Defaults: show the login page if needed, and authFlag FLAG_APP_INFO (1), which takes
            // the client-token path in requestAuthorization.
            authFlag = intent.getIntExtra(EXTRA_AUTH_FLAG, FLAG_APP_INFO);
        }

        setContentView(R.layout.account_author);

        headerView = (LoginViewHeader) findViewById(R.id.account_main_header);
        appIconView = (ImageView) findViewById(R.id.icon_app);
        avatarView = (ImageView) findViewById(R.id.icon_avatar);
        ireaderIconView = (ImageView) findViewById(R.id.icon_ireader);
        appNameView = (TextView) findViewById(R.id.tex_author_app_name);
        nickView = (TextView) findViewById(R.id.tex_account_nick);
        submitButton = (Button) findViewById(R.id.btn_author_submit);

        // All three caller identifiers are required; if any is null or empty the activity finishes
        // with -104 before the header listener or timer is set up.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(packageSign)) {
            authToken.setResultCode(-104);
            finishAuthorization(false);
            return;
        }

        headerView.setListener(headerListener);

        // The timer starts before the login branch, so it can fire while LoginActivity is showing;
        // it only sets the confirm bit.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);

        // Authorization can go ahead immediately only when both an account and its token exist.
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken()) {
            bindAppInfoAndAuthorize();
        } else {
            if (showLoginPage) {
                startLoginActivity();
            } else {
                // -11 reports that no account is available and the caller asked not to show login.
                authToken.setResultCode(-11);
                finishAuthorization(false);
            }
        }
    }

    private void bindAppInfoAndAuthorize() {
        // The caller's package must be found with its application info, otherwise the result is
        // -104, the same code as missing extras.
        PackageInfo info = Util.getPackageInfoByPackageName(this, packageName);
        if (info == null || info.applicationInfo == null) {
            authToken.setResultCode(-104);
            finishAuthorization(false);
            return;
        }

        String userAvatar = Account.getInstance().getUserAvatar();
        // The avatar is taken from the image cache by its hashed path at 48x48; a null result
        // leaves the layout's default image.
        Bitmap avatarBitmap = VolleyLoader.getInstance().get(PATH.getHashedCachePath(userAvatar), 48,
                48);

        Drawable appIcon = null;

        // Icon or label loading errors are ignored, leaving the layout defaults in place.
        try {
            appIcon = info.applicationInfo.loadIcon(getPackageManager());
            appNameView.setText(info.applicationInfo.loadLabel(getPackageManager()));
        } catch (Exception e) {
        }

        ireaderIconView.setImageResource(R.drawable.icon);
        nickView.setText(Account.getInstance().getNickName());

        if (avatarBitmap != null) {
            avatarView.setImageBitmap(avatarBitmap);
        }

        if (appIcon != null) {
            appIconView.setImageDrawable(appIcon);
        }

        submitButton.setOnClickListener(submitClickListener);
        // Set before the request so a failed reply can take the login redirect in authCallback.
        accountReady = true;
        requestAuthorization(appId, packageName, packageSign, authFlag);
    }

    private void requestAuthorization(final String appId, final String packageName,
            final String packageSign, final int authFlag) {

        // With the low bit set (the default 1), ClientTokenRequest asks for a token and delivers
        // the reply to authCallback.
        if ((authFlag & FLAG_APP_INFO) == FLAG_APP_INFO) {
            ClientTokenRequest request = new ClientTokenRequest();
            request.requestToken(appId, packageName, packageSign, authCallback);
            return;
        }
        // With the low bit clear this test always passes, because any value masked with
        // RESULT_NONE (0) is 0; the auth code is then fetched on a worker thread named authCode.
        if ((authFlag & RESULT_NONE) == RESULT_NONE) {
            Thread authThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AuthCodeFetcher authCodeFetcher = new AuthCodeFetcher();
                    String authCode = authCodeFetcher.fetchAuthCode(appId, packageName, packageSign);
                    // authToken is filled from the worker thread, and the auth bit is then added
                    // from that same thread.
                    authToken.setAuthCode(authCode);
                    authToken.setUserName(Account.getInstance().getUserName());
                    addResultFlag(FLAG_AUTH);
                }
            }, "authCode");
            authThread.start();
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherByType.OpenAuthor);
        // The result comes back to onActivityResult under request code 28672.
        startActivityForResult(intent, 28672);
    }

    // Finishes successfully once both the confirm/timeout flag and the auth flag are set.
    private synchronized void addResultFlag(int who) {
        // The method is synchronized because the auth bit may come from the authCode worker thread
        // while the button or timer adds the other bit; for example 0|1 = 1, then 1|2 = 3, which
        // equals FLAG_EXTRA.
        resultFlags |= who;
        if ((resultFlags & FLAG_EXTRA) == FLAG_EXTRA) {
            finishAuthorization(true);
        }
    }

    private void finishAuthorization(boolean success) {
        // authSuccess is written and notify wakes one thread waiting on authLock while the lock is
        // held; the token is stored under appId only on success.
        synchronized (AccountService.authLock) {
            AccountService.authSuccess = success;
            AccountService.authLock.notify();
            if (success && authToken != null) {
                AccountService.authTokens.put(appId, authToken);
            }
        }
        // The activity is finished after the lock is released, on every path.
        finish();
    }
}
