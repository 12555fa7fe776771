/*
 * Title bar with a left action view and a title text, inflated from a layout. setMode picks the
 * title string from a numeric mode, and a tap on the left view is reported to a SideListener as
 * Side.left. In initViews, leftView is the only view that gets the click listener.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.SideListener;

import com.torbedor.read.R;

public class LoginViewHeader extends RelativeLayout {
	
	public TextView leftView;
	public TextView rightView;
	public TextView titleView;
	
	public SideListener listener;

	public LoginViewHeader(Context context) {
		super(context);
		initViews(context);
	}

	public LoginViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LoginViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** 初始化所有视图组件 */
	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.account_block_header, this);
		leftView = (TextView) findViewById(R.id.account_block_header_left);
		titleView = (TextView) findViewById(R.id.account_block_header_middle);
		leftView.setOnClickListener(clickListener);
	}
	
	public OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			// Compares the clicked view by reference; a tap while no listener is set is dropped.
			if (leftView == v && listener != null) {
				listener.onSideSelected(SideListener.Side.left);
			} else if (rightView == v && listener != null) {
				listener.onSideSelected(SideListener.Side.right);
			}
		}
	};
	
	public void setMode(int mode) {
		// Mode groups: 1, 10, 12, 120 and 100 show the login title; 101 and 1010 the phone-binding
		// title; 1000 and 10000 the forgotten-password title; 1001 and 10011 the change-password
		// title; 1200, 10100, 100000 and 100110 the set-password title. Each listed mode makes the
		// left view and title visible. Any other value leaves visibility and title as they were.
		switch (mode) {
		case 1:
			leftView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.login_login);
			break;
		case 10:
		case 12:
		case 120:
			leftView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.login_login);
			break;
		case 100:
			leftView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.login_login);
			break;
		case 101:
		case 1010:
			leftView.setVisibility(VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.login_bund_phone);
			break;
		case 1000:
		case 10000:
			leftView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.login_forget);
			break;
		case 1001:
		case 10011:
			leftView.setVisibility(VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.login_change_pwd);
			break;
		case 1200:
		case 10100:
		case 100000:
		case 100110:
			leftView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.login_set_pwd);
			break;
		default:
			break;
		}
	}
	
	// action
	public void setListener(SideListener listener) {
		this.listener = listener;
	}
	
}
