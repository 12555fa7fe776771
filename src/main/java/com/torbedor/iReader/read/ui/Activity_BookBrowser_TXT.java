/*
 * Hosts the reading screen for one book: onCreate builds a Book from the "FilePath" extra, and
 * openBook2 wires that book to a LayoutCore that draws through BookView's GL renderer. LayoutCore
 * and other parts report back by posting numbered messages to mHandler, and onHandleMessage turns
 * each one into a UI step such as a popup, a download, a TTS action or a fee screen. Touches go
 * from bookView's OnTouchListener to the image window, the gallery or LayoutCore's two-finger
 * hook, and then to BookTouchDetector; keys pass through a chain of onKeyDown handlers and end in
 * BookKeyListener. Menus and setting panels open in numbered slots of mControl and write settings
 * through mConfigChanger, which applyReadConfig rebuilds each time it pushes the read config into
 * layoutCore. finish() can hold the exit open for a dialog; otherwise it calls exitReader, which
 * records stats and closes the core, and onDestroy releases the rest.
 */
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
import app.ui.adapter.ChapterTree;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.component.reader.core.LayoutCore;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;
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
import model.TtsController;
import util.StringUtil;
import webwindow.JsCallback;
import webwindow.UrlCallback;
import webwindow.WebViewCallback;
import webwindow.WindowStatusDispatcher;
import webwindow.WindowStatusListener;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.widget.TextView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.WindowReadCustom;
import layout.LineInfo;
import dialog.AlertGroupDialog;
import reader.endpanel.ColorListener;
import menu.ReadMenuHelper;
import reader.settings.OrderedItem;
import support.ReadSupport;
import widget.DrawableSpan;
import reader.settings.FontStyleListener;
import reader.settings.StyleSelectListener;
import font.FontDownloadLauncher;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.UMengEvents;
import app.chapter.BatchDownloadManager;
import app.chapter.ChapterBuyManager;
import app.core.BookDownloadInfo;
import app.drm.DrmDownloadQueue;
import app.drm.EbkDrmChecker;
import app.stats.LanguageUtil;
import app.stats.ScreenTypeUtil;
import app.cloudsync.BookSyncBuilder;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.JNIHandler;
import android.os.Handler;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.read.R;
import java.lang.reflect.Field;
import java.util.List;
import layout.ReadProgress;
import reader.endpanel.PageTurnHelper;
import android.graphics.Point;
import android.os.Message;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import app.search.ui.AdConstants;
import chapter.ChapterPatchInfo;
import download.BatchDownloadListener;
import download.ChapterInfo;
import fee.FeeController;
import popup.ReadPopup;
import app.reader.ui.ReaderViewKeys;
import state.ReadState;
import viewer.ImageViewer;
import app.book.Ebk3Book;
import app.chapter.ChapterLoader;
import app.chapter.DownloadManager;
import app.drm.ChannelProvider;
import app.payment.AutoOrderManager;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import ad.schedule.AdScheduleManager;
import autotest.AutoTestFlags;
import guard.BackKeyGuard;
import session.ResumeMonitor;
import download.ReadDrawer;
import java.io.File;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import dict.DictLauncher;
import fee.FeeWindowManager;
import callback.AutoScrollCallback;
import app.bookshelf.RatingPrompt;
import android.text.ClipboardManager;
import android.view.ViewParent;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Share.IShareEdit;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareEdit;
import com.torbedor.iReader.ui.window.WindowReadStyle;
import com.torbedor.iReader.ui.window.WindowReadType;
import app.cloudsync.CloudSyncManager;
import app.reader.ui.AutoScrollHelper;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Core.RenderConfig;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import app.misc.FeatureFlags;
import app.book.BookMark;
import app.book.EpubBook;
import reader.settings.ReaderLayoutHelper;
import app.chapter.DownloadResultListener;
import app.ui.adapter.AdapterItemListener;
import app.ui.adapter.BookmarkListAdapter;
import app.ui.adapter.ChapterListAdapter;
import app.ui.adapter.NoteListAdapter;
import app.ui.adapter.ObjectListAdapter;
import android.graphics.PointF;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import codec.Base64Util;
import app.drm.DrmTokenCallback;
import app.drm.EbkDrmPaths;
import app.bookshelf.BookshelfManager;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.ui.window.WindowReadTTSTimeOut;
import dialog.CustomDialog;
import reader.panel.ReadPanel;
import reader.session.ReadSession;
import reader.tts.TimeoutListener;
import reader.tts.TtsListener;
import reader.tts.TtsListener.VoiceType;
import app.cloudsync.CloudUtil;
import app.invite.InviteManager;
import app.bookshelf2.DeleteBookThread;
import bookitem.BookRecord;
import android.widget.ImageView;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.plugin.PluginTTS;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import java.util.Iterator;
import install.PluginInfo;
import install.PluginManager;
import app.plugin.PluginBase;
import reader.endpanel.ReadMoreMenu;
import statistics.ReadStatistics;
import com.torbedor.iReader.ui.window.WindowMenuListener;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.nativeBookStore.model.CommendBook;
import com.torbedor.iReader.ui.window.ListenerHorizontalMenu;
import com.torbedor.iReader.ui.window.WindowHorizontal;
import com.torbedor.net.OnHttpEventListener;
import account.login.ReadAction;
import ad.schedule.AdScheduleItem;
import book.BookEvent;
import app.http.HttpRequestBase;
import install.PluginInstallInfo;
import app.store.ui.ActivityPopupDialog;
import app.net.HttpRequester;
import webwindow.CloseIconListener;
import webwindow.WindowMessenger;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import java.io.UnsupportedEncodingException;
import app.store.api.ReportService;
import listener.SeekChangeListener;
import reader.settings.PageLayoutSettings;
import reader.settings.StyleSettings;
import android.graphics.RectF;
import android.widget.ScrollView;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.online.ui.ActivityDictOnline;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowSite;
import java.io.InputStream;

/**
 * The activity registers itself as layoutCore's event callback in initBookView, and as its chapter
 * patch callback only for some book languages. Message 600 hands it to BatchDownloadListener as a
 * ChapterInfo, and onDestroy clears that listener again.
 */
public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback, ChapterInfo {
    /**
     * Filled only through setDownEvent and setUpEvent. mMoveEvent is used apart from them: it
     * holds a copy of a two-finger press that the gallery pinch view replays once before it is
     * recycled and nulled.
     */
    public MotionEvent mDownEvent = null;
    public MotionEvent mMoveEvent = null;
    public MotionEvent mUpEvent = null;

    /**
     * Inflated lazily by showImmersiveProgress and added over the whole window. While it has a
     * parent, dispatchKeyEvent consumes every key, and BACK removes it through removeOverlayView.
     */
    public ViewGroup overlayContainer;
    /**
     * Built in openBook2 once layoutCore exists. Messages 90052 to 90054 open it at drawRect, and
     * single-finger touches inside its image are routed to it before the gesture detector sees
     * them.
     */
    public GalleryManager galleryManager;
    public FrameLayout bodyContainer;
    /**
     * GL surface that shows the pages. Its enabled flag gates gesture handling and the fee
     * screens: messages 600 and 627 disable it while a fee activity is open, and onResume turns it
     * back on.
     */
    public BookView bookView;
    /**
     * Created once in initBookView. Most methods below dereference it without a check, so they
     * rely on openBook2 having run.
     */
    public LayoutCore layoutCore;
    /**
     * Stored highlight the user is acting on. While it is null, copy, note, share and error-report
     * work on the live selection, which they read through layoutCore.getHighlightContent(-1, 0).
     */
    public BookHighLight highLight;

    public GestureDetector gestureDetector;
    /**
     * Replaced by whichever progress UI was built last (showReadProgress or setupReadMenu). It is
     * null when the position is shown as a percentage; startDividePage, notifyPageChange and
     * finishDividePage call it only when it is set.
     */
    public JNIDividePageCallback mDividePageCallback;
    /**
     * Set by the same two progress UIs. onLoadDone calls it so the progress bar jumps to 99 after
     * a navigation finishes.
     */
    public JNINavigationCallback mNavigationCallback;

    /**
     * Built on the first showReadSettingView and reused afterwards. Its enabled flag is false only
     * between onTabDismissed and the following onClosed, which restores it and skips the rest of
     * its close handling.
     */
    public WindowReadSettingView mReadSettingView;

    /**
     * Selection overlay added by addHighLightView. While it is showing, dispatchTouchEvent feeds
     * it every touch event before normal dispatch.
     */
    public ViewHighLight mViewHighLight;

    /**
     * Written through setHighLightFlag by mJsUrlCallback. When a fee activity returns with result
     * 0 while this and isHighlightEnabled are both true, message 627 is sent and this flag is
     * cleared.
     */
    public boolean isFeeRequired;
    /**
     * Set false in onCreate; finishWithError picks result code 0 when it is true and 4 when it is
     * false.
     */
    public boolean isSeekEnabled;
    /**
     * Compared against 10 and 20 to pick the fee-page template variant and the scene type sent by
     * reportReadProgress and handleReaderAction.
     */
    public int bookType;
    /**
     * Set on API 21+ from LanguageUtil.resolveSystemLanguage; applyReadConfig checks it for the
     * prefixes "ru", "ko" and "th" to choose font families.
     */
    public String currentThemeName;
    /**
     * exitReader sets result code 4 only while this and skipExitResult are both false.
     */
    public boolean isPageTurning;
    public boolean hasShownDialog = false;
    public float brightness;
    public String currentLayoutKey;
    /**
     * Counts DRM requests across requestDrmTimeStamp, loadDrmBook and loadDrmBookWithTokenCheck.
     * Each checks it before sending and gives up once it exceeds 2, after three requests.
     */
    public int drmRetryCount;

    public Map<String, String> extraParams = new HashMap<>();
    /**
     * Replaced with a new ConfigChanger at the end of every applyReadConfig, so listeners reach it
     * through this field or getConfigChanger at the time of use.
     */
    public ConfigChanger mConfigChanger;


    /**
     * Reset to true after every fee-activity result (request 4096), whatever the result code.
     */
    public boolean isHighlightEnabled = true;

    /**
     * handleReaderAction sets it to 1 after the close link and to 2 after a score link.
     * loadChapterFooter reads it once and resets it to 0, so each state affects only the next
     * footer built.
     */
    public int commentState;

    public boolean isNoteEdited = false;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;

    /**
     * Static flag shared across instances. onCreate honours the ChapIndex extra only while it is
     * true and clears it after each fresh open, so a chapter entry applies to one launch.
     */
    public static boolean sIsInitialized;
    /**
     * Cloud reading record shown by showCloudLoadDialog (readTime, deviceName, readPosition). The
     * dialog's listener clears it once the user answers, so the prompt is not shown again.
     */
    public BookSyncBuilder bookmarkHelper;
    /**
     * Chapter list cached for onLoadFeeHtml and filled on first use. onPause drops it unless
     * hasPendingLoad is set.
     */
    public ArrayList<ChapterItem> mChapterItems;
    /**
     * finishWithError sets it true; exitReader sets it false.
     */
    public boolean isAutoScrolling;

    public static final double DEFAULT_FONT_SIZE = 14.00;

    /**
     * The same file name is built again from a literal in onResume when the dictionary path is
     * passed to core.
     */
    public static final String DICT_DIR_NAME = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    /**
     * Bundle key for the server's message in message 412; loadDrmBookWithTokenCheck writes it
     * under the same literal.
     */
    public static final String KEY_TOKEN_INVALID_MSG = "KEY_TOKEN_INVALID_MSG";

    /**
     * Created from the "FilePath" extra in onCreate. Anonymous classes reach it through
     * getPageSwitcher.
     */
    public Book bookController;
    /**
     * Set by setupSystemBar when the system bar is hidden; the read menu enables it while open and
     * disables it on close.
     */
    public SystemBarTintManager mSystemBarTint;

    /**
     * Assigned by showChapterWindow and cleared both by its own dismiss callback and by
     * releaseChapterWindow.
     */
    public ChapterWindow chapterWindow;
    /**
     * Created by initHighLighter, or lazily by hasBookMark. It is layoutCore's draw callback and
     * holds the bookmark list that the menu's mark actions read and replace.
     */
    public HighLighter highLighter;


    /**
     * Starts at -100 until setRequestedOrientation copies the configured screen direction into it.
     * checkScreenOrientation compares the current config against it to decide whether orientation
     * must be applied again.
     */
    public int mBrightnessLevel = -100;


    /**
     * registerFontChangeReceiver filters on the same literal, so a broadcast with this action
     * reaches fontChangeReceiver.
     */
    public static final String ACTION_FONT_CHANGED = "com.torbedor.iReader.read.font_changed";
    public BroadcastReceiver fontChangeReceiver;

    public String mJsUrl;

    /**
     * Receives JSON with a "url" member. An empty or missing url clears hasPendingAction and sets
     * isFeeRequired false; any other url sets isFeeRequired true. Malformed JSON is only logged
     * and changes nothing.
     */
    public UrlCallback mJsUrlCallback = new UrlCallback() {

        @Override
        public void onUrl(String url) {

            try {

                JSONObject jsonObject = new JSONObject(url);
                String url_data = jsonObject.optString("url", "");
                // The url is kept even when empty, so mJsUrl always reflects the last call that
                // parsed.
                mJsUrl = url_data;

                if (TextUtils.isEmpty(mJsUrl)) {

                    hasPendingAction = false;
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
            // Every status is ignored once removeMenuView has cleared mCommonWindow.
            if (getCommonWindow(Activity_BookBrowser_TXT.this) == null) {
                return;
            }
            if (status == 1) {
                getCommonWindow(Activity_BookBrowser_TXT.this).setVisibility(View.VISIBLE);
                getCommonWindow(Activity_BookBrowser_TXT.this).setShowTitleBar(true);
                // The mask reaches down to the top edge of the web view inside the common window.
                getCommonWindow(Activity_BookBrowser_TXT.this)
                        .setMaskArea(getWebWindow(Activity_BookBrowser_TXT.this).getTop());
            } else if (status == 2) {
                if (getCommonWindow(Activity_BookBrowser_TXT.this).getIsShowMask()) {
                    getCommonWindow(Activity_BookBrowser_TXT.this)
                            .setBackgroundColor(APP.getResources()
                            .getColor(com.torbedor.read.R.color.search_harf_transparent_bg));
                }
            } else if (status == 3) {
                // Status 2 and status 3 change the background only when the window was built to
                // show a mask.
                if (getCommonWindow(Activity_BookBrowser_TXT.this) != null
                        && getCommonWindow(Activity_BookBrowser_TXT.this).getIsShowMask()) {
                    getCommonWindow(Activity_BookBrowser_TXT.this)
                            .setBackgroundColor(APP.getResources().getColor(com.torbedor.read.R.color.transparent));
                }
            } else if (status == 4) {
                // Removal is posted to the application handler, so the window leaves the hierarchy
                // after this callback has returned.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        removeMenuView();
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
            // No current activity means there is no UI thread to run on, so the call is dropped.
            if (APP.getCurrActivity() == null) {
                return;
            }
            // The JSON is parsed and the web view is driven inside the runnable, on the UI thread
            // of the current activity.
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getCommonWindow(Activity_BookBrowser_TXT.this) != null
                            && getWebWindow(Activity_BookBrowser_TXT.this) != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // "callback" defaults to null, unlike the other keys, which default to
                            // an empty string.
                            String callback = jsonObject.optString("callback", null);
                            String data = jsonObject.optString("data", "");
                            String beforeClose = jsonObject.optString("before_close", "");
                            String location = jsonObject.optString("location", "");
                            // The before_close hook gets data as its argument when both are
                            // present; with no data it is called with no arguments.
                            if (!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(data)) {
                                getWebWindow(Activity_BookBrowser_TXT.this)
                                        .loadUrl("javascript:" + beforeClose + "(" + data + ")");
                            } else if (!StringUtil.isEmpty(beforeClose)) {
                                getWebWindow(Activity_BookBrowser_TXT.this)
                                        .loadUrl("javascript:" + beforeClose + "()");
                            }
                            // Status 4 is sent before location or callback is applied.
                            WindowStatusDispatcher.getInstance().notifyStatus(4, getCommonWindow(Activity_BookBrowser_TXT.this));
                            // location wins over callback; callback is called with data when data
                            // is given and with no arguments otherwise. With neither present,
                            // nothing more is loaded.
                            if (!StringUtil.isEmpty(location)) {
                                getWebWindow(Activity_BookBrowser_TXT.this).loadUrl(location);
                            } else if (!StringUtil.isEmpty(callback) && !StringUtil.isEmpty(data)) {
                                getWebWindow(Activity_BookBrowser_TXT.this)
                                        .loadUrl("javascript:" + callback + "(" + data + ")");
                            } else if (!StringUtil.isEmpty(callback)) {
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

    /**
     * Only event type 2 is handled; its data is cast to a String and passed to
     * onLoadFinished(true, ...) on the UI thread.
     */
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

    /**
     * Created once in initBookView around layoutCore; the search windows and the language and
     * layout switches use it.
     */
    public Searcher mSearcher;

    /**
     * The fields below hold per-session state that the callbacks and message cases share.
     */
    public ReadRecord readRecord = new ReadRecord();
    public GuidePopupHelper guidePopupHelper;
    public String currentText;
    /**
     * Holds the "FromWeb" extra. It makes the book open for vertical reading, is passed as the
     * loading flag when layouts are applied, and in finish() makes a new downloaded book ask
     * whether to join the shelf.
     */
    public boolean isLoading;
    public boolean isPaused;
    public BroadcastReceiver systemReceiver;
    /**
     * Refreshed by message 90009 with the wall-clock time.
     */
    public long lastTouchTime;
    public boolean isSearching;
    public boolean isSelecting;
    public boolean isFirstLoad;
    public String catalogTitle;
    public int currentChapterIndex;
    public TtsController ttsController;
    public CatalogManager catalogManager;

    public static final String TAG = "Activity_BookBrowser_TXT";

    /**
     * Screen rectangle set by message 90036. The popup messages that follow (90024 to 90032, 90052
     * to 90054) read it, so it stays null until the first 90036 arrives.
     */
    public Rect drawRect;
    public int mBrightnessLevel2;
    public int fontSizeLevel;

    /**
     * Both start at -1. getChapterIndex returns lastSelectionStart as it stands.
     */
    public int lastSelectionStart = -1;
    public int lastSelectionEnd = -1;

    public int chapterCount;
    /**
     * Chapter index of a download the user asked for through message 362. Failure message 112
     * toasts only for this index, and success 111, failure 250 and the toast path reset it to -1.
     * In scroll mode handleReaderAction uses it as the current chapter.
     */
    public int mSelectionEnd;

    /**
     * The static methods below give anonymous and nested classes access to fields and private
     * methods. Each one only reads, writes or forwards, with no checks of its own.
     */
    public static Searcher getSearcher(Activity_BookBrowser_TXT activity) {
        return activity.mSearcher;
    }

    public static CommonWindow getCommonWindow(Activity_BookBrowser_TXT activity) {
        return activity.mCommonWindow;
    }

    public static WindowWebView getWebWindow(Activity_BookBrowser_TXT activity) {
        return activity.mWebWindow;
    }

    public static BookSyncBuilder getChapterInfo(Activity_BookBrowser_TXT activity) {
        return activity.bookmarkHelper;
    }

    public static HighLighter getHighLighter(Activity_BookBrowser_TXT activity) {
        return activity.highLighter;
    }

    public static GalleryManager accessGalleryManager(Activity_BookBrowser_TXT activity) {
        return activity.galleryManager;
    }

    public static ChapterController accessImageWindow(Activity_BookBrowser_TXT activity) {
        return activity.imageWindow;
    }

    public static WindowReadSettingView getReadSettingView(Activity_BookBrowser_TXT activity) {
        return activity.mReadSettingView;
    }

    public static MotionEvent accessLastDown(Activity_BookBrowser_TXT activity) {
        return activity.mLastDown;
    }

    public static void accessSetLastDown(Activity_BookBrowser_TXT activity, MotionEvent event) {
        activity.mLastDown = event;
    }

    public static MotionEvent accessTwoFingerEvent(Activity_BookBrowser_TXT activity) {
        return activity.mTouchEvent;
    }

    public static void accessSetTwoFingerEvent(Activity_BookBrowser_TXT activity, MotionEvent event) {
        activity.mTouchEvent = event;
    }

    public static GestureDetector accessGestureDetector(Activity_BookBrowser_TXT activity) {
        return activity.gestureDetector;
    }

    public static boolean accessGalleryTouching(Activity_BookBrowser_TXT activity) {
        return activity.mGalleryTouching;
    }

    public static void accessSetGalleryTouching(Activity_BookBrowser_TXT activity, boolean touching) {
        activity.mGalleryTouching = touching;
    }

    public static TtsController accessTtsController(Activity_BookBrowser_TXT activity) {
        return activity.ttsController;
    }

    public static void accessShowTtsWindow(Activity_BookBrowser_TXT activity, int mode) {
        activity.showTtsWindow(mode);
    }

    public static boolean isLoadingContent(Activity_BookBrowser_TXT activity) {
        return activity.isLoading;
    }

    public static BookView getPageView(Activity_BookBrowser_TXT activity) {
        return activity.bookView;
    }

    /**
     * Forwards to setBrightnessToSystem, which the base class provides.
     */
    public static void restoreSystemBrightness(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.setBrightnessToSystem();
    }

    public static LayoutCore getLayoutCore(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.layoutCore;
    }

    /**
     * Opens the custom colour window (showReadCustomView).
     */
    public static void runPostLayout(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.showReadCustomView();
    }

    /**
     * Opens the auto-scroll window (startAutoScroll).
     */
    public static void onStateUpdate(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.startAutoScroll();
    }

    public static ConfigChanger getConfigChanger(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mConfigChanger;
    }

    /**
     * Returns lastSelectionStart as it stands.
     */
    public static int getChapterIndex(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.lastSelectionStart;
    }

    public static ChapterTree getBookDrawer(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mChapterTree;
    }

    /**
     * Opens the note editor (addNote).
     */
    public static void runPageEnd(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.addNote();
    }

    public static boolean isImmersive(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.isImmersiveEnabled();
    }

    /**
     * Copies the selection or stored highlight (copyHighLightText).
     */
    public static void runDismissTask(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.copyHighLightText();
    }

    public static void showContextMenuFor(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.showContextMenu();
    }

    /**
     * Shares the selection as a note (shareNote).
     */
    public static void runFlipTask(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.shareNote();
    }

    public static void showStatusBar(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        activityBookBrowserTXT.showSystemStatusBar();
    }

    /**
     * Builds the error-report menu. A click sends the item's Aliquot value together with the
     * stored highlight's summary, or with the live selection when there is no stored highlight.
     * Dismissing resets the highlight and releases the guide popup.
     */
    private void showContextMenu() {
        final ZYContextMenu zYContextMenu = new ZYContextMenu(this);
        zYContextMenu.build(IMenu.initAliquotError(), 19, new ListenerSlideText() {
            @Override
            public void onSlideClick(View v) {
                Aliquot aliquot = (Aliquot) v.getTag();
                if (getHighLight(Activity_BookBrowser_TXT.this) != null) {
                    sendFindError(aliquot.mAliquotValue, getHighLight(Activity_BookBrowser_TXT.this).summary);
                } else {
                    sendFindError(aliquot.mAliquotValue, getLayoutCore(Activity_BookBrowser_TXT.this).getHighlightContent(-1, 0));
                }
                zYContextMenu.dismiss();
            }
        });
        zYContextMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetHighLight();
                releaseGuide();
            }
        });
    }

    public static Book getPageSwitcher(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.bookController;
    }

    public static SystemBarTintManager getSystemBarTintManager(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.mSystemBarTint;
    }

    /**
     * Quick search bar in slot 900000002. BookTouchDetector closes it on the next page touch, and
     * closing it leaves search highlighting and redraws the page.
     */
    private void showQuickSearch() {
        final WindowReadQuick quickWindow = new WindowReadQuick(getApplicationContext());
        quickWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(final int windowTag) {
            }

            @Override
            public void onClosed(final int windowTag) {
                // Only the close of this same window counts; the status listener may hear about
                // other windows too.
                if (quickWindow.getId() == windowTag) {
                    getLayoutCore(Activity_BookBrowser_TXT.this).exitSearchHighlight();
                    getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                }
            }
        });
        quickWindow.setSearchRectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null view is treated as a close request.
                if (v == null) {
                    quickWindow.close();
                    return;
                }
                int id = v.getId();
                if (com.torbedor.read.R.id.search_quick == id) {
                    quickWindow.close();
                    if (getSearcher(Activity_BookBrowser_TXT.this) != null) {
                        getSearcher(Activity_BookBrowser_TXT.this).closeSearch();
                    }
                } else if (com.torbedor.read.R.id.search_next == id) {
                    if (getSearcher(Activity_BookBrowser_TXT.this) != null) {
                        getSearcher(Activity_BookBrowser_TXT.this).searchNext();
                    }
                } else if (com.torbedor.read.R.id.search_prev == id) {
                    if (getSearcher(Activity_BookBrowser_TXT.this) != null) {
                        getSearcher(Activity_BookBrowser_TXT.this).searchPrevious();
                    }
                }
            }
        });
        // Slot 900000002 is shared with other small windows, so showing this replaces whatever was
        // there.
        mControl.show(900000002, quickWindow);
    }

    public static ReadMarkPull getAudioManager(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.bookCallback;
    }

    public static boolean isPortrait(Activity_BookBrowser_TXT activityBookBrowserTXT) {
        return activityBookBrowserTXT.isScreenPortrait();
    }

    /**
     * Full search window in slot 800000000. It needs mSearcher from initBookView, and does nothing
     * before that exists.
     */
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
                // The search is closed and the window released only when this window's id closes;
                // the navigation bar is closed for any id.
                if (windowTag == searchWindow.getId()) {
                    try {
                        if (getSearcher(Activity_BookBrowser_TXT.this) != null)
                            getSearcher(Activity_BookBrowser_TXT.this).closeSearch();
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
                    getSearcher(Activity_BookBrowser_TXT.this).closeSearch();
                // The window is dismissed before the item is read; the adapter still answers
                // afterwards.
                Activity_BookBrowser_TXT.this.mControl.dissmiss(searchWindow.getId());
                SearchItem item = (SearchItem) searchWindow.adapter.getItem(position);
                if (item != null) {
                    // The keywords are registered for highlighting before the jump, and the
                    // refresh then draws the new page with them marked.
                    getSearcher(Activity_BookBrowser_TXT.this).setPosition(position);
                    getLayoutCore(Activity_BookBrowser_TXT.this).enterSearchHighlight(getSearcher(Activity_BookBrowser_TXT.this).getKeywords());
                    getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPosition(item.mSearchPositionS);
                    getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                }
            }
        });
    }

    /**
     * Fields below are shared by the menu, popup and loading code.
     */
    public ReadMenuHelper menuHelper;
    public ReadSupport readSupport;
    public MenuWindow mLayoutLoader;
    public boolean hasPendingAction;
    public String mReadKey;
    public ChapterController imageWindow;
    /**
     * Carries the last open-error code (lineIndex) and message (lineText) from finishWithError to
     * showOpenError.
     */
    public LineInfo chapterHelper = new LineInfo();

    /**
     * Custom colour window in slot 900000002. Slider clicks ask for a debounced redraw, and colour
     * picks write the info-bar or background colour.
     */
    private void showReadCustomView() {
        WindowReadCustom windowReadCustom = new WindowReadCustom(this.getApplicationContext());
        windowReadCustom.isImmersive = this.isImmersiveEnabled();
        this.mControl.show(900000002, windowReadCustom);
        windowReadCustom.setListenerSlideText(new View.OnClickListener() {
            public void onClick(View v) {
                // The pending run is removed before a new one is posted. Because mRefreshRunnable is
                // the same Runnable each time, rapid clicks within 200 ms collapse into one run
                // after the last click.
                Activity_BookBrowser_TXT.this.mHandler.removeCallbacks(Activity_BookBrowser_TXT.this.mRefreshRunnable);
                Activity_BookBrowser_TXT.this.mHandler.postDelayed(Activity_BookBrowser_TXT.this.mRefreshRunnable, 200L);
            }
        });
        windowReadCustom.setListener_ColorCustom(new ColorListener() {
            public void onColorSelected(int type, int initialColor) {
                // Type 0 sets the info-bar background, type 1 the page background; other types are
                // ignored.
                switch (type) {
                    case 0:
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setInfoBgColor(initialColor);
                        BEvent.event("bkmu0602", initialColor);
                        break;
                    case 1:
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setBgColor(initialColor);
                        BEvent.event("bkmu060301", initialColor);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    public static BookHighLight getHighLight(Activity_BookBrowser_TXT owner) {
        return owner.highLight;
    }

    public static void hideStatusBarFor(Activity_BookBrowser_TXT owner) {
        owner.hideSystemStatusBar();
    }

    /**
     * Returns without showing anything when the layout, day-theme or style list is empty. On the
     * first call it builds the panel and wires all of its tab listeners; later calls only refresh
     * isImmersive and show it again in slot 900000001.
     */
    public void showReadSettingView() {
        if((ConfigMgr.getInstance().getLayouts().size() != 0) && (ConfigMgr.getInstance().getDayThemes().size() != 0) && (ConfigMgr.getInstance().getStyles().size() != 0)) {
            // 0 for books that do not flow, 1 for horizontal flowing books and 2 for vertical
            // flowing books.
            int layoutMode = 0;
            if(this.bookController.isFlowType()) {
                layoutMode = this.bookController.isVerticalLayout() ? 2 : 1;
            }

            if(this.mReadSettingView == null) {
                this.mReadSettingView = new WindowReadSettingView(this, this.bookController);
                // The read config keeps the theme's file name only; no layout or style is marked as chosen.
                this.mReadSettingView.setThemeInfo(ConfigMgr.getInstance().getReadConfig().mUseTheme.fileName, null, null);
                // The theme, style and layout maps are handed over once; later config changes
                // reach the panel through its own tabs.
                this.mReadSettingView.setThemeMaps(ConfigMgr.getInstance().getDayThemes(), ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance().getLayouts());
                this.mReadSettingView.setListenerWindowStatus(new ListenerWindowStatus() {
                    public void onOpened(int windowId) {
                    }

                    public void onClosed(int windowId) {
                        // enabled is false only after onTabDismissed, so that close restores the
                        // flag and skips the navigation bar and the tip.
                        if(!Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).enabled) {
                            Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).enabled = true;
                        } else {
                            SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);


                            // The brightness tip shows only the first time this close path runs,
                            // because the preference is flipped before the dialog is built.
                            if(SPHelper.getInstance().getBoolean("is_first_bright_tip", true)) {
                                SPHelper.getInstance().setBoolean("is_first_bright_tip", false);
                                final AlertGroupDialog tipDialog = new AlertGroupDialog(Activity_BookBrowser_TXT.this);
                                View tipView = LayoutInflater.from(APP.getAppContext()).inflate(com.torbedor.read.R.layout.alert_bright_tip, null);
                                tipDialog.setTitle(com.torbedor.read.R.string.bright_tip_title);
                                String preText = APP.getString(com.torbedor.read.R.string.bright_tip_pre);
                                String nextText = APP.getString(com.torbedor.read.R.string.bright_tip_next);
                                // The "[image]" placeholder is replaced below by the lamp icon,
                                // placed right after the first part of the text.
                                SpannableString tipText = new SpannableString(preText + "[image]" + nextText);
                                Drawable icon = Activity_BookBrowser_TXT.this.getResources().getDrawable(com.torbedor.read.R.drawable.menu_light_icon1);
                                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                                // the icon replaces the 7 characters of "[image]"
                                tipText.setSpan(new DrawableSpan(icon), preText.length(), preText.length() + 7, 33);
                                TextView tipTextView = (TextView)tipView.findViewById(com.torbedor.read.R.id.bright_tip_text);
                                tipTextView.setText(tipText);
                                tipDialog.setCenterView(tipView);
                                tipDialog.setCanceledOnTouchOutside(false);
                                int titleColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_title_dialog);
                                int hintColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
                                int buttonColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
                                // One OK button; any click on the group just dismisses the dialog.
                                tipDialog.setGroupItemsById(com.torbedor.read.R.array.ok, new Boolean[]{Boolean.valueOf(true)}, titleColor, hintColor, buttonColor);
                                tipDialog.setCompoundChangeListener(new Listener_CompoundChange() {
                                    public void onCompoundChangeListener(View view, CharSequence chars, int index, Object obj) {
                                        tipDialog.dismiss();
                                    }
                                });
                                tipDialog.show();
                            }

                        }
                    }
                });
                // The font tab depends on the book's language mode and the layoutMode computed
                // above.
                final WindowReadSettingView.FontTab fontTab = this.mReadSettingView.createFontTab(this.layoutCore.getLanguageMode(), layoutMode);
                final WindowReadSettingView.BrightnessTab brightnessTab = this.mReadSettingView.setupViewPager();
                WindowReadSettingView.AutoTurnTab autoTurnTab = this.mReadSettingView.setupTabLayout();
                // The tab starts at the current render font size.
                fontTab.setFontSizeAndListener(this.mConfigChanger.getRenderConfig().getFontSize(), new FontStyleListener() {
                    public void onMoreFonts() {
                        // The panel is dismissed first and the font download opens 300 ms later.
                        Activity_BookBrowser_TXT.this.mControl.dissmiss(900000001);
                        Activity_BookBrowser_TXT.this.mHandler.postDelayed(new Runnable() {
                            public void run() {
                                BEvent.event("more_fonts", 2);
                                FontDownloadLauncher.launch(Activity_BookBrowser_TXT.this, null, 18);
                            }
                        }, 300L);
                    }

                    public void onMoreSettings() {
                        Activity_BookBrowser_TXT.this.mControl.dissmiss(Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).getId());
                        Activity_BookBrowser_TXT.this.openSettings();
                    }

                    // sizeTo re-lays out the page through the config changer.
                    public void onFontSizeChanged(int fontSize) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).sizeTo(fontSize);
                        BEvent.event("bkmu0501", fontSize);
                    }

                    public void onFontChanged(String activity) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setThemeSetting(activity, 0);
                        BEvent.event("bkmu0502", activity);
                    }

                    // Conversion is refused for books that are not plain text, and returning false
                    // leaves the toggle unchanged. The "tg" value is 1 when switching away from
                    // Chinese and 0 otherwise.
                    public boolean onLanguageSwitch(boolean isChinese) {
                        if(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this) != null && !Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).isTextOnly()) {
                            APP.showToast(com.torbedor.read.R.string.book_forbiden_fjc);
                            return false;
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("bid", String.valueOf(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mBookID));
                            map.put("tg", String.valueOf(!isChinese?1:0));
                            BEvent.event("bkmu060302", map);
                            Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setLanguage(isChinese);
                            if(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this) != null && Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem() != null && Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mBookID > 0) {
                                BEvent.gaEvent("Activity_BookBrowser_TXT", "change_trad", isChinese?"change_trad_on":"change_trad_off", (Long)null);
                            }

                            // Search results are cleared after the text changes.
                            if(Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this) != null) {
                                Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this).clearSearch();
                            }

                            return true;
                        }
                    }

                    // Refused when the book's layout type is not 0 or when the current page is an
                    // HTML fee page. In effect mode 3 the turn effect is reloaded so it matches
                    // the new direction.
                    public boolean onLayoutSwitch(boolean isVertical) {
                        if(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this) != null && Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getLayoutType() != 0) {
                            APP.showToast(com.torbedor.read.R.string.book_forbiden_layout_type_change);
                            return false;
                        } else if(Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).isHtmlFeePageCur()) {
                            APP.showToast(com.torbedor.read.R.string.fee_page_vertical);
                            return false;
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tg", String.valueOf(!isVertical?1:0));
                            BEvent.event("verTyp", map);
                            Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setHVLayout(isVertical);
                            if(ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).reloadTurnEffect();
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                            }

                            if(Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this) != null) {
                                Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this).clearSearch();
                            }

                            return true;
                        }
                    }

                    // enabled is set false so the coming onClosed does nothing else, then the font
                    // download screen opens once the main queue is idle.
                    public void onTabDismissed() {
                        Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).enabled = false;
                        Activity_BookBrowser_TXT.this.mControl.dissmiss(900000001);
                        // Looper.getQueue needs API 23; earlier versions use the current thread's
                        // queue, which is the main queue here. Returning false removes each idle
                        // handler after one run.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                public boolean queueIdle() {
                                    FontDownloadLauncher.launch(APP.getCurrActivity(), null, 18);
                                    return false;
                                }
                            });
                        } else {
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                public boolean queueIdle() {
                                    FontDownloadLauncher.launch(APP.getCurrActivity(), null, 18);
                                    return false;
                                }
                            });
                        }

                    }
                });
                brightnessTab.setCurrentTheme(ConfigMgr.getInstance().getReadConfig().mUseTheme.fileName);
                // The slider shows brightness times 100, so a stored 0.45 appears as 45.
                brightnessTab.setBrightParams(100, 10, (int)(ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0F), 1, ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                brightnessTab.setBrightListener(new ListenerBright() {
                    // Per-listener flag, so "first_get_bright" is written false once for each
                    // panel build.
                    public boolean firstBrightChange = false;

                    public void onChangeBright(float value) {
                        if(!this.firstBrightChange) {
                            this.firstBrightChange = true;
                            SPHelper.getInstance().setBoolean("first_get_bright", false);
                        }

                        // The slider value is scaled back, so 45 becomes 0.45. Moving the slider
                        // always turns automatic brightness off.
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).brightnessTo(value / 100.0F);
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(false);
                        brightnessTab.sysBrightOn = false;
                        BEvent.event("bkmu0702", String.valueOf(value));
                        // The system-brightness switch is redrawn from the config, which is now
                        // off.
                        brightnessTab.updateSysBright(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                        Activity_BookBrowser_TXT.this.applyScreenBrightness();
                    }

                    public void onSwitchNight(boolean isNight) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).enableNightMode(isNight, Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).isChapterBased());
                        BEvent.event("bkmu0701", isNight?1:0);
                    }

                    // Turning automatic brightness on gives control back to the system; turning it
                    // off applies the reader's own value.
                    public void onSwitchSys(boolean isSysBright) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(isSysBright);
                        if(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                            Activity_BookBrowser_TXT.restoreSystemBrightness(Activity_BookBrowser_TXT.this);
                            BEvent.event("bkmu0703", 1);
                        } else {
                            Activity_BookBrowser_TXT.this.applyScreenBrightness();
                            BEvent.event("bkmu0703", 0);
                        }

                    }
                });
                // Shared by the font and brightness tabs. Type 1 picks a background theme and type
                // 2 picks a layout; other types do nothing.
                StyleSelectListener styleListener = new StyleSelectListener() {
                    public void onStyleSelected(OrderedItem item, int type) {
                        switch(type) {
                            case 1:
                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setBgImage(item.filePath);
                                if(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_bg", item.filePath, (Long)null);
                                }

                                // Theme files whose names start with "theme_bg_yejian" count as
                                // night themes and switch the general config to night. Any other
                                // theme records itself as the day style and leaves night mode.
                                if(item.filePath.startsWith("theme_bg_yejian")) {
                                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.filePath);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                } else {
                                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme.fileName);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                }

                                BEvent.event("bkmu0601", item.filePath);
                                // The user-defined theme also opens the custom colour window.
                                if(item.filePath.equalsIgnoreCase("theme_user")) {
                                    Activity_BookBrowser_TXT.runPostLayout(Activity_BookBrowser_TXT.this);
                                }
                                break;
                            case 2:
                                if(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_row", item.url, (Long)null);
                                }

                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setFontFamily(item.filePath);
                                // The font tab maps the chosen name to the layout item whose file
                                // is applied next.
                                OrderedItem fwType = fontTab.findStyleByName(item.filePath);
                                // isLoadingContent passes the "FromWeb" flag through to the layout
                                // change.
                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setThemeOption(fwType.filePath, 0, Activity_BookBrowser_TXT.isLoadingContent(Activity_BookBrowser_TXT.this));
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                                BEvent.event("bkmu0604", item.filePath);
                                if(item.filePath.equalsIgnoreCase("theme_user")) {
                                    Activity_BookBrowser_TXT.this.showCustomDistanceWindow(item);
                                }
                        }

                    }
                };
                fontTab.setThemeSelectListener(styleListener);
                brightnessTab.setThemeSelectListener(styleListener);
                // The auto-scroll checkbox starts auto scroll and closes the panel; the read-mode
                // button opens the page-turn effect menu.
                autoTurnTab.setFlipListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(v.getId() == com.torbedor.read.R.id.window_read_setting_auto_screen_check) {
                            Activity_BookBrowser_TXT.onStateUpdate(Activity_BookBrowser_TXT.this);
                            Activity_BookBrowser_TXT.this.mControl.dissmiss(900000001);
                        } else if(v.getId() == com.torbedor.read.R.id.window_read_setting_read_mode) {
                            final ZYContextMenu dialog = new ZYContextMenu(Activity_BookBrowser_TXT.this);
                            dialog.setTitle(com.torbedor.read.R.string.setting_title_effect);
                            if(dialog.getBottomView() != null) {
                                Util.setContentDesc(dialog.getBottomView().findViewById(com.torbedor.read.R.id.dialog_bottom_right), "cancel_button");
                            }

                            Util.setContentDesc(dialog.getMenuListView(), "paging_effect_items");
                            Util.setContentDesc(dialog.getTitleView(), "paging_effect");
                            // The effect list depends on whether the book is editable. Value 3
                            // selects Scroll mode and every other value selects Read mode, and the
                            // core reloads its turn effect and redraws after either.
                            dialog.build(IMenu.initAliquotPageTurnEffect(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this) != null && Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).isEditable()), 19, clicked -> {
                                dialog.dismiss();
                                Aliquot itemTag = (Aliquot)clicked.getTag();
                                BEvent.event("mu050804", itemTag.mAliquotValue);
                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setTurnBookEffect(itemTag.mAliquotValue);
                                if(itemTag.mAliquotValue == 3) {
                                    Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Scroll);
                                } else {
                                    Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Read);
                                }

                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).setConfigEffectMode(itemTag.mAliquotValue);
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).reloadTurnEffect();
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                                int aoDrawable = itemTag.mAliquotId;
                                // mAliquotId picks the analytics label only; ids outside 3 to 6
                                // send none.
                                switch(aoDrawable) {
                                    case 3:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_no", (Long)null);
                                        break;
                                    case 4:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_fz", (Long)null);
                                        break;
                                    case 5:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_fg", (Long)null);
                                        break;
                                    case 6:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_hd", (Long)null);
                                }

                            });
                        }

                    }
                });
                autoTurnTab.setOrientationListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Activity_BookBrowser_TXT.this.mControl.dissmiss(900000001);
                    }
                });
            }

            // Refreshed on every show, because the immersive setting can change between openings.
            this.mReadSettingView.isImmersive = this.isImmersiveEnabled();
            this.mControl.show(900000001, this.mReadSettingView);
        }
    }
    /**
     * Created in onCreate. checkDrmToken asks it to check ahead of the current chapter, and
     * onDestroy releases and clears it.
     */
    public EbkDrmChecker chapterLoader;
    /**
     * Set while a custom light-up time is in force, or while write-settings permission is missing
     * on API 23+; onLoadDone also ORs its result in. While true, onResume skips loadScreenTimeout
     * and onPause keeps mChapterItems.
     */
    public boolean hasPendingLoad = false;
    /**
     * Guide popup helper. While it shows, toggleReadMenu does nothing and dispatchKeyEvent
     * consumes every key, with BACK dismissing it.
     */
    public GuidePopupHelper drmState;
    /**
     * Registered in onResume by registerTimeBatteryReceiver and unregistered in onPause, so it
     * only runs while the activity is in front.
     */
    public BroadcastReceiver mBatteryReceiver;

    /**
     * True between scheduleRefresh posting mRefreshRunnable and that runnable running.
     */
    public boolean mIsRefreshing = false;

    /**
     * A single shared instance, so removeCallbacks can cancel a pending run before a new one is
     * posted.
     */
    public Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            layoutCore.onRefreshPage(true);
            mIsRefreshing = false;
        }
    };
    /**
     * Holds str1 of the last book-recommendation message in reportBookRecPlace.
     */
    public String bookFilePath;
    public boolean isImmersiveMode;
    public boolean mIsDownloadPending;
    public String lastChapterName;
    /**
     * Key of the highlight addNote created, so the note editor can reload that highlight when it
     * has no stored one.
     */
    public long highLightKeyId;
    public PageTurnHelper pageTurnHelper;
    /**
     * Screen-off timeout in milliseconds written to system settings, never below 15000.
     */
    public int lightUpTime;
    /**
     * BookKeyListener normally; disableTouchListeners swaps in a listener that declines every key.
     */
    public View.OnKeyListener mKeyListener;

    /**
     * Turns the hardware-button backlight off through reflection on
     * WindowManager.LayoutParams.buttonBrightness.
     */
    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField;

        /**
         * The Field is looked up once and cached; later calls return true at once. When the class
         * or field cannot be found, it returns false and the lookup is tried again on the next
         * call.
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
         * Does nothing when isAvailable has not found the field; reflection errors are only
         * logged.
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

    /**
     * Destroys the chapter window if one is open; the field is cleared either way.
     */
    private void releaseChapterWindow() {
        if (chapterWindow != null) {
            chapterWindow.destroy();
        }
        chapterWindow = null;
    }

    /**
     * Dismisses the menu window only while it is showing, but always drops the reference.
     */
    private void releaseMenuWindow() {
        if (mLayoutLoader != null && mLayoutLoader.isShowing()) {
            mLayoutLoader.dismiss();
        }
        mLayoutLoader = null;
    }

    /**
     * Unregistering a receiver that is not registered throws; the exception is caught and
     * mBatteryReceiver then keeps its old value.
     */
    private void unregisterBatteryReceiver() {
        try {
            unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 自定义亮屏时间时，超时时间至少为 15 秒
    private void applyLightUpTime() {
        // The branch runs only when a custom light-up time is set. The timeout is raised to at
        // least 15000 ms, so a negative setting becomes 15000.
        if (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000 != 0) {
            // For example, 5 minutes gives 300000 ms, which is kept; only a setting whose product
            // is at most 15000 ms is raised to 15000.
            int timeout = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000;
            if (timeout <= 15000) {
                timeout = 15000;
            }
            mScreenOffTimeout = timeout;
            lightUpTime = timeout;
            // hasPendingLoad makes onResume skip loadScreenTimeout while this custom timeout is
            // active.
            hasPendingLoad = true;
            // Silent mode: without write permission it returns without asking for it.
            restoreScreenTimeout(true);
        }
    }

    /**
     * Removes pending 451 messages, which onHandleMessage uses to open the rest reminder.
     */
    private void cancelLightUpMessage() {
        mHandler.removeMessages(451);
    }

    /**
     * Only the local broadcast receiver is released here; mBatteryReceiver has its own method.
     */
    private void unregisterLocalReceiver() {
        if (fontChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fontChangeReceiver);
        }
    }

    /**
     * Sets up the window, creates the Book from the intent, configures the window, then hands off
     * to openBook2 for the core, views and listeners. Most early failures call finishWithError and
     * finish, and the exits after setContentView also return.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        /***************** 阻止截屏和录屏 ****************************/
        if (!Util.isDevFlavour()) {
            // Marks the window secure, so its content is kept out of screenshots and screen
            // recordings except in the dev flavour.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        /*************** 适配全面屏 ******************/
        if (ScreenTypeUtil.hasCutout()) {
            // On API 28+ the window may draw into the short-edge cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // The language tag is kept for the font-family choice in applyReadConfig.
            currentThemeName = LanguageUtil.resolveSystemLanguage();

        }
        isLoading = false;
        mIsDownloadPending = false;

        // The Book is built only when it is not already set.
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

            // finish() does not leave onCreate, so execution goes on to createBook with the empty
            // path.
            if (TextUtils.isEmpty(filePath)) { // 书籍路径为空，退出
                sIsInitialized = false;
                finishWithError(5, null);
                finish();
            }
            bookController = Book.createBook(filePath);
            // The "FromWeb" flag makes the book open for vertical reading, and the saved
            // full-progress value is copied into the book item.
            if(bookController != null) {
                bookController.setVerticalReading(isLoading);
                // 设置阅读进度
                if (bookController.getBookItem() != null) {
                    bookController.getBookItem().mReadFullProgress = readProgress;
                }
            }

            if (bookController != null) {
                // An entry chapter is applied only when one was given, online reading was not
                // forced and sIsInitialized is still set. It is turned into a position at the
                // chapter's start.
                if (chapIndex >= 0 && !forceOnlineRead && sIsInitialized) {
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
            // Cleared after every fresh open, so a later launch needs the flag set again.
            sIsInitialized = false;
        }
        // 方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Theme and layout are set after the orientation request. The call just above goes through
        // the overriding setRequestedOrientation, which replaces the LANDSCAPE argument with the
        // configured direction.
        setTheme(R.style.Theme_BookBrowser);
        setContentView(R.layout.browser_txt);

        // The DRM checker is created once per instance.
        if (chapterLoader == null) {
            chapterLoader = EbkDrmChecker.create(this);
        }

        // The window and decor backgrounds are cleared; the GL surface paints the whole page.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);

        // 关闭按键背光亮度
        if (ButtonBrightnessHelper.isAvailable()) {
            // Button backlight is forced off while reading.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            ButtonBrightnessHelper.setButtonBrightness(lp, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF);
            getWindow().setAttributes(lp);
        }

        bodyContainer = (FrameLayout) findViewById(R.id.brower_txt_id);

        // Config is reloaded and marked not ready; finish() checks ready before offering to add a
        // book to the shelf.
        ConfigMgr.getInstance().reload();
        ConfigMgr.getInstance().ready = false;

        ReadProgress.getInstance().setStartText("");

        ViewConfiguration.get(this);

        // finishIfNoBook may already have finished the activity; a null book afterwards shows a
        // failure toast and finishes with code 4.
        if (finishIfNoBook()) {
            return;
        } else if (bookController == null) {
            APP.showToast(R.string.tip_openbook_fail);
            finishWithError(4, null);
            finish();
            return;
        }
        String readPos = bookController.getReadPosition();
        // With no saved position the open is reported as chapter 0.
        int startChapterIndex = StringUtil.isNullOrEmpty(readPos) ? 0 : core.getPositionChapIndex(readPos);
        HashMap<String, String> map = new HashMap<>();
        map.put("bid", String.valueOf(bookController.getBookItem().mBookID));
        map.put("cid", String.valueOf(startChapterIndex));
        BEvent.event("bk", map);
        layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        isSeekEnabled = false;
        // The base activity's own gesture handling is turned off; page gestures go through
        // bookView.
        setGuestureEnable(false);
        pageTurnHelper = new PageTurnHelper();
        // layoutCore is still null at this point; initBookView later hands the engine to the TTS
        // controller with setEngine.
        ttsController = new TtsController(this, layoutCore, bookController);
        initWindowCallbacks();

        // The book's id is registered for download requests and cleared again in finish().
        BookDownloadInfo.getInstance().setRequestId(bookController.getBookItem().mID);

        // 注册字体更新listener
        registerFontChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String deviceBrand = Build.BRAND;
            // On one device brand, matched by name, the navigation bar is hidden on the body
            // container.
            if(!TextUtils.isEmpty(deviceBrand) && "Meizu".equalsIgnoreCase(android.os.Build.BRAND)) {
                bodyContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        if(bookController.getBookItem() != null && (bookController.getBookItem().mType == 10 || bookController.getBookItem().mType == 9)) {
            // Book types 9 and 10 start the DRM download worker; onDestroy shuts it down.
            DrmDownloadQueue.startWorker();
        }

        // 重置章节列表的状态
        WindowUIChapList.currentPageIndex = WindowUIChapList.defaultPageIndex;
        // The chapter list's static paging state is reset so it opens at its defaults for this
        // book.
        WindowUIChapList.lastPageIndex = 0;
        WindowUIChapList.lastChapterIndex = 0;
        WindowUIChapList.lastGroupIndex = 0;
        WindowUIChapList.lastTabIndex = 0;

        // openBook2 builds the core and the views and opens the book.
        openBook2();

        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name","store_book_reading_page"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Changing configuration re-applies the read settings, but only once the core exists.
        if (layoutCore != null) {
            applyReadConfig();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item keeps the options menu non-empty, so the menu key reaches onMenuOpened,
        // which toggles the read menu.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the overlay is attached, every key is consumed; only BACK also removes it.
        if (overlayContainer != null && overlayContainer.getParent() != null) {// 蒙层View
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                removeOverlayView();
            }
            return true;
        }
        // With the read menu (slot 900000000) open in immersive mode, BACK closes it and finishes
        // the activity 100 ms later.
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
        // While the guide shows, every key returns true here, so none reaches mControl or the
        // default handling. BACK also dismisses the guide.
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
        // mControl gets the key next; keys it declines go to the platform, and so to onKeyDown and
        // onKeyUp.
        if (mControl.dispathKey(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Runs on every touch before view dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (mHandler != null) {
                    // If message 8000 is still pending when the finger lifts, it is removed and
                    // the selection overlay is added at once.
                    if (mHandler.hasMessages(8000)) {
                        mHandler.removeMessages(8000);
                        addHighLightView();
                    }
                }
            }
            // The selection overlay sees each event and normal dispatch still follows.
            if (mViewHighLight != null && mViewHighLight.isShowing()) {
                mViewHighLight.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Any exception during dispatch is logged and the event counts as unhandled.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the default BACK handling is caught and logged.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether leaving may happen now. It can stop at a pending-download prompt or an
     * add-to-shelf prompt; otherwise exitReader does the closing. Any exception is swallowed, and
     * the activity then stays open.
     */
    @Override
    public void finish() {
        try {
            // The TTS receiver is removed even when the exit is later held back.
            if (ttsController != null) {
                ttsController.removeReceiver();
            }
            // While a core exists but the book has not opened and no bookmark flag is set, finish
            // is ignored.
            if (layoutCore != null && !layoutCore.isBookOpened() && !hasBookmark) {
                return;
            }
            // Pending batch downloads show a prompt; its OK button cancels them and calls
            // exitReader itself.
            if (showCacheDownloadTip()) return;

            BookDownloadInfo.getInstance().clearRequestId();

            boolean isDownload = false;
            if (isLoading) {
                if (bookController != null && bookController.isNewBook()) {
                    isDownload = true;
                }
            }
            BookItem bookItem = bookController == null ? null : bookController.getBookItem();
            // With no book item, the key falls back to the activity's hash code;
            // showCacheDownloadTip builds the same key.
            String bookId = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
            boolean isCompleted = BatchDownloadManager.getInstance().isCompleted(bookId);
            // Only books opened from the web that are new, with no download pending, reach the
            // add-to-shelf check.
            if (isDownload && !mIsDownloadPending) {
                // A cancelled purchase flag is consumed here and the exit goes on without asking.
                if (ChapterBuyManager.getInstance().isCanceled()) {
                    ChapterBuyManager.getInstance().setCanceled(false);
                } else if (!isCompleted && !ConfigMgr.getInstance().ready) { // 询问是否要加入书架，退出
                    // The dialog's answer calls exitReader, so this return leaves the activity
                    // open until then.
                    showAddShelfDialog();
                    return;
                }
            }
            exitReader();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the end-of-chapter comment footer for book types 9 and 10 only. Returning null adds
     * no footer.
     */
    @Override
    public List<JNIChapterPatchItem> loadChapterFooter(int index) {
        // 章末评论页
        if (bookController.bookItem.mType != 9
                && bookController.bookItem.mType != 10) {
            return null;
        }
        // State 1 suppresses the footer for one chapter and then goes back to 0.
        if (commentState == 1) {
            commentState = 0;
            return null;
        }
        String path = PATH.getCoverDir() + "chapter_comment.xhtml";
        // The placeholder "filepath" becomes the cover directory, so relative image names in the
        // template resolve there.
        String html = Util.htmlFile2Str(PATH.getCoverDir() + "chapter_comment.xhtml")
                .replaceAll("filepath", PATH.getCoverDir());
        try {
            // Every replacement uses a regular expression; the placeholders are plain words, so
            // they match literally.
            html = html.replaceAll("chapterimage1", "read_chapter_comment1.png")
                    .replaceAll("chapterimage2", "read_chapter_comment2.png")
                    .replaceAll("chapterimage3", "read_chapter_comment3.png")
                    .replaceAll("chapterimage4", "read_chapter_comment4.png")
                    .replaceAll("chapterimage5", "read_chapter_comment5.png")
                    .replaceAll("chapterimageclose", "read_chapter_comment_close.png")
                    .replaceAll("chaptercommenttext1", APP.getString(R.string.chapter_comment_text1))
                    .replaceAll("chaptercommenttextthanks", APP.getString(R.string.chapter_comment_thanks));
            // State 2 shows the thanks row instead of the smile row and narrows the column span
            // from 5 to 1, then resets to 0.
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

        // The HTML is encoded with the platform's default charset.
        byte[] content = html.getBytes();
        List<JNIChapterPatchItem> patches = new ArrayList<>();
        // One patch item with id "1" and the template's path.
        JNIChapterPatchItem jni = new JNIChapterPatchItem("1", path, content);
        patches.add(jni);
        return patches;
    }

    /**
     * Restores screen state after child activities. Requests 9, 17 and 18 come back from settings
     * and fonts, 20 from the write-settings permission screen, and 4096 from the fee screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
            case 17:
            case 18:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // hasPendingLoad follows the write-settings permission, so onResume skips
                    // loadScreenTimeout while it is missing.
                    hasPendingLoad = !Settings.System.canWrite(this);
                }
                applyReadConfig();
                // The book view's touch listener and mKeyListener are both swapped for listeners
                // that do nothing.
                disableTouchListeners();
                hasShownDialog = true;
                bookView.requestRender();
                setupSystemBar();
                break;
            case 20: // Android6.0顶层权限设置
                // With permission granted, the stored light-up time is written to the system
                // timeout; without it, a toast is shown and hasPendingLoad stays true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                    try {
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
                // Result 0 is Activity.RESULT_CANCELED. Auto scroll stops, a re-fee request (627)
                // follows when both flags allow it, and TTS is told about the fee.
                if (resultCode == 0) {
                    layoutCore.onStopAutoScroll();
                    if (isFeeRequired && isHighlightEnabled) {
                        mHandler.sendEmptyMessage(627);
                        isFeeRequired = false;
                    }
                    ttsController.reportFee(BID.FeeType.fee, true);
                }
                // Both branches re-enable the highlight flag and restore the system bar.
                isHighlightEnabled = true;
                setupSystemBar();
                break;
            default:
                setupSystemBar();
                break;
        }
    }
    public ImageViewer imageViewer;
    public ReadPopup readPopup;
    public String refeeUrl;
    public boolean hasPendingRefresh;
    public ChapterPatchInfo chapterPatchInfo;
    public int mOrientation;
    public ReadState readState = new ReadState();
    public boolean isFirstLayout = true;
    public Map<String, String> extraInfoMap = new HashMap<>();
    public boolean isIntentFromSys = false;

    /**
     * super.onDestroy runs first; then listeners, the core, TTS, windows, receivers and the DRM
     * helpers are released in turn.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the fee listener that message 600 set.
        BatchDownloadListener.getInstance().setListener((ChapterInfo) null);

        if (highLighter != null) {
            highLighter.recycle();
        }

        if (ttsController != null) {
            ttsController.stopTts(BID.ExitReason.notRecord, true);
        }

        // The core is closed after TTS stops so no further page events reach TTS.
        if (layoutCore != null) {
            layoutCore.close();
        }

        WindowControl control = mControl;
        if (control != null) {
            control.clear();
        }

        // Brightness goes back to the system value before the windows are removed.
        setBrightnessToSystem();
        removeMenuView();

        if (null != ttsController) {
            ttsController.stopService();
            ttsController.destroy();
        }
        releaseChapterWindow();
        releaseMenuWindow();
        unregisterBatteryReceiver();
        unregisterLocalReceiver();
        // Pending rest reminders (451) are dropped so none fires after destroy.
        cancelLightUpMessage();
        // Stops the DRM worker started in onCreate for book types 9 and 10.
        DrmDownloadQueue.shutdown();
        EbkDrmChecker loader = chapterLoader;
        if (loader != null) {
            loader.release();
            chapterLoader = null;
        }
    }

    /**
     * Main dispatch for messages posted to mHandler by layoutCore, the highlighter, downloads and
     * this class. Cases that need layoutCore or bookController assume openBook2 has run.
     */
    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            // obj is the book's completion status as an Integer; status 1 tells the core the
            // catalog is complete.
            case -114:
                bookController.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;

            // Chapter download finished. obj is a path whose trailing number is the chapter index;
            // it is appended to the core, the page is rebuilt and DRM is checked again.
            case 111:
                try {
                    int bookIdOK = PATH.parseTrailingIndex((String) msg.obj);
                    // When the finished chapter is not the current one, a DRM task is queued for
                    // the chapter after it (index + 1).
                    if (bookIdOK != layoutCore.getChapIndexCur()) {
                        DrmDownloadQueue.enqueueTask(bookController.getBookItem().mBookID, bookIdOK + 1);
                    }

                    mSelectionEnd = -1;
                    String nextFileName = PATH.getChapter2Path(bookController.getBookItem().mBookID, bookIdOK);
                    LOG.E("LOG", "append chap:" + nextFileName);
                    layoutCore.appendChap(nextFileName, bookController.getBookItem().mType);
                    layoutCore.notifyDownLoadChapFinish(true);
                    layoutCore.reloadChapterPatchItem(true);
                    layoutCore.onRefreshPage(true);
                    checkDrmToken();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The progress dialog is hidden even when appending fails.
                    hideProgressDialog();
                }
                break;

            case 112:
                // Only a failure of the chapter the user asked for (mSelectionEnd) shows a toast;
                // other failures are passed on as app message 118.
                if (PATH.parseTrailingIndex((String) msg.obj) == mSelectionEnd) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    mSelectionEnd = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                // The core is told of the failure in both cases so it stops waiting.
                layoutCore.notifyDownLoadChapFinish(false);
                break;

            case 113:
                rebuildCatalog();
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

            // obj is a file path; the toast shows its name without extension.
            case 122:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                ReaderViewKeys.logDebug("toast2Log", FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                break;

            case 141:
                rebuildCatalog();
                break;

            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                mSelectionEnd = -1;
                break;

            case 300:
                layoutCore.onRefreshPage(false);
                break;

            // Pushes the book's current bookmark list into the highlighter.
            case 309:
                if (highLighter != null && bookController != null) {
                    highLighter.setBookMarks(bookController.getBookmarks());
                }
                break;

            // Downloads the chapter in arg2 with task type 1.
            case 361:
                downloadChapter(msg.arg2, 1);
                break;

            case 362: {
                // A device flag of -1 stops the request with a failure toast.
                if (Device.getDeviceFlagFromApp() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return;
                }
                int bookId = bookController.getBookItem().mBookID;
                int bookIdc = (Integer) msg.obj;
                PATH.getChapter2Path(bookId, bookIdc);

                // The chapter is recorded as user-requested so failure message 112 can tell it
                // apart.
                mSelectionEnd = bookIdc;

                downloadChapter(bookIdc, 1);
                break;
            }

            case 405:
            case 406:
                hideProgressDialog();
                finish();
                break;

            // Sent after a successful DRM request, so the book item is read again.
            case 410:
                bookController.refreshBookInfo();
                break;

            case 412: {
                if (isFinishing()) {
                    return;
                }
                removeOverlayView();
                String hint = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                Bundle bundle = msg.getData();
                // The server's text replaces the default message when it is present.
                String serverHint = bundle != null ? bundle.getString("KEY_TOKEN_INVALID_MSG") : null;
                if (!TextUtils.isEmpty(serverHint)) {
                    hint = serverHint;
                }
                APP.showToast(hint);

                finish();
                break;
            }

            // Rest reminder: opens Activity_RestMinder and schedules the next one.
            case 451: {
                Intent intentRest = new Intent();
                intentRest.setClass(this, Activity_RestMinder.class);
                startActivity(intentRest);
                mHandler.removeMessages(451);
                // reschedule the next rest reminder
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0) {
                    // Minutes are converted to milliseconds; 30 gives 1800000 ms.
                    mHandler.sendEmptyMessageDelayed(451, restMindTime * 60 * 1000);
                }
                break;
            }

            // Fee needed. With no TTS player and a window open or the view disabled, the pending
            // fee is dropped; otherwise TTS is paused, auto scroll stops and the fee screen opens
            // for request 4096.
            case 600: {
                // Registers this activity for batch-download results while the fee flow runs;
                // onDestroy clears it.
                BatchDownloadListener.getInstance().setListener(this);
                if (!ttsController.hasPlayer() && (mControl.hasShowWindow() || !bookView.isEnabled())) {
                    FeeController.getInstance().clearPending();
                } else {
                    if (ttsController.hasPlayer()) {
                        // Pausing is wrapped in setIgnoringChanges(true/false) so the controller
                        // does not treat its own pause as a user change.
                        ttsController.setIgnoringChanges(true);
                        ttsController.pausePlayer();
                        ttsController.setIgnoringChanges(false);
                    }
                    if (layoutCore.mIsAutoScrolling) {
                        stopAutoScroll();
                    }
                    Intent intent = new Intent(this, ActivityFee.class);
                    intent.putExtra("isFromReadPage", true);
                    startActivityForResult(intent, 4096);
                    // The view stays disabled until onActivityResult and onResume re-enable it.
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(this, R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
                break;
            }

            case 607:
                mIsDownloadPending = true;
                break;

            // Re-fee screen, only when a re-fee url exists and the device flag is not -1. It opens
            // only with no window showing and the view enabled; otherwise the pending fee is
            // dropped.
            case 627: {
                if (TextUtils.isEmpty(refeeUrl)) {
                    return;
                }
                if (Device.getDeviceFlagFromApp() == -1) {
                    return;
                }
                if (!mControl.hasShowWindow() && bookView.isEnabled()) {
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
                showHighlightMenu((TwoPointF) obj, false, false);
                break;
            }

            case 2001:
                // Line-mode selections are saved straight away as a highlight with the saved
                // colour; any selection is reset afterwards.
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    bookController.createHighlight((String) null, color);
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                resetHighLight();
                break;

            case 2003:
                mControl.dissmiss(900000003);
                break;

            // Reloads highlights from the book into a cleared core list; the page redraws only
            // when the book is open.
            case 2006:
                if (layoutCore == null) {
                    return;
                }
                layoutCore.clearHighlightItems();
                bookController.loadHighlights();
                if (mControl != null && layoutCore.isBookOpened()) {
                    layoutCore.onRefreshPage(false);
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
                addHighLightView();
                break;

            case 8001:
                removeHighLightView();
                break;

            // 10101 saves the image for sharing without a message; 10102 saves it with a message
            // and no share.
            case 10101:
                saveImage((String) msg.obj, false, true);
                break;

            case 10102:
                saveImage((String) msg.obj, true, false);
                break;

            case 90001:
                startDividePage();
                break;
            case 90002:
                finishDividePage();
                break;
            case 90003:
                if (mViewHighLight != null) {
                    mViewHighLight.invalidate();
                }
                break;
            case 90004:
                resetHighLight();
                break;
            case 90005:
                if (mViewHighLight != null) {
                    mViewHighLight.invalidate();
                }
                break;
            case 90006:
                addHighLightView();
                break;
            case 90007:
                showFirstPageTip();
                break;
            // End of book reached by reading, not by auto read.
            case 90008:
                onReadEnd(false);
                break;
            case 90009:
                lastTouchTime = System.currentTimeMillis();
                break;
            case 90010:
                resetRestMindTimer();
                break;
            case 90012:
            case 90013:
                layoutCore.reloadChapterPatchItem(true);
                break;
            case 90014:
                layoutCore.onRefreshPage(true);
                break;
            // arg1 is the new book id; 0 is ignored by setBookId.
            case 90016:
                setBookId(msg.arg1);
                break;
            case 90017:
                showOpeningTip();
                break;
            case 90018:
                removeOverlayView();
                break;
            // turn one chapter backwards or forwards
            case 90019:
                layoutCore.onGotoChap(layoutCore.getChapIndexCur() - 1);
                break;
            case 90020:
                layoutCore.onGotoChap(layoutCore.getChapIndexCur() + 1);
                break;
            case 90022:
                stopAutoScroll();
                break;
            case 90023:
                notifyPageChange(msg.arg1);
                break;
            case 90024:
                showHighLight(msg.arg1, drawRect);
                break;
            case 90025:
                showChapterWindow((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90026:
                handleReaderAction((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                onMessagePopup((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90029:
                showMenuAt((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90030:
                showImageWindow((JNIMessageStrs) msg.obj, msg.arg1, drawRect, false);
                break;
            case 90031:
                showImageWindow((JNIMessageStrs) msg.obj, msg.arg1, drawRect, true);
                break;
            case 90032:
                showHorizontalMenu((JNIMessageStrs) msg.obj, drawRect);
                break;
            case 90034:
                onChapterSelected(msg.arg1);
                break;
            case 90035:
                onLoadDone(true);
                break;
            case 90036: {
                // obj is the Point subclass JNIMessageInts; arg1 and arg2 give left and top, x and
                // y give right and bottom.
                Point point = (JNIMessageInts) msg.obj;
                setDrawRect(msg.arg1, msg.arg2, point.x, point.y);
                break;
            }
            // Closes floating views and runs the fee-page check for the current chapter.
            case 90037:
                hideTransientViews();
                postFeeCheck(layoutCore.getChapIndexCur());
                break;
            case 90038:
                layoutCore.onRefreshInfobar();
                break;
            case 90039:
                onPageChanged(msg.arg1);
                break;
            // 90041 and 90042 both stop TTS without recording; only the second argument differs.
            case 90041:
                ttsController.stopTts(BID.ExitReason.notRecord, false);
                break;
            case 90042:
                ttsController.stopTts(BID.ExitReason.notRecord, true);
                break;
            case 90043:
                ttsController.resumePlayback();
                break;
            case 90044:
                ttsController.stopTts(BID.ExitReason.notRecord, true);
                break;
            // Pause wrapped so the controller ignores its own change.
            case 90045:
                ttsController.setIgnoringChanges(true);
                ttsController.pausePlayer();
                ttsController.setIgnoringChanges(false);
                break;
            case 90046:
                ttsController.nextSentence2();
                break;
            case 90047:
                ttsController.startPlayback();
                break;
            case 90048:
                reportBookRecPlace((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            // The read popup closes first. If the TTS window is open it is only dismissed;
            // otherwise the menu toggles with TTS changes ignored.
            case 90049: {
                ReadPopup popup = readPopup;
                if (popup != null && popup.isShowing()) {
                    readPopup.dismiss();
                }
                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000004);
                    break;
                }
                ttsController.setIgnoringChanges(true);
                toggleReadMenu();
                ttsController.setIgnoringChanges(false);
                break;
            }
            case 90050:
                toggleReadMenu();
                break;
            case 90052: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    // The gallery opens at drawRect; the mode value and flag depend on the message
                    // code.
                    manager.open(drawRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            }
            case 90053: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.open(drawRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90054: {
                GalleryManager manager = galleryManager;
                if (manager != null) {
                    manager.open(drawRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            }
            case 90055:
                dispatchTtsMessage((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                onHighLightClick(msg.arg1);
                break;
            case 90057:
                if (galleryManager != null && galleryManager.isOpened()) {
                    galleryManager.close();
                }
                break;
            case 90058:
                onPageChanged(msg.arg1);
                break;
            // Closes floating views and the gallery before the image viewer opens on API 14+.
            case 90059: {
                hideTransientViews();
                GalleryManager manager = galleryManager;
                if (manager != null && manager.isOpened()) {
                    galleryManager.close();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ImageViewer viewer = imageViewer;
                    if (viewer != null) {
                        viewer.open(msg.arg1, msg.arg2);
                    }
                }
                break;
            }
            case 90060:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ImageViewer viewer = imageViewer;
                    if (viewer != null) {
                        viewer.update(msg.arg1);
                    }
                }
                break;
            // Stores a key/value pair from the core in extraInfoMap.
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    extraInfoMap.put(strs.str1, strs.str2);
                }
                break;
            }
            // TTS is stopped; if arg1 names another chapter, the core jumps to it.
            case 90069:
                if (ttsController != null) {
                    ttsController.stopTts(BID.ExitReason.notRecord, true);
                    int chapIndexCur = layoutCore.getChapIndexCur();
                    int targetChap = msg.arg1;
                    if (chapIndexCur != targetChap) {
                        layoutCore.onGotoChap(targetChap);
                    }
                }
                break;
            // Auto scroll stops; when arg1 differs from the current chapter, the page advances
            // once.
            case 90070:
                stopAutoScroll();
                if (layoutCore.getChapIndexCur() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;

            case 11000001: {
                // Ad shown: only the chapter and book types are recorded; others end here.
                int adType = msg.arg1;
                if (adType != AdConstants.TYPE_CHAPTER && adType != AdConstants.TYPE_BOOK) {
                    return;
                }
                Bundle data = msg.getData();
                if (data != null) {
                    recordAdShow(msg.arg1, data.getString(AdConstants.KEY_CHAPTER));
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
                    // downloadChapter takes. For example, "5" requests chapter 4.
                    downloadChapter(Integer.valueOf(data.getString(AdConstants.KEY_CHAPTER)).intValue() - 1, 1);
                    APP.showToast(R.string.ad_voucher_get_success);
                }
                break;
            }
            // Ad unlock failed; only a toast.
            case 11000003:
                APP.showToast(R.string.ad_voucher_unlock_fail);
                break;

            default:
                break;
        }
    }
	public boolean experienceMode;
	public boolean isChapterLoaded;
	public String mFeeHtmlTemplate;
	public PageTurnHelper keyHandler;
	public boolean isMenuShown = false;

	/**
	 * Offers the key to each layer in turn and stops at the first that takes it: back guard,
	 * gallery, image window, menu window, chapter window, web history, common window, then the
	 * page's key listener.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back guard can swallow BACK before any window sees it.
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
		// A web window with history goes back one page instead of closing.
		if (mWebWindow != null && mWebWindow.canGoBack()) {
			mWebWindow.goBack();
			return true;
		}
		if (mCommonWindow != null && mCommonWindow.isShown()) {
			// While the common window is shown, code 4 is passed for any key, and the key is
			// consumed.
			BatchDownloadListener.getInstance().handleKey(4, mCommonWindow);
			return true;
		}
		// mKeyListener normally forwards to layoutCore.onKey; disableTouchListeners makes it
		// decline everything.
		if (mKeyListener != null) {
			boolean toReturn = mKeyListener.onKey(null, keyCode, event);
			if (toReturn) {
				return toReturn;
			}
		}
		// The search key opens search only when no window is showing; the key still goes on to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && !mControl.hasShowWindow()) {
			showSearchWindow();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up follows the same path with fewer layers: menu window, then the page key listener.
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
	 * Builds the fee page for a chapter, or returns null so the core shows the chapter itself. If
	 * the fee chapter is not the current one, it also prepares a download prompt or check.
	 */
	@Override
	public JNIHtmlItem onLoadFeeHtml(int nCurChapterID) {
		// Chapters that need no refresh get no fee page.
		if (!Ebk3Book.needsChapterRefresh(layoutCore.getBookProperty(), bookController.getBookItem().mFile, nCurChapterID))
			return null;

		// Auto-ordered books, vertical layout and effect mode 3 also get no fee page.
		if (AutoOrderManager.isAutoOrderById(bookController.getBookItem().mBookID)
				|| ConfigMgr.getInstance().getReadConfig().mIsVLayout
				|| ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
			return null;
		}

		// The ad version is chosen when a TYPE_READ schedule exists and is active, and bookType is
		// not 10.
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
			// Read once from disk and cached until onPause clears it.
			mFeeHtmlTemplate = Util.htmlFile2Str(isShowAD
					? PATH.getCoverDir() + "order_ad.xhtml"
					: (PATH.getCoverDir() + "order.xhtml"));
		}

		String htmlNew = mFeeHtmlTemplate;
		try {
			// The chapter list is loaded on first use; a null list gives no fee page.
			if (mChapterItems == null)
				mChapterItems = bookController.getChapters(true);
			if (mChapterItems == null)
				return null;

			// An index out of range throws, and the catch below returns null.
			ChapterItem chapItem = mChapterItems.get(nCurChapterID);
			String chapterName = chapItem.mName;

			// replace matches literally; the replaceAll calls below take regular expressions, and
			// their placeholders are plain words.
			htmlNew = htmlNew.replace("chapatername", TextUtils.isEmpty(chapterName) ? "" : chapterName);
			htmlNew = htmlNew.replaceAll("filepath", PATH.getCoverDir());
			// bookType 10 and all other types each get their own button text, link names, picture
			// and colour.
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

			// The ad text shows only in the ad version; otherwise the ad link name is replaced and
			// the text emptied.
			if ((isShowAD && bookType != 10)) {
				htmlNew = htmlNew.replaceAll("adText", APP.getString(R.string.ad_read_page_text));
				htmlNew = htmlNew.replaceAll("adColor", "#333333");
			} else {
				htmlNew = htmlNew.replaceAll("adorder", "xyx").replaceAll("adText", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		retHtml.htmlData = htmlNew.getBytes();
		BEvent.gaEvent("readingprocess", "page", null, null);

		// When the fee chapter is not current, a progress dialog is shown if its download is
		// already running or queued; otherwise the fee check runs.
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

	/**
	 * Returning false keeps the platform menu from showing; the read menu toggles instead.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		toggleReadMenu();
		return false;
	}

	/**
	 * Saves reading state and stops page-bound work before the activity leaves the foreground.
	 */
	@Override
	public void onPause() {
		BEvent.umOnPageEnd("store_book_reading_page");
		BEvent.umOnPagePause(this);
		// The menu window is hidden, not released, so onResume can show it again.
		stopLayoutLoader();
		TaskMgr.getInstance().recordBookClose(bookController.getBookItem());
		if (layoutCore != null) {
			if (layoutCore.mIsAutoScrolling) {
				quitAutoRead();
			}
			// Leaves highlight mode so no selection survives the pause.
			layoutCore.exitHighlight();
		}
		if (mControl != null)
			mControl.dissmiss(900000003);
		if (bookController != null) {
			// The read position is saved on every pause.
			bookController.saveReadPosition(null, 0f, 0f);
		}
		super.onPause();
		// Any pending debounced redraw is cancelled and its flag cleared.
		mHandler.removeCallbacks(mRefreshRunnable);
		mIsRefreshing = false;
		if (mBatteryReceiver != null) {
			unregisterBatteryReceiver();
		}
		// The fee template is re-read next time, and the chapter list is dropped unless
		// hasPendingLoad keeps it.
		mFeeHtmlTemplate = null;
		if (!hasPendingLoad) {
			mChapterItems = null;
		}

		if (ExperienceOpenBookManager.getInstance().isActive()) {
			ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(),
					bookController.getBookItem(), experienceMode);
		}

		if (ttsController != null
				&& ttsController.isInStatus(TTSStatus.Play)) {
			BEvent.event("bkmu1304");
		}
	}

	/**
	 * Restores reading state, then may finish at once when a monitor or order manager asks for it.
	 */
	@Override
	public void onResume() {
		// The reading start is marked before super.onResume.
		TaskMgr.getInstance().markReadStart();
		super.onResume();
		BEvent.umOnPageStart("store_book_reading_page");
		BEvent.umOnPageResume(this);
		core.setDictPath(PluginUtil.getPlugDir("plugin_dict")
				+ "dict.utf8.xdb");
		// Nothing more happens without a book or while finishing.
		if (bookController == null || isFinishing())
			return;
		// The monitor can report that the book should be dropped; then it is deleted and the
		// activity finishes.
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
		// A pending stop of auto ordering sets the download-pending flag and, when an auto order
		// was pending, marks the book as auto-ordered.
		if (AutoOrderManager.getInstance().isStopPending()) {
			mIsDownloadPending = true;
			if (AutoOrderManager.getInstance().hasPendingAutoOrder()
					&& bookController.getBookItem() != null) {
				bookController.getBookItem().mAutoOrder = 1;
				bookController.saveReadPosition(null, 0f, 0f);
			}
			boolean hasTask = AutoOrderManager.getInstance().isCurrentTaskActive();

			String curDownloadTaskName = AutoOrderManager.getInstance().getCurrentTaskPath();
			// When a task is active and the book is not resource type 1 (or is the task's own
			// file), the book is marked download status 3 with the task's title.
			if (hasTask
					&& (bookController.getBookItem().mResourceType != 1 || bookController
							.getBookItem().mFile.equals(curDownloadTaskName))) {
				bookController.getBookItem().mDownStatus = 3;
				bookController.getBookItem().mDownUrl = AutoOrderManager.getInstance()
						.getCurrentTaskTitle();
			}
			AutoOrderManager.getInstance().handlePendingStop();
			// With an active task the reader closes after the stop is handled.
			if (hasTask) {
				finish();
				return;
			}
		} else if (DownloadManager.getInstance().isSilent()) {
			// A silent download also closes the reader.
			isLoading = false;
			DownloadManager.getInstance().setSilent(false);
			finish();
			return;
		}

		resetMenuWindow();

		setupSystemBar();

		checkScreenOrientation();
		registerTimeBatteryReceiver();
		// The system timeout is re-read only when no custom light-up time is pending.
		if (!hasPendingLoad)
			loadScreenTimeout();
		applyLightUpTime();
		// Re-enables the view that a fee screen disabled.
		bookView.setEnabled(true);

		ExperienceOpenBookManager.getInstance().openBook(bookController.getBookItem());

		// Auto scroll resumes unless slot 900000001 is showing.
		if (layoutCore != null && mControl != null && !mControl.isShowing(900000001)) {
			layoutCore.onResumeAutoScroll();
		}
		bookView.requestRender();
		BEvent.gaSendScreen("Activity_BookBrowser_TXT");
	}

	/**
	 * The config is reloaded before super.onStart and pushed to the core when it exists.
	 */
	@Override
	public void onStart() {
		ConfigMgr.getInstance().reload();
		if (layoutCore != null) {
			applyReadConfig();
		}
		super.onStart();
	}

	/**
	 * Ignores most arguments: the configured direction decides, and books fixed to portrait are
	 * always portrait.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (bookController == null || !bookController.isFixedPortrait())
		{
			// Codes 0 and 6 give portrait and 1 and 7 give landscape; any other code keeps the
			// requested value. For example, code 6 turns a landscape request into portrait.
			int mode = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
			// The direction code is kept so checkScreenOrientation can tell when the config has
			// changed.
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

	/**
	 * Called when TTS initialises; TTS stop and quitAutoRead clear the flag again.
	 */
	private void keepScreenOn() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Ends auto reading on pause: the core flag is cleared, the panel closed and the
	 * keep-screen-on flag dropped.
	 */
	private void quitAutoRead() {
		layoutCore.mIsAutoScrolling = false;
		APP.showToast(R.string.auto_read_quit);
		mControl.dissmiss(900000001);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tg", String.valueOf(0));
			// Speed is reported as 101 minus the stored value, so stored 30 is sent as 71.
			params.put("val", String.valueOf(
					101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
			BEvent.event("bkmu08", params);
		} catch (Exception e) {
		}
		// The navigation bar is closed 300 ms later.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);

			}
		}, 300L);
	}

	private void showOpeningTip() {
		String text = getResources().getString(R.string.opening_tip);
		showImmersiveProgress(text);
	}

	/**
	 * Builds everything that needs the Book: the core and views, highlighter, listeners, guide and
	 * gallery, then checks DRM and opens the book.
	 */
	private void openBook2() {
		if (bookController == null) {
			return;
		}
		boolean supportDrag = bookController.supportsDrag();
		removeOverlayView();
		// Books that cannot be dragged fail to open with error 9.
		if (!supportDrag) {
			APP.showToast(R.string.tip_openbook_fail);
			showErrorMessage(9);
			finish();
			return;
		}

		initBookView();
		// A book marked finished (status 1) tells the core its catalog is complete.
		if (bookController.getBookItem() != null && bookController.getBookItem().mBookOverStatus == 1) {
			layoutCore.setCatalogStatus(true);
		}
		initHighLighter();
		initTouchListener();
		initKeyListener();

		// Wires bookView, the highlighter, the core and the book together.
		bookCallback = new ReadMarkPull(this, bookView, highLighter, layoutCore, bookController);

		BookItem book = bookController.getBookItem();
		int bookId = book == null ? 0 : book.mBookID;

		// fetch the cover when it is not on disk yet
		if (bookId != 0 && !FILE.isExist(book.mCoverPath)) {
			// A missing cover file is fetched from the store and saved to the cover path.
			String url = URL.appendURLParam("https://api.bookstore.example/store/book/cover_pic?book_id=" + bookId);
			String path = PATH.getCoverPath(book.mFile);
			VolleyLoader.getInstance().get(url, path, null);
		}

		// The guide shows once, until "guideNew3" is set; dismissing it opens the read menu.
		if (!SPHelperTemp.getInstance().getBoolean("guideNew3", false)) {
			if (drmState == null) {
				drmState = new GuidePopupHelper();
			}
			drmState.show(bodyContainer, 3);
			registerNavigationListener(0);
		}

		galleryManager = new GalleryManager(this, layoutCore);

		setBookId(bookController.getBookItem().mBookID);
		// A cached auto-order choice for this book is applied, then the whole cache is cleared.
		if (AutoOrderManager.autoOrderCache.get(bookController.getBookItem().mBookID) != null) {
			AutoOrderManager.updateAutoOrder(bookController.getBookItem().mBookID,
					AutoOrderManager.autoOrderCache.get(Integer.valueOf(bookController.getBookItem().mBookID)).booleanValue());
			AutoOrderManager.autoOrderCache.clear();
		}

		// The test content description is set only in test builds while a fee page is current.
		if (AutoTestFlags.enabled && layoutCore.isHtmlFeePageCur()) {
			Util.setContentDesc(bookView, "book_reader_fee_view");
		}
		checkDrmToken();
		// Type 9 books stop here without reloadBook.
		if (book != null && book.mType == 9) {
			return;
		}
		reloadBook();
	}

	/**
	 * Runs when the core finishes paging: it refreshes the info bar, checks fonts when the book
	 * asks for it, and tells the progress UI.
	 */
	private void finishDividePage() {
		if (layoutCore != null) {
			layoutCore.onRefreshInfobar();
		}
		if (bookController.shouldCheckFonts()) {
			// Unsupported font names are fixed in place before they are logged and shown.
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

	/**
	 * Asks for a DRM time stamp. Success stores it in the core and sends 410; failure shows error
	 * 7 and sends 406.
	 */
	private void requestDrmTimeStamp() {
		LOG.E("LOG", "down DRM TimeStamp");
		// give up after three attempts
		if (drmRetryCount > 2) {
			// Counts 0, 1 and 2 send a request; the fourth call, with count 3, shows error 1 and
			// sends 405 instead.
			showErrorMessage(1);
			mHandler.sendEmptyMessage(405);
			return;
		}
		DRMHelper drmHelper = new DRMHelper();
		drmHelper.setListener(new ChannelProvider() {

			@Override
			public void onFailure() {
				updateIndex(Activity_BookBrowser_TXT.this, 7);
				mHandler.sendEmptyMessage(406);
			}

			@Override
			public void onSuccess(String channel) {
				core.setMemTime(channel);
				mHandler.sendEmptyMessage(410);
			}
		});
		drmHelper.requestTimeStamp();

		// The counter rises after each request is sent, whether it then succeeds or fails.
		drmRetryCount++;
	}

	/**
	 * Removes the selection overlay from its parent and closes the highlight menu slot; the field
	 * is cleared even when no overlay exists.
	 */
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
	 * Shows the tip at most three times. The fourth call computes 4, stores nothing, and the
	 * counter stays 3.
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
	 * Creates a new selection overlay and adds it over bookView in bookView's parent, sized to
	 * fill it.
	 */
	private void addHighLightView() {
		// Any stored highlight is dropped; the overlay works on a fresh selection.
		highLight = null;
		mViewHighLight = new ViewHighLight(getApplicationContext(), mHandler, highLighter, layoutCore, true,
				bookView.getMeasuredHeight());
		ViewGroup handingView = (ViewGroup) bookView.getParent();
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(-1, -1);
		// Without a parent the overlay is created but not attached, and mViewHighLight still
		// points to it.
		if (handingView != null) {
			handingView.addView(mViewHighLight, layoutParam);
			mViewHighLight.invalidate();
		}
	}

	private void showFirstPageTip() {
		ttsController.setPageState(BID.ReadStatus.reachEnd, true);
		APP.showToast(R.string.tip_already_first_page);
	}

	private void stopAutoScroll() {
		layoutCore.onStopAutoScroll();
	}

	/**
	 * Links the core to the book, then opens the book or, when it is already open, rebuilds the
	 * touch and key listeners.
	 */
	private void reloadBook() {
		if (bookController != null) {
			bookController.setLayoutCore(layoutCore);
		}
		if (bookController != null && !bookController.isBookOpened()) {
			bookController.openBook();
		} else {
			initTouchListener();
			initKeyListener();
		}
	}

	/**
	 * Finds the first chapter after the current one that is still missing and starts a download
	 * order from there.
	 */
	private void packOrder() {

		if (Device.getNetType() == -1) {
			APP.showToast(R.string.tip_net_error);

			return;
		}

		String posi = layoutCore.getPosition();
		// The scan begins one past the current chapter index.
		int chapterId = core.getPositionChapIndex(posi) + 1;
		String filePath = PATH.getExternalChapDir();
		File dirFile = new File(filePath);
		// With no external chapter directory, a failure toast is shown and nothing is ordered.
		if (!dirFile.exists()) {
			APP.showToast(APP.getString(R.string.pack_accept_fail));
			return;
		}
		int bookId = layoutCore.getBookProperty().getBookId();
		// stop at the first missing chapter that has no file yet
		for (; bookController.getChapterCount() > chapterId; chapterId++) {

			// The scan stops at the first chapter the core marks missing whose file is also
			// absent. For example, current index 4 starts at 5; if files 5 and 6 exist and 7 is
			// missing, 7 is reported, and reportReadProgress sends "8".
			String strFile = PATH.getChapter2Path(bookId, chapterId);

			if (layoutCore.isMissingChap(chapterId) && !new File(strFile).exists()) {
				break;
			}
		}
		LOG.I("LOG", "----------------onPackOrder--------chapID:"
				+ chapterId);
		// Type 10 books with bookType 20 use scene 2; all others use 3.
		reportReadProgress(chapterId,
				(bookController.getBookItem().mType == 10
						&& bookType == 20) ? 2
						: 3);
	}

	/**
	 * Detaches the common window and clears both web references and the download drawer.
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

	/**
	 * Tells an open menu bar to redraw for the current theme.
	 */
	private void resetMenuWindow()
	{
		AbsWindow windowMenu = mControl.getMenuWindows();
		if (windowMenu instanceof WindowMenu_Bar){
			((WindowMenu_Bar) windowMenu).onThemeChanged();
		}
	}
    public boolean mNeedRefresh;

    /**
     * Debounces redraws: while a run is pending, further calls are ignored until mRefreshRunnable
     * clears the flag 200 ms later.
     */
    private void scheduleRefresh() {
        if (mIsRefreshing) {
            return;
        }
        mIsRefreshing = true;
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, 200);
    }

    /**
     * Hides the menu window without dropping it.
     */
    private void stopLayoutLoader() {
        if (mLayoutLoader != null && mLayoutLoader.isShowing()) {
            mLayoutLoader.hide();
        }
    }

    /**
     * Opens the auto-scroll panel in slot 900000001 with auto scroll suspended; it resumes when
     * the panel closes.
     */
    private void startAutoScroll() {
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(getApplicationContext());
        // The slider is reversed: it shows 101 minus the stored speed, so stored 21 shows as 80.
        autoScroll.setSpeedRange(1, 100, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);

        autoScroll.setListenerAutoScroll(new AutoScrollCallback() {

            /**
             * 滚动速度发生变化时回调
             */
            @Override
            public void onSpeedChanged(int speed) {
                // Slider value 80 is stored as 21, both in config and in the core.
                int i = 101 - speed;
                getConfigChanger(Activity_BookBrowser_TXT.this).setAutoScrollSpeed(i);

                getLayoutCore(Activity_BookBrowser_TXT.this).setConfigScrollSpeed(i);
            }

            @Override
            public void onAutoScrollStop(boolean shouldFinish) {
                // Stopping is posted to the handler so it runs after the callback returns.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        getLayoutCore(Activity_BookBrowser_TXT.this).onStopAutoScroll();
                        autoScroll.close();
                        try {
                            BEvent.event("bkmu0802");
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("tg", String.valueOf(0));
                            // The stop event reports the stored speed as it is, without reversing
                            // it.
                            hashMap.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                            BEvent.event("bkmu08", hashMap);
                        } catch (Exception e) {
                        }

                    }
                });
            }
        });

        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                if (autoScroll.getId() == windowId) {
                    getLayoutCore(Activity_BookBrowser_TXT.this).onResumeAutoScroll();
                }
            }
        });

        SharedPreferences settings = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScroll.setAutoScrollListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scroll_page button selects mode 1; the other button selects 0.
                int tag = v.getId() == R.id.scroll_page ? 1 : 0;
                BEvent.event("mu050803", tag);
                getConfigChanger(Activity_BookBrowser_TXT.this).setAutoScrollEffect(tag);
                getLayoutCore(Activity_BookBrowser_TXT.this).setConfigScrollMode(tag);

                getLayoutCore(Activity_BookBrowser_TXT.this).reloadScrollEffect();
                autoScroll.setAotoScrollText(tag);
                Activity_BookBrowser_TXT.this.mControl.dissmiss(autoScroll.getId());
            }
        });

        mControl.show(900000001, autoScroll);
        // The label starts from the "AutoScrollMode" preference in "ReadSetting".
        autoScroll.setAotoScrollText(settings.getInt("AutoScrollMode", 0));

    }

    /**
     * 云同步弹窗
     */
    private void showCloudLoadDialog() {
        // Posted, so it runs after the current message. It shows the cloud-position dialog only
        // when nothing else is on screen.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Not shown while TTS is playing.
                if (accessTtsController(Activity_BookBrowser_TXT.this) != null && accessTtsController(Activity_BookBrowser_TXT.this).getStatus2() == TTSStatus.Play) {
                    return;
                }
                // More than one child beside the page, or any window showing, means something
                // covers the page, so the dialog is skipped.
                final int pageParentChildCount = ((View) getPageView(Activity_BookBrowser_TXT.this).getParent()) instanceof ViewGroup ? ((ViewGroup) ((View) getPageView(Activity_BookBrowser_TXT.this).getParent())).getChildCount() : 1;
                int decorChildCount;
                if (getWindow().getDecorView() instanceof ViewGroup) {
                    decorChildCount = ((ViewGroup) getWindow().getDecorView()).getChildCount();
                }

                if (pageParentChildCount > 1 || (Activity_BookBrowser_TXT.this.mControl != null && Activity_BookBrowser_TXT.this.mControl.hasShowWindow())) {
                    return;
                }

                // No cloud record, or one with an empty position, means no dialog.
                if (getChapterInfo(Activity_BookBrowser_TXT.this) == null) {
                    return;
                }
                String ret = getString(R.string.cloud_load_book_sys);
                // The date shows as "today" when the record is from today.
                String time = Util.getyyyy_MM_dd(getChapterInfo(Activity_BookBrowser_TXT.this).readTime);
                if (Util.compareToday(getChapterInfo(Activity_BookBrowser_TXT.this).readTime, System.currentTimeMillis())) {
                    time = getString(R.string.today);
                }
                String deviceName = getChapterInfo(Activity_BookBrowser_TXT.this).deviceName;
                if (StringUtil.isEmpty(deviceName)) {
                    deviceName = getString(R.string.device_none);
                }

                if (StringUtil.isEmpty(getChapterInfo(Activity_BookBrowser_TXT.this).readPosition)) {
                    return;
                }
                String chapName = getLayoutCore(Activity_BookBrowser_TXT.this).getChapterNameByPosition(getChapterInfo(Activity_BookBrowser_TXT.this).readPosition);

                LOG.I("LOG", "rsp.mReadpostion:" + getChapterInfo(Activity_BookBrowser_TXT.this).readPosition + " chapName:" + chapName);
                if (StringUtil.isEmpty(chapName)) {
                    chapName = APP.getString(R.string.chap_name_none);
                }
                // The format gets the date, time, device name and chapter name in that order.
                ret = String.format(ret, time, Util.getHH_mm(getChapterInfo(Activity_BookBrowser_TXT.this).readTime), deviceName, chapName);

                Spanned tip = Html.fromHtml(ret);
                final AlertGroupDialog dialog;

                dialog = new AlertGroupDialog(Activity_BookBrowser_TXT.this);
                ViewGroup v = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_delete_base, null);
                dialog.setBodyView(v);
                dialog.setTitle(R.string.tanks_tip);
                dialog.setCanceledOnTouchOutside(false);
                TextView showMsg = (TextView) v.findViewById(R.id.delete_source_show);
                showMsg.setText(tip);
                showMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                v.findViewById(R.id.delete_source_checkbox).setVisibility(View.GONE);
                // Two buttons: the first returns false and the second true.
                Boolean[] select = new Boolean[] { false, true };
                dialog.setCancelable(false);
                dialog.setButtons(R.array.alert_btn_d, select, APP.getResources().getColor(R.color.color_font_default_title_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog));
                dialog.setListenerResult(new Listener_CompoundChange() {
                    @Override
                    public void onCompoundChangeListener(View v, CharSequence text, int id, Object tag) {
                        // A null tag is ignored; true jumps to the cloud position, and either
                        // answer clears the selection and the record.
                        if (tag == null) {
                            return;
                        }
                        boolean isCheck = (Boolean) tag;
                        if (isCheck) {
                            if (getLayoutCore(Activity_BookBrowser_TXT.this) != null && getChapterInfo(Activity_BookBrowser_TXT.this) != null) {
                                getLayoutCore(Activity_BookBrowser_TXT.this).onGotoPosition(getChapterInfo(Activity_BookBrowser_TXT.this).readPosition);
                            }
                        }
                        resetHighLight();
                        if (Activity_BookBrowser_TXT.this.mControl != null) {
                            Activity_BookBrowser_TXT.this.mControl.dissmiss(900000003);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        setBookmarkHelper(Activity_BookBrowser_TXT.this, null);
                        FeeWindowManager.release();
                    }

                });
                dialog.show();
            }
        });

    }

    /**
     * Brightness panel in slot 900000001; it also syncs the night flag with the current theme name
     * before showing.
     */
    private void showBrightnessWindow() {
        final WindowReadBright brightness = new WindowReadBright(getApplicationContext());
        brightness.isImmersive=isImmersiveEnabled();
        brightness.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);
            }
        });
        // Current brightness is shown times 100.
        brightness.setBrightParams(100, 10, (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100), 1, ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        // A theme name starting with "theme_bg_yejian" turns night on; otherwise night is off and
        // the theme is recorded as the day style.
        boolean isYejianTheme = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isYejianTheme);
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme.fileName);
        }
        brightness.setListenerBright(new ListenerBright() {

            @Override
            public void onChangeBright(float bright) {
                // The slider value is divided by 100 and automatic brightness is turned off.
                float fBright = bright / 100;
                getConfigChanger(Activity_BookBrowser_TXT.this).brightnessTo(fBright);
                getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(false);
                brightness.systemBright = false;
                BEvent.event("bkmu0702", bright + "");
                brightness.applySystemBright(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                applyScreenBrightness();

            }

            @Override
            public void onSwitchSys(boolean mode) {
                getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(mode);
                if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {

                    restoreSystemBrightness(Activity_BookBrowser_TXT.this);
                    BEvent.event("bkmu0703", 1);
                } else {
                    applyScreenBrightness();
                    BEvent.event("bkmu0703", 0);
                }
            }

            @Override
            public void onSwitchNight(boolean mode) {
                getConfigChanger(Activity_BookBrowser_TXT.this).enableNightMode(mode, getPageSwitcher(Activity_BookBrowser_TXT.this).getNightModeOption());

                BEvent.event("bkmu0701", mode ? 1 : 0);
            }
        });

        mControl.show(900000001, brightness);
    }

    /**
     * Opens the dictionary when its plugin is installed; otherwise asks first.
     */
    private void showDictInstallPrompt() {
        String dictPluginName = FileDownloadConfig.getPluginName("plugin_dict");
        boolean isPlugInstalledSuccess = PluginManager.getInstance().getInstalledPlugin(dictPluginName) != null;
        if (isPlugInstalledSuccess) {// 已安装
            DictLauncher.launch(this);
        } else {
            APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title), getString(R.string.dict_dlg_notinstall_message), R.array.alert_btn_tip_install_dict, new ListenerDialogEvent() {
                @Override
                public void onEvent(int which, Object msg, Object tag, int cBoxStatus) {
                    // Event 2 is ignored; otherwise msg carries the user's yes or no.
                    if (which == 2) {
                        return;
                    }
                    boolean yes = (Boolean) msg;
                    if (yes) {
                        BEvent.event("instal_dict");
                        DictLauncher.launch(Activity_BookBrowser_TXT.this);
                    }
                }
            }, true, null);
        }
    }

    /**
     * 阅读进度
     */
    private void showReadProgress() {
        // Page mode and percent mode change both how the seek bar maps to a position and whether
        // paging progress is reported.
        final boolean showPageMode = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        final WindowReadProgress progress = new WindowReadProgress(getApplicationContext());
        progress.setBookData(layoutCore, showPageMode, 0, layoutCore.isTwoPage() ? 2 : 1);
        // The position at opening is kept. setPath stores it before each jump, and "Reset" goes
        // back to it.
        final String position = layoutCore.getPosition();

        progress.setListenerChangeSeek(new SeekChangeListener() {
            @Override
            public void onSeekChanged(View seekBar, float seekValue) {
                getPageSwitcher(Activity_BookBrowser_TXT.this).setPath(position);
                if (showPageMode) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage((int) seekValue);
                } else {
                    // In percent mode the seek value is in ten-thousandths, so 5000 goes to 0.5.
                    getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPercent(seekValue / 10000);
                }
                BEvent.event("bkmu1002", (int) seekValue);
            }
        });

        progress.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

            @Override
            public void onClick(int mTotalPageCount, int touchPage, boolean fast, boolean next) {

                getPageSwitcher(Activity_BookBrowser_TXT.this).setPath(position);
                // Type 10 books: the fast flag moves to the next chapter and the next flag moves
                // back a page.
                if (getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mType == 10) {
                    if (fast)
                    {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).nextChapter();
                    } else if (next) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                    } else if (showPageMode) {
                        // Page mode jumps to the total plus the tap offset.
                        getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage(mTotalPageCount + touchPage);
                    } else {
                        if (touchPage > 0) {
                            getPageSwitcher(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                        } else if (touchPage < 0) {
                            getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                        }
                    }

                    return;
                }
                // Other books: the next flag moves back a page and the fast flag moves forward a
                // page.
                if (next) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                } else if (fast) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                } else if (showPageMode) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage(mTotalPageCount + touchPage);
                } else {
                    if (touchPage > 0) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                    } else if (touchPage < 0) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                    }
                }
            }
        });

        progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // "Reset" returns to the stored path; "Pre" and "Next" move a chapter after
                // storing the opening position, with a toast at either end.
                if (tag.equalsIgnoreCase("Reset")) {
                    String currpos = getPageSwitcher(Activity_BookBrowser_TXT.this).getPath();
                    if (currpos != null) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPosition(currpos);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    BEvent.event("bkmu1001", String.valueOf(0));
                    getPageSwitcher(Activity_BookBrowser_TXT.this).setPath(position);
                    if (!getPageSwitcher(Activity_BookBrowser_TXT.this).hasPrevChapter()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).prevChapter();
                    }
                } else if (tag.equalsIgnoreCase("Next")) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).setPath(position);
                    BEvent.event("bkmu1001", String.valueOf(1));
                    if (!getPageSwitcher(Activity_BookBrowser_TXT.this).hasNextChapter()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).nextChapter();
                    }
                }
            }
        });

        // Paging progress is only reported in page mode; otherwise the callback is removed.
        if (showPageMode) { // 单页 加载百分比监听
            this.mDividePageCallback = new JNIDividePageCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onChange(final int progressValue) {
                    progress.updateProgress(progressValue);
                }

                @Override
                public void onEnd() {
                    progress.updateProgress(99);
                }
            };
        } else {
            this.mDividePageCallback = null;
        }
        this.mNavigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                progress.updateProgress(99);
            }
        };
        mControl.show(900000001, progress);
    }

    /**
     * Rebuilds the core's catalog from the book's chapters. Synchronized so two rebuilds cannot
     * interleave their clear, add and finish calls.
     */
    private synchronized void rebuildCatalog() {
        if (layoutCore == null)
            return;

        List<ChapterItem> mChapterList = bookController.getChapters(false);
        if (mChapterList != null) {
            int mChapterCount = mChapterList.size(); // 章节数
            // An empty list leaves the old catalog untouched.
            if (mChapterCount <= 0)
                return;
            layoutCore.clearCatalogList();
            // The start call announces the full count, but only EBK3ChapterItem entries are added
            // below.
            layoutCore.addCatalogStart(mChapterCount, 0);
            for (int idx = 0; idx < mChapterCount; idx++) {
                ChapterItem chapItem = mChapterList.get(idx);
                if (chapItem instanceof EBK3ChapterItem) {
                    EBK3ChapterItem ebk3ChapterItem = (EBK3ChapterItem) chapItem;
                    layoutCore.addCatalogItem(ebk3ChapterItem.mName, ebk3ChapterItem.mWordCount, ebk3ChapterItem.getChapIndex(), ebk3ChapterItem.getEditVersion(), ebk3ChapterItem.isDeleted());
                }
            }
            layoutCore.addCatalogOver();
        }
    }

    public boolean flagR;

    /**
     * These setters return the value they store so they can be used inside expressions.
     */
    public static BookHighLight setHighLight(Activity_BookBrowser_TXT me, BookHighLight bookHighLight){
        me.highLight = bookHighLight;
        return bookHighLight;
    }
    public static int setLastSelectionEnd(Activity_BookBrowser_TXT me, int index){
        me.lastSelectionEnd = index;
        return index;
    }
    public static boolean setHighLightFlag(Activity_BookBrowser_TXT me, boolean id){
        me.isFeeRequired = id;
        return id;
    }

    public static boolean setNoteEdited(Activity_BookBrowser_TXT me, boolean id){
        me.isNoteEdited = id;
        return id;
    }

    /**
     * Style window in slot 900000001; it shows nothing when any of the three config lists is
     * empty.
     */
    private void showReadStyleMenu() {
        if (ConfigMgr.getInstance().getLayouts().size() == 0 || ConfigMgr.getInstance().getDayThemes().size() == 0
                || ConfigMgr.getInstance().getStyles().size() == 0) {
            return;
        }
        WindowReadStyle readStyleWindow = new WindowReadStyle(getApplicationContext());
        readStyleWindow.setSelectedKeys(ConfigMgr.getInstance().getReadConfig().mUseTheme.fileName, null, null);
        readStyleWindow.setStyleData(ConfigMgr.getInstance().getDayThemes(), ConfigMgr.getInstance().getStyles(),
                ConfigMgr.getInstance().getLayouts());
        readStyleWindow.setListenerStyleItem((item, clickStatus) -> {
            // Status 1 picks a theme and status 2 picks a layout, the same split as the settings
            // panel.
            if (clickStatus == 1) {
                getConfigChanger(Activity_BookBrowser_TXT.this).setThemeName(item.filePath);
                if (item.filePath.startsWith("theme_bg_yejian")) {
                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.filePath);
                    ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                } else {
                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme.fileName);
                    ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                }
                BEvent.event("bkmu0601", item.url);
                // 使用自定义皮肤的时候，需要更新一次数据
                if (item.filePath.equalsIgnoreCase("theme_user")) {
                    runPostLayout(Activity_BookBrowser_TXT.this);
                }
            } else if (clickStatus == 2) {
                // The chosen layout is found in the window's list and applied with the "FromWeb"
                // flag.
                getConfigChanger(Activity_BookBrowser_TXT.this).unselectStyle(item.filePath);
                OrderedItem layoutItem = readStyleWindow.findLayoutItem(item.filePath);
                getConfigChanger(Activity_BookBrowser_TXT.this).applyLayout(layoutItem.filePath, 0, isLoadingContent(Activity_BookBrowser_TXT.this));
                getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                BEvent.event("bkmu0604", item.filePath);
                if (item.filePath.equalsIgnoreCase("theme_user")) {
                    showCustomDistanceWindow(item);
                }
            }
        });
        mControl.show(900000001, readStyleWindow);
    }

    /**
     * Closes the highlight menu, clears the highlighter's picture, leaves highlight mode and
     * redraws.
     */
    private void clearHighlight(){
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        layoutCore.onRefreshPage(true);
    }

    /**
     * Nothing happens when lineIndex is 0. Codes 1–4 and 9 remove the overlay and then still
     * toast lineText. Code 20704 keeps the core's text and falls back to the expired message only
     * when that text is empty. Code 20706 toasts the core's text unchanged, so an empty text shows
     * no toast. Every nonzero code logs open_error with its reason before any toast.
     */
    private void showOpenError() {
        // Reads the code and message left by finishWithError.
        if (chapterHelper == null) {
            return;
        }
        int errorIndex = chapterHelper.lineIndex;
        if (errorIndex == 0) {
            return;
        }
        String message = chapterHelper.lineText;
        switch (errorIndex) {
            case 1:
            case 2:
            case 3:
            case 4:
                removeOverlayView();
                break;
            // Codes 6 to 8 always use the network-invalid message.
            case 6:
            case 7:
            case 8:
                message = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            case 9:
                removeOverlayView();
                break;
            case 20704:
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.tip_openbook_fail_drm_expired);
                }
                break;
            case 20706:
                break;
            case 20707:
                message = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            // Any unlisted code uses the generic open-failure text.
            default:
                message = getString(R.string.tip_openbook_fail);
                break;
        }
        // The open_error event records the code before the toast.
        HashMap<String, String> params = new HashMap<>();
        params.put("reason", String.valueOf(errorIndex));
        BEvent.event("open_error", params);
        if (!TextUtils.isEmpty(message)) {
            APP.showToast(message);
        }
    }

    /**
     * Asks the DRM checker to prepare the chapter after the current one. It applies to type 9
     * books with an id, and to non-local type 10 books while no fee page is showing.
     */
    private void checkDrmToken() {
        LOG.I("EbkDRM", "checkEbkDrmToken start");
        // No book at all closes the reader.
        if (bookController == null) {
            finish();
            return;
        }
        if (bookController.getBookItem() == null) {
            return;
        }
        if ((bookController.getBookItem().mBookID > 0 && bookController.getBookItem().mType == 9)
                || (bookController.getBookItem().mType == 10
                && !bookController.getBookItem().isLocalBook()
                && !layoutCore.isHtmlFeePageCur())) {
            int bookId = bookController.getBookItem().mBookID;
            // Offset is the current chapter index plus one.
            int offset = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
            if (chapterLoader != null) {
                chapterLoader.check(bookId, offset);
            }
        }
    }

    /**
     * Read-type window in slot 900000001: turn effect, TTS, auto read and screen direction.
     */
    private void showReadTypeMenu() {
        WindowReadType layoutMenu = new WindowReadType(getApplicationContext());

        layoutMenu.isImmersive = isImmersiveEnabled();
        layoutMenu.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int type) {

            }

            @Override
            public void onClosed(int type) {
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);
            }
        });
        layoutMenu.setOnReadTypeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int effectId = (int) view.getTag();
                // Effect 3 is refused in vertical layout.
                if (effectId == 3 && getPageSwitcher(Activity_BookBrowser_TXT.this).isVerticalLayout()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }
                layoutMenu.updateEffectIcons(view, effectId);
                BEvent.event("mu050804", effectId);
                getConfigChanger(Activity_BookBrowser_TXT.this).setTurnBookEffect(effectId);
                // Effect 3 switches to Scroll mode and every other effect to Read mode; the core
                // then reloads and redraws.
                if (effectId == 3) {
                    getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Scroll);
                } else {
                    getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Read);
                }
                getLayoutCore(Activity_BookBrowser_TXT.this).setConfigEffectMode(effectId);
                getLayoutCore(Activity_BookBrowser_TXT.this).reloadTurnEffect();
                getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
            }
        });
        layoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String act = (String) view.getTag();
                if ("TTS".equals(act)) {
                    startTts();
                } else if ("AUTO".equals(act)) {
                    // 收费页、双页模式、垂直排版都不支持自动阅读（翻页）
                    if (getLayoutCore(Activity_BookBrowser_TXT.this).isHtmlFeePageCur()) {
                        // Auto read is refused on fee pages, in two-page mode and in vertical
                        // layout.
                        APP.showToast(R.string.fee_page_TTS_toast);
                    } else if (getLayoutCore(Activity_BookBrowser_TXT.this).isTwoPage()) {
                        APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                    } else if (getPageSwitcher(Activity_BookBrowser_TXT.this).isVerticalLayout()) {
                        APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                    } else {
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("tg", String.valueOf(1));
                            params.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                            BEvent.event("bkmu08", params);
                        } catch (Exception e) {
                        }
                        TaskMgr.getInstance().addFeatureTask(11);
                        // Auto scroll is started through the helper and then tried in the core.
                        AutoScrollHelper.getInstance().start();
                        getLayoutCore(Activity_BookBrowser_TXT.this).onTryStartAutoScroll();
                    }
                } else if ("SCREEN".equals(act)) {
                    toggleScreenDirection();
                }
            }
        });
        // Shown with false as the third argument, unlike most windows here.
        mControl.show(900000001, layoutMenu, false);
        // 设置横竖屏状态
        layoutMenu.setSelectedIconAndText(isScreenPortrait() ? R.drawable.menu_screen_icon_h : R.drawable.menu_screen_icon_v, APP.getString(isScreenPortrait() ? R.string.dialog_menu_read_screen_H : R.string.dialog_menu_read_screen_V));
        // The effect in use is preselected.
        layoutMenu.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }

    /**
     * Swaps in a touch listener and a key listener that decline everything, so neither reaches the
     * core until they are replaced.
     */
    private void disableTouchListeners() {
        if (bookView != null) {
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            mKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            };
        }
    }

    /**
     * eventType 2 returns without touching the book and without calling exitReader.
     * Declining deletes the book; confirming sets RatingPrompt.dialogShown.
     */
    private void showAddShelfDialog() {
        ListenerDialogEvent lis = (eventType, msg, extra, cookie) -> {
            // Event 2 does nothing: the book is kept and exitReader is not called.
            if (eventType == 2) {
                return;
            }
            Boolean addToShelf = (Boolean) msg;
            BookItem bookItem = getPageSwitcher(this) == null ? null : getPageSwitcher(this).getBookItem();
            if (!addToShelf) {
                BEvent.gaEvent("ActivityBookShelf", "import_free_sample_book", "importt_sample_cancel", null);
                Book.deleteBook2(bookItem);
            } else {
                BEvent.gaEvent("ActivityBookShelf", "import_free_sample_book", "import_sample_comfirm", null);
                RatingPrompt.dialogShown = true;
            }
            exitReader();
        };
        APP.showDialogWithTitle(APP.getString(R.string.tanks_tip), APP.getString(R.string.wether_add_shelf), lis, null);
        // On API 14+ the pull view is reset 200 ms after the dialog opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && bookCallback != null) {
            mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         getAudioManager(Activity_BookBrowser_TXT.this).resetPull();
                                     }
                                 }
                    , 200L);
        }
    }

    /**
     * Downloads the book's cloud data; the callback gets whether the current page has a bookmark.
     */
    private void checkBookmark() {
        boolean hasBookmark = highLighter.currPageIsHasBookMark();
        CloudSyncManager.getInstance().downloadBookById(bookController.getBookItem().mID, new ChapterLoadCallback(this, hasBookmark));
    }

    /**
     * Detaches the overlay if it is attached; the view is kept for reuse.
     */
    private void removeOverlayView() {
        if (overlayContainer == null) {
            return;
        }
        ViewParent parent = overlayContainer.getParent();
        if (parent != null) {
            ViewGroup view = (ViewGroup) parent;
            view.removeView(overlayContainer);
        }
    }

    /**
     * Copies the stored highlight's summary, or the live selection, to the clipboard, then clears
     * the selection.
     */
    private void copyHighLightText() {
        String text;
        if (highLight != null) {
            text = highLight.summary;
        } else {
            text = layoutCore.getHighlightContent(-1, 0);
        }
        // With the language flag set, the text is converted with convertStrFanJian(text, 1) before
        // copying.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            text = core.convertStrFanJian(text, 1);
        }
        ClipboardManager copy = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(text);
        APP.showToast(getResources().getString(R.string.content_copy));
        resetHighLight();
    }

    /**
     * Opens the note editor for the selection. Without a stored highlight, one is first created
     * from the selection in the saved colour.
     */
    private void addNote() {
        long key;
        if (highLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            // The new key is kept so onEdit can reload the highlight.
            key = bookController.createHighlight(null, color);
            highLightKeyId = key;
        } else {
            key = highLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        // The highlight is re-read from the database by key.
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(key);

        // The page selection is cleared before the editor opens.
        clearHighlight();

        // No highlight and no positive key means creation found an existing one.
        if (highLight == null && highLightKeyId <= 0) {
            APP.showToast(R.string.add_bookNote_isExist);
            return;
        }

        String remark = highLight.remark;
        String summary = highLight.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
            summary = core.convertStrFanJian(summary, 1);
        }

        // The editor gets the summary and the existing remark, or an empty one.
        Bundle bundle = UIShareEdit.initBundle(getString(R.string.read_bz), "", summary, "", "",
                TextUtils.isEmpty(remark) ? "" : remark, false);
        UIShareEdit iShareEdit = new UIShareEdit(this, R.array.alert_btn_light_note, new IShareEdit() {

            @Override
            public void onEdit(String note, String remark) {
                if (!TextUtils.isEmpty(note))
                    BEvent.event("ps_note01");

                // Without a stored highlight, the one addNote created is reloaded by
                // highLightKeyId before the remark is written.
                if (getHighLight(Activity_BookBrowser_TXT.this) != null) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).updateHighlightRemark(getHighLight(Activity_BookBrowser_TXT.this), note);
                } else {
                    setHighLight(Activity_BookBrowser_TXT.this, DBAdapter.getInstance().queryHighLightByKeyID(Activity_BookBrowser_TXT.this.highLightKeyId));
                    getPageSwitcher(Activity_BookBrowser_TXT.this).updateHighlightRemark(getHighLight(Activity_BookBrowser_TXT.this), note);
                }
                resetHighLight();
                getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                Activity_BookBrowser_TXT.this.mControl.dissmiss(900000002);
            }
        }, bundle);
        iShareEdit.setIconSummaryText(getString(R.string.note_edit_content_title));
        iShareEdit.show();
        setEditContentDesc(iShareEdit);
    }

    /**
     * Shares the stored highlight, or the live selection with an empty remark, as a note.
     */
    private void shareNote() {
        String summary;
        String remark;
        if (highLight != null) {
            summary = highLight.summary;
            remark = highLight.remark;
        } else {
            summary = layoutCore.getHighlightContent(-1, 0);
            remark = "";
        }
        // Converted like copyHighLightText when the language flag is set.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            summary = core.convertStrFanJian(summary, 1);
        }
        resetHighLight();
        BookItem bookItem = bookController.getBookItem();
        String text = getString(R.string.share_note_remark);
        MessageReqNote shareNote = new MessageReqNote(text, summary, remark, ShareUtil.getPosReading(), ShareUtil.getTypeNote(), "");
        shareNote.mBookName = bookItem.mName;
        shareNote.mAuthor = (!StringUtil.isEmpty(bookItem.mAuthor)) ? bookItem.mAuthor : "";
        shareNote.isHideEdit = false;
        shareNote.mIconPath = PATH.getCoverPath(bookItem.mFile);
        // The analytics record and the extra JSON are best effort; failures are ignored.
        try {
            JSONObject obj = new JSONObject();
            obj.put("pos", ShareUtil.getPosReading());
            BEvent.event("share", obj.toString());
        } catch (Exception e) {
        }
        try {
            JSONObject obj = new JSONObject();

            obj.put("id", String.valueOf(bookItem.mBookID));
            obj.put("remark", !StringUtil.isEmpty(remark));
            shareNote.add(obj.toString());
        } catch (Exception e) {
        }
        Share.getInstance().onShare(this, ShareEnum.NONE, shareNote, new ShareStatus());
    }

    /**
     * Forwards to postFeeCheck with a chapter index.
     */
    public static void refreshPage(Activity_BookBrowser_TXT me, int i) {
        me.postFeeCheck(i);
    }

    /**
     * Reports progress for the current chapter with the given scene type.
     */
    public static void updateProgress(Activity_BookBrowser_TXT me, int i) {
        me.reportReadProgress(me.layoutCore.getChapIndexCur(), i);
    }

    /**
     * Forwards to showErrorMessage, which records and shows the open error.
     */
    public static void updateIndex(Activity_BookBrowser_TXT me, int i) {
        me.showErrorMessage(i);
    }

    /** A dialog over the page closed: the page's system bar state comes back. */
    public void onDialogDismiss() {
        setupSystemBar();
    }

    /**
     * Applies full-screen or non-full-screen flags from config; nothing changes while a menu is
     * open.
     */
    private void setupSystemBar() {
        if (mControl.hasShowMenu()) {
            return;
        }
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // With the system bar hidden, the tint manager is fetched for the menu to use.
            mSystemBarTint = SystemBarUtil.getSystemBar(Activity_BookBrowser_TXT.this);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(Activity_BookBrowser_TXT.this);
        }
    }

	/**
	 * Fields below belong to the surface and touch handling.
	 */
	public ChapterTree mChapterTree;
	public int mSurfaceWidth;
	public int mStatus;
	/**
	 * -1 until the first surface size arrives.
	 */
	public int mSurfaceHeight = -1;
	/**
	 * Two-finger press saved for the image window to replay once.
	 */
	public MotionEvent mTouchEvent = null;
	public boolean mGalleryTouching;
	public boolean mIsReady = false;

	/**
	 * Sets up the core, TTS, search and config against bookView, and installs the GL renderer
	 * once.
	 */
	private void initBookView() {
		bookView = (BookView) findViewById(R.id.bookview);
		// The core is created only once per activity.
		if (layoutCore == null) {
			// The bridge lets the core post messages to mHandler and ask bookView to redraw and
			// change its shapes.
			layoutCore = new LayoutCore(new JNIHandler() {
				@Override
				public Handler getHandler() {
					return mHandler;
				}

				@Override
				public void requestRender() {
					bookView.requestRender();
				}

				@Override
				public void addRectF(RectF rect) {
					bookView.addRectF(rect);
				}

				@Override
				public void delRectF(RectF rect) {
					bookView.delRectF(rect);
				}

				@Override
				public void clrShap() {
					bookView.clrShap();
				}
			});
			layoutCore.setEventCallback(this);
			// Only books whose language field is not "0" or "1" get the chapter patch callback.
			if (bookController != null && bookController.getBookItem() != null && !"0".equals(bookController.getBookItem().mBookLanguage) && !"1".equals(bookController.getBookItem().mBookLanguage)) {
				layoutCore.setChapterPatchLoadCallback(this);
			}
		}
		Util.setContentDesc(bookView, "book_reader_view");
		if (bookController != null) {
			// 设置精排标志。
			layoutCore.setFineBook(bookController.isFineBook());
		}

		// 初始化听书
		if (ttsController == null) {
			// TTS is created here only if onCreate did not create it; either way it gets the core
			// as its engine.
			ttsController = new TtsController(this, layoutCore, bookController);
		}
		ttsController.setEngine(layoutCore);

		// 搜索
		if (mSearcher == null) {
			mSearcher = new Searcher(layoutCore);
			initSearchCallbacks();
		}

		// This must run after layoutCore exists, because it binds a new mConfigChanger to it.
		applyReadConfig();

		// The surface listener callbacks do nothing.
		bookView.setSurfaceCallback(null);
		bookView.setSurfaceListener(new BookView.SurfaceListener() {

			@Override
			public void onSurfaceReset() {
			}

			@Override
			public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void onSurfaceDestroyed() {
			}
		});
		// The renderer is installed only once per view.
		if (!bookView.getHasSetRender()) {
			bookView.setRendererOnce(new GLSurfaceView.Renderer() {

				@Override
				public void onSurfaceCreated(GL10 gl, EGLConfig config) {
					// These callbacks run on the GL thread, not the main thread.
					layoutCore.onSurfaceCreate();
				}

				@Override
				public void onSurfaceChanged(GL10 gl, int width, int height) {
					// Relayout only when the size actually changes. The paddings are applied before
					// onSurfaceChange, then the pending flag is cleared so onDrawFrame does not
					// repeat the work.
					if (mSurfaceWidth != width || mSurfaceHeight != height) {
						mSurfaceWidth = width;
						mSurfaceHeight = height;

						ReaderLayoutHelper.applyConfigPadding(layoutCore, mConfigChanger.getRenderConfig(), ReaderLayoutHelper.getScreenDirection());
						layoutCore.onSurfaceChange(width, height);
						isPending = false;
						mIsReady = true;
					}
				}

				@Override
				public void onDrawFrame(GL10 gl) {
					// When isPending is set, padding and size are applied again before this frame.
					if (layoutCore != null && isPending) {
						ReaderLayoutHelper.applyConfigPadding(layoutCore, mConfigChanger.getRenderConfig(), ReaderLayoutHelper.getScreenDirection());
						layoutCore.onSurfaceChange(mSurfaceWidth, mSurfaceHeight);
						isPending = false;
					}
					layoutCore.onSurfaceDrawFrame();
					// Wakes anything waiting on bookView for a frame to be drawn.
					bookView.wakeWaiters();
				}

			});
		}
	}

	/**
	 * Runs when the core finishes loading (message 90035). It updates progress, TTS, the gallery
	 * and the end state, then checks DRM again.
	 */
	private void onLoadDone(boolean result) {
		// A true result also sets hasPendingLoad, which stays set until something clears it.
		hasPendingLoad |= result;
		if (mNavigationCallback != null) {
			mNavigationCallback.onNavigationSuccess();
		}
		if (ttsController != null && ttsController.isInStatus(TTSStatus.Play)) {
			ttsController.restartReading();
		}
		if (null != galleryManager) {
			galleryManager.onPageChanged();
		}
		// mCheckedItem 1 or 2 is later saved by exitReader as the layout mode and used to pick the
		// invite or rating prompt.
		if (result) {
			mCheckedItem = 1;
		} else {
			mCheckedItem = 2;
		}
		// The content description changes only when the feature flag is on.
		if (FeatureFlags.contentDescEnabled) {
			if (layoutCore.isHtmlFeePageCur()) {
				Util.setContentDesc(bookView, "book_reader_fee_view");
			} else if (mCheckedItem == 1 && bookController instanceof EpubBook && bookController.isFeeChapter()) {
				Util.setContentDesc(bookView, "book_reader_epub_fee_view");
			}
		}
		checkDrmToken();
	}

	/**
	 * 注册时间battery接收器 电量改变或者每分钟刷新
	 */
	private void registerTimeBatteryReceiver() {
		// Updates the clock each minute and the battery level on each change. Both go to the core
		// once the book is open, or to the static core setter before that.
		mBatteryReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_TIME_TICK.equals(action)) {
					mTime.setToNow();
					if (layoutCore != null && (bookController == null || bookController.isBookOpened())) {
						layoutCore.setInformationTimeParam(mTime.format("%H:%M"));
					} else {
						core.setInformationTimeStatic(mTime.format("%H:%M"));
					}
					if (bookController != null) {
						BookItem book = bookController.getBookItem();
						if (book != null) {
							// Each minute tick also records one minute of reading for the book.
							TaskMgr.getInstance().recordRead(book.mName, book.mFile, book.mBookID, 1);
						}
					}
				} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					// Level over scale gives a fraction, so 45 of 100 is 0.45; a missing scale
					// counts as 100.
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					if (layoutCore != null && (bookController == null || bookController.isBookOpened())) {
						layoutCore.setInformationPowerParam(level / (float) scale);
					} else {
						core.setInformationPowerStatic(level / (float) scale);
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives as soon as
		// this registers.
		registerReceiver(mBatteryReceiver, filter);
	}

	/**
	 * Adds direction to the speed and clamps it to 1..100. For example 99 + 5 stores 100, and the
	 * toast shows 101 - 100 = 1.
	 */
	private void adjustScrollSpeed(int direction) {
		int nTemp = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + direction;
		if (nTemp > 100)
			nTemp = 100;
		if (nTemp < 1)
			nTemp = 1;
		mConfigChanger.setAutoScrollSpeed(nTemp);
		layoutCore.setConfigScrollSpeed(nTemp);
		APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - nTemp));
	}

	/**
	 * Re-reads the read config and pushes every layout setting into the core, then replaces
	 * mConfigChanger. Callers that just changed config rely on this full push.
	 */
	private void applyReadConfig() {

		ConfigMgr configMgr = ConfigMgr.getInstance();
		configMgr.refreshReadConfig();
		final Config_Read read = configMgr.getReadConfig();
		final RenderConfig render = read.buildRenderConfig();

		// The minimum move is 1.5 times the touch slop; a slop of 16 px gives 24.
		int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		core.setMinMoveDistance((int) (touchSlop * 1.5));

		// 下面是设置布局参数
		// 卷轴 、 翻页
		layoutCore.setConfigEffectMode(read.mBookEffectMode);

		// Enable flags come packed from the config.
		layoutCore.setConfigEnableFlag(read.getEnableFlag());

		// 背景，文字色，行距
		layoutCore.setConfigBg(render.getBgColor(), render.getBgImagePath(), render.isUseBgImage());
		layoutCore.setConfigFontColor(render.getFontColor());
		// Spacing inside a paragraph is half the configured line space.
		layoutCore.setConfigLineSpaceInnerPer(read.mRead_Style.lineSpace * 0.5F);
		layoutCore.setConfigLineSpacePer(read.mRead_Style.lineSpace);
		layoutCore.setConfigSectSpaceInnerPer(read.mRead_Style.sectSpace);
		layoutCore.setConfigSectSpacePer(read.mRead_Style.sectSpace);

		// 滚动类型
		layoutCore.setConfigScrollMode(read.mAutoScrollMode);
		// 滚动速度
		layoutCore.setConfigScrollSpeed(read.mAutoScrollSpeed);
		// 设置字体
		if (!TextUtils.isEmpty(currentThemeName) && currentThemeName.startsWith("ru")
				&& read.mFontOtherType == 3 && !TextUtils.isEmpty(read.mFontOtherFamily)) {
			// A "ru" language with other-font type 3 uses the main family for text and the other
			// family for Latin.
			layoutCore.setConfigFontFamily(read.mFontFamily);
			layoutCore.setConfigFontEnFamily(read.mFontOtherFamily);
		} else if (!TextUtils.isEmpty(currentThemeName) && (currentThemeName.startsWith("ko") || currentThemeName.startsWith("th")) &&
				!TextUtils.isEmpty(read.mFontOtherFamily)) {
			// "ko" and "th" languages use the other family for text when one is set.
			layoutCore.setConfigFontFamily(read.mFontOtherFamily);
			layoutCore.setConfigFontEnFamily(read.mFontEnFamily);
		} else {
			layoutCore.setConfigFontFamily(read.mFontFamily);
			layoutCore.setConfigFontEnFamily(read.mFontEnFamily);
		}
		layoutCore.setConfigDefFontSize(render.getDefFontSize());
		layoutCore.setConfigFontSize(render.getFontSize());
		layoutCore.setConfigInfobarH(render.getInfobarHeight());
		layoutCore.setConfigInfobarFontSize(render.getInfobarFontSize());
		layoutCore.setConfigActiveImageBorder(3f);
		// 边界
		layoutCore.setConfigMargin(render.getMarginLeft(), render.getMarginTop(), render.getMarginRight(), render.getMarginBottom());
		// Padding depends on the current screen direction.
		ReaderLayoutHelper.applyConfigPadding(layoutCore, render, ReaderLayoutHelper.getScreenDirection());
		layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), read.mMiddleRidgeWidth));
		// 内存不足
		layoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(this));

		// 韩文特殊排版
		if (LanguageUtil.resolveSystemLanguage().startsWith("ko-kr")) {
			// 开启首行缩进
			layoutCore.setConfigTextIndent(1.0f);
		}

		// An opened book's own vertical setting wins over the config.
		if (bookController != null && bookController.isBookOpened()) {
			layoutCore.setConfigIsVerticalLayout(bookController.isVerticalLayout());
		} else {
			layoutCore.setConfigIsVerticalLayout(read.mIsVLayout);
		}

		// 泰语优化
		if (bookController != null && bookController.getBookItem() != null) {
			// Local books (id 0 or less) detect their language; store books do not, and language
			// "12" gets the Thai handling.
			if (bookController.getBookItem().mBookID <= 0) {
				layoutCore.setEnableLanguageDetect(true);
			} else {
				layoutCore.setEnableLanguageDetect(false);
				if ("12".equals(bookController.getBookItem().mBookLanguage)) {
					layoutCore.setThaiBook();
				}
			}
		} else {
			layoutCore.setEnableLanguageDetect(true);
		}
		// 配置改变器
		mConfigChanger = new ConfigChanger(layoutCore);
	}

	/**
	 * Catalog window with chapters, bookmarks and notes in slot 900000001. Synchronized against
	 * concurrent calls.
	 */
	synchronized private void showCatalogWindow(boolean isToList) {
		if (mChapterTree == null) {
			mChapterTree = new ChapterTree();
		}
		mChapterTree.setStatusListener(new ListenerWindowStatus() {

			@Override
			public void onOpened(int id) {
			}

			@Override
			public void onClosed(int id) {
				// Closing drops the tree and the download listener.
				mChapterTree = null;
				BatchDownloadManager.getInstance().setListener((DownloadResultListener) null);
			}
		});

		mChapterTree.setItemListener(new AdapterItemListener() {

			@Override
			public void onItemChanged(Object itemData, ObjectListAdapter adapter, int requestCode) {
				// Any item pick closes the window first.
				Activity_BookBrowser_TXT.this.mControl.dissmiss(900000001);

				if (adapter instanceof ChapterListAdapter) {
					ChapterItem item = (ChapterItem) itemData;
					int chapterId = item.getId();
					layoutCore.onGotoChap(chapterId);

					HashMap<String, String> map = new HashMap<String, String>();
					// The chapter event counts from 1; the fee check uses the raw index.
					map.put("cid", String.valueOf(item.getId() + 1));
					BEvent.event("bkmu0901", map);
					Activity_BookBrowser_TXT.refreshPage(Activity_BookBrowser_TXT.this, chapterId);
				} else if (adapter instanceof BookmarkListAdapter) {
					BookMark item = (BookMark) itemData;
					layoutCore.onGotoPosition(item.position);

				} else if (adapter instanceof NoteListAdapter) {

					BookHighLight item = (BookHighLight) itemData;
					layoutCore.onGotoPosition(item.positionS);

				}
			}

			@Override
			public void onItemAction(View actionView, Object itemData, ObjectListAdapter adapter,
								 int requestCode) {
				// Chapter items have no extra action.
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

		mChapterTree.show(mControl, bookController, layoutCore, mConfigChanger.getRenderConfig());
		// The highlighter gets the latest bookmarks after the window opens.
		if (highLighter != null && bookController != null)
			highLighter.setBookMarks(bookController.getBookmarks());

	}

    public int mScreenOffTimeout;
    public BroadcastReceiver mBroadcastReceiver;
    public MotionEvent mLastDown = null;

    /**
     * Forwards keys to the core, except volume keys while a window shows, which are left to the
     * system.
     */
    public class BookKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 音量键切换页面
            if (Activity_BookBrowser_TXT.this.mControl.hasShowWindow()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }
            // The key code and action are translated to the core's own codes.
            int jniKeyCode = Util.getJNIKeyEventCode(event);
            int action = Util.getJNIKeyEventAction(event);
            return getLayoutCore(Activity_BookBrowser_TXT.this).onKey(jniKeyCode, action);
        }

    }

    /**
     * Builds the gesture detector, then routes each bookView touch to the image window, the
     * gallery or the core's two-finger hook before the detector.
     */
    private void initTouchListener() {
        // The detector is built even when bookView is missing.
        gestureDetector = new BookTouchDetector(new BookGestureListener());
        if (bookView == null)
            return;

        bookView.setLongClickable(true);
        bookView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch resets the TTS idle timer.
                accessTtsController(Activity_BookBrowser_TXT.this).resetActivityTime();
                int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
                //两指
                if (event.getPointerCount() > 1) {
                    // While the image window zooms or is active, it takes all multi-finger events;
                    // a saved two-finger press is replayed to it once first.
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
                        // Zoom ends on down, up, cancel or a finger lifting.
                        if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_UP
                                || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                            accessImageWindow(Activity_BookBrowser_TXT.this).setZooming(false);
                        }
                        return rst;
                    }

                    // A gallery pinch view takes multi-finger events, getting the saved press once
                    // first.
                    if (accessGalleryManager(Activity_BookBrowser_TXT.this) != null
                            && accessGalleryManager(Activity_BookBrowser_TXT.this).getCurrentPinchView() != null) {
                        if (mMoveEvent != null) {
                            accessGalleryManager(Activity_BookBrowser_TXT.this).getCurrentPinchView().onTouchEvent(mMoveEvent);
                            mMoveEvent.recycle();
                            mMoveEvent = null;
                        }
                        return accessGalleryManager(Activity_BookBrowser_TXT.this).getCurrentPinchView().onTouchEvent(event);
                    } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                        // On the second finger down, the two points go to the core.
                        int x1 = (int) event.getX(0);
                        int y1 = (int) event.getY(0);
                        int x2 = (int) event.getX(1);
                        int y2 = (int) event.getY(1);
                        boolean zoomData = getLayoutCore(Activity_BookBrowser_TXT.this).onTwoFingerPress(x1, y1, x2, y2);
                        if (zoomData) {
                            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                                // The same event is turned into ACTION_CANCEL so the detector
                                // drops the gesture it was tracking.
                                event.setAction(MotionEvent.ACTION_CANCEL);
                                accessGestureDetector(Activity_BookBrowser_TXT.this).onTouchEvent(event);
                            }
                            // 保存两指按下事件，交给后续接管触摸的对象
                            accessSetTwoFingerEvent(Activity_BookBrowser_TXT.this, MotionEvent.obtain(event));
                            // Copies of the press are kept as POINTER_DOWN for the image window
                            // and the gallery to replay.
                            accessTwoFingerEvent(Activity_BookBrowser_TXT.this).setAction(MotionEvent.ACTION_POINTER_DOWN);
                            mMoveEvent = MotionEvent.obtain(event);
                            mMoveEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                            return true;
                        }
                    }
                }

                // 一指
                if (event.getPointerCount() == 1) {
                    // One finger: the gallery takes events that continue its gesture or that land
                    // in its image.
                    if (accessGalleryManager(Activity_BookBrowser_TXT.this) != null
                            && (event.getAction() != MotionEvent.ACTION_DOWN && accessGalleryTouching(Activity_BookBrowser_TXT.this)
                            || accessGalleryManager(Activity_BookBrowser_TXT.this).isTouchInImage(event))) {
                        // A saved down event is replayed to the gallery first so it sees the whole
                        // gesture.
                        if (accessLastDown(Activity_BookBrowser_TXT.this) != null) {
                            accessGalleryManager(Activity_BookBrowser_TXT.this)
                                    .dispatchTouch(accessLastDown(Activity_BookBrowser_TXT.this));
                            accessLastDown(Activity_BookBrowser_TXT.this).recycle();
                            accessSetLastDown(Activity_BookBrowser_TXT.this, null);
                        }
                        boolean rstGal = accessGalleryManager(Activity_BookBrowser_TXT.this).dispatchTouch(event);
                        if (rstGal) {
                            // The touching flag stays true until an up, cancel or outside event.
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
                    // Every single-finger down is copied so a handler that takes over later can
                    // replay it.
                    if (actionMasked == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                        accessSetLastDown(Activity_BookBrowser_TXT.this, MotionEvent.obtain(event));
                        accessLastDown(Activity_BookBrowser_TXT.this).setAction(MotionEvent.ACTION_DOWN);
                    }
                }

                // The detector only runs while the view is enabled; otherwise the touch is
                // declined.
                if (bookView.isEnabled()) {
                    boolean rstGestureDetect = accessGestureDetector(Activity_BookBrowser_TXT.this).onTouchEvent(event);
                    return rstGestureDetect;
                }

                return false;
            }
        });

    }

    /**
     * Posts a fee-page check. When a fee page is current, progress is reported with scene 3 for
     * chapter-based books and 1 otherwise; bookType 10 always uses 3.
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

    private void registerFontChangeReceiver() {
        fontChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fonts are reloaded from the font folder and the config is re-applied so new
                // faces are used.
                if ("com.torbedor.iReader.read.font_changed".equals(intent.getAction())) {
                    try {
                        TypefaceManager.getInstance().refreshFonts(new File(PATH.getFontDir()));
                        applyReadConfig();
                        mNeedRefresh = true;
                        bookView.requestRender();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.torbedor.iReader.read.font_changed");
        // Registered locally; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(fontChangeReceiver, filter);
    }

    /**
     * Requests a fresh DRM token after deleting the stored file. Success writes the decoded token
     * to disk and sends 410; failure finishes with the server's code.
     */
    private void loadDrmBook(final int bookId) {
        FILE.delete(EbkDrmPaths.getEbkFilePath(bookId));
        bookController.getBookItem().mBookID = bookId;

        //无网络
        if (DeviceInfor.getActiveNetworkType(this) == -1) {
            // No network shows error 6 and closes.
            showErrorMessage(6);
            mHandler.sendEmptyMessage(405);
            return;
        }

        //超过重试次数
        if (drmRetryCount > 2) {
            // After three requests this path shows error 20704.
            showErrorMessage(20704);
            mHandler.sendEmptyMessage(405);
            return;
        }

        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setPurchaseCallback(new DrmTokenCallback() {
            @Override
            public void onFailure(int code, String desc) {
                finishWithError(Activity_BookBrowser_TXT.this, code, desc);
                mHandler.sendEmptyMessage(405);
            }

            @Override
            public void onSuccess(String token) {
                try {
                    BookItem bookItem = getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem();
                    // The token is Base64; the text form is saved on the book item and the decoded
                    // bytes go to the DRM file.
                    byte[] bt = Base64Util.decode(token);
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
        drmHelper.requestAuth(bookId, true);
        // Counts toward the shared retry limit.
        drmRetryCount++;
    }

    /**
     * Creates the highlighter once and binds it to the core as draw callback with the book's
     * bookmarks.
     */
    private void initHighLighter() {
        if (highLighter == null) {
            highLighter = new HighLighter(mHandler);
        }
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setCore(layoutCore);
        highLighter.setBookMarks(bookController.getBookmarks());

    }

    /**
     * Paging progress goes to the active progress UI only.
     */
    private void notifyPageChange(int a) {
        if (mDividePageCallback != null) {
            mDividePageCallback.onChange(a);
        }
    }

    private void initKeyListener() {
        mKeyListener = new BookKeyListener();
    }

    /**
     * Asks the book to cache the chosen chapter; type 10 also logs a read event.
     */
    private void onChapterSelected(int curChapterId) {
        if (bookController != null) {
            bookController.cacheChapter(curChapterId);
            if (bookController.getBookItem() != null && bookController.getBookItem().mType == 10) {
                BEvent.gaEvent("Activity_BookBrowser_TXT", "readchapter", "wreadchapter", null);
            }
        }
    }

    /**
     * Replaces any pending reminder with a new one; none is set while a TTS player exists.
     */
    private void resetRestMindTimer() {
        mHandler.removeMessages(451);
        long minutes = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (minutes > 0 && !ttsController.hasPlayer()) {
            // 45 minutes gives 2700000 ms.
            mHandler.sendEmptyMessageDelayed(451, minutes * 60 * 1000); // 多少分钟触发一次
        }
    }

    /**
     * Like loadDrmBook but keeps the stored file and reports error 1 on the retry limit. Code
     * 20708 goes to message 412 with the server's text.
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
                    Message msg = mHandler.obtainMessage();
                    msg.what = 412;
                    Bundle b = new Bundle();
                    b.putString("KEY_TOKEN_INVALID_MSG", desc);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                } else {
                    finishWithError(Activity_BookBrowser_TXT.this, code, desc);
                    mHandler.sendEmptyMessage(405);
                }
            }

            @Override
            public void onSuccess(String token) {
                try {
                    BookItem bookItem = getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem();
                    byte[] bt = Base64Util.decode(token);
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
        // The second argument is false here and true in loadDrmBook.
        drmHelper.requestAuth(bookId, false);
        drmRetryCount++;
    }

    /**
     * Reads the system screen-off timeout, resets the rest timer, and applies a custom light-up
     * time when one is set.
     */
    private void loadScreenTimeout() {
        resetRestMindTimer();
        try {
            mScreenOffTimeout = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int customLightUpTime = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000;
        if (customLightUpTime != 0) {
            // Minutes are converted to milliseconds with a floor of 15000.
            lightUpTime = customLightUpTime <= 15 * 1000 ? 15 * 1000 : customLightUpTime;
            hasPendingLoad = true;
            // Not silent: without write permission it falls through to its permission handling.
            restoreScreenTimeout(false);
        }
    }

    /**
     * Loads the clicked highlight and opens its menu at drawRect's corners.
     */
    private void onHighLightClick(int keyId) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
        if (highLight == null)
            return;
        // Without a drawRect no menu is shown, although highLight stays set.
        if (drawRect != null) {
            TwoPointF point = new TwoPointF();
            point.mPoint1 = new PointF(drawRect.left, drawRect.top);
            point.mPoint2 = new PointF(drawRect.right, drawRect.bottom);
            showHighlightMenu(point, true, true);
        }
    }

    /**
     * Orientation is applied again only when the configured direction has changed since the last
     * call.
     */
    private void checkScreenOrientation() {
        if (ConfigMgr.getInstance().getReadConfig().mScreenDirection != mBrightnessLevel) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * An id of 0 leaves the book's id unchanged.
     */
    private void setBookId(int bookId) {
        if (bookId != 0)
            bookController.getBookItem().mBookID = bookId;
    }

    /**
     * Search events reach the window found in slot 800000000 at that moment, so events after it
     * closes do nothing.
     */
    private void initSearchCallbacks() {
        mSearcher.setSearchListener(new Searcher.SearchListener() {
            private WindowReadSearch getSearchWindow() {
                AbsWindow window = Activity_BookBrowser_TXT.this.mControl.getWindow(800000000);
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
                        searchWindow.onSearchComplete(true);
                    } else {
                        searchWindow.onSearchComplete(false);
                    }
                }
            }

            @Override
            public void onSearchStart() {
                WindowReadSearch searchWindow = getSearchWindow();
                if (searchWindow != null) {
                    searchWindow.onSearchStarted();
                }
            }

            @Override
            public void onItemAdded() {
                WindowReadSearch searchWindow = getSearchWindow();
                if (searchWindow != null) {
                    searchWindow.refreshAdapter();
                }
            }
        });
    }

    /**
     * Toggles the menu and logs the flag.
     */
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
                // TTS stop clears keep-screen-on and closes the TTS window.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Activity_BookBrowser_TXT.this.mControl.dissmiss(900000004);
            }

            @Override
            public void onResume() {
                // On resume the TTS window reopens in mode 1 if it is not already showing.
                if (!Activity_BookBrowser_TXT.this.mControl.isShowing(900000004)) {
                    accessShowTtsWindow(Activity_BookBrowser_TXT.this, 1);
                }
            }

            @Override
            public void onPrepared() {
                // Once prepared, slots 900000002 and 900000004 close.
                if (Activity_BookBrowser_TXT.this.mControl.isShowing(900000004)) {
                    Activity_BookBrowser_TXT.this.mControl.dissmiss(900000002);
                    Activity_BookBrowser_TXT.this.mControl.dissmiss(900000004);
                    BEvent.event("bkmu1305");
                }
            }

            @Override
            public void onInit() {
                keepScreenOn();
            }

            @Override
            public void onCountdownTick(int leftTime) {
                // The countdown is shown only if the TTS window is open.
                if (Activity_BookBrowser_TXT.this.mControl.isShowing(900000004)) {
                    AbsWindow window = Activity_BookBrowser_TXT.this.mControl.getWindow(900000004);
                    if (window instanceof WindowReadTTS) {
                        ((WindowReadTTS) window).setTTSTimeout(leftTime);
                    }
                }
            }

            @Override
            public void onModeChanged(int chapFlow) {
                getConfigChanger(Activity_BookBrowser_TXT.this).changeMode(chapFlow);
            }
        });
    }

    /**
     * Records the code, sets the result and shows the error; it does not finish.
     */
    private void showErrorMessage(int errorCode) {
        finishWithError(errorCode, null);
    }

    private boolean isPlayerActive() {
        return imageWindow != null && imageWindow.isActive();
    }

    private void registerNavigationListener(int bookType) {
        drmState.setListener(new GuidePopupHelper.DismissListener() {
            @Override
            public void onDismissed(int guideType) {
                // Guide types 3 and 12 open the read menu when dismissed.
                if (guideType == 3 || guideType == 12) {
                    toggleReadMenu();
                }
            }
        });
    }

    /**
     * Both device support and the config switch are needed.
     */
    private boolean isImmersiveEnabled() {
        return DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
    }

    private boolean finishIfNoBook() {
        // Books outside internal storage count, as well as a missing book.
        boolean noBook = bookController != null ? !PATH.isInternalPath(bookController.getBookItem().mFile) : true;
        // The activity finishes only when checkSdcardAvailable also returns true.
        if (noBook && checkSdcardAvailable()) {
            finish();
            return true;
        }
        return false;
    }
	public ReadSession								readSession;
	public boolean									needRefresh;
	public boolean									isExperienceBook;
	public boolean									skipExitResult;
	public ReadPanel								readPanel;
	public FrameLayout								contentLayout;

	/**
	 * TTS settings window in slot 900000004. Playback pauses while it is open and resumes when it
	 * closes.
	 */
	private void showTtsWindow(int mode)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("set", String.valueOf(mode));
		BEvent.event("bkmu1302", map);

		if (ttsController.isInStatus(TTSStatus.Play))
			ttsController.pausePlayer();

		Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
		// Mode 0 is local voice; any other mode is online.
		VoiceType type = readConfig.mTTSMode == 0 ? VoiceType.local : VoiceType.online;

		final WindowReadTTS ttsWindow = new WindowReadTTS(getApplicationContext());
		ttsWindow.setListener(new TtsListener() {

			@Override
			public void onVoiceSelected(VoiceType type, String voice)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("val", voice);
				if (type == VoiceType.local)
				{
					// The voice is stored per type before the controller switches to it.
					mConfigChanger.setTtsVoiceLocal(voice);
					BEvent.event("bkmu13020101", map);
				}
				else if (type == VoiceType.online)
				{
					mConfigChanger.setTtsVoiceOnline(voice);
					BEvent.event("bkmu13020201", map);
				}
				ttsController.setVoice(voice);
			}

			@Override
			public void onTimeoutRequested()
			{
				WindowReadTTSTimeOut out = new WindowReadTTSTimeOut(Activity_BookBrowser_TXT.this);
				out.setSelectedMinutes(ttsController.getCountdown());
				out.setListener(new TimeoutListener() {

					@Override
					public void onTimeoutSelected(int timeout)
					{
						// A new timeout restarts playback with changes ignored, then updates the
						// window.
						ttsController.setCountdown(timeout);
						ttsController.setIgnoringChanges(true);
						ttsController.resumePlayback();
						ttsController.setIgnoringChanges(false);
						ttsWindow.setTTSTimeout(timeout);
					}
				});
				mControl.show(900000002, out);
			}

			@Override
			public void onTimeoutChanged(int timeout)
			{
				ttsController.setCountdown(timeout);
				ttsController.setIgnoringChanges(true);
				ttsController.resumePlayback();
				ttsController.setIgnoringChanges(false);
				ttsWindow.setTTSTimeout(timeout);
			}

			@Override
			public void onSpeedChanged(int speed)
			{
				mConfigChanger.setTtsSpeed(speed);
				ttsController.setSpeed(speed);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("val", String.valueOf(speed));
				BEvent.event("bkmu13020102", map);
			}

			@Override
			public boolean onVoiceSwitch(VoiceType type, String voice)
			{
				// Switching to online needs a network.
				if (type == VoiceType.online)
				{
					// no network available
					if (Device.getNetType() == -1)
					{
						APP.showToast(R.string.tts_tip_cannot_switch_online);
						return false;
					}
				}
				// The ordinal of the voice type is stored as the mode.
				mConfigChanger.setTtsMode(type.ordinal());
				ttsController.setTtsMode(type.ordinal());
				ttsController.setVoice(voice);
				if (type == VoiceType.local)
				{
					mConfigChanger.setTtsVoiceLocal(voice);
				}
				else if (type == VoiceType.online)
				{
					mConfigChanger.setTtsVoiceOnline(voice);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				HashMap<String, String> voiceMap = new HashMap<String, String>();
				map.put("set", String.valueOf(0));
				voiceMap.put("tg", voice);
				BEvent.event(type == VoiceType.local ? "bkmu130201" : "bkmu130202", map);
				BEvent.event(type == VoiceType.local ? "bkmu13020101" : "bkmu13020201", voiceMap);
				return true;
			}

			@Override
			public void onClose()
			{
				// Playback stops and the window closes on the next loop.
				ttsController.stop(BID.Source.menu, true);
				mHandler.post(new Runnable() {

					@Override
					public void run()
					{
						ttsWindow.close();
					}
				});
			}
		});
		ttsWindow.setListenerWindowStatus(new ListenerWindowStatus() {

			@Override
			public void onOpened(int type)
			{

			}

			@Override
			public void onClosed(int type)
			{
				// Closing this window resumes playback.
				if (ttsWindow.getId() == type)
				{
					ttsController.resumePlayback();
				}
			}
		});
		// The window starts from the stored voices, speed and countdown.
		ttsWindow.setVoiceConfig(type, readConfig.mTTSVoiceL, readConfig.mTTSVoiceO, readConfig.mTTSSpeed, ttsController.getCountdown(), ttsController.getVoiceNames(), ttsController.getModeNames(), ttsController.getSpeedNames(), ttsController.getLanguageNames());
		mControl.show(900000004, ttsWindow);
	}

	private void toggleScreenDirection()
	{
		// Only books that are not chapter-based may change orientation.
		if (!bookController.isChapterBased())
		{
			// The current orientation is saved before being replaced with
			// SCREEN_ORIENTATION_LANDSCAPE. Chapter-based books keep their orientation and only
			// get a toast.
			mConfigChanger.setScreenDirection(getRequestedOrientation());
			BEvent.event("bkmu11", ConfigMgr.getInstance().getReadConfig().mScreenDirection);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			APP.showToast(R.string.tip_read_screendir_limit);
		}
	}

	/**
	 * Returns true and shows a prompt when this book has batch downloads pending, which stops
	 * finish().
	 */
	private boolean showCacheDownloadTip()
	{
		BookItem bookItem = bookController == null ? null : bookController.getBookItem();
		final String downloadKey = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
		if (BatchDownloadManager.getInstance().hasPending(downloadKey))
		{
			APP.showDialogWithArgAndTitle(getString(R.string.tanks_tip), APP.getString(R.string.chap_download_cache_tip), R.array.chap_cache_download, new ListenerDialogEvent() {
				@Override
				public void onEvent(int which, Object data, Object object, int arg)
				{
					if (which == 2)
					{
						return;
					}

					// OK cancels the downloads and exits; the other button only closes the prompt.
					boolean isOK = ((Boolean) data).booleanValue();
					if (isOK)
					{
						BatchDownloadManager.getInstance().cancelDownload(downloadKey);
						exitReader();
					}

				}
			}, null);
			return true;
		}
		return false;
	}

	/**
	 * After 1 s, asks on the current activity whether to delete the book.
	 */
	private void showDeleteBookDialog()
	{
		if (bookController == null)
			return;
		IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (APP.getCurrActivity() == null)
				{
					return;
				}
				final AlertGroupDialog groupDialog = new AlertGroupDialog(APP.getCurrActivity());
				// The dialog ignores normal cancel, but BACK and outside touches still dismiss it.
				groupDialog.setCancelable(false);
				groupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							if (null != groupDialog && groupDialog.isShowing())
							{
								groupDialog.dismiss();
								return true;
							}
						}
						return false;
					}
				});
				groupDialog.setCanceledOnTouchOutside(false);
				groupDialog.setOutsideTouchListener(new CustomDialog.OutsideTouchListener() {
					@Override
					public void onOutsideTouch()
					{
						if (null != groupDialog && groupDialog.isShowing())
							groupDialog.dismiss();
					}
				});
				groupDialog.setTitle(R.string.dict_dlg_restmind_title);
				Boolean[] groupItems = new Boolean[]{false, true};
				TextView v = groupDialog.getConfirmTip();
				if (v != null)
				{
					v.setPadding(0, 0, 0, 0);
				}
				groupDialog.setConfirmTipRes(R.string.bookshelf_no_ireaderbook_delete_content);
				int text_Jhw = APP.getResources().getColor(R.color.color_font_default_title_dialog);
				int text_JN = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
				int blank_dialog = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
				groupDialog.setGroupItems(new String[]{APP.getString(R.string.btn_cancel), APP.getString(R.string.bookshelf_no_ireaderbook_delete)}, groupItems, text_Jhw,
						text_JN, blank_dialog);
				groupDialog.setCompoundChangeListener(new Listener_CompoundChange() {
					@Override
					public void onCompoundChangeListener(View v, CharSequence text, int which, Object obj)
					{

						// Confirming re-reads the book record, hands it to the bookshelf manager
						// and starts a delete thread.
						boolean isClick = (Boolean) obj;
						if (isClick)
						{
							long bookId = bookController.getBookItem().mID;
							BookRecord book = DBAdapter.getInstance().queryBookWithHolder(bookId);
							BookshelfManager.getInstance().addBook(book);
							DeleteBookThread thread = new DeleteBookThread(APP.getCurrHandler(), false);
							thread.startDeleting();
						}
						if (null != groupDialog && groupDialog.isShowing())
						{
							groupDialog.dismiss();
						}
					}
				});
				groupDialog.show();
			}
		}, 1000L);
	}

	public void closeNavBarIfIdle()
	{
		// Closes the navigation bar only when none of the three menu slots shows.
		if (!mControl.isShowing(900000001) && !mControl.isShowing(900000000) && !mControl.isShowing(800000000))
		{
			SystemBarUtil.closeNavigationBar(this);
		}
	}

	/**
	 * Drops the stored highlight and clears the selection on the page.
	 */
	public void resetHighLight()
	{
		highLight = null;
		clearHighlight();
	}

	/**
	 * Records stats, closes the core and book, queues sync, may schedule an invite or rating
	 * prompt, then calls the platform's finish.
	 */
	public void exitReader()
	{
		APP.clearBookStatus();
		try
		{
			HashMap<String, String> bkMap = new HashMap<String, String>();
			// Resource type 1 reports its resource id as bid and the book id as cid; others report
			// the book id and chapter.
			if (bookController.getBookItem().mResourceType == 1)
			{
				bkMap.put("bid", String.valueOf(bookController.getBookItem().mResourceId));
				bkMap.put("cid", String.valueOf(bookController.getBookItem().mBookID));
			}
			else
			{
				bkMap.put("bid", String.valueOf(bookController.getBookItem().mBookID));
				bkMap.put("cid", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition())));
			}
			BEvent.event("bk01", bkMap);

			if (ExperienceOpenBookManager.getInstance().isExperienceMode())
			{
				ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), bookController.getBookItem(), isExperienceBook);
			}

			isAutoScrolling = false;
			isLoading = false;

			if (bookController != null)
			{
				// The end state from onLoadDone or onReadEnd is saved as the layout mode.
				bookController.setLayoutMode(mCheckedItem);
				bookController.setScrollOffset(0.0f, 0.0f);
				layoutCore.cancelOpen();
			}

			if (highLighter != null)
				highLighter.recycle();

			if (layoutCore != null)
				layoutCore.close();

			// Result 4 is set unless a page turn or skipExitResult prevents it.
			if (!isPageTurning && !skipExitResult)
			{
				setResult(4);
				isPageTurning = false;
			}

			BookItem book = bookController.getBookItem();
			// Book data is uploaded with the device's brand and model.
			CloudSyncManager.getInstance().uploadBookData(book.mID, DeviceInfor.brand + DeviceInfor.model);
			BatchDownloadManager.getInstance().cancelDownload(book.mFile);

			// 邀请规则相关
			boolean isInvite = SPHelper.getInstance().getBoolean("AutoShowInvite", false);
			// Only when no invite has auto-shown: a local book with InviteBackShare gets the
			// import invite.
			if (!isInvite && bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID <= 0 && SPHelper.getInstance().getBoolean("InviteBackShare", false))
			{
				if (InviteManager.scheduleImportInvite(bookController.getBookItem(), 1000L))
				{
					SPHelper.getInstance().setBoolean("AutoShowInvite", true);
				}
			}
			else if (!isInvite && mCheckedItem == 1 && SPHelper.getInstance().getBoolean("InviteReadShare", false))
			{
				// Reaching the end (mCheckedItem 1) with InviteReadShare gets the book invite.
				if (InviteManager.scheduleBookInvite(bookController.getBookItem(), 1000L))
				{
					SPHelper.getInstance().setBoolean("AutoShowInvite", true);
				}
			}
			else
			{
				boolean isFirstBackRating = SPHelper.getInstance().getBoolean("RatingFirstBack", true);
				boolean isFinishRating = SPHelper.getInstance().getBoolean("RatingReadFinish", true);
				// After a first finished book, the finish rating shows once and the book name is
				// stored.
				if (mCheckedItem == 1)
				{
					if (isFinishRating && TextUtils.isEmpty(SPHelper.getInstance().getString("ReadFirstFinish", "")))
					{
						SPHelper.getInstance().setString("ReadFirstFinish", bookController.getBookItem().mName);
						RatingPrompt.showRatingDelayed(1000L, RatingPrompt.RatingSource.READ_FINISH);
					}
				}
				else if (isFirstBackRating && SPHelper.getInstance().getBoolean("ReadFirstOpen", true))
				{
					// The target count is loaded once from "RatingBackCount" (default 1).
					if ((RatingPrompt.lastType == -1))
					{
						RatingPrompt.lastType = SPHelper.getInstance().getInt("RatingBackCount", 1);
					}

					int readFirstCount = SPHelper.getInstance().getInt("ReadFirstCount", 1);
					// The first-back rating shows on the exit whose count equals the target;
					// earlier exits add one. With target 3, exits 1 and 2 count up and the third
					// shows it.
					if (readFirstCount == RatingPrompt.lastType)
					{
						SPHelper.getInstance().setBoolean("ReadFirstOpen", false);
						RatingPrompt.showRatingDelayed(1000L, RatingPrompt.RatingSource.FIRST_BACK);
					}
					else
					{
						SPHelper.getInstance().setInt("ReadFirstCount", readFirstCount + 1);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is logged and the platform finish still runs.
			LOG.I("LOG", "===iReader Browser exitReader sava book===");
		}
		super.finish();
		// The read-out animation plays on exit.
		Util.overridePendingTransition(this, 0, R.anim.anim_book_read_out);
	}

	public int getBookType()
	{
		return bookType;
	}

	public boolean hasBookMark()
	{
		// The highlighter is created on demand so the check works before openBook2.
		if (highLighter == null)
			highLighter = new HighLighter(mHandler);

		return highLighter.currPageIsHasBookMark();
	}

	public TTSStatus getTtsStatus()
	{
		if (ttsController != null)
			return ttsController.getStatus2();
		return TTSStatus.Uninit;
	}

	/**
	 * With a stored highlight, it is added to the book and queued for cloud sync; otherwise a new
	 * one is created from the selection in the saved colour.
	 */
	public void toggleHighLight()
	{
		if (highLight != null)
		{
			bookController.addHighlight(highLight);

			if (highLight != null) {
				// The sync key combines the file key with the highlight's start and end.
				String fileKey = CloudUtil.getBookFileKey(bookController.getBookItem());
				if (!StringUtil.isEmpty(fileKey)) {
					String key = CloudUtil.buildCompositeKey(
						fileKey, highLight.positionS, highLight.positionE);
					ArrayList<String> keys = new ArrayList<>();
					keys.add(key);
					CloudSyncManager.getInstance()
						.queueMarkChange(2, fileKey, keys);
				}
				highLight = null;
			}
		}
		else
		{
			int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
			long result = bookController.createHighlight((String) null, color);
			TaskMgr.getInstance().addFeatureTask(16);
			// A negative result means the highlight already exists.
			if (result < 0L)
				APP.showToast(R.string.add_bookNote_isExist);
			else
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("color", String.valueOf(color));
				map.put("tg", "pan");
				BEvent.event("ps_color", map);
			}
		}
		resetHighLight();
	}

	public boolean isTtsPanelShowing()
	{
		WindowControl mControl = this.mControl;
		// True while slot 800000000 is showing.
		return mControl != null && mControl.isShowing(800000000);
	}

	/**
	 * Opens settings for request 17 after 300 ms.
	 */
	public void openSettings()
	{
		BEvent.event("bkmu12");
		bookView.requestRender();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run()
			{
				Intent settingIntent = new Intent(Activity_BookBrowser_TXT.this, ActivitySettingDefault.class);
				settingIntent.putExtra("SetType", 1);
				startActivityForResult(settingIntent, 17);
				Util.overridePendingTransition(Activity_BookBrowser_TXT.this, R.anim.push_left_in, R.anim.push_left_out);
			}
		}, 300L);
	}

	public void reopenBook()
	{
		if (bookController != null)
			bookController.openBookAsync();
	}
   public boolean isReadMenuOpen;
   public int brightnessLevel;
   public ReadStatistics readStatistics;
   public int selectedIndex = -1;

   //显示阅读器的顶部和底部菜单
   public void toggleReadMenu() {
      // Works only with an open book, and does nothing while the guide shows.
      if (this.layoutCore != null && this.layoutCore.isBookOpened()) {
         if (this.drmState != null && this.drmState.isShowing()) {
            return;
         }
         this.hideTransientViews();
         // An open menu closes; when the menu cannot open, only an open TTS window is closed.
         if (this.mControl.canCloseMenu()) {
            this.mControl.dissmiss(900000000);
            return;
         }
         if (!this.mControl.canOpenMenu()) {
            if (!this.mControl.isShowing(900000004)) {
               return;
            }
            this.mControl.dissmiss(900000004);
         }

         SystemBarUtil.openNavigationBar(this);

         // The menu is built after 100 ms in immersive mode and at once otherwise. The checks run
         // again inside because windows can change during that wait.
         this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (mControl.canCloseMenu()) {
                  mControl.dissmiss(900000000);
                  return;
               }
               if (!mControl.canOpenMenu()) {
                  if (!mControl.isShowing(900000004)) {
                     return;
                  }
                  mControl.dissmiss(900000004);
               }

               // No menu is built once the activity is finishing.
               if (Activity_BookBrowser_TXT.this.isFinishing()) {
                  return;
               }

               final Activity_BookBrowser_TXT txt = Activity_BookBrowser_TXT.this;
               //顶部菜单和底部菜单，以及对应的点击事件
               final ReadMenu_Bar bar = new ReadMenu_Bar(txt, Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID != 0);
               bar.isImmersive = Activity_BookBrowser_TXT.isImmersive(txt);
               // menuHidden gets whether the current page has a bookmark.
               bar.menuHidden = Activity_BookBrowser_TXT.getPageSwitcher(txt).hasBookMark(null, 0.0F, 0.0F);
               bar.setNightCheck(ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian"));
               bar.setListenerBright(new ListenerBright() {
                  @Override
                  public void onSwitchNight(boolean isNight) {
                     // A manual night switch turns automatic night off before the theme changes.
                     NightThemeManager.autoNightEnabled = false;
                     NightThemeManager.refreshTheme(txt);
                     Activity_BookBrowser_TXT.getConfigChanger(txt).applyNightMode(isNight, Activity_BookBrowser_TXT.getPageSwitcher(txt).isFixedLayout(), true);
                     BEvent.event("bkmu0701", isNight ? 1 : 0);
                  }

                  @Override
                  public void onSwitchSys(boolean enable) {
                     Activity_BookBrowser_TXT.getConfigChanger(txt).enableAutoBrightness(enable);
                     if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                        Activity_BookBrowser_TXT.restoreSystemBrightness(txt);
                        BEvent.event("bkmu0703", 1);
                     } else {
                        txt.applyScreenBrightness();
                        BEvent.event("bkmu0703", 0);
                     }

                  }

                  @Override
                  public void onChangeBright(float brightness) {
                  }
               });
               bar.setMenuOpenCloseListener(new ReadMenu_Bar.MenuOpenCloseListener() {
                  @Override
                  public void onOpen() {
                  }

                  @Override
                  public void onClose() {
                  }
               });
               txt.setupReadMenu(bar);
               LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
               // With the system bar hidden, it shows while the menu is open and the bar leaves
               // room for it.
               if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                  Activity_BookBrowser_TXT.showStatusBar(txt);
                  SystemBarUtil.setSystemBarEnabled(Activity_BookBrowser_TXT.getSystemBarTintManager(txt), true);
                  bar.setBarPadding(IMenu.MENU_HEAD_HEI);
               }

               //底部菜单初始化
               bar.setMenus(IMenu.initReadMenu(txt.getApplicationContext(), Activity_BookBrowser_TXT.getPageSwitcher(txt), Activity_BookBrowser_TXT.isPortrait(txt)));
               //阅读器菜单弹出和消失回调
               bar.setListenerWindowStatus(new ListenerWindowStatus() {
                  @Override
                  public void onClosed(int viewId) {
                     // Closing hides the status bar again and closes navigation unless slot
                     // 900000001 is showing.
                     if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                        SystemBarUtil.setSystemBarEnabled(Activity_BookBrowser_TXT.getSystemBarTintManager(txt), false);
                        Activity_BookBrowser_TXT.hideStatusBarFor(txt);
                     }

                     if (!txt.mControl.isShowing(900000001)) {
                        SystemBarUtil.closeNavigationBar(txt);
                     }

                  }

                  @Override
                  public void onOpened(int viewId) {
                  }
               });

               //顶部菜单点击事件
               bar.setListenerMenuBar(new ListenerMenuBar() {
                  @Override
                  public void onMenuBar(int windowId, int viewId, int x, int y) {
                     // Top-bar view ids map to actions; ids not listed are ignored.
                     switch (viewId) {
                     case 1:
                        onClickMenuBack(windowId);
                        break;
                     case 2:
                        onClickSearch();
                        break;
                     case 3:
                        onClickAddMark();
                        break;
                     case 4:
                        onClickMore(x);
                        break;
                     case 6:
                        onClickBuy(windowId);
                        break;
                     case 8:
                        onClickComment(windowId);
                        break;
                     case 9:
                        onClickTTS(windowId);
                        break;
                     case 17:
                        SystemBarUtil.closeNavigationBar(txt);
                        break;
                     case 18:
                        onClickReward();
                        break;
                     case 19:
                        onClickShare();
                        break;
                     case 20:
                        onClickDeleteMark();
                        break;
                     case 21:
                        onClickBookDetail();
                        break;
                     default:
                        break;
                     }

                  }

                  //显示更多
                  private void onClickMore(int x) {
                     // The menu is 196 dp wide and placed 4 dp from the top.
                     final int menuW = Util.dipToPixel(APP.getAppContext(), 196);
                     int screenW = txt.bookView.getMeasuredWidth();
                     int menuH = Util.dipToPixel(APP.getAppContext(), 4);
                     int menuX = x;
                     // 菜单超出右边界时靠右对齐
                     if (screenW - (x + menuW) < 0) {
                        // It is pulled left to stay 4 dp inside the screen. With a 1080 px screen,
                        // density 3 (588 px menu) and x = 600, it moves to 1080 - 588 - 12 = 480.
                        menuX = screenW - menuW - Util.dipToPixel(APP.getAppContext(), 4);
                     }

                     final ReadMoreMenu mMoreMenu = new ReadMoreMenu(Activity_BookBrowser_TXT.getPageSwitcher(txt));
                     mMoreMenu.showMenu(txt, txt.mControl, this, true, menuX, menuH, menuW);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuMore", null);
                  }

                  //阅读器打赏
                  private void onClickReward() {
                     HashMap<String, String> pDT = new HashMap<>();
                     pDT.put("pos", String.valueOf(BID.Zone.bookview_top_menu.ordinal()));
                     pDT.put("bid", String.valueOf(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID));
                     pDT.put("cid", String.valueOf(Activity_BookBrowser_TXT.getLayoutCore(txt).getChapIndexCur() + 1));
                     BEvent.event("bkReward", pDT);
                     // Opens the reward page for this book.
                     Online.startOnlineURL(txt, "https://books.example/u/p/api.php?Act=reward&key=AR100&bookId=" + Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID + "&pk=client_bkReward", false);
                  }

                  //书籍详情
                  private void onClickBookDetail() {
                     Bundle bundle = new Bundle();
                     bundle.putString(BookDetailFragment.BOOK_NAME_KEY, Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mName);
                     bundle.putString(BookDetailFragment.AUTHOR_KEY, Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mAuthor);
                     bundle.putString(BookDetailFragment.BOOK_ID_KEY, String.valueOf(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID));
                     BookStoreFragmentManager.getInstance().startFragment(1, bundle);
                  }

                  //阅读器分享
                  private void onClickShare() {
                     // Sharing runs 200 ms later.
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           ShareStatusBook ss = new ShareStatusBook();
                           ss.mIsContainInvite = true;
                           ss.onShareBook(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem(), APP.getCurrActivity(), ShareUtil.getPosReadingMenu());
                           SystemBarUtil.closeNavigationBar(txt);
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuShare", null);
                  }

                  //删除书签
                  private void onClickDeleteMark() {
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           // Finds the first bookmark whose position is on the current page.
                           Iterator<BookMark> iterator = Activity_BookBrowser_TXT.getHighLighter(txt).getBookMarks().iterator();

                           BookMark mark;
                           do {
                              if (!iterator.hasNext()) {
                                 mark = null;
                                 break;
                              }

                              mark = iterator.next();
                           } while (!Activity_BookBrowser_TXT.getLayoutCore(txt).isPositionInCurPage(mark.position));

                           if (mark != null) {
                              // When removal works the mark leaves the local list and is synced;
                              // otherwise the list is reloaded from the book.
                              if (Activity_BookBrowser_TXT.getPageSwitcher(txt).removeBookmark(mark)) {
                                 Activity_BookBrowser_TXT.getHighLighter(txt).getBookMarks().remove(mark);
                                 txt.syncNote(mark);
                              } else {
                                 Activity_BookBrowser_TXT.getHighLighter(txt).setBookMarks(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookmarks());
                              }

                              // Redraw is skipped only in single-page scroll mode (effect 3) with
                              // no fixed or vertical layout.
                              if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 || Activity_BookBrowser_TXT.getLayoutCore(txt).isTwoPage() || Activity_BookBrowser_TXT.getPageSwitcher(txt).isFixedLayout() || ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
                                 Activity_BookBrowser_TXT.getLayoutCore(txt).onRefreshPage(true);
                              }
                           }

                           SystemBarUtil.closeNavigationBar(txt);
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuDelMark", null);
                  }

                  //添加书签
                  private void onClickAddMark() {
                     BEvent.event("bkmu03");
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           Activity_BookBrowser_TXT.getLayoutCore(txt).getPosition();
                           TaskMgr.getInstance().addFeatureTask(7);
                           boolean marked = Activity_BookBrowser_TXT.getPageSwitcher(txt).hasBookMark(null, 0.0F, 0.0F);
                           int tip = com.torbedor.read.R.string.toast_read_add_mark_fail;
                           // A mark is added only when the page has none; the toast reports
                           // success or failure.
                           if (!marked && Activity_BookBrowser_TXT.getPageSwitcher(txt).addBookMark(null, 0.0F, 0.0F)) {
                              if (Activity_BookBrowser_TXT.getHighLighter(txt) != null) {
                                 Activity_BookBrowser_TXT.getHighLighter(txt).setBookMarks(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookmarks());
                              }

                              if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 || Activity_BookBrowser_TXT.getLayoutCore(txt).isTwoPage() || Activity_BookBrowser_TXT.getPageSwitcher(txt).isFixedLayout() || ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
                                 Activity_BookBrowser_TXT.getLayoutCore(txt).onRefreshPage(false);
                              }

                              tip = com.torbedor.read.R.string.toast_read_add_mark_success;
                              BEvent.gaEvent("Activity_BookBrowser_TXT", "button_press", "bookmark_more", null);
                           }

                           APP.showToast(txt.getResources().getString(tip));
                           SystemBarUtil.closeNavigationBar(txt);
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuMark", null);
                  }

                  //搜索
                  private void onClickSearch() {
                     BEvent.event("bkmu02");
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           txt.showSearchWindow();
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuSearch", null);
                  }

                  //章节评论
                  private void onClickComment(final int windowId) {
                     // The comment item only closes the bar.
                     txt.mControl.dissmiss(windowId);
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                     }, 250);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuComment", null);
                  }

                  //tts
                  private void onClickTTS(int windowId) {
                     txt.mControl.dissmiss(windowId);
                     txt.startTts();
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuTTS", null);
                  }

                  //立即购买
                  private void onClickBuy(int windowId) {
                     // Buy closes the bar and starts packOrder.
                     txt.mControl.dissmiss(windowId);
                     txt.packOrder();
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuBuy", null);
                  }

                  //返回
                  private void onClickMenuBack(int windowId) {
                     // Back closes the bar and finishes the activity 200 ms later.
                     BEvent.event("bkmu01");
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "button_press", "back_click", null);
                     txt.mControl.dissmiss(windowId);
                     // 退出阅读页
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           txt.finish();
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuBack", null);
                  }
               });
               //底部菜单点击监听
               bar.setIWindowMenu(new WindowMenuListener() {
                  @Override
                  public void onMenuItemClick(MenuItem menuItem, View fromView) {
                     if (menuItem == null) {
                        return;
                     }
                     // Bottom-bar item ids map to windows; unknown ids do nothing.
                     switch (menuItem.mId) {
                     case 1:
                        txt.showReadSettingView();
                        BEvent.gaEvent("Activity_BookBrowser_TXT", "readBottomMenu", "readMenuFont", null);
                        break;
                     case 2:
                        txt.showReadTypeMenu();
                        break;
                     case 3:
                        txt.showReadStyleMenu();
                        break;
                     case 4:
                        txt.showBrightnessWindow();
                        break;
                     case 5:
                        SystemBarUtil.closeNavigationBar(txt);
                        // The catalog opens 200 ms after the navigation bar closes.
                        txt.mHandler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                              BEvent.event("bkmu_catalog");
                              Activity_BookBrowser_TXT.showCatalogWindow(txt, false);
                           }
                        }, 200);
                        BEvent.gaEvent("Activity_BookBrowser_TXT", "readBottomMenu", "readMenuChapter", null);
                        break;
                     case 6:
                        txt.showCustomDistanceWindow(null);
                        break;
                     case 7:
                        txt.openSettings();
                        BEvent.gaEvent("Activity_BookBrowser_TXT", "readBottomMenu", "readMenuSetting", null);
                        break;
                     case 9:
                        txt.showReadProgress();
                        break;
                     default:
                        break;
                     }

                  }

                  @Override
                  public void onItemLongClick(MenuItem menuItem, View fromView) {

                  }
               });
               bar.setIRedPointListener(new WindowMenu_Bar.MenuImageListener() {
                  @Override
                  public void onImageAction(int i, ImageView view) {
                     // Item 9's red dot shows when a newer TTS plugin exists than the one last
                     // recorded.
                     if (i == 9) {
                        String ttsPath = FileDownloadConfig.getPluginFilePath("plugin_tts");
                        PluginInfo info = PluginManager.getInstance().getPluginInfo(ttsPath);
                        float ttsCurVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F);
                        PluginBase pluginTTS = new PluginTTS("plugin_tts");
                        double ttsNewVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
                        if (info != null && ttsCurVersion < ttsNewVersion && pluginTTS.hasUpdate(ttsNewVersion)) {
                           //有新版本
                           view.setVisibility(View.VISIBLE);
                        } else {
                           view.setVisibility(View.GONE);
                        }
                     }
                  }
               });
               // Book-specific buttons are adjusted after the bar is shown.
               txt.mControl.show(900000000, bar, false);
               bar.hideMagazineHistory(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mResourceType == 1);
               if (Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mType == 10) {
                  bar.showOrderButton();
               }
               // Resource type 1 books report progress type 4 when the menu opens.
               if (Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mResourceType == 1) {
                  Activity_BookBrowser_TXT.updateProgress(txt, 4);
               }

               // TTS is hidden for books without TTS support and for languages other than "zh-".
               if (Activity_BookBrowser_TXT.getPageSwitcher(txt) != null && !Activity_BookBrowser_TXT.getPageSwitcher(txt).supportsTts()) {
                  bar.hideTtsButton();
               } else if (!LanguageUtil.getLanguage().startsWith("zh-")) {
                  bar.hideTtsButton();
               }
            }
         }, this.isImmersiveEnabled() ? 100 : 0);
      }
   }
    public int downloadChapterId;
    public int feeUnit;
    public boolean mIsScreenSaving = false;


    /**
     * Starts TTS through its plugin, first checking the page, the layout and plugin updates.
     */
    public void startTts() {
        if (layoutCore.isHtmlFeePageCur()) {
            APP.showToast(R.string.fee_page_TTS_toast);
            return;
        }
        // TTS needs a finished layout.
        if (bookController != null && !bookController.isLayoutReady()) {

            APP.showToast(R.string.book_forbiden_tts);
            return;
        }
        String name = FileDownloadConfig.getPluginName("plugin_tts");
        PluginInstallInfo installInfo = PluginManager.getInstance()
                .getInstallInfo(name);
        float tempVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0);
        PluginTTS plugin = new PluginTTS("plugin_tts");
        // An installed plugin older than version 14 must be updated.
        if (plugin.isInstall(0, false) && plugin.getCurrVersion() < 14) {

            ttsController.showForceUpdateDialog();
        } else {
            double newVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
            // When a newer plugin exists, an update dialog shows instead of starting.
            if ((installInfo != null) && tempVersion < newVersion
                    && plugin.hasUpdate(newVersion)) {
                ttsController.showUpdateDialog();
                // On API 24+ with newest version 9, one preference file is cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && newVersion == 9) {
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
                // The newest version is recorded before the plugin starts.
                if (tempVersion < newVersion) {
                    SPHelperTemp.getInstance().seFloat("tts_plug_version", (float) newVersion);
                }
                ttsController.startPlugin();
            }
        }
    }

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
     * Logs the book end and shows the recommendation popup; local books only get a last-page
     * toast.
     */
    private synchronized void showEndRecommendPopup(boolean byUser) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", "" + bookController.getBookItem().mBookID);
            map.put("cid", "" + core.getPositionChapIndex(layoutCore.getPosition()));
            BEvent.event("bkov01", map);
        } catch (Exception e) {}
        try {
            if (bookController.getBookItem().mBookID <= 0) {
                APP.showToast(R.string.tip_already_last_page);
                return;
            }
            ActivityPopupDialog dialog = new ActivityPopupDialog(this);
            if (bookController != null && bookController.getBookItem() != null) {
                APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                // The progress dialog hides when the popup's data arrives.
                dialog.showPopupForBook(2, "" + bookController.getBookItem().mBookID, new ActivityPopupDialog.PopupCallback() {
                    @Override
                    public void onResult(boolean isSuccess, ArrayList<CommendBook> list) {
                        APP.hideProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes with error 4 when caused by the network and error 1 otherwise.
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

    /**
     * Records an open error for the caller and shows it, but does not finish.
     */
    private void finishWithError(int errorCode, String errorMessage) {
        // Result 0 when seeking was enabled and 4 otherwise.
        int resultCodeForFinish = isSeekEnabled ? 0 : 4;
        Intent itentForFinish = new Intent();
        itentForFinish.putExtra("OpenFailCode", errorCode);
        itentForFinish.putExtra("OpenFailMessage", errorMessage);
        setResult(resultCodeForFinish, itentForFinish);
        // The code and message are read back by showOpenError.
        chapterHelper.lineIndex = errorCode;
        chapterHelper.lineText = errorMessage;
        isAutoScrolling = true;
        showOpenError();
    }

    /**
     * Closes floating views, then builds a menu window at rect.
     */
    private void showMenuAt(JNIMessageStrs jniMessage, Rect rect) {
        hideTransientViews();
        mLayoutLoader = new MenuWindow(Activity_BookBrowser_TXT.this, bookController, bodyContainer, rect);
    }

    /**
     * Shows the guide for a type and step when due; otherwise releases it.
     */
    private void handleGuideStep(int type, int step) {
        if (GuideUtil.shouldShowGuide(type, step)) {
            if (drmState == null) {
                drmState = new GuidePopupHelper();
            }
            drmState.show(bodyContainer, type);
        } else {
            releaseGuide();
        }
    }

    private void showImmersiveProgress(String msg) {
        if (overlayContainer == null) {
            overlayContainer = (ViewGroup) View.inflate(this, R.layout.immersive_text_progress, null);
            overlayContainer.setOnClickListener(null);
        }
        // The text is set only while the overlay is detached, so a second call while shown keeps
        // the old text.
        if (overlayContainer.getParent() == null) {
            TextView mTextProgress = (TextView) overlayContainer.findViewById(R.id.alert_text_show_id);
            mTextProgress.setText(msg);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            getWindow().addContentView(overlayContainer, params);

        }
    }

    public static BookSyncBuilder setBookmarkHelper(Activity_BookBrowser_TXT txt, BookSyncBuilder info) {
        txt.bookmarkHelper = info;
        return info;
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
        // When the file is present the core is told at once; otherwise the index is recorded and a
        // download starts.
        String path = PATH.getChapter2Path(bookId, chapterId);
        if (FILE.isExist(path)) {
            layoutCore.appendChap(path, bookController.getBookItem().mType);
            layoutCore.notifyDownLoadChapFinish(true);
            return;
        }
        downloadChapterId = chapterId;
        downloadChapter(chapterId, 1);
    }

    /**
     * Handles reaching the book's end: stops TTS and may show the recommendation popup.
     */
    private void onReadEnd(boolean byAutoRead) {
        // Read before TTS stops, so the popup appears only when the end was reached without TTS
        // playing.
        boolean notPlaying = !ttsController.isInStatus(TTSStatus.Play);
        ttsController.stopTts(BID.ExitReason.notRecord, true);
        // The book can handle the end itself, and then nothing else runs.
        if (bookController.isReadEndHandled()) {
            return;
        }
        hideTransientViews();
        resetHighLight();
        if (notPlaying) {
            showEndRecommendPopup(!byAutoRead);
        }
        // Marks the end state that exitReader saves.
        mCheckedItem = 1;
    }

    /**
     * Writes lightUpTime to the system timeout when allowed. Without write permission on API 23+,
     * silent calls return at once.
     */
    private void restoreScreenTimeout(boolean silent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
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
            mIsScreenSaving = false;
        }
    }

    /**
     * Fetches the book's fee unit and redraws a current fee page. Local books (id 0 or less) only
     * redraw the fee page.
     */
    public void requestBookPrice(int bookId) {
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
                // Event 5 carries the response text; other events are ignored.
                if (eventType == 5) {
                    if (data == null) {
                        return;
                    }
                    String response = (String) data;
                    try {
                        JSONObject body = new JSONObject(response).optJSONObject("body");
                        // The fee unit is read from the response body.
                        Activity_BookBrowser_TXT.setFeeUnit(Activity_BookBrowser_TXT.this, body.optInt("fee_unit"));
                        if (Activity_BookBrowser_TXT.this.mHandler != null) {
                            Activity_BookBrowser_TXT.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The page redraws only if the activity is alive and still on
                                    // a fee page.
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
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", String.valueOf(bookId));
        params.put("timestamp", timestamp);
        // 请求头携带排序后参数的签名
        String sign = Security.hash(Util.getSortedParamStr(params));
        // The signature, client info and timestamp go in headers; the timestamp matches the one
        // inside the signed parameters.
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

    /**
     * Places a 140 x 50 dp image menu centred under rect, clamped to the view, and shows it only
     * for local books.
     */
    private void showHorizontalMenu(JNIMessageStrs jniMessage, Rect rect) {
        LOG.I("LOG", "JNIMessageStrs str1:" + jniMessage.str1 + " str2" + jniMessage.str2);

        int w = bookView.getWidth();
        int ww = Util.dipToPixel(getApplicationContext(), 140);
        // With rect from 100 to 300 and a 280 px menu, x = 100 + 100 - 140 = 60.
        int x = rect.left + (rect.right - rect.left) / 2 - (ww >> 1);
        if (x < 0)
            x = 0;
        // A menu past the right edge moves left by the overflow.
        int right = x + ww;
        if (right > w) {
            x = x - (right - w);
        }
        int h = Util.dipToPixel(getApplicationContext(), 50);
        int offsetY = Util.dipToPixel(getApplicationContext(), 5);
        int y = rect.bottom + offsetY;
        int bottom = y + h;
        // The menu goes above rect when it would pass the bottom, and is centred on rect when
        // above is off screen too.
        if (bottom > bookView.getMeasuredHeight()) {
            y = rect.top - h - offsetY;
        }
        if (y < 0) {
            y = rect.top + (rect.bottom - rect.top) / 2 - (h >> 1);
        }
        if (bookController.getBookItem().isLocalBook()) {
            WindowHorizontal window = new WindowHorizontal(getApplicationContext(), IMenu.initReadLongImage(), x, y, ww, h);
            window.setListenerHorizontalMenu(new ListenerHorizontalMenu() {
                @Override
                public void onHorizontalMenu(MenuItem item) {
                    Activity_BookBrowser_TXT.this.mControl.dissmiss(900000001);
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

    /**
     * Builds the common web window, hidden until status 1 shows it, and registers it for status 4
     * messages.
     */
    public void showCommonWindow(String url) {
        mCommonWindow = new CommonWindow(this);
        mCommonWindow.setSize(3);
        // The status listener drives visibility and the mask.
        mCommonWindow.setAnimationListener(mWindowStatusListener);
        mCommonWindow.setIClickCloseIconListener(new CloseIconListener() {

            @Override
            public void onCloseIconClick() {
                WindowMessenger.getInstance().notifyWindow(4, getCommonWindow(Activity_BookBrowser_TXT.this));
            }
        });
        mWebWindow = mCommonWindow.getWebView();
        mWebWindow.setmIWbViewProgListener(mWebCallback);
        mWebWindow.loadUrl(url);
        WindowMessenger.getInstance().setWindowListener(mJsCallback);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // It starts hidden; the window status listener makes it visible.
        mCommonWindow.setVisibility(View.GONE);
        getWindow().addContentView(mCommonWindow, params);
        WindowMessenger.getInstance().registerWindow(4, mCommonWindow);
    }

    public static int setFeeUnit(Activity_BookBrowser_TXT txt, int unit) {
        txt.feeUnit = unit;
        return unit;
    }

    /**
     * Saves the colour and either recolours the stored highlight or creates a new one in it.
     */
    private void setHighlightColor(int color) {
        SPHelper.getInstance().setInt("HighlightColor", color);
        if (highLighter != null) {
            highLighter.setSelectColor(color);
        }
        // The core's item is updated in place before redrawing.
        if (highLight != null) {
            bookController.updateHighlightType(highLight, color);
            layoutCore.editHighlightItem(highLight.id, highLight.getType(), highLight.getType());
            layoutCore.onRefreshPage(false);
            resetHighLight();
        } else {
            if (bookController.createHighlight((String) null, color) < 0L) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            resetHighLight();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("color", String.valueOf(color));
        BEvent.event("ps_color", map);
        TaskMgr.getInstance().addFeatureTask(16);
    }

    public static ChapterTree setChapterTree(Activity_BookBrowser_TXT txt, ChapterTree tree) {
        txt.mChapterTree = tree;
        return tree;
    }

    /**
     * Shows str1 as a tagging popup at rect.
     */
    private void onMessagePopup(JNIMessageStrs strs, Rect rect) {
        if (strs == null) {
            return;
        }
        showTaggingWindow(strs.str1, rect, null);
    }

    public static ChapterController setImageWindow(Activity_BookBrowser_TXT txt, ChapterController window) {
        txt.imageWindow = window;
        return window;
    }

    /**
     * Bypasses the override so the requested orientation is applied unchanged.
     */
    public void applyOrientation(int orientation) {
        super.setRequestedOrientation(orientation);
    }

    public static ChapterWindow setChapterWindow(Activity_BookBrowser_TXT txt, ChapterWindow window) {
        txt.chapterWindow = window;
        return window;
    }

    /**
     * Like loadChapter, but without a network the TTS controller is told the load failed.
     */
    private void loadChapterForTts(int bookId, int chapterId) {
        LOG.E("LOG", "CHapID:" + chapterId);
        String path = PATH.getChapter2Path(bookId, chapterId);
        if (FILE.isExist(path)) {
            layoutCore.appendChap(path, bookController.getBookItem().mType);
            layoutCore.notifyDownLoadChapFinish(true);
            return;
        }
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.chapter_accept_fail);
            ttsController.onChapterLoadFail();
            return;
        }
        downloadChapterId = chapterId;
        downloadChapter(chapterId, 1);
    }

    public static void saveImage(Activity_BookBrowser_TXT txt, String imagePath, boolean showTip, boolean share) {
        txt.saveImage(imagePath, showTip, share);
    }

    /**
     * Brightness from the base class goes to config.
     */
    @Override
    public void onBrightnessChanged(float brightness) {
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
        // An empty chapter id is recorded as "0".
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }
        AdScheduleManager.record("https://api.bookstore.example/activity/ad/record?book_id=" + bookController.getBookItem().mBookID
                + "&ad_id=" + item.adId + "&chapter_id=" + chapterId, adType, chapterId);
    }

    /**
     * The rect object is reused between messages.
     */
    private void setDrawRect(int left, int top, int right, int bottom) {
        if (drawRect == null) {
            drawRect = new Rect();
        }
        drawRect.left = left;
        drawRect.top = top;
        drawRect.right = right;
        drawRect.bottom = bottom;
    }

    private void dispatchTtsMessage(JNIMessageStrs strs, int arg1, int arg2) {
        ttsController.loadContent(strs, arg1, arg2);
    }

    /**
     * Without a network, auto scroll stops and the core is told the load failed.
     */
    private void loadChapterForAutoScroll(int bookId, int chapterId) {
        LOG.E("LOG", "CHapID:" + chapterId);
        String path = PATH.getChapter2Path(bookId, chapterId);
        if (FILE.isExist(path)) {
            layoutCore.appendChap(path, bookController.getBookItem().mType);
            layoutCore.notifyDownLoadChapFinish(true);
            return;
        }
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.chapter_accept_fail);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
            return;
        }
        downloadChapterId = chapterId;
        downloadChapter(chapterId, 1);
    }

    /**
     * Wires the menu bar's seek bar and chapter buttons like showReadProgress, with the same
     * stored position and progress callbacks.
     */
    private void setupReadMenu(final ReadMenu_Bar bar) {
        boolean enableShowPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        bar.initSeekBar(layoutCore, enableShowPositionByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        final String position = layoutCore.getPosition();
        bar.setListenerChangeSeek(new SeekChangeListener() {
            @Override
            public void onSeekChanged(View v, float progress) {
                Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).setPath(position);
                if (enableShowPositionByPage) {
                    Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage((int) progress);
                } else {
                    // Percent mode uses ten-thousandths, so 2500 goes to 0.25.
                    Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPercent(progress / 10000f);
                }

                BEvent.event("bkmu1002");
                BEvent.gaEvent("Activity_BookBrowser_TXT", "read_progress", null, null);
            }
        });
        bar.setListenerSeekBtnClick(new ListenerSeekBtnClick() {
            @Override
            public void onClick(int curPos, int offset, boolean next, boolean prev) {
                Book book = Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this);
                book.setPath(position);
                // For books that are not type 10, prev and next turn pages; type 10 maps next to
                // the next chapter.
                if (Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mType != 10) {
                    if (prev) {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                    } else if (next) {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                    } else if (enableShowPositionByPage) {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage(curPos + offset);
                    } else {
                        if (offset > 0) {
                            Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                        } else if (offset < 0) {
                            Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                        }
                    }
                } else {
                    if (next) {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).nextChapter();
                        return;
                    }
                    if (prev) {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                        return;
                    }
                    if (enableShowPositionByPage) {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage(curPos + offset);
                    } else {
                        if (offset > 0) {
                            Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                        } else if (offset < 0) {
                            Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                        }
                    }
                }
            }
        });
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String path = Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getPath();
                    if (path != null) {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPosition(path);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tg", String.valueOf(0));
                    map.put("cid", String.valueOf(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    // The remind area shows when the chapter changes from here.
                    bar.setRemindVisible(View.VISIBLE);
                    Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).setPath(position);
                    if (!Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).hasPrevChapter()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).prevChapter();
                    }

                } else if (tag.equalsIgnoreCase("Next")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tg", String.valueOf(1));
                    map.put("cid", String.valueOf(Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    bar.setRemindVisible(View.VISIBLE);
                    Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).setPath(position);
                    if (!Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).hasNextChapter()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        Activity_BookBrowser_TXT.getPageSwitcher(Activity_BookBrowser_TXT.this).nextChapter();
                    }
                }
            }
        });
        // Paging progress goes to the bar only in page mode.
        if (enableShowPositionByPage) {
            mDividePageCallback = new JNIDividePageCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onChange(int progress) {
                    bar.setDividePercent(progress);
                }

                @Override
                public void onEnd() {
                    bar.setDividePercent(99);
                }};
        } else {
            mDividePageCallback = null;
        }
        mNavigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                bar.setDividePercent(99);
            }
        };
    }

    /**
     * Posts an error report as form fields and clears the selection.
     */
    private void sendFindError(int type, String later) {
        String bookName = bookController.getBookItem().mName;
        StringBuffer paramsBuffer = new StringBuffer();
        paramsBuffer.append("time=" + System.currentTimeMillis());
        paramsBuffer.append("&user=" + DeviceInfor.urlEncode(Account.getInstance().getUserName()));
        paramsBuffer.append("&book=" + DeviceInfor.urlEncode(bookName));
        paramsBuffer.append("&bookid=" + bookController.getBookItem().mBookID);
        // The chapter field is always 0.
        paramsBuffer.append("&chap=" + 0);
        paramsBuffer.append("&type=" + type);
        paramsBuffer.append("&message=" + DeviceInfor.urlEncode(later));

        HttpRequester requester=new HttpRequester();
        requester.setOnHttpEventListener(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase channel, int event, Object data) {
				switch (event) {
				case 0:
					APP.showToast(R.string.feedback_false);
					break;
				case 5:
					String rsp = (String) data;
					rsp = rsp.toLowerCase();
					// Any response containing "ok", in any case, counts as success.
					if (rsp.indexOf("ok") >= 0) {
						APP.showToast(R.string.feedback_ok);
					} else {
						APP.showToast(R.string.feedback_false);
					}
					break;
				default:
					break;
				}
			}
		});
		try {
			// The body is sent as UTF-8.
			requester.postData(URL.decorateUrl("https://api.feedback.example/u/p/api.php?key=API_KEY&Act=findError"), paramsBuffer.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOG.E("ireader2", "findErrHttpChannel getBytes error");
		}
        resetHighLight();
    }

	/**
	 * Custom spacing window in slot 900000002. Sliders write section and line spacing in tenths,
	 * and padding in hundredths of an inch converted to pixels.
	 */
	private void showCustomDistanceWindow(final OrderedItem attrOrder){
		final WindowReadCustomDistance customDistance = new WindowReadCustomDistance(getApplicationContext());
		customDistance.isImmersive = isImmersiveEnabled();

		customDistance.setListenerSeek(new Slider.OnPositionChangeListener() {

			@Override
			public void onPositionChanged(Slider slider, boolean fromUser, float absoluteX, float absoluteY, int preInt, int progress) {
				// Only user moves change settings.
				if(!fromUser) return;
				float per =(float)progress;
				int leftPresentID = 0;
				int value = 0;
				if(customDistance.segmentSlider==slider){
					// Progress 15 becomes 1.5 spacing.
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setSectSpace(per/10);
					leftPresentID = 1;
				}else if(customDistance.lineSlider == slider){
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setLineSpace(per/10);
					leftPresentID = 2;
				}else if(customDistance.udSlider == slider){
					// Progress 50 is 0.5 inch, converted to pixels.
					value = Util.inToPixel(getApplicationContext(), per/100);
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).changePaddingUD(value);
					leftPresentID = 3;
				}else if(customDistance.lrSlider == slider){
					value = Util.inToPixel(getApplicationContext(), per/100);
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).changePaddingLR(value);
					leftPresentID = 4;
				}
				LOG.I("devTest", "da dian jianju:"+leftPresentID);
				BEvent.event("bkmu0605", String.valueOf(leftPresentID));
			}
		});

		mControl.show(900000002, customDistance);
		// The sliders start from the "theme_user" settings.
		PageLayoutSettings layoutSettings = PageLayoutSettings.load("theme_user", 0);
		StyleSettings styleSettings = StyleSettings.load("theme_user");

		float temp0 =layoutSettings.paddingTop*100;
		float temp1 =layoutSettings.paddingLeft*100;
		// Values are scaled and rounded to match the slider units; padding 0.35 shows as 35.
		int paddingTopPerf=(int)Math.rint(temp0);
		int paddingLeftPerf=(int)Math.rint(temp1);

		float temp2 =styleSettings.lineSpace*10;
		float temp3 =styleSettings.sectSpace*10;
		int lineSpacePerf=(int)Math.rint(temp2);
		int sectSpacePerf=(int)Math.rint(temp3);
		customDistance.setLrValue((int)(PageLayoutSettings.maxPaddingLeft*100), 0, paddingLeftPerf);  //设置左右边距
		customDistance.setUdValue((int)(PageLayoutSettings.maxPaddingTop*100), 0, paddingTopPerf);    //设置上下距离
		customDistance.setLineValue((int)(StyleSettings.maxLineSpace*10), 0, lineSpacePerf);  //设置行间距
		customDistance.setSegmentValue((int)(StyleSettings.maxSectSpace*10), 0, sectSpacePerf);  //设置段间距
	}

    /**
     * Offers to download fonts when the book uses unsupported ones, at most once a day and only
     * with no other window open.
     */
    private void showLostFontsTip(String fontsName[]) {
        if (fontsName == null) {
            return;
        }

        // An image, menu or chapter window already open suppresses the tip.
        if (imageWindow != null || mLayoutLoader != null
                || chapterWindow != null) { // 下面已经有window显示了
            return;
        }

        SPHelperTemp sp = SPHelperTemp.getInstance();
        int lastShowDate = sp.getInt("showLostFonts", 0);
        if (Util.isToday(lastShowDate)) {
            return;
        }

        // A list of empty names does not count as missing fonts.
        boolean lost = false;
        for (int i = 0; i < fontsName.length; i++) {
            String name = fontsName[i];

            if (!TextUtils.isEmpty(name)) {
                lost = true;
                break;
            }
        }

        if (!lost || mControl.hasShowWindow()) {
            return;
        }

        // Today's date is stored before showing, so the tip appears once per day.
        SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());

        WindowGravity gravity = new WindowGravity(getApplicationContext());
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.read_fonts_download, null);
        gravity.setBodyView(layout);
        gravity.setBodyGravity(Gravity.BOTTOM);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip closes first; the font download opens 300 ms later.
                Activity_BookBrowser_TXT.this.mControl.dissmiss(900000004);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FontDownloadLauncher.launch(Activity_BookBrowser_TXT.this, null, 18);
                    }
                }, 300);
            }
        });
        gravity.setButtomBackground(R.drawable.bg_bar_buttom);
        mControl.show(900000004, gravity);
    }

    /**
     * Logs where a recommendation was placed; str1 is kept as bookFilePath.
     */
    private void reportBookRecPlace(JNIMessageStrs strs, int chapIndex, int bookType) {
        bookFilePath = strs.str1;//zyadid

        String bookName = "";
        String bookId = "";
        if (bookController != null &&
                bookController.getBookItem() != null) {
            bookName = bookController.getBookItem().mName;//书名
            bookId = String.valueOf(bookController.getBookItem().mBookID);//bookid
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", bookName);
        map.put("bid", bookId);
        map.put("cid", String.valueOf(chapIndex));
        map.put("zyadid", strs.str1);
        BEvent.event("book_rec_place", map);
    }

    /**
     * Opens an image window at a copy of the rect, shifted down by the status bar height when that
     * bar is shown.
     */
    private void showImageWindow(JNIMessageStrs strs, int getIndex, Rect getRectList, boolean transparent) {
        Rect rectList = new Rect(getRectList);
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            int statusBarHeight = Util.getStatusBarHeight(this);
            rectList.top += statusBarHeight;
            rectList.bottom += statusBarHeight;
        }
        imageWindow = new ChapterController(this, bodyContainer, rectList, new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewShow() {

            }

            @Override
            public void onImageViewDismiss() {
                // The window reference clears when the image closes.
                imageWindow = null;
            }

            @Override
            public void onShareShow() {

            }

            @Override
            public void onShareHide() {

            }
        }, bookController.getBookItem().isLocalBook());
        imageWindow.show(layoutCore, strs.str1, strs.str2, transparent, false);
    }
    public boolean isRestoring;

    /**
     * Handles links tapped on fee and footer pages. Known names are handled here; any other text
     * goes to keyHandler.
     */
    private void handleReaderAction(JNIMessageStrs strs) {
        // Nothing runs without keyHandler or a book item.
        if (keyHandler == null || bookController == null || bookController.getBookItem() == null) {
            return;
        }
        if (!TextUtils.isEmpty(strs.str1)) {
            int curChapter = bookController.getChapterIndex();
            // In scroll mode the user-requested chapter stands in for the current chapter.
            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                curChapter = mSelectionEnd;
            }
            if ("chapterorder".equals(strs.str1)) {
                int sourceScene = 1;
                // "chapterorder" uses scene 1, or 3 for bookType 10.
                if (bookType == 10) {
                    sourceScene = 3;
                }
                reportReadProgress(curChapter, sourceScene);
                BEvent.gaEvent("readingprocess", "downloadchapter", null, null);
                return;
            }
            // "batchorder" uses scene 3, or 2 for type 10 with bookType 20.
            if ("batchorder".equals(strs.str1)) {
                int sourceScene = 3;
                if (bookController.getBookItem().mType == 10 &&
                        bookType == 20) {
                    sourceScene = 2;
                }
                reportReadProgress(curChapter, sourceScene);
                BEvent.gaEvent("readingprocess", "downloadmore", null, null);
                return;
            }
            if ("adorder".equals(strs.str1)) {
                APP.setCurrActivity(this);
                // The ad is offered for the chapter number counted from 1.
                AdScheduleManager.postMessageWithData(APP.getCurrHandler(), AdScheduleManager.TYPE_READ, String.valueOf(curChapter + 1));
                BEvent.gaEvent("ad_gp", "bill", null, null);
                return;
            }
            if (strs.str1 != null && strs.str1.startsWith("chaptercomment")) {
                int score = 0;
                // The close link sets state 1; a score link sets state 2 and sends a score from 1
                // to 5, or 0 for an unknown name.
                if ("chaptercommentclose".equals(strs.str1)) {
                    commentState = 1;
                } else {
                    switch (strs.str1) {
                        case "chaptercomment1":
                            score = 1;
                            break;
                        case "chaptercomment2":
                            score = 2;
                            break;
                        case "chaptercomment3":
                            score = 3;
                            break;
                        case "chaptercomment4":
                            score = 4;
                            break;
                        case "chaptercomment5":
                            score = 5;
                            break;
                        default:
                            break;
                    }
                    commentState = 2;
                    // The score report's result is not used.
                    new ReportService().reportScore(bookController.getBookItem().mBookID, curChapter, score).enqueue(new retrofit2.Callback<Result>() {
                        @Override
                        public void onFailure(retrofit2.Call<Result> call, Throwable ex) {

                        }

                        @Override
                        public void onResponse(retrofit2.Call<Result> call, retrofit2.Response<Result> response) {

                        }
                    });
                }
                // Footers are rebuilt so the new comment state shows at once.
                if (layoutCore != null) {
                    layoutCore.reloadChapterPatchItem(false);
                    layoutCore.onRefreshPage(false);
                }
                return;
            }
        }
        keyHandler.handleAction(this, bookController, strs.str1);

        if (strs.str1.startsWith("iReaderAdVideo://")) {

        }
    }

    /**
     * Shows the chapter window for str1; its dismiss clears the field.
     */
    private void showChapterWindow(JNIMessageStrs strs, Rect rect) {
        chapterWindow = new ChapterWindow(this, bodyContainer, bookController);
        chapterWindow.setListener(new ChapterWindow.ChapterWindowListener() {
            @Override
            public void onDismiss() {
                chapterWindow = null;
            }

            @Override
            public void onOpen() {

            }
        });
        chapterWindow.show(strs.str1);
    }



    /**
     * Shows the stored highlight's remark above rect; tapping it opens the note editor.
     */
    private void showHighLight(final int keyID, Rect rect) {
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyID);
        if (highLight != null) {
            showTaggingWindow(highLight.remark, rect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_BookBrowser_TXT.runPageEnd(Activity_BookBrowser_TXT.this);
                }
            });
        }
    }
    public boolean isPending;

    /**
     * 点击高亮划线之后弹出的高亮设置窗口
     *
     * @param point 高亮选中文字位置
     * @param canSetLine 是否可设置线条
     * @param tagged 是否已做过标注
     */
    private void showHighlightMenu(final TwoPointF point, final boolean canSetLine, boolean tagged)
    {
        // Sizes and places the menu in pixels from dp values.
        final int parentWidth = bookView.getMeasuredWidth();
        final int parentHeight = bookView.getMeasuredHeight();
        int marginLrTb = Util.dipToPixel(getApplicationContext(), 10);
        final int minWith = Util.dipToPixel(getApplicationContext(), 350);
        final int maxHeight = Util.dipToPixel(getApplicationContext(), 150);
        final int sepHeight = Util.dipToPixel(getApplicationContext(), 5);
        float x = Util.dipToPixel(getApplicationContext(), 5);

        final int directionTipHeight = maxHeight / 2;
        // The menu starts half its maximum height below the first point.
        float y = point.mPoint1.y + directionTipHeight;
        // The 350 dp width shrinks to parent width minus the margin on narrow screens.
        final int minWidth = minWith > parentWidth ? parentWidth - marginLrTb : minWith;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tg", tagged ? "1" : "0");
        BEvent.event("ps_menu", map);

        final WindowReadHighlight windowReadHighline = new WindowReadHighlight(getApplicationContext(), point, (int) x, (int) y, minWidth, maxHeight, 0, PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false));
        windowReadHighline.setDictGuide(SPHelperTemp.getInstance().getBoolean("guideDict", false));

        // A stored highlight shows the eraser and its own colour; otherwise the saved colour.
        if (highLight != null)
        {
            windowReadHighline.setShowRubber(true);
            windowReadHighline.setPaintColor(highLight.color);
        }
        else
        {
            windowReadHighline.setPaintColor(SPHelper.getInstance().getInt("HighlightColor", -36352));
        }

        if (canSetLine)
            windowReadHighline.enableFocus();
        else
            windowReadHighline.disableFocus();

        windowReadHighline.setListenerWindowStatus(new ListenerWindowStatus()
        {

            public void onOpened(int id)
            {
            }

            public void onClosed(int id)
            {
                // Closing clears the selection only when the menu was opened with line setting
                // allowed.
                if (id == windowReadHighline.getId() && canSetLine)
                {
                    getHighLighter(Activity_BookBrowser_TXT.this).clearPicture();
                    getLayoutCore(Activity_BookBrowser_TXT.this).exitHighlight();
                }
            }
        });
        windowReadHighline.setListener(new WindowReadHighlight.OnHighlightClickListener()
        {
            @Override
            public void onClick(int style)
            {
                switch (style)
                {
                    // Styles 0 and 5 delete, 1 to 4 pick colours, and 6 to 10 run note, copy,
                    // error report, share and dictionary.
                    case 5:
                        BEvent.event("ps_delete");
                        deleteHighlight();
                        break;
                    case 0:
                        deleteHighlight();
                        break;
                    case 1:
                        setHighlightColor(-36352);
                        break;
                    case 2:
                        setHighlightColor(-11093194);
                        break;
                    case 3:
                        setHighlightColor(-12408335);
                        break;
                    case 4:
                        setHighlightColor(-6004769);
                        break;
                    case 6:
                        BEvent.event("ps_note");
                        runPageEnd(Activity_BookBrowser_TXT.this);
                        break;
                    case 7:
                        BEvent.event("ps_copy");
                        runDismissTask(Activity_BookBrowser_TXT.this);
                        break;
                    case 8:
                        BEvent.event("ps_error_correct");
                        showContextMenuFor(Activity_BookBrowser_TXT.this);
                        break;
                    case 9:
                        runFlipTask(Activity_BookBrowser_TXT.this);
                        break;
                    case 10:
                        BEvent.event("dict");
                        mControl.dissmiss(900000003);
                        showDictInstallPrompt();
                    default:
                }
            }

        });

        // The summary is fixed when the menu opens and used for the web search.
        String summary = highLight != null ? highLight.summary : layoutCore.getHighlightContent(-1, 0);

        windowReadHighline.setDictListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Activity_BookBrowser_TXT.this, ActivityDictOnline.class);
                // Tag 3 adds a search url built from the summary.
                int id = Integer.parseInt(v.getTag().toString());

                // search form Google
                if (id == 3)
                {
                    BEvent.event("baike_inquiry");
                    intent.putExtra("url", "http://www.google.com/search?&as_epq=" + summary);
                }
                startActivity(intent);
                Util.overridePendingTransition(Activity_BookBrowser_TXT.this, R.anim.options_panel_enter, 0);
            }
        });

        mControl.show(900000003, windowReadHighline);

        // Layout limits go to the window after it is shown.
        windowReadHighline.setParams((int) x, (int) y, minWidth, maxHeight, point, parentWidth, parentHeight, 0, sepHeight, marginLrTb);
    }


    /**
     * @param isX true 是X, false 是 Y
     */
    private float getTranslation(View view, boolean isX)
    {
        // Returns the view's translation on one axis.
        return isX ? view.getTranslationX() : view.getTranslationY();
    }

    /**
     * 在指定区域上方或下方弹出标注窗口
     */
    private void showTaggingWindow(String s, Rect pos, android.view.View.OnClickListener listener)
    {
        // Sizes a remark popup, centres it over pos, and flips it below when there is no room
        // above.
        final int parentWidth = bookView.getMeasuredWidth();
        final int parentHeight = bookView.getMeasuredHeight();
        int marginLrTb = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        int marginLrTb_2 = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int screenWidth = DeviceInfor.DisplayWidth(this) - marginLrTb * 4;
        TaggingLayout taggingLayout = new TaggingLayout(this);
        TaggingView taggingView = new TaggingView(getApplicationContext(), s, screenWidth);

        // Width and height add margins and, for height, the arrow.
        int width = taggingView.mWidth + marginLrTb * 2;
        int height = taggingView.mHeight + marginLrTb_2 * 2 + taggingLayout.getTriangleHeight();
        int x = (pos.right - pos.left) / 2 + pos.left - width / 2;
        int y = pos.top - height - 5;
        int bottomSpaceHeight = 5;
        int trangleWidth = taggingLayout.getTriangleWidth();

        // 调整x, 以便使三角形水平居中显示在该窗口上
        x = x < 0 ? marginLrTb : x + width > parentWidth ? parentWidth - width - marginLrTb : x;
        // The arrow offset keeps it over the middle of pos after x is clamped.
        int trianglePadding = (pos.right - pos.left) / 2 + pos.left - (trangleWidth / 2 + x);

        taggingLayout.setTriangle(trianglePadding, true);

        // 调整纵向位置
        float pivotY = 1;
        // When the popup does not fit above, the side with more room wins and its height is capped
        // to that space.
        if (y < 0)
        {
            float topSpaceHeight = pos.top - bottomSpaceHeight;
            y = pos.bottom;
            bottomSpaceHeight = parentHeight - y - bottomSpaceHeight;

            if (topSpaceHeight < bottomSpaceHeight)
            {
                taggingLayout.setTriangle(trianglePadding, false);
                pivotY = 0;
                height = bottomSpaceHeight > height ? height : (int) bottomSpaceHeight;
            }
            else
            {
                height = topSpaceHeight > height ? height : (int) topSpaceHeight;
                y = pos.top - height;
            }
        }

        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new WindowManager.LayoutParams(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT));
        sv.addView(taggingView);

        sv.setVerticalScrollBarEnabled(false);
        taggingLayout.addView(sv);
        taggingLayout.setBackgroundColor(Color.TRANSPARENT);
        taggingLayout.setPadding(marginLrTb, marginLrTb_2, marginLrTb, marginLrTb_2);

        if (listener != null)
            taggingView.setOnClickListener(listener);

        // The pivot puts the grow animation at the arrow.
        WindowSite site = new WindowSite(getApplicationContext(), x, y, width, height);
        site.setWindowPivotY(pivotY, ((float) ((pos.right - pos.left) / 2 + pos.left - x)) / width);
        site.setBodyView(taggingLayout);
        mControl.show(900000002, site);
    }

    /**
     * 设置窗口内容说明
     */
    private void setEditContentDesc(UIShareEdit managerEdit)
    {
        // Sets test descriptions on the editor's title, back button and first two group buttons.
        Util.setContentDesc(managerEdit.getTitleBar().getTitleView(), "notes_title");
        Util.setContentDesc(managerEdit.getTitleBar().getLeftIconView(), "back_button");
        if (managerEdit.getGroupButtonUnSelected().getLayout().getChildCount() >= 2)
        {
            Util.setContentDesc(managerEdit.getGroupButtonUnSelected().getLayout().getChildAt(0), "cancel_button");
            Util.setContentDesc(managerEdit.getGroupButtonUnSelected().getLayout().getChildAt(1), "save_button");
        }
    }

    /**
     * 保存图片资源, 或保存后分享
     *
     * @param isShare 保存成功后是否分享
     */
    private void saveImage(String resFullPath, boolean needMsg, boolean isShare)
    {
        // An empty path fails with a toast.
        if (StringUtil.isEmpty(resFullPath))
        {
            APP.showToast(R.string.image_save_fail);
            return;
        }

        InputStream in = null;
        try
        {
            int index = resFullPath.lastIndexOf("/");
            String fileName;

            // The file name is the book name plus the last path segment.
            if (index > 0)
                fileName = bookController.getBookItem().mName + resFullPath.substring(index + 1);
            else
                fileName = bookController.getBookItem().mName + resFullPath;

            String filePath = PATH.getImageSaveDir() + fileName;
            // Sharing an epub image saves it under an MD5 name with .jpg; otherwise the plain name
            // is used.
            String tempPath = fileName.indexOf(".epub") > 0 && isShare ? PATH.getImageSaveDir() + MD5.getMD5(fileName) + ".jpg" : filePath;

            in = layoutCore.createResStream(resFullPath);
            // needMsg is passed to the saver.
            boolean success = Util.saveImage(in, tempPath, needMsg);

            // On success the image is shared or a toast shows the path; failure shows an error
            // toast.
            if (success && isShare)
            {
                String message = String.format(ShareUtil.getDefault(), PATH.getBookNameNoQuotation(bookController.getBookItem().mName));

                MessageReq req = new MessageReqImage(getString(R.string.share_title), message, message, ShareUtil.getPosReading(), ShareUtil.getTypeImage(), tempPath);

                try
                {
                    JSONObject extraJson = new JSONObject();
                    extraJson.put("id", String.valueOf(bookController.getBookItem().mBookID));
                    req.add(extraJson.toString());

                    JSONObject eventJson = new JSONObject();
                    eventJson.put("pos", ShareUtil.getPosReading());
                    BEvent.event("share", eventJson.toString());
                }
                catch (Exception e)
                {

                }

                Share.getInstance().onShare(Activity_BookBrowser_TXT.this, ShareEnum.NONE, req, new ShareStatus());
            }
            else if (success)
            {
                BEvent.event("imageDwn");
                APP.showToast(String.format(APP.getString(R.string.image_save_success), tempPath));
            }
            else
            {
                APP.showToast(R.string.image_save_fail);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APP.showToast(R.string.image_save_fail);
        }
        finally
        {
            // The stream is closed in every case.
            Util.close(in);
        }
    }

    /**
     * 同步笔记到云端
     */
    private void syncNote(final BookMark mark)
    {
        // Book types 3 and 4 are not synced.
        if (bookController.getBookItem().mType == 3 || bookController.getBookItem().mType == 4)
        {
            return;
        }

        String fileKey = CloudUtil.getBookFileKey(bookController.getBookItem());
        if (StringUtil.isEmpty(fileKey))
        {
            return;
        }
        // The key joins the file key and the bookmark position; type 1 marks a bookmark change.
        String key = CloudUtil.buildKey(fileKey, mark.position);
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(key);
        CloudSyncManager.getInstance().queueMarkChange(1, fileKey, keys);
    }

    private void onPageChanged(int layoutCoreId)
    {

    }

    /**
     * 上报阅读进度
     */
    public void reportReadProgress(int progress, int currentType)
    {
        // A type of 0 or less is worked out from the book: 3 for chapter-based books, 1 otherwise,
        // 3 for bookType 10, and 2 for type 10 with bookType 20.
        if (currentType <= 0)
        {
            if (bookController.isChapterBased())
            {
                currentType = 3;
            }
            else
            {
                currentType = 1;
            }
            if (bookType == 10)
            {
                currentType = 3;
            }
            else if (bookController.getBookItem().mType == 10 && bookType == 20)
            {
                currentType = 2;
            }
        }

        // bookType 10 always uses 3.
        if (bookType == 10)
        {
            currentType = 3;
        }

        String bookId = String.valueOf(bookController.getBookItem().mBookID);
        boolean chapterBased = bookController.isChapterBased();
        String path = bookController.getBookItem().mFile;

        // Type 1 sends no file path.
        if (currentType == 1)
        {
            path = null;
        }

        // The chapter goes out counted from 1.
        app.download.DownloadManager.getInstance().openBook(this, bookType, bookId, path, currentType, String.valueOf(progress + 1), chapterBased ? 1 : 0);
    }

    /**
     * Closes what floats over the page: the read popup, the menu and chapter windows and the
     * highlight menu.
     */
    private void hideTransientViews()
    {
        if (readPopup != null && readPopup.isShowing())
        {
            readPopup.dismiss();
        }
        // Windows are released, not just hidden.
        releaseMenuWindow();
        releaseChapterWindow();
        if (mControl != null)
        {
            mControl.dissmiss(900000003);
        }
    }

    private void downloadChapter(int chapterIndex, int taskType)
    {
        if (bookController == null || bookController.getBookItem() == null)
        {
            return;
        }
        // Starts a download through the chapter loader for this book.
        ChapterLoader.getInstance().startTask(bookController.getBookItem().mBookID, chapterIndex, taskType);
    }

    /**
     * Removes the highlight in use from the database and the page, then clears the selection.
     */
    private void deleteHighlight()
    {
        if (highLight != null)
        {
            DBAdapter.getInstance().deleteHighLight(highLight.id);
            layoutCore.deleteHighlightItem(highLight.id, highLight.getType());
        }
        resetHighLight();
        layoutCore.onRefreshPage(false);
    }

    public class ExitCallback implements APP.ResultCallback
    {

        @Override
        public void onResult(Object obj)
        {
            // Shows error 2 and closes.
            updateIndex(Activity_BookBrowser_TXT.this, 2);
            finish();
        }
    }

    public class DownloadChapFinishCallback implements APP.ResultCallback
    {
        @Override
        public void onResult(Object object)
        {
            // Notifies the loader, stops auto scroll and tells the core the load failed.
            ChapterLoader.getInstance().onChapterDownloaded((String) object);
            getLayoutCore(Activity_BookBrowser_TXT.this).onStopAutoScroll();
            getLayoutCore(Activity_BookBrowser_TXT.this).notifyDownLoadChapFinish(false);
        }
    }

    /**
     * Platform gestures and the status bar setup are turned off; the status bar is transparent.
     */
    @Override
    public boolean isEnableGuesture()
    {
        return false;
    }

    @Override
    public boolean isCanInitStatusBar()
    {
        return false;
    }

    @Override
    public int getStatusBarColor()
    {
        return Color.TRANSPARENT;
    }

    /**
     * These callbacks give the core no page ad or page patch.
     */
    @Override
    public JNIHtmlItem onLoadPageAdHtml(int chapterId, int pageOffset, RectF rect, RectF bookmarkblank, int bookId,boolean isdouble) {
        return null;
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int bookid, float pagecount, int endgeShow, float startChapid) {
        return "";
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int bookId, int chapterId, boolean arg2, boolean needCheckPreLoad) {
        return null;
    }

    /**
     * Runs the core's before and after hooks around normal gesture detection.
     */
    public class BookTouchDetector extends GestureDetector
    {
        public BookTouchDetector(OnGestureListener listener)
        {
            super(Activity_BookBrowser_TXT.this, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            if (ev == null)
                return false;

            // A quick-search bar closes on the first touch, and that touch is consumed.
            if (mControl.isShowing(900000002) && mControl.getWindow(900000002) instanceof WindowReadQuick) {
                mControl.dissmiss(900000002);
                return true;
            }

            int type = Util.getJNIMotionEventAction(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            int autoLayoutX = x;
            int autoLayoutY = y;

            // On API 14+ the view's translation is added to the layout coordinates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                autoLayoutX = (int) (x + getTranslation(bookView, true));
                autoLayoutY = (int) (y + getTranslation(bookView, false));
            }

            // The core may take the event before the detector sees it.
            boolean result = getLayoutCore(Activity_BookBrowser_TXT.this).onTouchEventBeforeGST(x, y, autoLayoutX, autoLayoutY, type);
            if (result)
            {
                return true;
            }

            try
            {
                // Detector exceptions are logged and treated as not handled.
                result = super.onTouchEvent(ev);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (result)
            {
                return true;
            }

            // Unhandled events go to the core's after hook.
            getLayoutCore(Activity_BookBrowser_TXT.this).onTouchEventAfterGST(x, y, autoLayoutX, autoLayoutY, type);
            return false;
        }
    }

    /**
     * Passes scroll, long press, fling and tap to the core; null events are ignored.
     */
    public class BookGestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (e1 == null || e2 == null)
                return false;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), distanceX, distanceY))
            {
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (e == null)
                return;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onLongPress((int) e.getX(), (int) e.getY()))
            {
                return;
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1 == null || e2 == null)
                return false;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY))
            {
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            if (event == null)
                return false;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onSingleTap((int) event.getX(), (int) event.getY()))
            {
                return true;
            }
            return super.onSingleTapUp(event);
        }
    }

    /**
     * Same JSON keys that mJsCallback reads.
     */
    public class BundleKeys
    {
        public static final String CALLBACK_KEY = "callback";
        public static final String BEFORE_CLOSE_KEY = "before_close";
        public static final String DATA_KEY = "data";
        public static final String LOCATION_KEY = "location";
    }
}
