/*
 * Confirmation step of the password-reset flow, opened with the mail address in its arguments. The
 * confirm button returns to the first screen, restart goes back one step, and resend asks the
 * activity's EmailAccountManager to send the reset mail again. Request progress and results come
 * back through ForgetPwdCallback, which holds the fragment only weakly and routes result codes to
 * the tip area; onDetach releases it, so late results are dropped.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import account.login.AccountCallback;
import app.auth.ShareHelper;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.read.R;

import java.lang.ref.WeakReference;

public class LoginMailForgetPwdFragment extends LoginMailBaseFragment implements View.OnClickListener {
    public final static String TAG = "LoginMailForgetPwdFragment";

    public TextView resendText;
    public TextView restartText;
    public Button confirmButton;

    public String mailAccount;

    /**
     * Static and holding only a weak reference, so a pending request does not keep the fragment
     * reachable; each callback does nothing once the reference is cleared.
     */
    public static class ForgetPwdCallback implements AccountCallback {
        public WeakReference<LoginMailForgetPwdFragment> fragmentRef;

        public ForgetPwdCallback(LoginMailForgetPwdFragment fragmentRef) {
            this.fragmentRef = new WeakReference<>(fragmentRef);
        }

        @Override
        public void onStart() {
            LoginMailForgetPwdFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }

        @Override
        public void onCancel() {
            LoginMailForgetPwdFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.hideProgressDialog();
                // A cancelled request is reported with the same tip as a failed request.
                handleRequestError(fragment);
            }
        }

        @Override
        public void onComplete(boolean succ, int code) {
            LoginMailForgetPwdFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.hideProgressDialog();
                // The succ flag is ignored; only the code decides which tip appears.
                handleResult(fragment, code);
            }
        }

        public void release() {
            fragmentRef.clear();
        }
    }

    /**
     * Static bridges let the static callback class reach the fragment's private tip methods.
     */
    public static void handleResult(LoginMailForgetPwdFragment fragment, int code) {
        fragment.showResultTip(code);
    }

    public static void handleRequestError(LoginMailForgetPwdFragment fragment) {
        fragment.showRequestErrorTip();
    }

    public ForgetPwdCallback callback;

    private void showResultTip(int code) {
        // Skips the tip when the current activity is not a live LoginMailActivity, since there
        // would be no screen to show it on.
        if (!isActivityAlive()) {
            return;
        }
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 shows the "mail sent" text; any other code is turned into a message by
                // ShareHelper.
                if (code == 0) {
                    showTipById(R.string.login_mail_send_succ);
                } else {
                    String errMsg = ShareHelper.getLoginErrorMessage(null, code);
                    showTip(errMsg);
                }
            }
        });
    }

    private void showRequestErrorTip() {
        if (!isActivityAlive()) {
            return;
        }
        // Posted to the application handler so the tip view is updated on the thread that owns it.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showTipById(R.string.login_mail_request_error);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_forget_pwd_layout;
    }

    public static LoginMailForgetPwdFragment newInstance() {
        return new LoginMailForgetPwdFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The address must be supplied under the key "mailAccount"; resend requests use it as
            // is.
            mailAccount = args.getString("mailAccount");
        }
        // With no address there is nothing to resend, so the fragment leaves at once; goBack works
        // here because super.onCreate has already cached the activity.
        if (TextUtils.isEmpty(mailAccount)) {
            goBack();
        }
    }


    @Override
    public void initViews(View root) {
        super.initViews(root);
        confirmButton = (Button) root.findViewById(R.id.login_mail_forget_pwd_confirm);
        resendText = (TextView) root.findViewById(R.id.login_mail_forget_pwd_resend);
        restartText = (TextView) root.findViewById(R.id.login_mail_forget_pwd_restart);
        confirmButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        restartText.setOnClickListener(this);

        // One callback instance is shared by every resend request made from this screen.
        callback = new ForgetPwdCallback(this);
    }

    @Override
    public void onClick(View v) {
        if(v == confirmButton) {
            // Clears the whole back stack, returning to the first mail screen.
            popAllBackStack();
        } else if(v == resendText) {
            requestResend();
            BEvent.gaEvent("LoginMailActivity", "c-mail-resend", getTypeName(), null);
        } else if(v == restartText) {
            goBack();
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void requestResend() {
        // A network type of -1 is treated as offline and stops the request before any call is
        // made.
        if(DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            showTip(APP.getString(R.string.login_network_invalid));
            return;
        }
        clearTip();

        // The outcome arrives only through callback, which shows a progress dialog and then a tip.
        getController().resetPassword(mailAccount, callback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing the weak reference makes any result that arrives later a no-op.
        if (callback != null) {
            callback.release();
            callback = null;
        }
    }
}
