/*
 * Second step of the mail flow, collecting a password for an address passed in as "mailAccount",
 * with the "launchType" argument picking the title. Confirm is enabled only once the trimmed
 * password reaches 6 characters. A click revalidates the password and hands the address, password
 * and type to LoginMailRegCodeFragment. onCreate closes the page when the type is invalid or the
 * address is empty.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import util.StringUtil;

public class LoginMailRegPwdFragment extends LoginMailBaseFragment implements View.OnClickListener{

    public static final String TAG = "LoginMailRegPwdFragment";

    public EditText pwdInput;

    public ImageView showPwdButton;

    public Button confirmButton;

    /**
     * Whether the password is shown as plain text; it is inverted after each toggle.
     */
    public boolean pwdVisible = false;

    public String mailAccount;

    public String mailPwd;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_register_pwd_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mailAccount = bundle.getString("mailAccount");
            loginType = bundle.getInt("launchType", 0);
        }
        // The type is checked first, and ensureMailAccount then also closes the page when no
        // address was passed.
        if (!isValidLoginType()){
            goBack();
        }
        if (!ensureMailAccount()) {
            return;
        }
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // 1: register, 2: forgot password, 3: bind mail
        if (loginType == 1) {
            titleBar.setTitleText(R.string.login_mail_reg_title);
        } else if (loginType == 2) {
            titleBar.setTitleText(R.string.login_mail_forget_pwd_title);
        } else if(loginType == 3) {
            titleBar.setTitleText(R.string.account_mail_bind_title);
        }
        pwdInput = rootView.findViewById(R.id.login_mail_register_pwd);
        confirmButton = rootView.findViewById(R.id.login_mail_register_pwd_confirm);
        showPwdButton = rootView.findViewById(R.id.login_mail_register_pwd_show);

        confirmButton.setOnClickListener(this);
        showPwdButton.setOnClickListener(this);
        rootView2.setOnClickListener(this);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = pwdInput.getText().toString().trim();
                // Empty trimmed text hides the icon with GONE, so here it gives up its layout
                // space.
                showPwdButton.setVisibility(content.length() > 0 ? View.VISIBLE : View.GONE);
                // Enables confirm at 6 trimmed characters, the same threshold onClick checks;
                // "12345 " trims to 5 characters and stays disabled.
                confirmButton.setEnabled(content.length() >= 6);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == showPwdButton) {
            // Sets the icon and transformation opposite to the current state, then inverts
            // pwdVisible; the cursor is moved to the end because changing the transformation
            // resets it.
            if (pwdVisible) {
                showPwdButton.setImageResource(R.drawable.login_show_pwd);
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                showPwdButton.setImageResource(R.drawable.login_hide_pwd);
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            pwdInput.setSelection(pwdInput.getText().toString().length());
            pwdVisible = !pwdVisible;
        } else if (v == confirmButton) {
            // The click-time checks also apply StringUtil.isValidPassword's character rules, which
            // the button state does not cover, and each failure shows its own tip.
            mailPwd = pwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(mailPwd)) {
                showTip(APP.getString(R.string.login_mail_pwd_is_null));
                return;
            }
            if (mailPwd.length() < 6) {
                showTip(APP.getString(R.string.login_mail_pwd_len_not_valid));
                return;
            }
            if (!StringUtil.isValidPassword(mailPwd)) {
                showTip(APP.getString(R.string.login_mail_pwd_char_not_valid));
                return;
            }
            hideKeyboard(pwdInput);
            // Uses the same bundle keys this fragment reads, plus the password, for the code step.
            Bundle bundle = new Bundle();
            bundle.putString("mailAccount", mailAccount);
            bundle.putString("mailPwd", mailPwd);
            bundle.putInt("launchType", loginType);
            navigateTo(LoginMailRegCodeFragment.newInstance(), bundle);
            BEvent.gaEvent("LoginMailActivity", "c-mail-pwd", getTypeName(), null);
        } else if(v == rootView2) {
            hideKeyboard(pwdInput);
        }

    }

    /**
     * Returns false and closes the page when no address was passed, including a null value.
     */
    private boolean ensureMailAccount() {
        if(TextUtils.isEmpty(mailAccount)) {
            goBack();
            return false;
        }
        return true;
    }


    public static LoginMailRegPwdFragment newInstance() {
        return new LoginMailRegPwdFragment();
    }
}
