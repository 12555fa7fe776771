package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.read.R;

import app.store.NavConfigManager;

import app.auth.ShareHelper;

import java.lang.ref.WeakReference;

import account.login.AccountChangeListener;
import account.login.ExperienceStatusListener;
import account.login.AccountCheckListener;
import account.login.LoginManager;
import account.login.LoginMethod;

/**
 * Handles the step where the user enters the code mailed to them, for either email login
 * (loginType 1) or email binding (loginType 3). onCreate reads the account, password and type from
 * the arguments; initViews wires the views and immediately asks the controller to mail a code
 * through SendCodeCallback. Confirm submits the code to loginWithPcode or bindEmailWithCode, and
 * the result returns through RegCodeCallback to handleActiveResult, which runs its UI work on the
 * current activity's thread. Resend goes through ActivateCallback, and for type 1 "already active"
 * logs in directly with a lazily built LoginManager whose account-switch prompt is an
 * AccountSwitchHandler. All three callbacks hold the fragment weakly and are cleared in onDetach.
 */
public class LoginMailRegCodeFragment extends LoginMailBaseFragment implements View.OnClickListener {

    public static final String TAG = "LoginMailRegCodeFragment";
    /**
     * The Mail.
     */
    private String mailAccount;
    /**
     * Password from the arguments; together with mailAccount it must be non-empty or
     * checkAccountInput leaves the page.
     */
    private String mailPwd;
    /**
     * The Code input.
     */
    private EditText codeInput;
    /**
     * The Confirm button.
     */
    private Button confirmButton;
    private Button alreadyActiveButton;
    /**
     * The Resend view.
     */
    private TextView resendView;
    /**
     * The Restart view.
     */
    private TextView restartView;
    /**
     * The Exit view.
     */
    private TextView exitView;
    /**
     * The Clear button.
     */
    private ImageView clearButton;
    /**
     * The Content layout.
     */
    private LinearLayout contentLayout;
    /**
     * Built by sendMailCode on the first "already active" tap and reused afterwards; onDetach
     * detaches its listeners and drops it.
     */
    private LoginManager mailCodeSender;
    /**
     * Failed code submissions since initCallbacks ran; the third one adds an extra tip.
     */
    private int resendCount;
    /**
     * Receives results of the resend link's requests.
     */
    private ActivateCallback activateCallback;
    /**
     * Receives results of the first code mail sent by requestRegCode.
     */
    private SendCodeCallback sendCallback;
    /**
     * Receives results of code submissions for both login and bind.
     */
    private RegCodeCallback regCallback;
    /**
     * Listener for the direct email login: onFinish shows a progress dialog, and onStatusChanged
     * hides it and posts the outcome to the application handler.
     */
    private ExperienceStatusListener progressListener = new ExperienceStatusListener() {
        @Override
        public void onFinish() {
            APP.showProgressDialog(getString(R.string.progressing));
        }

        @Override
        public void onStatusChanged(boolean succeed, int errCode, String errMsg, boolean isNewUser, boolean isMobile) {
            APP.hideProgressDialog();
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Success notifies the login and refreshes nav config; error code 30001 gets
                    // its own tip; any other failure pops the whole back stack.
                    if (succeed) {
                        notifyLoginSucceeded();
                        NavConfigManager.getInstance().fetchFromServer();
                        // 激活成功
                        BEvent.gaEvent("LoginMailRegCodeFragment", "button_press", "click_maildone", null);
                    } else if (errCode == 30001) {
                        showTipById(R.string.login_not_active);
                    } else {
                        popAllBackStack();
                    }
                }
            });
        }
    };

    /**
     * Handed to the LoginManager so that logging in with an email other than the current account
     * waits for the user's confirmation.
     */
    private AccountChangeListener accountChangeListener = new AccountSwitchHandler(this);

    /**
     * New instance login mail reg code fragment.
     *
     * @return a new instance of LoginMailRegCodeFragment
     */
    public static LoginMailRegCodeFragment newInstance() {
        return new LoginMailRegCodeFragment();
    }

    /**
     * 检查邮箱和密码的完整性。
     *
     * @return true-完整， false-不完整
     */
    private boolean checkAccountInput() {
        // A missing email or password shows a tip and leaves the page; callers that check the
        // result stop at once.
        if (TextUtils.isEmpty(mailAccount) || TextUtils.isEmpty(mailPwd)) {
            showTipById(R.string.login_mail_account_null_exit);
            goBack();
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_register_code_layout;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收传入的邮箱
        Bundle intentData = getArguments();
        if (null != intentData) {
            mailAccount = intentData.getString("mailAccount");
            mailPwd = intentData.getString("mailPwd");
            loginType = intentData.getInt("launchType", 0);
        }
        // An invalid type leaves the page, but onCreate still goes on to check the inputs.
        if (!isValidLoginType()) {
            goBack();
        }
        // 检查邮箱
        checkAccountInput();
    }

    @Override
    public void initViews(View layoutView) {
        super.initViews(layoutView);
        // Type 3 is the binding flow: it gets the bind title and has its exit link hidden.
        if (loginType == 3) {
            titleBar.setTitleText(R.string.account_mail_bind_title);
        } else {
            titleBar.setTitleText(R.string.login_mail_reg_title);
        }
        codeInput = (EditText) layoutView.findViewById(R.id.login_mail_reg_code);
        confirmButton = (Button) layoutView.findViewById(R.id.login_mail_reg_code_confirm);
        alreadyActiveButton = (Button) layoutView.findViewById(R.id.login_mail_reg_already_active);
        resendView = (TextView) layoutView.findViewById(R.id.login_mail_reg_code_resend);
        restartView = (TextView) layoutView.findViewById(R.id.login_mail_reg_code_restart);
        exitView = (TextView) layoutView.findViewById(R.id.login_mail_reg_code_exit);
        clearButton = (ImageView) layoutView.findViewById(R.id.login_mail_reg_code_clear);
        contentLayout = (LinearLayout) layoutView.findViewById(R.id.content_layout);

        if (loginType == 3) {
            exitView.setVisibility(View.GONE);
        }
        // listeners
        confirmButton.setOnClickListener(this);
        alreadyActiveButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        restartView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Taps on the root or content area only hide the keyboard, as handled at the end of
        // onClick.
        rootView2.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        // 输入内容变化时，更新确认按钮和清除按钮的状态
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed first, so whitespace alone keeps confirm disabled and the clear
                // icon hidden.
                if (!TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    confirmButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setEnabled(false);
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 初始化回调
        initCallbacks();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            codeInput.setText("");
        } else if (v == confirmButton) {
            // The code is sent untrimmed; type 3 binds the email with it, any other type logs in
            // with it.
            String code = codeInput.getText().toString();
            hideKeyboard(codeInput);
            if (loginType == 3) {
                submitCodeBind(code);
            } else {
                submitCodeVerify(code);
            }
            // 完成激活 C-mail-active
            BEvent.gaEvent("LoginMailActivity", "c-mail-active", getTypeName(), null);
        } else if (v == alreadyActiveButton) {
            // Type 1 logs in with the stored email and password, which may prompt an account
            // switch; type 3 returns RESULT_OK and closes the activity; other types only log the
            // event.
            if (loginType == 1) {
                sendMailCode(mailAccount, mailPwd);
            } else if (loginType == 3) {
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                }
                finishActivity();
            }
            // 已激活 C-mail-actived
            BEvent.gaEvent("LoginMailActivity", "c-mail-actived", getTypeName(), null);
        } else if (v == resendView) {
            // 重新发送，不能按照英文单词来理解，而是重新发送激活码
            resendCode();
            // 重新发送 C-mail-resend
            BEvent.gaEvent("LoginMailActivity", "c-mail-resend", getTypeName(), null);
        } else if (v == restartView) {
            // Type 1 returns to the registration form, type 3 clears the back stack, other types
            // only log the event.
            if (loginType == 1) {
                popBackStackTo("LoginMailRegFragment");
            } else if (loginType == 3) {
                popAllBackStack();
            }
            // 重新填写 C-mail-change
            BEvent.gaEvent("LoginMailActivity", "c-mail-change", getTypeName(), null);
        } else if (v == exitView) {
            finishActivity();
            // 退出 C-mail-phone
            BEvent.gaEvent("LoginMailActivity", "c-mail-phone", getTypeName(), null);
        } else if ((v == rootView2) || (v == contentLayout)) {
            // 按下 root view 则收起键盘
            hideKeyboard(codeInput);
        }
    }

    @Override
    public void onDetach() {
        // Callbacks are cleared before the login manager is dropped, so replies still in flight
        // find no fragment and do nothing; the manager's listeners are nulled so it no longer
        // reaches this fragment.
        super.onDetach();
        releaseCallbacks();
        if (mailCodeSender != null) {
            mailCodeSender.setCallback((ExperienceStatusListener) null);
            mailCodeSender.setCallback((AccountChangeListener) null);
            mailCodeSender = null;
        }
        progressListener = null;
        accountChangeListener = null;
    }

    /**
     * Init callbacks.
     */
    private void initCallbacks() {
        // Runs on every view creation: the counter restarts, fresh callbacks are built, and the
        // first code mail is requested at once.
        resendCount = 0;
        activateCallback = new ActivateCallback(this);
        sendCallback = new SendCodeCallback(this);
        regCallback = new RegCodeCallback(this);
        requestRegCode();
    }

    /**
     * Release callbacks.
     */
    private void releaseCallbacks() {
        if (sendCallback != null) {
            sendCallback.clearReference();
            sendCallback = null;
        }
        if (activateCallback != null) {
            activateCallback.clearReference();
            activateCallback = null;
        }
        if (regCallback != null) {
            regCallback.clearReference();
            regCallback = null;
        }
    }

    /**
     * 获取注册码。注册码是通过邮箱告知的，所以要请求发送一次邮件的动作。
     */
    private void requestRegCode() {
        // Type 1 requests with "login", every other type with "bind"; SendCodeCallback disables
        // resend while the mail is sent.
        getController().activateAccount(mailAccount, mailPwd, loginType == 1 ? "login" : "bind", sendCallback);
    }

    /**
     * 重新发送激活码
     */
    private void resendCode() {
        if (!checkAccountInput()) {
            return;
        }
        // A type of -1 stops the request with a network tip and leaves any earlier tip in place.
        int network = DeviceInfor.getNetType(APP.getAppContext());
        if (network == -1) {
            //无网络
            showTip(APP.getString(R.string.login_network_invalid));
            return;
        }
        clearTip();
        // Same request as requestRegCode but reported to ActivateCallback, which shows a progress
        // dialog and ends in showSendResult.
        getController().activateAccount(mailAccount, mailPwd, loginType == 1 ? "login" : "bind", activateCallback);
    }

    /**
     * 控制重发按钮的状态。
     */
    private void setResendEnabled(boolean isEnabled) {
        resendView.setEnabled(isEnabled);
    }

    /**
     * 当请求出现错误的时候，此方法会被调用
     */
    private void onRequestError() {
        // Posts to the application handler, so it can be called from the callbacks' threads; it
        // re-enables resend and shows a generic request error.
        if (!isActivityAlive()) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                resendView.setEnabled(true);
                showTipById(R.string.login_mail_request_error);
            }
        });
    }

    private void countResendAndNotify() {
        // 第3次时提示一次
        resendCount++;
        // Only the third failure shows this tip: counts 1 and 2 stay silent, 3 shows it, 4 and up
        // stay silent again.
        if (resendCount == 3) {
            showTip(APP.getString(R.string.login_mail_active_sended));
        }
    }

    /**
     * 提交验证码。
     */
    private void submitCodeVerify(String code) {
        if (!checkAccountInput()) {
            return;
        }
        int network = DeviceInfor.getNetType(APP.getAppContext());
        if (network == -1) {
            // 无网络
            showTip(APP.getString(R.string.cartoon_download_network_prompt));
            return;
        }
        clearTip();
        getController().loginWithPcode(mailAccount, code, regCallback);
    }

    private void submitCodeBind(String code) {
        if (!checkAccountInput()) {
            return;
        }
        int network = DeviceInfor.getNetType(APP.getAppContext());
        if (network == -1) {
            // 无网络
            showTip(APP.getString(R.string.cartoon_download_network_prompt));
            return;
        }
        clearTip();
        getController().bindEmailWithCode(mailAccount, code, regCallback);
    }

    /**
     * A result of 0 reports success; otherwise the mapped login error message is shown, or when
     * none exists the unknown-error text with the code filled in.
     */
    private void showSendResult(final int result) {
        if (!isActivityAlive()) {
            return;
        }
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != 0) {
                    String errorCode = ShareHelper.getLoginErrorMessage(null, result);
                    showTip(TextUtils.isEmpty(errorCode) ? String.format(APP.getString(R.string.login_mail_unknow_error), result) : errorCode);
                } else {
                    showTipById(R.string.login_mail_send_succ);
                }
            }
        });
    }

    /**
     * Re-enables the resend link that SendCodeCallback.onStart disabled, then reports success for
     * 0 and failure for any other result.
     */
    private void showActiveSendResult(final int result) {
        if (!isActivityAlive()) {
            return;
        }
        APP.getCurrActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resendView.setEnabled(true);
                if (result != 0) {
                    showTip(APP.getString(R.string.login_mail_active_send_fail));
                } else {
                    showTip(APP.getString(R.string.login_mail_active_send_succ));
                }
            }
        });
    }

    private void handleActiveResult(final boolean isSuccess, final int result) {
        // The UI work is queued on the current activity, while the success or failure analytics
        // event is logged right away on the calling thread.
        if (!isActivityAlive()) {
            return;
        }
        // 绑定流程和登录的流程在此处不一样
        if (loginType == 1) {
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        // 登录成功
                        notifyLoginSucceeded();
                        NavConfigManager.getInstance().fetchFromServer();
                    } else {
                        // A code with no mapped message falls back to the generic request error;
                        // either way the failure is counted.
                        String errorCode = ShareHelper.getLoginErrorMessage(null, result);
                        if (TextUtils.isEmpty(errorCode)) {
                            onRequestError();
                        } else {
                            showTip(errorCode);
                        }
                        countResendAndNotify();
                    }
                }
            });
        } else {
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        // 绑定成功，转入绑定结果页面
                        Bundle bundle = new Bundle();
                        bundle.putString("mailAccount", mailAccount);
                        // A successful bind moves on to the status page and passes along the bound
                        // email.
                        navigateTo(BindMailStatusFragment.newInstance(), bundle);
                    } else {
                        String errorCode = ShareHelper.getLoginErrorMessage(null, result);
                        if (TextUtils.isEmpty(errorCode)) {
                            onRequestError();
                        } else {
                            showTip(errorCode);
                        }
                        countResendAndNotify();
                    }
                }
            });
        }
        // 邮箱激活结果
        if (isSuccess) {
            // 激活成功
            BEvent.gaEvent("LoginMailActivity", "mail-active_succ", getTypeName(), null);
        } else {
            // 激活失败
            BEvent.gaEvent("LoginMailActivity", "mail-active_fail", getTypeName(), null);
        }
    }

    private void sendMailCode(String mail, String pwd) {
        // The manager and its two listeners are set up once, so repeated taps reuse the same login
        // manager.
        if (mailCodeSender == null) {
            mailCodeSender = new LoginManager();
            mailCodeSender.setCallback(progressListener);
            mailCodeSender.setCallback(accountChangeListener);
        }
        mailCodeSender.login(LoginMethod.Email, mail, pwd);
    }

    /**
     * Resend callback: a weak reference keeps a pending request from holding a detached fragment,
     * and each event first checks that the fragment is still reachable.
     */
    private static class ActivateCallback implements AccountCheckListener {

        private WeakReference<LoginMailRegCodeFragment> fragmentRef;

        /**
         * Instantiates a new activate callback.
         */
        ActivateCallback(LoginMailRegCodeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStart() {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // The dialog is hidden before the reference is checked, so it is dismissed even after
            // the fragment is gone.
            APP.hideProgressDialog();
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showSendResult(errorCode);
            }
        }

        @Override
        public void onCancel() {
            APP.hideProgressDialog();
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onRequestError();
            }
        }

        void clearReference() {
            fragmentRef.clear();
        }
    }

    /**
     * First-send callback: it shows a sending tip and disables resend on start, then leaves
     * re-enabling to showActiveSendResult or onRequestError.
     */
    private static class SendCodeCallback implements AccountCheckListener {

        private WeakReference<LoginMailRegCodeFragment> fragmentRef;

        /**
         * Instantiates a new send code callback.
         */
        SendCodeCallback(LoginMailRegCodeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStart() {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showTip(APP.getString(R.string.login_mail_active_sending));
                fragment.setResendEnabled(false);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showActiveSendResult(errorCode);
            }
        }

        @Override
        public void onCancel() {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onRequestError();
            }
        }

        void clearReference() {
            fragmentRef.clear();
        }
    }

    /**
     * The type Login mail reg code fragment.
     */
    private static class RegCodeCallback implements ExperienceStatusListener {

        /**
         * The Fragment ref.
         */
        WeakReference<LoginMailRegCodeFragment> fragmentRef;

        /**
         * Instantiates a new Login mail reg code fragment. reg code callback
         */
        RegCodeCallback(LoginMailRegCodeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * onFinish shows the progress dialog that onStatusChanged later hides.
         */
        @Override
        public void onFinish() {
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                APP.showProgressDialog(APP.getString(R.string.progressing));
            }
        }


        /**
         * Clear reference
         */
        void clearReference() {
            fragmentRef.clear();
        }

        @Override
        public void onStatusChanged(boolean succ, int errCode, String msg, boolean isNewUser, boolean isMobile) {
            // Hidden before the reference check so the dialog is dismissed even when the fragment
            // was collected or cleared.
            APP.hideProgressDialog();
            LoginMailRegCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleActiveResult(succ, errCode);
            }
        }

    }

}
