/*
 * Shows the online dictionary page named by the "url" intent extra in a web view, with close,
 * back, forward and refresh buttons in a title bar. onCreate sets the layout, then wires the
 * buttons and the web view listener and loads the page. Web view events then stop the refresh
 * spinner and update the back and forward icons.
 */
package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.guide.RotateRefreshImageView;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.online.nav.WebViewEventListener;

public class ActivityDictOnline extends ActivityOnlineBase implements
		View.OnClickListener {
	public String url;// 网络词典地址
	public ImageView closeButton;
	public ImageView goBackButton;
	public ImageView goForwardButton;
	public RotateRefreshImageView refreshButton;
	public LinearLayout titleBar;// 标题条

	/**
	 * webView内容变化的监听函数
	 **/
	public WebViewEventListener listener = new WebViewEventListener() {

		@Override
		public void onWebViewEvent(CustomWebView view, int what, Object object) {
			switch (what) {
			case 0: {
				// 检查加载是否有错，若有，显示重新加载view
				checkAndShowErrorView();
				break;
			}
			case 5: {
				hideProgressDialog();
				// Stops the spinner started in registerFeeReceivers or by a refresh click.
				refreshButton.requestStop();
				break;
			}
			case 7: {
				Integer percent = (Integer) object;
				// For event 7, object must be an Integer. Only at 100 percent or more are the
				// icons refreshed, using the ...1 image when navigation is possible and the ...2
				// image otherwise.
				if (percent >= 100) {
					// 更新后退、前进按钮的状态
					if (webView.canGoBack()) {
						goBackButton
								.setImageResource(R.drawable.dict_baidu_goback1);
					} else {
						goBackButton
								.setImageResource(R.drawable.dict_baidu_goback2);
					}
					if (webView.canGoForward()) {
						goForwardButton
								.setImageResource(R.drawable.dict_baidu_goforward1);
					} else {
						goForwardButton
								.setImageResource(R.drawable.dict_baidu_goforward2);
					}
				}
				break;
			}
			case 6: {
				// 检查语言表示切换
				checkLanguageChange();
				break;
			}
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dict_baidu_goback) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (v.getId() == R.id.dict_baidu_goforward) {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		} else if (v.getId() == R.id.dict_baidu_refresh) {
			// Reloading restarts the spinner; event 5 stops it again.
			webView.reload();
			refreshButton.startRefresh();
		} else if (v.getId() == R.id.dict_baidu_close) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGuestureEnable(false);
		setContentView(R.layout.dict_online);
		// The layout must be set before registerFeeReceivers looks up its views. A missing extra
		// leaves url null, and it is still passed on to loadUrl.
		url = getIntent().getStringExtra("url");
		registerFeeReceivers();
	}

	private void registerFeeReceivers() {
		titleBar = (LinearLayout) findViewById(R.id.dict_online_titlebar);
		webView = (CustomWebView) findViewById(R.id.dict_webview);
		closeButton = (ImageView) findViewById(R.id.dict_baidu_close);
		goBackButton = (ImageView) findViewById(R.id.dict_baidu_goback);
		goForwardButton = (ImageView) findViewById(R.id.dict_baidu_goforward);
		refreshButton = (RotateRefreshImageView) findViewById(R.id.dict_baidu_refresh);
		closeButton.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		goForwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		refreshButton.startRefresh();
		webView.setEventListener(listener);
		loadUrl(url);
	}

	private void loadUrl(String url) {
		// History is cleared first, so canGoBack reflects only pages reached after this load.
		webView.clearHistory();
		webView.loadUrl(url);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the options panel exit animation instead of the default transition.
		Util.overridePendingTransition(this, 0, R.anim.options_panel_exit);
	}
}
