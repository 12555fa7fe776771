package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.UMengEvents;
import app.book.Book;
import app.chapter.BatchDownloadManager;
import app.chapter.ChapterBuyManager;
import app.core.BookDownloadInfo;
import app.drm.DrmDownloadQueue;
import app.drm.EbkDrmChecker;
import app.stats.LanguageUtil;
import app.stats.ScreenTypeUtil;
import bookmark.ChapterInfo;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowReadSettingView;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.read.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import layout.ReadProgress;
import model.TtsController;
import popup.GuidePopupHelper;
import reader.endpanel.ChapterController;
import reader.endpanel.ChapterWindow;
import reader.endpanel.MenuWindow;
import reader.endpanel.PageTurnHelper;
import util.StringUtils;

public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback
        , JNIChapterPatchLoadCallback {
    public static boolean sIsInitialized;
    public BookView bookView;
    public Book bookController;
    public LayoutCore layoutCore;
    public FrameLayout bodyContainer;
    public EbkDrmChecker chapterLoader;
    public GestureDetector gestureDetector;
    public HighLighter highLighter;
    public TtsController ttsController;
    public ViewGroup overlayContainer;
    public boolean hasShownDialog = false;
    public MotionEvent mDownEvent = null;
    public MotionEvent mMoveEvent = null;
    public MotionEvent mUpEvent = null;
    public ViewHighLight mViewHighLight;
    public boolean isHighlightEnabled = true;
    public boolean isNoteEdited = false;
    public BroadcastReceiver fontChangeReceiver;
    public ArrayList<ChapterItem> mChapterItems;
    public int mCheckedItem = 0;
    public boolean hasPendingLoad = false;
    public WindowWebView mWebWindow;
    public int commentState;
    public GuidePopupHelper drmState;
    public Map<String, String> extraParams = new HashMap<>();
    public boolean isLoading;
    public WindowReadSettingView mReadSettingView;
    public Searcher mSearcher;
    public LayoutInflater layoutInflater;
    public BroadcastReceiver mBatteryReceiver;
    public ChapterController imageWindow;
    public CommonWindow mCommonWindow;
    public MenuWindow mLayoutLoader;
    public ChapterWindow chapterWindow;
    public ChapterInfo bookmarkHelper;

    public boolean mIsRefreshing = false;

    public Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            layoutCore.onRefreshPage(true);
            // The flag is cleared only after the refresh has run.
            mIsRefreshing = false;
        }
    };
    public String currentThemeName;
    public GalleryManager galleryManager;
    public String bookFilePath;
    public boolean isAutoScrolling;
    public boolean isImmersiveMode;
    public boolean isFeeRequired;
    public boolean mIsDownloadPending;
    public boolean isSeekEnabled;
    public String currentLayoutKey;
    public String lastChapterName;
    public long highLightKeyId;
    public boolean hasBookmark;
    public int bookType;
    public PageTurnHelper pageTurnHelper;
    public int screenOffTimeout;
    public int lightUpTime;
    public JNINavigationCallback mNavigationCallback;
    public JNIDividePageCallback mDividePageCallback;
    public ConfigChanger mConfigChanger;
    public View.OnKeyListener mKeyListener;
    public int mBrightnessLevel = -100;
    public int chapterCount;

    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField;

        /**
         * The reflected field is cached in a static, so the lookup runs only until it succeeds
         * once; each failure returns false and the next call tries again.
         */
        public static boolean isAvailable() {
            if (buttonBrightnessField != null)
                return true;

            try {
                Class<?> localClass = Class.forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = localClass.getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Does nothing until isAvailable() has found the field.
         */
        public static void setButtonBrightness(WindowManager.LayoutParams attrs, float level) {
            if (buttonBrightnessField == null)
                return;

            try {
                buttonBrightnessField.setFloat(attrs, level);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseChapterWindow() {
        if (chapterWindow != null) {
            chapterWindow.destroy();
        }
        chapterWindow = null;
    }

    private void releaseMenuWindow() {
        if (mLayoutLoader != null && mLayoutLoader.isShowing()) {
            mLayoutLoader.dismiss();
        }
        // The reference is dropped even when the window was not showing.
        mLayoutLoader = null;
    }

    private void unregisterBatteryReceiver() {
        try {
            // unregisterReceiver throws when the receiver is not registered; in that case the
            // field keeps its value.
            unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 自定义亮屏时间时，超时时间至少为 15 秒
    private void applyLightUpTime() {
        // The branch runs only when a custom light-up time is set. The timeout is raised to at
        // least 15000 ms, so 10000 becomes 15000 and 30000 stays 30000.
        if (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000 != 0) {
            int timeout = screenOffTimeout;
            if (timeout <= 15000) {
                timeout = 15000;
            }
            screenOffTimeout = timeout;
            // lightUpTime is the value later written as SCREEN_OFF_TIMEOUT in onActivityResult for
            // request 20.
            lightUpTime = timeout;
            hasPendingLoad = true;
            updateScreenTimeout(true);
        }
    }

    private void cancelLightUpMessage() {
        mHandler.removeMessages(451);
    }

    private void unregisterLocalReceiver() {
        if (fontChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fontChangeReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        /***************** 阻止截屏和录屏 ****************************/
        if (!Util.isDevFlavour()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        /*************** 适配全面屏 ******************/
        if (ScreenTypeUtil.hasCutout()) {
            // layoutInDisplayCutoutMode exists only from API 28.
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Below API 21 currentThemeName stays null.
            currentThemeName = LanguageUtil.resolveSystemLanguage();

        }
        isLoading = false;
        mIsDownloadPending = false;

        if (bookController == null) {
            // 参数
            Intent intent = getIntent();
            String filePath = intent.getStringExtra("FilePath");
            int chapIndex = intent.getIntExtra("ChapIndex", -1); // 指定章节入口
            boolean forceOnlineRead = intent.getBooleanExtra("OnlineRead", false); // 是否强制读取线上（服务器上）章节内容
            boolean ShelfHide = intent.getBooleanExtra("ShelfHide", false);
            isLoading = intent.getBooleanExtra("FromWeb", false);
            //是否是网页打开的书籍，如果是，用竖翻的样式打开
            int readProgress = intent.getIntExtra("readProgress", 0);

            // finish() only schedules closing, so onCreate keeps running; a null result from
            // createBook is handled further down.
            if (TextUtils.isEmpty(filePath)) { // 书籍路径为空，退出
                sIsInitialized = false;
                reportOpenError(5);
                finish();
            }
            bookController = Book.createBook(filePath);
            if(bookController != null) {
                bookController.setVerticalReading(isLoading);
                // 设置阅读进度
                if (bookController.getBookItem() != null) {
                    bookController.getBookItem().mReadFullProgress = readProgress;
                }
            }

            if (bookController != null) {
                // A chapter entry only takes effect when online reading is not forced and
                // sIsInitialized was already true on entry; the flag is then cleared, so a later
                // launch needs it set again.
                if (chapIndex >= 0 && !forceOnlineRead && sIsInitialized) {
                    // Starts at offset 0 of the chapter; a null position leaves the book's saved
                    // position as it was.
                    String readPosition = core.createPosition(chapIndex, 0, false);
                    if (readPosition != null)
                        bookController.setReadPosition(readPosition);
                }
            }

            if (bookController != null) {
                if (ShelfHide) {
                    bookController.getBookItem().mShelfHide = true;
                }
            }
            sIsInitialized = false;
        }
        // 方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTheme(R.style.Theme_BookBrowser);
        setContentView(R.layout.browser_txt);

        if (chapterLoader == null) {
            chapterLoader = EbkDrmChecker.create(this);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);

        // 关闭按键背光亮度
        if (ButtonBrightnessHelper.isAvailable()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Reflection is used here, so the call is skipped on devices where the field is not
            // found.
            ButtonBrightnessHelper.setButtonBrightness(lp, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF);
            getWindow().setAttributes(lp);
        }

        bodyContainer = (FrameLayout) findViewById(R.ViewIds.brower_txt_id);

        ConfigMgr.getInstance().reload();
        // ready is reset on every create; finish() reads it to decide whether to show the
        // add-to-shelf dialog.
        ConfigMgr.getInstance().ready = false;

        ReadProgress.getInstance().setStartText("");

        ViewConfiguration.get(this);

        // When the book is unavailable, onCreate returns here without finishing the activity.
        if (isBookUnavailable()) {
            return;
        } else if (bookController == null) {
            APP.showToast(R.string.tip_openbook_fail);
            reportOpenError(4);
            finish();
            return;
        }
        String readPos = bookController.getReadPosition();
        // With no saved position, the open event reports chapter 0.
        int startChapterIndex = StringUtils.isNullOrEmpty(readPos) ? 0 : core.getPositionChapIndex(readPos);
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", String.valueOf(bookController.getBookItem().mBookID));
        map.put("cid", String.valueOf(startChapterIndex));
        BEvent.event("bk", map);
        layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        isSeekEnabled = false;
        setGuestureEnable(false);
        pageTurnHelper = new PageTurnHelper();
        ttsController = new TtsController(this, layoutCore, bookController);
        initWindowCallbacks();

        BookDownloadInfo.getInstance().setRequestId(bookController.getBookItem().mID);

        // 注册字体更新listener
        registerFontChangeReceiver();
        if (Build.VERSION.SDK_INT >= 14) {
            String deviceBrand = Build.BRAND;
            // Only Meizu devices hide the navigation bar here.
            if(!TextUtils.isEmpty(deviceBrand) && "Meizu".equalsIgnoreCase(android.os.Build.BRAND)) {
                bodyContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        if(bookController.getBookItem() != null && (bookController.getBookItem().mType == 10 || bookController.getBookItem().mType == 9)) {
            DrmDownloadQueue.startWorker();
        }

        // 重置章节列表的状态
        WindowUIChapList.currentPageIndex = WindowUIChapList.defaultPageIndex;
        WindowUIChapList.lastPageIndex = 0;
        WindowUIChapList.lastChapterIndex = 0;
        WindowUIChapList.lastGroupIndex = 0;
        WindowUIChapList.lastTabIndex = 0;

        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name","store_book_reading_page"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The reading state is refreshed before the superclass handles the configuration change.
        refreshConfigState();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the overlay view is attached it swallows every key; only back removes it.
        if (overlayContainer != null && overlayContainer.getParent() != null) {// 蒙层View
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                removeOverlayView();
            }
            return true;
        }
        // With the immersive panel showing, back closes the panel and finishes the activity 100 ms
        // later instead of passing the key on.
        if (mControl.isShowing(900000000) && isImmersiveEnabled()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mControl.dissmiss(900000000);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                return true;
            }
        }
        // Every key is consumed while this popup is showing: back dismisses it, and the volume
        // branch and the last branch both return true, so no key reaches mControl or the
        // superclass.
        if (drmState != null && drmState.isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                drmState.dismiss();
                return true;
            } else if (ttsController.hasPlayer() && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
                return true;
            } else if (drmState != null && drmState.isShowing()) {
                return true;
            }
        }
        if (mControl.dispathKey(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (mHandler != null) {
                    // A pending 8000 message means a press has not been handled yet; releasing the
                    // finger cancels it and handles the release at once.
                    if (mHandler.hasMessages(8000)) {
                        mHandler.removeMessages(8000);
                        handleTouchUp();
                    }
                }
            }
            if (mViewHighLight != null && mViewHighLight.isShowing()) {
                mViewHighLight.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException thrown while going back is logged and the back press is
            // ignored.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        try {
            if (ttsController != null) {
                ttsController.removeReceiver();
            }
            if (layoutCore != null && !layoutCore.isBookOpened() && !hasBookmark) {
                return;
            }
            // Both early returns leave the activity open, but the TTS receiver above has already
            // been removed on every call.
            if (shouldSkipFinish()) return;

            BookDownloadInfo.getInstance().clearRequestId();

            boolean isDownload = false;
            if (isLoading) {
                if (bookController != null && bookController.isNewBook()) {
                    isDownload = true;
                }
            }
            BookItem bookItem = bookController == null ? null : bookController.getBookItem();
            // With no book item, the activity's hash code stands in as the key for the
            // batch-download lookup.
            String bookId = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
            boolean isCompleted = BatchDownloadManager.getInstance().isCompleted(bookId);
            // The add-to-shelf dialog only appears for a new book opened from the web, with no
            // download pending, an unfinished batch download and ConfigMgr not ready; a cancel
            // flag from ChapterBuyManager is cleared once and lets this exit go ahead without the
            // dialog.
            if (isDownload && !mIsDownloadPending) {
                if (ChapterBuyManager.getInstance().isCanceled()) {
                    ChapterBuyManager.getInstance().setCanceled(false);
                } else if (!isCompleted && !ConfigMgr.getInstance().ready) { // 询问是否要加入书架，退出
                    showAddShelfDialog();
                    return;
                }
            }
            releaseResources();
        } catch (Exception e) {
        }
    }

    @Override
    public List<JNIChapterPatchItem> loadChapterFooter(int index) {
        // 章末评论页
        if (bookController.bookItem.mType != 9
                && bookController.bookItem.mType != 10) {
            return null;
        }
        // State 1 suppresses the comment footer for exactly one call and then resets to 0.
        if (commentState == 1) {
            commentState = 0;
            return null;
        }
        String path = PATH.getCoverDir() + "chapter_comment.xhtml";
        String html = Util.htmlFile2Str(PATH.getCoverDir() + "chapter_comment.xhtml")
                .replaceAll("filepath", PATH.getCoverDir());
        try {
            html = html.replaceAll("chapterimage1", "read_chapter_comment1.png")
                    .replaceAll("chapterimage2", "read_chapter_comment2.png")
                    .replaceAll("chapterimage3", "read_chapter_comment3.png")
                    .replaceAll("chapterimage4", "read_chapter_comment4.png")
                    .replaceAll("chapterimage5", "read_chapter_comment5.png")
                    .replaceAll("chapterimageclose", "read_chapter_comment_close.png")
                    .replaceAll("chaptercommenttext1", APP.getString(R.string.chapter_comment_text1))
                    .replaceAll("chaptercommenttextthanks", APP.getString(R.string.chapter_comment_thanks));
            // State 2 switches to the thanks variant for one call only, then resets to 0.
            if (commentState == 2) {
                commentState = 0;
                html = html.replaceAll("tr-thanks hide", "tr-thanks");
                html = html.replaceAll("tr-smile", "tr-smile hide");
                html = html.replaceAll("colspan='5'", "colspan='1'");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // getBytes() encodes with the platform default charset.
        byte[] content = html.getBytes();
        List<JNIChapterPatchItem> patches = new ArrayList<>();
        JNIChapterPatchItem jni = new JNIChapterPatchItem("1", path, content);
        patches.add(jni);
        return patches;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
            case 17:
            case 18:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Below API 23 hasPendingLoad is left unchanged; from 23 on it is true while
                    // the app may not write system settings.
                    hasPendingLoad = !Settings.System.canWrite(this);
                }
                // Requests 9, 17 and 18 all reapply the reading config and redraw the book view.
                applyReadConfig();
                disableTouchListeners();
                hasShownDialog = true;
                bookView.requestRender();
                setupSystemBar();
                break;
            case 20: // Android6.0顶层权限设置
                if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(this)) {
                    try {
                        // Writes lightUpTime as the system screen-off timeout only after the
                        // write-settings permission has been granted.
                        Settings.System.putInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, lightUpTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hasPendingLoad = false;
                    setupSystemBar();
                } else {
                    APP.showToast(R.string.setting_write_no_grant);
                    hasPendingLoad = true;
                    setupSystemBar();
                }
                break;
            case 4096:
                // 0 is RESULT_CANCELED.
                if (resultCode == 0) {
                    layoutCore.onStopAutoScroll();
                    if (isFeeRequired && isHighlightEnabled) {
                        // The 627 message is sent at most once, because isFeeRequired is cleared
                        // right after.
                        mHandler.sendEmptyMessage(627);
                        isFeeRequired = false;
                    }
                    ttsController.reportFee(BID.FeeType.fee, true);
                }
                isHighlightEnabled = true;
                setupSystemBar();
                break;
            default:
                setupSystemBar();
                break;
        }
    }
}
