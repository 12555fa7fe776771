/*
 * Presents the ordering page for the current book as a bottom-anchored web view window, loading
 * HTML taken from AutoOrderManager's current task. onCreate sizes the window and decides whether
 * the native title bar is shown, and onStart loads the page once. onHandleMessage handles app
 * messages for closing, order failure and payment success: it orders the current book or stops
 * auto ordering, sets a result and finishes. The close button and the back key both end in message
 * 603.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.chapter.ChapterBuyManager;
import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.payment.AutoOrderManager;
import app.payment.BookReadTask;
import app.online.nav.WebViewEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线订购页面
 * 
 */
public class ActivityFee extends ActivityOnlineBase {
	/**
	 * Pixels between the usable height and the frame height; zero when the page is opened from the
	 * read page.
	 */
	public int heightDiff;

	/**
	 * 是否是从阅读页中过来的
	 */
	public boolean fromReadPage = false;
	
	public TextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_fee);

		Intent intent = getIntent();
		if (intent != null) {
			// 是否是从阅读页中过来的
			fromReadPage = intent.getBooleanExtra("isFromReadPage", false);
		}
		if (fromReadPage) {
			findViewById(R.id.online_fee_top_layout).setVisibility(View.GONE);
		}
		showSystemStatusBar();
		ChapterBuyManager.getInstance().setAutoDownload(true);
		DisplayMetrics dm = APP.getDisplayMetricsFor((Context) this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Bottom gravity with full width makes the window sit along the bottom edge of the screen.
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		
		int w = 0;
		int h = 0;
		
		// Outside multi-window mode, sizes are taken as if in portrait: the width is the shorter
		// side and the height is the longer side minus the menu header height. Example: a
		// 1920x1080 landscape screen gives w 1080, and if h ends at 1800 the frame is 1350 tall
		// with heightDiff 450.
		if (APP.isInMultiWindow()) {
			w = dm.widthPixels;
			h = dm.heightPixels;
		} else {
			w = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
			h = w == dm.widthPixels ? dm.heightPixels : dm.widthPixels;
			h -= IMenu.MENU_HEAD_HEI;
		}
		
		int height = h * 3 / 4; // 3/4 的屏幕高度
		// From the read page, the frame takes the full height, matching the hidden top layout.
		if(fromReadPage){
			height = h;
		}
		
		View mFrame = findViewById(R.id.online_fee_frame);
		mFrame.setLayoutParams(new FrameLayout.LayoutParams(w, height));
		heightDiff = h - height;
		
		
		/**
		 * 从阅读页过来的标题在H5里面
		 */
		if(!fromReadPage){
			titleView = ((TextView)findViewById(R.id.tv_order_title));
			findViewById(R.id.online_fee_x).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This takes the same path as the back key with no history: message 603,
					// handled below.
					APP.sendEmptyMessage(603);
				}
			});
		}
		
		webView = (CustomWebView) findViewById(R.id.online_fee_webview);
		webView.setEventListener(webListener);
		setGuestureEnable(false);
		// Touches outside the window do not close it on API 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setFinishOnTouchOutside(false);
	}
	
	public WebViewEventListener webListener = new WebViewEventListener() {
		@Override
		public void onWebViewEvent(CustomWebView view, int what, Object object) {
			// 网页标题变化
			if(what==4){
				// Event 4 carries the page title. titleView is null when the page is opened from
				// the read page, so the title is ignored then.
				if(titleView !=null ){
					String title  = (String)object;
					titleView.setText(title);
				}
			}
		}
	};

	/**
	 * 获取购物车商品数量并保存
	 */
	private void fetchCartCount() {
		// Does nothing without a user name. On event 5 the response is parsed as JSON, and num
		// (default 0) is stored only when status is 0; a parse failure is only printed.
		String userName = Account.getInstance().getUserName();
		if (!TextUtils.isEmpty(userName)) {
			HttpRequester channel = new HttpRequester();
			channel.setOnHttpEventListener(new OnHttpEventListener() {
				@Override
				public void onHttpEvent(HttpRequestBase source, int event, Object data) {
					if (event == 5) {
						String result = (String) data;
						try {
							JSONObject object = new JSONObject(result);
							if (object.optInt("status", -1) == 0) {
								int num = object.optInt("num", 0);
								SPHelperTemp.getInstance().setInt("online_shop_products_count", num);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			channel.getStringAsync(URL.appendURLParam("https://shop.example/app/app.php?ca=Cart.Num&usr=" + userName));
		}
	}

	
	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			// Closes only when the web view has no history; otherwise this message is ignored.
			if (!webView.canGoBack()) {
				AutoOrderManager.getInstance().orderCurrentBook();
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		case 603:
			hideProgressDialog();
			AutoOrderManager.getInstance().orderCurrentBook();
			setResult(RESULT_CANCELED);
			finish();
			break;
		case 602:
			// An arg1 of 2 goes to the base handler and the book is still ordered. Any other value
			// is reported as an order failure and cancels the page.
			if (msg.arg1 == 2) {
				super.onHandleMessage(msg);
				AutoOrderManager.getInstance().orderCurrentBook();
			} else {
				hideProgressDialog();
				AutoOrderManager.getInstance().orderCurrentBook();
				APP.showToast(getResources()
						.getString(R.string.oder_fail));
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		case 119:
			hideProgressDialog();
			AutoOrderManager.getInstance().orderCurrentBook();
			APP.showToast(APP
					.getString(R.string.pack_accept_fail));
			setResult(RESULT_CANCELED);
			finish();
			break;
		case 90018:
				APP.showToast(APP
						.getString(R.string.quit_auto_read));
				break;
		/** 处理支付结果 **/
		case 601:
			// Unless arg1 is 2, a payment result stops auto ordering, syncs the book position when
			// arg2 is 1, and returns RESULT_OK.
			if (msg.arg1 == 2) {
				super.onHandleMessage(msg);
			} else {
				hideProgressDialog();
				AutoOrderManager.getInstance().requestStop();
				if(msg.arg2==1){
					AutoOrderManager.getInstance().syncBookPosition();
				}
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			super.onHandleMessage(msg);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Volume keys are consumed on both key down and key up, so they have no effect on this
		// page.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back walks the web history first and closes through message 603 only once that
			// history is empty.
			if (webView.canGoBack()) {
				webView.goBack();
			} else
				APP.sendEmptyMessage(603);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// hasLoadError is set before loading, so the task HTML loads only on the first onStart and
		// not again after a restart. With no current task, the page closes as cancelled.
		if (!hasLoadError) {
			hasLoadError = true;
			AutoOrderManager autoOderMan = AutoOrderManager.getInstance();
			BookReadTask task = autoOderMan.getCurrentTask();
			if (task != null) {
				webView.loadDataWithBaseURL(task.getBaseUrl(),
						task.getHtml(), "text/html", "utf-8",
						task.getBaseUrl());
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean isCanInitStatusBar() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this result code, the page's clientWindowClose script is run.
		if (resultCode == 24576)
			webView.loadUrl("javascript:clientWindowClose()");
	}
	
}
