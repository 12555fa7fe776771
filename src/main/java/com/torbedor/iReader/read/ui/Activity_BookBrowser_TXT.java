package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import app.book.Book;
import bookmark.BookmarkHelper;
import app.ui.adapter.ChapterTree;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowReadSettingView;
import endpanel.CatalogManager;
import reader.endpanel.ChapterController;
import reader.endpanel.ChapterWindow;
import reader.endpanel.MenuWindow;
import reader.endpanel.ReadMarkPull;
import popup.GuidePopupHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import record.ReadRecord;
import stat.BookStatistics;
import model.TtsController;
import util.StringUtils;
import webwindow.JsCallback;
import webwindow.UrlCallback;
import webwindow.WebViewCallback;
import webwindow.WindowStatusDispatcher;
import webwindow.WindowStatusListener;

public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback {
    public MotionEvent mDownEvent = null;
    public MotionEvent mMoveEvent = null;
    public MotionEvent mUpEvent = null;

    public ViewGroup overlayContainer;
    public GalleryManager galleryManager;
    public FrameLayout bodyContainer;
    public BookView bookView;
    public LayoutCore layoutCore;
    public BookHighLight highLight;

    public GestureDetector gestureDetector;
    public JNIDividePageCallback mDividePageCallback;
    public JNINavigationCallback mNavigationCallback;

    public View.OnKeyListener keyListener;

    public WindowReadSettingView mReadSettingView;

    public ViewHighLight mViewHighLight;

    public boolean isFeeRequired;
    public boolean isSeekEnabled;
    public int bookType;
    public String currentThemeName;
    public boolean isPageTurning;
    public boolean hasShownDialog = false;
    public float brightness;
    public String currentLayoutKey;
    public MenuWindow menuWindow;
    public int drmRetryCount;

    public Map<String, String> extraParams = new HashMap<>();
    public ConfigChanger mConfigChanger;


    public boolean isHighlightEnabled = true;

    public int commentState;

    public boolean isNoteEdited = false;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    public static boolean sIsInitialized;
    public BookmarkHelper bookmarkHelper;
    public ArrayList<ChapterItem> mChapterItems;
    public boolean isAutoScrolling = false;

    public ChapterController chapterController;

    public static final double DEFAULT_FONT_SIZE = 14.00;

    public static final String DICT_DIR_NAME = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static final String KEY_TOKEN_INVALID_MSG = "KEY_TOKEN_INVALID_MSG";

    public Book bookController;
    public SystemBarTintManager mSystemBarTint;

    public ChapterWindow chapterWindow;
    public HighLighter highLighter;


    public int mBrightnessLevel = -100;


    public static final String ACTION_FONT_CHANGED = "com.torbedor.iReader.read.font_changed";
    public BroadcastReceiver fontChangeReceiver;

    public Runnable clearSummaryTask = new Runnable() {
        @Override
        public void run() {
            setSummary(Activity_BookBrowser_TXT.this, "");
        }
    };

    public UrlCallback mJsUrlCallback = new UrlCallback() {

        @Override
        public void onUrl(String url) {

            try {

                JSONObject jsonObject = new JSONObject(url);
                String url_data = jsonObject.optString("url", "");
                setJsUrl(Activity_BookBrowser_TXT.this, url_data);

                if (TextUtils.isEmpty(getJsUrl(Activity_BookBrowser_TXT.this))) {

                    setLoadingFlag(Activity_BookBrowser_TXT.this, false);
                    setHighLightFlag(Activity_BookBrowser_TXT.this, false);
                    return;
                }
                setHighLightFlag(Activity_BookBrowser_TXT.this, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Follows the state changes of the common web window: 1 shows it, 2 and 3 switch the mask colour,
     * 4 closes it on the main thread.
     */
    public WindowStatusListener mWindowStatusListener = new WindowStatusListener() {
        @Override
        public void onStatusChanged(int status) {
            if (getCommonWindow(Activity_BookBrowser_TXT.this) == null) {
                return;
            }
            if (status == 1) {
                getCommonWindow(Activity_BookBrowser_TXT.this).setVisibility(View.VISIBLE);
                getCommonWindow(Activity_BookBrowser_TXT.this).setShowTitleBar(true);
                getCommonWindow(Activity_BookBrowser_TXT.this)
                        .setMaskArea(getWebWindow(Activity_BookBrowser_TXT.this).getTop());
            } else if (status == 2) {
                if (getCommonWindow(Activity_BookBrowser_TXT.this).getIsShowMask()) {
                    getCommonWindow(Activity_BookBrowser_TXT.this)
                            .setBackgroundColor(APP.getResources()
                            .getColor(com.torbedor.read.R.color.search_harf_transparent_bg));
                }
            } else if (status == 3) {
                if (getCommonWindow(Activity_BookBrowser_TXT.this) != null
                        && getCommonWindow(Activity_BookBrowser_TXT.this).getIsShowMask()) {
                    getCommonWindow(Activity_BookBrowser_TXT.this)
                            .setBackgroundColor(APP.getResources().getColor(com.torbedor.read.R.color.transparent));
                }
            } else if (status == 4) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        closeCommonWindow(Activity_BookBrowser_TXT.this);
                    }
                });
            }
        }
    };

    /**
     * Runs the page's javascript "before_close" hook, closes the common window, then either opens
     * "location" or calls the javascript "callback", passing "data" where given.
     */
    public JsCallback mJsCallback = new JsCallback() {
        @Override
        public void onCall(final String json) {
            if (APP.getCurrActivity() == null) {
                return;
            }
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getCommonWindow(Activity_BookBrowser_TXT.this) != null
                            && getWebWindow(Activity_BookBrowser_TXT.this) != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String callback = jsonObject.optString("callback", null);
                            String data = jsonObject.optString("data", "");
                            String beforeClose = jsonObject.optString("before_close", "");
                            String location = jsonObject.optString("location", "");
                            if (!StringUtils.isEmpty(beforeClose) && !StringUtils.isEmpty(data)) {
                                getWebWindow(Activity_BookBrowser_TXT.this)
                                        .loadUrl("javascript:" + beforeClose + "(" + data + ")");
                            } else if (!StringUtils.isEmpty(beforeClose)) {
                                getWebWindow(Activity_BookBrowser_TXT.this)
                                        .loadUrl("javascript:" + beforeClose + "()");
                            }
                            WindowStatusDispatcher.getInstance().notifyStatus(4, getCommonWindow(Activity_BookBrowser_TXT.this));
                            if (!StringUtils.isEmpty(location)) {
                                getWebWindow(Activity_BookBrowser_TXT.this).loadUrl(location);
                            } else if (!StringUtils.isEmpty(callback) && !StringUtils.isEmpty(data)) {
                                getWebWindow(Activity_BookBrowser_TXT.this)
                                        .loadUrl("javascript:" + callback + "(" + data + ")");
                            } else if (!StringUtils.isEmpty(callback)) {
                                getWebWindow(Activity_BookBrowser_TXT.this)
                                        .loadUrl("javascript:" + callback + "()");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    public int mCheckedItem = 0;
    public boolean hasBookmark;
    public Time mTime = new Time();
    public ReadMarkPull bookCallback;
    public LayoutInflater layoutInflater;
    public CommonWindow mCommonWindow;
    public WindowWebView mWebWindow;

    public WebViewCallback mWebCallback = new WebViewCallback() {

        @Override
        public void onEvent(WindowWebView wv, int type, final Object data) {

            if (type == 2) {

                Activity_BookBrowser_TXT.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (getCommonWindow(Activity_BookBrowser_TXT.this) != null) {

                            getCommonWindow(Activity_BookBrowser_TXT.this).onLoadFinished(true, (String) data);
                        }
                    }
                });
            }
        }

    };

    public boolean isRefreshPending = false;

    public Runnable refreshPageTask = new Runnable() {
        @Override
        public void run() {
            getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
            Activity_BookBrowser_TXT.this.isRefreshPending = false;
        }
    };

    public Searcher mSearcher;

    public ChapterTree chapterTree;
    public ReadRecord readRecord = new ReadRecord();
    public GuidePopupHelper guidePopupHelper;
    public String currentText;
    public boolean isLoading;
    public boolean isPaused;
    public BroadcastReceiver systemReceiver;
    public BookStatistics bookStatistics;
    public long lastTouchTime;
    public boolean isSearching;
    public boolean isSelecting;
    public boolean isFirstLoad;
    public String catalogTitle;
    public int currentChapterIndex;
    public TtsController ttsController;
    public CatalogManager catalogManager;

    public static final String TAG = "Activity_BookBrowser_TXT";

    public Rect drawRect;
    public int mBrightnessLevel2;
    public int fontSizeLevel;

    public int lastSelectionStart = -1;
    public int lastSelectionEnd = -1;

    public int chapterCount;
    public int mSelectionEnd;

    public static Time getTime(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mTime;
    }

    public static WindowControl getWindowControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static WindowControl windowControlOf(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void restoreSystemBrightness(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.setBrightnessToSystem();
    }

    public static WindowControl controlOf(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void requestRefresh(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.refreshReader();
    }

    public static LayoutCore getLayoutCore(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.layoutCore;
    }

    public static void refreshReaderView(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.refreshReader();
    }

    public static WindowControl getControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void runPostLayout(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.showReadCustomWindow();
    }

    public static WindowControl obtainControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static boolean isLoading(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.isLoading;
    }

    public static void onPageRefresh(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.resetRestMindTimer();
    }

    public static void onStateUpdate(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.startAutoScroll();
    }

    public static void releaseGuideFor(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.releaseGuide();
    }

    public static WindowControl fetchControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void onReadStateChanged(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.refreshStatus();
    }

    public static WindowControl currentControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static ConfigChanger getConfigChanger(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mConfigChanger;
    }

    public static TtsController getPageController(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.ttsController;
    }

    public static WindowControl controlFor(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void resetToSystemBrightness(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.setBrightnessToSystem();
    }

    public static WindowControl windowControlFor(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void refreshReaderPage(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.refreshReader();
    }

    public static WindowControl readerControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void reloadReader(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.refreshReader();
    }

    public static GuidePopupHelper getGuidePopupHelper(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.guidePopupHelper;
    }

    public static WindowControl readerWindowControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static int getChapterIndex(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.lastSelectionStart;
    }

    public static WindowControl activeControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static WindowControl activeWindowControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static ChapterTree getBookDrawer(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.chapterTree;
    }

    public static WindowControl controlOfActivity(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static WindowControl windowControlOfActivity(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static WindowControl hostControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static Runnable getPendingUrlTask(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.clearSummaryTask;
    }

    public static WindowControl hostWindowControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static CatalogManager getCatalogManager(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.catalogManager;
    }

    public static WindowControl ownerControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static WindowControl ownerWindowControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static WindowControl accessControl(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mControl;
    }

    public static void runPageEnd(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.addNote();
    }

    public static boolean isImmersive(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.isImmersiveEnabled();
    }

    public static void runDismissTask(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.copyHighLightText();
    }

    public static void useSystemBrightness(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.setBrightnessToSystem();
    }

    public static void showContextMenuFor(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.showContextMenu();
    }

    public static int getPageIndex(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.lastSelectionEnd;
    }

    public static void runFlipTask(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.shareNote();
    }

    public static void refreshReaderState(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.refreshReader();
    }

    public static void runUpdateReadView(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.updateReadView();
    }

    public static void showStatusBar(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.showSystemStatusBar();
    }

    private void showContextMenu() {
        final ZYContextMenu zYContextMenu = new ZYContextMenu(this);
        zYContextMenu.build(IMenu.initAliquotError(), 19, new ListenerSlideText() {
            @Override
            public void onSlideClick(View v) {
                Aliquot aliquot = (Aliquot) v.getTag();
                if (getHighLight(Activity_BookBrowser_TXT.this) != null) {
                    applyAliquot(Activity_BookBrowser_TXT.this, aliquot.mAliquotValue, getHighLight(Activity_BookBrowser_TXT.this).summary);
                } else {
                    applyAliquot(Activity_BookBrowser_TXT.this, aliquot.mAliquotValue, getLayoutCore(Activity_BookBrowser_TXT.this).getHighlightContent(-1, 0));
                }
                zYContextMenu.dismiss();
            }
        });
        zYContextMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetReadState();
                clearGuideState();
            }
        });
    }

    public static Book getPageSwitcher(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.bookController;
    }

    public static SystemBarTintManager getSystemBarTintManager(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mSystemBarTint;
    }

    private void showQuickSearch() {
        final WindowReadQuick quickWindow = new WindowReadQuick(getApplicationContext());
        quickWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(final int windowTag) {
            }

            @Override
            public void onClosed(final int windowTag) {
                if (quickWindow.getId() == windowTag) {
                    getLayoutCore(Activity_BookBrowser_TXT.this).exitSearchHighlight();
                    getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                }
            }
        });
        quickWindow.setSearchRectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    quickWindow.close();
                    return;
                }
                int id = v.getId();
                if (com.torbedor.read.R.id.search_quick == id) {
                    quickWindow.close();
                    closeSearchQuick(Activity_BookBrowser_TXT.this);
                } else if (com.torbedor.read.R.id.search_next == id) {
                    if (getSearcher(Activity_BookBrowser_TXT.this) != null) {
                        getSearcher(Activity_BookBrowser_TXT.this).searchNext();
                    }
                } else if (com.torbedor.read.R.id.search_prev == id) {
                    if (getSearcher(Activity_BookBrowser_TXT.this) != null) {
                        getSearcher(Activity_BookBrowser_TXT.this).searchPrev();
                    }
                }
            }
        });
        mControl.show(900000002, quickWindow);
    }

    public static ReadMarkPull getAudioManager(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.bookCallback;
    }

    public static boolean isPortrait(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.isScreenPortrait();
    }

    private void showSearchWindow() {
        if (mSearcher == null)
            return;
        final WindowReadSearch searchWindow = new WindowReadSearch(getApplicationContext(), mSearcher);
        searchWindow.isImmersive = isImmersiveEnabled();
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(final int windowTag) {
            }

            @Override
            public void onClosed(final int windowTag) {
                if (windowTag == searchWindow.getId()) {
                    try {
                        if (getSearcher(Activity_BookBrowser_TXT.this) != null)
                            getSearcher(Activity_BookBrowser_TXT.this).cancelSearch();
                        searchWindow.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);
            }
        });
        mControl.show(800000000, searchWindow);
        searchWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);
                if (getSearcher(Activity_BookBrowser_TXT.this) != null)
                    getSearcher(Activity_BookBrowser_TXT.this).cancelSearch();
                getMenuControl(Activity_BookBrowser_TXT.this).dissmiss(searchWindow.getId());
                SearchItem item = (SearchItem) searchWindow.adapter.getItem(position);
                if (item != null) {
                    getSearcher(Activity_BookBrowser_TXT.this).setCurrentItem(position);
                    getLayoutCore(Activity_BookBrowser_TXT.this).enterSearchHighlight(getSearcher(Activity_BookBrowser_TXT.this).getCurrentHighlight());
                    getPageSwitcher(Activity_BookBrowser_TXT.this).jumpToPosition(item.mSearchPositionS);
                    refreshSearchHighlight(Activity_BookBrowser_TXT.this);
                }
            }
        });
    }

}
