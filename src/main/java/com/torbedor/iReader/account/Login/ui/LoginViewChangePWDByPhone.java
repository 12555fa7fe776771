/*
 * Shows one password field, a submit button and an error line for entering an existing password. A
 * text watcher keeps the submit button enabled only while the field holds at least six characters.
 * A click, or a call to submit, hands the raw field text to the registered ResultCallback. The
 * host pushes state in through setErrorMsg, setMode and setSMSCode, and clicking submit hides the
 * error line again.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.ResultCallback;

import com.torbedor.read.R;

public class LoginViewChangePWDByPhone extends LinearLayout {

    public EditText oldPwdInput;
    public Button submitButton;
    public TextView errorText;//提示信息

    public ResultCallback listener;

    public String errorMsg;

    /**
     * Runs after every edit, so the button follows the field; e.g. "abc12" (five characters)
     * disables it and "abc123" enables it.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            if (isInputValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    // 提交原密码
    public OnClickListener submitClickListener = new OnClickListener() {
        // Hides the previous error before handing the text over, so an old message is not left on
        // screen during the new attempt; with no listener set the click only hides the error.
        public void onClick(View v) {
            errorText.setVisibility(View.GONE);
            if (listener != null) {
                listener.onResult(oldPwdInput.getText().toString());
            }
        }
    };

    public LoginViewChangePWDByPhone(Context context) {
        super(context);
        initViews(context);
    }

    public LoginViewChangePWDByPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginViewChangePWDByPhone(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /** 初始化所有视图组件 */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as parent so the layout's children attach here; the findViewById
        // lookups below only work after this call.
        layoutInflater.inflate(R.layout.account_block_password_change, this);
        oldPwdInput = (EditText) findViewById(R.id.account_block_password_change_oldpwd);
        submitButton = (Button) findViewById(R.id.account_block_password_change_submit);
        errorText = (TextView) findViewById(R.id.account_block_password_change_errormsg);
        oldPwdInput.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(submitClickListener);
    }

    private boolean isInputValid() {
        String password = oldPwdInput.getText().toString();
        // TextUtils.isEmpty also treats null as empty; anything under six characters counts as
        // invalid.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return false;
        }
        return true;
    }

    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
        errorText.setText(msg);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * The mode value is not read; each call clears the stored message and its text, hides the
     * error line and empties the field.
     */
    public void setMode(int mode) {
        errorMsg = null;
        errorText.setText("");
        errorText.setVisibility(View.GONE);
        resetInput(); // 清空输入框
    }

    private void resetInput() {
        boolean isError = !TextUtils.isEmpty(errorMsg); // 错误信息的显示情况
        oldPwdInput.setText("");
        // Clearing the field fires the watcher as well, which also leaves the button disabled for
        // the empty text.
        submitButton.setEnabled(false);
        errorText.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    // action
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Same hand-off as the click, but it neither hides the error line nor checks the six-character
     * rule.
     */
    public void submit() {
        if (listener != null) {
            listener.onResult(oldPwdInput.getText().toString());
        }
    }

    /**
     * Null or empty codes are ignored so the current entry stays; otherwise the cursor moves to
     * the end and the watcher re-evaluates the button.
     */
    public void setSMSCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        oldPwdInput.setText(code);
        oldPwdInput.setSelection(code.length());
    }

}
