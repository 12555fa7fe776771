/*
 * A phone-number form whose visible parts depend on a numeric mode. Some modes show only the
 * number row; others hide it and show the code field, the request-code area and the tips.
 * refreshViews is the one place that recomputes visibility, button label, enabled state and error
 * visibility. It runs at inflation, after each edit of either field, after a code request, and
 * from setMode and setErrorMsg. Requesting a code passes the typed number to a ConfirmCallback,
 * and submitting passes number and code to a CodeSelectedListener with LoginMethod.Phone. The host
 * restores the request button through setPasswordButtonState.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.login.LoginMethod;

import app.login.ClickListener;
import app.login.CodeSelectedListener;
import app.login.ConfirmCallback;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class LoginViewPhone extends LinearLayout {

    public EditText phoneInput;//输入电话
    public EditText passwordInput;//验证码
    public Button submitButton;
    public TextView getPasswordButton;//获取验证码
    public TextView errorView;//提示信息
    public TextView passwordTitleView;// 暂时不用
    public TextView sendMsgView;//已发送验证码
    public TextView changePwdView;//修改密码-已有账号

    public LinearLayout nameInputLayout;
    public LinearLayout passwordInputLayout;
    public LinearLayout pcodeLayout;//获取验证码的布局
    public LinearLayout tipsLayout;

    public CodeSelectedListener loginListener;
    public ConfirmCallback pcodeListener;
    public ClickListener changePwdListener;

    // 当前模式（Login/Register/Forget/Verify),由外部设置，用于控制输入框隐藏/显示
    public int mode;

    public String errorMsg; // 提示信息

    // 是否可以点击获取密码
    public boolean passwordButtonEnabled;

    public boolean resendPending;

    /**
     * Set by each tap on the request-code button, even when no pcodeListener is registered.
     */
    public boolean codeRequested;

    /**
     * Both watchers rerun refreshViews after each change, so the submit button always reflects the
     * current field contents.
     */
    public TextWatcher phoneWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            refreshViews();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    public TextWatcher passwordWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            refreshViews();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    //这是获取短信验证
    public OnClickListener getPasswordClickListener = new OnClickListener() {
        // The button is disabled and relabelled before the callback runs, so a second tap cannot
        // start another request. It stays disabled until the host calls setPasswordButtonState.
        public void onClick(View v) {
            if (pcodeListener != null) {
                passwordButtonEnabled = false;
                getPasswordButton.setText(R.string.login_tip_sending);
                getPasswordButton.setEnabled(false);
                String phone = phoneInput.getText().toString();
                pcodeListener.onConfirm(phone);
            }
            // These steps run even without a listener: the code field takes focus and the form is
            // refreshed.
            codeRequested = true;
            passwordInput.requestFocus();
            refreshViews();
            BEvent.event("FeatureCode.Unreach");
        }
    };

    public OnClickListener submitClickListener = new OnClickListener() {
        // Sends both raw strings without a validity check; in number-only modes the code field is
        // hidden, so the code string is whatever that hidden field holds.
        public void onClick(View v) {
            if (loginListener != null) {
                loginListener.onCodeSelected(LoginMethod.Phone, phoneInput.getText().toString(), passwordInput.getText().toString());
            }
        }
    };

    // 改登录方式（密码登录）
    public OnClickListener changePwdClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (changePwdListener != null) {
                // Reports index 0 to the listener; this view does not switch modes itself.
                changePwdListener.onClick(0);
            }
        }
    };

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        // A disabled field never marks its row, so after disablePhoneInput the number row stays
        // unselected. The cast assumes each field's parent is a ViewGroup.
        public void onFocusChange(View v, boolean hasFocus) {
            boolean selected = v.isEnabled() && hasFocus;
            ((ViewGroup) v.getParent()).setSelected(selected);
        }
    };

    public LoginViewPhone(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginViewPhone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /** 初始化所有视图组件 */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.account_block_phonenum_login, this);
        phoneInput = (EditText) findViewById(R.id.account_block_phonenum_login_name);
        passwordInput = (EditText) findViewById(R.id.account_block_phonenum_login_password);
        getPasswordButton = (TextView) findViewById(R.id.account_block_phonenum_login_getPassword);
        errorView = (TextView) findViewById(R.id.account_block_phonenum_login_errormsg);
        passwordTitleView = (TextView) findViewById(R.id.account_block_phonenum_login_password_title);
        sendMsgView = (TextView) findViewById(R.id.account_block_phonenum_login_sendmsg);
        submitButton = (Button) findViewById(R.id.account_block_phonenum_login_submit);
        nameInputLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_nameinput);
        passwordInputLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_passwordinput);
        pcodeLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_pcode);
        tipsLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_login_layout_tips);
        changePwdView = (TextView) findViewById(R.id.account_block_phonenum_login_changepwd_pwd);
        // The request button starts usable; it is turned off only by a tap or by
        // setPasswordButtonState.
        passwordButtonEnabled = true;

        getPasswordButton.setOnClickListener(getPasswordClickListener);
        submitButton.setOnClickListener(submitClickListener);
        phoneInput.addTextChangedListener(phoneWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        phoneInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        changePwdView.setOnClickListener(changePwdClickListener);
        // Runs once so the submit button and error line match the empty fields; mode is still 0
        // here.
        refreshViews();
    }

    private boolean isPhoneValid() {
        boolean flag = false;
        String phoneStr = phoneInput.getText().toString();
        // Empty or null input gives false without consulting Util.isPhoneNumber.
        if (!TextUtils.isEmpty(phoneStr)) {
            flag = Util.isPhoneNumber(phoneStr);
        }
        return flag;
    }

    private boolean isPasswordFilled() {
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }

    /** 根据当前模式,刷新所有视图组件属性 */
    private void refreshViews() {
        boolean isphone = isPhoneValid(); // 手机格式
        boolean ispassword = isPasswordFilled();

        boolean flag = false;
        // 确定按钮
        switch (mode) {
            // Number-entry modes: only the number row and submit button show, and the button reads
            // "next".
            case 10:
            case 12:
            case 101:
            case 1000:
                submitButton.setText(R.string.login_next);
                nameInputLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                passwordInputLayout.setVisibility(View.GONE);
                pcodeLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                break;
            // Mode 1001 lays out like the number-entry modes; it differs only in the change-method
            // link shown further down.
            case 1001:
                submitButton.setText(R.string.login_next);
                nameInputLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                passwordInputLayout.setVisibility(View.GONE);
                pcodeLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                break;
            // Code-entry mode with a login label: the number row is hidden, the code row, request
            // area and tips show, and the code field takes focus.
            case 120:
                submitButton.setText(R.string.login_login);
                nameInputLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                passwordInputLayout.setVisibility(View.VISIBLE);
                pcodeLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                passwordInput.requestFocus();
                flag = true;
                break;
            // Same code-entry layout as mode 120, labelled "next" instead of login.
            case 1010:
            case 10000:
            case 10011:
                submitButton.setText(R.string.login_next);
                nameInputLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                passwordInputLayout.setVisibility(View.VISIBLE);
                pcodeLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                passwordInput.requestFocus();
                flag = true;
                break;
            default:
                break;
        }

        boolean iscomm = !TextUtils.isEmpty(errorMsg);
        // In code-entry modes submit needs a valid number and a non-empty code; e.g. a valid
        // number with an empty code leaves it disabled. The hidden number field is still checked,
        // so it must hold a valid number, for instance from setPhoneNum. In other modes a valid
        // number alone enables it.
        if (flag) {
            isphone = isphone && ispassword;
        }

        // 改变登录方式
        changePwdView.setVisibility((mode == 1001) ? View.VISIBLE : View.GONE);

        submitButton.setEnabled(isphone);

        // 错误信息处理
        errorView.setVisibility(iscomm ? View.VISIBLE : View.GONE);
    }

    // 控制是否可以点击获取验证码
    public void setPasswordButtonState(boolean isGone, boolean isUse, String title) {

        passwordButtonEnabled = isUse;
        getPasswordButton.setEnabled(isUse);
        getPasswordButton.setText(title);

        if (isGone) {
            getPasswordButton.setVisibility(View.VISIBLE);
        } else {
            getPasswordButton.setVisibility(View.GONE);
        }

    }

    public void setSendMsg(boolean isVisbile, String phoneNumber) {

        // The argument is used as a format template with the typed number as its argument; e.g.
        // "Code sent to %s" with 13800138000 gives "Code sent to 13800138000". A template without
        // a specifier is shown as is.
        phoneNumber = String.format(phoneNumber, phoneInput.getText().toString());
        sendMsgView.setText(phoneNumber);

        if (isVisbile) {
            sendMsgView.setVisibility(View.VISIBLE);
        } else {
            sendMsgView.setVisibility(View.GONE);
        }

    }

    // action
    public void setLoginListener(CodeSelectedListener listener) {
        this.loginListener = listener;
    }

    public void setOnUiChangePWDClickListener(ClickListener listener) {
        this.changePwdListener = listener;
    }

    /**
     * Same hand-off as the submit click, with no validity check, so the caller decides when it is
     * allowed.
     */
    public void submit() {
        if (loginListener != null) {
            loginListener.onCodeSelected(LoginMethod.Phone, phoneInput.getText().toString(), passwordInput.getText().toString());
        }
    }

    /**
     * Stores the message, then refreshes so the error line follows it; a null or empty message
     * hides the line.
     */
    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
        errorView.setText(msg);
        refreshViews();
    }

    /**
     * Clears the error before the refresh, so a new mode starts without a message; field contents
     * and the request button state are kept.
     */
    public void setMode(int mode) {
        this.mode = mode; // 记录当前模式
        errorMsg = null; // 清空错误信息
        errorView.setText("");
        errorView.setVisibility(View.GONE);
        refreshViews();
    }

    public void setPcodeListener(ConfirmCallback listener) {
        this.pcodeListener = listener;
    }

    /**
     * Null or empty codes are ignored; setText fires passwordWatcher, so the submit state is
     * recomputed.
     */
    public void setSMSCode(String pcode) {
        if (TextUtils.isEmpty(pcode)) {
            return;
        }
        passwordInput.setText(pcode);
        passwordInput.setSelection(pcode.length());
    }

    /**
     * Null or empty numbers are ignored; setText fires phoneWatcher, so the submit state is
     * recomputed.
     */
    public void setPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        phoneInput.setText(phoneNum);
        phoneInput.setSelection(phoneNum.length());
    }

    /**
     * Locks the number field and its row; because the field is disabled, the focus listener will
     * not mark the row selected again.
     */
    public void disablePhoneInput() {
        phoneInput.setEnabled(false);
        ViewGroup parent = (ViewGroup) phoneInput.getParent();
        parent.setSelected(false);
        parent.setEnabled(false);
    }

}
