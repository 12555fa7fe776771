/*
 * Runs the first step of the mail flow for three launch types, read from the "launchType"
 * argument: register (1), forgot password (2) and bind mail (3). A confirm click checks the
 * address, then the password for types other than 2, then the network state. It then asks the
 * controller to verify the address (types 1 and 3) or to reset the password (type 2). Results come
 * back through two static callback classes that hold the fragment weakly and move to the UI
 * thread. There they either show a tip or call openNextStep, which forwards the account, the type
 * and, for types 1 and 3, the password to the next fragment.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.login.EmailSuffixAdapter;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.read.R;

import java.lang.ref.WeakReference;

import app.auth.ShareHelper;

import util.StringUtil;

import account.login.AccountCallback;

public class LoginMailRegFragment extends LoginMailBaseFragment implements View.OnClickListener {

    public static final String TAG = "LoginMailRegFragment";

    /**
     * Lower bound on the trimmed password length checked in onClick; a 5-character password such
     * as "abc12" is rejected with the length tip.
     */
    public static final int MIN_PWD_LENGTH = 6;

    public AutoCompleteTextView accountView;

    public Button confirmButton;

    public TextView goBackView;

    public ViewStub pwdViewStub;

    public EditText pwdInput;

    public ImageView showPwdButton;

    public ImageView clearAccountButton;

    /**
     * Tracks whether the password is shown as plain text; onClick inverts it after swapping the
     * icon and the transformation.
     */
    public boolean pwdVisible = false;

    /**
     * Trimmed address captured on confirm; it is sent to the controller and later put into the
     * next fragment's bundle, so it must be set before openNextStep runs.
     */
    public String mailAccount;

    public String mailPwd;

    /**
     * Both callbacks are created in initViews and nulled in releaseCallbacks, so they exist only
     * between view setup and detach.
     */
    public RegisterErrorCallback registerErrorCallback;

    public AccountCheckCallback accountCheckCallback;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_register_layout;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bundle, loginType keeps whatever value the base class gives it;
        // isValidLoginType then decides whether the page closes itself at once.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginType = bundle.getInt("launchType", 0);
        }
        if (!isValidLoginType()) {
            goBack();
        }
    }


    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        accountView = rootView.findViewById(R.id.login_mail_register_account);
        confirmButton = rootView.findViewById(R.id.login_mail_register_confirm);
        goBackView =  rootView.findViewById(R.id.login_mail_register_goback);
        clearAccountButton = rootView.findViewById(R.id.login_mail_register_account_clear);
        pwdViewStub = rootView.findViewById(R.id.reg_pwd_viewstub);
        // Attaches email-domain suggestions to the account field.
        EmailSuffixAdapter.attachTo(accountView);
        // 1: register, 2: forgot password, 3: bind mail
        if (loginType == 1) {
            titleBar.setTitleText(R.string.login_mail_reg_title);
        } else if (loginType == 2) {
            titleBar.setTitleText(R.string.login_mail_forget_pwd_title);
        } else if(loginType == 3) {
            titleBar.setTitleText(R.string.account_mail_bind_title);
        }

        // The password block lives in a ViewStub and is inflated only for register and bind. For
        // type 2, pwdInput and showPwdButton stay null, and every later use of them is guarded by
        // the same type check.
        if (loginType != 2) {
            initPwdViews(rootView);
        }

        // The go-back link is kept only for registration.
        if(loginType != 1) {
            goBackView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(this);
        goBackView.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        // Taps on the root container are routed to onClick so they can dismiss the keyboard.
        rootView2.setOnClickListener(this);

        accountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the trimmed text, so input of only spaces counts as empty: confirm stays
                // disabled and the clear icon is hidden, with INVISIBLE keeping its layout space.
                String content = accountView.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    confirmButton.setEnabled(true);
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setEnabled(false);
                    clearAccountButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Created after the views are wired, so both callbacks exist before any confirm click can
        // send a request.
        registerErrorCallback = new RegisterErrorCallback(this);
        accountCheckCallback = new AccountCheckCallback(this);
    }

    private void initPwdViews(View rootView) {
        // inflate replaces the stub with its layout in the view tree, so the password views can be
        // found through rootView only after this call.
        pwdViewStub.inflate();
        pwdInput = rootView.findViewById(R.id.login_mail_register_pwd);
        showPwdButton = rootView.findViewById(R.id.login_mail_register_pwd_show);
        showPwdButton.setOnClickListener(this);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the show/hide icon follows the password text; enabling confirm depends
                // solely on the account field.
                String content = pwdInput.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    showPwdButton.setVisibility(View.VISIBLE);
                } else {
                    showPwdButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sets the icon and transformation opposite to the current pwdVisible, then inverts the
        // flag; HideReturnsTransformationMethod shows the text plainly.
        if (v == showPwdButton) {
            if (pwdVisible) {
                showPwdButton.setImageResource(R.drawable.login_show_pwd);
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                showPwdButton.setImageResource(R.drawable.login_hide_pwd);
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation resets the cursor, so it is moved back to the end of the
            // text.
            pwdInput.setSelection(pwdInput.getText().toString().length());
            pwdVisible = !pwdVisible;
        }

        // This is a separate if chain from the toggle above. Clearing the text fires the account
        // watcher, which then disables confirm and hides this button.
        if(v == clearAccountButton) {
            accountView.setText("");
        } else if (v == confirmButton) {
            // Checks run in order and stop at the first failure with its own tip: empty address,
            // malformed address, then (for types other than 2) empty password, too-short password
            // and disallowed characters, and finally no network.
            mailAccount = accountView.getText().toString().trim();
            if (TextUtils.isEmpty(mailAccount)) {
                showTip(APP.getString(R.string.login_mail_account_is_null));
                return;
            }
            if (!StringUtil.isValidEmail(mailAccount)) {
                showTip(APP.getString(R.string.login_mail_account_not_vaild));
                return;
            }
            // Skipped for type 2, because the password views were never inflated there and
            // pwdInput is null.
            if (loginType != 2) {
                mailPwd = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(mailPwd)) {
                    showTip(APP.getString(R.string.login_mail_pwd_is_null));
                    return;
                }
                if (mailPwd.length() < MIN_PWD_LENGTH) {
                    showTip(APP.getString(R.string.login_mail_pwd_len_not_valid));
                    return;
                }
                if (!StringUtil.isValidPassword(mailPwd)) {
                    showTip(APP.getString(R.string.login_mail_pwd_char_not_valid));
                    return;
                }
            }
            // A getNetType result of -1 is treated as having no connection.
            if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                showTip(APP.getString(R.string.login_network_invalid));
                return;
            }

            // Clears any earlier tip before the request so a stale message does not stay on
            // screen.
            clearTip();
            hideKeyboard(accountView);

            // Types 1 and 3 both go through address verification, while type 2 asks for a reset.
            // The analytics event is sent for each type that passes validation, whatever the
            // request's later outcome.
            if (loginType == 1 || loginType == 3) {
                requestRegisterCode();
            } else if (loginType == 2) {
                requestPasswordReset();
            }
            BEvent.gaEvent("LoginMailActivity", "c-mail-acc", getTypeName(), null);
        } else if(v == goBackView) {
            // If a LoginMailFragment is already registered with the fragment manager, the page
            // goes back to it; otherwise a new one is shown.
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("LoginMailFragment") != null) {
                goBack();
            } else {
                navigateTo(LoginMailFragment.newInstance(), null);
            }
        } else if(v == rootView2) {
            hideKeyboard(accountView);
        }
    }

    private void requestRegisterCode() {
        // The controller reports through accountCheckCallback, whose onComplete passes its success
        // flag to showAccountCheckTip.
        getController().verifyEmail(mailAccount, accountCheckCallback);
    }

    private void requestPasswordReset() {
        // The controller reports through registerErrorCallback, whose onComplete passes the result
        // code to showRegisterError.
        getController().resetPassword(mailAccount, registerErrorCallback);
    }

    private void showRequestError() {
        // Shows the tip through a message posted to the application handler rather than directly
        // from the callback.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showTipById(R.string.login_mail_request_error);
            }
        });
    }

    /**
     * Clears each callback's weak reference and drops it, so a result arriving after detach finds
     * no fragment and only hides the progress dialog.
     */
    private void releaseCallbacks() {
        if (accountCheckCallback != null) {
            accountCheckCallback.releaseFragment();
            accountCheckCallback = null;
        }

        if (registerErrorCallback != null) {
            registerErrorCallback.releaseFragment();
            registerErrorCallback = null;
        }
    }

    private void showRegisterError(int code) {
        // Returns early when the activity is gone, because the tip is shown through
        // APP.getCurrActivity().
        if (!isActivityAlive()) return;
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 opens the next step. Any other code is looked up through ShareHelper, and
                // an empty message falls back to the unknown-error format with the code filled in;
                // for example, code 42 puts 42 into that string.
                if (code == 0) {
                    openNextStep();
                } else {
                    String errorTip = ShareHelper.getLoginErrorMessage(null, code);
                    errorTip = TextUtils.isEmpty(errorTip) ?
                            String.format(APP.getString(R.string.login_mail_unknow_error), code) : errorTip;
                    showTip(errorTip);
                }
            }
        });
    }

    /**
     * The flag is the callback's success value, read here as "address already exists": true shows
     * the exists tip and stops, false continues to the next step.
     */
    private void showAccountCheckTip(final boolean exist) {
        if (!isActivityAlive()) return;
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exist) {
                    showTip(APP.getString(R.string.login_mail_account_exist));
                } else {
                    openNextStep();
                }
            }
        });
    }

    private void openNextStep() {
        Bundle bundle = new Bundle();
        bundle.putString("mailAccount", mailAccount);
        bundle.putInt("launchType", loginType);
        // Only register and bind carry the password on, to LoginMailRegCodeFragment. Forgot
        // password goes to LoginMailForgetPwdFragment with only the account and type, and any
        // other type navigates nowhere.
        if (loginType == 1 || loginType == 3) {
            bundle.putString("mailPwd", mailPwd);
            navigateTo(LoginMailRegCodeFragment.newInstance(), bundle);
        } else if(loginType == 2) {
            navigateTo(LoginMailForgetPwdFragment.newInstance(), bundle);
        }
    }

    public static LoginMailRegFragment newInstance() {
        return new LoginMailRegFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing after super.onDetach means results from pending requests no longer reach this
        // fragment.
        releaseCallbacks();
    }

    /**
     * Listener for verifyEmail; it reaches the fragment only through the weak reference.
     */
    public static class AccountCheckCallback implements AccountCallback {

        /**
         * Weak so that an in-flight request does not keep a closed fragment alive; ref.get()
         * returns null after releaseFragment or after collection.
         */
        public WeakReference<LoginMailRegFragment> ref;

        public AccountCheckCallback(LoginMailRegFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void onStart() {
            // The progress dialog is shown only while the fragment is still reachable.
            LoginMailRegFragment fragment = ref.get();
            if (fragment == null) return;
            APP.showProgressDialog(APP.getString(R.string.progressing));
        }

        @Override
        public void onComplete(boolean success, int code) {
            // Hides the dialog before checking the reference, so the dialog is dismissed even when
            // the fragment is already gone.
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = ref.get();
            if (fragment == null) return;
            fragment.showAccountCheckTip(success);
        }

        @Override
        public void onCancel() {
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = ref.get();
            if (fragment == null) return;
            // A cancelled request is shown as a generic request error.
            fragment.showRequestError();
        }

        public void releaseFragment() {
            ref.clear();
        }

    }

    /**
     * Listener for resetPassword with the same weak-reference and dialog handling as
     * AccountCheckCallback, except that it passes the result code instead of the success flag.
     */
    public static class RegisterErrorCallback implements AccountCallback {

        public WeakReference<LoginMailRegFragment> ref;

        public RegisterErrorCallback(LoginMailRegFragment fragment) {
            ref = new WeakReference<>(fragment);
        }
        @Override
        public void onStart() {
            LoginMailRegFragment fragment = ref.get();
            if (fragment == null) return;
            APP.showProgressDialog(APP.getString(R.string.progressing));
        }
        @Override
        public void onComplete(boolean success, int code) {
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = ref.get();
            if (fragment == null) return;
            // Only the code is passed on; showRegisterError decides by code alone.
            fragment.showRegisterError(code);
        }
        @Override
        public void onCancel() {
            APP.hideProgressDialog();
            LoginMailRegFragment fragment = ref.get();
            if (fragment == null) return;
            fragment.showRequestError();
        }

        public void releaseFragment() {
            ref.clear();
        }
    }
}
