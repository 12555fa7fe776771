package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import java.util.HashMap;

import book.BookController;

import chapter.ChapterInfo;

import app.stats.Base64Encoder;

import app.drm.DrmTokenCallback;
import app.drm.EbkDrmPaths;

import popup.GuidePopupHelper;

import reader.endpanel.ChapterController;
import reader.ImageWindow;
import reader.endpanel.PageTurnHelper;

import model.TtsController;

public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback,
        JNIChapterPatchLoadCallback {
    public BookController bookController;
    public GuidePopupHelper drmState;
    public ChapterInfo bookmarkHelper;

    public boolean mIsDownloadPending;
    public boolean isLoading;
    public boolean isSeekEnabled;

    public int mScreenOffTimeout;
    public int lightUpTime;

    public Rect drawRect;

    public BroadcastReceiver fontChangeReceiver;

    public BookHighLight highLight;

    public int drmRetryCount;

    public LayoutCore layoutCore;

    public HighLighter highLighter;

    public Searcher mSearcher;

    public int bookType;

    public TtsController ttsController;
    public ChapterController chapterController;

    public View.OnKeyListener mKeyListener;
    public JNIDividePageCallback mDividePageCallback;
    public JNINavigationCallback mNavigationCallback;
    public BroadcastReceiver mBroadcastReceiver;
    public GestureDetector gestureDetector;
    public BookView bookView;
    public PageTurnHelper pageTurnHelper;
    public ImageWindow imageWindow;

    public MotionEvent mMoveEvent = null;
    public MotionEvent mLastDown = null;
    public int mBrightnessLevel = -100;

    public boolean hasPendingLoad = false;

    public class BookKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 音量键切换页面
            if (accessKeyWindowControl(Activity_BookBrowser_TXT.this).hasShowWindow()) {
                // While any window is shown, volume keys are left unconsumed so they do not turn
                // pages.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }
            int keyCode1 = Util.getJNIKeyEventCode(event);
            int action = Util.getJNIKeyEventAction(event);
            boolean rst = accessLayoutCore(Activity_BookBrowser_TXT.this).onKey(keyCode1, action);
            return rst;
        }

    }

    /**
     * The gesture detector is created even when there is no book view, so later callers can use
     * it; touch handling is only attached when the view exists.
     */
    private void initTouchListener() {
        gestureDetector = new BookTouchDetector(new BookGestureListener());
        if (bookView == null)
            return;

        bookView.setLongClickable(true);
        bookView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accessTtsController(Activity_BookBrowser_TXT.this).resetActivityTime();
                int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
                //两指
                if (event.getPointerCount() > 1) {
                    // While the image window is zooming or active, it owns every multi-touch
                    // event. The saved two-finger press is replayed first so the window sees the
                    // gesture start, then recycled and cleared so it is delivered only once.
                    if (accessImageWindow(Activity_BookBrowser_TXT.this) != null
                            && (accessImageWindow(Activity_BookBrowser_TXT.this).isZooming()
                            || accessImageWindow(Activity_BookBrowser_TXT.this).isActive())) {
                        if (accessTwoFingerEvent(Activity_BookBrowser_TXT.this) != null) {
                            accessImageWindow(Activity_BookBrowser_TXT.this)
                                    .onTouch(v, accessTwoFingerEvent(Activity_BookBrowser_TXT.this));
                            accessTwoFingerEvent(Activity_BookBrowser_TXT.this).recycle();
                            accessSetTwoFingerEvent(Activity_BookBrowser_TXT.this, null);
                        }
                        boolean rst = accessImageWindow(Activity_BookBrowser_TXT.this).onTouch(v, event);
                        // The zooming flag is cleared on any event that ends or restarts a
                        // gesture, so the next two-finger touch is checked against the core again.
                        if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_UP
                                || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                            accessImageWindow(Activity_BookBrowser_TXT.this).setZooming(false);
                        }
                        return rst;
                    }

                    if (accessGalleryManager(Activity_BookBrowser_TXT.this) != null
                            && accessGalleryManager(Activity_BookBrowser_TXT.this).getCurrentPinchView() != null) {
                        // The pinch view gets the saved press once before the live event, for the
                        // same reason the image window does.
                        if (mMoveEvent != null) {
                            accessGalleryManager(Activity_BookBrowser_TXT.this).getCurrentPinchView().onTouchEvent(mMoveEvent);
                            mMoveEvent.recycle();
                            mMoveEvent = null;
                        }
                        return accessGalleryManager(Activity_BookBrowser_TXT.this).getCurrentPinchView().onTouchEvent(event);
                    } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                        int x1 = (int) event.getX(0);
                        int y1 = (int) event.getY(0);
                        int x2 = (int) event.getX(1);
                        int y2 = (int) event.getY(1);
                        boolean zoomData = accessLayoutCore(Activity_BookBrowser_TXT.this).onTwoFingerPress(x1, y1, x2, y2);
                        if (zoomData) {
                            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                                // This changes the live event to CANCEL so the gesture detector
                                // drops any one-finger gesture in progress. The copies below are
                                // taken after that change, so their action is set back to
                                // POINTER_DOWN.
                                event.setAction(MotionEvent.ACTION_CANCEL);
                                accessGestureDetector(Activity_BookBrowser_TXT.this).onTouchEvent(event);
                            }
                            // 保存两指按下事件，交给后续接管触摸的对象
                            accessSetTwoFingerEvent(Activity_BookBrowser_TXT.this, MotionEvent.obtain(event));
                            accessTwoFingerEvent(Activity_BookBrowser_TXT.this).setAction(MotionEvent.ACTION_POINTER_DOWN);
                            mMoveEvent = MotionEvent.obtain(event);
                            mMoveEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                            // The event is consumed here, so the gesture detector never sees the
                            // two-finger press.
                            return true;
                        }
                    }
                }

                // 一指
                if (event.getPointerCount() == 1) {
                    // The && binds tighter than ||. The gallery takes the event when it lands
                    // inside an image, or when it is a non-DOWN event of a gesture the gallery
                    // already took.
                    if (accessGalleryManager(Activity_BookBrowser_TXT.this) != null
                            && (event.getAction() != MotionEvent.ACTION_DOWN && accessGalleryTouching(Activity_BookBrowser_TXT.this)
                            || accessGalleryManager(Activity_BookBrowser_TXT.this).isTouchInImage(event))) {
                        // The stored DOWN is replayed first so the gallery receives a complete
                        // sequence that starts with DOWN; it is then recycled so it is not
                        // delivered twice.
                        if (accessLastDown(Activity_BookBrowser_TXT.this) != null) {
                            accessGalleryManager(Activity_BookBrowser_TXT.this)
                                    .dispatchTouch(accessLastDown(Activity_BookBrowser_TXT.this));
                            accessLastDown(Activity_BookBrowser_TXT.this).recycle();
                            accessSetLastDown(Activity_BookBrowser_TXT.this, null);
                        }
                        boolean rstGal = accessGalleryManager(Activity_BookBrowser_TXT.this).dispatchTouch(event);
                        // If the gallery declines the event, it falls through to the gesture
                        // detector below.
                        if (rstGal) {
                            if (event.getAction() == MotionEvent.ACTION_CANCEL
                                    || event.getAction() == MotionEvent.ACTION_UP
                                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                accessSetGalleryTouching(Activity_BookBrowser_TXT.this, false);
                            } else {
                                accessSetGalleryTouching(Activity_BookBrowser_TXT.this, true);
                            }
                            return rstGal;
                        }
                    } else {
                        accessSetGalleryTouching(Activity_BookBrowser_TXT.this, false);
                    }
                    // Every one-finger DOWN is kept, so the gallery can still receive the gesture
                    // start if a later move enters an image.
                    if (actionMasked == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                        accessSetLastDown(Activity_BookBrowser_TXT.this, MotionEvent.obtain(event));
                        accessLastDown(Activity_BookBrowser_TXT.this).setAction(MotionEvent.ACTION_DOWN);
                    }
                }

                // While touch is blocked, the event is left unconsumed.
                if (!accessTouchBlocked(Activity_BookBrowser_TXT.this)) {
                    boolean rstGestureDetect = accessGestureDetector(Activity_BookBrowser_TXT.this).onTouchEvent(event);
                    return rstGestureDetect;
                }

                return false;
            }
        });

    }

    /**
     * Posted rather than run inline, so the fee-page check reads the core state when the handler
     * runs, not when this is called. Progress is 3 by default and 1 when the book is not chapter
     * based, but book type 10 always gets 3.
     */
    private void postFeeCheck(final int pageIndex) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (layoutCore.isHtmlFeePageCur()) {
                    int progress = 3;
                    if (!bookController.isChapterBased())
                        progress = 1;
                    if (bookType == 10) {
                        progress = 3;
                    }
                    reportReadProgress(pageIndex, progress);
                }
            }
        });
    }

    /**
     * It is registered through LocalBroadcastManager, so only broadcasts sent inside this process
     * reach it. The font is reloaded before relayout so the new layout uses it, and the view is
     * rendered last.
     */
    private void registerFontChangeReceiver() {
        fontChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.torbedor.iReader.read.font_changed".equals(intent.getAction())) {
                    try {
                        accessReloadFont(Activity_BookBrowser_TXT.this);
                        accessRelayout(Activity_BookBrowser_TXT.this);
                        accessSetFontChanged(Activity_BookBrowser_TXT.this, true);
                        bookView.requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.torbedor.iReader.read.font_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(fontChangeReceiver, filter);
    }

    /**
     * The old token file is deleted first, so a failed request leaves no earlier file at that
     * path.
     */
    private void loadDrmBook(final int bookId) {
        FILE.delete(EbkDrmPaths.getEbkFilePath(bookId));
        bookController.getBookItem().mBookID = bookId;

        //无网络
        if (DeviceInfor.getActiveNetworkType(this) == -1) {
            showErrorMessage(6);
            mHandler.sendEmptyMessage(405);
            return;
        }

        //超过重试次数
        if (drmRetryCount > 2) {
            showErrorMessage(20704);
            mHandler.sendEmptyMessage(405);
            return;
        }

        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setPurchaseCallback(new DrmTokenCallback() {
            @Override
            public void onFailure(int code, String desc) {
                accessShowDrmError(Activity_BookBrowser_TXT.this, code, desc);
                mHandler.sendEmptyMessage(405);
            }

            @Override
            public void onSuccess(String token) {
                try {
                    BookItem bookItem = accessBookController(Activity_BookBrowser_TXT.this).getBookItem();
                    // The token is decoded before anything is stored, so a malformed token throws
                    // and sends 405 without changing the database or the file. If the file write
                    // fails, the database already holds the new token.
                    byte[] bt = Base64Encoder.decode(token);
                    bookItem.mDRMToken = token;
                    DBAdapter.getInstance().updateBook(bookItem);
                    FILE.writeFile(bt, EbkDrmPaths.getEbkFilePath(bookId));
                    mHandler.sendEmptyMessage(410);

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(405);
                }
            }
        });
        // The count grows only once the request is issued; the early returns above do not count.
        drmHelper.requestAuth(bookId, true);
        drmRetryCount++;
    }

    /**
     * An existing highlighter is reused. It is set as the core draw callback and given the core
     * and the current bookmarks on each call.
     */
    private void initHighLighter() {
        if (highLighter == null) {
            highLighter = new HighLighter(getUiHandler());
        }
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setCore(layoutCore);
        highLighter.setBookMarks(bookController.getBookmarks());

    }

    private void notifyPageChange(int a) {
        if (mDividePageCallback != null) {
            mDividePageCallback.onChange(a);
        }
    }

    private void initKeyListener() {
        mKeyListener = new BookKeyListener();
    }

    private void onChapterSelected(int curChapterId) {
        if (bookController != null) {
            bookController.cacheChapter(curChapterId);
            if (bookController.getBookItem() != null && bookController.getBookItem().mType == 10) {
                BEvent.gaEvent("Activity_BookBrowser_TXT", "readchapter", "wreadchapter", null);
            }
        }
    }

    /**
     * Any pending 451 is removed first, so only one reminder is ever queued. minutes is a long, so
     * the product is computed in long; for example, 30 gives 1,800,000 ms. No reminder is set
     * while a TTS player exists or when the value is 0 or less.
     */
    private void resetRestMindTimer() {
        mHandler.removeMessages(451);
        long minutes = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (minutes > 0 && !ttsController.hasPlayer()) {
            mHandler.sendEmptyMessageDelayed(451, minutes * 60 * 1000); // 多少分钟触发一次
        }
    }

    /**
     * This works like loadDrmBook, but it keeps the existing token file, passes false to
     * requestAuth and uses error 1 when over the limit. Failure 20708 goes to the UI handler as
     * 412, with the description under KEY_TOKEN_INVALID_MSG, instead of showing the DRM error.
     */
    private void loadDrmBookWithTokenCheck(final int bookId) {
        bookController.getBookItem().mBookID = bookId;

        //无网络
        if (DeviceInfor.getActiveNetworkType(this) == -1) {
            showErrorMessage(6);
            mHandler.sendEmptyMessage(405);
            return;
        }

        //超过重试次数
        if (drmRetryCount > 2) {
            showErrorMessage(1);
            mHandler.sendEmptyMessage(405);
            return;
        }

        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setPurchaseCallback(new DrmTokenCallback() {
            @Override
            public void onFailure(int code, String desc) {
                if (20708 == code) {
                    Message msg = getUiHandler().obtainMessage();
                    msg.what = 412;
                    Bundle b = new Bundle();
                    b.putString("KEY_TOKEN_INVALID_MSG", desc);
                    msg.setData(b);
                    getUiHandler().sendMessage(msg);
                } else {
                    accessShowDrmError(Activity_BookBrowser_TXT.this, code, desc);
                    mHandler.sendEmptyMessage(405);
                }
            }

            @Override
            public void onSuccess(String token) {
                try {
                    BookItem bookItem = accessBookController(Activity_BookBrowser_TXT.this).getBookItem();
                    byte[] bt = Base64Encoder.decode(token);
                    bookItem.mDRMToken = token;
                    DBAdapter.getInstance().updateBook(bookItem);
                    FILE.writeFile(bt, EbkDrmPaths.getEbkFilePath(bookId));
                    mHandler.sendEmptyMessage(410);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(405);
                }
            }
        });
        drmHelper.requestAuth(bookId, false);
        drmRetryCount++;
    }

    private void loadScreenTimeout() {
        resetRestMindTimer();
        try {
            // If the setting is missing, mScreenOffTimeout keeps its previous value.
            mScreenOffTimeout = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The setting is in minutes; 2 gives 120000 ms. Any result of 15000 ms or less, including
        // negatives, becomes 15000. Zero leaves lightUpTime unchanged.
        int customLightUpTime = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000;
        if (customLightUpTime != 0) {
            lightUpTime = customLightUpTime <= 15 * 1000 ? 15 * 1000 : customLightUpTime;
            hasPendingLoad = true;
            applyLightUp(false);
        }
    }

    private void onHighLightClick(int keyId) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        // The highlight is looked up by its key id. The menu is shown only when a draw rect is
        // known, using its top-left and bottom-right corners.
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
        if (highLight == null)
            return;
        if (drawRect != null) {
            TwoPointF point = new TwoPointF();
            point.mPoint1 = new PointF(drawRect.left, drawRect.top);
            point.mPoint2 = new PointF(drawRect.right, drawRect.bottom);
            showHighlightMenu(point, true, true);
        }
    }

    private void checkScreenOrientation() {
        if (ConfigMgr.getInstance().getReadConfig().mScreenDirection != mBrightnessLevel) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * An id of 0 keeps the current id.
     */
    private void setBookId(int bookId) {
        if (bookId != 0)
            bookController.getBookItem().mBookID = bookId;
    }

    private void initSearchCallbacks() {
        mSearcher.setSearchListener(new Searcher.SearchListener() {
            // The window is looked up on every callback because it may be closed or replaced.
            // Callbacks are ignored when the window is missing or is not a search window.
            private WindowReadSearch getSearchWindow() {
                AbsWindow window = accessSearchWindowControl(Activity_BookBrowser_TXT.this).getWindow(800000000);
                if (window instanceof WindowReadSearch) {
                    return (WindowReadSearch) window;
                }
                return null;
            }

            @Override
            public void onSearchFinished(boolean hasResult, boolean isFromTop) {
                WindowReadSearch searchWindow = getSearchWindow();
                if (searchWindow != null) {
                    if (hasResult) {
                        searchWindow.showResult(isFromTop);
                    } else {
                        searchWindow.showNoResult();
                    }
                }
            }

            @Override
            public void onSearchStart() {
                WindowReadSearch searchWindow = getSearchWindow();
                if (searchWindow != null) {
                    searchWindow.showSearching();
                }
            }

            @Override
            public void onItemAdded() {
                WindowReadSearch searchWindow = getSearchWindow();
                if (searchWindow != null) {
                    searchWindow.refreshResult();
                }
            }
        });
    }

    private void sendBookmarkEvent(int flag) {
        toggleReadMenu();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tg", String.valueOf(flag));
        BEvent.event("bkmu", map);
    }

    private void initWindowCallbacks() {
        ttsController.setCallback(new TtsController.TtsCallback() {
            @Override
            public void onStop() {
                accessOnTtsStop(Activity_BookBrowser_TXT.this);
                accessAfterTtsStop(Activity_BookBrowser_TXT.this);
            }

            @Override
            public void onResume() {
                // The TTS window is shown only if it is not already showing, so resuming does not
                // open it twice.
                if (!accessResumeWindowControl(Activity_BookBrowser_TXT.this).isShowing(900000004)) {
                    accessShowTtsWindow(Activity_BookBrowser_TXT.this, 1);
                }
            }

            @Override
            public void onPrepared() {
                // Only when the TTS window is up are it and the menu closed and the event sent.
                if (accessPreparedWindowControl(Activity_BookBrowser_TXT.this).isShowing(900000004)) {
                    accessMenuWindowControl(Activity_BookBrowser_TXT.this).dissmiss(900000002);
                    accessTtsWindowControl(Activity_BookBrowser_TXT.this).dissmiss(900000004);
                    BEvent.event("bkmu1305");
                }
            }

            @Override
            public void onInit() {
                accessOnTtsInit(Activity_BookBrowser_TXT.this);
            }

            @Override
            public void onCountdownTick(int leftTime) {
                if (accessTimeoutCheckWindowControl(Activity_BookBrowser_TXT.this).isShowing(900000004)) {
                    AbsWindow window = accessTimeoutWindowControl(Activity_BookBrowser_TXT.this).getWindow(900000004);
                    // The countdown is shown only when the window under that id is a
                    // WindowReadTTS.
                    if (window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setTTSTimeout(leftTime);
                    }
                }
            }

            @Override
            public void onModeChanged(int chapFlow) {
                accessConfigChanger(Activity_BookBrowser_TXT.this).changeMode(chapFlow);
            }
        });
    }

    private void showErrorMessage(int errorCode) {
        showErrorDialog(errorCode, null);
    }

    /**
     * This is null-safe: without an image window it returns false.
     */
    private boolean isPlayerActive() {
        return imageWindow != null && imageWindow.isActive();
    }

    private void registerNavigationListener(int bookType) {
        drmState.setListener(new GuidePopupHelper.DismissListener() {
            @Override
            public void onDismissed(int guideType) {
                if (guideType == 3 || guideType == 12) {
                    toggleReadMenu();
                }
            }
        });
    }

    private boolean isImmersiveEnabled() {
        return DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
    }

    /**
     * A null controller counts as no book. Otherwise the book item must be non-null. The activity
     * finishes only when the file path is not internal and the SD card check passes.
     */
    private boolean finishIfNoBook() {
        boolean noBook = bookController != null ? !PATH.isInternalPath(bookController.getBookItem().mFile) : true;
        if (noBook && checkSdcardAvailable()) {
            finish();
            return true;
        }
        return false;
    }

}
