/*
 * Runs the comic reader: a shared PositionCache (readSession) holds the book and reading position,
 * and pages appear in a paging CartoonViewPager or a scrolling CartoonListView, as the book's read
 * mode selects. loadPageAt requests a chapter, results arrive in onHandleMessage, and
 * handleChapterResult caches each chapter in chapterCache, splices its pages before or after those
 * shown and calls refreshAfterLoad to keep or move the view. Page and scroll listeners write the
 * visible page back into readSession and request the neighbouring chapter at boundary placeholder
 * pages. Menus and setting windows shown through mControl drive jumps, bookmarks and mode or
 * orientation changes.
 */
package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonMenuGuideView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowCartoonPageStyle;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.ui.window.WindowCartoonSettingView;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.read.R;

import app.cartoon.BookDownloadHelper;
import app.cartoon.PageLayout;
import app.cartoon.PositionCache;

import app.cartoon2.CartoonHeadEvent;
import app.cartoon2.CartoonHeadManager;
import app.cartoon2.ChapterUpdate;

import com.torbedor.iReader.app.ui.ActivityBase;
import cartoon.download.CartoonPageAdapter;
import cartoon.download.CartoonPagerAdaper;
import cartoon.download.PageSource;

import cartoonscroll.OverScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import fee.FeeWindowManager;

import layout.LineInfo;

import app.stats.ScreenTypeUtil;
import app.stats.LanguageUtil;

import dialog.AlertGroupDialog;
import dialog.CancelListener;

import ad.schedule.AdScheduleItem;
import ad.schedule.AdScheduleManager;

import app.analytics.UMengEvents;

import app.reader.ui.ToastHelper;

import app.payment.AutoOrderManager;

import reader.endpanel.ReadMoreMenu;

import widget.DrawableSpan;

import com.torbedor.iReader.ui.window.WindowMenuListener;

import util.StringUtil;

import app.cloudsync.CloudSyncManager;
import app.cloudsync.CloudUtil;

import app.download.DownloadManager;

import app.book.BookMark;

import cloud.ChapterInfo;
import app.cloud.model.CloudNoteCallback;

/**
 * Most state sits in public fields shared with the inner listener classes. readSession stays null
 * until initReader runs, so several methods return early when it is null.
 */
public class ActivityCartoon extends ActivityBase {
    public static final int FLAG_PORTRAIT = 1;
    public static final int FLAG_LANDSCAPE = 2;
    /**
     * Action codes that match the cases of refreshAfterLoad: 1 jumps to a given chapter and page,
     * 2 keeps the current page after pages were inserted in front of it, and 3 only refreshes
     * after pages were appended. handleChapterResult also passes 0, which refreshAfterLoad
     * ignores.
     */
    public static final int REFRESH_JUMP = 1;
    public static final int REFRESH_PREPEND = 2;
    public static final int REFRESH_APPEND = 3;
    /**
     * Found in onCreate. showCloudBookmarkDialog counts the children of its parent to tell whether
     * anything is layered over the reader.
     */
    public RelativeLayout rootLayout;
    /**
     * Rebuilt on every toggleMenu. updateRemindPanel and setChapterTitle write to it, and
     * updateRemindPanel does so only while window id 900000000 is showing.
     */
    public WindowCartoonRead readMenuWindow;
    /**
     * Footer that shows the clock, battery, chapter/page text and network or offline text. The
     * receiver and refreshChapterInfo keep it current.
     */
    public CartoonInfoView bottomInfoView;
    public CartoonViewPager pageViewPager;
    public CartoonListView listContentView;
    /**
     * Holds the book, the current chapter and page, and the page loading. It is created in
     * initReader, replaced by loadChapter when another book id arrives, and passed to both
     * adapters when they are built.
     */
    public PositionCache readSession;
    /**
     * Maps a chapter id to its loaded PageLayout. handleChapterResult fills it and resetAdapters
     * clears it. Many menu handlers ignore input while it is empty, because nothing can be
     * positioned yet.
     */
    public Map<Integer, PageLayout> chapterCache;
    public ConfigChanger configChanger;
    /**
     * Full-screen page used while the first chapter loads. handleChapterResult hides it once pages
     * exist, and refreshChapterPage or message 910028 show it again with an error or loading
     * state.
     */
    public CartoonPageView loadingErrorView;
    /**
     * Kept after the chapter window opens so that onResume can mark the current chapter and
     * refresh it. onDestroy drops it.
     */
    public CartoonWindowChapList chapterList;
    /**
     * Only one cloud-progress dialog exists at a time. showCloudBookmarkDialog returns early while
     * this one is showing.
     */
    public AlertGroupDialog cloudDialog;
    public WindowCartoonSettingView settingWindow;
    /**
     * Overlay view shown while night mode is on. initViews sets its first state and onSwitchNight
     * toggles it.
     */
    public View nightView;
    /**
     * Set by applySystemBar in full-screen mode. toggleMenu and the menu's close listener use it
     * to turn the bar tint on and off around the menu.
     */
    public SystemBarTintManager systemBarManager;
    /**
     * Registered in onResume and unregistered in onPause, so one instance is live only while the
     * screen is in front.
     */
    public BroadcastReceiver timeReceiver;
    /**
     * Reused while it is showing, so repeated 910025 messages do not stack dialogs.
     */
    public AlertGroupDialog netTipDialog;
    /**
     * Network text taken from BookDownloadHelper in onResume and refreshPageCache.
     * refreshChapterInfo shows it when the chapter has no local file.
     */
    public String networkStatusText;
    /**
     * While it is visible, onKeyDown consumes every key, and the back key removes it from its
     * parent.
     */
    public CartoonMenuGuideView guideView;
    /**
     * Read-mode value copied from the first loaded chapter's readMode. CartoonHelper derives from
     * it the allowed orientations and the page-turn mode, pager or list.
     */
    public int pageMode;
    /**
     * Created lazily by switchContentMode for pager modes 1 and 4. Its pageList is the PageSource
     * that currentSource returns when CartoonHelper.isScrollPageTurn(pageMode) is true.
     */
    public CartoonPagerAdaper pagerAdapter;
    /**
     * Created lazily by switchContentMode for list modes 2 and 8. Its pageList backs the
     * CartoonListView.
     */
    public CartoonPageAdapter listAdapter;
    public boolean loadingFlag;
    /**
     * Book id from the intent. initReader requires it to parse as an int, and analytics send the
     * string "null" when it is empty.
     */
    public String cartoonId;
    /**
     * Starting chapter from the intent. loadChapter raises values below 1 to 1.
     */
    public int paintId;
    public int pageId;
    public String prePageInfo;
    /**
     * Set by message 11200000. The next onResume clears it and cancels all CartoonHeadManager
     * work.
     */
    public boolean cancelHeadOnResume;
    /**
     * Set by the Pre and Next buttons and cleared when the read menu closes. While it is set, a
     * chapter that arrives for a jump request moves the view to its page 1 instead of keeping the
     * current page.
     */
    public boolean chapterJumping;
    /**
     * Set once the first-chapter tip page is inserted. loadChapter clears it, and while it is set
     * an over-scroll at the start only shows a toast.
     */
    public boolean firstChapterReached;
    /**
     * Set once the end tip page is inserted. While it is set, over-scrolling past the end calls
     * goToNextChapterOrExit.
     */
    public boolean chapterEndReached;
    public boolean unusedFlag;
    /**
     * True while the screen-off timeout still has to be written. setScreenTimeout clears it after
     * a write, and onPause and onResume touch the timeout only while it is false.
     */
    public boolean screenTimeoutChanged;
    /**
     * Set when the end of the available chapters was reported, and passed to
     * ExperienceOpenBookManager.closeBook in onPause.
     */
    public boolean lastChapterNotified;
    /**
     * Makes the cloud-progress check in message 910008 run at most once per activity instance.
     */
    public boolean cloudBookmarkChecked;
    /**
     * Set on any configuration change. onDestroy then re-applies the locale to the current
     * activity.
     */
    public boolean configChanged;
    public boolean unusedState;

    public LineInfo currentAdapter = new LineInfo();
    /**
     * Lets the page-load error toast of message 910016 appear only once per activity.
     */
    public boolean showLoadErrorToast;
    /**
     * System screen-off timeout in ms, read in restoreScreenTimeout and written back by
     * applyScreenTimeout.
     */
    public int screenOffTimeout;
    /**
     * Value that setScreenTimeout writes to the system setting, and that onActivityResult writes
     * once the write permission is granted.
     */
    public int savedScreenOffTimeout;

    /**
     * Tells the adapters whether page work may proceed. Scroll states and onResume send true, and
     * flinging or settling and onPause send false.
     */
    public CartoonObservable menuObservable;

    /**
     * Attached to both content views in switchContentMode. It reacts only after showChapterEnd or
     * showFirstChapterTip have set their flags.
     */
    public OverScrollListener overScrollListener = new OverScrollListener() {
        @Override
        public void onOverScrollEnd() {
            if (chapterEndReached) {
                goToNextChapterOrExit();
            }
        }

        @Override
        public void onOverScrollStart() {
            if (firstChapterReached) {
                APP.showToast(R.string.tip_already_first_chapter);
            }
        }
    };

    /**
     * Given to both adapters and to loadingErrorView so that a failed page or chapter can be
     * retried from the page itself.
     */
    public CartoonPageView.ReloadListener pageViewListener = new CartoonPageView.ReloadListener() {
        @Override
        public void onReload(PageLayout.PageEntry entry) {
            // When getNetType returns -1, a no-network toast is shown, but the reload is still
            // attempted.
            if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                APP.showToast(R.string.booklist_nonet_toast);
            }
            readSession.pageSaver.reset();
            // Re-queues this single page with readSession after resetting its page saver.
            readSession.cachePage(entry, 11);
        }

        @Override
        public void onReloadChapter(int chapterId) {
            if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                APP.showToast(R.string.booklist_nonet_toast);
            }
            // Reloads the whole chapter through the same path used for the first load.
            loadPageAt(chapterId, 11);
        }
    };

    /**
     * showLoadErrorToast starts true so the first page-load error shows a toast.
     */
    public ActivityCartoon() {
        menuObservable = new CartoonObservable();
        screenTimeoutChanged = false;
        unusedState = false;
        showLoadErrorToast = true;
    }

    /**
     * Hides the navigation bar unless one of the reader windows (ids 900000001, 900000000 or
     * 800000000) is showing.
     */
    public void hideNavigationBarIfIdle() {
        if (mControl.isShowing(900000001) || mControl.isShowing(900000000) || mControl.isShowing(800000000)) {
            return;
        }
        SystemBarUtil.closeNavigationBar(this);
    }

    public boolean isBookmarked() {
        return hasBookmarkAtPosition();
    }

    public boolean hasBookmarkAtPosition() {
        // With no book item there is nothing to query, which is treated as not bookmarked.
        ArrayList<BookMark> marks = readSession.getBookItem() == null ? null
                : DBAdapter.getInstance().queryBookMarksA(readSession.getBookItem().mID);
        if (marks == null) {
            return false;
        }
        for (BookMark m : marks) {
            // A mark matches only when its stored position string equals the current read position
            // string exactly.
            if (readSession.getReadPosition().equals(m.position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the reading session and starts loading. In this class it is reached from
     * timeReceiver when readSession is still null.
     */
    public void initReader() {
        try {
            // Only checks that cartoonId is numeric. The parsed value is discarded, and a
            // non-numeric or null id ends the screen.
            Integer.parseInt(cartoonId);
        } catch (Exception e) {
            APP.showToast(R.string.diagnose_abnormal);
            finish();
            return;
        }
        // The session starts at the chapter and page from the intent, and loadChapter then
        // normalises and requests them.
        readSession = new PositionCache(cartoonId, paintId, pageId);
        readSession.pageSaver.init();
        loadChapter(cartoonId, paintId, pageId);
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_cartoon_reading_page", "book_id", String.valueOf(readSession.getBookItem().mBookID)));
    }

    @Override
    public void onDownloadEvent(ChapterUpdate evt) {
    }

    /**
     * Handles a single-page result from messages 910015 and 910016. Events for another book id or
     * with no book id are dropped.
     */
    private void handleChapterUpdate(ChapterUpdate evt) {
        if (evt == null || evt.bookId == null) {
            return;
        }
        if (readSession == null) {
            return;
        }
        String currentId = readSession.getBookId();
        if (!evt.bookId.equals(currentId)) {
            return;
        }
        // Only a page view currently on screen receives the bitmap, and pages off screen are left
        // to their adapter.
        setPageBitmap(evt.bitmap, evt.chapterId, evt.pageIndex);
        PageLayout pl = chapterCache.get(evt.chapterId);
        // pl is null when that chapter is not in chapterCache, and it is passed to prefetchPages
        // as is.
        readSession.prefetchPages(pl, evt.bookId, evt.chapterId, evt.pageIndex);
    }

    /**
     * Returns true when it took over closing by showing a dialog. finish then returns, and the
     * dialog callback calls exitReader.
     */
    private boolean showAddShelfDialog() {
        boolean enable = CartoonHelper.getSensorChecked();
        if (enable && CartoonHelper.getNetAlertChecked()) {
            String title = APP.getString(R.string.tanks_tip);
            String message = APP.getString(R.string.wether_add_shelf);
            APP.showDialogWithTitle(title, message, new ListenerDialogEvent() {
                @Override
                public void onEvent(int what, Object msgContent, Object tag, int which) {
                    // Event 2 leaves the reader open. Any other event closes it.
                    if (what == 2) {
                        return;
                    }
                    // msgContent carries the dialog's check state. An unchecked box deletes the
                    // book from the session before leaving.
                    Boolean checked = (Boolean) msgContent;
                    if (readSession != null && !checked) {
                        readSession.deleteBook();
                    }
                    exitReader();
                }
            }, null);
            return true;
        }
        return false;
    }

    /**
     * Saves progress, uploads book data, logs the close and really finishes the activity.
     */
    private void exitReader() {
        try {
            if (readSession != null) {
                // The device label sent with the upload is brand and model concatenated. Any
                // Throwable from the upload is swallowed so that closing continues.
                CloudSyncManager.getInstance().uploadBookData(readSession.getBookItemId(), DeviceInfor.brand + DeviceInfor.model);
            }
        } catch (Throwable th) {
        }

        CartoonHelper.setNetAlertChecked(false);

        if (readSession != null) {
            // Stores the page total of the current chapter. Any exception, for example when no
            // adapter exists yet and currentSource returns null, records 0 instead.
            try {
                PageSource src = currentSource();
                int flatPos = src.findPosition(readSession.getReadChapterIndex(), readSession.getReadPageIndex());
                PageLayout.PageEntry entry = src.get(flatPos);
                int total = entry.chapter.getPageTotal();
                readSession.setPageCount(total);
            } catch (Exception e) {
                readSession.setPageCount(0);
            }
            readSession.saveProgress();
            readSession.releaseResources();
        }

        // Result code 4 is returned to whichever activity started this one for a result.
        setResult(4);
        // Detaches the adapters from menuObservable so no page work is triggered after closing.
        menuObservable.deleteObservers();

        String safeId = TextUtils.isEmpty(cartoonId) ? "null" : cartoonId;
        BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_close", "book_id", safeId));

        // Calls super.finish or finishNoAnim directly so the overridden finish, and with it the
        // shelf dialog, is not entered again. A requestCode extra of 4 closes without an
        // animation.
        if (getIntent().getIntExtra("requestCode", 0) == 4) {
            super.finishNoAnim();
        } else {
            super.finish();
        }
    }

    /**
     * Picks the page list of the adapter that matches pageMode. It returns null while that adapter
     * has not been created.
     */
    private PageSource currentSource() {
        if (CartoonHelper.isScrollPageTurn(pageMode)) {
            return pagerAdapter == null ? null : pagerAdapter.pageList;
        } else {
            return listAdapter == null ? null : listAdapter.pageList;
        }
    }

    /**
     * Finds the bitmap of the page at the saved read position among the visible page views, or
     * returns null if none matches.
     */
    private Bitmap captureCurrentPage() {
        ViewGroup container = currentContentGroup();
        if (container == null) {
            return null;
        }
        Bitmap result = null;
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            // Every child of the content view is cast to CartoonPageView, so the pager and list
            // are expected to hold only page views.
            CartoonPageView cv = (CartoonPageView) child;
            PageLayout.PageEntry entry = (PageLayout.PageEntry) cv.getTag(R.id.tag_key);
            if (entry == null) {
                continue;
            }

            if (entry.pageIndex == readSession.getReadPageIndex()
                    && entry.chapter.chapterId == readSession.getReadChapterIndex()) {
                result = cv.getPageBitmap();
                break;
            }
        }
        return result;
    }

    /**
     * Returns the pager or list view according to pageMode, which is null until switchContentMode
     * has looked it up.
     */
    private ViewGroup currentContentGroup() {
        if (CartoonHelper.isScrollPageTurn(pageMode)) {
            return pageViewPager;
        } else {
            return listContentView;
        }
    }

    /**
     * The toast appears on every call, but the tip page is inserted only once until loadChapter
     * resets firstChapterReached.
     */
    private void showFirstChapterTip() {
        APP.showToast(R.string.tip_already_first_chapter);
        if (firstChapterReached) {
            return;
        }
        PageSource currentPage = currentSource();
        if (currentPage != null) {
            currentPage.addFirstTip();
            if (CartoonHelper.isScrollPageTurn(pageMode)) {
                int idx = pageViewPager.getCurrentItem();
                // Moves one item back, clamped at 0. For example, item 3 becomes 2, and item 0
                // stays 0.
                idx = idx - 1;
                if (idx < 0) {
                    idx = 0;
                }
                pagerAdapter.notifyDataSetChanged();
                pageViewPager.setCurrentItem(idx);
            } else {
                int pos = listContentView.getFirstVisiblePosition();
                pos = pos - 1;
                if (pos < 0) {
                    pos = 0;
                }
                listAdapter.notifyDataSetChanged();
                listContentView.setSelection(pos);
            }
        }
        firstChapterReached = true;
    }

    /**
     * cartoonEnd chooses between the finished-comic toast and the latest-chapter toast. The end
     * tip page is added only once per loadChapter.
     */
    private void showChapterEnd(boolean cartoonEnd) {
        lastChapterNotified = true;
        if (cartoonEnd) {
            APP.showToast(R.string.cartoon_read_over);
        } else {
            APP.showToast(R.string.cartoon_read_lastest_chapter);
        }

        if (chapterEndReached) {
            return;
        }

        PageSource currentPage = currentSource();
        if (currentPage != null) {
            currentPage.addLastTip();
            if (CartoonHelper.isScrollPageTurn(pageMode)) {
                int idx = pageViewPager.getCurrentItem();
                int total = currentPage.getPageCount();
                // Clamps the pager item to the last valid index. For example, with 20 entries an
                // item of 20 becomes 19.
                if (idx >= total) {
                    idx = total - 1;
                }
                pagerAdapter.notifyDataSetChanged();
                pageViewPager.setCurrentItem(idx);
            } else {
                int pos = listContentView.getFirstVisiblePosition();
                int total = currentPage.getPageCount();
                if (pos >= total) {
                    pos = total - 1;
                }
                listAdapter.notifyDataSetChanged();
            }
        }
        chapterEndReached = true;
    }

    /**
     * Applies the full-screen choice from the read config, and is skipped while a menu is open so
     * the menu keeps its bars.
     */
    private void applySystemBar() {
        if (mControl.hasShowMenu()) {
            return;
        }
        boolean showStatus = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
        if (!showStatus) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The tint manager kept here is what toggleMenu enables while the menu is open over a
            // full-screen page.
            systemBarManager = SystemBarUtil.getSystemBar(this);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(this);
        }
    }

    /**
     * A fresh receiver is built on each call and stored, so unregisterTimeReceiver can remove
     * exactly this one.
     */
    private void registerTimeReceiver() {
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null readSession means the reader has not started yet, so the first broadcast
                // starts it. If starting fails, the broadcast is ignored.
                if (readSession == null) {
                    initReader();
                    if (readSession == null) {
                        return;
                    }
                }

                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    BookItem book = readSession.getBookItem();
                    if (book != null) {
                        // Each time tick adds reading time through TaskMgr. Time ticks are
                        // broadcast once a minute by the system.
                        TaskMgr.getInstance().recordRead(book.mName, book.mFile, book.mBookID, 1);
                    }
                    bottomInfoView.updateTime();
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // Level and scale fall back to 0 and 100 when the extras are missing. For
                    // example, level 45 and scale 100 give 45 %.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    bottomInfoView.setBatteryLevel(level, scale);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers its last value at
        // once. That first delivery also reaches the initReader path above.
        registerReceiver(timeReceiver, filter);
    }

    /**
     * Exceptions, such as unregistering a receiver that is not registered, are printed and
     * otherwise ignored.
     */
    private void unregisterTimeReceiver() {
        try {
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Puts the system's own screen-off timeout back when leaving the reader.
    private void applyScreenTimeout() {
        // mCustomLightUpTime is scaled as minutes. Zero means the reader never changed the
        // timeout, so nothing is written back.
        if (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000 != 0) {
            int savedTimeout = screenOffTimeout;
            // The written value is at least 15000 ms. For example, a stored 10000 becomes 15000.
            if (savedTimeout <= 15000) {
                savedTimeout = 15000;
            }
            screenOffTimeout = savedTimeout;
            savedScreenOffTimeout = savedTimeout;
            // Marks the write as pending. setScreenTimeout clears it when the write succeeds.
            screenTimeoutChanged = true;
            setScreenTimeout(true);
        }
    }

    /**
     * Drops any pending rest-reminder message 451.
     */
    private void cancelRestReminder() {
        mHandler.removeMessages(451);
    }

    /**
     * Runs on resume. It schedules the rest reminder, records the current system screen-off
     * timeout and then applies the reader's own timeout.
     */
    private void restoreScreenTimeout() {
        mHandler.removeMessages(451);
        long interval = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        // mRestMindTime is in minutes. For example, 30 schedules message 451 after 1,800,000 ms,
        // and 0 schedules nothing.
        if (interval > 0L) {
            mHandler.sendEmptyMessageDelayed(451, interval * 60000L);
        }
        try {
            // The system value is saved so applyScreenTimeout can restore it on pause.
            screenOffTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // For example, a light-up time of 5 minutes gives 300000 ms, and 0 leaves the system
        // timeout alone.
        int savedTimeout = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000;
        if (savedTimeout != 0) {
            if (savedTimeout <= 15000) {
                savedTimeout = 15000;
            }
            savedScreenOffTimeout = savedTimeout;
            screenTimeoutChanged = true;
            setScreenTimeout(false);
        }
    }

    /**
     * Shows the offline text when the current chapter exists as a local file. Otherwise it shows
     * the last known network text.
     */
    private void refreshChapterInfo() {
        if (readSession == null) {
            return;
        }
        String bookId = String.valueOf(readSession.getBookId());
        String chapterId = String.valueOf(readSession.getReadChapterIndex());
        String cachePath = PATH.getEpubPath(bookId, chapterId);
        // The local file path is built from the book id and the chapter index, as in loadPageAt.
        if (FILE.isExist(cachePath)) {
            String offlineText = APP.getString(R.string.chapter_read_offline);
            bottomInfoView.setNetworkText(offlineText);
            return;
        }

        // A null or empty network text is shown as an empty string.
        if (StringUtil.isEmpty(networkStatusText)) {
            networkStatusText = "";
        }
        if (bottomInfoView != null) {
            bottomInfoView.setNetworkText(networkStatusText);
        }
    }

    /**
     * Follows the CartoonHelper bottom-info setting, which the settings window can change.
     */
    private void updateInfoVisibility() {
        if (bottomInfoView == null) {
            return;
        }
        if (CartoonHelper.isBottomInfoEnable()) {
            bottomInfoView.setVisibility(View.VISIBLE);
        } else {
            bottomInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * In pager modes it turns one page back. In list modes it scrolls up by half the display
     * height, for example 960 px on a 1920 px tall screen, with a 200 duration argument.
     */
    private void scrollToPreviousPage() {
        if (CartoonHelper.isScrollPageTurn(pageMode)) {
            if (pageViewPager != null) {
                pageViewPager.showPreviousPage();
            }
        } else {
            if (listContentView != null) {
                Context appContext = getApplicationContext();
                listContentView.scrollByDistance(-DeviceInfor.DisplayHeight(appContext) / 2, 200);
            }
        }
    }

    /**
     * Mirrors scrollToPreviousPage, scrolling down by half the display height in list modes.
     */
    private void scrollToNextPage() {
        if (CartoonHelper.isScrollPageTurn(pageMode)) {
            if (pageViewPager != null) {
                pageViewPager.showNextPage();
            }
        } else {
            if (listContentView != null) {
                Context appContext = getApplicationContext();
                int height = DeviceInfor.DisplayHeight(appContext) / 2;
                listContentView.scrollByDistance(height, 200);
            }
        }
    }

    /**
     * Closes the read menu if it can be closed. Otherwise it builds a new WindowCartoonRead, wires
     * all its listeners and shows it.
     */
    private void toggleMenu() {
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        }

        if (!mControl.canOpenMenu()) {
            return;
        }

        // The navigation bar is opened before the menu, and it is closed again when the menu
        // closes unless a settings window is showing.
        SystemBarUtil.openNavigationBar(this);
        readMenuWindow = new WindowCartoonRead(this);
        // In full-screen reading, the status bar and its tint are shown while the menu is open,
        // and the menu is padded by the menu head height.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            showSystemStatusBar();
            SystemBarUtil.setSystemBarEnabled(systemBarManager, true);
            readMenuWindow.setBarPadding(IMenu.MENU_HEAD_HEI);
        }
        WindowCartoonRead readWin = readMenuWindow;
        Context appCtx = getApplicationContext();
        boolean supportImmersive = DeviceInfor.isCanImmersive(appCtx);
        boolean enableImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        // Immersive layout applies only when the device supports it and the user enabled it.
        readWin.isImmersive = supportImmersive && enableImmersive;

        boolean nightChecked = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        readMenuWindow.setNightCheck(nightChecked);
        readMenuWindow.setCol(4);

        Context appContext = getApplicationContext();
        readMenuWindow.setMenus(IMenu.initCartoonReadMenu(appContext));

        try {
            // Chapter ids here start at 1, since loadChapter clamps them, while getChapterTitle is
            // given id − 1. For example, chapter 3 reads title index 2. Failures only print a
            // stack trace.
            int prevIdx = readSession.getReadChapterIndex() - 1;
            String prevTitle = readSession.getChapterTitle(prevIdx);
            setChapterTitle(prevTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Undoes the temporary bar changes when the menu closes, and ends any chapter jump that is
        // still pending.
        readMenuWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int what) {
                boolean showStatus = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
                if (!showStatus) {
                    SystemBarUtil.setSystemBarEnabled(systemBarManager, false);
                    hideSystemStatusBar();
                }
                // The navigation bar stays open when the menu closed because a settings window (id
                // 900000001) replaced it.
                if (!mControl.isShowing(900000001)) {
                    SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                }
                chapterJumping = false;
                String id = ActivityCartoon.this.cartoonId;
                // Analytics send the string "null" instead of an empty book id. The same pattern
                // recurs in the handlers below.
                String safeId = TextUtils.isEmpty(id) ? "null" : ActivityCartoon.this.cartoonId;
                BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_close_menu", "book_id", safeId));
            }

            @Override
            public void onOpened(int what) {
                String id = ActivityCartoon.this.cartoonId;
                String safeId = TextUtils.isEmpty(id) ? "null" : ActivityCartoon.this.cartoonId;
                BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_open_menu", "book_id", safeId));
            }
        });

        readMenuWindow.setListenerBright(new ListenerBright() {
            @Override
            public void onChangeBright(float rate) {
            }

            @Override
            public void onSwitchSys(boolean checked) {
            }

            // Applies night mode through configChanger, refreshes the theme, and adds or removes
            // the night overlay on the decor view as well as nightView. It does nothing if
            // nightView was never found.
            @Override
            public void onSwitchNight(boolean checked) {
                if (nightView == null) {
                    return;
                }
                String id = ActivityCartoon.this.cartoonId;
                String safeId = TextUtils.isEmpty(id) ? "null" : ActivityCartoon.this.cartoonId;

                NightThemeManager.needRecreate = false;
                ConfigChanger changer = ActivityCartoon.this.configChanger;
                changer.applyNightMode(checked, false, true);
                NightThemeManager.refreshTheme(ActivityCartoon.this);
                if (checked) {
                    View rootView = ActivityCartoon.this.getWindow().getDecorView();
                    NightThemeManager.addNightView(rootView);
                    nightView.setVisibility(View.VISIBLE);
                    HashMap<String, String> params = new HashMap<String, String>();
                    String tg = "1";
                    params.put("tg", tg);
                    BEvent.event("nightMode_open", params);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_night", "book_id", safeId));
                } else {
                    View rootView = ActivityCartoon.this.getWindow().getDecorView();
                    NightThemeManager.removeNightView(rootView);
                    nightView.setVisibility(View.GONE);
                    HashMap<String, String> params = new HashMap<String, String>();
                    String tg = "0";
                    params.put("tg", tg);
                    BEvent.event("nightMode_open", params);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_light", "book_id", safeId));
                }
            }
        });
        // Handles the buttons of the menu bar, identified by menuId. Ids not listed are ignored.
        readMenuWindow.setListenerMenuBar(new ListenerMenuBar() {

            @Override
            public void onMenuBar(int popId, int menuId, int animStage, int trigger) {
                String id = ActivityCartoon.this.cartoonId;
                String safeId = TextUtils.isEmpty(id) ? "null" : ActivityCartoon.this.cartoonId;
                // Id 3 adds a bookmark, and addBookmark shows the result toast.
                if (menuId == 3) {
                    BEvent.event("bookmark_add");
                    addBookmark();
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_more_add_bookmark", "book_id", safeId));
                } else if (menuId == 17) {
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_more_share", "book_id", safeId));
                } else if (menuId == 18) {
                    // Id 18 opens an online page for this book id in the app's browser.
                    String url = "https://abs.comics.example/app/u/p/api.php?Act=reward&key=AR100&bookId=" + readSession.getBookId();
                    Online.startOnlineURL(ActivityCartoon.this, url, false);
                } else if (menuId == 20) {
                    // Id 20 removes the bookmark at the current position. The cloud deletion is
                    // queued before the local database row is removed, and only the first matching
                    // mark is removed.
                    if (readSession.hasBookmark()) {
                        String position = readSession.getReadPosition();
                        ArrayList<BookMark> marks = DBAdapter.getInstance().queryBookMarksByPosition(readSession.getBookItem().mID, position);
                        if (marks != null && marks.size() > 0) {
                            BookMark target = marks.get(0);
                            deleteBookmark(cartoonId, target);
                            DBAdapter.getInstance().deleteBookMark(target.id);
                            BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_more_delete_bookmark", "book_id", safeId));
                        }
                    }
                } else if (menuId == 21) {
                    // Id 21 opens the book detail fragment with the author and the cartoonId.
                    Bundle args = new Bundle();
                    String bName = readSession.getBookItem().mAuthor;
                    String cid = ActivityCartoon.this.cartoonId;
                    args.putString(BookDetailFragment.AUTHOR_KEY, bName);
                    args.putString(BookDetailFragment.BOOK_ID_KEY, cid);
                    BookStoreFragmentManager.getInstance().startFragment(1, args);
                } else if (menuId == 33) {
                    // Id 33 closes the popup and finishes 200 ms later. It goes through the
                    // overridden finish, so the add-to-shelf dialog can still appear.
                    mControl.dissmiss(popId);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityCartoon.this.finish();
                        }
                    }, 200L);
                } else if (menuId == 34) {
                    mControl.dissmiss(popId);
                    Context appCtx = getApplicationContext();
                    // Id 34 opens the download screen for this book with toType 0 and a slide-in
                    // transition.
                    Intent intent = new Intent(appCtx, ActivityCartoonDownloadNew.class);
                    String bookId = readSession.getBookId();
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("toType", 0);
                    startActivity(intent);

                    Activity current = APP.getCurrActivity();
                    int enterAnim = R.anim.push_left_in;
                    int exitAnim = R.anim.push_left_out;
                    Util.overridePendingTransition(current, enterAnim, exitAnim);
                    BEvent.event("dwnBar_click");
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_download", "book_id", safeId));
                } else if (menuId == 35) {
                    // Id 35 closes the popup and logs a comment-view event with the book and
                    // chapter ids. The posted runnable does nothing.
                    mControl.dissmiss(popId);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("bid", readSession.getBookId());
                    String chapId = String.valueOf(readSession.getReadChapterIndex());
                    params.put("cid", chapId);
                    BEvent.event("coment_view", params);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 250L);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_comment", "book_id", safeId));
                } else if (menuId == 36) {
                    // Id 36 opens the more menu, positioned from the button offset animStage so it
                    // stays on screen.
                    BEvent.event("funcbar_more");
                    int menuWidth = Util.dipToPixel(APP.getAppContext(), 196);
                    int screenWidth = DeviceInfor.DisplayWidth(ActivityCartoon.this);
                    int marginWidth = Util.dipToPixel(APP.getAppContext(), 4);
                    // Example at density 3: a menu of 196 dp is 588 px, and the inset is 12 px.
                    // With screenWidth 1080 and animStage 600, x is −108, so animStage becomes
                    // 1080 − 588 − 12 = 480.
                    int x = screenWidth - (animStage + menuWidth);
                    if (x < 0) {
                        int inset = Util.dipToPixel(APP.getAppContext(), 4);
                        animStage = screenWidth - menuWidth - inset;
                    }

                    // Deletes the cache file for the current position, then captures the visible
                    // page bitmap for the more menu.
                    String cachePath = BookDownloadHelper.getCachePath(readSession.getReadPosition());
                    FILE.delete(cachePath);
                    Bitmap pageBitmap = captureCurrentPage();

                    // The book id must be numeric here, since it is parsed with Integer.parseInt.
                    ReadMoreMenu moreMenu = new ReadMoreMenu(Integer.parseInt(readSession.getBookId()));
                    moreMenu.showMenu(ActivityCartoon.this, mControl, this, false, animStage, marginWidth, menuWidth, pageBitmap);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_more", "book_id", safeId));
                }
            }
        });
        // Handles the menu grid items. Ids 4 and 1 open their windows after a delay, so the menu's
        // closing does not clash with the new screen.
        readMenuWindow.setIWindowMenu(new WindowMenuListener() {
            @Override
            public void onMenuItemClick(MenuItem item, View view) {
                if (item == null) {
                    return;
                }
                int menuId = item.mId;
                String bookId = ActivityCartoon.this.cartoonId;
                String safeId = TextUtils.isEmpty(bookId) ? "null" : ActivityCartoon.this.cartoonId;
                // Id 4 opens ActivitySettingCartoon 200 ms later with a slide transition.
                if (menuId == 4) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ActivityCartoon.this, ActivitySettingCartoon.class);
                            startActivity(intent);
                            Activity current = APP.getCurrActivity();
                            int enterAnim = R.anim.push_left_in;
                            int exitAnim = R.anim.push_left_out;
                            Util.overridePendingTransition(current, enterAnim, exitAnim);
                        }
                    }, 200L);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_more_setting", "book_id", safeId));
                } else if (menuId == 1) {
                    // Id 1 opens the chapter list 300 ms later at the current chapter. The night
                    // overlay is added while it is open and removed on the handler after it
                    // closes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chapterList = CartoonWindowChapList.show(mControl, readSession.getReadChapterIndex(), readSession.getBookId(), readSession.getBookItem().mName);
                            chapterList.setListenerWindowStatus(new ListenerWindowStatus() {
                                @Override
                                public void onClosed(int what) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            View rootView = ActivityCartoon.this.getWindow().getDecorView();
                                            NightThemeManager.removeNightView(rootView);
                                        }
                                    });
                                }

                                @Override
                                public void onOpened(int what) {
                                }
                            });
                            View rootView = ActivityCartoon.this.getWindow().getDecorView();
                            NightThemeManager.addNightView(rootView);
                        }
                    }, 300L);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_chapter", "book_id", safeId));
                } else if (menuId == 2) {
                    // Id 2 opens the reading settings window, and id 3 opens the page-style
                    // window, both under window id 900000001.
                    showSettingWindow();
                    BEvent.event("lumi_click");
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_setting", "book_id", safeId));
                } else if (menuId == 3) {
                    showPageStyleWindow();
                    BEvent.event("pageTurn_click");
                }
            }

            @Override
            public void onItemLongClick(MenuItem item, View view) {
            }
        });

        // Seek bar and button wiring depend on the current chapter, so they are bound each time
        // the menu is built.
        bindReadWindow(readMenuWindow);

        // Showing is delayed by 100 ms in immersive mode. The open and close checks are repeated
        // inside the post, because the menu state may change in the meantime.
        long delay = 0L;
        boolean canImmersive = DeviceInfor.isCanImmersive(getApplicationContext());
        boolean showImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        if (canImmersive && showImmersive) {
            delay = 100L;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mControl.canCloseMenu()) {
                    mControl.dissmiss(900000000);
                    return;
                }

                if (!mControl.canOpenMenu()) {
                    return;
                }

                mControl.show(900000000, readMenuWindow);
                BEvent.event("funcbar_open");
            }
        }, delay);
    }

    /**
     * Connects the menu's page slider and its Reset, Pre and Next buttons to navigation within the
     * loaded chapters.
     */
    private void bindReadWindow(final WindowCartoonRead readWin) {
        // Captures the read position at the time the menu opens. Reset later returns to this
        // position.
        final String pageTitle = readSession.getReadPosition();
        PageLayout pageContent = chapterCache.get(readSession.getReadChapterIndex());
        // A chapter that is not loaded yet shows a 1-of-1 slider. Otherwise the slider spans the
        // chapter's page total, positioned at the current page.
        if (pageContent == null) {
            readWin.setSeekConfig(1, 1, 1, 1);
        } else {
            int totalPages = pageContent.getPageTotal();
            int curPage = readSession.getReadPageIndex();
            readWin.setSeekConfig(totalPages, 1, curPage, 1);
        }
        // Slider values are scaled by 100. For example, value 1250 with total 2000 displays page
        // 12 of 20.
        readWin.setListenerSeek(new Slider.onPositionChangeDetailListener() {
            @Override
            public void onAdjust(Slider slider, boolean fromInput, int padding, int total, int unused, int value) {
                // Ignores drags before any chapter is loaded, with a negative value, with a
                // non-positive total, or when the current chapter is not in chapterCache.
                if (chapterCache == null || chapterCache.size() < 1) {
                    return;
                }
                if (value < 0 || total <= 0) {
                    return;
                }
                PageLayout pl = chapterCache.get(readSession.getReadChapterIndex());
                if (pl == null) {
                    return;
                }
                readWin.setRemindVisible(View.VISIBLE);
                readWin.setChapName(pl.chapterName);
                int _value = value / 100;
                int _total = total / 100;
                readWin.setPageText(_value, _total);
            }

            @Override
            public void onSeek(Slider slider, boolean fromInput, int padding, int total, int unused, int value) {
                if (chapterCache == null || chapterCache.size() < 1) {
                    return;
                }
                int _value = value / 100;
                int _total = total / 100;
                readWin.setPageText(_value, _total);

                int target = _value;
                int chapterId = readSession.getReadChapterIndex();
                refreshAfterLoad(1, chapterId, target, 0);
                HashMap<String, String> params = new HashMap<String, String>();
                int curPage = readSession.getReadPageIndex();
                params.put("val", String.valueOf(curPage));
                BEvent.event("page_adjust", params);
                // The progress analytics event is sent only for changes made by user input.
                if (fromInput) {
                    String bookId = cartoonId;
                    String safeId = TextUtils.isEmpty(bookId) ? "null" : cartoonId;
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_progress_chapter", "book_id", safeId));
                }
            }
        });

        readWin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bookId = cartoonId;
                String safeId = TextUtils.isEmpty(bookId) ? "null" : cartoonId;
                String tag = (String) view.getTag();
                // Reset parses the captured position into chapter and page, and it is a no-op when
                // the reader is still exactly there.
                if (tag.equalsIgnoreCase("Reset")) {
                    if (chapterCache == null || chapterCache.size() < 1) {
                        return;
                    }
                    int[] pageInfo = BookDownloadHelper.parsePosition(pageTitle);
                    int chapterId = pageInfo[0];
                    int pageId = pageInfo[1];
                    if (readSession.getReadChapterIndex() == chapterId) {
                        int curPage = readSession.getReadPageIndex();
                        if (curPage == pageId) {
                            return;
                        }
                    }
                    refreshAfterLoad(1, chapterId, pageId, 0);
                } else if (tag.equalsIgnoreCase("Pre")) {
                    // Pre marks a jump in progress, so a chapter that has to be loaded first still
                    // moves the view to its page 1 in handleChapterResult.
                    chapterJumping = true;
                    PageSource currentPage = currentSource();
                    if (currentPage != null) {
                        int pos = currentPage.findPosition(readSession.getReadChapterIndex(), readSession.getReadPageIndex());
                        PageLayout.PageEntry entry = currentPage.get(pos);
                        updateRemindPanel(entry);
                    }
                    int targetChapter = readSession.getReadChapterIndex();
                    targetChapter = targetChapter - 1;
                    // A cached previous chapter is jumped to at once. Otherwise it is requested,
                    // and the jump happens when its result arrives.
                    boolean hasCached = chapterCache.containsKey(targetChapter);
                    if (hasCached) {
                        refreshAfterLoad(1, targetChapter, 1, 0);
                    } else {
                        loadPageAt(targetChapter, 11);
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    // After a direct jump this reports the new chapter. After an asynchronous
                    // request it still reports the old one.
                    int chapId = readSession.getReadChapterIndex();
                    params.put("cid", String.valueOf(chapId));
                    String tg = "0";
                    params.put("tg", tg);
                    BEvent.event("chapter_switch", params);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_prev_chapter", "book_id", safeId));
                } else if (tag.equalsIgnoreCase("Next")) {
                    // Next works like Pre with chapter + 1, and logs the switch with tg set to
                    // "1".
                    chapterJumping = true;
                    PageSource currentPage = currentSource();
                    if (currentPage != null) {
                        int pos = currentPage.findPosition(readSession.getReadChapterIndex(), readSession.getReadPageIndex());
                        PageLayout.PageEntry entry = currentPage.get(pos);
                        updateRemindPanel(entry);
                    }
                    int targetChapter = readSession.getReadChapterIndex();
                    targetChapter = targetChapter + 1;
                    boolean hasCached = chapterCache.containsKey(targetChapter);
                    if (hasCached) {
                        refreshAfterLoad(1, targetChapter, 1, 0);
                    } else {
                        loadPageAt(targetChapter, 11);
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    int chapId = readSession.getReadChapterIndex();
                    params.put("cid", String.valueOf(chapId));
                    String tg = "1";
                    params.put("tg", tg);
                    BEvent.event("chapter_switch", params);
                    BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "cartoon_next_chapter", "book_id", safeId));
                }
            }
        });
    }

    /**
     * Builds the footer text as name(page/total). For example, page 5 of 20 shows "Ch5(5/20)" for
     * a chapter named "Ch5". A null entry or chapter clears the text.
     */
    private void showChapterInfo(PageLayout.PageEntry entry) {
        String info = null;
        if (entry == null || entry.chapter == null) {
            bottomInfoView.setChapterText("");
            return;
        }

        String chapName = entry.chapter.chapterName;
        int pageNum = entry.pageIndex;
        int totalPages = entry.chapter.getPageTotal();
        info = chapName + "(" + pageNum + "/" + totalPages + ")";
        bottomInfoView.setChapterText(info);
        int pageNum2 = entry.pageIndex;
        // An analytics event is sent when the first or last page of a chapter is shown.
        if (pageNum2 == 1 || pageNum2 == entry.chapter.getPageTotal()) {
            String id = cartoonId;
            String safeId = TextUtils.isEmpty(id) ? "null" : cartoonId;
            String chapterId = String.valueOf(entry.chapter.chapterId);
            BEvent.umEvent("book_reading_operation", UMengEvents.toParamMap("operation", "next_chapter", "book_id", safeId, "chapter_id", chapterId));
        }
    }

    /**
     * Requests a chapter through readSession, passing the path where a downloaded copy of that
     * chapter would be stored. Results come back as handler messages.
     */
    private void loadPageAt(int targetChapter, int pageIndex) {
        String url = readSession.getBookId();
        String chapterId = String.valueOf(targetChapter);
        String localPath = PATH.getEpubPath(url, chapterId);
        readSession.loadPage(localPath, targetChapter, 1, pageIndex);
    }

    /**
     * Refreshes the network text. When getActiveNetworkType returns 3, it also re-binds the
     * adapter if a visible page has neither a cached file nor a bitmap, so those pages can load
     * again.
     */
    private void refreshPageCache() {
        Context appContext = getApplicationContext();
        int deviceFlag = DeviceInfor.getActiveNetworkType(appContext);
        networkStatusText = BookDownloadHelper.getNetworkText();
        refreshChapterInfo();

        if (deviceFlag == 3) {
            boolean needRefresh = false;
            ViewGroup container = currentContentGroup();
            if (container != null) {
                int count = container.getChildCount();
                if (count > 0) {
                    for (int i = count - 1; i >= 0; i--) {
                        View child = container.getChildAt(i);
                        CartoonPageView pageView = (CartoonPageView) child;
                        PageLayout.PageEntry entry = (PageLayout.PageEntry) pageView.getTag(R.id.tag_key);
                        // Pages that are cached or already drawn do not need a refresh. The first
                        // visible page missing both is enough to refresh the adapter.
                        if (BookDownloadHelper.hasPageCache(entry)) {
                            continue;
                        }

                        if (pageView.getPageBitmap() != null) {
                            continue;
                        }
                        needRefresh = true;
                        break;
                    }
                }
            }
            if (needRefresh) {
                if (CartoonHelper.isScrollPageTurn(pageMode)) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    // The list adapter is invalidated rather than only notified, so its views are
                    // rebuilt.
                    listAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Walks the visible page views from last to first, and sets the bitmap on the first one that
     * matches both the page index and the chapter id.
     */
    private void setPageBitmap(Bitmap bitmap, int chapterIndex, int pageIndex) {
        ViewGroup container = currentContentGroup();
        if (container == null) {
            return;
        }
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            CartoonPageView cv = (CartoonPageView) child;
            PageLayout.PageEntry entry = (PageLayout.PageEntry) cv.getTag(R.id.tag_key);
            if (entry == null) {
                continue;
            }
            if (entry.pageIndex == pageIndex) {
                if (entry.chapter.chapterId == chapterIndex) {
                    cv.setImageBitmap(bitmap);
                    break;
                }
            }
        }
    }

    /**
     * Shows the network warning dialog, and returns early if it is already on screen.
     */
    private void showNetTipDialog() {
        if (netTipDialog != null) {
            boolean showing = netTipDialog.isShowing();
            if (showing) {
                return;
            }
        }

        netTipDialog = new AlertGroupDialog(this);
        netTipDialog.setCanceledOnTouchOutside(false);

        int titleId = R.string.tanks_tip;
        netTipDialog.setTitle(titleId);

        int contentResId = R.string.cartoon_read_net_tip;
        netTipDialog.setConfirmTipRes(contentResId);

        // The three flags go with the three buttons of cartoon_net_alert, in order.
        Boolean[] checked = new Boolean[]{false, false, true};
        int titleColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int contentColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int btnColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        netTipDialog.setButtons(R.array.cartoon_net_alert, checked, titleColor, contentColor, btnColor);

        netTipDialog.setListenerResult(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View view, CharSequence which, int oldIndex, Object data) {
                int newIndex = oldIndex;
                // Index −1 turns the CartoonHelper network alert off. Indices 0 and 1 store false
                // and true as the page saver's alert result.
                if (newIndex == -1) {
                    boolean enabled = false;
                    CartoonHelper.setCartoonNetworkAlert(enabled);
                } else {
                    if (newIndex == 0) {
                        boolean skipAlert = false;
                        readSession.pageSaver.setAlertResult(skipAlert);
                    } else if (newIndex == 1) {
                        boolean skipAlert = true;
                        readSession.pageSaver.setAlertResult(skipAlert);
                    }
                }
                if (netTipDialog != null) {
                    boolean showing = netTipDialog.isShowing();
                    if (showing) {
                        netTipDialog.dismiss();
                    }
                }

                HashMap<String, String> params = new HashMap<String, String>();
                // The index is logged as index + 1. For example, −1 is logged as 0, and button 1
                // is logged as 2.
                String set = String.valueOf(newIndex + 1);
                params.put("set", set);
                BEvent.event("readTip_click", params);
            }
        });
        // Cancelling stores false as the alert result, like button 0, and logs set = 2.
        netTipDialog.setActionListener(new CancelListener() {
            @Override
            public void onCancel(Object data) {
                boolean skipAlert = false;
                readSession.pageSaver.setAlertResult(skipAlert);

                HashMap<String, String> params = new HashMap<String, String>();
                String set = String.valueOf(2);
                params.put("set", set);
                BEvent.event("readTip_click", params);
            }
        });
        boolean showing = netTipDialog.isShowing();
        if (!showing) {
            netTipDialog.show();
        }
    }

    /** Closes the windows still open over the comic shown so far, before another one opens. */
    private void resetWindows() {
        if (mControl == null) {
            return;
        }
        // A copy of the key set is iterated, so dismissals that change mControl.windows do not
        // disturb the loop.
        for (Integer windowKey : new ArrayList<Integer>(mControl.windows.keySet())) {
            mControl.dissmiss(windowKey);
        }
    }

    /**
     * Used by loadChapter so that a warning for the previous chapter does not stay open.
     */
    private void dismissNetTip() {
        Dialog dialog = netTipDialog;
        if (dialog != null && dialog.isShowing()) {
            netTipDialog.cancel();
        }
    }

    /**
     * Empties the chapter cache and both page lists, then re-attaches each adapter so its view
     * drops the old pages.
     */
    private void resetAdapters() {
        if (chapterCache != null) {
            chapterCache.clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter.pageList.resetPages();
            pageViewPager.setAdapter(pagerAdapter);
        }
        if (listAdapter != null) {
            listAdapter.pageList.resetPages();
            listContentView.setAdapter(listAdapter);
        }
    }

    /**
     * Builds the settings window with brightness, page-turn and orientation controls, and shows it
     * under window id 900000001.
     */
    private void showSettingWindow() {
        settingWindow = new WindowCartoonSettingView(this);
        final WindowCartoonSettingView.ReadSettingBuilder readBuilder = settingWindow.getReadSettingBuild();
        final WindowCartoonSettingView.ScreenSettingBuilder screenBuilder = settingWindow.getScreenSettingBuild();
        settingWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int what) {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                // On the first close ever, a one-time brightness tip is shown, and the preference
                // flag is cleared so it never appears again.
                boolean showTip = SPHelper.getInstance().getBoolean("is_first_bright_tip", true);
                if (showTip) {
                    SPHelper.getInstance().setBoolean("is_first_bright_tip", false);
                    final AlertGroupDialog dialog = new AlertGroupDialog(ActivityCartoon.this);
                    View root = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.alert_bright_tip, null);
                    dialog.setTitle(R.string.bright_tip_title);
                    String preFix = APP.getString(R.string.bright_tip_pre);
                    String suffix = APP.getString(R.string.bright_tip_next);
                    // "[image]" only reserves characters in the text. The span set below draws the
                    // menu icon over exactly that range.
                    String text = preFix + "[image]" + suffix;
                    SpannableString spanText = new SpannableString(text);
                    Resources res = getResources();
                    int brightTipId = R.drawable.menu_light_icon1;
                    Drawable draw = res.getDrawable(brightTipId);
                    int gravity = draw.getIntrinsicWidth();
                    int w = draw.getIntrinsicHeight();
                    draw.setBounds(0, 0, gravity, w);
                    DrawableSpan span = new DrawableSpan(draw);
                    int startIdx = preFix.length();
                    int endIdx = startIdx + "[image]".length();
                    int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
                    spanText.setSpan(span, startIdx, endIdx, spanFlags);
                    int brightTextId = R.id.bright_tip_text;
                    TextView tipView = (TextView) root.findViewById(brightTextId);
                    tipView.setText(spanText);
                    dialog.setCustomView(root);
                    dialog.setCanceledOnTouchOutside(false);
                    int dlgTitleColor = R.color.color_font_default_title_dialog;
                    int titleColor = APP.getResources().getColor(dlgTitleColor);
                    int dlgBodyColor = R.color.color_font_default_hint_dialog;
                    int bodyColor = APP.getResources().getColor(dlgBodyColor);
                    int dlgBtnColor = R.color.color_font_default_hint_dialog;
                    int btnColor = APP.getResources().getColor(dlgBtnColor);
                    dialog.setButtons(R.array.ok, new Boolean[]{true}, titleColor, bodyColor, btnColor);
                    dialog.setListenerResult(new Listener_CompoundChange() {
                        @Override
                        public void onCompoundChangeListener(View v, CharSequence text, int index, Object obj) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                updateInfoVisibility();
                applySystemBar();
            }

            @Override
            public void onOpened(int what) {
            }
        });
        // The stored brightness is a fraction. For example, 0.6 is shown on the slider as 60.
        int dialogQuality = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100);
        readBuilder.setBrightParams(100, 10, dialogQuality, 1, ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        String themeStyle = ConfigMgr.getInstance().getReadConfig().mUseTheme.bgImgPath;
        String dark = "theme_bg_yejian";
        // Night mode is switched on when the theme's background path starts with the given prefix.
        // Otherwise the theme is recorded as the read style.
        boolean lightMode = themeStyle != null && themeStyle.startsWith(dark);
        ConfigMgr.getInstance().getGeneralConfig().changeNight(lightMode);
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme.bgImgPath;
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(theme);
        } else {
            int taskKey = 9;
            TaskMgr.getInstance().addFeatureTask(taskKey);
        }
        // firstChange makes the first_get_bright preference be cleared only on the first drag in
        // this window.
        readBuilder.setBrightListener(new ListenerBright() {
            public boolean firstChange = false;

            @Override
            public void onSwitchNight(boolean checked) {
            }

            @Override
            public void onChangeBright(float rate) {
                if (!firstChange) {
                    firstChange = true;
                    SPHelper.getInstance().setBoolean("first_get_bright", false);
                }
                // The slider value is mapped back to a fraction. For example, 60 becomes 0.6. Any
                // manual change turns automatic brightness off.
                float normalValue = rate / 100;
                configChanger.brightnessTo(normalValue);
                configChanger.enableAutoBrightness(false);
                readBuilder.systemBright = false;
                BEvent.event("lumi_setting", String.valueOf(rate));
                boolean autoBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
                readBuilder.updateSystemBright(autoBright);
                applyScreenBrightness();
            }

            @Override
            public void onSwitchSys(boolean autoBright) {
                configChanger.enableAutoBrightness(autoBright);
                boolean configAuto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
                if (configAuto) {
                    setBrightnessToSystem();
                    BEvent.event("systemLumi", 1);
                } else {
                    applyScreenBrightness();
                    BEvent.event("systemLumi", 0);
                }
            }
        });
        // Toggles between pager and list reading for the current orientation, if the book's read
        // mode allows the target mode.
        screenBuilder.setMenuPageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until at least one chapter is loaded, since switching needs pages to
                // position.
                if (chapterCache == null || chapterCache.size() == 0) {
                    return;
                }
                boolean screenPortrait = isScreenPortrait();
                int actionMode = 2;
                int id = view.getId();
                int menuId = R.id.cartoon_menu_page_h;
                if (id == menuId) {
                    boolean scrolled = CartoonHelper.isScrollPageTurn(pageMode);
                    if (!scrolled) {
                        screenBuilder.setMenuPageChecked(true);
                        // From list to pager the target mode is 1 in portrait or 4 in landscape.
                        // From pager to list it is 2 or 8.
                        int pageTurnMode = screenPortrait ? 1 : 4;
                        boolean hasMode = CartoonHelper.hasReadModeFlag(pageMode, pageTurnMode);
                        if (hasMode) {
                            switchContentMode(pageTurnMode);
                            CartoonHelper.setPageTurnMode(screenPortrait, pageMode, pageTurnMode);
                        }
                    } else {
                        screenBuilder.setMenuPageChecked(false);
                        int pageTurnMode = screenPortrait ? 2 : 8;
                        boolean hasMode = CartoonHelper.hasReadModeFlag(pageMode, pageTurnMode);
                        if (hasMode) {
                            switchContentMode(pageTurnMode);
                            CartoonHelper.setPageTurnMode(screenPortrait, pageMode, pageTurnMode);
                        }
                        // actionMode logs the choice: 2 for switching to pager, 1 for switching to
                        // list, 0 for another view.
                        actionMode = 1;
                    }
                } else {
                    actionMode = 0;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                String val = String.valueOf(actionMode);
                map.put("set", val);
                // type is 1 only when pageMode is 0.
                String isAuto = String.valueOf(pageMode == 0 ? 1 : 0);
                map.put("type", isAuto);
                BEvent.event("pageTurn_mode", map);
                int adFrequencyKey = 12;
                TaskMgr.getInstance().addFeatureTask(adFrequencyKey);
            }
        });
        // Turns the screen to the other orientation, closes the window and logs the change.
        screenBuilder.setAdjustScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean curPortrait = isScreenPortrait();
                // Passes 12 (4 + 8, the two landscape values above) when portrait and 3 (1 + 2)
                // when landscape. The turn happens only if CartoonHelper.hasReadModeFlag accepts
                // that value for pageMode.
                int modeFlag = curPortrait ? 12 : 3;
                boolean hasMode = CartoonHelper.hasReadModeFlag(pageMode, modeFlag);
                if (hasMode) {
                    boolean toPortrait = !curPortrait;
                    setLandscapeLock(toPortrait);
                    mControl.dissmiss(settingWindow.getId());
                    HashMap<String, String> map = new HashMap<String, String>();
                    String isPort = String.valueOf(curPortrait ? 1 : 0);
                    map.put("tg", isPort);
                    String isVip = String.valueOf(pageMode == 0 ? 1 : 0);
                    map.put("type", isVip);
                    BEvent.event("screenDirc_mode", map);
                }
            }
        });
        boolean supportImmersive = DeviceInfor.isCanImmersive(getApplicationContext());
        boolean enableImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        settingWindow.isImmersive = supportImmersive && enableImmersive;
        // The check state and screen state are set after showing, using the current pageMode and
        // orientation.
        mControl.show(900000001, settingWindow);
        boolean checked = CartoonHelper.isScrollPageTurn(pageMode);
        settingWindow.getScreenSettingBuild().setMenuPageChecked(checked);
        boolean portraitState = isScreenPortrait();
        settingWindow.getScreenSettingBuild().updateScreenState(portraitState, pageMode);
    }

    /**
     * Shows the same page-mode and orientation choices as showSettingWindow in a smaller window,
     * also under window id 900000001.
     */
    private void showPageStyleWindow() {
        final WindowCartoonPageStyle pageStyle = new WindowCartoonPageStyle(this);
        boolean supportImmersive = DeviceInfor.isCanImmersive(getApplicationContext());
        boolean showImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        pageStyle.isImmersive = supportImmersive && showImmersive;
        pageStyle.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int what) {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
            }

            @Override
            public void onOpened(int what) {
            }
        });
        pageStyle.setOnPageStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterCache == null || chapterCache.size() == 0) {
                    return;
                }
                boolean screenPortrait = isScreenPortrait();
                int actionMode = 2;

                int id = view.getId();
                int menuId = R.id.cartoon_menu_page_h;
                if (id == menuId) {
                    boolean scrolled = CartoonHelper.isScrollPageTurn(pageMode);
                    if (!scrolled) {
                        pageStyle.setPageItemSelector(true);
                        int pageTurnMode = screenPortrait ? 1 : 4;
                        boolean hasMode = CartoonHelper.hasReadModeFlag(pageMode, pageTurnMode);
                        if (hasMode) {
                            switchContentMode(pageTurnMode);
                            CartoonHelper.setPageTurnMode(screenPortrait, pageMode, pageTurnMode);
                        }
                    } else {
                        pageStyle.setPageItemSelector(false);
                        int pageTurnMode = screenPortrait ? 2 : 8;
                        boolean hasMode = CartoonHelper.hasReadModeFlag(pageMode, pageTurnMode);
                        if (hasMode) {
                            switchContentMode(pageTurnMode);
                            CartoonHelper.setPageTurnMode(screenPortrait, pageMode, pageTurnMode);
                        }
                        actionMode = 1;
                    }
                } else {
                    actionMode = 0;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                String val = String.valueOf(actionMode);
                map.put("set", val);
                String isAuto = String.valueOf(pageMode == 0 ? 1 : 0);
                map.put("type", isAuto);
                BEvent.event("pageTurn_mode", map);
                TaskMgr.getInstance().addFeatureTask(12);
            }
        });
        pageStyle.setOnScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the settings window, an orientation change here is also ignored until a
                // chapter is loaded.
                if (chapterCache == null || chapterCache.size() == 0) {
                    return;
                }
                boolean curPortrait = isScreenPortrait();
                int modeFlag = curPortrait ? 12 : 3;
                boolean hasMode = CartoonHelper.hasReadModeFlag(pageMode, modeFlag);
                if (hasMode) {
                    boolean toPortrait = !curPortrait;
                    setLandscapeLock(toPortrait);
                    mControl.dissmiss(pageStyle.getId());
                    HashMap<String, String> map = new HashMap<String, String>();
                    String isPort = String.valueOf(curPortrait ? 1 : 0);
                    map.put("tg", isPort);
                    String isVip = String.valueOf(pageMode == 0 ? 1 : 0);
                    map.put("type", isVip);
                    BEvent.event("screenDirc_mode", map);
                }
            }
        });

        // Selectors are updated after showing, so they reflect pageMode and the current
        // orientation.
        mControl.show(900000001, pageStyle);
        boolean checked = CartoonHelper.isScrollPageTurn(pageMode);
        pageStyle.setPageItemSelector(checked);
        boolean portraitState = isScreenPortrait();
        pageStyle.updatePageStyle(portraitState, pageMode);
    }

    /**
     * true requests portrait, and false requests landscape, sensor-based if enabled. Either choice
     * is saved through CartoonHelper for pageMode.
     */
    private void setLandscapeLock(boolean lock) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (lock) {
            CartoonHelper.setScreenPortrait(pageMode, true);
        } else {
            boolean enableSensor = CartoonHelper.isSensorEnable();
            if (enableSensor) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            CartoonHelper.setScreenPortrait(pageMode, false);
        }
        super.setRequestedOrientation(orientation);
        // The content view is switched to the page-turn mode that CartoonHelper stores for the new
        // orientation.
        int flag = CartoonHelper.getPageTurnMode(pageMode);
        switchContentMode(flag);
    }

    /**
     * Adds a bookmark titled with the current chapter name, or an empty title when the chapter is
     * not cached.
     */
    private void addBookmark() {
        TaskMgr.getInstance().addFeatureTask(7);

        PageLayout pl = chapterCache.get(readSession.getReadChapterIndex());
        String pageTitle = pl == null ? "" : pl.chapterName;
        boolean marked = readSession.hasBookmark();
        int msgId;
        // An existing mark at this position, or a failed add, shows the failure toast. Only a new,
        // stored mark shows success.
        if (!marked) {
            boolean added = readSession.addBookmark(pageTitle);
            if (added) {
                msgId = R.string.toast_read_add_mark_success;
            } else {
                msgId = R.string.toast_read_add_mark_fail;
            }
        } else {
            msgId = R.string.toast_read_add_mark_fail;
        }

        String message = getResources().getString(msgId);
        APP.showToast(message);
    }

    /**
     * Reached from an over-scroll past the end after showChapterEnd. A null book id or id "0"
     * shows the last-page toast.
     */
    private void goToNextChapterOrExit() {
        try {
            String bookId = readSession.getBookId();
            if (bookId == null || bookId.trim().equals("0")) {
                APP.showToast(R.string.tip_already_last_page);
                return;
            }
            CartoonHelper.setNetAlertChecked(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks the cloud for a newer reading position of this book.
    private void checkCloudProgress() {
        // An item id of -1 means there is no database book, so there is nothing to compare.
        long bookId = readSession.getBookItemId();
        if (bookId == -1L) {
            return;
        }
        CloudNoteCallback callback = new CloudNoteCallback() {
            @Override
            public void onFail(int progress) {
            }

            @Override
            public void onSuccess(ArrayList notes) {
                // Only the first returned entry is used. Its position must be non-empty and ahead
                // of the current read position.
                int count = notes == null ? 0 : notes.size();
                if (count > 0) {
                    ChapterInfo info = (ChapterInfo) notes.get(0);
                    if (info == null) return;
                    String position = info.position;
                    if (!StringUtil.isEmpty(position) && readSession != null) {
                        PositionCache cache = readSession;
                        boolean isAfter = cache.isAfterReadPosition(position);
                        if (isAfter) {
                            showCloudBookmarkDialog(info);
                        }
                    }
                }
            }
        };
        CloudSyncManager.getInstance().downloadBookById(bookId, callback);
    }

    /**
     * Posted to the handler so the dialog is built on the handler's thread, whatever thread the
     * callback ran on.
     */
    private void showCloudBookmarkDialog(final ChapterInfo notelist) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean showing = cloudDialog != null && cloudDialog.isShowing();
                if (showing) {
                    return;
                }

                View rootParent = (View) rootLayout.getParent();
                View decor = getWindow().getDecorView();
                if (decor instanceof ViewGroup) {
                    ((ViewGroup) decor).getChildCount();
                }
                int rootParentCount = 1;
                if (rootParent instanceof ViewGroup) {
                    rootParentCount = ((ViewGroup) rootParent).getChildCount();
                }

                // Shown only when nothing is layered over the reader: the root's parent holds one
                // child at most and no mControl window is open.
                if (rootParentCount <= 1 && (mControl == null || !mControl.hasShowWindow())) {
                    if (notelist == null) {
                        return;
                    }
                    String cloudFormat = getString(R.string.cloud_load_book_sys);
                    boolean isToday = Util.compareToday(notelist.time, System.currentTimeMillis());
                    String dateStr = isToday ? getString(R.string.today) : Util.getyyyy_MM_dd(notelist.time);
                    String position = notelist.position;
                    if (StringUtil.isEmpty(position)) {
                        return;
                    }
                    final int[] pageInfo = BookDownloadHelper.parsePosition(position);
                    // Re-checked here because reading may have moved past the cloud position
                    // between the callback and this post.
                    boolean isAfter = readSession.isAfterReadPosition(position);
                    if (!isAfter) {
                        return;
                    }
                    String pageText = String.format(getString(R.string.cartoon_read_bookmark_page), pageInfo[1]);
                    // The title index is the cloud chapter id − 1, clamped at 0. For example,
                    // chapter 1 reads index 0.
                    int idx = pageInfo[0] - 1;
                    if (idx < 0) {
                        idx = 0;
                    }
                    String chap = readSession.getChapterTitle(idx) + pageText;
                    chap = StringUtil.isEmpty(chap) ? APP.getString(R.string.chap_name_none) : chap;
                    String device = notelist.deviceName;
                    device = StringUtil.isEmpty(device) ? getString(R.string.device_none) : device;
                    String timeStr = Util.getHH_mm(notelist.time);
                    // The format receives the day (today or yyyy-MM-dd), the time, the device and
                    // the chapter title with page, and the result is parsed as HTML.
                    String source = String.format(cloudFormat, dateStr, timeStr, device, chap);
                    Spanned message = Html.fromHtml(source);
                    cloudDialog = new AlertGroupDialog(ActivityCartoon.this);
                    ViewGroup view = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_delete_base, null);
                    cloudDialog.setCustomView(view);
                    cloudDialog.setTitle(R.string.tanks_tip);
                    cloudDialog.setCanceledOnTouchOutside(false);
                    TextView textView = (TextView) view.findViewById(R.id.delete_source_show);
                    textView.setText(message);
                    textView.setGravity(Gravity.CENTER);
                    view.findViewById(R.id.delete_source_checkbox).setVisibility(View.GONE);
                    Boolean[] selection = new Boolean[]{false, true};
                    cloudDialog.setCancelable(false);
                    int titleColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
                    int descColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                    int btnColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                    cloudDialog.setButtons(R.array.alert_btn_d, selection, titleColor, descColor, btnColor);
                    cloudDialog.setListenerResult(new Listener_CompoundChange() {
                        @Override
                        public void onCompoundChangeListener(View view, CharSequence text, int which, Object obj) {
                            if (obj == null) {
                                return;
                            }
                            // obj is the Boolean result of the dialog. true loads the cloud
                            // chapter and page, and any non-null result closes the dialog and all
                            // fee windows.
                            boolean locate = (Boolean) obj;
                            if (locate && readSession != null) {
                                String bookId = readSession.getBookId();
                                loadChapter(bookId, pageInfo[0], pageInfo[1]);
                            }
                            if (cloudDialog != null) {
                                cloudDialog.dismiss();
                            }
                            FeeWindowManager.dismissAll();
                        }
                    });
                    if (!cloudDialog.isShowing()) {
                        cloudDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Queues a cloud change of type 1 for the single key built from the book id and the mark's
     * position. An empty book id queues nothing.
     */
    private void deleteBookmark(String bookId, BookMark mark) {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        String key = CloudUtil.buildKey(bookId, mark.position);
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(key);
        CloudSyncManager mgr = CloudSyncManager.getInstance();
        mgr.queueMarkChange(1, bookId, keys);
    }

    /**
     * Sets up the window and views and reads the intent extras. Loading starts later, once
     * onResume's receiver calls initReader.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        FeeWindowManager.dismissAll();
        boolean isDebug = Util.isDevFlavour();
        // Outside the dev flavour FLAG_SECURE is set, which blocks screenshots and display on
        // non-secure screens.
        if (!isDebug) {
            int flag = WindowManager.LayoutParams.FLAG_SECURE;
            getWindow().setFlags(flag, flag);
        }
        // On Android P and later, with a cutout, content may extend into the short-edge cutout
        // area.
        if (ScreenTypeUtil.hasCutout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }

        // A transparent window background and no decor background leave drawing to the reader's
        // own layout.
        ColorDrawable background = new ColorDrawable(0);
        getWindow().setBackgroundDrawable(background);
        getWindow().getDecorView().setBackgroundDrawable(null);

        int layoutId = R.layout.browser_cartoon;
        setContentView(layoutId);
        int rootKey = R.id.layout_cartoon_browser;
        rootLayout = (RelativeLayout) findViewById(rootKey);
        chapterCache = new HashMap<Integer, PageLayout>();
        loadingFlag = false;
        cloudBookmarkChecked = false;

        configChanger = new ConfigChanger();
        initViews();
        Bundle extra = getIntent().getExtras();
        // Without extras there is no book to open, so the activity closes at once.
        if (extra == null) {
            finish();
            return;
        }
        cartoonId = extra.getString("cartoonId");
        paintId = extra.getInt("paintId");
        pageId = extra.getInt("pageId");
        prePageInfo = extra.getString("PrePageInfo");
    }

    /**
     * Finds the footer, the loading view and the night overlay, and matches the overlay to the
     * saved night setting.
     */
    private void initViews() {
        bottomInfoView = (CartoonInfoView) findViewById(R.id.cartoon_bottom_info_layout);
        loadingErrorView = (CartoonPageView) findViewById(R.id.cartoon_loading_error_view);
        nightView = findViewById(R.id.cartoon_night_view);
        boolean nightEnabled = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        if (nightEnabled) {
            nightView.setVisibility(View.VISIBLE);
        } else {
            nightView.setVisibility(View.GONE);
        }
    }

    /**
     * In landscape it re-requests landscape, sensor-based if enabled. The request is made only
     * when it differs from the current one, to avoid a redundant orientation change.
     */
    private void applySensorOrientation() {
        boolean flag = isScreenPortrait();
        if (flag) {
            return;
        }
        boolean enableSensor = CartoonHelper.isSensorEnable();
        int orientation = enableSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (orientation != getRequestedOrientation()) {
            setRequestedOrientation(orientation);
        }
    }

    /**
     * Starts reading a book at a chapter and page from scratch. It is used by initReader,
     * onNewIntent and the cloud-progress dialog.
     */
    private void loadChapter(String bookId, int paintId, int pageId) {
        if (readSession == null) {
            return;
        }

        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        // Boundary flags are cleared, so tips and end handling can appear again for the new load.
        lastChapterNotified = false;
        firstChapterReached = false;
        chapterEndReached = false;

        showChapterInfo(null);
        dismissNetTip();

        // A different book replaces the session after releasing the old one. The same book only
        // flushes its page saver and keeps the session.
        boolean sameBookId = bookId.equals(readSession.getBookId());
        if (!sameBookId) {
            readSession.releaseResources();
            readSession = new PositionCache(bookId, paintId, pageId);
        } else {
            readSession.flushPageSaver();
        }
        // Old pages must be gone before the first result arrives, since handleChapterResult treats
        // an empty source as a first load.
        resetAdapters();
        int chapterId = paintId;
        // Chapter ids below 1 are raised to 1. For example, 0 becomes 1.
        chapterId = chapterId < 1 ? 1 : chapterId;
        readSession.setPosition(chapterId, pageId);
        // The loading view stays visible until handleChapterResult receives pages, and retries go
        // through pageViewListener.
        loadingErrorView.setVisibility(View.VISIBLE);
        loadingErrorView.bindChapter(readSession.getReadChapterIndex());
        loadingErrorView.setReloadListener(pageViewListener);

        loadPageAt(readSession.getReadChapterIndex(), 11);
    }

    /**
     * Marks a failed chapter load. Visible pages of that chapter without a cached file show an
     * error, or the full loading view shows it when no pages exist.
     */
    private void refreshChapterPage(int targetChapter) {
        ViewGroup container = currentContentGroup();
        if (container != null) {
            int count = container.getChildCount();
            if (count > 0) {
                for (int i = count - 1; i >= 0; i--) {
                    View child = container.getChildAt(i);
                    CartoonPageView pageView = (CartoonPageView) child;
                    PageLayout.PageEntry entry = (PageLayout.PageEntry) pageView.getTag(R.id.tag_key);
                    if (BookDownloadHelper.hasPageCache(entry)) {
                        continue;
                    }

                    if (pageView.getChapterId() == targetChapter) {
                        pageView.showError();
                    }
                }
            } else {
                loadingErrorView.showError();
            }
        } else {
            // Without a content view, the error is shown only when no chapter was loaded at all.
            if (chapterCache != null && chapterCache.size() < 1) {
                loadingErrorView.showError();
            }
        }
    }

    /**
     * Handles a chapter load result from messages 910012, 910017 and 910018, and updates the
     * footer's network text in every case.
     */
    private void handleChapterResult(CartoonHeadEvent evt) {
        if (evt == null) {
            refreshChapterInfo();
            return;
        }

        // A chapter that is already cached only refreshes the views. For example, it re-binds
        // pages that were waiting for it.
        if (evt.header != null) {
            int chapterId = evt.header.chapterId;
            boolean exists = chapterCache.containsKey(chapterId);
            if (exists) {
                if (CartoonHelper.isScrollPageTurn(pageMode)) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
                return;
            }
        }

        // A missing header means the load failed. The requested chapter's pages are marked as
        // errors.
        if (evt.header == null) {
            if (evt.listener != null) {
                refreshChapterPage(evt.listener.chapterIndex);
            }
            refreshChapterInfo();
            return;
        }

        if (evt.header.pages != null && evt.header.pages.size() > 0) {
            PageLayout content = evt.header;
            PageSource source = currentSource();
            // On the first result the view mode is set from the chapter's readMode: orientation
            // first, then the matching pager or list.
            if (source == null || source.getPageCount() == 0) {
                pageMode = content.readMode;
                setLandscapeLock(CartoonHelper.isScreenPortrait(pageMode));
                int contentFlag = CartoonHelper.getPageTurnMode(pageMode);
                switchContentMode(contentFlag);
                source = currentSource();
            }

            int viewcode = loadingErrorView.getVisibility();
            if (viewcode != View.GONE) {
                loadingErrorView.setVisibility(View.GONE);
            }

            List<PageLayout.PageEntry> data = content.pages;
            int chapterNum = content.chapterId;
            chapterCache.put(chapterNum, content);
            int actionCode = 2;
            int targetChapter = 0;
            int targetPage;
            int offset;

            if (source != null) {
                // First load: chapter 1 gets the first-chapter tip in front with offset 0, other
                // chapters use offset 1, and refreshAfterLoad action 2 lands near the saved page.
                if (source.getPageCount() == 0) {
                    source.clearPages();
                    if (chapterNum == 1) {
                        source.addFirstTip();
                        firstChapterReached = true;
                        offset = 0;
                    } else {
                        offset = 1;
                    }
                    source.prependPages(data);
                    targetChapter = readSession.getReadChapterIndex();
                    targetPage = readSession.getReadPageIndex();
                    int flatPos = source.findPosition(targetChapter, targetPage);
                    PageLayout.PageEntry newEntry = source.get(flatPos);
                    updateRemindPanel(newEntry);
                    showChapterInfo(newEntry);
                } else if (source.getFirstChapterId() == chapterNum + 1) {
                    source.prependPages(data);
                    // evt.listener is read here, so a result that reaches this branch is expected
                    // to carry its request listener.
                    if (!chapterJumping || !BookDownloadHelper.isJumpRequest(evt.listener.type)) {
                        targetChapter = readSession.getReadChapterIndex();
                        targetPage = readSession.getReadPageIndex();
                        offset = data.size();
                    } else {
                        targetChapter = chapterNum;
                        offset = data.size();
                        targetPage = 1;
                        actionCode = 1;
                    }
                } else if (source.getLastChapterId() + 1 != chapterNum) {
                    targetPage = 0;
                    offset = 0;
                    actionCode = 0;
                } else {
                    // The chapter right after the last one is appended. Without a jump, action 3
                    // only refreshes, because pages added behind do not move the current one.
                    source.appendPages(data);
                    if (!chapterJumping || !BookDownloadHelper.isJumpRequest(evt.listener.type)) {
                        actionCode = 3;
                        targetChapter = readSession.getReadChapterIndex();
                        targetPage = readSession.getReadPageIndex();
                        offset = data.size();
                    } else {
                        targetChapter = chapterNum;
                        offset = data.size();
                        targetPage = 1;
                        actionCode = 1;
                    }
                }
            } else {
                targetPage = 0;
                offset = 0;
                actionCode = 0;
            }
            refreshAfterLoad(actionCode, targetChapter, targetPage, offset);
        } else if (evt.listener != null) {
            refreshChapterPage(evt.listener.chapterIndex);
        }

        refreshChapterInfo();
    }

    /**
     * Records an ad view only for the order and read types, only when that type is enabled and has
     * a schedule. An empty chapter id is sent as "0".
     */
    private void handleAdRecord(int type, String chapterId) {
        if (type != AdScheduleManager.TYPE_ORDER && type != AdScheduleManager.TYPE_READ) {
            return;
        }
        if (!AdScheduleManager.isEnabled(type)) {
            return;
        }
        AdScheduleItem item = AdScheduleManager.schedules.get(type);
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }
        AdScheduleManager.record("https://api.comics.example/activity/ad/record?book_id=" + cartoonId + "&ad_id=" + item.adId + "&chapter_id=" + chapterId,
                type, chapterId);
    }

    /**
     * Maps tap-zone codes from message 910021: 910022 next page, 910023 toggle menu, 910024
     * previous page. Other codes, including 0 for a null payload, do nothing.
     */
    private void handleMenuAction(int code) {
        switch (code) {
            case 910022:
                scrollToNextPage();
                break;
            case 910023:
                toggleMenu();
                break;
            case 910024:
                scrollToPreviousPage();
                break;
            default:
                break;
        }
    }

    /**
     * Action 1 needs the target in the current source. It moves there and stores the position, and
     * the slider follows when the menu is open.
     */
    private void refreshAfterLoad(int action, int chapterId, int pageIndex, int offset) {
        PageSource source = null;
        int targetIndex = 0;
        switch (action) {
            case 1:
                source = currentSource();
                targetIndex = source.findPosition(chapterId, pageIndex);
                if (CartoonHelper.isScrollPageTurn(pageMode)) {
                    pagerAdapter.notifyDataSetChanged();
                    pageViewPager.setCurrentPage(targetIndex, false);
                } else {
                    listAdapter.notifyDataSetChanged();
                    listContentView.setSelection(targetIndex);
                }
                readSession.setPosition(chapterId, pageIndex);
                PageLayout.PageEntry targetEntry = source.get(targetIndex);
                updateRemindPanel(targetEntry);
                break;
            case 2:
                if (CartoonHelper.isScrollPageTurn(pageMode)) {
                    // Action 2 keeps the page the reader was on. Item 0 is taken as not positioned
                    // yet, and the saved page − 1 is used instead. For example, page 5 gives index
                    // 4, plus offset.
                    targetIndex = pageViewPager.getCurrentItem();
                    if (targetIndex == 0) {
                        targetIndex = readSession.getReadPageIndex() - 1;
                    }
                    pagerAdapter.notifyDataSetChanged();
                    pageViewPager.setCurrentPage(targetIndex + offset, false);
                } else {
                    targetIndex = listContentView.getFirstVisiblePosition();
                    if (targetIndex == 0) {
                        targetIndex = readSession.getReadPageIndex() - 1;
                    }
                    listAdapter.notifyDataSetChanged();
                    listContentView.setSelection(targetIndex + offset);
                }
                break;
            case 3:
                if (CartoonHelper.isScrollPageTurn(pageMode)) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows either the list (modes 2 and 8) or the pager (modes 1 and 4), and moves the current
     * pages into the view being shown. Other modes only perform the lazy lookup.
     */
    private void switchContentMode(int mode) {
        if (readSession == null) {
            return;
        }
        if (pageViewPager == null) {
            pageViewPager = (CartoonViewPager) findViewById(R.id.cartoon_content_vp);
            pageViewPager.setOverScrollListener(overScrollListener);
        }
        if (listContentView == null) {
            listContentView = (CartoonListView) findViewById(R.id.cartoon_content_lv);
            listContentView.setOverScrollListener(overScrollListener);
        }
        // The pages are taken from whichever view is visible now, so switching carries the loaded
        // pages and position over.
        ViewGroup group = pageViewPager;
        PageSource source;
        if (group != null && group.getVisibility() == View.VISIBLE) {
            source = pagerAdapter == null ? null : pagerAdapter.pageList;
        } else {
            source = listAdapter == null ? null : listAdapter.pageList;
        }
        List list = null;
        if (mode == 2 || mode == 8) {
            // The flat position is computed before the views change, then applied to the newly
            // shown view.
            int position = source == null ? 0 : source.findPosition(readSession.getReadChapterIndex(), readSession.getReadPageIndex());
            pageViewPager.setVisibility(View.GONE);
            pageViewPager.setOnPageChangeListener(null);
            listContentView.setVisibility(View.VISIBLE);
            // Each adapter is created once and subscribed to menuObservable. Later calls only swap
            // its pages.
            if (listAdapter == null) {
                listAdapter = new CartoonPageAdapter(getApplicationContext(), readSession, pageViewListener);
                listAdapter.setDataObserver(menuObservable);
                listContentView.setAdapter(listAdapter);
            }
            listContentView.setOnScrollListener(new CartoonScrollListener());
            listAdapter.pageList.setPages(source != null ? source.getPages() : list);
            listAdapter.notifyDataSetChanged();
            listContentView.setSelection(position);
            return;
        }
        if (mode != 1 && mode != 4) {
            return;
        }
        int position = source == null ? 0 : source.findPosition(readSession.getReadChapterIndex(), readSession.getReadPageIndex());
        listContentView.setVisibility(View.GONE);
        listContentView.setOnScrollListener((CartoonListView.OnScrollListener) null);
        pageViewPager.setVisibility(View.VISIBLE);
        if (pagerAdapter == null) {
            pagerAdapter = new CartoonPagerAdaper(getApplicationContext(), readSession, pageViewListener);
            pagerAdapter.setDataObserver(menuObservable);
            pageViewPager.setAdapter(pagerAdapter);
        }
        // A fresh page-change listener is attached, and the hidden list's scroll listener was
        // removed above, so only the visible view updates the position.
        pageViewPager.setOnPageChangeListener(new CartoonPageChangeListener());
        pagerAdapter.pageList.setPages(source != null ? source.getPages() : list);
        pagerAdapter.notifyDataSetChanged();
        pageViewPager.setCurrentPage(position, false);
    }

    private void setChapterTitle(String title) {
        if (readMenuWindow == null) {
            return;
        }
        if (title != null) {
            readMenuWindow.setTitle(title);
        }
    }

    /**
     * Writes savedScreenOffTimeout to the system setting. On Android M and later this needs the
     * write-settings permission. Without it, the restore on pause is dropped and the flag stays
     * set.
     */
    private void setScreenTimeout(boolean onFinish) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            if (onFinish) {
                return;
            }
            // The preference value read here is not used further.
            SPHelper.getInstance().getBoolean("show_grant_system_write", true);
        } else {
            try {
                ContentResolver resolver = getContentResolver();
                int id = savedScreenOffTimeout;
                Settings.System.putInt(resolver, "screen_off_timeout", id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenTimeoutChanged = false;
        }
    }

    /**
     * Updates the menu's slider, chapter name, page text and title, but only while the read menu
     * (id 900000000) is showing and the entry has a chapter.
     */
    private void updateRemindPanel(PageLayout.PageEntry entry) {
        if (!mControl.isShowing(900000000) || entry == null || entry.chapter == null) {
            return;
        }
        readMenuWindow.setRemindVisible(View.VISIBLE);
        readMenuWindow.setProgressRange(entry.chapter.getPageTotal(), 1, entry.pageIndex);
        readMenuWindow.setChapName(entry.chapter.chapterName);
        readMenuWindow.setPageText(entry.pageIndex, entry.chapter.getPageTotal());
        setChapterTitle(entry.chapter.chapterName);
    }

    /**
     * Stand-alone brightness window. It uses the same one-time tip, slider mapping and night-theme
     * check as showSettingWindow.
     */
    private void showBrightWindow() {
        final WindowReadBright readBright = new WindowReadBright(getApplicationContext());
        boolean supportImmersive = DeviceInfor.isCanImmersive(getApplicationContext());
        boolean showImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        readBright.isImmersive = supportImmersive && showImmersive;
        readBright.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int what) {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                boolean showTip = SPHelper.getInstance().getBoolean("is_first_bright_tip", true);
                if (showTip) {
                    SPHelper.getInstance().setBoolean("is_first_bright_tip", false);
                    final AlertGroupDialog dialog = new AlertGroupDialog(ActivityCartoon.this);
                    View root = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.alert_bright_tip, null);
                    dialog.setTitle(R.string.bright_tip_title);
                    String preFix = APP.getString(R.string.bright_tip_pre);
                    String suffix = APP.getString(R.string.bright_tip_next);
                    String text = preFix + "[image]" + suffix;
                    SpannableString spanText = new SpannableString(text);
                    Resources res = getResources();
                    int brightTipId = R.drawable.menu_light_icon1;
                    Drawable draw = res.getDrawable(brightTipId);
                    int gravity = draw.getIntrinsicWidth();
                    int w = draw.getIntrinsicHeight();
                    draw.setBounds(0, 0, gravity, w);
                    DrawableSpan span = new DrawableSpan(draw);
                    int startIdx = preFix.length();
                    int endIdx = startIdx + "[image]".length();
                    int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
                    spanText.setSpan(span, startIdx, endIdx, spanFlags);
                    int brightTextId = R.id.bright_tip_text;
                    TextView tipView = (TextView) root.findViewById(brightTextId);
                    tipView.setText(spanText);
                    dialog.setCustomView(root);
                    dialog.setCanceledOnTouchOutside(false);
                    int dlgTitleColor = R.color.color_font_default_title_dialog;
                    int titleColor = APP.getResources().getColor(dlgTitleColor);
                    int dlgBodyColor = R.color.color_font_default_hint_dialog;
                    int bodyColor = APP.getResources().getColor(dlgBodyColor);
                    int dlgBtnColor = R.color.color_font_default_hint_dialog;
                    int btnColor = APP.getResources().getColor(dlgBtnColor);
                    dialog.setButtons(R.array.ok, new Boolean[]{true}, titleColor, bodyColor, btnColor);
                    dialog.setListenerResult(new Listener_CompoundChange() {
                        @Override
                        public void onCompoundChangeListener(View v, CharSequence text, int index, Object obj) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onOpened(int what) {
            }
        });
        int dialogQuality = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100);
        readBright.setBrightParams(100, 10, dialogQuality, 1, ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        String themeStyle = ConfigMgr.getInstance().getReadConfig().mUseTheme.bgImgPath;
        String dark = "theme_bg_yejian";
        boolean lightMode = themeStyle != null && themeStyle.startsWith(dark);
        ConfigMgr.getInstance().getGeneralConfig().changeNight(lightMode);
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme.bgImgPath;
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(theme);
        } else {
            int taskKey = 9;
            TaskMgr.getInstance().addFeatureTask(taskKey);
        }
        readBright.setListenerBright(new ListenerBright() {
            public boolean firstChange = false;

            @Override
            public void onSwitchNight(boolean checked) {
            }

            @Override
            public void onChangeBright(float rate) {
                if (!firstChange) {
                    firstChange = true;
                    SPHelper.getInstance().setBoolean("first_get_bright", false);
                }
                float normalValue = rate / 100;
                configChanger.brightnessTo(normalValue);
                configChanger.enableAutoBrightness(false);
                readBright.systemBright = false;
                BEvent.event("lumi_setting", String.valueOf(rate));
                boolean autoBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
                readBright.applySystemBright(autoBright);
                applyScreenBrightness();
            }

            @Override
            public void onSwitchSys(boolean autoBright) {
                configChanger.enableAutoBrightness(autoBright);
                boolean configAuto = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
                if (configAuto) {
                    setBrightnessToSystem();
                    BEvent.event("systemLumi", 1);
                } else {
                    applyScreenBrightness();
                    BEvent.event("systemLumi", 0);
                }
            }
        });
        mControl.show(900000001, readBright);
    }

    @Override
    public boolean isCanInitStatusBar() {
        return false;
    }

    /**
     * Adds one item so the options menu exists. Opening it reaches onMenuOpened.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returning false keeps the system menu from opening, and the reader's own menu is toggled
     * instead.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        toggleMenu();
        return false;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    /**
     * A new book arriving at this running activity closes open windows and restarts loading with
     * the new extras. Without extras, the activity closes.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetWindows();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            finish();
            return;
        }
        cartoonId = extras.getString("cartoonId");
        paintId = extras.getInt("paintId");
        pageId = extras.getInt("pageId");
        loadChapter(cartoonId, paintId, pageId);
    }

    /**
     * Pauses page work, stops the receiver and rest reminder, puts back the system screen timeout
     * and saves progress.
     */
    @Override
    public void onPause() {
        menuObservable.notifyObservers(false);
        super.onPause();
        String eventName = "store_cartoon_reading_page";
        BEvent.umOnPageEnd(eventName);
        BEvent.umOnPagePause(this);

        unregisterTimeReceiver();
        cancelRestReminder();
        // The system timeout is written back only when no write is still pending.
        if (!screenTimeoutChanged) {
            applyScreenTimeout();
        }
        // The chapter's page total is saved with the progress. It falls back to 0 if the current
        // page cannot be found.
        if (readSession != null) {
            try {
                PageSource source = currentSource();
                int flatPos = source.findPosition(readSession.getReadChapterIndex(), readSession.getReadPageIndex());
                PageLayout.PageEntry entry = source.get(flatPos);
                int total = entry.chapter.getPageTotal();
                readSession.setPageCount(total);
            } catch (Exception e) {
                readSession.setPageCount(0);
            }
            readSession.saveProgress();
            TaskMgr.getInstance().recordBookClose(readSession.getBookItem());
            // In experience mode the close is reported with whether the end of the chapters was
            // reached.
            if (ExperienceOpenBookManager.getInstance().isExperienceMode()) {
                ExperienceOpenBookManager.getInstance()
                        .closeBook(Account.getInstance().getUserName(), readSession.getBookItem(), lastChapterNotified);
            }
        }
    }

    /**
     * Resumes page work and analytics, refreshes the footer, re-registers the receiver and applies
     * the screen timeout, bars, orientation and brightness.
     */
    @Override
    public void onResume() {
        super.onResume();
        TaskMgr.getInstance().markReadStart();

        menuObservable.notifyObservers(true);
        String eventName = "store_cartoon_reading_page";
        BEvent.umOnPageStart(eventName);
        BEvent.umOnPageResume(this);

        updateInfoVisibility();
        networkStatusText = BookDownloadHelper.getNetworkText();
        refreshChapterInfo();

        // Registering also delivers the sticky battery broadcast, which starts the reader through
        // initReader on the first resume.
        registerTimeReceiver();
        if (!screenTimeoutChanged) {
            restoreScreenTimeout();
        }
        applySystemBar();
        if (chapterList != null) {
            int chapterId = readSession.getReadChapterIndex();
            chapterList.setReadingChapterId(chapterId);
            chapterList.refresh();
        }
        hideNavigationBarIfIdle();

        // When an auto-order stop is pending, the book is set to auto-order 1. The previous state
        // is passed to syncAutoOrder.
        if (AutoOrderManager.getInstance().isStopPending() && AutoOrderManager.getInstance().hasPendingAutoOrder()
                && readSession != null && readSession.getBookItem() != null) {
            boolean isOrdered = readSession.getBookItem().mAutoOrder == 1;
            readSession.getBookItem().mAutoOrder = 1;
            BookDownloadHelper.syncAutoOrder(readSession.getBookItem(), isOrdered);
        }
        if (readSession != null) {
            ExperienceOpenBookManager.getInstance().openBook(readSession.getBookItem());
        }

        // The cancel requested by message 11200000 while away is carried out here, once.
        if (cancelHeadOnResume) {
            cancelHeadOnResume = false;
            CartoonHeadManager.getInstance().cancelAll();
        }
        applySensorOrientation();
        applyScreenBrightness();
        BEvent.gaSendScreen("ActivityCartoon");
    }

    /**
     * Volume down turns back and volume up turns forward, when enabled and pages exist. Open
     * windows get the key instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back is consumed without action while DownloadManager reports that downloading is
        // possible.
        if (evt.getKeyCode() == KeyEvent.KEYCODE_BACK && DownloadManager.getInstance().canDownload()) {
            return true;
        }

        // The guide overlay consumes every key. Back also hides it and removes it from its parent.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                guideView.setVisibility(View.GONE);
                ViewParent parent = guideView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(guideView);
                }
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mControl.hasShowWindow()) {
                return false;
            }
            PageSource currentPage = currentSource();
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && currentPage != null && currentPage.getPageCount() > 0) {
                scrollToPreviousPage();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mControl.hasShowWindow()) {
                return false;
            }
            PageSource currentPage = currentSource();
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && currentPage != null && currentPage.getPageCount() > 0) {
                scrollToNextPage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Open mControl windows get first refusal on every key event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        if (mControl.dispathKey(evt)) {
            return true;
        }
        return super.dispatchKeyEvent(evt);
    }

    /**
     * The add-to-shelf dialog may take over. Otherwise exitReader saves and closes. Every finish
     * call in this class passes through here.
     */
    @Override
    public void finish() {
        if (showAddShelfDialog()) {
            return;
        }
        exitReader();
    }

    /**
     * Only notes that the configuration changed, so onDestroy can re-apply the locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
        if (chapterCache != null) {
            chapterCache.size();
        }
    }

    /**
     * Request code 20 returns from the write-settings permission screen. If granted, the saved
     * timeout is written. If not, a toast is shown and the write stays pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int RESULT_GRANT_WRITE = 20;
        if (requestCode == RESULT_GRANT_WRITE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                try {
                    ContentResolver cr = getContentResolver();
                    String key = Settings.System.SCREEN_OFF_TIMEOUT;
                    int value = savedScreenOffTimeout;
                    Settings.System.putInt(cr, key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                screenTimeoutChanged = false;
            } else {
                int errorMsg = R.string.setting_write_no_grant;
                APP.showToast(errorMsg);
                screenTimeoutChanged = true;
            }
        }
    }

    /**
     * Brightness is handed back to the system before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        setBrightnessToSystem();
        chapterList = null;
        if (configChanged) {
            Activity activity = APP.getCurrActivity();
            LanguageUtil.applyLocaleConfig(activity, true);
        }
        super.onDestroy();
    }

    /**
     * Central dispatcher for handler messages, including the results of the loads started by
     * loadPageAt.
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        int what = msg.what;
        switch (what) {
            // Opens the rest reminder and schedules the next one, so it repeats every
            // mRestMindTime minutes until cancelled.
            case 451: {
                Intent intent = new Intent();
                intent.setClass(this, Activity_RestMinder.class);
                startActivity(intent);
                mHandler.removeMessages(451);
                long interval = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (interval > 0L) {
                    mHandler.sendEmptyMessageDelayed(451, interval * 60000L);
                }
                break;
            }
            // Opens the fee screen for a result with request code 0x1000 (4096).
            case 600: {
                APP.hideProgressDialog();
                Intent intent = new Intent(this, ActivityFee.class);
                intent.putExtra("isFromReadPage", true);
                startActivityForResult(intent, 0x1000);
                break;
            }
            // A book that cannot be parsed shows a toast and closes the reader through finish.
            case 90061:
                APP.showToast(R.string.book_parse_error);
                hideProgressDialog();
                finish();
                break;
            // Only 910008 triggers the cloud progress check, once per activity. 910011 is accepted
            // and ignored.
            case 910008:
            case 910011:
                if (readSession != null && 910008 == what && !cloudBookmarkChecked) {
                    cloudBookmarkChecked = true;
                    checkCloudProgress();
                }
                break;
            case 910009:
                ToastHelper.showToast(R.string.chapterlist_update_fail);
                break;
            // All three codes carry a CartoonHeadEvent, or null, for a chapter load.
            case 910012:
            case 910017:
            case 910018:
                hideProgressDialog();
                handleChapterResult((CartoonHeadEvent) msg.obj);
                break;
            case 910015:
                handleChapterUpdate((ChapterUpdate) msg.obj);
                break;
            // Page load errors are handled like page results, after a toast that appears once.
            case 910016:
                if (showLoadErrorToast) {
                    APP.showToast(R.string.chapter_page_load_error);
                    showLoadErrorToast = false;
                }
                handleChapterUpdate((ChapterUpdate) msg.obj);
                break;
            // obj is a Boolean: true shows the comic-finished toast, and false shows the
            // latest-chapter toast.
            case 910019:
                showChapterEnd(((Boolean) msg.obj).booleanValue());
                break;
            case 910020:
                showFirstChapterTip();
                break;
            // A null payload maps to 0, which handleMenuAction ignores.
            case 910021: {
                Object obj = msg.obj;
                handleMenuAction(obj != null ? ((Integer) obj).intValue() : 0);
                break;
            }
            case 910025:
                showNetTipDialog();
                break;
            case 910026:
                refreshPageCache();
                break;
            // Retries the current chapter with the loading view shown. Exceptions are ignored.
            case 910028:
                try {
                    if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                        int textId = R.string.booklist_nonet_toast;
                        APP.showToast(textId);
                    }

                    if (readSession != null) {
                        loadingErrorView.showLoading();
                        int chapterId = readSession.getReadChapterIndex();
                        loadPageAt(chapterId, 11);
                    }
                } catch (Exception ignored) {
                }
                break;
            // arg1 is the ad type. Other types end the handler early, and the chapter id comes
            // from the bundle.
            case 11000001: {
                int mode = msg.arg1;
                if (mode != AdScheduleManager.TYPE_ORDER && mode != AdScheduleManager.TYPE_READ) {
                    return;
                }
                Bundle data = msg.getData();
                if (data != null) {
                    handleAdRecord(msg.arg1, data.getString(AdScheduleManager.DATA_KEY));
                }
                break;
            }
            case 11000002: {
                int mode = msg.arg1;
                if (mode != AdScheduleManager.TYPE_ORDER && mode != AdScheduleManager.TYPE_READ) {
                    return;
                }
                if (msg.getData() != null) {
                    APP.showToast(R.string.ad_voucher_get_success);
                }
                break;
            }
            case 11000003:
                APP.showToast(R.string.ad_voucher_unlock_fail);
                break;
            case 11200000:
                this.cancelHeadOnResume = true;
                break;
            default:
                break;
        }
    }

    /**
     * Pager listener: keeps readSession on the selected page and loads neighbouring chapters at
     * placeholders.
     */
    public class CartoonPageChangeListener implements CartoonViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            PageLayout.PageEntry targetEntry = pagerAdapter.pageList.get(position);
            if (targetEntry == null) {
                return;
            }

            if (targetEntry.chapter != null) {
                // Entries without a chapter, such as tip pages, leave the stored position
                // unchanged.
                readSession.setPosition(targetEntry.chapter.chapterId, targetEntry.pageIndex);
                showChapterInfo(targetEntry);
                refreshChapterInfo();
            }

            // Boundary placeholders ask for the neighbouring chapter.
            if (targetEntry.pageIndex == Integer.MIN_VALUE) {
                // For example, when the first chapter in the pager is 3, chapter 2 is requested.
                // When the last is 5, chapter 6 is requested.
                int target = pagerAdapter.pageList.getFirstChapterId() - 1;
                loadPageAt(target, 11);
            } else if (targetEntry.pageIndex == Integer.MAX_VALUE) {
                int target = pagerAdapter.pageList.getLastChapterId() + 1;
                loadPageAt(target, 11);
            }
        }

        /**
         * States 0 and 1 allow page work, and state 2 pauses it through menuObservable.
         */
        @Override
        public void onPageScrollStateChanged(int status) {
            switch (status) {
                case 0:
                case 1:
                    menuObservable.notifyObservers(true);
                    break;
                case 2:
                    menuObservable.notifyObservers(false);
                    break;
            }
        }
    }

    /**
     * List listener: tracks the first visible page while scrolling and loads neighbouring chapters
     * when scrolling stops.
     */
    public class CartoonScrollListener implements CartoonListView.OnScrollListener {

        @Override
        public void onScroll(AdapterView view, int firstItem, int visibleItem, int totalItem) {
            PageLayout.PageEntry entry = (PageLayout.PageEntry) listAdapter.getItem(firstItem);
            if (entry == null) {
                return;
            }
            if (entry.chapter == null) {
                return;
            }
            // Skips the update when the first visible page is already the stored position, so
            // scrolling within a page does no extra work.
            if (readSession.chapterIndex == entry.chapter.chapterId && readSession.pageIndex == entry.pageIndex) {
                return;
            }
            readSession.setPosition(entry.chapter.chapterId, entry.pageIndex);
            showChapterInfo(entry);
        }

        @Override
        public void onScrollStateChanged(AdapterView view, int scrollState) {
            switch (scrollState) {
                case 0: {
                    menuObservable.notifyObservers(true);
                    int currFirstVisibleItem = listContentView.getFirstVisiblePosition();
                    int currVisibleItemCount = listContentView.getChildCount();
                    int adapterCount = listAdapter.getCount();
                    // For example, with the first visible item 10 and 3 children, the last visible
                    // item is 12. If the adapter holds only 12 items, 12 is out of range and
                    // nothing is loaded.
                    int currLastVisibleItem = currFirstVisibleItem + currVisibleItemCount - 1;

                    // The chapter is read before setPosition updates it, so boundary loads use the
                    // chapter stored before this stop.
                    int chapId = readSession.getReadChapterIndex();
                    refreshChapterInfo();
                    if (currFirstVisibleItem < 0 || currLastVisibleItem < 0) {
                        return;
                    }
                    if (currFirstVisibleItem >= adapterCount || currLastVisibleItem >= adapterCount) {
                        return;
                    }
                    PageLayout.PageEntry first = (PageLayout.PageEntry) listAdapter.getItem(currFirstVisibleItem);
                    PageLayout.PageEntry last = (PageLayout.PageEntry) listAdapter.getItem(currLastVisibleItem);
                    if (first == null || last == null) {
                        return;
                    }
                    if (first.chapter != null) {
                        showChapterInfo(first);
                        readSession.setPosition(first.chapter.chapterId, first.pageIndex);
                    }
                    // A leading placeholder loads the previous chapter. Otherwise a trailing
                    // placeholder loads the next one. For example, from chapter 4 it requests 3 or
                    // 5.
                    if (first.pageIndex == Integer.MIN_VALUE) {
                        int num = chapId - 1;
                        loadPageAt(num, 11);
                    } else {
                        if (last.pageIndex == Integer.MAX_VALUE) {
                            int num = chapId + 1;
                            loadPageAt(num, 11);
                        }
                    }
                }
                break;
                case 1:
                    menuObservable.notifyObservers(true);
                    break;
                case 2:
                    menuObservable.notifyObservers(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Observable that broadcasts every notification.
     */
    public class CartoonObservable extends Observable {

        @Override
        public void notifyObservers(Object data) {
            // java.util.Observable delivers only after setChanged, so each call reaches the
            // observers even with the same value.
            setChanged();
            super.notifyObservers(data);
        }
    }
}
