/*
 * Hosts the home screen: four tabs (shelf, store, cartoon, me) whose fragments are created by
 * reflection when first shown, cached by class, and then shown or hidden by selectTab. onCreate
 * builds tab metadata, views and the shelf tab in a fixed order, registers two local broadcast
 * receivers and reads launch extras. It then starts version-based shelf tips, a signed config
 * request that can refresh the store tab, ad setup through a handler message, and routing of
 * incoming Facebook and Firebase deep links. Handler messages go to a few fixed codes first, then
 * to the shelf presenter, then to the visible fragment and the store manager. Exiting with back
 * takes two presses within three seconds.
 */
package com.torbedor.iReader.home;

import com.facebook.applinks.AppLinkData;

import app.bookshelf.OfficePluginInstaller;

import app.core.UriRouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.home.fragment.HomeUserCenterFragment;
import com.torbedor.iReader.home.guide.NewUserGuide;
import com.torbedor.iReader.home.view.ReadPointNavigationView;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.HomeCartoonView;
import com.torbedor.iReader.nativeBookStore.fragment.HomePageView;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.DotLinearLayout;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

import ui.callback.MessageHandler;
import callback.TaskManager;
import ui.callback.WindowController;

import app.classify.ClassifyBookHelper;
import app.home.BookShelfPresenter;
import app.popup.DialogTipManager;
import app.popup.FragmentHelper;
import app.analytics.UMengEvents;
import app.misc.LaunchState;
import app.net.HttpRequester;
import app.http.HttpRequestBase;
import app.redpoint.RedPointManager;
import app.usagetime.UseTimeTracker;
import shelftip.ShelfTipTask;
import app.cache.diagnose.NetworkDiagnose;
import app.cache.diagnose.FileDownloadDiagnose;
import ad.schedule.AdScheduleManager;
import ad.schedule.AdMobManager;
import account.login.AccountPrefs;
import coupon.CouponLauncher;
import tips.ConfigManager;
import tips.TipDispatcher;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageHandler so handler messages reach onHandleMessage, and WindowController so
 * other code can ask whether the store tab is showing or request it.
 */
public class HomeActivity extends FragmentActivityBase implements MessageHandler, WindowController {
    /**
     * Tab indices index tabInfos, so they must match the order in which initTabs fills the array.
     */
    public static final int TAB_SHELF = 0;
    public static final int TAB_STORE = 1;
    public static final int TAB_CARTOON = 2;
    public static final int TAB_ME = 3;

    /**
     * Static, so every instance of this activity shares it; it is written only by selectTab and
     * onRestoreInstanceState and saved under "position" in onSaveInstanceState.
     */
    public static int currentTab;

    /**
     * Preference key under which the float button's click time in milliseconds is stored.
     */
    public static final String SHOW_TIME_KEY = "show_time";

    public DotLinearLayout floatButton;
    public ReadPointNavigationView bottomNav;
    public HomeBookShelfFragment bookShelfFragment;
    public BroadcastReceiver shelfReceiver;
    public BroadcastReceiver langReceiver;
    public ViewGroup contentLayout;
    public View topView;
    public BookStoreFragmentBase currentFragment;

    public boolean floatButtonClicked;
    public int exitCount;
    /**
     * Holds the version id saved by the previous launch, or "" if none was saved; initUserSettings
     * fills it before overwriting the stored value, and handleVersionTasks compares it with the
     * current id.
     */
    private String lastVersion = "";

    /**
     * Shelf presenter; in onHandleMessage it gets the first chance at any message code not handled
     * there, and initBookShelf links it to the shelf fragment.
     */
    public BookShelfPresenter messageHandler = new BookShelfPresenter(mHandler);
    /**
     * One fragment per tab class: createFragment adds the entry and showFragment reuses it, so a
     * tab's fragment is built only once per activity instance.
     */
    public HashMap<Class, BookStoreFragmentBase> fragmentCache = new HashMap<Class, BookStoreFragmentBase>();
    /**
     * Filled by initTabs with title, icon, fragment class and tag for each tab, in TAB_* index
     * order.
     */
    public TaskManager[] tabInfos = new TaskManager[4];

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 16 and 8194 are acted on; other results just reach the base class.
        switch (requestCode) {
            case 16:
                // The switch to the store happens only on the first such result; the persisted
                // flag stops later results from changing tabs, while the tip attempt below runs
                // every time.
                if (SPHelperTemp.getInstance().getBoolean("firstGotoStore", true)) {
                    selectTab(TAB_STORE);
                    SPHelperTemp.getInstance().setBoolean("firstGotoStore", false);
                }
                DialogTipManager.tryShowTip();
                break;

            case 8194:
                // A result without data cannot carry the extra, so the tab stays unchanged.
                if (data == null) {
                    break;
                }
                boolean isGoToBookStore = data.getBooleanExtra("isGoToBookStore", false);
                if (isGoToBookStore) {
                    selectTab(TAB_STORE);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Published before any other setup so code reached from the steps below can post to this
        // activity's handler.
        APP.mainHandler = getHandler();
        // Must run before initBookShelf, because selectTab reads tabInfos for the tag and fragment
        // class.
        initTabs();
        BookStoreFragmentManager.getInstance().init();
        // Cleared before super.onCreate runs; the status bar is set up here by SystemBarUtil after
        // the layout is inflated.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main_layout);
        SystemBarUtil.initMainStatusBar(this);
        setGuestureEnable(false);
        // initViews assigns bottomNav, floatButton and contentLayout, which initBottomNavigation
        // and every selectTab call use, so it must come first.
        initViews();
        initBottomNavigation();
        initBookShelf();
        // Has to precede handleVersionTasks, which reads the lastVersion captured here.
        initUserSettings();
        registerLangReceiver();
        registerShelfReceiver();
        handleIntentExtras();
        OfficePluginInstaller.install(this, getIntent());

        handleVersionTasks();
        // 请求配置信息
        requestConfig();
        // Ends with message 1111115 reaching onHandleMessage, which starts ad setup.
        preloadData();
        // 处理Facebook深度链接
        handleDeepLink();
        // 获取动态链接
        fetchDynamicLinkWithRetry();
        APP.updateBadge(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are removed so no broadcast can reach a finished instance; clearing the count
        // listener drops the manager's reference to this activity's bottom bar lambda.
        unregisterReceivers();
        BookStoreFragmentManager.getInstance().release();
        RedPointManager.getInstance().setCountListener(null);
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Fixed codes select a tab, launch the coupon flow or start ads; anything else goes
        // through the default chain below.
        switch (msg.what) {
            case 1000002:
                selectTab(TAB_SHELF);
                break;

            case 1000006:
                selectTab(TAB_STORE);
                break;

            case 1111113:
                CouponLauncher.launch(this);
                break;

            case 1111115:
                AdScheduleManager.initAd(HomeActivity.this);
                break;

            default:
                // The presenter consumes what it recognizes; only unconsumed messages go on, to
                // both the visible fragment and the store fragment manager.
                if (!messageHandler.handleMessage(msg)) {
                    if (currentFragment != null) {
                        currentFragment.handleMessage(msg);
                    }
                    BookStoreFragmentManager.getInstance().handleMessage(msg);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If message 3 is still queued on the handler, back cancels it and the progress dialog
        // instead of navigating.
        if (keyCode == KeyEvent.KEYCODE_BACK && mHandler.hasMessages(3)) {
            mHandler.removeMessages(3);
            cancelProgressDialog();
            return true;
        }

        // Next, the store manager may consume back for its own navigation stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && BookStoreFragmentManager.getInstance().goBack()) {
            return true;
        }

        // On the shelf tab the visible fragment sees every key, not only back, before the
        // double-press exit logic.
        if (currentTab == TAB_SHELF && currentFragment.handleBackKey(keyCode, event)) {
            return true;
        }

        // Back always returns true here, so the base class never finishes the activity directly on
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so fetchDynamicLink, which reads getIntent, sees the new link
        // data.
        setIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.getBoolean("isExit")) {
                // The kill is posted rather than run inline so finish is processed first; it stops
                // the screen filter service and then ends the whole process.
                finish();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScreenFilterService.stop(APP.getAppContext());
                        Process.killProcess(Process.myPid());
                    }
                });
            }

            // Restart finishes this activity and opens the welcome screen as a new start.
            if (bundle.getBoolean("isRestart")) {
                finish();
                startActivity(new Intent(this, WelcomeActivity.class));
            }

            if (bundle.getBoolean("openShelf")) {
                getMainLooper();
                // The idle handler runs once, when the main queue next goes idle, because
                // queueIdle returns false; this delays the tab switch until pending work is done.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        switchToTab(HomeActivity.this, TAB_SHELF);
                        return false;
                    }
                });
            }

            if (bundle.getBoolean("openStore")) {
                getMainLooper();
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        switchToTab(HomeActivity.this, TAB_STORE);
                        return false;
                    }
                });
            }
        }
        // Runs for every new intent, with or without extras.
        APP.setCurrActivity(this);
        // The plugin check and both link lookups are repeated with the new intent, as onCreate did
        // with the first one.
        OfficePluginInstaller.install(this, intent);
        handleDeepLink();
        fetchDynamicLinkWithRetry();
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tab saved in onSaveInstanceState, falling back to the shelf if none was
        // saved.
        currentTab = savedInstanceState.getInt("position", TAB_SHELF);
        selectTab(currentTab);
    }

    @Override
    public void onResume() {
        super.onResume();
        initSysStatusBar();

        BEvent.umOnPageResume(this);
        // Coming back to the foreground cancels a pending first back press, so the next back shows
        // the toast again instead of exiting.
        exitCount = 0;
        mHandler.removeCallbacks(exitRunnable);
        CouponLauncher.refresh();
        DialogTipManager.tryShowTip();
        APP.updateBadge(this, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", currentTab);
    }

    private void handleDeepLink() {
        // 获取Facebook传递过来的原始深度链接
        AppLinkData appLinkData = AppLinkData.createFromActivity(this);
        // A direct app link in the launching intent takes priority; the deferred lookup below runs
        // only when none is present.
        Uri fbUri = appLinkData == null ? null : appLinkData.getTargetUri();
        LOG.logInfoDefault("fbDeepLink: " + fbUri);

        if (fbUri != null) {
            // Direct Facebook links are routed with an empty source string, unlike Firebase links,
            // which pass "googledeeplink".
            UriRouter.openUri(fbUri.toString(), "");
        } else {
            // 尝试获取延迟深度链接
            AppLinkData.fetchDeferredAppLinkData(getApplicationContext(), deepLink -> runOnUiThread(() -> {
                try {
                    if (deepLink != null && deepLink.getTargetUri() != null) {
                        LOG.logInfoDefault("fbDeferredDeepLink: " + deepLink.getTargetUri().toString());
                        UriRouter.openUri(deepLink.getTargetUri().toString(), "");
                    }
                } catch (Exception exp) {
                }
            }));
        }
    }

    private void registerLangReceiver() {
        // When the language setting finishes, this instance closes and a fresh one starts with
        // lang_setting_finish set, which handleIntentExtras then acts on.
        langReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
                Intent i = new Intent(HomeActivity.this, HomeActivity.class);
                i.putExtra("lang_setting_finish", true);
                startActivity(i);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.setting.finish_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(langReceiver, filter);
    }

    /**
     * If the first fetch throws, the default Firebase app is initialized and the fetch is tried
     * once more; a second failure is ignored.
     */
    private void fetchDynamicLinkWithRetry() {
        try {
            fetchDynamicLink();
        } catch (Exception exp) {
            exp.printStackTrace();
            FirebaseApp.initializeApp(this);
            try {
                fetchDynamicLink();
            } catch (Exception ignored) {
            }
        }
    }

    private void initUserSettings() {
        // One-time step: the persisted flag makes the classified-book network load run only on the
        // first launch that reaches here.
        if (!SPHelper.getInstance().getBoolean("hasShowSetSex", false)) {
            ClassifyBookHelper.loadBooksFromNetwork("", "");
            SPHelper.getInstance().setBoolean("hasShowSetSex", true);
        }
        // The previous id is read before the current Device.ALT_CUSTOMER_ID overwrites it, so
        // lastVersion is "" on a first install and equal to the current id on a repeat launch of
        // the same build.
        lastVersion = SPHelper.getInstance().getString("iReader_version", "");
        SPHelper.getInstance().setString("iReader_version", Device.ALT_CUSTOMER_ID);
    }

    private void initBookShelf() {
        // selectTab creates the shelf fragment and puts it into fragmentCache, which the next line
        // reads back to wire the presenter both ways.
        selectTab(TAB_SHELF);
        bookShelfFragment = (HomeBookShelfFragment) fragmentCache.get(HomeBookShelfFragment.class);
        messageHandler.setFragment(bookShelfFragment);
        bookShelfFragment.setPresenter(messageHandler);
    }

    private void initBottomNavigation() {
        // Each item switches tabs and logs two analytics events using the tab's tag from tabInfos.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.home_shelf:
                        switchToTab(HomeActivity.this, TAB_SHELF);
                        BEvent.gaEvent("homepage", "tabbar_click", getTabs(HomeActivity.this)[TAB_SHELF].tag, null);
                        BEvent.umEvent("tabbar_operation", UMengEvents.toParamMap("operation", "click_bookshelf"));
                        break;
                    case R.id.home_store:
                        switchToTab(HomeActivity.this, TAB_STORE);
                        BEvent.gaEvent("homepage", "tabbar_click", getTabs(HomeActivity.this)[TAB_STORE].tag, null);
                        BEvent.umEvent("tabbar_operation", UMengEvents.toParamMap("operation", "click_store"));
                        break;
                    case R.id.home_found:
                        switchToTab(HomeActivity.this, TAB_CARTOON);
                        BEvent.gaEvent("homepage", "tabbar_click", getTabs(HomeActivity.this)[TAB_CARTOON].tag, null);
                        BEvent.umEvent("tabbar_operation", UMengEvents.toParamMap("operation", "click_discover"));
                        break;
                    case R.id.home_mine:
                        switchToTab(HomeActivity.this, TAB_ME);
                        BEvent.gaEvent("homepage", "tabbar_click", getTabs(HomeActivity.this)[TAB_ME].tag, null);
                        BEvent.umEvent("tabbar_operation", UMengEvents.toParamMap("operation", "click_me"));
                        break;
                }
                // Returning false tells the navigation view not to mark the item itself; selectTab
                // marks it through bottomNav.selectItem.
                return false;
            }
        });
        bottomNav.resetItemStates();
    }

    private void initTabs() {
        // Each entry pairs a title string and icon with the fragment class that showFragment
        // instantiates and the tag used in analytics events.
        tabInfos[TAB_SHELF] = new TaskManager(R.string.home_bottom_shelf, R.drawable.home_shelf_select,
                HomeBookShelfFragment.class, "shelf");
        tabInfos[TAB_STORE] = new TaskManager(R.string.home_bottom_novel, R.drawable.home_store_select,
                HomePageView.class, "store");
        tabInfos[TAB_CARTOON] = new TaskManager(R.string.select_book_comic, R.drawable.home_cartoon_select,
                HomeCartoonView.class, "cartoon");
        tabInfos[TAB_ME] = new TaskManager(R.string.home_bottom_user, R.drawable.home_my_select,
                HomeUserCenterFragment.class, "me");
    }

    private void initViews() {
        bottomNav = findViewById(R.id.home_bottom_content);
        bottomNav.setItemIconTintList(null);
        contentLayout = findViewById(R.id.home_layout);

        floatButton = findViewById(R.id.active_float_btn);
        // A click saves its time under SHOW_TIME_KEY, hides the button, logs the action and opens
        // the welfare page.
        floatButton.setOnClickListener(v -> {
            floatButtonClicked = true;
            long clickTime = System.currentTimeMillis();
            SPHelper.getInstance().setLong(SHOW_TIME_KEY, clickTime);
            floatButton.setVisibility(View.GONE);
            BEvent.umEvent("activity_operation",
                    UMengEvents.toParamMap("operation", "click_shelf_welfare"));
            ActivityUserWelfare.start(HomeActivity.this, 0);
        });

        topView = findViewById(R.id.bookShelf_head_top_view);
        // From KitKat on, the top spacer is shown at IMenu.MENU_HEAD_HEI height; on older versions
        // it keeps its layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.height = IMenu.MENU_HEAD_HEI;
            topView.setLayoutParams(lp);
        }

        // Red-point counts update the bottom bar: a count of zero or more is displayed, a negative
        // count hides the badge.
        RedPointManager.getInstance().setCountListener(showRedPount -> {
            // Updates are ignored unless the bar has exactly four children.
            if (bottomNav.getChildCount() != 4) {
                return;
            }
            if (showRedPount >= 0) {
                bottomNav.setRedDotDisplay(showRedPount);
            } else {
                bottomNav.hideBadge();
            }
        });
    }

    private void fetchDynamicLink() {
        // Listeners are registered with this activity as scope, so the Tasks API detaches them
        // when the activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent())
                .addOnSuccessListener(this, (OnSuccessListener<PendingDynamicLinkData>) pendingDynamicLinkData -> {
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    if (deepLink != null) {
                        try {
                            // Only the "url" query parameter of the dynamic link is routed; a link
                            // without it does nothing.
                            String url = deepLink.getQueryParameter("url");
                            if (url != null) {
                                UriRouter.openUri(url, "googledeeplink");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addOnFailureListener(this, (OnFailureListener) e -> LOG.logErrorDefault("getDynamicLink:onFailure"));
    }

    private void requestConfig() {
        // No request is made when getNetType reports -1.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            return;
        }
        HttpRequester requester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase task, int what, Object param) {
                switch (what) {
                    // Event 0 is a failed request: it logs the user name with a request error and
                    // starts both diagnostics.
                    case 0:
                        try {
                            BEvent.gaEvent("ActivityBookShelf", "loadFidError", "requestErr_" + Account.getInstance().getUserName(), null);
                        } catch (Exception ignored) {
                        }
                        NetworkDiagnose.startDiagnoseIfNeeded();
                        FileDownloadDiagnose.startDownloadDiagnose();
                        break;

                    // Event 5 carries the response text. A null or empty response is logged and
                    // returns early, so the diagnostics at the end run only for non-empty
                    // responses.
                    case 5:
                        if (param == null) {
                            try {
                                BEvent.gaEvent("ActivityBookShelf", "loadFidError", "resultNull_" + Account.getInstance().getUserName(), null);
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        String response = (String) param;
                        if (TextUtils.isEmpty(response)) {
                            try {
                                BEvent.gaEvent("ActivityBookShelf", "loadFidError", "resultEmpty_" + Account.getInstance().getUserName(), null);
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            String codeStr = json.optString("code");
                            // Only code "0" is applied. optInt gives 0 when "fid" is missing, so a
                            // missing fid still passes the -1 check below.
                            if ("0".equals(codeStr)) {
                                JSONObject body = json.optJSONObject("body");
                                String localResource = body.optString("language");
                                int solution = body.optInt("fid");
                                String area = body.optString("area", "");
                                // Solution and language are saved together, and only when fid is
                                // not -1 and the language is non-empty; the area tag is saved
                                // alongside them.
                                if (solution != -1 && !StringUtil.isEmpty(localResource)) {
                                    AccountPrefs.getInstance().setSolutionAndLanguage(String.valueOf(solution), localResource);
                                    AccountPrefs.saveSalesTag(area);
                                }
                                // The store refresh is posted to the activity handler whether or
                                // not new values were saved, so it runs on that handler's thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshStore(HomeActivity.this);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                BEvent.gaEvent("ActivityBookShelf", "loadFidError", "parseErr_" + Account.getInstance().getUserName(), null);
                            } catch (Exception ignored) {
                            }
                        }
                        // Reached after a successful parse and after a parse error alike.
                        NetworkDiagnose.startDiagnoseIfNeeded();
                        FileDownloadDiagnose.startDownloadDiagnose();
                        break;
                }
            }
        });
        // The same millisecond timestamp is sent as a header and is the only signed parameter, so
        // the signature and timestamp headers must come from this one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String clientParam = URL.buildCommonParams();
        Map<String, String> clientMap = new HashMap<>();
        clientMap.put("timestamp", timestamp);
        // The sign is Security.hash of the sorted parameter string built from the timestamp-only
        // map.
        String clientSign = Security.hash(Util.getSortedParamStr(clientMap));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", clientSign);
        headers.put("X-ZY-Client", clientParam);
        headers.put("X-ZY-Timestamp", timestamp);
        requester.getWithHeaders("https://api.bookapp.example/common/config", headers);
    }

    private void handleBackPress() {
        exitCount++;
        LOG.I("jdoe", "" + exitCount);
        // Example: a press at 0 s sets the count to 1, shows the toast and schedules a reset at 3
        // s; a second press at 2 s makes it 2 and exits. A second press at 4 s would be counted as
        // a first press again.
        if (exitCount == 1) {
            APP.showToast(R.string.app_exist);
            mHandler.postDelayed(exitRunnable, 3000);
        } else {
            mHandler.removeCallbacks(exitRunnable);
            UseTimeTracker.getInstance().flushUseTime();
            APP.onAppExit();
        }
    }

    private void preloadData() {
        // If application init has finished, message 1111115 is sent at once; otherwise a worker
        // thread calls AdMobManager.onDestroy first and sends the message afterwards.
        if (IreaderApplication.initDone) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1111115);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdMobManager.onDestroy();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1111115);
                    }
                }
            }).start();
        }
    }

    /**
     * Posted 3000 ms after the first back press; it sets the count back to 0 so a later press
     * starts over.
     */
    public Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            exitCount = 0;
        }
    };

    private void refreshStoreFragment() {
        TipDispatcher.getInstance().reset();
        // Only a store fragment that already exists and has a handler gets message 0; if the store
        // tab has never been opened, nothing is refreshed.
        CommonFragmentBase fragment = fragmentCache.get(tabInfos[TAB_STORE].fragmentClass);
        if (fragment != null && fragment.handler != null) {
            fragment.handler.sendEmptyMessage(0);
        }
    }

    private void registerShelfReceiver() {
        shelfReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Selecting the tab again is skipped when the shelf is already current, which also
                // avoids a repeated analytics event.
                if (currentTab != TAB_SHELF) {
                    selectTab(TAB_SHELF);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.ui.go_to_bookshelf");
        LocalBroadcastManager.getInstance(this).registerReceiver(shelfReceiver, filter);
    }

    private void handleVersionTasks() {
        String appVersion = SPHelper.getInstance().getString("iReader_version_task_use", "");
        // When the id stored for task handling differs from the current one, config task 9 is
        // cleared once and the current id is recorded, so this runs once per version change.
        if (!appVersion.equals(Device.ALT_CUSTOMER_ID)) {
            ConfigManager.getInstance().clearTask(String.valueOf(9));
            SPHelper.getInstance().setString("iReader_version_task_use", Device.ALT_CUSTOMER_ID);
        }
        String ver = lastVersion;
        // True when the previous launch stored the same id as this build.
        boolean isFirstUseCurrVer = ver.equals(Device.ALT_CUSTOMER_ID) ? true : false;
        int flag = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        // With both low bits of the flag set, only an "N" shelf tip is queued and dispatching
        // starts immediately.
        if ((flag & 3) == 3) {
            TipDispatcher.getInstance().addTask(getApplicationContext(), new ShelfTipTask(), "N");
            TipDispatcher.getInstance().start();
            return;
        }
        // A different or empty previous id leads here: a logged-in user gets the flag set to 1 and
        // a "Y" tip, anyone else an "N" tip.
        if (!isFirstUseCurrVer) {// 版本号变了
            if (Account.getInstance().getLoginSuccess()) {
                SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 1);
                TipDispatcher.getInstance().addTask(getApplicationContext(), new ShelfTipTask(), "Y");
            } else {
                TipDispatcher.getInstance().addTask(getApplicationContext(), new ShelfTipTask(), "N");
            }
        } else {
            // Same id as before: flag 0 queues "N". Flag 1 queues "N" if the config value under
            // "10oduf" is non-empty, otherwise "Y". A flag of 2 queues nothing.
            if (flag == 0) {
                TipDispatcher.getInstance().addTask(getApplicationContext(), new ShelfTipTask(), "N");
            } else if ((flag & 3) == 3) {
                TipDispatcher.getInstance().addTask(getApplicationContext(), new ShelfTipTask(), "N");
            } else if ((flag & 1) == 1) {
                String id = ConfigManager.getInstance().getValue("10oduf");
                if (!TextUtils.isEmpty(id)) {
                    TipDispatcher.getInstance().addTask(getApplicationContext(), new ShelfTipTask(), "N");
                } else {
                    TipDispatcher.getInstance().addTask(getApplicationContext(), new ShelfTipTask(), "Y");
                }
            }
        }
        // Dispatching starts on every path that reaches here, even when no task was queued.
        TipDispatcher.getInstance().start();
    }

    private void handleIntentExtras() {
        Intent intent = getIntent();
        // Set only by the relaunch from the language receiver. It shows a confirmation,
        // reinitializes sharing with the app context and broadcasts that the language screen can
        // close.
        if (intent.getBooleanExtra("lang_setting_finish", false)) {
            APP.showToast(getResources().getString(R.string.language_set_sccuess_tip));
            Share.getInstance().init(APP.getAppContext());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.torbedor.iReader.setting.finish_activity_lang"));
        }

        // The store extra wins if both store and cartoon extras are set.
        if (intent.getBooleanExtra("shake_to_book_store", false)) {
            selectTab(TAB_STORE);
        } else if (intent.getBooleanExtra("shake_to_cartoon", false)) {
            selectTab(TAB_CARTOON);
        }
    }

    /**
     * Static helpers let listeners, lambdas and other classes reach this activity's private
     * members and fields through a reference.
     */
    public static void switchToTab(HomeActivity activity, int tabIndex) {
        activity.selectTab(tabIndex);
    }

    public static ViewGroup getHomeLayout(HomeActivity activity) {
        return activity.contentLayout;
    }

    /**
     * Returns the value passed in, not the previous count.
     */
    public static int setExitCount(HomeActivity activity, int count) {
        activity.exitCount = count;
        return count;
    }

    public static TaskManager[] getTabs(HomeActivity activity) {
        return activity.tabInfos;
    }

    public static void refreshStore(HomeActivity activity) {
        activity.refreshStoreFragment();
    }

    private void showNewUserGuide() {
        final NewUserGuide guide = new NewUserGuide(this);
        guide.setRelateView(bottomNav);
        contentLayout.addView(guide);
        // The guide is laid out again once the container has laid out, and the listener removes
        // itself so it runs a single time.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                guide.requestRelayout();
                getHomeLayout(HomeActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void unregisterReceivers() {
        // Each receiver reference is set to null after unregistering, so repeated calls unregister
        // nothing twice.
        if (langReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(langReceiver);
            langReceiver = null;
        }

        unregisterShelfReceiver();
    }

    private void selectTab(int tab) {
        // The static tab index is set before anything else so code reached during the switch reads
        // the new tab.
        currentTab = tab;
        bottomNav.selectItem(tab);

        BEvent.gaEvent("homepage", "tabbar", tabInfos[tab].tag, null);
        // Each tab records its own launch-state code: 0 for shelf, 1 for store, 3 for cartoon, 4
        // for me.
        switch (tab) {
            case TAB_SHELF:
                LaunchState.setLaunchState(0);
                break;
            case TAB_STORE:
                LaunchState.setLaunchState(1);
                break;
            case TAB_CARTOON:
                LaunchState.setLaunchState(3);
                break;
            case TAB_ME:
                LaunchState.setLaunchState(4);
                break;
        }

        // The fragment is shown after the bar and launch state are updated.
        showTabFragment(tabInfos[tab].fragmentClass);
        // The float button is hidden on the me tab; this method never shows it again on other
        // tabs.
        if (tab == TAB_ME) {
            floatButton.setVisibility(View.GONE);
        }
    }

    private void showTabFragment(Class cls) {
        showFragment(cls);
    }

    /**
     * Both times are split into year, month and day of month in Time's default zone. For example,
     * 23:59 one day and 00:01 the next give different days, so the result is false.
     */
    public static boolean isSameDay(long time) {
        Time timeA = new Time();
        Time timeB = new Time();
        timeA.set(time);
        int yearA = timeA.year;
        int monthA = timeA.month;
        int dayA = timeA.monthDay;
        timeB.set(System.currentTimeMillis());
        int yearB = timeB.year;
        int monthB = timeB.month;
        int dayB = timeB.monthDay;
        return yearA == yearB && monthA == monthB && dayA == dayB;
    }

    private void showFragment(Class cls) {
        // Walks all four tabs: the matching class is shown, or created if it is not cached, and
        // every other cached fragment is hidden and told it is not visible.
        for (int i = 0; i < tabInfos.length; i++) {
            BookStoreFragmentBase fragment = fragmentCache.get(tabInfos[i].fragmentClass);
            if (tabInfos[i].fragmentClass.equals(cls)) {
                if (fragment != null) {
                    FragmentHelper.showFragment(this, fragment);
                    currentFragment = fragment;
                    fragment.onPageVisible(true);
                } else {
                    // A newly created fragment becomes currentFragment inside createFragment;
                    // onPageVisible is not called for it on this path.
                    createFragment(cls);
                }
            } else if (fragment != null) {
                FragmentHelper.hideFragment(this, fragment);
                fragment.onPageVisible(false);
            }
        }
    }

    /**
     * The WindowController answers reflect the static currentTab: dismissable only on the shelf,
     * showing only on the store.
     */
    @Override
    public boolean isDismissable() {
        return currentTab == TAB_SHELF;
    }

    private void createFragment(Class cls) {
        try {
            // Reflective creation needs a public no-argument constructor; any failure is printed
            // and swallowed, leaving the tab uncached and currentFragment unchanged.
            BookStoreFragmentBase fragment = (BookStoreFragmentBase) cls.newInstance();
            fragment.setGuestureEnabled(false);
            fragmentCache.put(cls, fragment);
            // Only the store page gets a tag from BookStoreFragmentManager; the class name is the
            // tag used when adding the fragment.
            if (cls.equals(HomePageView.class)) {
                fragment.setFragmentTag(BookStoreFragmentManager.getInstance().createFragmentTag());
            }
            FragmentHelper.addFragment(this, fragment, cls.getSimpleName());
            currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second entry point that feeds the same dispatch as onHandleMessage.
     */
    @Override
    public void handleMessage2(Message msg) {
        onHandleMessage(msg);
    }

    @Override
    public boolean isShowing() {
        return currentTab == TAB_STORE;
    }

    @Override
    public void setShowing(boolean show) {
        // Only a request to show acts; setShowing(false) leaves the current tab as it is.
        if (show) {
            selectTab(TAB_STORE);
        }
    }

    private void unregisterShelfReceiver() {
        // A null check makes the call do nothing when the receiver was never registered or was
        // already removed.
        if (shelfReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shelfReceiver);
            shelfReceiver = null;
        }
    }
}
