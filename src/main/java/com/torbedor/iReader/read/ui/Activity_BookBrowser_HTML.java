/*
 * Shows a parsed book as HTML pages in a WebView reader screen; the chapter and bookmark paths
 * cast it to ChmBook. onCreate builds the book from the "FilePath" intent extra and sets up the
 * WebView. onResume starts the book's open thread, whose handler messages (400 to 403) show
 * progress, report failure, or load the first page through loadPage. loadPage stores pending
 * scroll percentages, and ProgressChromeClient applies them once the page reports full progress. A
 * touch in the Nine_Five zone opens a menu bar, whose items open chapters, the home page,
 * bookmarks, and brightness and zoom windows, all shown through mControl. onResume and onPause
 * work in pairs over the rest reminder, a time-tick reading recorder, the screen-off timeout and
 * the saved read position.
 */
package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.iReader.ui.window.WindowZoom;
import com.torbedor.read.R;

import app.ui.adapter.AdapterItemListener;
import app.ui.adapter.BookmarkListAdapter;
import app.ui.adapter.ChapterGroupAdapter;
import app.ui.adapter.ChapterListAdapter;
import app.ui.adapter.ChapterTree;
import app.ui.adapter.ObjectListAdapter;

import app.book.Book;
import app.book.BookMark;
import app.book.ChmBook;
import app.book.ParserBook;

import chm.ChapterNode;

import layout.TextRun;

import protecteyes.ExitConfirmHelper;

import dialog.DialogHelper;

import popup.GuidePopupHelper;

import reader.endpanel.ReadMoreMenu;
import reader.endpanel.TouchZones;

import java.util.ArrayList;

import com.torbedor.iReader.ui.window.WindowMenuListener;

import listener.AliquotListener;
import listener.SwitchCheckListener;

public class Activity_BookBrowser_HTML extends ActivityBase
{
    /**
     * Set to true when the chapter list opens with FLAG_FORCE_NOT_FULLSCREEN.
     * clearForceNotFullscreen sets it back to false when the menu bar closes.
     */
    public boolean mForceNotFullscreen;
    /**
     * Read by saveReadingProgress. While it is false, finishing sets result code 4.
     */
    public boolean mResultHandled;
    public ParserBook mBook;
    public ConfigChanger mConfigChanger;
    public View.OnKeyListener keyListener;
    public GestureDetector mGestureDetector;
    public BroadcastReceiver mTimeTickReceiver;
    public BookView_Web mBookView;
    public WebSettings mWebSettings;
    public BookWebViewClient mWebViewClient;
    public ProgressChromeClient mChromeClient;
    public SavedPosition mSavedPosition;
    public Bundle mBundle;
    public View mContentView;
    public ChapterTree mChapterTree;
    /**
     * The system screen-off timeout in ms, read by initScreenTimeout. updateScreenTimeout writes
     * it back on pause.
     */
    public int mSystemScreenTimeout;
    /**
     * The value that is written to the "screen_off_timeout" system setting, either by
     * applyScreenTimeoutSetting or by onActivityResult after write permission is granted.
     */
    public int mScreenTimeout;
    /**
     * True while a timeout write has been requested but not completed. onResume skips
     * initScreenTimeout while it is true, and onPause skips updateScreenTimeout.
     */
    public boolean mTimeoutPending = false;
    /**
     * Mirrors the checkbox in the write-permission dialog. If it is checked when the dialog is
     * dismissed, the prompt is turned off for good.
     */
    public boolean mDontAskWriteSettings = false;
    public LinearLayout mRootLayout;
    public GuidePopupHelper mGuidePopup;
    public SystemBarTintManager mSystemBarTintManager;

    /**
     * Horizontal and vertical scroll percentages for the page being loaded. ProgressChromeClient
     * applies them once loading reaches 100.
     */
    public float mPendingScrollX;
    public float mPendingScrollY;
    /**
     * System brightness scaled from the 0..255 setting to the 0..1 range that window brightness
     * uses.
     */
    public float mSystemBrightness;

    private void clearForceNotFullscreen()
    {
        // The flag is cleared as well as the field, so the window goes back to fullscreen after
        // the menu bar forced it out.
        mForceNotFullscreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    private void applySystemBarMode()
    {
        // While a menu is showing, the menu bar owns the window flags, so this returns early and
        // leaves the non-fullscreen state the menu set.
        if (mControl.hasShowMenu()) return;
        boolean enableShowSysBar = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
        if (!enableShowSysBar)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The tint manager is kept so that showReadMenu and the menu's onClosed can switch the
            // system bar on and off again while the app runs fullscreen.
            mSystemBarTintManager = SystemBarUtil.getSystemBar(this);
        } else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(this);
        }
    }

    /**
     * Returns 0 if the setting cannot be read. onResume divides the result by 255, so a value of
     * 128 becomes about 0.502.
     */
    private int readSystemBrightness()
    {
        ContentResolver resolver = getContentResolver();
        int systemBrightness = 0;
        try
        {
            systemBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    private void initWebView()
    {
        mBookView = (BookView_Web) findViewById(R.id.bookview);
        mBookView.setLongClickable(true);
        mWebViewClient = new BookWebViewClient();
        mChromeClient = new ProgressChromeClient();
        mWebSettings = mBookView.getSettings();
        mBookView.setWebViewClient(mWebViewClient);
        mBookView.setWebChromeClient(mChromeClient);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // With no cache, and the cache cleared just below, every loadUrl reads the page content
        // again.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setLoadsImagesAutomatically(true);
        mBookView.clearCache(true);
        mBookView.setHapticFeedbackEnabled(false);
    }

    public class ProgressChromeClient extends WebChromeClient
    {
        public boolean loading = false;

        /**
         * Only a report of 100 or more ends loading. Lower values are ignored.
         */
        public void onProgressChanged(WebView paramWebView, int paramInt)
        {
            if (paramInt >= 100)
            {
                loading = false;
                updateScrollAfterLoad();
            }
        }

        /**
         * Scrolls only once the content has a height. The pending values are cleared only if the
         * height stayed the same during the scroll, so a page that is still laying out gets
         * scrolled again on the next full-progress report. For example, loadPage(url, 0f, 0f, -1)
         * ends at the top of the page.
         */
        private void updateScrollAfterLoad()
        {
            float scrollXPercent = mPendingScrollX;
            float scrollYPercent = mPendingScrollY;
            int contentHeight = mBookView.getContentHeight();
            if (contentHeight > 0)
            {
                mBookView.scrollToPercent(scrollXPercent, scrollYPercent);
                if (contentHeight == mBookView.getContentHeight())
                {
                    mPendingScrollX = 0.0F;
                    mPendingScrollY = 0.0F;
                }
            }
        }

    }

    private void registerTimeTickReceiver()
    {
        // TIME_TICK is broadcast once a minute. Each tick records one unit of reading for the open
        // book, if it has a BookItem. onResume registers the receiver and onPause removes it, so
        // only foreground minutes count.
        mTimeTickReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                if ("android.intent.action.TIME_TICK".equals(intent.getAction()))
                {
                    ParserBook bParser = Activity_BookBrowser_HTML.this.mBook;
                    if (bParser != null)
                    {
                        BookItem book = bParser.getBookItem();
                        if (book != null)
                        {
                            TaskMgr.getInstance().recordRead(book.mName,
                                    book.mFile, book.mBookID, 1);
                        }
                    }
                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(mTimeTickReceiver, filter);
    }

    private void initGestureDetector()
    {
        // Created only when the book has opened (message 401). Until then, dispatchTouchEvent
        // passes every touch straight to super.
        mGestureDetector = new BookGestureDetector(this, new TouchHitListener());
    }

    public boolean isCanInitStatusBar()
    {
        return false;
    }

    public class BookGestureDetector extends GestureDetector
    {
        public BookGestureDetector(Context context, OnGestureListener listener)
        {
            super(context, listener);
        }

        public boolean onTouchEvent(MotionEvent ev)
        {
            return super.onTouchEvent(ev);
        }
    }

    private void initKeyListener()
    {
        // NoopKeyListener always returns false, so onKeyDown and onKeyUp always fall through to
        // the base class.
        keyListener = new NoopKeyListener();
    }

    public class NoopKeyListener implements View.OnKeyListener
    {
        public boolean onKey(View view, int keyCode, KeyEvent event)
        {
            return false;
        }
    }

    /**
     * Applies the custom screen timeout. It also records the system
     * timeout so onPause can put it back.
     */
    private void initScreenTimeout()
    {
        try
        {
            // If the setting is missing, the field keeps its previous value, which is 0 before any
            // read.
            this.mSystemScreenTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        // The configured time is in minutes and is converted to ms. For example, 2 minutes becomes
        // 120000. A result of 0 means no custom timeout, and the system value is left alone.
        int customTimeout = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000;
        if (customTimeout != 0)
        {
            // Values at or below 15000 ms are raised to 15000. For example, 60000 stays 60000.
            this.mScreenTimeout = customTimeout <= 15000 ? 15000 : customTimeout;
            // Marked as pending before the write. applyScreenTimeoutSetting clears it once the
            // value is stored, or leaves it set while the permission flow is running.
            this.mTimeoutPending = true;
            applyScreenTimeoutSetting(false);
        }
    }

    /**
     * The title comes from the WebView. If that is null or empty, it falls back to the name of the
     * chapter at the current view, or "" when there is none. matchesFormat's answer decides
     * whether the menu reports that the bookmark was added or that it failed.
     */
    private boolean tryAddBookmark()
    {
        ChmBook book = (ChmBook) mBook;
        String title = mBookView.getTitle();
        if (title == null || title.equals(""))
        {
            ChapterItem chapterItem = (ChapterNode) book.getChapterItem(mBookView);
            title = chapterItem == null ? "" : chapterItem.mName;
            return book.matchesFormat(mBookView, title);
        }
        return book.matchesFormat(mBookView, title);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 is the write-settings screen started by applyScreenTimeoutSetting.
        if (requestCode == 20)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this))
            {
                try
                {
                    Settings.System.putInt(getContentResolver(), "screen_off_timeout", this.mScreenTimeout);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // When permission was granted, the stored timeout is written and the pending state
                // ends.
                mTimeoutPending = false;
            } else
            {
                APP.showToast(R.string.setting_write_no_grant);
                // Without the grant the write stays pending, so the next onResume will not run
                // initScreenTimeout again.
                mTimeoutPending = true;
            }
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // A window feature has to be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_html);
        mForceNotFullscreen = false;

        // The book is built only if none exists yet, from the path in the "FilePath" extra.
        if (mBook == null)
        {
            String bookPath = getIntent().getStringExtra("FilePath");
            if (bookPath == null || "".equals(bookPath))
            {
                finish();
            }
            mBook = (ParserBook) Book.createBook(bookPath);
        }

        // The overridden setRequestedOrientation below replaces this landscape request when the
        // configured screen direction is 0 or 1.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (mBook == null)
        {
            APP.showToast(R.string.tip_openbook_fail);
            finish();
        } else
        {
            mConfigChanger = new ConfigChanger();
            initWebView();
            this.mResultHandled = false;
            // Resets the static list settings of WindowUIChapList before the chapter list is used
            // on this screen.
            setGuestureEnable(false);
            showGuideForMode(3);
            showGuideForMode(12);
            WindowUIChapList.chapListStyle = 1;
            WindowUIChapList.chapPageSize = 0;
            WindowUIChapList.chapListMode = 0;
            WindowUIChapList.chapSortMode = 0;
            WindowUIChapList.chapFilter = 0;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The single item gives the options menu something to open. onMenuOpened then shows the
        // read menu bar in its place.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    public void onHandleMessage(Message msg)
    {
        switch (msg.what)
        {
            // rest reminder
            case 451:
            {
                Intent intent = new Intent();
                intent.setClass(this, Activity_RestMinder.class);
                startActivity(intent);
                // Queued copies are removed first, so only one reminder timer is ever queued.
                mHandler.removeMessages(451);
                long mRestMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (mRestMindTime > 0)
                {
                    mHandler.sendEmptyMessageDelayed(451, mRestMindTime * 60000);
                }
                break;
            }
            case 400:
                // ExitCallback finishes the activity when the progress dialog reports a result.
                showProgressDialog(getResources().getString(R.string.opening_tip), new ExitCallback(), null);
                clearCurrentActivity();
                break;
            case 402:
                hideProgressDialog();
                APP.showToast(R.string.tip_openbook_fail);
                finish();
                break;
            case 403:
                hideProgressDialog();
                APP.showToast(R.string.tip_openbook_fail_nosupport);
                finish();
                break;
            case 401: // open successed
                hideProgressDialog();
                TextRun textRun = (TextRun) msg.obj;
                // The TextRun carries the start URL and the saved scroll percentages, held in its
                // width and height fields, along with the book's stored zoom.
                if (textRun != null)
                    loadPage(textRun.text, textRun.width, textRun.height, mBook.getBookItem().mReadZoom);
                // Gesture and key handling are set up only after a successful open.
                initGestureDetector();
                initKeyListener();
                break;
            default:
                break;
        }
    }

    private void handleNoop(int keyCode)
    {
    }

    public class ExitCallback implements APP.ResultCallback
    {
        public void onResult(Object what)
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the guide popup shows, Back closes it and volume keys are swallowed. Both return
        // true so nothing else reacts.
        if (mGuidePopup != null && mGuidePopup.isShowing())
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                mGuidePopup.dismiss();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
            {
                return true;
            }
        }
        if (keyListener != null)
        {
            boolean result = keyListener.onKey(null, keyCode, event);
            if (result)
            {
                return result;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // In immersive mode, Back while the menu bar (window 900000000) is showing closes the menu
        // and then finishes the activity 100 ms later on the handler.
        if (mControl.isShowing(900000000) && DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            mControl.dissmiss(900000000);
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            }, 100L);
            return true;
        }
        // The window controller gets the next chance at the key, before the base class.
        if (mControl.dispathKey(event))
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // A touch that dismisses the guide popup is consumed and goes no further.
        if (mGuidePopup != null && mGuidePopup.dismiss())
        {
            return true;
        }
        if (mGestureDetector != null)
        {
            // BookGestureDetector passes the event on to TouchHitListener, whose onDown always
            // returns false, so taps still reach the WebView.
            boolean handled = mGestureDetector.onTouchEvent(event);
            if (handled)
            {
                return handled;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyListener != null)
        {
            boolean result = keyListener.onKey(null, keyCode, event);
            if (result)
            {
                return result;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        // Returning false stops the platform options menu from showing. The custom read menu bar
        // is shown instead.
        showReadMenu();
        return false;
    }

    public void onPause()
    {
        BEvent.umOnPageEnd("store_bookdetails_reading_html_page");
        BEvent.umOnPagePause(this);
        // The position is saved first, while the WebView still holds its scroll percentages.
        mBook.saveReadPosition(mBookView, mBookView.getScrollXPercent(), mBookView.getScrollYPercent());
        removeRestMindMessage();
        if (!mTimeoutPending)
        {
            // Puts the system timeout back, unless an earlier write is still pending.
            updateScreenTimeout();
        }
        unregisterTimeTickReceiver();
        super.onPause();
        // Closes the book in the experience manager for the current user. onResume reopens it.
        ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), mBook.getBookItem(), false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BEvent.umOnPageStart("store_bookdetails_reading_html_page");
        BEvent.umOnPageResume(this);
        // Sets a floor of 16 for the logical font size, so small book text stays readable.
        mWebSettings.setMinimumLogicalFontSize(16);
        // Auto-brightness mode reads this value, so it is refreshed on every resume before
        // applyBrightness runs.
        mSystemBrightness = readSystemBrightness() / 255f;
        if (!mBook.isBookOpened())
        {
            // The first resume starts the open thread. It reports back through mHandler with
            // messages 400 to 403.
            mBook.startOpenThread(mHandler);
        }
        // Pinch zoom and the built-in zoom controls follow the mEnableChmZoom setting, which the
        // zoom window can change.
        mWebSettings.setBuiltInZoomControls(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
        mWebSettings.setSupportZoom(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
        // Drops any queued reminder first, so resuming again never stacks two timers.
        mHandler.removeMessages(451);
        long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (restMindTime > 0L)
        {
            // The reminder time is in minutes. For example, 20 gives a delay of 1,200,000 ms.
            mHandler.sendEmptyMessageDelayed(451, 60000L * restMindTime);
        }
        if (!mTimeoutPending)
        {
            initScreenTimeout();
        }
        applyBrightness();
        applySystemBarMode();
        registerTimeTickReceiver();
        // Refreshes the theme of a menu bar that is already open, in case settings changed while
        // the activity was away.
        refreshMenuBar();
        ExperienceOpenBookManager.getInstance().openBook(mBook.getBookItem());
        clearCurrentActivity();
        BEvent.gaSendScreen("Activity_BookBrowser_HTML");
    }

    private void removeRestMindMessage()
    {
        mHandler.removeMessages(451);
    }

    /**
     * Restores the system timeout recorded by initScreenTimeout. A value of -1 is kept as it is,
     * and any other value is raised to at least 15000 ms; for example, 10000 becomes 15000.
     * Passing true means a missing write permission returns quietly with no dialog, which leaves
     * mTimeoutPending set.
     */
    private void updateScreenTimeout()
    {
        if (this.mSystemScreenTimeout != -1)
        {
            this.mSystemScreenTimeout = this.mSystemScreenTimeout <= 15000 ? 15000 : this.mSystemScreenTimeout;
        }
        mScreenTimeout = this.mSystemScreenTimeout;
        this.mTimeoutPending = true;
        applyScreenTimeoutSetting(true);
    }

    private void unregisterTimeTickReceiver()
    {
        try
        {
            // Exceptions are caught and logged, such as the one thrown when the receiver is not
            // registered.
            unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiver = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the chapter after the current one in the full chapter list. If the current chapter is
     * not in the list, indexOf gives -1, so the first chapter loads. With 5 chapters and the
     * current one at index 4, pos becomes 5, which equals size, so nothing loads.
     */
    private void gotoNextChapter()
    {
        ChmBook chm = (ChmBook) mBook;
        ChapterNode chapter = (ChapterNode) chm.getChapterItem(mBookView);
        ArrayList<ChapterItem> list = mBook.getChapters(true);
        if (list == null)
            return;
        int size = list.size();
        int pos = list.indexOf(chapter);
        pos += 1;
        int jumpPos = pos >= size ? -1 : pos;
        if (jumpPos >= 0)
        {
            ChapterNode jumpNode = (ChapterNode) list.get(jumpPos);
            // Position 0,0 and zoom -1 open the next chapter at the top with the current zoom.
            loadPage(chm.convertText(jumpNode.getPath()), 0f, 0f, -1);
        }
    }

    /**
     * Toggles the read menu bar. It closes the bar if one can be closed; otherwise it builds a new
     * WindowMenu_Bar, wires its listeners and shows it. A guide popup that is dismissed here uses
     * up the call.
     */
    private void showReadMenu()
    {
        LOG.I("LOG", "-------onMenuOpened---------");

        if (this.mGuidePopup != null && this.mGuidePopup.dismiss())
        {
            return;
        }

        if (mControl.canCloseMenu())
        {
            mControl.dissmiss(900000000);
        } else
        {

            if (!mControl.canOpenMenu())
            {
                return;
            }

            final WindowMenu_Bar menuBar = new WindowMenu_Bar(this);
            menuBar.mHiddenFlag = mBook.isReadyFor(mBookView);
            menuBar.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;

            // When the app hides the system bar, the bar is shown while the menu is open and the
            // menu is padded by the header height. onClosed undoes both.
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
            {
                SystemBarUtil.setSystemBarEnabled(mSystemBarTintManager, true);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                menuBar.setBarPadding(IMenu.MENU_HEAD_HEI);
            }

            menuBar.setMenus(IMenu.initReadHTMLMenu(getApplicationContext()));
            menuBar.setListenerMenuBar(new ListenerMenuBar()
            {
                @Override
                public void onMenuBar(int viewId, int menuId, int left, int top)
                {
                    switch (menuId)
                    {
                        // Menu 1 closes its window and finishes the activity 200 ms later.
                        case 1:
                            mControl.dissmiss(viewId);
                            mHandler.postDelayed(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    finish();
                                }
                            }, 200);
                            break;
                        case 5:
                            // Flips the eye-protection setting, then picks the icon from the value
                            // read after the change.
                            Util.changeProtectEyesMIUI(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes)
                            {
                                menuBar.setEyeProctectBg(R.drawable.icon_item_eye_mode_f);
                            } else
                            {
                                menuBar.setEyeProctectBg(R.drawable.icon_item_eye_mode);
                            }
                            break;
                        case 4:

                            int readMenuHeight = Util.dipToPixel(APP.getAppContext(), 196);
                            int mScreenWidth = mBookView.getMeasuredWidth();
                            int offsetY = Util.dipToPixel(APP.getAppContext(), 4);
                            // Moves the 196dp popup left when it would run past the right edge.
                            // For example, with width 1080, a popup size of 588 px, left 700 and a
                            // 4dp margin of 12 px: 1080 - (700 + 588) is below 0, so offsetX =
                            // 1080 - 588 - 12 = 480.
                            int offsetX = mScreenWidth - (left + readMenuHeight) < 0 ? mScreenWidth - readMenuHeight - Util.dipToPixel(APP.getAppContext(), 4) : left;

                            ReadMoreMenu readMoreMenu = new ReadMoreMenu(mBook);
                            readMoreMenu.showMenu(Activity_BookBrowser_HTML.this, mControl, this, true, offsetX, offsetY, readMenuHeight);

                            break;
                        case 17:
                            SystemBarUtil.closeNavigationBar(Activity_BookBrowser_HTML.this);
                            break;
                        case 20:
                            // Shows the success text only when isReadyFor and supportsDrag are
                            // both true. In every other case it shows the error text.
                            if (mBook.isReadyFor(mBookView))
                            {
                                if (mBook.supportsDrag())
                                {
                                    APP.showToast(getResources().getString(R.string.booklist_delete_success));
                                } else
                                {
                                    APP.showToast(getResources().getString(R.string.booklist_delete_error));
                                }
                            } else
                            {
                                APP.showToast(getResources().getString(R.string.booklist_delete_error));
                            }
                            break;
                        case 3:
                            // Starts from the failure text and tries the bookmark only when
                            // isReadyFor is false. The feature task is counted whether or not the
                            // bookmark is added.
                            int text = R.string.toast_read_add_mark_fail;
                            if (!mBook.isReadyFor(mBookView))
                            {
                                if (tryAddBookmark())
                                {
                                    text = R.string.toast_read_add_mark_success;
                                }
                            }
                            APP.showToast(getResources().getString(text));
                            TaskMgr.getInstance().addFeatureTask(7);
                            SystemBarUtil.closeNavigationBar(Activity_BookBrowser_HTML.this);
                            break;
                        case 7:
                            mControl.dissmiss(viewId);

                            // The exit-confirm listener does nothing on confirm. Any closing is
                            // left to ExitConfirmHelper.
                            ExitConfirmHelper.show(Activity_BookBrowser_HTML.this, new ExitConfirmHelper.ExitListener()
                            {
                                @Override
                                public void onConfirm(boolean isFromFinish)
                                {

                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

            });

            menuBar.setIWindowMenu(new WindowMenuListener()
            {

                @Override
                public void onMenuItemClick(MenuItem item, View view)
                {
                    if (item == null)
                    {
                        return;
                    }
                    switch (item.mId)
                    {
                        case 5:
                            // The chapter list opens with the window forced out of fullscreen.
                            // mForceNotFullscreen records this.
                            Activity_BookBrowser_HTML.this.mForceNotFullscreen = true;
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            Activity_BookBrowser_HTML.this.showChapterList();
                            break;
                        case 3:
                            Activity_BookBrowser_HTML.this.showBrightnessWindow();
                            break;
                        case 13:
                            Activity_BookBrowser_HTML.this.showZoomWindow();
                            break;
                        case 7:
                            // The settings screen opens 300 ms later with a left slide animation.
                            mHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Intent intent = new Intent(Activity_BookBrowser_HTML.this, ActivitySettingCHM.class);
                                    startActivity(intent);
                                    Util.overridePendingTransition(Activity_BookBrowser_HTML.this,
                                            R.anim.push_left_in,
                                            R.anim.push_left_out);
                                }
                            }, 300);
                            break;
                        case 10:
                        {
                            ChmBook chm = (ChmBook) Activity_BookBrowser_HTML.this.mBook;
                            // Opens the book's home path at the top with the current zoom.
                            Activity_BookBrowser_HTML.this.loadPage(chm.convertText(chm.getHomePath()),
                                    0, 0, -1);
                        }
                        break;
                        case 11:
                            // Stores the current scale as a percentage before going back. For
                            // example, a scale of 1.5 becomes 150, so the previous page reopens at
                            // the same zoom.
                            mBookView.setInitialScale((int) (mBookView.getScale() * 100));
                            mBookView.goBack();
                            break;
                        case 12:
                            gotoNextChapter();
                            break;
                        case 9:
                            Activity_BookBrowser_HTML.this.toggleOrientation(view);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onItemLongClick(MenuItem item, View view)
                {
                }

            });
            menuBar.setListenerWindowStatus(new ListenerWindowStatus()
            {

                @Override
                public void onClosed(int id)
                {
                    // Brings back fullscreen and the hidden system bar that showReadMenu turned
                    // on.
                    if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
                    {
                        SystemBarUtil.setSystemBarEnabled(mSystemBarTintManager, false);
                        clearForceNotFullscreen();
                    }
                    // The navigation bar stays open while a secondary window (id 900000001), such
                    // as brightness or zoom, is still showing.
                    if (!mControl.isShowing(900000001))
                    {
                        SystemBarUtil.closeNavigationBar(Activity_BookBrowser_HTML.this);
                    }

                }

                @Override
                public void onOpened(int id)
                {
                }

            });

            // The navigation bar opens first. Showing the menu is then posted, 100 ms later in
            // immersive mode and at once otherwise.
            SystemBarUtil.openNavigationBar(this);
            mHandler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    // The open or close state is checked again when the post runs, because it may
                    // have changed since it was posted.
                    if (mControl.canCloseMenu())
                    {
                        mControl.dissmiss(900000000);
                    } else
                    {

                        if (!mControl.canOpenMenu())
                        {
                            return;
                        }
                        mControl.show(900000000, menuBar);
                        menuBar.hideSearchIcon();
                        menuBar.hidePackageOrderIcon();
                        menuBar.hideTtsIcon();
                        mBook.getBookItem();
                    }
                }

            }, DeviceInfor.isCanImmersive(getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive ? 100
                    : 0);

        }

    }

    public void clearCurrentActivity()
    {
        // The navigation bar closes only when neither the menu bar (900000000) nor a secondary
        // window (900000001) is showing.
        if (!mControl.isShowing(900000001) && !mControl.isShowing(900000000))
        {
            SystemBarUtil.closeNavigationBar(this);
        }
    }

    private void showChapterList()
    {
        // An open tree is reused. onClosed below sets it to null, so the next call builds a fresh
        // one.
        if (mChapterTree == null)
        {
            mChapterTree = new ChapterTree();
        }
        mChapterTree.setWindowStatusListener(new ListenerWindowStatus()
        {
            @Override
            public void onOpened(int viewId)
            {
            }

            @Override
            public void onClosed(int viewId)
            {
                // When the tree closes, every chapter node is collapsed, so the next open starts
                // fully folded.
                ArrayList<ChapterItem> items = mBook.getChapters(true);
                int N = items == null ? 0 : items.size();
                for (int i = 0; i < N; i++)
                {
                    ChapterNode node = (ChapterNode) items.get(i);
                    if (node.isExpanded())
                    {
                        node.setExpanded(false);
                    }
                }
                mChapterTree = null;
            }
        });
        mChapterTree.setItemListener(new AdapterItemListener()
        {
            @Override
            public void onItemChanged(Object object, ObjectListAdapter adapter, int position)
            {
                ChmBook chm = (ChmBook) mBook;
                if (adapter instanceof ChapterGroupAdapter)
                {
                    ChapterNode node = (ChapterNode) object;
                    // A leaf chapter loads its page. A node with children toggles its rows in the
                    // adapter's own list.
                    if (!node.hasChildren())
                    {
                        loadPage(chm.convertText(node.getPath()), 0, 0, -1);
                    } else
                    {
                        if (node.hasChildren())
                        {
                            int level = node.mLevel + 1;
                            if (node.isExpanded())
                            {
                                // Collapsing removes the rows after the node up to the next row at
                                // the node's own level or a shallower one.
                                ArrayList<ChapterItem> removes = new ArrayList<ChapterItem>();
                                // For example, a level-1 node at position 2 followed by rows at
                                // levels 2, 3, 2 and then 1 loses the three deeper rows, and the
                                // loop stops at the level-1 row.
                                for (int i = position + 1; i < adapter.getCount(); i++)
                                {
                                    final ChapterNode nextNode = (ChapterNode) adapter.getItem(i);
                                    if (nextNode.mLevel <= node.mLevel)
                                    {
                                        break;
                                    }
                                    removes.add(nextNode);
                                }
                                adapter.getItems().removeAll(removes);
                            } else
                            {
                                // The children are looked up in the full chapter list, because
                                // collapsed rows are not in the adapter.
                                int index = mBook.getChapters(true).indexOf(node);
                                int count = 0;
                                for (int i = index + 1; i < mBook.getChapters(true).size(); ++i)
                                {
                                    ChapterNode nextNode = (ChapterNode) mBook.getChapters(true).get(i);
                                    final int nextLevel = nextNode.mLevel;

                                    // Expanding inserts only the direct children (level + 1), each
                                    // collapsed, right after the node, and stops at the next node
                                    // of the node's level or a shallower one.
                                    if (nextLevel == level)
                                    {
                                        ++count;
                                        nextNode.setExpanded(false);
                                        // Each child goes in at position + count, so the children
                                        // appear in list order right after the parent. For
                                        // example, with following levels 1, 2, 1, 0 under a
                                        // level-0 node, the two level-1 nodes go in at position+1
                                        // and position+2, and the loop stops at the level-0 node.
                                        adapter.getItems().add(count + position, nextNode);
                                    } else
                                    {
                                        if (nextLevel <= node.mLevel)
                                        {
                                            break;
                                        }

                                    }
                                }
                            }
                            // The flag is flipped only after the adapter list is edited, so the
                            // branch above reads the old state. The notify call then redraws the
                            // list.
                            node.setExpanded(!node.isExpanded());
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else
                {
                    if (adapter instanceof BookmarkListAdapter)
                    {
                        BookMark bookmark = (BookMark) object;
                        // A bookmark loads its stored position at the top with the current zoom.
                        loadPage(chm.convertText(bookmark.position), 0, 0, -1);
                    }
                }
            }

            @Override
            public void onItemAction(View view, Object object, ObjectListAdapter adapter, int position)
            {
                // Only bookmark rows open the mark window.
                if (!(adapter instanceof ChapterListAdapter) && adapter instanceof BookmarkListAdapter)
                {
                    mChapterTree.showMarkWindow(Activity_BookBrowser_HTML.this, object, view);
                }
            }

        });
        // The tree opens at the chapter that holds the current view.
        ChapterNode node = (ChapterNode) ((ChmBook) mBook).getChapterItem(mBookView);
        mChapterTree.show(mControl, mBook, node);
    }

    private void showBrightnessWindow()
    {
        final WindowReadBright bright = new WindowReadBright(getApplicationContext());
        bright.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        bright.setListenerWindowStatus(new ListenerWindowStatus()
        {

            @Override
            public void onClosed(int id)
            {
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_HTML.this);
            }

            @Override
            public void onOpened(int id)
            {
            }

        });
        // The current brightness is passed as a percentage. For example, 0.45 becomes 45.
        bright.setBrightParams(100, 10, (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100), 1, ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        boolean mSystemNight;
        // Night mode is true when the theme name starts with "theme_bg_yejian".
        mSystemNight = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(mSystemNight);
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
        {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }

        bright.setListenerBright(new ListenerBright()
        {

            // Per-listener flag, so the "first_get_bright" preference is cleared at most once for
            // each brightness window opened.
            public boolean firstBrightChange = false;

            @Override
            public void onSwitchNight(boolean isNight)
            {
            }

            @Override
            public void onSwitchSys(boolean isSys)
            {
                Activity_BookBrowser_HTML.this.mConfigChanger.enableAutoBrightness(isSys);
                // In auto mode the system brightness is used. Otherwise the configured brightness
                // is used.
                if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness)
                {
                    Activity_BookBrowser_HTML.this.applySavedBrightness();
                } else
                {
                    Activity_BookBrowser_HTML.this.applyBrightness();
                }
            }

            @Override
            public void onChangeBright(float val)
            {
                if (!this.firstBrightChange)
                {
                    this.firstBrightChange = true;
                    SPHelper.getInstance().setBoolean("first_get_bright", false);
                }
                // The slider value is a percentage. For example, 45 sets brightness to 0.45.
                Activity_BookBrowser_HTML.this.mConfigChanger.brightnessTo(val / 100);
                if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness)
                {
                    // Moving the slider turns auto brightness off: while it is on, this passes
                    // !true, which is false.
                    Activity_BookBrowser_HTML.this.mConfigChanger.enableAutoBrightness(!ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                }
                Activity_BookBrowser_HTML.this.applyBrightness();
            }
        });
        mControl.show(900000001, bright);
    }

    private void showZoomWindow()
    {
        final WindowZoom zoom = new WindowZoom(getApplicationContext());
        zoom.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        zoom.setListenerWindowStatus(new ListenerWindowStatus()
        {

            @Override
            public void onClosed(int id)
            {
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_HTML.this);
            }

            @Override
            public void onOpened(int id)
            {
            }

        });
        zoom.setListenerAliquot(new AliquotListener()
        {

            @Override
            public void onAliquot(View view, Aliquot aliquot)
            {
                // An aliquot value of -1 zooms out, 1 zooms in, and any other value does nothing.
                switch (aliquot.mAliquotValue)
                {
                    case -1:
                        mBookView.zoomOut();
                        break;
                    case 1:
                        mBookView.zoomIn();
                        break;

                    default:
                        break;
                }
            }

        });
        zoom.setListenerCheck(new SwitchCheckListener()
        {

            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked)
            {
                // The config is updated first, and the WebView settings are then read back from
                // it.
                mConfigChanger.setChmZoom(isChecked);
                if (isChecked)
                {
                    Util.setContentDesc(buttonView, "zoom_two_finger_disable/on");
                } else
                {
                    Util.setContentDesc(buttonView, "zoom_two_finger_disable/off");
                }
                mWebSettings.setBuiltInZoomControls(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
                mWebSettings.setSupportZoom(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
            }

        });
        mControl.show(900000001, zoom);
    }

    public boolean checkLanguageChange()
    {
        return mBook.isReadyFor(mBookView);
    }

    private void toggleOrientation(View view)
    {
        int mScreen = getRequestedOrientation();

        // The current orientation goes to the config changer. The content description then follows
        // the orientation requested after that.
        mConfigChanger.setScreenDirection(mScreen);
        int _dir = getRequestedOrientation();
        if (_dir == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            Util.setContentDesc(view, "brightness_button");
        } else
        {
            if (_dir == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            {
                Util.setContentDesc(view, "ver_screen_button");
            }
        }
        mScreen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        // Asks for landscape, but the override below replaces it when the configured direction is
        // 0 or 1.
        setRequestedOrientation(mScreen);
    }
    public void setRequestedOrientation(int requestedOrientation)
    {
        // Config direction 0 forces portrait and 1 forces landscape. Any other value lets the
        // caller's request through. For example, onCreate asks for landscape, and with
        // mScreenDirection 0 the screen is portrait.
        switch (ConfigMgr.getInstance().getReadConfig().mScreenDirection)
        {
            case 0:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void refreshMenuBar()
    {
        // Only a WindowMenu_Bar gets the theme refresh. Other menu windows are left alone.
        AbsWindow absWindow = mControl.getMenuWindows();
        if (absWindow instanceof WindowMenu_Bar)
        {
            ((WindowMenu_Bar) absWindow).onThemeChanged();
        }
    }

    public void finish()
    {
        // Every finish path, including ExitCallback and the delayed runnables, saves progress here
        // first.
        saveReadingProgress();
        super.finish();
    }

    private void saveReadingProgress()
    {
        // Saves the scroll percentages and closes the book, but only when a book exists.
        if (mBook != null)
        {
            mBook.saveReadPosition(mBookView, mBookView.getScrollXPercent(), mBookView.getScrollYPercent());
            mBook.onClose();
        }
        if (!mResultHandled)
        {
            // Result code 4 is set when mResultHandled is false.
            setResult(4);
            mResultHandled = false;
        }
    }

    public class SavedPosition
    {
        public float scrollX;
        public float scrollY;
        public String url;

        public SavedPosition()
        {
        }
    }

    public class BookWebViewClient extends WebViewClient
    {
        public void onScaleChanged(WebView paramWebView, float paramFloat1, float paramFloat2)
        {
            super.onScaleChanged(paramWebView, paramFloat1, paramFloat2);
            // The new scale is stored as a percentage zoom. For example, 1.25 becomes 125.
            mBookView.setZoom((int) (100.0F * paramFloat2));
        }

        public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
        {
            // An unfinished load is stopped. The link then loads in this same WebView, and
            // returning true keeps the WebView from handling it itself.
            if (paramWebView.getProgress() < 100)
                paramWebView.stopLoading();
            paramWebView.loadUrl(paramString);
            return true;
        }
    }

    private void applyBrightness()
    {
        Window win = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Auto mode uses the system brightness read in onResume. Otherwise the configured value is
        // used.
        float b = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness ? mSystemBrightness
                : ConfigMgr.getInstance().getReadConfig().mBrightness;
        // Brightness never goes below 0.03. For example, a configured 0.01 is applied as 0.03.
        if (b < 0.03f)
            b = 0.03f;
        params.screenBrightness = b;
        win.setAttributes(params);
    }

    private void applySavedBrightness()
    {
        Window win = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The floor is applied to the stored system value itself, so later reads see at least
        // 0.03.
        if (mSystemBrightness < 0.03f)
            mSystemBrightness = 0.03f;
        params.screenBrightness = mSystemBrightness;
        win.setAttributes(params);
    }

    private void loadPage(String page, float pageXPosition, float pageYPosition,
                          int zoom)
    {
        // These are stored for ProgressChromeClient to apply when the load completes.
        mPendingScrollX = pageXPosition;
        mPendingScrollY = pageYPosition;
        BookItem bookItem = mBook.getBookItem();
        // Callers pass -1 to keep the current zoom. Only positive values change it.
        if (zoom > 0)
        {
            mBookView.setZoom(zoom);
        }
        String charset = bookItem.mCharset;
        if (charset != null)
        {
            // The book's charset is set before the load, so the page decodes with it. A null
            // charset leaves the WebView default in place.
            mWebSettings.setDefaultTextEncodingName(charset);
        }
        mBookView.loadUrl(page);
    }

    public class TouchHitListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent evt)
        {
            // The touch point is matched against a nine-zone grid covering the book view.
            TouchZones.TouchZone hit = TouchZones.resolve(TouchZones.ZoneGrid.Nine,
                    mBookView.getWidth(), mBookView.getHeight(),
                    (int) evt.getX(), (int) evt.getY());

            switch (hit)
            {
                case Nine_Five:
                {
                    WebView.HitTestResult res = mBookView.getHitTestResult();
                    if (res == null)
                    {
                        break;
                    }
                    int type = res.getType();
                    // Taps on links or image links are left to the WebView. Any other tap in this
                    // zone opens the menu.
                    if (type != WebView.HitTestResult.ANCHOR_TYPE
                            && type != WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                            && type != WebView.HitTestResult.SRC_ANCHOR_TYPE
                            && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                    {
                        openOptionsMenu();
                    }
                }
                break;
                default:
                    break;
            }

            // Always returns false, so the gesture detector never consumes a touch.
            return false;
        }
    }

    private void showGuide(int menuType, int guideType)
    {
        // When GuideUtil says the guide should not show, any held guide popup is dismissed and
        // dropped. Otherwise nothing changes.
        if (!GuideUtil.shouldShowGuide(menuType, guideType))
        {
            dismissPopupHolder();
        }
    }

    private void dismissPopupHolder()
    {
        if (mGuidePopup != null)
        {
            mGuidePopup.dismiss();
            mGuidePopup = null;
        }

    }

    private void showGuideForMode(int menuType)
    {
        // Menu type 3 maps to guide 1001 and 12 maps to 1002. Other types do nothing.
        switch (menuType)
        {
            case 3:
                showGuide(menuType, 1001);
                break;
            case 12:
                showGuide(menuType, 1002);
                break;
            default:
                break;
        }
    }

    private void applyScreenTimeoutSetting(boolean isFromRest)
    {
        // From Android M on, writing the setting needs the user's grant. Without it, a call from
        // onPause returns quietly. Any other call asks through a dialog, unless the user opted out
        // with the "show_grant_system_write" preference, in which case the write stays pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this))
        {
            if (isFromRest)
            {
                return;
            }
            boolean isShowDialog = SPHelper.getInstance().getBoolean("show_grant_system_write",
                    true);
            if (!isShowDialog)
            {
                return;
            }
            mDontAskWriteSettings = false;
            DialogHelper.show(this, R.string.setting_write_tip, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        try
                        {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                            // Request 20 is handled by onActivityResult, which performs the write
                            // if the grant was given.
                            startActivityForResult(intent, 20);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }  else
                    {
                        // Declining ends the pending state without writing.
                        mTimeoutPending = false;
                    }
                }
            }, new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    mDontAskWriteSettings = isChecked;
                }
            }, new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (mDontAskWriteSettings)
                    {
                        // The opt-out is saved only when the dialog is dismissed with the checkbox
                        // checked.
                        SPHelper.getInstance().setBoolean("show_grant_system_write", false);
                    }
                }
            });

        } else
        {
            try
            {
                // Before Android M, or with the grant, the value is written directly and the
                // pending state ends.
                Settings.System.putInt(getContentResolver(), "screen_off_timeout", mScreenTimeout);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            mTimeoutPending = false;
        }
    }
}
