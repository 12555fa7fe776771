package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;
import java.util.HashMap;
import java.util.Map;

import app.search.ui.AdConstants;

import app.book.Book;

import chapter.ChapterPatchInfo;

import download.BatchDownloadListener;
import download.ChapterInfo;

import app.drm.DrmDownloadQueue;
import app.drm.EbkDrmChecker;

import fee.FeeController;

import helper.ReadHelper;

import popup.ReadPopup;

import app.reader.ui.ReaderViewKeys;

import state.ReadState;

import model.TtsController;

import viewer.ImageViewer;

/**
 * Reader activity that receives layout-core and chapter-patch events and handles them on the UI
 * message loop in onHandleMessage.
 */
public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback {
    public ReadHelper readHelper;
    public LayoutInflater layoutInflater;
    public ImageViewer imageViewer;
    public Book book;
    public ReadPopup readPopup;
    public String refeeUrl;
    public boolean hasPendingRefresh;
    public ChapterPatchInfo chapterPatchInfo;
    public SystemBarTintManager systemBarTintManager;
    public GalleryManager galleryManager;
    public boolean mIsDownloadPending;
    public int mSelectionEnd;
    public Rect drawRect;
    public EbkDrmChecker chapterLoader;
    public boolean isImmersiveMode;
    public LayoutCore layoutCore;
    public HighLighter highLighter;
    public int mOrientation;
    public TtsController bookStatistics;
    public BookView bookView;
    public ViewHighLight mViewHighLight;
    public int lastSelectionStart = -1;
    public int lastSelectionEnd = -1;
    public Time mTime = new Time();
    public ReadState readState = new ReadState();
    public boolean isFirstLayout = true;
    public boolean isNoteEdited = false;
    public Map<String, String> extraInfoMap = new HashMap<>();
    public boolean isIntentFromSys = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the chapter listener that case 600 installs, so download callbacks no longer
        // reach this activity.
        BatchDownloadListener.getInstance().setListener((ChapterInfo) null);

        if (highLighter != null) {
            highLighter.recycle();
        }

        // TTS is exited here, but its service is stopped and destroyed only later, after the web
        // callback is released.
        if (bookStatistics != null) {
            bookStatistics.exit(BID.ExitMode.notRecord, true);
        }

        if (layoutCore != null) {
            layoutCore.close();
        }

        // mControl is read into a local once, so the null check and clear use the same instance.
        WindowControl control = mControl;
        if (control != null) {
            control.clear();
        }

        setBrightnessToSystem();
        releaseWebCallback();

        if (null != bookStatistics) {
            bookStatistics.stopService();
            bookStatistics.destroy();
        }
        releaseReaderResources();
        DrmDownloadQueue.shutdown();
        EbkDrmChecker loader = chapterLoader;
        // The loader is released once and the field is nulled, so nothing holds a released loader.
        if (loader != null) {
            loader.release();
            chapterLoader = null;
        }
    }

    /**
     * Dispatches UI, download, fee, TTS and layout-core events by msg.what. A return in a case
     * acts like break, since nothing follows the switch.
     */
    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj is an Integer. The value 1 switches the catalog status on, and anything else
            // switches it off.
            case -114:
                book.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;

            case 111:
                try {
                    // msg.obj is a name ending in the chapter index. If it is not the current
                    // chapter, the next index is queued so downloading keeps one chapter ahead.
                    int bookIdOK = PATH.parseTrailingIndex((String) msg.obj);
                    if (bookIdOK != layoutCore.getChapIndexCur()) {
                        DrmDownloadQueue.enqueueTask(book.getBookItem().mBookID, bookIdOK + 1);
                    }

                    // Clears the chapter recorded in 362, so a later 112 for it no longer counts
                    // as a user-visible failure.
                    mSelectionEnd = -1;
                    String nextFileName = PATH.getChapter2Path(book.getBookItem().mBookID, bookIdOK);
                    LOG.E("LOG", "append chap:" + nextFileName);
                    layoutCore.appendChap(nextFileName, book.getBookItem().mType);
                    layoutCore.notifyDownLoadChapFinish(true);
                    layoutCore.reloadChapterPatchItem(true);
                    layoutCore.onRefreshPage(true);
                    checkDrmToken();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
                break;

            case 112:
                // Only a failure for the chapter the user asked for (set in 362) shows the toast
                // and clears the request. Failures for other chapters post 118 instead.
                if (PATH.parseTrailingIndex((String) msg.obj) == mSelectionEnd) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    mSelectionEnd = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                // The layout core is told about the failure in both branches.
                layoutCore.notifyDownLoadChapFinish(false);
                break;

            case 113:
                reloadCatalog(true);
                hideProgressDialog();
                break;

            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.refresh_tip_error));
                break;

            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;

            case 122:
                // msg.obj is a file path, and only its name without extension is shown.
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                ReaderViewKeys.logDebug("toast2Log", FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                break;

            case 141:
                onBookInfoChanged();
                break;

            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                mSelectionEnd = -1;
                break;

            case 300:
                layoutCore.onRefreshPage(false);
                break;

            case 309:
                if (highLighter != null && book != null) {
                    highLighter.setBookMarks(book.getBookmarks());
                }
                break;

            case 361:
                requestChapter(msg.arg2, 1);
                break;

            case 362: {
                // A device flag of -1 blocks the request, and only a toast is shown.
                if (Device.getDeviceFlagFromApp() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return;
                }
                int bookId = book.getBookItem().mBookID;
                int bookIdc = (Integer) msg.obj;
                PATH.getChapter2Path(bookId, bookIdc);

                // Remember which chapter the user asked for, so a failure (112) for this same
                // chapter can be reported and other failures can be handled quietly.
                mSelectionEnd = bookIdc;

                requestChapter(bookIdc, 1);
                break;
            }

            case 405:
            case 406:
                // Both codes hide the dialog and close the reader.
                hideProgressDialog();
                finish();
                break;

            case 410:
                book.refreshBookInfo();
                break;

            case 412: {
                // Nothing is shown or closed if the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                removeOverlayView();
                String hint = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                Bundle bundle = msg.getData();
                // A non-empty message sent with the token-invalid bundle replaces the default
                // hint. A missing bundle or empty text keeps the default.
                String serverHint = bundle != null ? bundle.getString("KEY_TOKEN_INVALID_MSG") : null;
                if (!TextUtils.isEmpty(serverHint)) {
                    hint = serverHint;
                }
                APP.showToast(hint);

                finishOpenFailed();
                break;
            }

            case 451: {
                Intent intentRest = new Intent();
                intentRest.setClass(this, Activity_RestMinder.class);
                startActivity(intentRest);
                // Clearing any queued 451 first keeps only one reminder pending after this
                // reschedule.
                mHandler.removeMessages(451);
                // reschedule the next rest reminder
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0) {
                    // mRestMindTime is read as minutes and converted to milliseconds, e.g. 30
                    // gives 30 * 60 * 1000 = 1,800,000 ms. The product is computed in long, so it
                    // does not wrap at int range. A value of 0 or less stops the reminder cycle.
                    mHandler.sendEmptyMessageDelayed(451, restMindTime * 60 * 1000);
                }
                break;
            }

            case 600: {
                BatchDownloadListener.getInstance().setListener(chapterInfo);
                // The fee screen is skipped, and the pending fee dropped, when TTS is idle and the
                // reader is covered or disabled. When TTS is playing, the screen is always opened.
                if (!bookStatistics.isRunning() && (isWindowShowing() || !bookView.isEnabled())) {
                    FeeController.getInstance().clearPending();
                } else {
                    if (bookStatistics.isRunning()) {
                        // Notifications are off only for the pause itself, so it runs without the
                        // usual notify side effects. They are switched back on right after.
                        bookStatistics.setNotifyEnabled(false);
                        bookStatistics.pause();
                        bookStatistics.setNotifyEnabled(true);
                    }
                    if (layoutCore.mIsAutoScrolling) {
                        stopAutoScroll();
                    }
                    Intent intent = new Intent(this, ActivityFee.class);
                    intent.putExtra("isFromReadPage", true);
                    startActivityForResult(intent, 4096);
                    // Disabling bookView makes a later 627 drop its pending fee rather than stack
                    // a second fee screen.
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(this, R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
                break;
            }

            case 607:
                mIsDownloadPending = true;
                break;

            case 627: {
                // Without a re-fee URL or a valid device flag, nothing is shown and any progress
                // dialog stays as it is.
                if (TextUtils.isEmpty(refeeUrl)) {
                    return;
                }
                if (Device.getDeviceFlagFromApp() == -1) {
                    return;
                }
                // The re-fee screen opens only over an uncovered, enabled reader. Otherwise the
                // pending fee is dropped, as in 600.
                if (!isWindowShowing() && bookView.isEnabled()) {
                    Intent intent = new Intent(this, ActivityReFee.class);
                    intent.putExtra("isFromReadPage", true);
                    intent.putExtra("url", refeeUrl);
                    startActivityForResult(intent, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(this, R.anim.slide_in_bottom_500, 0);
                } else {
                    FeeController.getInstance().clearPending();
                }
                APP.hideProgressDialog();
                break;
            }

            case 2000: {
                Object obj = msg.obj;
                if (obj == null) {
                    return;
                }
                showSelection((TwoPointF) obj, false, false);
                break;
            }

            case 2001:
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    // Line-mode highlights use the saved color, or -36352 when none is stored.
                    // Selection is exited for every mode.
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    book.addHighlight((String) null, color);
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                exitSelection();
                break;

            case 2003:
                mControl.dissmiss(900000003);
                break;

            case 2006:
                if (layoutCore == null) {
                    return;
                }
                // Highlights are cleared in the core before being reloaded from the book, so
                // entries are not duplicated. The view is refreshed only when the book is open and
                // mControl exists.
                layoutCore.clearHighlightItems();
                book.reloadHighlights();
                if (mControl != null && layoutCore.isBookOpened()) {
                    updateHighlightView();
                }
                break;

            case 7007: {
                ViewHighLight view = mViewHighLight;
                if (view != null && (msg.obj instanceof TwoPointF)) {
                    view.updateTouchPoint((TwoPointF) msg.obj, msg.arg1);
                }
                break;
            }

            case 7008: {
                View view = mViewHighLight;
                if (view != null) {
                    view.invalidate();
                }
                break;
            }

            case 8000:
                onTaskStart();
                break;

            case 8001:
                onTaskFinish();
                break;

            case 10101:
                handleDownloadResult((String) msg.obj, false, true);
                break;

            case 10102:
                handleDownloadResult((String) msg.obj, true, false);
                break;

            case 90001:
                onLayoutStart();
                break;
            case 90002:
                onLayoutEnd();
                break;
            case 90003:
                onSelectionChanged(false);
                break;
            case 90004:
                onSelectionCancelled();
                break;
            case 90005:
                onSelectionChanged(true);
                break;
            case 90006:
                onSelectionStart();
                break;
            case 90007:
                onPageEdge(false);
                break;
            case 90008:
                onPageEdge(true);
                break;
            case 90009:
                onTouchDown(msg.arg1, msg.arg2);
                break;
            case 90010:
                onTouchUp(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013:
                onChapterPatch(msg.arg1);
                break;
            case 90014:
                onPatchFinished();
                break;
            case 90016:
                updateBook(msg.arg1);
                break;
            case 90017:
                onRenderStart();
                break;
            case 90018:
                onRenderEnd();
                break;
            // turn one chapter backwards or forwards
            case 90019:
                turnChapter(-1);
                break;
            case 90020:
                turnChapter(1);
                break;
            case 90022:
                stopAutoScroll();
                break;
            case 90023:
                onPositionChanged(msg.arg1);
                break;
            case 90024:
                showImageAt(msg.arg1, drawRect);
                break;
            case 90025:
                showLink((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90026:
                openUrl((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                showNote((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90029:
                showFootnote((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90030:
                showTextPopup((JNIMessageStrs) msg.obj, msg.arg1, drawRect, false);
                break;
            case 90031:
                showTextPopup((JNIMessageStrs) msg.obj, msg.arg1, drawRect, true);
                break;
            case 90032:
                showImagePopup((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90034:
                onChapterLoaded(msg.arg1);
                break;
            case 90035:
                onBookOpened();
                break;
            case 90036: {
                // JNIMessageInts is assigned to a Point. Its x and y, together with arg1 and arg2,
                // are the four values of the content rect.
                Point point = (JNIMessageInts) msg.obj;
                setContentRect(msg.arg1, msg.arg2, point.x, point.y);
                break;
            }
            case 90037:
                // Open popups are dismissed before the page-turn handling. arg1 == 1 is passed as
                // true.
                dismissPopups();
                onPageTurned(msg.arg1 == 1);
                break;
            case 90038:
                onPageCountChanged();
                break;
            case 90039:
                onPageIndexChanged(msg.arg1);
                break;
            case 90041:
                bookStatistics.exit(BID.ExitMode.notRecord, false);
                break;
            case 90042:
                bookStatistics.exit(BID.ExitMode.back, true);
                break;
            case 90043:
                bookStatistics.resume();
                break;
            case 90044:
                bookStatistics.stop();
                break;
            case 90045:
                bookStatistics.setNotifyEnabled(false);
                bookStatistics.pause();
                bookStatistics.setNotifyEnabled(true);
                break;
            case 90046:
                bookStatistics.playNext();
                break;
            case 90047:
                bookStatistics.start(true);
                break;
            case 90048:
                showInteraction((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90049: {
                ReadPopup popup = readPopup;
                if (popup != null && popup.isShowing()) {
                    readPopup.dismiss();
                }
                // When window 900000004 is showing, this event only closes it and the read menu is
                // not opened.
                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000004);
                    break;
                }
                bookStatistics.setNotifyEnabled(false);
                showReadMenu(0);
                bookStatistics.setNotifyEnabled(true);
                break;
            }
            case 90050:
                showFullMenu(msg.arg1, msg.arg2);
                break;
            case 90052: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    // arg2 and arg1 are passed to show in reverse of their message order, here and
                    // in the next two cases.
                    manager.show(drawRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            }
            case 90053: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(drawRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90054: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.show(drawRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90055:
                showGalleryText((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                onImageClick(msg.arg1);
                break;
            case 90057:
                onGalleryEnd();
                break;
            case 90058:
                onGalleryPage(msg.arg1);
                break;
            case 90059: {
                dismissPopups();
                GalleryManager manager = galleryManager;
                if (manager != null && manager.isShowing()) {
                    galleryManager.dismiss();
                }
                // The image viewer is used only on API 14 and above. Below that the event is
                // ignored.
                if (Build.VERSION.SDK_INT >= 14) {
                    ImageViewer viewer = imageViewer;
                    if (viewer != null) {
                        viewer.open(msg.arg1, msg.arg2);
                    }
                }
                break;
            }
            case 90060:
                if (Build.VERSION.SDK_INT >= 14) {
                    ImageViewer viewer = imageViewer;
                    if (viewer != null) {
                        viewer.update(msg.arg1);
                    }
                }
                break;
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    // A repeated key overwrites the earlier value.
                    extraInfoMap.put(strs.str1, strs.str2);
                }
                break;
            }
            case 90069:
                if (bookStatistics != null) {
                    bookStatistics.exit(BID.ExitMode.notRecord, true);
                    // After stopping TTS, the jump happens only if the target chapter differs from
                    // the current one.
                    int chapIndexCur = layoutCore.getChapIndexCur();
                    int targetChap = msg.arg1;
                    if (chapIndexCur != targetChap) {
                        layoutCore.onGotoChap(targetChap);
                    }
                }
                break;
            case 90070:
                stopAutoScroll();
                // Auto scroll stops in every case. The page advances only when the core's current
                // chapter differs from arg1.
                if (layoutCore.getChapIndexCur() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;

            case 11000001: {
                int adType = msg.arg1;
                // Only chapter and book ad types are handled. Other types return without effect.
                if (adType != AdConstants.TYPE_CHAPTER && adType != AdConstants.TYPE_BOOK) {
                    return;
                }
                Bundle data = msg.getData();
                if (data != null) {
                    unlockByAd(msg.arg1, data.getString(AdConstants.KEY_CHAPTER));
                }
                break;
            }
            case 11000002: {
                int adType = msg.arg1;
                if (adType != AdConstants.TYPE_CHAPTER && adType != AdConstants.TYPE_BOOK) {
                    return;
                }
                Bundle data = msg.getData();
                if (data != null) {
                    // The bundle value must be a decimal integer, and it is one above the index
                    // requestChapter takes. For example, "5" requests chapter 4.
                    requestChapter(Integer.valueOf(data.getString(AdConstants.KEY_CHAPTER)).intValue() - 1, 1);
                    APP.showToast(R.string.ad_voucher_get_success);
                }
                break;
            }
            case 11000003:
                APP.showToast(R.string.ad_voucher_unlock_fail);
                break;

            default:
                break;
        }
    }
}
