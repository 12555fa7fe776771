/*
 * Shows a fee web page in a window anchored to the bottom of the screen, whose height depends on
 * screen size and on whether it was opened from the reading page. onCreate sizes the frame and
 * stores the url extra, and onStart loads it exactly once or finishes when no url was given.
 * Closing goes through message 603, which resets the download type and finishes; the back key
 * sends it on the first page and the close button sends it too. Other messages fall through to
 * ActivityOnlineBase.
 */
package com.torbedor.iReader.online.ui;

import app.core.BookDownloadInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.online.nav.WebViewEventListener;

import app.chapter.ChapterBuyManager;

public class ActivityReFee extends ActivityOnlineBase {
	/**
	 * Stays null when the page is opened from the reading page; the web view listener checks for
	 * that before setting a title.
	 */
	public TextView titleView;
	/**
	 * Guards onStart so the URL loads only on the first start, not each time the activity returns
	 * to the foreground.
	 */
	public boolean urlLoaded;
	public String url;
	public boolean isFromReadPage = false;

	public static TextView getTitleView(ActivityReFee thi$) {
		return thi$.titleView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 24576 from a child activity asks the page to close itself through
		// clientWindowClose. The base class handles payment results first.
		if (resultCode == 24576) {
			webView.loadUrl("javascript:clientWindowClose()");
		}
	}

	public WebViewEventListener webViewEventListener = new WebViewEventListener() {
		public void onWebViewEvent(CustomWebView v, int what, Object arg) {
			switch (what) {
			// Event 5 forwards message 4 to the handler; event 4 shows its string argument as the
			// order title.
			case 5:
				mHandler.sendEmptyMessage(4);
				break;
			case 4:
				if (getTitleView(ActivityReFee.this) != null) {
					getTitleView(ActivityReFee.this).setText(
							(String) arg);
				}
				break;
			}

		}
	};

	@Override
	public void finish() {
		// The exit animation is set after super.finish so the window slides out downward.
		BEvent.event("pop0301");
		super.finish();
		Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.online_fee);
		Intent intent = getIntent();
		if (intent != null) {
			isFromReadPage = intent.getBooleanExtra("isFromReadPage", false);
		}
		if (isFromReadPage) {
			findViewById(R.id.online_fee_top_layout).setVisibility(View.GONE);
		}
		BEvent.event("pop03");
		ChapterBuyManager.getInstance().setAutoDownload(true);
 		DisplayMetrics dm = APP.getDisplayMetricsFor(this);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(params);
		int width = 0;
		int height = 0;
		int percent = 0;

		// Outside multi-window mode, width is the shorter screen side and height the longer, in
		// either orientation. For example, 1920x1080 gives width 1080 and height 1920, so the
		// frame gets 1920 * 3 / 4 = 1440 pixels. When opened from the reading page, the full
		// height is used instead.
		if (APP.isInMultiWindow()) {
			width = dm.widthPixels;
			height = dm.heightPixels;
		} else {
			width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			height = dm.widthPixels == width ? dm.heightPixels : dm.widthPixels;

		}
		percent = 3;
		findViewById(R.id.online_fee_frame)
				.setLayoutParams(
						new FrameLayout.LayoutParams(width, !isFromReadPage ? height * percent / 4 : height));
		if (!isFromReadPage) {
			titleView = (TextView) findViewById(R.id.tv_order_title);
			findViewById(R.id.online_fee_x).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					APP.sendEmptyMessage(603);
				}
			});
		}

		webView = (CustomWebView) findViewById(R.id.online_fee_webview);
		webView.setEventListener(webViewEventListener);

		setGuestureEnable(false);
		if (intent != null) {
			String url = intent.getStringExtra("url");

			this.url = url;
		}
	}

	@Override
	public boolean isCanInitStatusBar() {
		return false;
	}

	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 101: {
			// 101 finishes only when the web view has no page to go back to.
			if (!webView.canGoBack()) {
				finish();
			}
		}
			break;
		case 603:
			BookDownloadInfo.getInstance().resetType();
			hideProgressDialog();
			finish();
			break;
		case 80050:
			hideProgressDialog();
			finish();
			break;
		case 90018:
			APP.showToast(APP.getString(R.string.quit_auto_read));
			break;
		default:
			super.onHandleMessage(msg);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back first walks the web history; on the first page it sends 603 to close. Volume keys
		// are consumed on both key down and key up.
		case KeyEvent.KEYCODE_BACK: {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				APP.sendEmptyMessage(603);
			}
			return true;
		}
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!urlLoaded) {
			urlLoaded = true;
			if (url != null) {
				webView.loadUrl(url);
			} else {
				finish();
			}
		}
	}
}
