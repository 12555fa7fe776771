package com.torbedor.iReader.read.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import app.book.Book;
import app.book.Ebk3Book;
import app.chapter.ChapterLoader;
import app.chapter.DownloadManager;
import app.drm.ChannelProvider;
import app.payment.AutoOrderManager;
import app.ui.adapter.ChapterTree;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.read.R;

import layout.LineInfo;

import ad.schedule.AdScheduleManager;

import autotest.AutoTestFlags;

import guard.BackKeyGuard;

import popup.GuidePopupHelper;

import readui.ReadHelper;

import reader.endpanel.ChapterController;
import reader.endpanel.ChapterWindow;
import reader.endpanel.MenuWindow;
import reader.endpanel.PageTurnHelper;
import reader.endpanel.ReadMarkPull;

import model.TtsController;

import session.ResumeMonitor;

import download.BatchDownloadListener;
import download.ReadDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reading screen for a book; also supplies the engine with fee pages through onLoadFeeHtml.
 */
public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback,
		JNIChapterPatchLoadCallback {

	public ReadHelper readHelper;
	public LayoutInflater layoutInflater;
	public ReadMarkPull bookCallback;
	public Book bookController;
	public GuidePopupHelper drmState;
	public String currentLayoutKey;
	public boolean isFeeRequired;
	public ChapterTree brightnessHandler;
	public SystemBarTintManager mSystemBarTint;
	public boolean isLoading;
	public GalleryManager galleryManager;// 相册
	public boolean mIsDownloadPending;
	public int lightUpTime;
	public boolean experienceMode;
	public Rect drawRect;
	public BookHighLight highLight;
	public int drmRetryCount;
	public CommonWindow mCommonWindow;
	public boolean hasBookmark;
	public WindowWebView mWebWindow;
	public boolean isChapterLoaded;
	public LayoutCore layoutCore;
	public ArrayList<ChapterItem> mChapterItems;
	public HighLighter highLighter;
	public String mFeeHtmlTemplate;
	public Searcher mSearcher;
	public int bookType;
	public TtsController bookStatistics;
	public PageTurnHelper keyHandler;
	public View.OnKeyListener mKeyListener;
	public JNIDividePageCallback mDividePageCallback;
	public JNINavigationCallback mNavigationCallback;
	public BookView bookView;
	public MenuWindow mLayoutLoader;
	public ChapterController imageWindow;
	public ChapterWindow chapterWindow;
	public ViewHighLight mViewHighLight;
	public FrameLayout bodyContainer;
	public int lastSelectionStart = -1;
	public Time mTime = new Time();
	public MotionEvent mMoveEvent = null;
	public LineInfo chapterHelper = new LineInfo();
	public boolean isHighlightEnabled = true;
	public boolean isMenuShown = false;
	public int mBrightnessLevel = -100;
	public int mCheckedItem = 0;
	public boolean hasPendingLoad = false;
	public boolean mIsRefreshing = false;

	public Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
			mIsRefreshing = false;
		}
	};

	/**
	 * Handlers are tried from the topmost overlay down, and the first that consumes the key ends
	 * the chain. The search key opens search only when no window shows, and still reaches super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && BackKeyGuard.getInstance().consumeBack()) {
			return true;
		}
		if (galleryManager != null && galleryManager.handleKeyEvent(keyCode, event)) {
			return true;
		}
		if (imageWindow != null && imageWindow.handleKeyDown(keyCode, event)) {
			return true;
		}
		if (mLayoutLoader != null && mLayoutLoader.handleKeyDown(keyCode, event)) {
			return true;
		}
		if (chapterWindow != null && chapterWindow.isShowing() && chapterWindow.handleKeyDown(keyCode, event)) {
			return true;
		}
		if (mWebWindow != null && mWebWindow.canGoBack()) {
			mWebWindow.goBack();
			return true;
		}
		if (mCommonWindow != null && mCommonWindow.isShown()) {
			BatchDownloadListener.getInstance().handleKey(4, mCommonWindow);
			return true;
		}
		if (mKeyListener != null) {
			boolean toReturn = mKeyListener.onKey(null, keyCode, event);
			if (toReturn) {
				return toReturn;
			}
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && !mControl.hasShowWindow()) {
			showSearchWindow();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the layout loader and the key listener see key-up events.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mLayoutLoader != null && mLayoutLoader.handleKeyUp(keyCode, event)) {
			return true;
		}
		if (mKeyListener != null) {
			boolean toReturn = mKeyListener.onKey(null, keyCode, event);
			if (toReturn) {
				return toReturn;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns null when no fee page is inserted: the chapter needs no refresh, auto-order is on
	 * for the book, vertical layout is on, or effect mode is 3. Any exception while filling the
	 * template also yields null.
	 */
	@Override
	public JNIHtmlItem onLoadFeeHtml(int nCurChapterID) {
		if (!Ebk3Book.needsChapterRefresh(layoutCore.getBookProperty(), bookController.getBookItem().mFile, nCurChapterID))
			return null;

		if (AutoOrderManager.isAutoOrderById(bookController.getBookItem().mBookID)
				|| ConfigMgr.getInstance().getReadConfig().mIsVLayout
				|| ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
			return null;
		}

		// The ad template needs a read schedule that exists and is active; bookType 10 never gets
		// the ad template or ad text.
		boolean isShowAD = AdScheduleManager.hasSchedule(AdScheduleManager.TYPE_READ)
				&& AdScheduleManager.schedules.get(AdScheduleManager.TYPE_READ).isActive();

		JNIHtmlItem retHtml = new JNIHtmlItem();

		if (isShowAD && bookType != 10) {
			retHtml.htmlPath = PATH.getCoverDir() + "order_ad.xhtml";
		} else {
			retHtml.htmlPath = PATH.getCoverDir() + "order.xhtml";
		}

		// the template is read once and cached for later fee pages
		if (TextUtils.isEmpty(mFeeHtmlTemplate)) {
			// Once set, this cached text is reused whatever isShowAD is on later calls, so
			// htmlPath and htmlData can point at different template files.
			mFeeHtmlTemplate = Util.htmlFile2Str(isShowAD
					? PATH.getCoverDir() + "order_ad.xhtml"
					: (PATH.getCoverDir() + "order.xhtml"));
		}

		String htmlNew = mFeeHtmlTemplate;
		try {
			if (mChapterItems == null)
				mChapterItems = bookController.getChapterList(true);
			if (mChapterItems == null)
				return null;

			// An id outside the list throws here; the catch below turns that into null.
			ChapterItem chapItem = mChapterItems.get(nCurChapterID);
			String chapterName = chapItem.mName;

			// The chapter name is substituted first with literal replace, so placeholder words
			// inside a name (for example "picture") are rewritten by the replaceAll calls after
			// it.
			htmlNew = htmlNew.replace("chapatername", TextUtils.isEmpty(chapterName) ? "" : chapterName);
			// replaceAll reads its replacement as a regex replacement, so a '$' or '\' in a path
			// or localized string throws and the method returns null.
			htmlNew = htmlNew.replaceAll("filepath", PATH.getCoverDir());
			htmlNew = bookType == 10
					? htmlNew.replaceAll("buttonTitle",
							APP.getString(R.string.book_detail_download_full)).replaceAll("moreChap", "xxx").replaceAll("batchOrder", "xyx").replaceAll("picture", "0000ditu.png")
							.replaceAll("colorvalue", "#002196F3").replaceAll("labelTitle", "#hh")
					: htmlNew.replaceAll("buttonTitle",
							APP.getString(R.string.fee_page_chapter_download)).replaceAll("moreChap", "gengduo").replaceAll("batchOrder", "xyx").replaceAll("picture", "ditu.png")
							.replaceAll("colorvalue", "#2196F3").replaceAll("labelTitle", "href");

			htmlNew = htmlNew.replaceAll("fee_page_hint1", APP.getString(R.string.fee_page_hint1));
			htmlNew = htmlNew.replaceAll("fee_page_hint2", APP.getString(R.string.fee_page_hint2));
			htmlNew = htmlNew.replaceAll("fee_page_hint3", APP.getString(R.string.fee_page_hint3));
			htmlNew = htmlNew.replaceAll("fee_page_download_more", APP.getString(R.string.fee_page_download_more));

			if ((isShowAD && bookType != 10)) {
				htmlNew = htmlNew.replaceAll("adText", APP.getString(R.string.ad_read_page_text));
				htmlNew = htmlNew.replaceAll("adColor", "#333333");
			} else {
				// Without ads, the adText placeholder is blanked and adorder is renamed.
				htmlNew = htmlNew.replaceAll("adorder", "xyx").replaceAll("adText", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		retHtml.htmlData = htmlNew.getBytes();
		BEvent.gaEvent("readingprocess", "page", null, null);

		// Only for a chapter other than the current one: wait if its file is being fetched or
		// queued, else post a fee check.
		if (layoutCore.getChapIndexCur() != nCurChapterID) {

			String chapterFile = PATH.getChapter2Path(bookController.getBookItem().mBookID, nCurChapterID);

			if (ChapterLoader.getInstance().isRunning(chapterFile) || ChapterLoader.getInstance().isQueued(chapterFile)){
				APP.showProgressDialog("");// 弹出等待框
			}

			else {
				postFeeCheck(nCurChapterID);
			}
		}

		return retHtml;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		toggleReadMenu();
		return false;
	}

	/**
	 * Auto scroll is stopped and highlight mode left before progress is saved. The chapter list is
	 * kept while a load is pending.
	 */
	@Override
	public void onPause() {
		BEvent.umOnPageEnd("store_book_reading_page");
		BEvent.umOnPagePause(this);
		stopRefresh();
		TaskMgr.getInstance().recordBookClose(bookController.getBookItem());
		if (layoutCore != null) {
			if (layoutCore.mIsAutoScrolling) {
				quitAutoRead();
			}
			layoutCore.exitHighlight();
		}
		if (mControl != null)
			mControl.dissmiss(900000003);
		if (bookController != null) {
			bookController.saveReadProgress(0f, 0f);
		}
		super.onPause();
		cancelRefresh();
		releaseFeeTemplate();
		if (!hasPendingLoad) {
			releaseChapterItems();
		}

		if (ExperienceOpenBookManager.getInstance().isActive()) {
			ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(),
					bookController.getBookItem(), experienceMode);
		}

		// Records that TTS was playing when the screen paused.
		if (bookStatistics != null
				&& bookStatistics.isInStatus(TTSStatus.Play)) {
			BEvent.event("bkmu1304");
		}
	}

	/**
	 * The dictionary path is set on every resume, before the skip check.
	 */
	@Override
	public void onResume() {
		TaskMgr.getInstance().markReadStart();
		super.onResume();
		BEvent.umOnPageStart("store_book_reading_page");
		BEvent.umOnPageResume(this);
		core.setDictPath(PluginUtil.getPlugDir("plugin_dict")
				+ "dict.utf8.xdb");
		if (shouldSkipResume())
			return;
		if (ResumeMonitor.getInstance().isTriggered()) {
			isLoading = false;

			// the book is dropped and the reader closed
			if (!ResumeMonitor.getInstance().keepsBook()) {
				Book.deleteBook2(bookController.getBookItem());
				finish();
				ResumeMonitor.getInstance().reset();
				return;
			}
		}
		// A pending auto-order stop marks the book auto-ordered and saves it. If a task is active,
		// the download state is copied onto the book, unless it has resourceType 1 and a different
		// file. The reader then closes.
		if (AutoOrderManager.getInstance().isStopPending()) {
			mIsDownloadPending = true;
			if (AutoOrderManager.getInstance().hasPendingAutoOrder()
					&& bookController.getBookItem() != null) {
				bookController.getBookItem().mAutoOrder = 1;
				bookController.saveReadProgress(0f, 0f);
			}
			boolean hasTask = AutoOrderManager.getInstance().isCurrentTaskActive();

			String curDownloadTaskName = AutoOrderManager.getInstance().getCurrentTaskPath();
			if (hasTask
					&& (bookController.getBookItem().mResourceType != 1 || bookController
							.getBookItem().mFile.equals(curDownloadTaskName))) {
				bookController.getBookItem().mDownStatus = 3;
				bookController.getBookItem().mDownUrl = AutoOrderManager.getInstance()
						.getCurrentTaskTitle();
			}
			AutoOrderManager.getInstance().handlePendingStop();
			if (hasTask) {
				finish();
				return;
			}
		} else if (DownloadManager.getInstance().isSilent()) {
			isLoading = false;
			DownloadManager.getInstance().setSilent(false);
			finish();
			return;
		}

		resetMenuWindow();

		setupSystemBar();

		checkScreenOrientation();
		registerTimeBatteryReceiver();
		// The screen timeout is not loaded while a load is pending.
		if (!hasPendingLoad)
			loadScreenTimeout();
		setupLifecycle();
		bookView.setEnabled(true);

		ExperienceOpenBookManager.getInstance().openBook(bookController.getBookItem());

		// Auto scroll resumes only if window 900000001, the one quitAutoRead dismisses, is not
		// showing.
		if (layoutCore != null && mControl != null && !mControl.isShowing(900000001)) {
			layoutCore.onResumeAutoScroll();
		}
		updateBookView();
		BEvent.gaSendScreen("Activity_BookBrowser_TXT");
	}

	/**
	 * Settings are loaded and applied before super.onStart.
	 */
	@Override
	public void onStart() {
		loadReadSettings();
		applyReadSettings();
		super.onStart();
	}

	/**
	 * The caller's value is overridden only for config modes 0/6 (portrait) and 1/7 (landscape);
	 * other modes pass it through. Fixed-portrait books always get portrait.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (bookController == null || !bookController.isFixedPortrait())
		{
			int mode = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
			mBrightnessLevel = mode;
			switch (mode) {
				case 0:
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case 1:
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case 6:
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case 7:
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				default:
					break;
			}
		} else
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		super.setRequestedOrientation(requestedOrientation);
	}

	private void keepScreenOn() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Undoes the keep-screen-on flag. Speed is reported as 101 minus speed, e.g. 1 → 100, 100 → 1;
	 * failures while reporting are ignored. The navigation bar closes 300 ms later.
	 */
	private void quitAutoRead() {
		layoutCore.mIsAutoScrolling = false;
		APP.showToast(R.string.auto_read_quit);
		mControl.dissmiss(900000001);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tg", String.valueOf(0));
			params.put("val", String.valueOf(
					101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
			BEvent.event("bkmu08", params);
		} catch (Exception e) {
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);

			}
		}, 300L);
	}

	private void showOpeningTip() {
		String text = getResources().getString(R.string.opening_tip);
		showTip(text);
	}

	/**
	 * A book that does not support drag shows error 9 and closes. Touch and key listeners are set
	 * before ReadMarkPull is built.
	 */
	private void openBook2() {
		if (bookController == null) {
			return;
		}
		if (bookController.getBookItem() != null && bookController.getBookItem().mBookOverStatus == 1) {
			layoutCore.setCatalogStatus(true);
		}
		boolean supportDrag = bookController.supportsDrag();
		removeOverlayView();
		if (!supportDrag) {
			APP.showToast(R.string.tip_openbook_fail);
			showErrorMessage(9);
			finish();
			return;
		}

		initBookView();
		initTouchListener();
		initKeyListener();

		bookCallback = new ReadMarkPull(this, bookView, highLighter, layoutCore, bookController);

		BookItem book = bookController.getBookItem();
		// bookId is 0 without a book item, which skips the cover fetch.
		int bookId = book == null ? 0 : book.mBookID;

		// fetch the cover when it is not on disk yet
		if (bookId != 0 && !FILE.isExist(book.mCoverPath)) {
			String url = URL.appendURLParam("https://api.bookstore.example/store/book/cover_pic?book_id=" + bookId);
			String path = PATH.getCoverPath(book.mFile);
			VolleyLoader.getInstance().get(url, path, null);
		}

		// The guide shows on each open while the "guideNew3" flag is false.
		if (!SPHelperTemp.getInstance().getBoolean("guideNew3", false)) {
			if (drmState == null) {
				drmState = new GuidePopupHelper();
			}
			drmState.show(bodyContainer, 3);
			updateGuideState(0);
		}

		galleryManager = new GalleryManager(this, layoutCore);

		applyBookId(bookController.getBookItem().mBookID);
		// After this book's cached value is applied, the whole cache is cleared, entries for other
		// books included.
		if (AutoOrderManager.autoOrderCache.get(bookController.getBookItem().mBookID) != null) {
			AutoOrderManager.updateAutoOrder(bookController.getBookItem().mBookID,
					AutoOrderManager.autoOrderCache.get(Integer.valueOf(bookController.getBookItem().mBookID)).booleanValue());
			AutoOrderManager.autoOrderCache.clear();
		}

		if (AutoTestFlags.enabled && layoutCore.isHtmlFeePageCur()) {
			Util.setContentDesc(bookView, "book_reader_fee_view");
		}
		checkDrmToken();
		// Type 9 books stop after the DRM token check and skip loadBookData.
		if (book != null && book.mType == 9) {
			return;
		}
		loadBookData();
	}

	/**
	 * Unsupported fonts are logged and shown before the divide-page callback ends.
	 */
	private void finishDividePage() {
		if (layoutCore != null) {
			layoutCore.onRefreshInfobar();
		}
		if (bookController.shouldCheckFonts()) {
			String[] fonts = layoutCore.getUnSupportFonts();
			TypefaceManager.getInstance().fixZYFontName(fonts);
			if (fonts != null) {
				for (int i = 0; i < fonts.length; i++)
					LOG.E("LOG", "unsp font:" + fonts[i]);
			}
			showLostFontsTip(fonts);
		}
		if (mDividePageCallback != null) {
			mDividePageCallback.onEnd();
		}
	}

	private void startDividePage() {

		if (mDividePageCallback != null) {
			mDividePageCallback.onStart();
		}
	}

	private void requestDrmTimeStamp() {
		LOG.E("LOG", "down DRM TimeStamp");
		// give up after three attempts
		if (drmRetryCount > 2) {
			showErrorMessage(1);
			mHandler.sendEmptyMessage(405);
			return;
		}
		DRMHelper drmHelper = new DRMHelper();
		drmHelper.setListener(new ChannelProvider() {

			@Override
			public void getChannelName() {
				updateIndex(Activity_BookBrowser_TXT.this, 7);
				mHandler.sendEmptyMessage(406);
			}

			@Override
			public void readChannel(String channel) {
				core.setMemTime(channel);
				mHandler.sendEmptyMessage(410);
			}
		});
		drmHelper.requestTimeStamp();

		// Counted only once a request is sent; the limit check runs first.
		drmRetryCount++;
	}

	private void removeHighLightView() {
		if (mViewHighLight != null) {
			ViewGroup parent = (ViewGroup) mViewHighLight.getParent();
			if (parent != null) {
				parent.removeView(mViewHighLight);
			}
			mControl.dissmiss(900000003);
		}
		mViewHighLight = null;
	}

	/**
	 * The tip shows while the stored count is below 3. Stored 0, 1, 2 become 1, 2, 3 and show; at
	 * 3 the new value 4 is neither shown nor stored.
	 */
	private void showLongPressTip() {
		int val = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0);
		val++;
		if (val <= 3) {
			APP.showToast(R.string.tip_no_longpress_on_scroll);
			SPHelperTemp.getInstance().setInt("SCROLL_LONG", val);
		}
	}

	/**
	 * The overlay fills bookView's parent (-1 is MATCH_PARENT). Without a parent it is created but
	 * never attached.
	 */
	private void addHighLightView() {
		highLight = null;
		mViewHighLight = new ViewHighLight(getApplicationContext(), mHandler, highLighter, layoutCore, true,
				bookView.getMeasuredHeight());
		ViewGroup handingView = (ViewGroup) bookView.getParent();
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(-1, -1);
		if (handingView != null) {
			handingView.addView(mViewHighLight, layoutParam);
			mViewHighLight.invalidate();
		}
	}

	private void showFirstPageTip() {
		bookStatistics.setPageState(BID.ReadStatus.reachEnd, true);
		APP.showToast(R.string.tip_already_first_page);
	}

	private void stopAutoScroll() {
		layoutCore.onStopAutoScroll();
	}

	/**
	 * An already opened book only gets its touch and key listeners again.
	 */
	private void reloadBook() {
		if (bookController != null) {
			bookController.setLayoutCore(layoutCore);
		}
		if (bookController != null && !bookController.isOpened()) {
			bookController.open();
		} else {
			initTouchListener();
			initKeyListener();
		}
	}

	private void packOrder() {

		if (Device.getNetType() == -1) {
			APP.showToast(R.string.tip_net_error);

			return;
		}

		// The scan starts one past the current chapter index.
		int posi = layoutCore.getPosition();
		int chapterId = core.getPositionChapIndex(posi) + 1;
		String filePath = PATH.getExternalChapDir();
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {
			APP.showToast(APP.getString(R.string.pack_accept_fail));
			return;
		}
		int bookId = layoutCore.getBookProperty().getBookId();
		// stop at the first missing chapter that has no file yet
		for (; bookController.getChapterCount() > chapterId; chapterId++) {

			String strFile = PATH.getChapter2Path(bookId, chapterId);

			if (layoutCore.isMissingChap(chapterId) && !new File(strFile).exists()) {
				break;
			}
		}
		LOG.I("LOG", "----------------onPackOrder--------chapID:"
				+ chapterId);
		// Type 2 for an mType 10 book with bookType 20, otherwise 3.
		reportReadProgress(chapterId,
				(bookController.getBookItem().mType == 10
						&& bookType == 20) ? 2
						: 3);
	}

	/**
	 * Also drops the web window and clears the batch drawer, so later key presses skip both.
	 */
	private void removeMenuView() {
		if (mCommonWindow != null) {
			ViewGroup vg = (ViewGroup) mCommonWindow.getParent();
			if (vg != null)
				vg.removeView(mCommonWindow);
		}

		mCommonWindow = null;
		mWebWindow = null;
		BatchDownloadListener.getInstance().setDrawer((ReadDrawer) null);

	}

	private void releaseGuide() {
		if (drmState != null ) {
			drmState.dismiss();
			drmState = null;
		}
	}

	private void resetMenuWindow()
	{
		AbsWindow windowMenu = mControl.getMenuWindows();
		if (windowMenu instanceof WindowMenu_Bar){
			((WindowMenu_Bar) windowMenu).onThemeChanged();
		}
	}
}
