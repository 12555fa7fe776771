/*
 * Runs an in-app web browser screen with a tab bar, title bar and an optional pop-up web overlay.
 * onCreate reads intent extras (url, naviIndex, backAction, isload and the icon flags), builds the
 * cover view and title bar through OnlineViewController, and then loads either the given URL or
 * the tab URL from URL.mainPageUrls. Web view and JavaScript events arrive through listeners and
 * are turned into handler messages, which onHandleMessage acts on by opening the CommonWindow
 * overlay, running JavaScript callbacks or starting other screens. Back presses all go through
 * handleBack, which tries each fallback in a fixed order before finishing. The WindowMessenger
 * listeners are registered in onResume and cleared in finish, so the singleton only reaches this
 * activity while it is alive.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import ad.schedule.AdScheduleManager;
import app.payment.AutoOrderManager;
import webwindow.CloseIconListener;
import webwindow.CommonWindowConfig;
import webwindow.JsListener;
import webwindow.StatusListener;
import webwindow.UrlCallback;
import webwindow.WindowMessenger;
import webwindow.WindowStatusListener;
import app.uploadicon.MediaHelper;
import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.online.nav.OnlineViewController;
import app.online.nav.WebViewEventListener;
import push.message.PushMessage;
import push.TaskManager;
import account.login.AccountSessionBase;
import util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	在线连接
 */
public class ActivityOnline extends ActivityOnlineBase implements OnlineViewController.OnlineNavListener  {
	//标签
	public final static int TAB_NONE = -1;
	/**
	 * Tab indexes also serve as indexes into URL.mainPageUrls; selectTab and loadNaviUrl map -1
	 * (TAB_NONE) and any out-of-range value to TAB_HOME.
	 */
	public final static int TAB_HOME = 0;
	public final static int TAB_FEED = 1;
	public final static int TAB_BOOKSTORE = 2;
	public final static int TAB_DISCOVER = 3;
	public final static int TAB_USER = 4;
	public final static int TAB_SHOP = 5;
	public final static int TAB_DEFAULT = TAB_BOOKSTORE;
	/**
	 * Static, so it is shared by every instance. loadPageUrl sets it, and the next web view event
	 * 0 or 3 consumes it and clears the history, so the newly loaded page becomes the bottom of
	 * the back stack.
	 */
	public static boolean clearHistoryPending;
	/**
	 * Set in onPause and cleared in onResume; while it is true, onKeyDown swallows every key and
	 * the right title button ignores clicks.
	 */
	public boolean isPaused;
	/**
	 * Tab index that handleBack loads once when no history is left, after which it resets to -1;
	 * at -1, handleBack finishes the activity instead.
	 */
	public int backAction = -1;
	public int naviIndex = 0;
	/**
	 * Both flags are written by callbackListener. A 4096 result sends message 627 only when the
	 * result code is 0 and both flags are true, and every 4096 result sets canRefresh back to
	 * true.
	 */
	public boolean reloadPending, canRefresh = true;
	/**
	 * The URL from the last UrlCallback; message 627 opens it in ActivityReFee.
	 */
	public String  pendingUrl;
	public HorizontalScrollView topTab;//标签	
	public OnlineCoverView coverView;//标签选择栏的布局	
	public OnlineCoverViewContainer coverContainer;//容纳标签选择栏的布局 + 标签选择栏以下的布局
	public boolean discoverShown;
	/**
	 * True between onStop and the next onResume, and reported through canGoBack2.
	 */
	public boolean isStopped2;
	
	/**
	 * Stored by showProgressDialog and notifyProgress; cancelProgressDialog calls the callback
	 * with progressData.
	 */
	public APP.ResultCallback progressCallback = null;
	public Object progressData = null;
	public WindowManager windowManager;
	public boolean loginPending;
	/**
	 * The web view captured in onCreate; onWebViewChanged falls back to it when it is handed null.
	 */
	public CustomWebView defaultWebView;
	public OnlineViewController onlineController;
	public String url;
	/**
	 * Chooses the analytics page name in onPause and onResume; onCreate sets it from the prefix of
	 * the start URL.
	 */
	public int pageType = 0;//0代表普通网页，1代表任务，2代表礼品
	/**
	 * 展示的H5网页
	 */
	public CommonWindow commonWindow;
	public WindowWebView windowWebView;
	
	/**
	 * 在线页面中显示的标题栏
	 */
	public OnlineTitleBar titleBar;
	public View searchButton;
	public View profileButton;
	public View rightStrView;
	public boolean hideRightIconFlag = false;// 隐藏右上角搜索菜单栏标识,true隐藏，false不隐藏
	public boolean rightIconHidden = false;// 右上角搜索框隐藏标识
	public boolean titleHidden = false;// 标题隐藏标识
	public boolean showRightIcon = false;// 右上角搜索框是否显示
	/**
	 * Read from the isRightBookStore intent extra in onCreate.
	 */
	public boolean rightBookStore;
	public boolean isRightBookStore() {
		return rightBookStore;
	}

	public boolean isShowRightIcon() {
		return showRightIcon;
	}
	
	/**
	 * The clicked view's position among its parent's children is used as the tab index, so the tab
	 * order in the layout must match the order of URL.mainPageUrls.
	 */
	public View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewGroup vg = (ViewGroup) v.getParent();
			int index = vg.indexOfChild(v);
			loadNaviUrl(index);
		}
	};
	
	
	/**
	 * Events 0 and 3 consume clearHistoryPending. Event 4 carries the page title and recomputes
	 * isWebViewPaused; when that flag is true, handleBack skips walking the main web view history
	 * and goes straight to backAction or finish. For example, a URL starting with
	 * URL.mainPageUrls[2] sets it to true.
	 */
	public WebViewEventListener webListener = new WebViewEventListener() {
		@Override
		public void onWebViewEvent(CustomWebView v, int what, Object msg) {
			switch (what) {
			case 0:
				if (clearHistoryPending) {
					clearHistoryPending = false;
					clearCurrentActivity().clearHistory();
				}
				break;
			case 3:
				if (clearHistoryPending) {
					clearHistoryPending = false;
					clearCurrentActivity().clearHistory();
				}
				break;
			case 4:
				// The title reaches the cover title bar only when it is non-empty and does not
				// contain "company.example".
				String title = (String) msg;
				if (!TextUtils.isEmpty(title) && !title.contains("company.example")) {
					coverView.setTitleBarText(title);
				}

				// Reset before the checks, so a null current URL leaves back navigation through
				// the history enabled.
				isWebViewPaused = false;
				String currentUrl = clearCurrentActivity().getUrl();
				if (currentUrl == null)
					return;
				if (currentUrl.toLowerCase().contains("gobackbookshelf")) {
					isWebViewPaused = true;
					return;
				}
				for (int i = 0; i < URL.mainPageUrls.length; i++) {
					if (currentUrl.startsWith(URL.mainPageUrls[i])) {
						isWebViewPaused = true;
						break;
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Forwards JavaScript events to the handler of the activity that owns the current web view.
	 * Type 1 becomes message 10003 (showCommonWindow) and type 2 becomes 10004 (handleJsCallback).
	 * Other types obtain a message but send nothing. Both cases first remove any queued 10003.
	 */
	public JsListener jsListener = new JsListener() {
		@Override
		public void onJsEvent(String response, int type) {
			Handler handler = ((ActivityBase)clearCurrentActivity().getContext()).getMessageHandler();
			Message message = handler.obtainMessage();
			switch (type){
				case 1:
					handler.removeMessages(10003);
					message.obj = response;
					message.what = 10003;
					handler.sendMessage(message);
					break;
				case 2:
					handler.removeMessages(10003);
					message.obj = response;
					message.what = 10004;
					handler.sendMessage(message);
					break;
			}
		}
	};
	
	/**
	 * Parses the callback JSON. An empty or missing "url", as in {"url":""}, sets canRefresh and
	 * reloadPending to false until the next 4096 result. Malformed JSON is logged and leaves every
	 * field unchanged.
	 */
	public UrlCallback callbackListener = new UrlCallback() {
		@Override
		public void onUrl(String data) {
			try {
				JSONObject jData = new JSONObject(data);
				pendingUrl = jData.optString("url", "");
				
				if( TextUtils.isEmpty(pendingUrl) ){
					canRefresh = false;
					reloadPending = false;
				} else{
					reloadPending = true;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * onShow only makes the overlay visible; onDismiss detaches it from its parent but keeps the
	 * commonWindow reference, so a later null check still passes.
	 */
	public StatusListener  statusListener= new StatusListener() {
		@Override
		public void onShow() {
			if(commonWindow != null) {
				commonWindow.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onDismiss() {
			if(commonWindow != null) {
				ViewGroup parent = (ViewGroup)commonWindow.getParent();
				if(parent != null)
					parent.removeView(commonWindow);
			}
		}
	};
	
	/**
	 * Asks WindowMessenger to dismiss the window registered under id 2, which is the id
	 * showCommonWindow registers with.
	 */
	private void hideCommonWindow(){
		if (commonWindow != null) {
			WindowMessenger.getInstance().notifyWindow(2, commonWindow);
		}
	}
	
	/**
	 * Status 1 shows the overlay and limits its mask area to the top of the overlay web view.
	 * Statuses 2 and 3 switch the background between half-transparent and transparent, but only
	 * when a mask is shown. Status 4 posts the removal to the application handler, so the view is
	 * detached after the current callback returns.
	 */
	public WindowStatusListener animationListener = new WindowStatusListener() {
		@Override
		public void onStatusChanged(int status) {
			if(commonWindow == null){
				return;
			}
			switch (status){
				case 1:
					commonWindow.setVisibility(View.VISIBLE);
					commonWindow.setMaskArea(windowWebView.getTop());
					break;
				case 2:
					if (commonWindow.getIsShowMask()) {
						commonWindow.setBackgroundColor(getResources().getColor(R.color.search_harf_transparent_bg));
					}
					break;
				case 3:
					if(commonWindow != null && commonWindow.getIsShowMask()) {
						commonWindow.setBackgroundColor(getResources().getColor(R.color.transparent));
					}
					break;
				case 4:
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							if(commonWindow != null){
								ViewGroup parent = (ViewGroup)commonWindow.getParent();
								if(parent != null)
									parent.removeView(commonWindow);
							}
						}
					});
					break;
			}

		}
	};
	
	/**
	 * Returning false keeps the options menu from opening.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
   	  return false;
    }
	
	/**
	 * The order matters: the controller exists before the cover view, the cover view before the
	 * title bar and progress web view, and setWebView runs before defaultWebView is captured,
	 * because clearCurrentActivity returns the webView field.
	 */
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		setContentView(R.layout.online);
		// The default tab comes from APP.getMode; a naviIndex extra overrides it further down.
		naviIndex = APP.getMode();
		Bundle bundle = getIntent().getExtras();
		AccountSessionBase.refreshAccount();
		coverContainer = (OnlineCoverViewContainer) findViewById(R.id.online_external_frame);
		onlineController = new OnlineViewController(this, coverContainer);
		onlineController.setListener(this);
		String startUrl = "";
		if (bundle != null && bundle.containsKey("url")) {
			startUrl = bundle.getString("url");
			url = startUrl;
			// Matched by prefix, so query parameters added after these strings still select the
			// task page (1) or the gift page (2).
			if (url.startsWith("https://abs.example/zyhw/app/app.php?ca=Task.Index")) {
				pageType = 1;
			} else if (url.startsWith("https://abs.example/zyhw/app/app.php?ca=User_GiftCenter.Index")) {
				pageType = 2;
			}
		}
		// The isBookStore extra decides fitsSystemWindows and is passed to createCoverView.
		boolean isBookstore = getIntent().getBooleanExtra("isBookStore", false);
		coverContainer.setFitsSystemWindows(isBookstore);
		rightBookStore = getIntent().getBooleanExtra("isRightBookStore", false);
		showRightIcon = getIntent().getBooleanExtra("isShowRightIcon", false);
		//创建标签栏
		coverView = onlineController.createCoverView(startUrl, true, isBookstore);
		topTab = coverView.getTopTab();
		if (bundle != null && bundle.containsKey("naviIndex")) {
			naviIndex = bundle.getInt("naviIndex"); // 等于-1代表隐藏标签栏
			if (naviIndex == -1) {
				hideTopTab();
			}
		}

		titleBar = coverView.getTitleBar();
		titleBar.setIconOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				handleBack();
			}
		});
		
		// The search icon stays hidden unless the isShowRightIcon extra was true.
		searchButton = titleBar.createIconView(0, 0, R.drawable.icon_item_title_search);
		if(!showRightIcon) searchButton.setVisibility(View.GONE); // 隐藏搜索框入口

		profileButton = titleBar.createIconView(0, 0, R.drawable.edit_profile_icon);
		profileButton.setVisibility(View.GONE);
		profileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				coverView.loadUrl5("javascript:spaceUrl()");
			}
		});
		// hideRightIconFlag makes every later setSearchVisible(VISIBLE) call do nothing, so the
		// search icon stays hidden for the life of the activity.
		if(getIntent().getBooleanExtra("hideRightIcon", false)){// 隐藏搜索菜单栏布局
			hideRightIconFlag = true;
			rightIconHidden = true;
			setSearchVisible(View.GONE);
		}
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onlineController.openSearch();
			}
		});
		// The progress web view's inner web view becomes the current webView; it gets the event
		// listener, a white background and the controller as its URL processor.
		setWebView(getProgressWebView().getWebView());
		getProgressWebView().setWebListener(webListener);
		getProgressWebView().setBackgroundColor(0xffffffff);
		getProgressWebView().setLoadUrlProcesser(onlineController);
		defaultWebView = clearCurrentActivity();
		backAction = -1;
		if (bundle != null && bundle.containsKey("backAction")) {
			backAction = bundle.getInt("backAction");
			if (backAction < -1 && backAction > 3) {
				backAction = -1;
			}
		}
		// Here isload defaults to false, unlike onNewIntent. When it is set, a non-empty start URL
		// wins over the tab URL.
		boolean isLoad = false;
		if (bundle != null && bundle.containsKey("isload")) {
			isLoad = bundle.getBoolean("isload");
		}
		if (isLoad) {
			if (startUrl != null && !startUrl.equals("")) {
				showUrl(startUrl);
			} else {
				loadNaviUrl(naviIndex);
			}
		}
		// A non-empty rightStr extra adds a text button that finishes the activity with result
		// 4098.
		String rightStr = bundle == null ? "" : bundle.getString("rightStr");
		if(!TextUtils.isEmpty(rightStr)) {
			rightStrView = createRightTitleView(rightStr);
			titleBar.addItem(rightStrView);
		}

		// Stored upload data is appended to the save endpoint and sent only when it is non-empty
		// and the device flag is not -1. The stored value is cleared on event 0, or on event 5
		// whose JSON code is "0"; in any other case it is kept and sent again on a later onCreate.
		String uploadSendBookData = SPHelperTemp.getInstance().getString("uploadSendBookData","");
		if(!TextUtils.isEmpty(uploadSendBookData) && Device.getDeviceFlagFromApp() != -1) {
			HttpRequester httpRequester = new HttpRequester();
			httpRequester.setOnHttpEventListener(new OnHttpEventListener() {
				@Override
				public void onHttpEvent(HttpRequestBase request, int eventType, Object msg) {
					switch (eventType) {
						case 0:
							SPHelperTemp.getInstance().setString("uploadSendBookData","");
							break;
						case 5:
							String str = (String) msg;
							try {
								JSONObject jsonObj = new JSONObject(str);
								String code = jsonObj.optString("code");
								if("0".equals(code)) {
									SPHelperTemp.getInstance().setString("uploadSendBookData","");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
					}
				}
			});
			httpRequester.getStringAsync("https://uc.example/smart/tag/save" + uploadSendBookData);
		}
		updateTabs();
	}

	/**
	 * 创建标签栏右边按钮
	 */
	private View createRightTitleView(String title) {
		TextView tv = new TextView(getApplicationContext());
		int margin = Util.dipToPixel(getApplicationContext(), 10);
		LinearLayout linear = new LinearLayout(getApplicationContext());
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(TextUtils.isEmpty(title) ? getString(R.string.top_bookshelf) : title);
		tv.setTextColor(getResources().getColor(R.color.book_store_top_title_color));
		linear.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPaused)
					return;
				setResult(4098);
				finish();
			}
		});
		linear.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = margin;
		lp.rightMargin = margin;
		linear.addView(tv, lp);
		return linear;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the title bar first, so the icon and title are restored before the new page loads.
	 */
	private void showUrl(String workUrl) {
		this.showTitleBar();
		loadPageUrl(workUrl);
	}

	private void showUrlAndSelectTab(String workUrl, int selectIndex) {
		showUrl(workUrl);
		selectTab(selectIndex);
	}

	/**
	 * 处理登录返回的跳转指令
	 */
	private void handleActionJson(String data) {
		if (data != null) {
			try {
				JSONObject jsonObj = new JSONObject(data);
				String actionType = jsonObj.optString("ActionType", "");
				String actionUrl = jsonObj.optString("Url", "");
				String navIndex = jsonObj.optString("NavIndex", "0");
				if (actionType.equalsIgnoreCase("goUrl") && !TextUtils.isEmpty(actionUrl)) {
					if (navIndex.equalsIgnoreCase("-1")) {
						Activity currActivity = APP.getCurrActivity();
						if (currActivity != null) {
							Online.startOnlineURL(currActivity, actionUrl, false);
						}
					} else {
						loadTab(actionUrl, Integer.parseInt(navIndex));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHandleMessage(android.os.Message msg) {
		switch (msg.what) {
			case 112:
				hideProgressDialog();
				APP.showToast(APP.getString(R.string.chapter_accept_fail));
				break;
			case 119:
				hideProgressDialog();
				APP.showToast(APP.getString(R.string.pack_accept_fail));
				break;
			// The message carries the URL in obj and the tab index in arg1.
			case 173:
				String workUrl = String.valueOf(msg.obj);
				int selectIndex = msg.arg1;
				showUrlAndSelectTab(workUrl, selectIndex);
				break;
			// Needs a non-empty pendingUrl and a device flag other than -1. When the activity is
			// not stopped, it places the order and opens ActivityReFee for request 4097; when it
			// is stopped, it only places the order.
			case 627:
				APP.hideProgressDialog();
				if (TextUtils.isEmpty(pendingUrl)) {
					return;
				}
				if (Device.getDeviceFlagFromApp() == -1) {
					return;
				}
				if (!isStopped()) {
					Activity a = (getParent() != null) ? getParent() : this;
					AutoOrderManager.getInstance().orderCurrentBook();
					Intent intent = new Intent(a, ActivityReFee.class);
					intent.putExtra("url", pendingUrl);
					startActivityForResult(intent, 4097);
					Util.overridePendingTransition(a, R.anim.slide_in_bottom_500, 0);
				} else {
					AutoOrderManager.getInstance().orderCurrentBook();
				}
				break;
			case 635:
				try {
					if (msg.obj instanceof String) {
						String target = String.valueOf(msg.obj);
						if (!TextUtils.isEmpty(target)) {
							showUrl(target);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case 621:
				ConfigMgr.getInstance().reload();
				APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
				break;
			case 622:
				openFeedback();
				break;
			case 3005:
				try {
					if (msg.obj != null) {
						PushMessage pushMsg = (PushMessage) msg.obj;
						TaskManager.getInstance().submit(pushMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Re-posts the push message as 3005 after 500 ms through APP, so TaskManager receives
			// it later.
			case 3006:
				if (msg.obj != null) {
					APP.sendMessageDelay(3005, msg.obj, 500);
				}
				break;
			case 10003:
				showCommonWindow((String) msg.obj);
				break;
			case 10004:
				handleJsCallback((String) msg.obj);
				break;
			// Acts only for TYPE_TASK with a stored schedule, and sends the ad record request with
			// that schedule's adId behind a progress dialog.
			case 11000001:
				if (msg.arg1 != AdScheduleManager.TYPE_TASK) {
					return;
				}

				if (!AdScheduleManager.hasSchedule(AdScheduleManager.TYPE_TASK)) {
					return;
				}
				APP.showProgressDialog(APP.getString(R.string.progressing));
				AdScheduleManager.requestSchedule("https://api.example/activity/ad/record?ad_id="
						+ AdScheduleManager.schedules.get(AdScheduleManager.TYPE_TASK).adId, AdScheduleManager.TYPE_TASK);
				break;
			case 11000002:
				APP.showToast(R.string.ad_voucher_get_success);
				clearCurrentActivity().reload();
				break;
			case 11000003:
				APP.showToast(R.string.ad_voucher_unlock_fail);
				break;
			default:
				super.onHandleMessage(msg);
				break;
		}
	}

	/**
	 * The before_close function runs in the overlay web view with "data" as its argument, and the
	 * overlay is then dismissed. In the main view, "location" takes precedence over "callback".
	 * For example, {"callback":"f","data":"{\"a\":1}"} loads javascript:f({"a":1}). Params are
	 * inserted verbatim, so they must already be valid JavaScript.
	 */
	private void handleJsCallback(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			String callback = jsonObj.optString("callback", null);
			String params = jsonObj.optString("data", "");
			String beforeClose = jsonObj.optString("before_close", "");
			String location = jsonObj.optString("location", "");

			if(!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(params)){
				windowWebView.loadUrl("javascript:" + beforeClose + "(" + params + ")");
			}else if(!StringUtil.isEmpty(beforeClose)) {
				windowWebView.loadUrl("javascript:" + beforeClose + "(" + ")");
			}

			WindowMessenger.getInstance().notifyWindow(2, commonWindow);

			if(!StringUtil.isEmpty(location)) {
				onlineController.loadUrl6(location);
			}else if(!StringUtil.isEmpty(callback) && !StringUtil.isEmpty(params)) {
				onlineController.loadUrl6("javascript:" + callback + "(" + params + ")");
			}else if(!StringUtil.isEmpty(callback)){
				onlineController.loadUrl6("javascript:" + callback + "(" + ")");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clamps the index, stores it as the app mode, closes any overlay, and records the first visit
	 * to TAB_DISCOVER in the "online_discover" preference. For example, index 7 with five main
	 * URLs becomes TAB_HOME.
	 */
	private void selectTab(int index) {
		if (index == -1 || index >= URL.mainPageUrls.length)
			index = TAB_HOME;
		naviIndex = index;
		APP.setMode(index);
		if (topTab != null && topTab.getVisibility() != View.GONE) {
			scrollToTab(naviIndex);
		}
		hideCommonWindow();
		if (index == TAB_DISCOVER && !discoverShown) {
			SPHelperTemp.getInstance().setBoolean("online_discover", true);
			discoverShown = true;
		}
	}
	
	/**
	 * Returns the webView field, which onWebViewChanged swaps, so callers always reach the web
	 * view currently in front.
	 */
	@Override
	public CustomWebView clearCurrentActivity() {
		return webView;
	}

	/**
	 * Changes nothing while the controller has a previous page. The search icon returns only when
	 * showRightIcon is set and titleHidden is false, and setSearchVisible still applies
	 * hideRightIconFlag.
	 */
	private void showTitleBar(){
		if(!onlineController.hasPreviousPage()){
			titleBar.setIconVisiable(View.VISIBLE);
			titleBar.setTitleTextVisiable(View.VISIBLE);
			if(showRightIcon && !titleHidden){
				setSearchVisible(View.VISIBLE);
			}
		}

	}


	/**
	 * 载入Url
	 */
	public void loadPageUrl(String url){
		this.url = url;
		clearHistoryPending = true;
		clearCurrentActivity().markNavReset();
		clearCurrentActivity().loadUrl(url);
		coverView.clearCurrentItemReload();
	}

	/**
	 * Returns the same cover view as getCoverViewInstance.
	 */
	public OnlineCoverView registerFeeReceivers() {
		return coverView;
	}
	
	/**
	 * Returns the container that holds the cover views.
	 */
	public OnlineCoverViewContainer unregisterFeeReceivers() {
		return coverContainer;
	}

	public OnlineCoverView getCoverViewInstance() {
		return coverView;
	}
	
	/**
	 * Null until onCreate has built the cover view.
	 */
	public ProgressWebView getProgressWebView() {		
		return coverView == null ? null : coverView.getProgressWebView ();
	}
	
	public void hideTopTab() {
		if (topTab != null){
			topTab.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True while TAB_USER is selected; checkUserTab and the login result use it.
	 */
	public boolean isBookStoreTab() {
		return naviIndex == TAB_USER;
	}

	/**
	 * Both this method and isCoverShowing report whether the controller has a previous page, and
	 * return false before the controller exists.
	 */
	public boolean hasCoverShowing() {
		return onlineController == null ? false : onlineController.hasPreviousPage();
	}

	public boolean isCoverShowing() {
		if(onlineController == null) { return false;}
		return onlineController.hasPreviousPage();
	}

	/**
	 * Back is always consumed. A queued message 3 is cancelled instead: the message is removed,
	 * onPause runs, isPaused is cleared and the progress dialog is cancelled, which calls
	 * progressCallback. Next, a refreshing page is stopped. Only after both checks does handleBack
	 * run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		getParent();
		
		if (isPaused) {
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		
		if (!isPaused && keyCode == KeyEvent.KEYCODE_BACK){
			if (mHandler.hasMessages(3)) {
				mHandler.removeMessages(3);
				onPause();
				isPaused = false;
				cancelProgressDialog();
				return true;
			}
			
			if(getProgressWebView() != null && getProgressWebView().stopLoadingIfRefreshing()){
				return true;
			}
			
			handleBack();

			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the same extras as onCreate, but isload defaults to true, so an intent with no extras
	 * reloads the current tab.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("naviIndex")) {
			naviIndex = bundle.getInt("naviIndex"); // 等于-1代表隐藏标签栏
			if (naviIndex == -1) {
				hideTopTab();
			}
		}
		boolean isLoad = true;
		if (bundle != null && bundle.containsKey("isload")) {
			isLoad = bundle.getBoolean("isload");
		}
		String newUrl = "";
		if (bundle != null && bundle.containsKey("url")) {
			newUrl = bundle.getString("url");
		}
		if (isLoad) {
			if (newUrl != null && !newUrl.equals("")) {
				showUrl(newUrl);
			} else {
				loadNaviUrl(naviIndex);
			}
		}
	}

	/**
	 * Posted to mHandler, so handleBack runs after the controller's current call has returned.
	 */
	@Override
	public void onNavigationReset() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				handleBack();

			}
		});
	}
	
	/**
	 * Tries each step in order and stops at the first that applies: overlay web view history, the
	 * open overlay, the controller's own back handling, the main web view history, backAction, and
	 * finally finish.
	 */
	private void handleBack() {
		if (windowWebView != null && windowWebView.canGoBack()) {
			windowWebView.goBack();
			return;
		}
		if (commonWindow != null && commonWindow.isShown()) {
			WindowMessenger.getInstance().notifyWindow(2, commonWindow);
			return;
		}
		if (onlineController.handleBackPressed()){
			return;
		}
		// The main history is used only when no load is running, the page loaded without error,
		// and isWebViewPaused is false.
		if (clearCurrentActivity().loadingCount <= 0 && !clearCurrentActivity().hasLoadError()
				&& clearCurrentActivity().canGoBack() && !isWebViewPaused ) {
			clearCurrentActivity().goBack();
			try {
				// If the page reached by going back has an original URL containing
				// "&redirect=true", it steps back once more so the redirect is not reopened. If it
				// cannot step back further, it falls through to backAction. Any exception while
				// reading the history ends the handling.
				WebBackForwardList backForwardList = clearCurrentActivity().copyBackForwardList();
				WebHistoryItem currentItem = backForwardList.getCurrentItem();
				String originalUrl = currentItem.getOriginalUrl();
				boolean r = originalUrl.contains("&redirect=true");
				if (!r) {
					return;
				}
				if (clearCurrentActivity().canGoBack()) {
					clearCurrentActivity().goBack();
					return;
				}
			} catch (Exception e) {
				return;
			}
		}
		// 重定向页面无法继续后退时，按返回动作处理
		if (backAction != -1) {
			loadNaviUrl(backAction);
			backAction = -1;
			return;
		}
		// Saves the current tab as the app mode before finishing.
		APP.setMode(naviIndex);
		isWebViewPaused = false;
		finish();
	}

	@Override
	public void finishNoAnim() {
		super.finishNoAnim();
	}

	/**
	 * Clears the WindowMessenger listeners set in onResume so the singleton stops calling into
	 * this activity, then applies the slide-out animation.
	 */
	@Override
	public void finish() {
		WindowMessenger.getInstance().setJsListener(null);
		WindowMessenger.getInstance().setCallbackListener(null);
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// A successful camera capture opens the avatar editor on the camera URI as request 187.
		case 186:
			try {
				if (resultCode == Activity.RESULT_OK) {
					Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
					intent.putExtra("Album", MediaHelper.getCameraUri());
					intent.putExtra("isAvatar", true);
					startActivityForResult(intent, 187);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 187:
			try {
				// Result 156 retakes the photo. Result 157 waits 2 seconds, then reloads when
				// there is history or reopens the stored url otherwise.
				if (resultCode == 156) {
					startActivityForResult(MediaHelper.createCameraIntent(this), 186);
				} else if (resultCode == 157) {
					getMessageHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(clearCurrentActivity().canGoBack()){
								clearCurrentActivity().reload();
							}else{
								showUrl(url);
							}
						}
					}, 2000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4096:
			try {
				if (resultCode == 0 && reloadPending && canRefresh) {
					mHandler.sendEmptyMessage(627);
					reloadPending = false;
				}
				canRefresh = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Login result. With loginPending and a token, it reloads the tab and opens the cart page
		// for the current user name. Otherwise, an empty "data" extra on TAB_USER loads the user
		// page, and any other data goes to handleActionJson. A result other than OK only clears
		// loginPending.
		case 28672: {
			try {
				Bundle bundle = data != null ? data.getExtras() : null;
				if (resultCode == RESULT_OK) {
					updateTabs();
					if (loginPending) {
						loginPending = false;
						if (Account.getInstance().hasToken() && onlineController != null) {
							loadNaviUrl(naviIndex);
							onlineController.openUrlInNewView("https://abs.example/zyhw/app/app.php?ca=Cart.Index&key=GW1" + "&usr=" + Account.getInstance().getUserName());
						}
						break;
					}
					String resultData = (bundle == null) ? "" : bundle.getString("data");
					if (TextUtils.isEmpty(resultData) && isBookStoreTab()) {//定向跳转个人中心
						loadTab("https://abs.example/zyhw/u/p/user.php?key=1U1", TAB_USER);
					} else if (bundle != null) {
						handleActionJson(resultData);
					}
				} else {
					loginPending = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 36864:
			try {
				clearCurrentActivity().reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	
	/**
	 * Ends the analytics page chosen by pageType before marking the activity as paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(pageType == 1){
			BEvent.umOnPageEnd("discover_task_page");
			BEvent.umOnPagePause(this);
		}else if(pageType == 2){
			BEvent.umOnPageEnd("discover_gift_page");
			BEvent.umOnPagePause(this);
		}else{
			BEvent.umOnPageEnd("web_page");
			BEvent.umOnPagePause(this);
		}
		isPaused = true;
	}

	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(pageType == 1){
			BEvent.umOnPageStart("discover_task_page");
			BEvent.umOnPageResume(this);
		}else if(pageType == 2){
			BEvent.umOnPageStart("discover_gift_page");
			BEvent.umOnPageResume(this);
		}else{
			BEvent.umOnPageStart("web_page");
			BEvent.umOnPageResume(this);
		}
		// Registers the listeners that finish removes, then opens URL.emptyValue once and empties
		// it so the next resume does not load it again.
		if (coverView != null)
			coverView.refreshWebViews();
		isStopped2 = false;
		WindowMessenger.getInstance().setJsListener(jsListener);
		WindowMessenger.getInstance().setCallbackListener(callbackListener);

		if (URL.emptyValue != null && !URL.emptyValue.equals("")) {
			showUrl(URL.emptyValue);
			URL.emptyValue = "";
		}
		isPaused = false;
		// Runs after isPaused is cleared, so the user check and tab handling see an active screen,
		// and binds the download receiver to the web view currently in front.
		AutoOrderManager.getInstance().handlePendingStop();
		scrollToTab(naviIndex);
		checkUserTab();
		DownloadReceiver.getInstance().bindWebView(clearCurrentActivity());
		if(onlineController != null) {
			onlineController.loadGuideState();
		}

		coverContainer.refreshCoverViews();
		BEvent.gaSendScreen("ActivityOnline");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	
	@Override
	public void onStop() {
		super.onStop();
		// canGoBack2 reports this flag until the next onResume.
		isStopped2 = true;
		APP.unusedFlagI = true;
	}
	
	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}
	
	
	/**
	 * Shows the message and keeps the callback and data, which cancelProgressDialog later uses.
	 */
	@Override
	public void showProgressDialog(String message, APP.ResultCallback cb, Object data) {
		showProgressMessage(message);
		this.progressCallback = cb;
		this.progressData = data;
	}
	
	/**
	 * When the usr parameter of the stored url differs from the current account name, it loads
	 * TAB_DISCOVER if the user tab is selected and TAB_HOME otherwise. Outside the user tab, this
	 * happens only when the web view is not nav-reset. For example, url with usr=a, account b, on
	 * TAB_USER calls loadNaviUrl(3). A null usr does nothing.
	 */
	private void checkUserTab(){
		boolean flag = isBookStoreTab();
		int migrateFrom = flag ? TAB_DISCOVER : TAB_HOME;
		String usr = URL.getUsrParam(url);
		if (usr != null && !usr.equals(Account.getInstance().getUserName())) {// 用户已经切换
			// 跳转到另外的页面
			if ((clearCurrentActivity() != null && !clearCurrentActivity().isNavReset()) || flag) {
				loadNaviUrl(migrateFrom);
			}
		}
	}
	

	@Override
	public void cancelProgressDialog(){
		hideProgressDialog();
		if (progressCallback != null) {
			progressCallback.onResult(progressData);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// mControl gets the first chance at every key event; it consumes the event by returning
		// true.
		if (mControl.dispathKey(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The animate flag is passed on, but loadUrl does not use it.
	 */
	@Override
	public void onUrlRequested(String url, boolean animate) {
		loadUrl(url, animate);

	}

	public void onNavigate(int index, String url) {
		

	}
	
	/**
	 * Unlike loadPageUrl, this leaves url and clearHistoryPending unchanged, so the back history
	 * is kept.
	 */
	public void loadUrl(String url, boolean animate) {
		if (clearCurrentActivity() != null) {
			this.showTitleBar();
			clearCurrentActivity().markNavReset();
			clearCurrentActivity().loadUrl(url);
		}

	}
	
	/**
	 * Clamps the index as selectTab does, then loads the decorated main page URL for that tab.
	 */
	public void loadNaviUrl(int index) {
		LOG.I("ireader2", "loadNaviURL:" + index);
		if (index == -1 || index >= URL.mainPageUrls.length) {
			index = TAB_HOME;
		}
		selectTab(index);
		this.showUrl(URL.decorateUrl(URL.mainPageUrls[index]));
	}

	/**
	 * Loads the URL as given, without decoration, after selecting the tab.
	 */
	public void loadTab(String url, int index) {
		selectTab(index);
		this.showTitleBar();
		this.loadPageUrl(url);
	}
	
	
	@Override
	public void onBackStateChanged(boolean dispatchToSlider) {
		setGuestureEnable(dispatchToSlider);
	}
	
	/**
	 * Posted to the main thread; only states 0 and 8 reach the controller's edit icons.
	 */
	public void onDownloadProgress(final AbsDownloadWebView v, final int progress, final int state) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (state == 0 || state == 8) {
					onlineController.updateEditIcons(v, progress, state);
				}
			}
		});
		
	}
	
	@Override
	public void setExtra(Object data) {
		this.progressData = data;
	}
	
	@Override
	public void notifyProgress(APP.ResultCallback callback, Object extra) {
		this.progressCallback = callback;
		this.progressData = extra;
	}
	
	/**
	 * Showing the profile button hides search and sets titleHidden, so showTitleBar will not bring
	 * search back. Hiding it clears titleHidden but does not show search again.
	 */
	public void updateProfileButton(int visibility){
		if(visibility == View.VISIBLE){
			setSearchVisible(View.GONE);
			profileButton.setVisibility(View.VISIBLE);
			titleHidden = true;
		}else{
			profileButton.setVisibility(View.GONE);
			titleHidden = false;
		}
	}
	
	
	/**
	 * Does nothing before onCreate creates the button. hideRightIconFlag blocks only VISIBLE, so
	 * hiding the icon always works.
	 */
	public void setSearchVisible(int visibilty){
		if(searchButton == null){
			return;
		}
		if(hideRightIconFlag && visibilty == View.VISIBLE){
			return;
		}
		searchButton.setVisibility(visibilty);
	}
	
	/**
	 * A null web view restores defaultWebView, and the download receiver is rebound either way.
	 */
	@Override
	public void onWebViewChanged(CustomWebView webview) {
		if (webview != null) {
			webView = webview;
		} else {
			webView = defaultWebView;
		}
		DownloadReceiver.getInstance().bindWebView(webView);
	}
	
	@Override
	public void setWebView(CustomWebView webview) {
		super.setWebView(webview);
	}
	
	/**
	 * loginPending makes the 28672 result open the shopping cart after a successful login.
	 */
	@Override
	public void onShoppingCartRequested() {
		loginPending = true;
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("LauncherBy", LauncherByType.OnlineShop);
		startActivityForResult(intent, 28672);
		Util.overridePendingTransition(this, R.anim.options_panel_enter, R.anim.options_panel_out);
	}

	@Override
	public boolean canGoBack2() {
		return isStopped2;
	}

	/**
	 * Does nothing unless WindowMessenger allows a window. The title bar shows when there is a
	 * title or a close button, and inline HTML takes precedence over a URL. The window is added
	 * full size and GONE, becomes visible through onShow or animation status 1, and is registered
	 * under id 2, replacing the previous commonWindow reference.
	 */
	private void showCommonWindow(String args){
		
		if(!WindowMessenger.getInstance().canShowWindow()) return;
		CommonWindowConfig windowConfig = new CommonWindowConfig();
		windowConfig.parse(args);

		commonWindow = new CommonWindow(APP.getAppContext());
		boolean showTitle = !StringUtil.isEmpty(windowConfig.title);
		boolean showClose = windowConfig.showCloseBtn;
		commonWindow.setShowMask(windowConfig.showMask);
		commonWindow.setDismissByTouchMask(windowConfig.dismissByTouchMask);
		commonWindow.setPenetrateMask(windowConfig.penetrateMask);
		commonWindow.setShowTitleBar(showTitle || showClose);
		commonWindow.setShowCloseBtn(showClose);
		commonWindow.setSize(windowConfig.size);
		commonWindow.setTitleInfo(showTitle, windowConfig.title);
		commonWindow.setStatusListener(statusListener);
		commonWindow.setAnimationListener(animationListener);
		commonWindow.setIClickCloseIconListener(new CloseIconListener() {
			@Override
			public void onCloseIconClick() {
				WindowMessenger.getInstance().notifyWindow(2, commonWindow);
			}
		});

		windowWebView = commonWindow.getWebView();

		if(!StringUtil.isEmpty(windowConfig.html)){
			windowWebView.loadDataWithBaseURL(null, windowConfig.html, "text/html", "utf-8", null);
		}else if(!StringUtil.isEmpty(windowConfig.url)) {
			windowWebView.loadUrl(windowConfig.url);
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.BOTTOM;
		commonWindow.setVisibility(View.GONE);
		getWindow().addContentView(commonWindow, layoutParams);
		WindowMessenger.getInstance().registerWindow(2, commonWindow);
	}
	
	private void updateTabs(){
	}
	
	/**
	 * Message 622 calls this to load the decorated feedback page and select TAB_USER.
	 */
	private void openFeedback(){
		loadTab(URL.decorateUrl("https://abs.example/zyhw/u/p/feedback.php?key=1U10&random=1"), TAB_USER);
	}

	private void scrollToTab(int index) {
	}
	
}
