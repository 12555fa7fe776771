/*
 * Custom LinearLayout form for changing a password by entering the old one and a new one. A shared
 * watcher enables submit only when the old password is non-empty and the new one has at least 6
 * characters. Submit forwards both raw strings to the ChangePwdListener, and the phone link calls
 * the ClickListener with 1. The owner reports failures through setErrorMsg and clears them with
 * clearError, which also empties both inputs.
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

import login.ChangePwdListener;
import app.login.ClickListener;

import com.torbedor.read.R;

public class LoginViewChangePWDByPassword extends LinearLayout {

    public Button submitButton;

    public TextView errorView;

    public TextView pwdByPhoneView;

    public EditText oldPwdInput;
    public EditText newPwdInput;

    public String errorMsg;

    public ChangePwdListener changeListener;

    /**
     * Set through setOnUiChangePWDClickListener; while it is null the phone link does nothing.
     */
    public ClickListener uiClickListener;

    /**
     * Field initializers such as inputWatcher and clickListener run before the constructor body,
     * so they are already assigned when initViews attaches them.
     */
    public LoginViewChangePWDByPassword(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflater.inflate(R.layout.account_block_password_change_by_old, this);
        oldPwdInput = findViewById(R.id.account_block_password_change_oldpwd);
        newPwdInput = findViewById(R.id.account_block_password_change_newpwd);
        submitButton = findViewById(R.id.account_block_password_change_submit);
        errorView = findViewById(R.id.account_block_password_change_errormsg);
        pwdByPhoneView = findViewById(R.id.account_block_password_change_pwd_by_phone);
        newPwdInput.addTextChangedListener(inputWatcher);
        oldPwdInput.addTextChangedListener(inputWatcher);
        submitButton.setOnClickListener(clickListener);
        pwdByPhoneView.setOnClickListener(clickListener);
        oldPwdInput.setOnFocusChangeListener(focusListener);
        newPwdInput.setOnFocusChangeListener(focusListener);
    }

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Emptying the inputs fires inputWatcher, which also disables submit. errorView is shown or
     * hidden depending on whether errorMsg holds text.
     */
    private void resetInputs() {
        boolean hasError = !TextUtils.isEmpty(errorMsg);
        newPwdInput.setText("");
        oldPwdInput.setText("");
        submitButton.setEnabled(false);
        errorView.setVisibility(hasError ? VISIBLE : GONE);
    }

    /**
     * No trimming is done, so a new password of six spaces together with any non-empty old
     * password counts as valid.
     */
    private boolean validateInputs() {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();

        return TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || TextUtils.isEmpty(oldPwd) ? false : true;
    }

    public void setListener(ChangePwdListener listener) {
        changeListener = listener;
    }

    /**
     * errorMsg is nulled before resetInputs, so resetInputs hides errorView.
     */
    public void clearError(int id) {
        errorMsg  = null;
        errorView.setText("");
        errorView.setVisibility(GONE);
        resetInputs();
    }

    /**
     * An empty or null code leaves the new-password field unchanged; otherwise the code replaces
     * its text and the cursor moves to the end.
     */
    public void setSMSCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            newPwdInput.setText(code);
            newPwdInput.setSelection(code.length());
        }
    }

    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean valid = validateInputs();
            if (valid) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides any earlier error before submitting; the listener receives the untrimmed text.
            if (v.equals(submitButton)) {
                errorView.setVisibility(GONE);
                if (changeListener != null) {
                    changeListener.onSubmit(oldPwdInput.getText().toString(), newPwdInput.getText().toString());
                }
            } else if (v.equals(pwdByPhoneView)) {
                if (uiClickListener != null) {
                    // switch to changing the password by phone
                    uiClickListener.onClick(1);
                }
            }
        }
    };

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Marks the field's parent as selected only while the field is enabled and focused;
            // the cast requires the parent to be a ViewGroup.
            ViewGroup parentView = (ViewGroup) v.getParent();
            parentView.setSelected(v.isEnabled() && hasFocus);
        }
    };

    /**
     * Performs the same submission as the button for callers outside this view, but does not hide
     * errorView.
     */
    public  void submitChangePwd() {
        if (changeListener != null) {
            changeListener.onSubmit(oldPwdInput.getText().toString(), newPwdInput.getText().toString());
        }
    }

    /**
     * Shows errorView with whatever text is passed, even an empty or null message.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        errorView.setText(errorMsg);
        errorView.setVisibility(VISIBLE);
    }

    public void setOnUiChangePWDClickListener(ClickListener listener) {
        uiClickListener = listener;
    }
}
