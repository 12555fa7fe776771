/*
 * An account-id and password login form with a forgotten-password link. Both text watchers,
 * setErrorMsg and setMode run updateSubmitState. That method enables submit from the two field
 * checks and shows the error line while a message is stored. Submit sends LoginMethod.TorbedorId
 * with the raw id and password to a CodeSelectedListener, and the link calls a
 * ForgetPasswordListener.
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

import account.login.LoginMethod;

import app.login.CodeSelectedListener;
import app.login.ForgetPasswordListener;

import com.torbedor.read.R;

public class LoginViewTorbedorId extends LinearLayout {

	public EditText nameInput;// 输入框
	public EditText passwordInput;
	public TextView forgetView;
	public Button submitButton;
	public TextView errorView;//错误信息
	
	public CodeSelectedListener loginListener;
	public ForgetPasswordListener forgetPasswordListener;

	public String errorMsg;
	
	public TextWatcher nameWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	public TextWatcher passwordWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	
	// 点击忘记密码
	public OnClickListener forgetClickListener = new OnClickListener() {
		// A tap with no listener set does nothing.
		public void onClick(View v) {
			if (forgetPasswordListener != null) {
				forgetPasswordListener.onForgetPassword();
			}
		}
	};
	
	// 点击登陆
	public OnClickListener submitClickListener = new OnClickListener() {
		// Does not recheck the fields; it relies on updateSubmitState having disabled the button
		// for invalid input.
		public void onClick(View v) {
			if (loginListener != null) {
				loginListener.onCodeSelected(LoginMethod.TorbedorId, nameInput.getText().toString(), passwordInput.getText().toString());
			}
		}
	};
	
	public LoginViewTorbedorId(Context context) {
		super(context);
		initViews(context);
	}

	public LoginViewTorbedorId(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LoginViewTorbedorId(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** 初始化所有视图组件 */
	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.account_block_zhangyueid_login, this);
		nameInput = (EditText) findViewById(R.id.account_block_zhangyueid_login_name);
		passwordInput = (EditText) findViewById(R.id.account_block_zhangyueid_login_password);
		forgetView = (TextView) findViewById(R.id.account_block_zhangyueid_login_forget);
		errorView = (TextView) findViewById(R.id.account_block_zhangyueid_login_errormsg);
		submitButton = (Button) findViewById(R.id.account_block_zhangyueid_login_submit);
		nameInput.addTextChangedListener(nameWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		forgetView.setOnClickListener(forgetClickListener);
		submitButton.setOnClickListener(submitClickListener);
	}

	private boolean isNameValid() {
		String name = nameInput.getText().toString();
		if (TextUtils.isEmpty(name) && name.length() < 6) {
			return false;
		}
		return true;
	}
	
	private boolean isPasswordValid() {
		String password = passwordInput.getText().toString();
		// The password needs at least six characters, e.g. "12345" fails and "123456" passes; null
		// counts as empty.
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			return false;
		}
		return true;
	}

	// 刷新当前控件，主要是针对登陆密码与错误信息，以及确定按钮 的刷新显示（所见即所得)
	private void updateSubmitState() {
		// Error visibility is recomputed from the stored message on every edit, so a message stays
		// shown while the user types until setErrorMsg replaces it.
		boolean isError = !TextUtils.isEmpty(errorMsg); // 错误信息的显示情况
		boolean isname = isNameValid(); // 昵称状态
		boolean ispassword = isPasswordValid(); // 登录密码状态
		submitButton.setEnabled((isname && ispassword)); // 确定是否可用
		errorView.setVisibility(isError ? View.VISIBLE : View.GONE); // 错误信息显示
	}
	
	// action
	public void setLoginListener(CodeSelectedListener listener) {
		this.loginListener = listener;
	}

	public void setForgetPasswordListener(ForgetPasswordListener listener) {
		this.forgetPasswordListener = listener;
	}
	
	/**
	 * Fills the id, puts the cursor at its end and moves focus to the password so typing continues
	 * there; an empty or null id leaves fields and focus unchanged.
	 */
	public void setTorbedorId(String torbedorId) {
		if (!TextUtils.isEmpty(torbedorId)) {
			nameInput.setText(torbedorId);
			nameInput.setSelection(torbedorId.length());
			passwordInput.requestFocus();
		}
	}

	/**
	 * Text is set before the refresh; a null or empty message hides the error line.
	 */
	public void setErrorMsg(String msg) {
		this.errorMsg = msg;
		errorView.setText(msg);
		updateSubmitState();
	}

	/**
	 * The mode value is not read; only the button and error state are re-evaluated, keeping field
	 * contents and any stored message.
	 */
	public void setMode(int mode) {
		updateSubmitState();
	}
}
