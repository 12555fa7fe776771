package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.nativeBookStore.model.CommendBook;
import com.torbedor.iReader.plugin.PluginTTS;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerHorizontalMenu;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowHorizontal;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import action.ReadAction;
import ad.schedule.AdScheduleItem;
import ad.schedule.AdScheduleManager;
import app.book.Book;
import book.BookEvent;
import app.ui.adapter.ChapterTree;
import chapter.ChapterInfo;
import app.drm.EbkDrmChecker;
import reader.endpanel.ChapterController;
import reader.endpanel.ChapterWindow;
import reader.endpanel.MenuWindow;
import app.http.HttpRequestBase;
import install.PluginInstallInfo;
import install.PluginManager;
import layout.LineInfo;
import model.TtsController;
import org.json.JSONObject;
import app.store.ui.ActivityPopupDialog;
import app.net.HttpRequester;
import webwindow.CloseIconListener;
import webwindow.WindowMessenger;

/**
 * Reader screen that receives layout-core events and chapter-patch load callbacks. Its state is
 * kept in public fields so that the static helpers below, and the anonymous callbacks, can read
 * and write it.
 */
public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback,
        JNIChapterPatchLoadCallback {
    public ChapterTree chapterTree;
    public Book bookController;
    public String currentLayoutKey;
    public ChapterInfo bookmarkHelper;
    public boolean isSeekEnabled;
    public int downloadChapterId;
    public int lightUpTime;
    public Rect drawRect;
    public BookHighLight highLight;
    public EbkDrmChecker chapterLoader;
    public ViewGroup overlayContainer;
    public boolean isAutoScrolling;
    public CommonWindow mCommonWindow;
    public boolean hasBookmark;
    public WindowWebView mWebWindow;
    public boolean isImmersiveMode;
    public LayoutCore layoutCore;
    public ConfigChanger mConfigChanger;
    public HighLighter highLighter;
    public int feeUnit;
    public TtsController bookStatistics;
    public BookView bookView;
    public MenuWindow mLayoutLoader;
    public ChapterWindow chapterWindow;
    public ChapterController imageWindow;
    public FrameLayout bodyContainer;
    public int lastSelectionStart = -1;
    public boolean hasShownDialog = false;
    public MotionEvent mDownEvent = null;
    public MotionEvent mUpEvent = null;
    // 打开失败时记录错误码和错误信息
    public LineInfo chapterHelper = new LineInfo();
    public boolean isHighlightEnabled = true;
    public int mCheckedItem = 0;
    public boolean mIsScreenSaving = false;
    /**
     * Posted as a task to clear the summary; it passes an empty string to hideSummary.
     */
    public Runnable clearSummaryTask = new Runnable() {
        @Override
        public void run() {
            Activity_BookBrowser_TXT.hideSummary(Activity_BookBrowser_TXT.this, "");
        }
    };
    public boolean mIsRefreshing = false;


    /**
     * The checks run in order: a fee page blocks TTS first, then a layout that is not ready. A
     * null bookController skips the readiness check.
     */
    public void startTts() {
        if (layoutCore.isHtmlFeePageCur()) {
            APP.showToast(R.string.fee_page_TTS_toast);
            return;
        }
        if (bookController != null && !bookController.isLayoutReady()) {

            APP.showToast(R.string.book_forbiden_tts);
            return;
        }
        String name = FileDownloadConfig.getPluginName("plugin_tts");
        PluginInstallInfo installInfo = PluginManager.getInstance()
                .getInstallInfo(name);
        // This defaults to 0 when nothing has been stored yet, so any positive newest version
        // counts as newer.
        float tempVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0);
        PluginTTS plugin = new PluginTTS("plugin_tts");
        // An installed plugin below version 14 only gets the forced-update dialog, and TTS is not
        // started.
        if (plugin.isInstall(0, false) && plugin.getCurrVersion() < 14) {

            bookStatistics.showForceUpdateDialog();
        } else {
            double newVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
            // The update dialog shows only when install info exists, the stored version is older
            // than the newest one, and the plugin itself reports that update.
            if ((installInfo != null) && tempVersion < newVersion
                    && plugin.hasUpdate(newVersion)) {
                bookStatistics.showUpdateDialog();
                // The preference file is cleared only on API 24 and up, when the newest version is
                // exactly 9. A failure is logged and reported as an event, and the update dialog
                // is already shown by then.
                if (Build.VERSION.SDK_INT >= 24 && newVersion == 9) {
                    try {
                        // 先清除该偏好文件中保存的状态
                        getSharedPreferences("lxdMoblieAgent_event_com.torbedor.read", MODE_PRIVATE)
                                .edit()
                                .clear()
                                .apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BEvent.gaEvent("Activity_BookBrowser_TXT", "ttsFixBugError", null, null);
                    }
                }
            } else {
                // Storing the newest version here means the update dialog is not offered again for
                // that same version, even though the plugin was not updated.
                if (tempVersion < newVersion) {
                    SPHelperTemp.getInstance().seFloat("tts_plug_version", (float) newVersion);
                }
                bookStatistics.startPlugin();
            }
        }
    }

    /**
     * The static setters return the value they assign, so the assignment can be used inside an
     * expression.
     */
    public static MotionEvent setDownEvent(Activity_BookBrowser_TXT txt, MotionEvent event) {
        txt.mDownEvent = event;
        return event;
    }

    public static MotionEvent setUpEvent(Activity_BookBrowser_TXT txt, MotionEvent event) {
        txt.mUpEvent = event;
        return event;
    }

    public static int setLastSelectionStart(Activity_BookBrowser_TXT txt, int start) {
        txt.lastSelectionStart = start;
        return start;
    }

    public static boolean setHasShownDialog(Activity_BookBrowser_TXT txt, boolean shown) {
        txt.hasShownDialog = shown;
        return shown;
    }

    public static void showCatalogWindow(Activity_BookBrowser_TXT txt, boolean isInstantReadEnd) {
        txt.showCatalogWindow(isInstantReadEnd);
    }

    public static boolean setHasBookmark(Activity_BookBrowser_TXT txt, boolean has) {
        txt.hasBookmark = has;
        return has;
    }

    /**
     * The statistics event sits in its own try with an empty catch, so a reporting failure never
     * stops the popup logic.
     */
    private synchronized void showEndRecommendPopup(boolean byUser) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", "" + bookController.getBookItem().mBookID);
            map.put("cid", "" + core.getPositionChapIndex(layoutCore.getPosition()));
            BEvent.event("bkov01", map);
        } catch (Exception e) {}
        try {
            // A book id of 0 or less gets the last-page toast instead of a recommendation popup.
            if (bookController.getBookItem().mBookID <= 0) {
                APP.showToast(R.string.tip_already_last_page);
                return;
            }
            ActivityPopupDialog dialog = new ActivityPopupDialog(this);
            if (bookController != null && bookController.getBookItem() != null) {
                APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                dialog.showPopupForBook(2, "" + bookController.getBookItem().mBookID, new ActivityPopupDialog.PopupCallback() {
                    @Override
                    public void onResult(boolean isSuccess, ArrayList<CommendBook> list) {
                        // The progress dialog is hidden whatever the result, so a failed request
                        // does not leave it on screen.
                        APP.hideProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay is removed before the error message and finish(). byNetwork only chooses which
     * error message is shown.
     */
    private void closeReader(boolean byNetwork) {
        removeOverlayView();
        if (!byNetwork) {
            showErrorMessage(1);
        } else {
            showErrorMessage(4);
        }
        finish();

    }

    public static void processMessage(Activity_BookBrowser_TXT txt, int code, String message) {
        txt.processMessage(code, message);
    }

    public static void reportOpenFail(Activity_BookBrowser_TXT txt, int errorCode) {
        txt.reportOpenFail(errorCode);
    }

    private void finishWithError(int errorCode, String errorMessage) {
        // The result code depends on isSeekEnabled. The caller receives the code and the text
        // under OpenFailCode and OpenFailMessage.
        int resultCodeForFinish = isSeekEnabled ? 0 : 4;
        Intent itentForFinish = new Intent();
        itentForFinish.putExtra("OpenFailCode", errorCode);
        itentForFinish.putExtra("OpenFailMessage", errorMessage);
        setResult(resultCodeForFinish, itentForFinish);
        // The same code and text are kept in chapterHelper before showOpenError runs.
        chapterHelper.lineIndex = errorCode;
        chapterHelper.lineText = errorMessage;
        isAutoScrolling = true;
        showOpenError();
    }

    private void showMenuAt(JNIMessageStrs jniMessage, Rect rect) {
        // Pending windows are cleared before a new MenuWindow is created for the given rect.
        clearPendingWindows();
        mLayoutLoader = new MenuWindow(Activity_BookBrowser_TXT.this, bookController, bodyContainer, rect);
    }

    private void handleGuideStep(int type, int step) {
        if (GuideUtil.shouldShowGuide(type, step)) {
            showGuide(type);
        } else {
            releaseGuide();
        }
    }

    private void showImmersiveProgress(String msg) {
        if (overlayContainer == null) {
            // The overlay is inflated once and reused on later calls.
            overlayContainer = (ViewGroup) View.inflate(this, R.layout.immersive_text_progress, null);
            // A null listener still makes the view clickable, so taps land on the overlay and not
            // on the page underneath.
            overlayContainer.setOnClickListener(null);
        }
        // The text is set only when the overlay is attached. A second call while it is showing
        // keeps the old message.
        if (overlayContainer.getParent() == null) {
            TextView mTextProgress = (TextView) overlayContainer.findViewById(R.id.alert_text_show_id);
            mTextProgress.setText(msg);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            getWindow().addContentView(overlayContainer, params);

        }
    }

    public static ChapterInfo setBookmarkHelper(Activity_BookBrowser_TXT txt, ChapterInfo info) {
        txt.bookmarkHelper = info;
        return info;
    }

    public static void hideSummary(Activity_BookBrowser_TXT txt, String text) {
        txt.hideSummary(text);
    }

    public static String setCurrentLayoutKey(Activity_BookBrowser_TXT txt, String key) {
        txt.currentLayoutKey = key;
        return key;
    }

    public static void finishWithError(Activity_BookBrowser_TXT txt, int errorCode, String errorMessage) {
        txt.finishWithError(errorCode, errorMessage);
    }

    // 本地已有章节文件时直接追加，否则下载
    private void loadChapter(int bookId, int chapterId) {
        String path = PATH.getChapterPath(bookId, chapterId);
        if (FILE.isExist(path)) {
            layoutCore.appendChap(path, bookController.getBookItem().mType);
            layoutCore.notifyDownLoadChapFinish(true);
            return;
        }
        // The id is recorded before the download starts, so later download events can be matched
        // to this chapter.
        downloadChapterId = chapterId;
        downloadChapter(chapterId, 1);
    }

    private void onReadEnd(boolean byAutoRead) {
        // The TTS state is read before stopTts, because stopping changes it. The end popup is
        // shown only when TTS was not playing.
        boolean notPlaying = !bookStatistics.isStatus(TTSStatus.Play);
        bookStatistics.stopTts(BID.TtsStopReason.reachEnd, true);
        // If read end was already handled, TTS is still stopped, but the windows, selection and
        // mCheckedItem stay as they were.
        if (bookController.isReadEndHandled()) {
            return;
        }
        clearPendingWindows();
        resetSelectionState();
        if (notPlaying) {
            showEndRecommendPopup(!byAutoRead);
        }
        mCheckedItem = 1;
    }

    private void restoreScreenTimeout(boolean silent) {
        // From API 23 on, writing system settings needs the write-settings permission. In silent
        // mode the method just returns without it.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            if (silent) {
                return;
            }
            SPHelper.getInstance().getBoolean("show_grant_system_write", true);
        } else {
            try {
                Settings.System.putInt(getContentResolver(), "screen_off_timeout", lightUpTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is cleared even if putInt threw, because the exception is caught above. Without
            // the permission, the flag is left unchanged.
            mIsScreenSaving = false;
        }
    }

    public void requestBookPrice(int bookId) {
        // With no valid book id, no request is sent. A fee page that is currently showing is just
        // reloaded and redrawn.
        if (bookId <= 0) {
            if (layoutCore.isHtmlFeePageCur()) {
                layoutCore.reloadChapterPatchItem(true);
                layoutCore.onRefreshPage(true);
            }
            return;
        }
        HttpRequester requester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase request, int eventType, Object data) {
                // Only event type 5 with non-null data is handled. A response without "body"
                // throws inside the try and is ignored, and a missing fee_unit stores 0.
                if (eventType == 5) {
                    if (data == null) {
                        return;
                    }
                    String response = (String) data;
                    try {
                        JSONObject body = new JSONObject(response).optJSONObject("body");
                        Activity_BookBrowser_TXT.setFeeUnit(Activity_BookBrowser_TXT.this, body.optInt("fee_unit"));
                        // The fee unit is stored on the callback thread, while the page refresh is
                        // posted to mHandler. If mHandler is null, the fee unit changes but the
                        // page is not redrawn.
                        if (Activity_BookBrowser_TXT.this.mHandler != null) {
                            Activity_BookBrowser_TXT.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // By the time the task runs the activity may be finishing, or
                                    // the reader may have left the fee page, so both are checked
                                    // again.
                                    if (!Activity_BookBrowser_TXT.this.isFinishing()
                                            && getLayoutCore(Activity_BookBrowser_TXT.this).isHtmlFeePageCur()) {
                                        getLayoutCore(Activity_BookBrowser_TXT.this).reloadChapterPatchItem(true);
                                        getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {}
                }
            }
        });
        String url = "https://api.bookstore.example/store/book/price?book_id=" + bookId;
        // One timestamp feeds both the signed parameters and the X-ZY-Timestamp header, so the two
        // always match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", String.valueOf(bookId));
        params.put("timestamp", timestamp);
        // 请求头携带排序后参数的签名
        String sign = Security.hash(Util.getSortedParamStr(params));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", sign);
        headers.put("X-ZY-Client", URL.getClientInfo());
        headers.put("X-ZY-Timestamp", timestamp);
        requester.requestGet(url, headers);
    }

    public static boolean setHighlightEnabled(Activity_BookBrowser_TXT txt, boolean enabled) {
        txt.isHighlightEnabled = enabled;
        return enabled;
    }

    private void showHorizontalMenu(JNIMessageStrs jniMessage, Rect rect) {
        LOG.I("LOG", "JNIMessageStrs str1:" + jniMessage.str1 + " str2" + jniMessage.str2);

        int w = bookView.getWidth();
        int ww = Util.dipToPixel(getApplicationContext(), 140);
        // The menu is centred over the rect and clamped left first, then shifted back from the
        // right edge. Example: rect 100–300, ww 280, w 320 gives x = 60, right = 340, so x becomes
        // 40.
        int x = rect.left + (rect.right - rect.left) / 2 - (ww >> 1);
        if (x < 0)
            x = 0;
        int right = x + ww;
        if (right > w) {
            x = x - (right - w);
        }
        int h = Util.dipToPixel(getApplicationContext(), 50);
        int offsetY = Util.dipToPixel(getApplicationContext(), 5);
        // The menu is placed 5dp below the rect, or above it if it would pass the view's measured
        // height. If above is negative too, it is centred vertically on the rect.
        int y = rect.bottom + offsetY;
        int bottom = y + h;
        if (bottom > bookView.getMeasuredHeight()) {
            y = rect.top - h - offsetY;
        }
        if (y < 0) {
            y = rect.top + (rect.bottom - rect.top) / 2 - (h >> 1);
        }
        // The image menu is offered only for local books.
        if (bookController.getBookItem().isLocalBook()) {
            WindowHorizontal window = new WindowHorizontal(getApplicationContext(), IMenu.initReadLongImage(), x, y, ww, h);
            window.setListenerHorizontalMenu(new ListenerHorizontalMenu() {
                @Override
                public void onHorizontalMenu(MenuItem item) {
                    // The menu is dismissed under the same id it is shown with, before the chosen
                    // action runs. Item 2 saves with share set to true, and item 7 without.
                    getControl21(Activity_BookBrowser_TXT.this).dissmiss(900000001);
                    switch (item.mId) {
                        case 2:
                            Activity_BookBrowser_TXT.saveImage(Activity_BookBrowser_TXT.this, jniMessage.str1, true, true);
                            break;
                        case 7:
                            Activity_BookBrowser_TXT.saveImage(Activity_BookBrowser_TXT.this, jniMessage.str1, true, false);
                            break;
                    }
                }
            });
            mControl.show(900000001, window);
        }

    }

    public void showCommonWindow(String url) {
        mCommonWindow = new CommonWindow(this);
        mCommonWindow.setSize(3);
        mCommonWindow.setAnimationListener(mMenuCallback);
        mCommonWindow.setIClickCloseIconListener(new CloseIconListener() {

            @Override
            public void onCloseIconClick() {
                WindowMessenger.getInstance().notifyWindow(4, getCommonWindow(Activity_BookBrowser_TXT.this));
            }
        });
        mWebWindow = mCommonWindow.getWebView();
        mWebWindow.setmIWbViewProgListener(mWebCallback);
        mWebWindow.loadUrl(url);
        WindowMessenger.getInstance().setWindowListener(mJsDialogCallback);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // The window is added hidden and registered under id 4. The close icon notifies that same
        // id.
        mCommonWindow.setVisibility(View.GONE);
        getWindow().addContentView(mCommonWindow, params);
        WindowMessenger.getInstance().registerWindow(4, mCommonWindow);
    }

    public static int setFeeUnit(Activity_BookBrowser_TXT txt, int unit) {
        txt.feeUnit = unit;
        return unit;
    }

    public static float animateMenu(Activity_BookBrowser_TXT txt, View view, boolean visible) {
        return txt.animateMenu(view, visible);
    }

    private void setHighlightColor(int color) {
        // The colour is stored before any editing, so it is kept even when there is no highlight
        // to change.
        SPHelper.getInstance().setInt("HighlightColor", color);
        if (highLighter != null) {
            highLighter.setSelectColor(color);
        }
        if (highLight != null) {
            bookController.changeHighlightColor(highLight, color);
            layoutCore.editHighlightItem(highLight.id, highLight.getType(), highLight.getType());
            layoutCore.onRefreshPage(false);
            refreshHighlightView();
        } else {
            // A negative id from addHighlight means the note already exists. The view is refreshed
            // in both branches.
            if (bookController.addHighlight((String) null, color) < 0L) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            refreshHighlightView();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("color", String.valueOf(color));
        BEvent.event("ps_color", map);
        TaskMgr.getInstance().addFeatureTask(16);
    }

    public static void setupReadMenuBar(Activity_BookBrowser_TXT txt, ReadMenu_Bar bar) {
        txt.setupReadMenuBar(bar);
    }

    public static void onBookEvent(Activity_BookBrowser_TXT txt, BookEvent event) {
        txt.onBookEvent(event);
    }

    public static void performReadAction(Activity_BookBrowser_TXT txt, ReadAction action) {
        txt.performReadAction(action);
    }

    public static ChapterTree setChapterTree(Activity_BookBrowser_TXT txt, ChapterTree tree) {
        txt.chapterTree = tree;
        return tree;
    }

    private void onMessagePopup(JNIMessageStrs strs, Rect rect) {
        if (strs == null) {
            return;
        }
        showMessagePopup(strs.str1, rect, null);
    }

    public static ChapterController setImageWindow(Activity_BookBrowser_TXT txt, ChapterController window) {
        txt.imageWindow = window;
        return window;
    }

    public void applyOrientation(int orientation) {
        super.setRequestedOrientation(orientation);
    }

    public static ChapterWindow setChapterWindow(Activity_BookBrowser_TXT txt, ChapterWindow window) {
        txt.chapterWindow = window;
        return window;
    }

    private void loadChapterForTts(int bookId, int chapterId) {
        LOG.E("LOG", "CHapID:" + chapterId);
        String path = PATH.getChapterPath(bookId, chapterId);
        if (FILE.isExist(path)) {
            layoutCore.appendChap(path, bookController.getBookItem().mType);
            layoutCore.notifyDownLoadChapFinish(true);
            return;
        }
        // When there is no network, the TTS controller is told the load failed, and no download id
        // is recorded.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.chapter_accept_fail);
            bookStatistics.onChapterLoadFail();
            return;
        }
        downloadChapterId = chapterId;
        downloadChapter(chapterId, 1);
    }

    public static void saveImage(Activity_BookBrowser_TXT txt, String imagePath, boolean showTip, boolean share) {
        txt.saveImage(imagePath, showTip, share);
    }

    @Override
    public void onBrightnessChange(float brightness) {
        mConfigChanger.brightnessTo(brightness);
    }

    // 仅对两类广告位上报展示
    private void recordAdShow(int adType, String chapterId) {
        if (adType != AdScheduleManager.TYPE_READ_PAGE && adType != AdScheduleManager.TYPE_CHAPTER_END) {
            return;
        }
        if (!AdScheduleManager.isEnabled(adType)) {
            return;
        }
        AdScheduleItem item = AdScheduleManager.items.get(adType);
        if (item == null) {
            return;
        }
        // An empty chapter id is sent as "0", both in the URL and in the record call.
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }
        AdScheduleManager.record("https://api.bookstore.example/activity/ad/record?book_id=" + bookController.getBookItem().mBookID
                + "&ad_id=" + item.adId + "&chapter_id=" + chapterId, adType, chapterId);
    }

    private void setDrawRect(int left, int top, int right, int bottom) {
        // A single Rect is reused, so anyone holding drawRect sees these new bounds.
        if (drawRect == null) {
            drawRect = new Rect();
        }
        drawRect.left = left;
        drawRect.top = top;
        drawRect.right = right;
        drawRect.bottom = bottom;
    }

    private void dispatchTtsMessage(JNIMessageStrs strs, int arg1, int arg2) {
        bookStatistics.onJNIMessage(strs, arg1, arg2);
    }

    private void loadChapterForAutoScroll(int bookId, int chapterId) {
        LOG.E("LOG", "CHapID:" + chapterId);
        String path = PATH.getChapterPath(bookId, chapterId);
        if (FILE.isExist(path)) {
            layoutCore.appendChap(path, bookController.getBookItem().mType);
            layoutCore.notifyDownLoadChapFinish(true);
            return;
        }
        // When there is no network, auto-scroll stops and the core is told the chapter load
        // failed.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.chapter_accept_fail);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
            return;
        }
        downloadChapterId = chapterId;
        downloadChapter(chapterId, 1);
    }
}
