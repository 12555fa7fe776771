package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.read.R;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ge.FeatureFlags;

import app.book.Book;
import app.book.BookMark;
import app.book.EpubBook;

import reader.settings.ReaderLayoutHelper;

import app.stats.LanguageUtil;

import app.reader.ui.AutoScrollManager;

import app.chapter.BatchDownloadManager;
import app.chapter.DownloadResultListener;

import model.TtsController;

import app.ui.adapter.AdapterItemListener;
import app.ui.adapter.BookmarkListAdapter;
import app.ui.adapter.ChapterListAdapter;
import app.ui.adapter.ChapterTree;
import app.ui.adapter.NoteListAdapter;
import app.ui.adapter.ObjectListAdapter;

public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback,
                                                                       JNIChapterPatchLoadCallback {

	public ChapterTree mChapterTree;
	public Book mBookApi;
	public GalleryManager mGalleryManager;
	public int mSurfaceWidth;
	public int mStatus;
	public boolean hasPendingLoad;
	public String currentThemeName;
	public LayoutCore mLayoutCore;
	public ConfigChanger mConfigChanger;
	public HighLighter highLighter;
	public Searcher mSearcher;
	public TtsController mTtsController;
	public JNINavigationCallback mNavigationCallback;
	public BroadcastReceiver mBatteryReceiver;
	public BookView mBookView;
	/**
	 * Starting at -1 means the first real surface size never equals the stored one, so the first
	 * onSurfaceChanged always lays out.
	 */
	public int mSurfaceHeight = -1;
	public Time mTime = new Time();
	public MotionEvent mTouchEvent = null;
	public int mCheckedItem = 0;
	public boolean mIsReady = false;

	private void startAutoScroll() {
		if (mLayoutCore.isHtmlFeePageCur()) {
			APP.showToast(R.string.fee_page_TTS_toast);
			return;
		}
		// The auto-turn flag is cleared before the checks, so it is off even when two-page or
		// vertical layout refuses auto scroll.
		if (ConfigMgr.getInstance().getReadConfig().mAutoTurnPage) {
			ConfigMgr.getInstance().getReadConfig().setEnableAutoTurnPage(false);
			if (mLayoutCore.isTwoPage()) {
				APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
			} else if (mBookApi.isVerticalLayout()) {
				APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
			} else {
				// The analytics event is guarded so that a failure there cannot stop auto scroll
				// from starting.
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tg", String.valueOf(1));
					map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
					BEvent.event("bkmu08", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				TaskMgr.getInstance().addFeatureTask(11);
				AutoScrollManager.getInstance().start();
				mLayoutCore.onTryStartAutoScroll();
			}
		}
	}

	private void initBookView() {
		mBookView = (BookView) findViewById(R.id.bookview);
		// The LayoutCore is built once. The chapter patch callback is registered only at creation,
		// and only when the book language is neither "0" nor "1".
		if (mLayoutCore == null) {
			mLayoutCore = new LayoutCore(mBookView);
			mLayoutCore.setEventCallback(this);
			if (mBookApi != null && mBookApi.mBookItem != null && !"0".equals(mBookApi.mBookItem.mBookLanguage) && !"1".equals(mBookApi.mBookItem.mBookLanguage)) {
				mLayoutCore.setChapterPatchLoadCallback(this);
			}
		}
		Util.setContentDesc(mBookView, "book_reader_view");
		if (mBookApi != null) {
			// 设置精排标志。
			mLayoutCore.setFineBook(mBookApi.isFineBook());
		}

		// 初始化听书
		if (mTtsController == null) {
			mTtsController = new TtsController(this, mLayoutCore, mBookApi);
		}
		mTtsController.setLayoutCore(mLayoutCore);

		// 搜索
		if (mSearcher == null) {
			mSearcher = new Searcher(mLayoutCore);
			initSearchCallbacks();
		}

		// This must run after mLayoutCore exists, because it binds a new mConfigChanger to it.
		applyReadConfig();

		mBookView.setSurfaceCallback(null);
		mBookView.setSurfaceListener(new BookView.SurfaceListener() {

			@Override
			public void onSurfaceCreated() {
			}

			@Override
			public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void onSurfaceDestroyed() {
			}
		});
		// The renderer is installed once per view; calling this again keeps the existing renderer.
		if (!mBookView.getHasSetRender()) {
			mBookView.setRendererOnce(new GLSurfaceView.Renderer() {

				@Override
				public void onSurfaceCreated(GL10 gl, EGLConfig config) {
					mLayoutCore.onSurfaceCreate();
				}

				@Override
				public void onSurfaceChanged(GL10 gl, int width, int height) {
					// Relayout only when the size actually changes. refreshLayoutCore runs before
					// onSurfaceChange, then the pending flag is cleared so onDrawFrame does not
					// repeat the work.
					if (mSurfaceWidth != width || mSurfaceHeight != height) {
						mSurfaceWidth = width;
						mSurfaceHeight = height;

						Activity_BookBrowser_TXT.refreshLayoutCore(Activity_BookBrowser_TXT.this);
						mLayoutCore.onSurfaceChange(width, height);
						Activity_BookBrowser_TXT.setSurfaceChangePending(Activity_BookBrowser_TXT.this, false);
						Activity_BookBrowser_TXT.setSurfaceChanged(Activity_BookBrowser_TXT.this, true);
					}
				}

				@Override
				public void onDrawFrame(GL10 gl) {
					// A surface change requested elsewhere is applied here on the GL thread before
					// drawing, using the last stored width and height.
					if (mLayoutCore != null && Activity_BookBrowser_TXT.isSurfaceChangePending(Activity_BookBrowser_TXT.this)) {
						Activity_BookBrowser_TXT.refreshLayoutCore(Activity_BookBrowser_TXT.this);
						mLayoutCore.onSurfaceChange(mSurfaceWidth, mSurfaceHeight);
						Activity_BookBrowser_TXT.setSurfaceChangePending(Activity_BookBrowser_TXT.this, false);
					}
					mLayoutCore.onSurfaceDrawFrame();
					// Waiters are woken only after the frame has been drawn.
					mBookView.wakeWaiters();
				}

			});
		}
	}

	private void onLoadDone(boolean result) {
		// This is OR-ed, so once any load succeeds the flag stays true through later failed loads.
		hasPendingLoad |= result;
		if (mNavigationCallback != null) {
			mNavigationCallback.onNavigationSuccess();
		}
		if (mTtsController != null && mTtsController.isReading()) {
			mTtsController.restartReading();
		}
		if (null != mGalleryManager) {
			mGalleryManager.onPageChanged();
		}
		if (result) {
			// A value of 1 marks a successful load and 2 a failed one. The EPUB fee description is
			// set only after success.
			mCheckedItem = 1;
		} else {
			mCheckedItem = 2;
		}
		if (FeatureFlags.contentDescEnabled) {
			if (mLayoutCore.isHtmlFeePageCur()) {
				Util.setContentDesc(mBookView, "book_reader_fee_view");
			} else if (mCheckedItem == 1 && mBookApi instanceof EpubBook && mBookApi.isFeeChapter()) {
				Util.setContentDesc(mBookView, "book_reader_epub_fee_view");
			}
		}
		checkDrmToken();
	}

	/**
	 * 注册时间battery接收器 电量改变或者每分钟刷新
	 */
	private void registerTimeBatteryReceiver() {
		mBatteryReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_TIME_TICK.equals(action)) {
					mTime.setToNow();
					// The time goes to the layout core only when no book is set or the book is
					// opened; otherwise the static core setter is used.
					if (mLayoutCore != null && (mBookApi == null || mBookApi.isOpened())) {
						mLayoutCore.setInformationTimeParam(mTime.format("%H:%M"));
					} else {
						core.setInformationTimeStatic(mTime.format("%H:%M"));
					}
					if (mBookApi != null) {
						BookItem book = mBookApi.getBookItem();
						if (book != null) {
							// Reading time is recorded as 1 on each tick, which arrives once a
							// minute.
							TaskMgr.getInstance().recordRead(book.mName, book.mFile, book.mBookID, 1);
						}
					}
				} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					if (mLayoutCore != null && (mBookApi == null || mBookApi.isOpened())) {
						// The level is a fraction of the scale, so 45 out of 100 gives 0.45.
						mLayoutCore.setInformationPowerParam(level / (float) scale);
					} else {
						core.setInformationPowerStatic(level / (float) scale);
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_TIME_TICK reaches only receivers registered in code. Because
		// ACTION_BATTERY_CHANGED is sticky, the current level arrives right after registration.
		registerReceiver(mBatteryReceiver, filter);
	}

	private void adjustScrollSpeed(int direction) {
		// Clamp to 1..100. For example, a speed of 100 plus a direction of +1 gives 101, which
		// becomes 100.
		int nTemp = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + direction;
		if (nTemp > 100)
			nTemp = 100;
		if (nTemp < 1)
			nTemp = 1;
		mConfigChanger.setAutoScrollSpeed(nTemp);
		mLayoutCore.setConfigScrollSpeed(nTemp);
		// The stored speed is clamped to 1..100 and shown inverted as 101 minus the value, so a
		// stored 1 displays as 100 and a stored 100 displays as 1.
		APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - nTemp));
	}

	private void applyReadConfig() {

		ConfigMgr configMgr = ConfigMgr.getInstance();
		configMgr.refreshReadConfig();
		final Config_Read read = configMgr.getReadConfig();
		final RenderConfig render = read.buildRenderConfig();

		int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		// The minimum move distance is 1.5 times the touch slop, so a slop of 16 px gives 24.
		core.setMinMoveDistance((int) (touchSlop * 1.5));

		// 下面是设置布局参数
		// 卷轴 、 翻页
		mLayoutCore.setConfigEffectMode(read.mBookEffectMode);

		mLayoutCore.setConfigEnableFlag(read.getEnableFlag());

		// 背景，文字色，行距
		mLayoutCore.setConfigBg(render.getBgColor(), render.getBgImagePath(), render.isUseBgImage());
		mLayoutCore.setConfigFontColor(render.getFontColor());
		// Inner line spacing is half the line spacing, so 0.4 gives 0.2. Section spacing uses the
		// same value for both.
		mLayoutCore.setConfigLineSpaceInnerPer(read.mRead_Style.lineSpace * 0.5F);
		mLayoutCore.setConfigLineSpacePer(read.mRead_Style.lineSpace);
		mLayoutCore.setConfigSectSpaceInnerPer(read.mRead_Style.sectSpace);
		mLayoutCore.setConfigSectSpacePer(read.mRead_Style.sectSpace);

		// 滚动类型
		mLayoutCore.setConfigScrollMode(read.mAutoScrollMode);
		// 滚动速度
		mLayoutCore.setConfigScrollSpeed(read.mAutoScrollSpeed);
		// 设置字体
		if (!TextUtils.isEmpty(currentThemeName) && currentThemeName.startsWith("ru")
				&& read.mFontOtherType == 3 && !TextUtils.isEmpty(read.mFontOtherFamily)) {
			mLayoutCore.setConfigFontFamily(read.mFontFamily);
			mLayoutCore.setConfigFontEnFamily(read.mFontOtherFamily);
		} else if (!TextUtils.isEmpty(currentThemeName) && (currentThemeName.startsWith("ko") || currentThemeName.startsWith("th")) &&
				!TextUtils.isEmpty(read.mFontOtherFamily)) {
			mLayoutCore.setConfigFontFamily(read.mFontOtherFamily);
			mLayoutCore.setConfigFontEnFamily(read.mFontEnFamily);
		} else {
			mLayoutCore.setConfigFontFamily(read.mFontFamily);
			mLayoutCore.setConfigFontEnFamily(read.mFontEnFamily);
		}
		mLayoutCore.setConfigDefFontSize(render.getDefFontSize());
		mLayoutCore.setConfigFontSize(render.getFontSize());
		mLayoutCore.setConfigInfobarH(render.getInfobarHeight());
		mLayoutCore.setConfigInfobarFontSize(render.getInfobarFontSize());
		mLayoutCore.setConfigActiveImageBorder(3f);
		// 边界
		mLayoutCore.setConfigMargin(render.getMarginLeft(), render.getMarginTop(), render.getMarginRight(), render.getMarginBottom());
		ReaderLayoutHelper.applyConfigPadding(mLayoutCore, render, ReaderLayoutHelper.getScreenDirection());
		mLayoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), read.mMiddleRidgeWidth));
		// 内存不足
		mLayoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(this));

		// 韩文特殊排版
		if (LanguageUtil.resolveSystemLanguage().startsWith("ko-kr")) {
			// 开启首行缩进
			mLayoutCore.setConfigTextIndent(1.0f);
		}

		// An opened book's own layout direction takes precedence over the saved config.
		if (mBookApi != null && mBookApi.isOpened()) {
			mLayoutCore.setConfigIsVerticalLayout(mBookApi.isVerticalLayout());
		} else {
			mLayoutCore.setConfigIsVerticalLayout(read.mIsVLayout);
		}

		// 泰语优化
		if (mBookApi != null && mBookApi.mBookItem != null) {
			// Books with an ID of 0 or less, or no book item at all, use language detection.
			// Others turn it off, and language "12" switches to Thai handling.
			if (mBookApi.mBookItem.mBookID <= 0) {
				mLayoutCore.setEnableLanguageDetect(true);
			} else {
				mLayoutCore.setEnableLanguageDetect(false);
				if ("12".equals(mBookApi.mBookItem.mBookLanguage)) {
					mLayoutCore.setThaiBook();
				}
			}
		} else {
			mLayoutCore.setEnableLanguageDetect(true);
		}
		// 配置改变器
		mConfigChanger = new ConfigChanger(mLayoutCore);
	}

	synchronized private void showCatalogWindow(boolean isToList) {
		if (mChapterTree == null) {
			mChapterTree = new ChapterTree();
		}
		// Listeners are set again on every call, including when an existing tree is reused.
		mChapterTree.setStatusListener(new ListenerWindowStatus() {

			@Override
			public void onOpened(int id) {
			}

			@Override
			public void onClosed(int id) {
				// Closing drops the tree and the batch download listener, so the next call builds
				// a fresh tree.
				mChapterTree = null;
				BatchDownloadManager.getInstance().setListener((DownloadResultListener) null);
			}
		});

		mChapterTree.setItemListener(new AdapterItemListener() {

			@Override
			public void onItemChanged(Object itemData, ObjectListAdapter adapter, int requestCode) {
				Activity_BookBrowser_TXT.getControl(Activity_BookBrowser_TXT.this).dissmiss(900000001);

				if (adapter instanceof ChapterListAdapter) {
					ChapterItem item = (ChapterItem) itemData;
					int chapterId = item.getId();
					mLayoutCore.onGotoChap(chapterId);

					HashMap<String, String> map = new HashMap<String, String>();
					// The event reports the chapter ID plus one, so ID 0 is sent as "1".
					map.put("cid", String.valueOf(item.getId() + 1));
					BEvent.event("bkmu0901", map);
					Activity_BookBrowser_TXT.refreshPage(Activity_BookBrowser_TXT.this, chapterId);
				} else if (adapter instanceof BookmarkListAdapter) {
					BookMark item = (BookMark) itemData;
					mLayoutCore.onGotoPosition(item.position);

				} else if (adapter instanceof NoteListAdapter) {

					BookHighLight item = (BookHighLight) itemData;
					mLayoutCore.onGotoPosition(item.positionS);

				}
			}

			@Override
			public void onItemAction(View actionView, Object itemData, ObjectListAdapter adapter,
								 int requestCode) {
				if (adapter instanceof ChapterListAdapter) {

				} else if (adapter instanceof BookmarkListAdapter) {
					Activity_BookBrowser_TXT.getBookDrawer(Activity_BookBrowser_TXT.this)
							.onBookmarkItemAction(Activity_BookBrowser_TXT.this, itemData, actionView);

				} else if (adapter instanceof NoteListAdapter) {
					Activity_BookBrowser_TXT.getBookDrawer(Activity_BookBrowser_TXT.this)
							.onNoteItemAction(Activity_BookBrowser_TXT.this, itemData, actionView);
				}
			}
		});

		// This needs mConfigChanger, which applyReadConfig sets.
		mChapterTree.show(mControl, mBookApi, mLayoutCore, mConfigChanger.getRenderConfig());
		// Bookmarks are pushed to the highlighter on each open, but only when both the highlighter
		// and the book exist.
		if (highLighter != null && mBookApi != null)
			highLighter.setBookMarks(mBookApi.getBookMarks());

	}
}
