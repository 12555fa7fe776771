/*
 * Two rows for choosing how a verification code is delivered, by phone call or by SMS. A tap on
 * either row is reported to a VerifyTypeListener. setMode only moves focus to the phone row when
 * this view is showing.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.login.VerifyTypeListener;

import com.torbedor.read.R;

public class LoginViewResend extends LinearLayout {
	
	public LinearLayout phoneLayout;// 电话接收
	public LinearLayout smsLayout;//	短信接收

	public VerifyTypeListener listener;

	public LoginViewResend(Context context) {
		super(context);
		initViews(context);
	}

	public LoginViewResend(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LoginViewResend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.account_block_phonenum_resend, this);
		phoneLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_resend_phone);
		smsLayout = (LinearLayout) findViewById(R.id.account_block_phonenum_resend_sms);
		phoneLayout.setOnClickListener(clickListener);
		smsLayout.setOnClickListener(clickListener);
	}
	
	public OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			// Any view other than phoneLayout maps to sms; only the two rows carry this listener,
			// so that means smsLayout.
			VerifyTypeListener.VerifyType mode = (v == phoneLayout) ? VerifyTypeListener.VerifyType.phone : VerifyTypeListener.VerifyType.sms;
			listener.onVerifyTypeSelected(mode);
		}
	};
	
	// action
	public void setListener(VerifyTypeListener listener) {
		this.listener = listener;
	}

    public void setMode(int mode) {
    	// 可见时将焦点定位到电话接收
    	if (getVisibility() == View.VISIBLE ) {
    		phoneLayout.requestFocus();
		}
    }
	
}
