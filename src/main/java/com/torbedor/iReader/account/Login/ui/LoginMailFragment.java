/*
 * Email and password login screen. A shared text watcher enables the login button only when both
 * fields are non-blank and toggles the clear and show-password icons. doLogin validates input
 * locally, then lazily builds a LoginManager wired to two listeners: loginCallback drives the
 * progress dialog and the result handling, and accountChangeListener blocks its calling thread
 * until the user answers a switch-account dialog raised through the activity's handler. The bottom
 * link block is pushed toward the screen bottom after the first layout and again on configuration
 * changes, and onDetach unhooks the listeners.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.login.AccountChangeListener;
import account.login.ExperienceStatusListener;
import account.login.LoginManager;
import account.login.LoginMethod;

import app.auth.ShareHelper;
import app.login.EmailSuffixAdapter;
import app.store.NavConfigManager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.extension.view.FixedAutoCompleteTextView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

import util.StringUtil;

public class LoginMailFragment extends LoginMailBaseFragment implements View.OnClickListener {
    public final static String FRAGMENT_TAG = "LoginMailFragment";

    public FixedAutoCompleteTextView accountInput;
    public EditText pwdInput;
    public Button loginButton;
    public TextView forgetPwdText;
    public TextView registerText;
    public ImageView accountClear;
    public ImageView pwdToggle;
    public ZYShadowLinearLayout shadowLayout;

    /**
     * Created on the first login attempt and reused for later attempts, so the listeners are
     * registered only once.
     */
    public LoginManager loginRequest;
    /**
     * False means the password is masked; the toggle click flips it after swapping the icon and
     * transformation.
     */
    public boolean pwdVisible = false;
    @Override
    public int getLayoutId() {
        return R.layout.login_mail_layout;
    }
    public static LoginMailFragment newInstance() {
        return new LoginMailFragment();
    }

    /**
     * Entry point for the one-shot global layout listener set in initViews, once views have real
     * positions.
     */
    public static void onLayoutReady(LoginMailFragment fragment) {
        fragment.adjustBottomMargin();
    }

    private void adjustBottomMargin() {
        // Layouts without these views leave the margins untouched.
        if (forgetPwdText == null || bottomLayout == null) {
            return;
        }

        int mailForgetPwdMarginTop = APP.getResources().getDimensionPixelOffset(R.dimen.login_bottom_text_margin_top);
        int mailForgetPwdMarginButton = APP.getResources().getDimensionPixelOffset(R.dimen.login_bottom_text_margin_bottom);

        // Outside multi-window, the top margin fills the space below the forget-password text:
        // with heightPixels 1920, bottomHeight 100, topY 1200, text height 50 and bottom margin
        // 40, topMargin is 1920 - 100 - 1250 - 40 = 530; in multi-window the dimension resource
        // value is kept.
        if (!APP.isInMultiWindow()) {
            DisplayMetrics displayMetrics = APP.getDisplayMetricsFor(getContext());
            int[] locations = new int[2];
            forgetPwdText.getLocationInWindow(locations);
            int topY = locations[1];
            int bottomHeight = bottomLayout.getHeight();
            int forgetPwdTextHeight = forgetPwdText.getHeight();
            mailForgetPwdMarginTop = displayMetrics.heightPixels - bottomHeight - (topY + forgetPwdTextHeight) - mailForgetPwdMarginButton;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        // Without existing params, fresh centred wrap-content params are built, and the bottom
        // margin also comes from the dimension resource.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = mailForgetPwdMarginButton;
            layoutParams.topMargin = mailForgetPwdMarginTop;
        } else {
            layoutParams.topMargin = mailForgetPwdMarginTop;
        }
        bottomLayout.setLayoutParams(layoutParams);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Values are trimmed, so input of only spaces counts as empty and keeps the button
            // disabled.
            if (TextUtils.isEmpty(accountInput.getText().toString().trim())
                    || TextUtils.isEmpty(pwdInput.getText().toString().trim())) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
            if (!TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                // 显示清空账号按钮
                accountClear.setVisibility(View.VISIBLE);
            } else {
                accountClear.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(pwdInput.getText().toString().trim())) {
                // 显示查看密码按钮
                pwdToggle.setVisibility(View.VISIBLE);
            } else {
                pwdToggle.setVisibility(View.INVISIBLE);
            }

        }
    };

    @Override
    public void onClick(View v) {
        if (v == pwdToggle) {
            if (pwdVisible) {
                pwdToggle.setImageResource(R.drawable.login_show_pwd);
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdToggle.setImageResource(R.drawable.login_hide_pwd);
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Keeps the cursor at the end of the password after the masking changes.
            pwdInput.setSelection(pwdInput.getText().toString().length());
            pwdVisible = !pwdVisible;
        } else if (v == accountClear) {
            accountInput.setText("");
        } else if (v == loginButton) {
            // Both values are trimmed before validation and login.
            doLogin(accountInput.getText().toString().trim(), pwdInput.getText().toString().trim());
            BEvent.gaEvent("LoginMailActivity", "c-mail-ok", null, null);
        } else if (v == forgetPwdText) {
            Bundle bundle = new Bundle();
            // The registration fragment is reused for password reset, selected by launchType.
            bundle.putInt("launchType", LAUNCH_TYPE_FORGET_PWD);
            navigateTo(LoginMailRegFragment.newInstance(), bundle);
            BEvent.gaEvent("LoginMailActivity", "c-for-mail", null, null);
        } else if (v == registerText) {
            // 防止重复创建
            if (getFragmentManager() != null
                    && getFragmentManager().findFragmentByTag("LoginMailRegFragment") != null) {
                // Goes back instead of adding a second fragment tagged LoginMailRegFragment when
                // one is already in the manager.
                goBack();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("launchType", LAUNCH_TYPE_REGISTER);
                navigateTo(LoginMailRegFragment.newInstance(), bundle);

                BEvent.gaEvent("LoginMailActivity", "c-reg-mail", null, null);
            }
        } else if (v == rootView2) {
            // Tapping the background closes the keyboard for both inputs.
            hideKeyboard(accountInput, pwdInput);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size or orientation may have changed, so the bottom margin and the shadow bounds
        // are recomputed.
        adjustBottomMargin();
        if (shadowLayout != null) {
            shadowLayout.updateShadowBounds();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loginRequest != null) {
            // The casts select each setCallback overload so that both listeners are removed from
            // the manager.
            loginRequest.setCallback((ExperienceStatusListener) null);
            loginRequest.setCallback((AccountChangeListener) null);
        }
        textWatcher = null;
        accountChangeListener = null;
        loginCallback = null;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        titleBar.setTitleText(R.string.login_mail_title);
        shadowLayout = root.findViewById(R.id.login_mail_shadow_layout);
        accountInput = (FixedAutoCompleteTextView) root.findViewById(R.id.login_mail_account);
        pwdInput = (EditText) root.findViewById(R.id.login_mail_pwd);
        loginButton = (Button) root.findViewById(R.id.login_mail_login);
        forgetPwdText = (TextView) root.findViewById(R.id.login_mail_forget_pwd);
        registerText = (TextView) root.findViewById(R.id.login_mail_register);
        accountClear = (ImageView) root.findViewById(R.id.login_mail_account_clear);
        pwdToggle = (ImageView) root.findViewById(R.id.login_mail_pwd_show);
        // The listener removes itself after its first call, so the margin adjustment from layout
        // runs only once.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady(LoginMailFragment.this);
                bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        EmailSuffixAdapter.attachTo(accountInput);

        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
        accountClear.setOnClickListener(this);
        // rootView2 is already set, because the base onCreateView assigns it before calling
        // initViews.
        rootView2.setOnClickListener(this);

        accountInput.addTextChangedListener(textWatcher);
        pwdInput.addTextChangedListener(textWatcher);
    }

    private void doLogin(String account, String pwd) {
        // Only both-empty input gets the "account is empty" tip; an empty account with a password
        // fails the email check below.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(pwd)){
            showTip(APP.getString(R.string.login_mail_account_is_null));
            return;
        }
        if (!StringUtil.isValidEmail(account)) {
            showTip(APP.getString(R.string.login_mail_account_not_vaild));
            return;
        }

        if (DeviceInfor.getNetType(APP.getAppContext()) == -1){
            showTip(APP.getString(R.string.login_network_invalid));
            return;
        }
        clearTip();
        hideKeyboard(accountInput,pwdInput);
        // The listener fields are read only here, so they must still be non-null when the manager
        // is first built.
        if (loginRequest == null) {
            loginRequest = new LoginManager();
            loginRequest.setCallback(loginCallback);
            loginRequest.setCallback(accountChangeListener);
        }
        loginRequest.login(LoginMethod.Email, account, pwd);
    }

    /**
     * onFinish shows the progress dialog, and onStatusChanged hides it and handles the outcome.
     */
    public ExperienceStatusListener loginCallback = new ExperienceStatusListener() {
        @Override
        public void onFinish() {
            APP.showProgressDialog(getString(R.string.progressing));
        }

        @Override
        public void onStatusChanged(boolean success, int code, String msg, boolean canceled, boolean isNew) {
            APP.hideProgressDialog();
            // Result handling is posted to the application handler so the tips and navigation run
            // on its thread.
            IreaderApplication.getInstance().getHandler().post(() -> {
                if (success) {
                    notifyLoginSucceeded();
                    // Server navigation settings are fetched again after a successful login.
                    NavConfigManager.getInstance().fetchFromServer();
                    BEvent.gaEvent("LoginMailActivity", "login-mail-succ", null, null);
                } else {
                    String errMsg = ShareHelper.getLoginErrorMessage(null, code);
                    // An empty message from ShareHelper falls back to a generic error string.
                    if(TextUtils.isEmpty(errMsg)) {
                        showTipById(R.string.login_errno_30002);
                    } else {
                        showTip(errMsg);
                    }
                    // The analytics label embeds the code, for example code 5 gives "error5".
                    BEvent.gaEvent("LoginMailActivity", "login-mail-fail",
                            "error" + code, null);
                }
            });
        }
    };

    /**
     * Decides whether a login may replace the current account; a dialog prompt is needed only when
     * a different account is already signed in.
     */
    public AccountChangeListener accountChangeListener = new AccountChangeListener() {
        public boolean confirmed;
        public boolean answered;
        public final Object lock = new Object();

        @Override
        public boolean onBeforeAccountChange(String fromName, String toName) {
            if (TextUtils.isEmpty(fromName)) {
                // 原账号为（未登录）
                return true;
            }
            if (fromName.equals(toName)) {
                // 相同一个账号重新登陆
                return true;
            }
            // 原账号已登陆，提示用户确认操作
            String message = String.format(getString(R.string.login_msg_switch_account), toName);
            // Without an activity no dialog can be shown, so the switch is refused.
            if (LoginMailFragment.this.activity == null) {
                return false;
            }
            synchronized (lock) {
                // Reset before the listener is installed, so an answer from an earlier prompt is
                // not reused.
                answered = false;
                confirmed = false;
            }
            LoginMailFragment.this.activity.setDialogEventListener((tag, data, url, getHeight) -> {
                synchronized (lock) {
                    // A null answer counts as declining; otherwise data must be a Boolean.
                    confirmed = data == null ? false : (boolean) data;
                    answered = true;
                    lock.notifyAll();
                }
            }, null);

            // The dialog request carries the title at index 0 and the message at index 1 of obj,
            // with the button set in arg1.
            Message m = new Message();
            String[] array = new String[2];
            array[0] = getString(R.string.login_switch_account);
            array[1] = message;
            m.what = 3103;
            m.arg1 = R.array.alert_btn_d;
            m.arg2 = 0;
            m.obj = array;
            LoginMailFragment.this.activity.mHandler.sendMessage(m);

            // The caller must not be the thread that processes the activity handler's messages, or
            // the dialog never appears and this wait never ends; an interrupt ends the wait and
            // returns the current confirmed value.
            synchronized (lock) {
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
        public boolean onAfterAccountChange(String fromName, String toName) {
            // Always returns false after a switch.
            return false;
        }
    };

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
