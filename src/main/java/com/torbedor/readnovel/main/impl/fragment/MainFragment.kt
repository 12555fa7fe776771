/*
 * Hosts the main screen, which has three parts: a ViewPager2 of tab fragments that only the bottom
 * tab bar can switch, a "continue reading" card with an add-to-shelf tip, and a rotating
 * float-ball banner. Every tab change goes through selectTab, which moves the pager and reports a
 * tab click. switchToTab then registers dialog task ids with MainDialogViewModel, shows or hides
 * the continue-read card, and tells the activity-shared MainViewModel. Float-ball data arrives
 * through taskViewModel LiveData, and each ball's exposure is reported at most once until its
 * isExposed flag is reset. viewBinding is only set in onCreateView, so every helper here assumes
 * the view exists.
 */
package com.torbedor.readnovel.main.impl.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.torbedor.base.BaseFragment
import com.torbedor.base.TrackEventNames
import com.torbedor.readnovel.main.impl.R
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.manager.UnreadMessageManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.main.impl.viewmodel.MainViewModel
import com.torbedor.readnovel.main.impl.widget.ContinueReadView
import com.torbedor.router.api.Router
import kotlinx.coroutines.launch
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.splash.MainDialogViewModel
import app.route.RouteDispatcher
import app.config3.AppConfig
import app.config3.PutUserManager
import app.config3.withDebounceClick
import util.dpToPx
import app.bookstore.service.BookStoreService
import app.bookstore.service.GlobalSettingProvider
import app.account.service.LanguageService
import app.account.service.UserStatusService
import app.reader.browser.ReaderProvider
import app.main.route.MainTabProvider
import payprovider.VipProvider
import push.provider.BadgeProvider
import bookservice.BookShelfProvider
import reward.RewardCenter
import dialog2.BlankPageFragment
import ui.tabs.FragmentTabAdapter
import binding.AddShelfTipBinding
import binding.MainBinding
import log.Logger
import image.loadImage
import org.json.JSONObject

class MainFragment : BaseFragment() {

    /**
     * Assigned in onCreateView. Calling gotoTab or any other helper before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: MainBinding

    /**
     * Fragment-scoped view model that owns dialog task registration, the tab-change and
     * repeat-click LiveData and the float-ball list. The bottom tab view receives it too, in
     * initPager.
     */
    private val taskViewModel by viewModels<MainDialogViewModel>()

    /**
     * 与宿主 Activity 共享的 MainViewModel
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    /**
     * Passed to ReaderProvider.getContinueReadData to turn stored data into the continue-read
     * model.
     */
    private val gson = GsonBuilder().create()

    /**
     * Main-looper handler that runs the delayed add-shelf tip removal on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 页面显示标识 */
    private var resumed = false

    /** 目前正在展示 "继续阅读" 数据 */
    private var continueReadShown = false

    /**
     * Holds the latest pending tip removal so onDestroyView can cancel it. Each showAddShelfTip
     * call overwrites it.
     */
    private var addShelfTipRunnable: Runnable? = null

    /**
     * loopTime and scrollTime are applied to the banner only when there is more than one float
     * ball.
     */
    private val loopTime = 5000L                // 轮播间隔时间 ms
    private val scrollTime = 500                // 轮播切换动画时间 ms

    /**
     * Set only at the end of showFloatBalls. onResume uses it to decide whether to re-report
     * exposure and restart the banner.
     */
    private var floatBallsReady = false         // 轮播列表数据是否加载完且可用
    /**
     * Index into taskViewModel.floatBallList that follows the banner's selected page.
     * trackFloatBallExposure bounds-checks it before use.
     */
    private var currentFloatBallIndex = 0       // 轮播列表当前展示位置

    /**
     * Switches tabs from outside by simulating a click on the bottom bar, so the bar's own click
     * handling applies rather than a direct selectTab call.
     */
    fun gotoTab(homeTabType: String) {
        viewBinding.bottomTabView.onTabClicked(homeTabType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = MainBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the continue-read animation while its view is being torn down.
        viewBinding.crvMain.cancelAnimation()
        // 取消待执行的加书架提示移除任务
        addShelfTipRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initPager already selects the bookstore tab, so switchToTab registers its own dialog
        // list before the list below. The list below always holds 1001, 1004 and 1005. It adds
        // 1003 only when newInstance got true, and 1006 only on first launch; for example, a first
        // launch with the flag false registers [1001, 1004, 1005, 1006].
        initPager()
        // 统一处理是否展示弹窗
        registerDialogTasks(ArrayList<Int>()
            .apply { add(1001) }
            .apply { if (arguments?.getBoolean(KEY_SHOULD_LOAD_HOME_PAGE_DIALOG) == true) add(1003) }
            .apply { add(1004) }
            .apply { add(1005) }
            .apply { if (AppConfig.isFirstLaunch) add(1006) }
        )

        // Posts the card measurement until after layout, so the bottom bar has a real height.
        setupContinueRead()
        // Results come back through the _floatBallList observer below, not as a return value.
        taskViewModel.loadFloatingBall(
            HomeTabManager.mappingOperateEventPosition()
        )

        // 初始化推荐位小说数据
        BookStoreService.insOrNull()?.initRecommendList()

        //----------- 表现层通知处理 --------------

        taskViewModel.changeTabLiveData.observe(viewLifecycleOwner) {
            // Null emissions are ignored; a non-null tab type goes through the full selectTab
            // path.
            it?.let(::selectTab)
        }

        taskViewModel.onTabRepeatClickData.observe(viewLifecycleOwner) {
            // Only the bookstore tab reacts; see onTabRepeatClick.
            it?.let(::onTabRepeatClick)
        }

        taskViewModel._floatBallList.observe(viewLifecycleOwner) {
            // 悬浮球数据不为空时展示
            if (!it.isNullOrEmpty()) {
                // A null or empty list leaves the banner as it was, so balls already shown stay
                // visible.
                showFloatBalls(it)
            }
        }

        UserStatusService.instOrNull()?.userStates?.observe(viewLifecycleOwner) {
            // Any user state change refreshes the reward tab icon; the emitted value itself is not
            // read.
            viewBinding.bottomTabView.updateRewardTabResource()
        }

        MainTabProvider.insOrNull()?.getUnreadMessageCount()?.observe(viewLifecycleOwner) {
            // A count above zero shows the red dot on the "mine" tab. The same count is pushed to
            // the launcher badge using the activity's component name.
            viewBinding.bottomTabView.showRedDot("mine", it > 0)
            BadgeProvider.instOrNull()?.updateBadgeCount(view.context, requireActivity().componentName, it)
        }

        //--------- 表现层通知处理(end) ------------
    }

    override fun onResume() {
        super.onResume()
        // trackFloatBallExposure reports nothing while this is false, so exposures count only
        // while the page is resumed.
        resumed = true
        // 悬浮球已展示时补充曝光并恢复轮播
        if (floatBallsReady) {
            trackFloatBallExposure()
            // Restarts the loop only for more than one real item, matching the autoLoop setting
            // made in showFloatBalls.
            if (viewBinding.floatBallBanner.realCount > 1) {
                viewBinding.floatBallBanner.start()
            }
        }
        // 尝试加载继续阅读
        loadContinueRead()
        // Launched in taskViewModel's scope, so the fetch is tied to the view model's lifetime
        // rather than the view's.
        loadUnreadMessageCount()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onStop() {
        super.onStop()
        // Clearing isExposed on stop means every ball is reported again after the user returns.
        // onResume then reports the current ball.
        resetFloatBallExposure()
        viewBinding.floatBallBanner.stop()
    }

    /**
     * Does nothing until the fragment is added. It turns off the notification-permission request,
     * then registers 1001 and 1003, plus 1004 only while the shared current tab is "bookstore".
     */
    fun onForeground() {
        if (isAdded) {
            GlobalSettingProvider.insOrNull()?.setAllowRequestNotificationPermission(false)

            registerDialogTasks(ArrayList<Int>()
                .apply {
                    add(1001)
                    add(1003)
                    if (mainViewModel.currentTab.value == "bookstore") {
                        add(1004)
                    }
                }
            )

        }

    }

    /**
     * Sends tracking to the current tab fragment when it is both PageTrackable and Trackable.
     * Otherwise it falls back to the base class handling.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        return getCurrentTrackable()?.onTrackEvent(trackable, event, params) ?: super.onTrackEvent(trackable, event, params)
    }

    /**
     * Reads HomeTabManager.currentTab, not mainViewModel. An unknown tab yields "", and a missing
     * provider yields null.
     */
    override val pageName: String?
        get() = when (HomeTabManager.currentTab) {
            "bookstore" -> BookStoreService.insOrNull()?.getBookStoreFragmentName()
            "bookshelf" -> BookShelfProvider.insOrNull()?.getBookShelfFragmentName()
            "reward" -> RewardCenter.insOrNull()?.getWelfareFragmentName()
            "vip" -> VipProvider.instOrNull()?.getVipFragmentName()
            "mine" -> LanguageService.insOrNull()?.getMineFragmentName()
            else -> ""
        }

    /**
     * Same tab-to-provider mapping as getPageName, returning the page type instead.
     */
    override val pageType: String?
        get() = when (HomeTabManager.currentTab) {
            "bookstore" -> BookStoreService.insOrNull()?.getBookStoreFragmentType()
            "bookshelf" -> BookShelfProvider.insOrNull()?.getBookShelfFragmentType()
            "reward" -> RewardCenter.insOrNull()?.getWelfareFragmentType()
            "vip" -> VipProvider.instOrNull()?.getVipFragmentType()
            "mine" -> LanguageService.insOrNull()?.getMineFragmentType()
            else -> ""
        }

    /**
     * Wires the card's close animation to the add-shelf tip and schedules its first measurement.
     */
    private fun setupContinueRead() {
        viewBinding.root.post {
            updateContinueReadMeasure()
        }
        // 设置动画结束监听，动画执行完之后再进行其他操作
        viewBinding.crvMain.setAnimationEndListener(object : ContinueReadView.AnimationEndListener {
            // Runs after the close animation. The card is hidden with INVISIBLE so it keeps its
            // layout space, and then the tip is shown.
            override fun animatorSetFinish() {
                Logger.i("continueRead", "点击x关闭继续阅读，动画执行完成")
                // 动画执行完成后展示加书架提示
                viewBinding.crvMain.visibility = View.INVISIBLE
                showAddShelfTip()
            }
        })
    }

    /**
     * 更新继续阅读组件大小及位置
     */
    private fun updateContinueReadMeasure() {
        // Passes half the bottom bar height, the card's bottom margin (0 when the params are not
        // margin params) and the shelf tab x. For example, a 112px bar gives 56.
        viewBinding.crvMain.setMeasureData(
            viewBinding.bottomTabView.height / 2,
            (viewBinding.crvMain.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
            viewBinding.bottomTabView.getShelfX()
        )
    }

    private fun initPager() {
        // 主页面 ViewPager2 禁止左右滑动，只能通过底部 tab 切换
        viewBinding.viewPager.isUserInputEnabled = false
        val fragmentTabAdapter = FragmentTabAdapter(this)
        // Builds one fragment per typeList entry, in order. A provider-supplied fragment is
        // preferred, then the router, then a blank page.
        HomeTabManager.getTypeList().forEachIndexed { index, itemModel ->
            val fragment = when (itemModel.type) {
                "reward" -> RewardCenter.insOrNull()?.getWelfareFragment() ?: createTabFragment(itemModel.type)
                "vip" -> VipProvider.instOrNull()?.getVipFragment() ?: createTabFragment(itemModel.type)
                "mine" -> LanguageService.insOrNull()?.getMineFragment() ?: createTabFragment(itemModel.type)
                "bookshelf" -> BookShelfProvider.insOrNull()?.getBookShelfFragment() ?: createTabFragment(itemModel.type)
                "bookstore" -> BookStoreService.insOrNull()?.getBookStoreFragment() ?: createTabFragment(itemModel.type)
                else -> createTabFragment(itemModel.type)
            }

            fragmentTabAdapter.addFragment(index, fragment)
        }

        viewBinding.viewPager.adapter = fragmentTabAdapter
        // A limit equal to the tab count keeps every tab fragment alive, so switching tabs never
        // recreates one.
        viewBinding.viewPager.offscreenPageLimit = fragmentTabAdapter.itemCount

        // The view model must be set before initView so the bar can post tab clicks through it.
        viewBinding.bottomTabView.viewModel = taskViewModel
        viewBinding.bottomTabView.initView()

        // 默认选中书城
        selectTab("bookstore")
    }

    /**
     * 创建 MainTab 片段实例
     */
    private fun createTabFragment(type: String): Fragment {
        // Any Throwable from the router, or an unknown type, yields a BlankPageFragment whose
        // errorMsg names the type.
        return try {
            when (type) {
                "reward" -> Router.getInstance().getFragment("/main/welfare/fragment/")
                "vip" -> Router.getInstance().getFragment("/main/vip/vip_fragment")
                "mine" -> Router.getInstance().getFragment("/main/mine/fragment/")
                "bookshelf" -> Router.getInstance().getFragment("/main/book_shelf/fragment/")
                "bookstore" -> Router.getInstance().getFragment("/main/book_store/channel_nav")
                else -> BlankPageFragment().apply {
                    arguments = Bundle().apply { putString("errorMsg", "主tab $type\n") }
                }
            }
        } catch (t: Throwable) {
            Logger.e("MainFragment", "创建 MainTab 异常：$type", t)
            BlankPageFragment().apply { arguments = Bundle().apply { putString("errorMsg", "主tab $type\n") } }
        }
    }

    /**
     * 切换底部导航栏，同步切换到对应的主页面
     */
    private fun selectTab(type: String) {
        // An index of -1 skips the pager move and the click report, but switchToTab still runs. An
        // unknown type ends in its else branch, which reports "bookstore".
        val index = HomeTabManager.findIndexByType(type)
        if (index != -1) {
            // Switches without a smooth scroll, so intermediate tabs are not passed through.
            viewBinding.viewPager.setCurrentItem(index, false)

            // 触发点击上报
            val fragment = (viewBinding.viewPager.adapter as FragmentTabAdapter?)?.getFragment(index)
            // Reports only for fragments that are both PageTrackable and Trackable and whose
            // pageType maps to a click event. The params position=tabbar and bar_tab=type go both
            // to the fragment and to mViewTrack.
            if (fragment is PageTrackable && fragment is Trackable) {
                fragment.pageType?.let { pageType ->
                    TrackEventNames.getClickContentEvent(pageType)?.let { event ->
                        val params = JSONObject().apply {
                            putIfAbsent("position", "tabbar")
                            putIfAbsent("bar_tab", type)
                        }
                        fragment.onTrackEvent(this, event, params)
                        mViewTrack.doTrackEvent(event, params)
                    }
                }
            }
        }

        switchToTab(type)
    }

    /**
     * Any other tab ignores repeat clicks.
     */
    private fun onTabRepeatClick(type: String) {
        // 目前仅书城会响应 tab 重复点击事件
        if (type == "bookstore") {
            getTabFragment(type)?.let { fragment ->
                BookStoreService.insOrNull()?.onRepeatClickStoreTab(fragment)
            }
        }
    }

    /**
     * 执行主页切换时的弹窗注册、继续阅读组件显隐等处理
     */
    private fun switchToTab(type: String) {
        // Continue-read exposure is reported on every switch, before its visibility changes.
        viewBinding.crvMain.track() // 上报继续阅读组件曝光
        // Later reports of each ball count as new exposures.
        resetFloatBallExposure() // 重置悬浮球曝光开关
        // Each tab registers its own dialog id list; for example, "mine" registers [1001, 1002,
        // 1003]. Bookstore and bookshelf add 1006 only when a bookshelf-add record exists.
        // Bookshelf is the one tab that hides the card.
        when (type) {
            "bookstore" -> {
                // 书城页面切换时关闭通知权限申请开关
                GlobalSettingProvider.insOrNull()?.setAllowRequestNotificationPermission(false)
                registerDialogTasks(ArrayList<Int>()
                    .apply { add(1003) }
                    .apply { add(1004) }
                    .apply { if (BookShelfProvider.insOrNull()?.haveAddBookShelfRecord() == true) add(1006) }
                )
                showContinueRead()
                mainViewModel.onTabChanged("bookstore")
            }
            "bookshelf" -> {
                registerDialogTasks(ArrayList<Int>()
                    .apply { add(1003) }
                    .apply { if (BookShelfProvider.insOrNull()?.haveAddBookShelfRecord() == true) add(1006) }
                )
                hideContinueRead()
                BookShelfProvider.insOrNull()?.requestBannerList()
                mainViewModel.onTabChanged("bookshelf")
            }
            "reward" -> {
                registerDialogTasks(ArrayList<Int>()
                    .apply { add(1001) }
                    .apply { add(1003) }
                )
                showContinueRead()
                mainViewModel.onTabChanged("reward")
                viewBinding.bottomTabView.updateRewardTabResource()
            }
            "vip" -> {
                registerDialogTasks(ArrayList<Int>()
                    .apply { add(1001) }
                    .apply { add(1003) }
                )
                showContinueRead()
                mainViewModel.onTabChanged("vip")
            }
            "mine" -> {
                registerDialogTasks(ArrayList<Int>()
                    .apply { add(1001) }
                    .apply { add(1002) }
                    .apply { add(1003) }
                )
                showContinueRead()
                mainViewModel.onTabChanged("mine")
            }
            else -> mainViewModel.onTabChanged("bookstore")
        }
    }

    /**
     * Returns null for an unknown type or a missing adapter.
     */
    private fun getTabFragment(type: String): Fragment? {
        val index = HomeTabManager.findIndexByType(type)
        if (index != -1) {
            return (viewBinding.viewPager.adapter as FragmentTabAdapter?)?.getFragment(index)
        }
        return null
    }

    private fun getCurrentTrackable(): Trackable? {
        // Null unless the current page fragment implements both PageTrackable and Trackable.
        return ((viewBinding.viewPager.adapter as FragmentTabAdapter?)?.getFragment(viewBinding.viewPager.currentItem) as? PageTrackable) as? Trackable
    }

    /**
     * 注册可展示的主页弹窗
     *
     * @param tasks 弹窗类型 id 列表
     */
    private fun registerDialogTasks(tasks: List<Int>) {
        // Passes the possibly null activity together with this fragment as the host.
        taskViewModel.registerDialogTaskListToShow(activity, this, tasks)
    }

    /**
     * 重置悬浮球曝光开关
     */
    private fun resetFloatBallExposure() {
        // A null list is left alone. Otherwise every ball becomes reportable again.
        taskViewModel.floatBallList?.let { floatBalls ->
            floatBalls.forEach {
                it.isExposed = false
            }
        }
    }

    /**
     * Rebuilds the banner from scratch for each non-empty list emission and reports the first
     * ball's exposure.
     */
    private fun showFloatBalls(floatBalls: List<OperateEventConfigModel>) {
        // 设置轮播图数据源
        val adapter = FloatBallBannerAdapter(floatBalls)
        viewBinding.floatBallBanner.setAdapter(adapter)
        viewBinding.floatBallBanner.setUserInputEnabled(false)
        // Keeps every ball page alive, as with the main pager.
        viewBinding.floatBallBanner.viewPager2.offscreenPageLimit = floatBalls.size
        // 设置悬浮球组件基础配置
        when {
            // A single ball never loops, and onResume also skips start() for it.
            floatBalls.size == 1 -> viewBinding.floatBallBanner.isAutoLoop(false)
            floatBalls.size > 1 -> {
                viewBinding.floatBallBanner.isAutoLoop(true)
                viewBinding.floatBallBanner.setLoopTime(loopTime)
                viewBinding.floatBallBanner.setScrollTime(scrollTime)
                // Each page change updates currentFloatBallIndex and reports that ball, so
                // tracking follows the visible page.
                viewBinding.floatBallBanner.addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageSelected(position: Int) {
                        // 设置悬浮球展示位置，使曝光追踪的数据源对齐
                        currentFloatBallIndex = position
                        // 上报当前悬浮球曝光
                        trackFloatBallExposure()
                    }
                })
            }
        }
        // 进行显示
        viewBinding.floatBallBanner.visibility = View.VISIBLE
        // Exposure reset, index reset and the first report happen in that order so the first ball
        // is counted once. The ready flag is set last.
        viewBinding.ivFloatBallClose.visibility = View.VISIBLE
        // 重置曝光开关
        resetFloatBallExposure()
        // 重置悬浮球数据源当前展示坐标
        currentFloatBallIndex = 0
        // 上报第一个悬浮球的曝光
        trackFloatBallExposure()
        // 点击关闭按钮隐藏悬浮球
        viewBinding.ivFloatBallClose.withDebounceClick {
            hideFloatBall(it)
        }
        // 标记悬浮球已展示
        floatBallsReady = true
    }

    /**
     * Hides the banner and its close button and stops the loop.
     */
    private fun hideFloatBall(view: View) {
        viewBinding.floatBallBanner.visibility = View.GONE
        viewBinding.floatBallBanner.stop()
        viewBinding.ivFloatBallClose.visibility = View.GONE
    }

    /**
     * Places the tip over the shelf tab, 10dp above the bar, adds it to the root and posts its
     * removal after 2000 ms. Nothing happens without a context.
     */
    private fun showAddShelfTip() {
        Logger.i("continueRead", "showAddShelfTip")
        context?.let { ctx ->
            val tipView = run {
                AddShelfTipBinding.inflate(LayoutInflater.from(ctx), null, false)
            }
            // tabShelfLeft aligns the tip's left edge with the shelf tab.
            tipView.root.x = viewBinding.bottomTabView.getTabShelfLeft()
            tipView.root.y = (viewBinding.bottomTabView.top - dpToPx(10f)).toFloat()
            // Captures this tip view, so the posted task removes exactly the view it added.
            addShelfTipRunnable = Runnable {
                removeAddShelfTip(tipView.root)
            }
            // 显示加书架提示，2 秒后移除
            viewBinding.root.addView(tipView.root)
            addShelfTipRunnable?.let {
                handler.postDelayed(it, 2000L)
            }
        }
    }


    /**
     * 移除加书架提示
     */
    private fun removeAddShelfTip(tipView: View) {
        // Called from the handler 2 seconds after the tip was added.
        Logger.i("continueRead", "removeAddShelfTip")
        viewBinding.root.removeView(tipView)
    }


    /**
     * 加载 '继续阅读'
     */
    private fun loadContinueRead() {
        // Runs on every resume. Without the PutUser style nothing changes. With data, the card is
        // bound, animated, tracked and made visible unless the shared tab is "bookshelf". Without
        // data, the card is hidden and marked not shown.
        Logger.i("continueRead", "开始加载继续阅读数据")
        // 仅在展示 PutUser 样式时加载继续阅读
        if (!PutUserManager.isShowPutUsrStyle()) return

        val continueReadData = ReaderProvider.insOrNull()?.getContinueReadData(gson)
        if (continueReadData != null) {
            Logger.i("continueRead", "获取继续阅读 $continueReadData")
            continueReadShown = true
            viewBinding.crvMain.bindData(continueReadData)
            viewBinding.crvMain.addShowAnimate()
            if (mainViewModel.currentTab.value != "bookshelf") {
                //当前tab不是书架时才显示继续阅读提示
                viewBinding.crvMain.visibility = View.VISIBLE
            }
            viewBinding.crvMain.track()
        } else {
            continueReadShown = false
            viewBinding.crvMain.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the card only if data was loaded and the user has not closed it with its close button
     * (clickClose).
     */
    private fun showContinueRead() {
        if (continueReadShown) {
            if (!viewBinding.crvMain.clickClose) {
                viewBinding.crvMain.visibility = View.VISIBLE
            }
        }
    }

    private fun hideContinueRead() {
        viewBinding.crvMain.visibility = View.INVISIBLE
    }

    /**
     * Stops when the page is not resumed, the banner is not visible, the list is empty, the index
     * is out of range, the id is non-null but blank, or the ball was already reported.
     */
    private fun trackFloatBallExposure() {
        if (!resumed || viewBinding.floatBallBanner.visibility != View.VISIBLE) {
            return
        }
        taskViewModel.floatBallList?.let { floatBalls ->
            if (floatBalls.isEmpty()) {
                return
            }
            if (currentFloatBallIndex < 0 || currentFloatBallIndex >= floatBalls.size) {
                return
            }
            val floatBall = floatBalls[currentFloatBallIndex]
            val id = floatBall.id
            if (id != null && id.isBlank()) {
                return
            }
            // 每个悬浮球只曝光上报一次
            if (floatBall.isExposed) {
                return
            }
            // The flag is set before sending, so each ball is reported once until
            // resetFloatBallExposure runs on stop, on a tab switch or in showFloatBalls.
            floatBall.isExposed = true
            val params = JSONObject().apply {
                putIfAbsent("window_name", "activity_popup")
                putIfAbsent("window_type", "悬浮窗")
                putIfAbsent("window_id", id)
            }
            doTrackEvent("pop_window", params)
        }
    }

    /**
     * Needs both a route and an id. It dispatches the route, then sends click_window with the same
     * window params as the exposure event.
     */
    private fun onFloatBallClick(data: OperateEventConfigModel) {
        if (data.routePath.isNullOrBlank() || data.id.isNullOrBlank()) {
            return
        }
        // 跳转路由
        RouteDispatcher.dispatch(data.routePath)
        val params = JSONObject().apply {
            putIfAbsent("window_name", "activity_popup")
            putIfAbsent("window_type", "悬浮窗")
            putIfAbsent("window_id", data.id)
        }
        doTrackEvent("click_window", params)
    }

    private fun loadUnreadMessageCount() {
        // Each call starts a new coroutine; calls are not deduplicated here.
        taskViewModel.viewModelScope.launch {
            UnreadMessageManager.fetchUnreadMessageCount()
        }
    }

    /**
     * Declared inner so it can reach the fragment's context and onFloatBallClick.
     */
    inner class FloatBallBannerAdapter(
        floatBalls: List<OperateEventConfigModel>
    ) : BannerAdapter<OperateEventConfigModel, FloatBallBannerAdapter.FloatBallViewHolder>(floatBalls) {

        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): FloatBallViewHolder {
            // Inflates with the fragment's context.
            return FloatBallViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_float_ball, parent, false))
        }

        override fun onBindView(
            holder: FloatBallViewHolder?,
            data: OperateEventConfigModel?,
            position: Int,
            size: Int
        ) {
            // Binding is delegated to the holder, which tolerates null data.
            holder?.bindData(data)
        }

        inner class FloatBallViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {

            /**
             * Looked up once per holder and reused on every bind.
             */
            private val icon: ImageView = itemView.findViewById(R.id.iv_item_home_float_ball)

            /**
             * Null data or a blank pic returns early, setting neither an image nor a click
             * handler.
             */
            fun bindData(data: OperateEventConfigModel?) {
                data?.let { floatBall ->
                    // 图片地址为空，不显示，避免出现空白
                    if (floatBall.pic.isNullOrBlank()) {
                        return
                    }
                    icon.loadImage(floatBall.pic)
                    // The debounced click routes back to the fragment's onFloatBallClick.
                    icon.withDebounceClick { onFloatBallClick(floatBall) }
                }
            }

        }
    }

    companion object {

        /** 是否执行主弹窗逻辑 */
        private const val KEY_SHOULD_LOAD_HOME_PAGE_DIALOG = "KEY_SHOULD_LOAD_HOME_PAGE_DIALOG"

        /** MainFragment 生产器 */
        fun newInstance(shouldLoadHomeDialog: Boolean): MainFragment {
            // The flag stored here is read in onViewCreated to decide whether 1003 joins the first
            // dialog list.
            return MainFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_SHOULD_LOAD_HOME_PAGE_DIALOG, shouldLoadHomeDialog)
                }
            }
        }
    }
}
