/*
 * Hosts the app's main screen: on creation it chooses between a splash fragment and the main tab
 * fragment from launch and saved state, routes incoming intents (push clicks, in-app tab commands,
 * external links) and reports launch analytics. Fragments are swapped into layout containers by
 * fragment transactions, and each splashRouterPath emission from the view model ends the splash,
 * dispatches any route and opens the main fragment. The view model's currentTab drives header
 * background and status-bar text color per tab. A language change raises isLanguageChanging so
 * onSaveInstanceState writes a flag, and an onCreate that finds it opens the main fragment
 * directly without splash. The companion gotoTab starts this activity with an in-app intent that
 * handleIntent turns into a tab switch.
 */
package com.torbedor.readnovel.main.impl

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.account.service.LanguageService
import app.account.service.UserStatusService
import app.background.ChannelViewModel
import app.background.FlavorBackgroundDrawable
import app.background.FlavorHeaderDrawable
import app.background.SizedBackgroundDrawable
import app.background.StatusBarBackgroundDrawable
import app.config3.AppConfig
import app.config3.PutUserManager
import app.deeplink.ClipboardDeepLinkManager
import app.deeplink.FacebookDeepLinkManager
import app.event.LaunchTimeTechEvent
import app.link.AppLinkHandler
import app.main.route.MainTabProvider
import app.reader.browser.ReaderProvider
import app.res.ColorIds
import app.res.StringIds
import app.route.RouteDispatcher
import api.SettingsProvider
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.net.api.http
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.main.impl.fragment.MainFragment
import com.torbedor.readnovel.main.impl.fragment.SplashFragment
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.viewmodel.MainViewModel
import common.ActivityStack
import appcontext.AppContextHolder
import common.AppForegroundMonitor
import common.ScreenUtils
import common.ToastUtils
import locale.DefaultLanguage
import locale.ResourceStringUtils
import log.Logger
import org.json.JSONObject
import permission.PermissionManager
import push.provider.PushProvider2
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import ui.binding.ActivityMainBinding
import util.dpToPx

class MainActivity : BaseActivity() {
    /**
     * Assigned in onCreate before the language-change observer is registered; the observer
     * compares each event against it to drop repeats, then stores the new value.
     */
    private lateinit var language: String
    private val viewModel: MainViewModel by viewModels()
    /**
     * Null until openMainFragment runs, and each call replaces it with a new instance; until then
     * the safe calls make tab switches from intents do nothing.
     */
    private var mainFragment: MainFragment? = null
    /**
     * Set only by showSplashPage and cleared by closeSplash, so a second closeSplash removes
     * nothing.
     */
    private var splashFragment: Fragment? = null
    /**
     * Reset in every onCreate, raised only by the language-change observer and read in
     * onSaveInstanceState.
     */
    private var isLanguageChanging = false
    /**
     * Per-instance guard, so each activity instance reports the launch duration once, on its first
     * onResume.
     */
    private var hasTraceLaunchTime = false

    /**
     * Nullable so onDestroy can drop it after unregistering. Each return to foreground forwards to
     * mainFragment only while it is attached, and always reports an init_app event with start type
     * "hot".
     */
    private var myLifecycleListener: AppForegroundMonitor.Listener? = object : AppForegroundMonitor.Listener {
        override fun onForeground() {
            if (mainFragment?.isAdded == true) {
                mainFragment?.onForeground()
            }
            traceStartAppEvent("hot")
        }

        override fun onBackground() {
        }
    }

    private fun closeSplash() {
        splashFragment?.let {
            // commit() throws IllegalStateException once the activity state is saved; the
            // exception is only printed, and splashFragment is cleared either way.
            try {
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        splashFragment = null
        // The white window background is set one second after the removal request, through a
        // runnable posted to the main looper that keeps a reference to this activity until it
        // runs.
        Handler(Looper.getMainLooper()).postDelayed({
            // 设置成纯白色
            window?.setBackgroundDrawableResource(android.R.color.white)
        }, 1000)
    }

    /**
     * Dispatches on the "intent_from" extra. The local push, push and in-app cmd_goto_tab cases
     * return early; any other value, a missing extra, or another in-app cmd falls through to
     * handleLink, using the activity's own intent when the argument is null. Any exception is
     * logged and ends processing, so handleLink is skipped for that intent.
     */
    private fun handleIntent(intent: Intent?, position: String) {
        try {
            if (intent != null) {
                val intentFrom = intent.getStringExtra("intent_from")
                when (intentFrom) {
                    "intent_from_local_push" -> {
                        Logger.d(TAG_INTENT, "本地push点击 $position")
                        // The tab defaults to "bookstore"; the switch happens only when it differs
                        // from MainTabProvider's current tab, and when that provider is absent the
                        // current tab is null, so the switch always happens.
                        val homeTabType =
                            intent.getStringExtra("home_tab_type") ?: "bookstore"
                        val curHomeTabType = MainTabProvider.insOrNull()?.getCurrentTab()
                        if (homeTabType != curHomeTabType) {
                            mainFragment?.gotoTab(homeTabType)
                        }
                        // 跳转书籍连接开始
                        val bookId = intent.getStringExtra("book_id")
                        // toInt() throws on a non-numeric book_id; the outer catch logs it and the
                        // notification cancelling below is skipped. The last argument is true only
                        // when book_type equals "short".
                        if (!bookId.isNullOrEmpty()) {
                            val bookType = intent.getStringExtra("book_type")
                            ReaderProvider.insOrNull()?.gotoBookBrowser(
                                bookId.toInt(),
                                "live_activity",
                                null,
                                null,
                                {},
                                bookType == "short"
                            )
                        }
                        // 取消已展示的推送通知
                        val notificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Cancels only this app's active notifications whose id is 1001 or 1002;
                        // every other active notification is left in place.
                        notificationManager.activeNotifications.forEach { sbn ->
                            val notificationId = sbn.id
                            if (notificationId == 1001 ||
                                notificationId == 1002
                            ) {
                                notificationManager.cancel(notificationId)
                            }
                        }
                        // 跳转连接结束
                        return
                    }

                    "intent_from_push" -> {
                        Logger.d(TAG_INTENT, "push点击 $position")
                        val pushId = intent.getStringExtra("push_id")
                        val pushTitle = intent.getStringExtra("push_title")
                        val msgType = intent.getStringExtra("msg_type")
                        val routType = intent.getStringExtra("rout_type")
                        val scheme = intent.getStringExtra("scheme")
                        // The route is dispatched only for a non-blank scheme, while the
                        // click_push event below is reported in every case.
                        if (!scheme.isNullOrBlank()) {
                           RouteDispatcher.dispatch(scheme)
                        }
                        // 上报push点击事件
                        val data = JSONObject()
                        // Missing extras are reported as empty strings, and content is empty when
                        // PushProvider2 is absent or the decode result is null.
                        data.putIfAbsent("push_name", pushTitle ?: "")
                        data.putIfAbsent("push_id", pushId ?: "")
                        data.putIfAbsent("push_type", msgType ?: "")
                        val content = PushProvider2.instOrNull()?.decodePushContent(routType, scheme) ?: ""
                        data.putIfAbsent("content", content)
                        doTrackEvent("click_push", data)
                        return
                    }

                    "intent_from_in_app" -> {
                        Logger.d(TAG_INTENT, "应用内跳转 $position")
                        val cmd = intent.getStringExtra("cmd")
                        // Unlike the local push branch, this switches tabs without comparing
                        // against the current tab.
                        if (cmd == "cmd_goto_tab") {
                            val homeTabType =
                                intent.getStringExtra("home_tab_type") ?: "bookstore"
                            mainFragment?.gotoTab(homeTabType)
                            return
                        }
                    }
                }
            }
            // 其余情况处理外链
            handleLink(intent ?: this.intent, position)
        } catch (e: Exception) {
            Logger.d("MainActivity", "handleIntent exception: ${e.message}")
        }
    }

    /**
     * Both handlers get the same intent, app links first and the Facebook deep link second; this
     * runs for every intent not consumed above, including the launch intent seen in onCreate.
     */
    private fun handleLink(intent: Intent, position: String) {
        Logger.d(TAG_INTENT, "处理外链 $position")
        AppLinkHandler().handleAppLink(intent)
        FacebookDeepLinkManager.handleDeepLinkWithFacebook(this, intent)
    }

    private fun initPush() {
        // Both steps go through safe calls, so neither runs when PushProvider2 is absent.
        PushProvider2.instOrNull()?.createNotifyChannel(this)
        PushProvider2.instOrNull()?.updatePushToken("MainActivity")
    }

    /**
     * Uses replace with TAG_FRAGMENT in fragment_container, so a later call swaps out the earlier
     * main fragment instead of stacking one. The flag is true only on the direct path for today's
     * first cold launch, or when the splash ends with a blank route.
     */
    private fun openMainFragment(shouldLoadHomepageDialog: Boolean) {
        setWhiteBackground()
        mainFragment = MainFragment.newInstance(shouldLoadHomepageDialog)
        mainFragment?.let {
            try {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, it, TAG_FRAGMENT)
                    .commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    private fun setWhiteBackground() {
        window?.setBackgroundDrawableResource(android.R.color.white)
    }

    /**
     * The splash goes into its own container, disclose_fragment_container, with an empty tag, so
     * it sits apart from the main fragment container and only closeSplash removes it.
     */
    private fun showSplashPage() {
        splashFragment = SplashFragment()
        splashFragment?.let {
            try {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.disclose_fragment_container, it, "")
                    .commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    // 统计冷启动到首次onResume的耗时
    private fun traceLaunchTimeEvent() {
        // The duration is wall-clock now minus AppConfig.curColdLaunchTime; a cold launch at 10000
        // ms with first resume at 11250 ms reports 1250.
        if (!hasTraceLaunchTime) {
            hasTraceLaunchTime = true
            val config = AppConfig
            LaunchTimeTechEvent(
                config.isFirstLaunch,
                System.currentTimeMillis() - config.curColdLaunchTime
            ).report()
        }
    }

    // 上报启动事件：是否首次启动、启动类型、启动来源和推送权限
    private fun traceStartAppEvent(startType: String) {
        // hasPushPermission is null when PermissionManager is unavailable; the same value goes
        // under both permission keys, and start_source is always empty.
        val data = JSONObject()
        val pm = PermissionManager.instOrNull()
        val hasPushPermission = pm?.hasNotifyPermission(this)

        data.putIfAbsent("is_first", AppConfig.isFirstLaunch)
        data.putIfAbsent("start_type", startType)
        data.putIfAbsent("start_source", "")
        data.putIfAbsent("push_limitation", hasPushPermission)
        data.putIfAbsent("is_open_push_permission", hasPushPermission)
        doTrackEvent("init_app", data, false)
    }

    private fun traceStartAppEventWhenColdLaunch() {
        // Only the "cold" start type is reported here; hot starts are reported by the foreground
        // listener.
        val startType = AppConfig.startType
        if (startType == "cold") {
             traceStartAppEvent("cold")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        traceStartAppEventWhenColdLaunch()

        val binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // 底部留出系统栏的高度
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val insetsCompat = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the bottom inset is padded; the top is left to statusBarSpacer, which the tab
            // observer sizes.
            view.setPadding(0, 0, 0, insetsCompat.bottom)
            insets
        }

        UserStatusService.instOrNull()?.requestUsrInfo()
        OperateEventManager.initCache()
        initPush()

        // True only when the previous instance saved state during a language change; that path
        // opens the main fragment at once and never registers the splashRouterPath observer.
        val languageRecreateFlag =
            savedInstanceState?.getBoolean("language_recreate_flag", false) ?: false
        isLanguageChanging = false
        if (languageRecreateFlag) {
            openMainFragment(false)
        } else {
            val isFirstUser = AppConfig.isFirstLaunch
            // On first launch the main fragment opens immediately when SettingsProvider is absent
            // or its request has finished; otherwise the observer waits for a true value, removes
            // itself, then opens it, and nothing is shown meanwhile.
            if (isFirstUser) {
                val settingsProvider = SettingsProvider.instOrNull()
                if (settingsProvider == null) {
                    openMainFragment(false)
                } else if (settingsProvider.isRequestSettingFinished) {
                    openMainFragment(false)
                } else {
                    settingsProvider.isOpenSettingRequestFinished().observe(this) {
                        if (it) {
                            settingsProvider.isOpenSettingRequestFinished()
                                .removeObservers(this@MainActivity)
                            openMainFragment(false)
                        }
                    }
                }
            } else {
                // 不是今天首次冷启动时展示闪屏页
                val openApp = AppConfig.todayFirstColdLaunchTime != AppConfig.curColdLaunchTime
                // If today's first cold launch time equals the current one, as on the first launch
                // of a day, the home page opens with its dialog; a later cold launch the same day
                // differs and shows the splash drawn without layout limits.
                if (openApp) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    showSplashPage()
                } else {
                    // 直接进入首页，加载首页浮层
                    openMainFragment(true)
                }
            }

            // Registered in every path except the language recreate, first launch included. Each
            // emission closes any splash, clears the no-limits flag, dispatches a non-blank route
            // first and opens a fresh main fragment, loading the home page dialog only for a blank
            // route.
            viewModel.splashRouterPath.observe(this) { routerPath ->
                closeSplash()
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                // 有跳转路径时先分发路由
                if (routerPath.isBlank().not()) {
                    RouteDispatcher.dispatch(routerPath)
                }
                // 没有跳转时才加载首页浮层
                openMainFragment(routerPath.isBlank())
            }
        }

        // mainFragment may still be null here, during the splash or while waiting for settings, so
        // tab switches carried by the launch intent are then skipped.
        handleIntent(intent, "onCreate")

        // Paired with the unregister in onDestroy.
        AppForegroundMonitor.getInstance().register(myLifecycleListener)

        // 导航栏相关
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // 书架
        val statusBarBackgroundDrawable = StatusBarBackgroundDrawable(this, ColorIds.colorUpperH)
        // 书城
        val flavorHeaderDrawable = FlavorHeaderDrawable(this)
        // 激励（审核模式）
        val channelViewModel = ChannelViewModel(this)
        // 激励
        val sizedBackgroundDrawable =
            SizedBackgroundDrawable(this, ScreenUtils.getScreenWidth(this), statusBarHeight)
        // 我的
        val flavorBackgroundDrawable =
            FlavorBackgroundDrawable(this, ScreenUtils.getScreenWidth(this))
        // The drawables above are built once and reused on every tab switch. Each known tab sets
        // the spacer height, header background and status-bar text color; "vip" uses a 1dp spacer
        // and a color resource, "reward" checks PutUserManager.isSafeAudit() on each switch, and
        // any other value changes nothing.
        viewModel.currentTab.observe(this) {
            when (it) {
                "bookshelf" -> {
                    // 沉浸式状态栏
                    binding.statusBarSpacer.layoutParams.height = statusBarHeight

                    // 切换背景drawable
                    binding.headerContainer.background = statusBarBackgroundDrawable

                    // 切换状态栏文字颜色
                    ImmersionBar.with(this)
                            .statusBarDarkFont(true)
                            .init()
                }

                "bookstore" -> {
                    // 沉浸式状态栏
                    binding.statusBarSpacer.layoutParams.height = statusBarHeight

                    // 切换背景drawable
                    binding.headerContainer.background = flavorHeaderDrawable

                    // 切换状态栏文字颜色
                    ImmersionBar.with(this)
                            .statusBarDarkFont(true)
                            .init()
                }

                "reward" -> {
                    // 沉浸式状态栏
                    binding.statusBarSpacer.layoutParams.height = statusBarHeight
                    // 切换背景drawable
                    if (PutUserManager.isSafeAudit()) {
                        binding.headerContainer.background = channelViewModel
                        // 切换状态栏文字颜色
                        ImmersionBar.with(this)
                            .statusBarDarkFont(true)
                            .init()
                    } else {
                        binding.headerContainer.background = sizedBackgroundDrawable
                        // 切换状态栏文字颜色
                        ImmersionBar.with(this)
                            .statusBarDarkFont(false)
                            .init()
                    }
                }

                "vip" -> {
                    // 沉浸式状态栏
                    binding.statusBarSpacer.layoutParams.height = dpToPx(1)

                    // 切换背景色
                    binding.headerContainer.setBackgroundResource(ColorIds.colorUpperE0)

                    // 切换状态栏文字颜色
                    ImmersionBar.with(this)
                            .statusBarDarkFont(false)
                            .init()
                }

                "mine" -> {
                    // 沉浸式状态栏
                    binding.statusBarSpacer.layoutParams.height = statusBarHeight
                    // 切换背景drawable
                    binding.headerContainer.background = flavorBackgroundDrawable

                    // 切换状态栏文字颜色
                    ImmersionBar.with(this)
                            .statusBarDarkFont(false)
                            .init()
                }
            }
        }

        // Falls back to the default language when LanguageService is absent or returns null.
        val languageService = LanguageService.insOrNull()
        language = languageService?.getLanguage() ?: DefaultLanguage.getDefaultLanguage()
        // Events for the stored language are ignored. Otherwise: toast only for dialog-originated
        // changes, clear continue-read data, raise isLanguageChanging before switchLanguage so a
        // state save during the switch writes the recreate flag, refresh URL params, then store
        // the new language.
        LanguageService.insOrNull()?.onLanguageChangeEvent()?.observe(this) {
            //避免重复刷新
            if (language != it.language) {
                if (it.fromDialog) {
                    ToastUtils.centerShow(
                        ResourceStringUtils.getMultiString(
                            AppContextHolder.getContext(),
                            StringIds.stringY0,
                            it.language
                        )
                    )
                }
                // 清除续读
                ReaderProvider.insOrNull()?.cleanContinueReadData()
                isLanguageChanging = true
                DefaultLanguage.switchLanguage(this, it.language)
                // 刷新请求的url参数
                http().notifyUrlParams()
                language = it.language
            }
        }

        // The observer above is already registered, so an event this emits for the stored language
        // is dropped by the comparison.
        LanguageService.insOrNull()?.selectLanguage(
            language
        )

        // All three requests fire on every onCreate, language recreations included.
        viewModel.requestVipInfo()
        viewModel.requestBalance()
        viewModel.requestBookAdUnlockABTest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters before dropping the reference, so the monitor keeps no listener tied to this
        // destroyed instance.
        AppForegroundMonitor.getInstance().unregister(myLifecycleListener)
        myLifecycleListener = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An existing instance brought forward by gotoTab's SINGLE_TOP and CLEAR_TOP flags
        // receives its intent here.
        handleIntent(intent, "onNewIntent")
    }

    override fun onResume() {
        super.onResume()
        traceLaunchTimeEvent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only while a language change is in progress; when absent, onCreate
        // reads false.
        if (isLanguageChanging) {
            outState.putBoolean("language_recreate_flag", true)
        }
    }

    // 获得焦点时处理剪贴板中的深链
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs each time the window gains focus, not just once per launch.
        if (hasFocus) {
            ClipboardDeepLinkManager.handleDeepLinkWithClipBoard(this@MainActivity)
        }
    }

    override fun recreate() {
        // Removal of the main fragment is committed before super.recreate(); the new instance's
        // onCreate opens its own main fragment.
        mainFragment?.let {
            try {
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        super.recreate()
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val TAG_FRAGMENT = "main_fragment"
        private const val TAG_INTENT = "HANDLE_INTENT"

        /**
         * Uses the top activity from ActivityStack as the starting context and does nothing when
         * there is none. NEW_TASK with SINGLE_TOP and CLEAR_TOP brings an existing instance
         * forward, clearing activities above it, and the extras match handleIntent's in-app
         * cmd_goto_tab branch.
         */
        fun gotoTab(homeTabType: String) {
            val topActivity = ActivityStack.getInstance().topActivity ?: return
            val intent = Intent(topActivity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("intent_from", "intent_from_in_app")
            intent.putExtra("cmd", "cmd_goto_tab")
            intent.putExtra("home_tab_type", homeTabType)
            topActivity.startActivity(intent)
        }
    }
}
