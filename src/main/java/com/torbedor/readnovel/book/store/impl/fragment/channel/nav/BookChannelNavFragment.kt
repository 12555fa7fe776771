/*
 * Hosts the book store's top toolbar and a ViewPager2 of channel pages, one page per ChannelNav
 * loaded by the view model's nav repository. The DiffListPagerFragment base drives loading and
 * calls notifyPageBindData, getViewPageItemWhenDataChanged and the pager id hooks whenever a list
 * arrives. This class uses those hooks to skip lists whose URLs did not change and to choose the
 * page to show after a change. It also reloads the list on resume when it is older than 15
 * seconds. The toolbar's search, reward, VIP and language entries are wired in onViewCreated and
 * shown or hidden as account, audit and tab state change. Two companion flags are shared by every
 * instance: gotoShortTab asks the pager to jump to the short channel once, and lastRefreshTime
 * stays -1 until the first list is bound.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel.nav

import app.account.service.LanguageService
import app.account.service.UserStatusService
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import billing.LocalCurrencyProvider
import app.bookstore.channel.ChannelNav
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.fragment.channel.BookChannelFragment
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.api.Router
import app.config3.AppBuildInfo
import app.config3.PutUserManager
import app.config3.fastUpdateValue
import app.config3.withDebounceClick
import util.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.config2.LanguageInfo as LanguageSet
import lineindicator.LineIndicator
import log.Logger
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import app.main.route.MainTabProvider
import org.json.JSONObject
import app.pagertabs.DiffListPagerFragment
import app.pagertabs.ViewPagerAdapter
import push.provider.PushProvider2
import app.res.ColorIds
import app.res.StringIds
import app.base.ScaleTitleView
import api.SettingsProvider
import app.bookstore.BookStoreConfig
import store.viewmodel.BookStoreViewModel
import storeview.BookStoreBinding
import com.torbedor.ui.widget.magicindicator.ColorTitleView
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import payprovider.WalletAssetsProvider

class BookChannelNavFragment : DiffListPagerFragment<ChannelNav>(), PageTrackable {

    companion object {

        /**
         * Set from outside to request a jump to the short channel. It is cleared only once that
         * channel is found, either when a list is bound or in onResume, so the request survives
         * lists that lack the channel.
         */
        var gotoShortTab: Boolean = false

        /**
         * Stays -1 until the first list is bound, which keeps refreshIfExpired idle before any
         * data exists. Because it lives in the companion, every instance reads the same time.
         */
        var lastRefreshTime: Long = -1
    }

    /**
     * Null until createContentView inflates it, so every later use goes through a null check.
     */
    private var binding: BookStoreBinding? = null

    private val viewModel by viewModels<BookStoreViewModel>()

    /**
     * Lazy, so each later call returns the same LiveData object from navRepo.
     */
    private val resultLiveData: LiveData<LoadResult?> by lazy {
        viewModel.navRepo.dataResultLiveData
    }

    /**
     * The preloaded list (NET_CACHE) shows on create; the first request is sent on the first
     * resume, or by the login status observer once the status changes.
     */
    override fun shouldLoadOnCreate(): Boolean {
        return true
    }

    /**
     * Called from onResume. For example, if the last refresh was at 10:00:00, a resume at 10:00:10
     * is 10000 ms later and does nothing, while a resume at 10:00:20 reloads.
     */
    private fun refreshIfExpired() {
        if (lastRefreshTime < 0) {
            return
        }
        // 距上次刷新不足15秒时不刷新
        if (System.currentTimeMillis() - lastRefreshTime < 15000) {
            return
        }

        // A refresh still running is cancelled before a new one starts, so only one pull-down load
        // is in flight at a time. The timestamp is set before the launch, so a fast repeat resume
        // is throttled even while the load is pending.
        refreshJob?.takeIf { !it.isCompleted }?.cancel()
        lastRefreshTime = System.currentTimeMillis()
        refreshJob = lifecycleScope.launch(Dispatchers.IO) {
            viewModel.navRepo.load(Loadable.From.PULL_DOWN)
        }
    }

    override fun getPagerTitle(data: ChannelNav?): CharSequence {
        return data?.name ?: ""
    }

    private fun trackChangeLangExposure() {
        val binding = binding ?: return
        if (binding.languageLl?.visibility != View.VISIBLE) {
            return
        }
        // Sent only while the language entry is visible, so hidden entries are never reported as
        // seen.
        val getEvent = PageEvents.getGetContentEvent("discover")
        val extMap = JSONObject()
        putIfAbsent(extMap, "position", "change_lang")
        doTrackEvent(this, getEvent, extMap)
    }


    /**
     * Cancelled and cleared in onDestroyView, so no load outlives the view.
     */
    private var refreshJob: Job? = null
    override fun containsViewPagerItem(itemId: Long): Boolean {
        return list.indices.any { getViewPagerItemId(it) == itemId }
    }

    override val dataLoader: Loadable
        get() = viewModel.navRepo

    override val dataResultLiveData: LiveData<LoadResult?>
        get() = resultLiveData

    override val pageName: String
        get() = "书城"

    override val pageType: String
        get() = "discover"



    private var skipNextChange = false

    private var dataHash: Int = 0

    /**
     * The fingerprint covers only the URLs, joined with no separator. A list whose names changed
     * but whose URLs did not counts as unchanged and is not bound again.
     */
    override suspend fun notifyPageBindData(data: List<ChannelNav>) {
        val newHash = data.joinToString(separator = "") { it.url ?: "" }.hashCode()

        // A stored hash of 0 means nothing has been bound yet, so the first list is always bound.
        if (dataHash != 0 && dataHash == newHash) {
            return
        }

        // On a later, different list, the flag makes the next call to
        // getViewPageItemWhenDataChanged return page 0. The first list instead starts the refresh
        // clock that refreshIfExpired depends on.
        if (dataHash != 0) {
            skipNextChange = true
        } else {
            lastRefreshTime = System.currentTimeMillis()
        }
        // Stored before super binds, so getViewPagerItemId already uses the new hash while the
        // adapter rebuilds.
        dataHash = newHash

        super.notifyPageBindData(data)
        channelList = data
        tabIndicator?.visibility = View.VISIBLE

        binding?.let {
            it.root.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // With a single channel, swiping is turned off and the tab row is hidden, since there
            // is nothing to switch to.
            if (list.size > 1) {
                viewPager.isUserInputEnabled = true
                it.indicatorContainer.visibility = View.VISIBLE
            } else {
                viewPager.isUserInputEnabled = false
                it.indicatorContainer.visibility = View.GONE
            }
        }
    }
    override fun isShieldLoadFrom(from: Loadable.From): Boolean {
        return false
    }


    private var channelList: List<ChannelNav>? = null


    /**
     * A pending short-channel jump has priority. If its URL is missing from the new list, the flag
     * stays set and the other rules decide the page.
     */
    override fun getViewPageItemWhenDataChanged(data: List<ChannelNav>): Int {

        if (gotoShortTab) {
            val index = data.indexOfFirst { channelNav ->
                channelNav.url == SettingsProvider.instOrNull()
                    ?.shortChannelKey
            }
            if (index != -1) {
                gotoShortTab = false
                return index
            }
        }


        // Set by notifyPageBindData when a non-first list changed, so a changed channel set opens
        // on the first tab. The flag is consumed here so it affects only one rebind.
        if (skipNextChange) {
            skipNextChange = false
            return 0
        }
        return super.getViewPageItemWhenDataChanged(data)
    }

    override fun getViewPagerItemId(position: Int): Long {
        // Mixing dataHash into the id gives every page a new id when the URL set changes. For
        // example, item hash 42 with dataHash 7 gives the hash of "42_7". A position past the end
        // gives the hash of "null_7".
        return "${list.getOrNull(position)?.hashCode()}_${dataHash}".hashCode().toLong()
    }


    override fun createViewPagerFragment(data: ChannelNav): Fragment {
        // The channel URL is the key the page loads by. A null URL is passed as an empty string.
        return BookChannelFragment.newInstance(data.url ?: "", data.name)
    }

    override fun bindTitleView(pagerTitleView: PagerTitleView, index: Int) {
        // One title view can implement several of these types, so each check applies its own part
        // independently.
        if (pagerTitleView is View) {
            pagerTitleView.withDebounceClick {
                onPagerTitleClicked(pagerTitleView, index, it)
            }
        }
        if (pagerTitleView is TextView) {
            pagerTitleView.text = getPageTitle(index)
        }
        if (pagerTitleView is ColorTitleView) {
            val context = pagerTitleView.context
            pagerTitleView.setNormalColor(context.getColor(ColorIds.tabNormalColor))
            pagerTitleView.setSelectedColor(context.getColor(ColorIds.tabSelectedColor))
        }
        // Selected titles grow to 18 and unselected titles drop back to 16, with a bold 16 dp
        // paint as the base.
        if (pagerTitleView is ScaleTitleView) {
            pagerTitleView.paint.textSize = DensityUtil.getDp(16)
            pagerTitleView.paint.setFakeBoldText(true)
            pagerTitleView.setMinScale(1.0f)
            pagerTitleView.setSelectTextSize(18)
            pagerTitleView.setUnSelectTextSize(16)
        }
    }

    private fun onPagerTitleClicked(pagerTitleView: PagerTitleView, index: Int, view: View) {
        selectPage(pagerTitleView, index)
    }

    override fun createIndicator(context: Context): PagerIndicatorProvider? {
        val lineIndicator = LineIndicator(context)

        // Both gradient stops use the same color, so the bar is drawn solid.
        val radiusGradient = GradientDrawable().apply {
            setColors(
                intArrayOf(
                    context.getColor(ColorIds.tabSelectedColor),
                    context.getColor(ColorIds.tabSelectedColor),
                )
            )
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            shape = GradientDrawable.RECTANGLE
        }
        lineIndicator.setFixWidth(DensityUtil.getDp(24))
        val radius = DensityUtil.getDp(4).toFloat()
        // Eight values, an x and a y radius for each of the four corners, all 4 dp, round every
        // corner of the 24 dp by 3 dp bar.
        radiusGradient.cornerRadii = floatArrayOf(
            radius, radius, radius, radius,
            radius, radius, radius, radius
        )
        lineIndicator.setShape(radiusGradient)
        lineIndicator.setInCenter(true)
        lineIndicator.setMLineHeight(DensityUtil.getDp(3))
        lineIndicator.setMYOffset(DensityUtil.getDp(1))
        return lineIndicator
    }

    override fun styleIndicator(pagerIndicator: PagerIndicatorProvider) {

    }

    private fun gotoShortChannel() {
        // The flag is cleared before the lookup, so a missing channel does not retry on the next
        // resume.
        gotoShortTab = false
        val channelKey = SettingsProvider.instOrNull()?.shortChannelKey.orEmpty()
        gotoTab(channelKey)
    }

    private fun gotoTab(channelKey: String) {
        // Matches by URL in the last bound list. When the list is null or has no match, the index
        // is -1 and the current page stays.
        val selectIndex = channelList?.indexOfFirst { it.url == channelKey } ?: -1
        if (selectIndex >= 0) {
            viewPager.currentItem = selectIndex
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val content = inflater.context

        // The pager is registered with the base class before the toolbar is inflated. The toolbar
        // is then added to the same FrameLayout after the pager, so it is drawn over the pages.
        val pager = createViewPager(content)
        viewPager = pager

        val box = FrameLayout(content)
        box.addView(pager)


        val binding = BookStoreBinding.inflate(inflater, box, true)
        // The tab view is handed to the base class before onTabIndicatorCreated runs, because the
        // tab setup expects it to be registered already.
        tabIndicator = binding.tab
        this@BookChannelNavFragment.binding = binding
        onTabIndicatorCreated(binding.tab)

        return box
    }

    override fun onDestroyView() {
        super.onDestroyView()
        refreshJob?.takeIf { !it.isCompleted }?.cancel()
        refreshJob = null
    }

    /**
     * 刷新当前的如页面
     */
    fun onRefreshChannel() {
        // Only a page that is a BookChannelFragment is asked to refresh. Any other fragment, or an
        // empty adapter, makes this a no-op.
        val currentItem = viewPager.currentItem
        if (currentItem >= 0) {
            (viewPagerAdapter as? ViewPagerAdapter)?.getFragment(currentItem)
                ?.takeIf { it is BookChannelFragment }?.let {
                    (it as BookChannelFragment).doRefresh()
                }

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but refreshIfExpired throttles it to once per 15 seconds after the
        // first bind.
        refreshIfExpired()

        // The short-channel jump needs a bound, non-empty list. Before that, the pending flag is
        // handled in getViewPageItemWhenDataChanged.
        if (channelList?.takeIf { it.isNotEmpty() } != null) {
            if (gotoShortTab) {
                gotoShortChannel()
            }
        }

        // The permission prompt runs only for users with a successful recharge record, and at most
        // once per foreground stay: the flag is cleared here and set again in onStop.
        WalletAssetsProvider.insOrNull()?.takeIf { it.havaSuccessRechargeRecord() }?.let {
            if (BookStoreConfig.allowRequestNotificationPermission && activity != null) {
                BookStoreConfig.allowRequestNotificationPermission = false
                PushProvider2.instOrNull()
                    ?.requestNotificationPermission()
            }
        }
        // Refreshes the toolbar entries and fetches VIP entrance data on every resume, then
        // records the language entry exposure using the visibility just set.
        updateLanguageEntry()
        viewModel.getVipEntranceData()
        trackChangeLangExposure()
    }

    override fun onStop() {
        super.onStop()
        BookStoreConfig.allowRequestNotificationPermission = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // The first selection, when lastSelectedPosition is still -1, sends no click
                // event. The two ?: return branches leave the whole callback, so when either
                // position has no list entry, lastSelectedPosition is not updated either.
                if (lastSelectedPosition >= 0) {
                    val extMap = JSONObject()
                    putIfAbsent(extMap, "position", "channel")
                    list.getOrNull(position)?.let {
                        putIfAbsent(extMap, "content", it.name)
                    } ?: return
                    list.getOrNull(lastSelectedPosition)?.let {
                        putIfAbsent(extMap, "top_tab_id", it.url)
                        putIfAbsent(extMap, "top_tab", it.name)
                    } ?: return
                    doTrackEvent(
                        this@BookChannelNavFragment, PageEvents.getClickContentEvent("discover"), extMap
                    )
                }
                lastSelectedPosition = position
            }
        })


        // Each toolbar layout change reports the new height to the view model, which then knows
        // how tall the toolbar is.
        binding?.let { binding ->
            binding.root.addOnLayoutChangeListener { v,
                                                     left,
                                                     top,
                                                     right,
                                                     bottom,
                                                     oldLeft,
                                                     oldTop,
                                                     oldRight,
                                                     oldBottom ->
                onToolBarLayoutChanged(
                    v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom
                )
            }

            //埋点,
            binding.bookStoreSearchLl.withDebounceClick {
                onSearchClick(it)
            }

            binding.vevBookStore.withDebounceClick {
                onVipEntranceClick(it)
            }
            binding.bookStoreRewardLl.withDebounceClick {
                onRewardClick(it)
            }

            binding.languageLl.withDebounceClick {
                onLanguageClick(it)
            }

            val languageService: LanguageService? = LanguageService.insOrNull()
            // Tied to viewLifecycleOwner, so the observer ends with the view. A language code
            // missing from the list, or an empty list, falls back to the default label.
            languageService?.onLanguageChangeEvent()?.observe(viewLifecycleOwner) { event ->
                val languageList: List<LanguageSet> =
                    SettingsProvider.instOrNull()?.languageList ?: emptyList()
                val languageName: String =
                    if (languageList.isNotEmpty()) {
                        languageList.find { it.code == event.language }?.nativeName
                            ?: getString(StringIds.app_language_default)
                    } else {
                        getString(StringIds.app_language_default)
                    }
                binding.languageName.text = languageName
            }
        }

        // Either a visitor or a logged-in status triggers a PAGE_CREATE load, unless the first
        // request is still to come from onResume.
        account().loginStatusLiveData.observe(viewLifecycleOwner) {
            if (it == IAccount.AccountStatus.VISIT || it == IAccount.AccountStatus.LOGIN) {
                Logger.i("BookStore_Fragment", "监听到登录状态变化$it")
                // No load is started when navRepo reports a load count of exactly 1.
                if (viewModel.navRepo.loadDataCount == 1) {
                    return@observe
                }
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.navRepo.load(Loadable.From.PAGE_CREATE, savedInstanceState)
                }
            }
        }

        PutUserManager.getShowPutUserStyle().observe(viewLifecycleOwner) {
            val showPutUsrStyle = PutUserManager.isShowPutUsrStyle()
            // A reload happens only when the put-user style actually changes, so repeated
            // emissions of the same value cost nothing.
            if (viewModel.showPutUsrStyle != showPutUsrStyle) {
                viewModel.showPutUsrStyle = showPutUsrStyle
                //触发刷新
                load(Loadable.From.PULL_DOWN)
            }
        }

        // A change in user state can switch the audit mode, which decides which toolbar views
        // show.
        UserStatusService.instOrNull()?.userStates?.observe(viewLifecycleOwner) {
            updateLanguageEntry()
        }

        viewModel.vipEntranceRepo.data.observe(viewLifecycleOwner) {
            updateVipEntranceVisibility()
        }

        // Only a true value rebinds the text. The VIP entry's visibility is left to
        // updateVipEntranceVisibility.
        LocalCurrencyProvider.instOrNull()?.getOnGoogleExchange()?.observe(viewLifecycleOwner) {
            val isExchange = it
            if (isExchange) {
                // 谷歌兑换后重新绑定VIP入口文案
                val entranceTxt = viewModel.vipEntranceRepo.getVipEntranceTxt()
                binding?.vevBookStore?.bindData(entranceTxt)
            }
        }
    }

    /**
     * Holds -1 until the first page selection, so the first selection sends no tracking event.
     */
    private var lastSelectedPosition = -1

    private fun onToolBarLayoutChanged(v: View?,
                                       left: Int,
                                       top: Int,
                                       right: Int,
                                       bottom: Int,
                                       oldLeft: Int,
                                       oldTop: Int,
                                       oldRight: Int,
                                       oldBottom: Int) {
        // The height comes from the new bounds only. For example, top 100 and bottom 220 give 120.
        val height = bottom - top
        Logger.i("BookStore_Fragment", "【ToolBar】布局发生变化，最新的高度为：$height")
        val toolBarHeightLiveData = viewModel.toolBarHeightLiveData
        if (!viewModel.showPutUsrStyle) {
            AppBuildInfo.flavor == "moonstories"
        }
        // The update goes through every time, even when the height is unchanged.
        toolBarHeightLiveData.fastUpdateValue(height)
    }

    private fun onSearchClick(view: View) {
        Logger.i("BookStore_Fragment", "【ToolBar】点击搜索按钮，进入搜索页面")
        Router.getInstance().build("/main/search/page_search").navigation(activity)
        val getEvent = PageEvents.getClickContentEvent("discover")
        val extMap = JSONObject()
        putIfAbsent(extMap, "position", "search")
        doTrackEvent(this, getEvent, extMap)
    }

    private fun onVipEntranceClick(view: View) {
        MainTabProvider.insOrNull()?.goToVipTab()
    }

    /**
     * 打点
     * 点击位置
     */
    private fun onRewardClick(view: View) {
        Logger.i("BookStore_Fragment", "【ToolBar】点击福利按钮，进入福利页面")
        // Without a reward tab the click does nothing, not even tracking.
        if (MainTabProvider.insOrNull()?.haveRewardTab() == true) {
            MainTabProvider.insOrNull()?.gotoTab("reward")
            val getEvent = PageEvents.getClickContentEvent("discover")
            val extMap = JSONObject()
            putIfAbsent(extMap, "position", "reward")
            doTrackEvent(this, getEvent, extMap)
        }
    }

    /**
     * 语言弹窗
     */
    private fun onLanguageClick(view: View) {
        // Opens the language dialog, then records the click. The same position key is used by the
        // exposure event in trackChangeLangExposure.
        LanguageService.insOrNull()
            ?.showChangeLanguageDialog(activity, "discover", "书城")
        val getEvent = PageEvents.getClickContentEvent("discover")
        val extMap = JSONObject()
        putIfAbsent(extMap, "position", "change_lang")
        doTrackEvent(this, getEvent, extMap)
    }

    /**
     * The reward tab takes priority over the VIP entry, and at most one of the two is shown.
     */
    private fun updateVipEntranceVisibility() {
        val binding = binding ?: return
        if (MainTabProvider.insOrNull()?.haveRewardTab() == true) {
            //如果打开福利TAB，vip入口关闭
            binding.vevBookStore.visibility = View.GONE
            binding.bookStoreRewardLl.visibility = View.VISIBLE
            (binding.bookStoreSearchLl.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.rightToLeft = binding.bookStoreRewardLl.id
                binding.bookStoreSearchLl.layoutParams = it
            }
        } else {
            binding.bookStoreRewardLl.visibility = View.GONE

            // The VIP entry shows only when there is a VIP tab and its text is not blank. When it
            // is hidden, the search box keeps whatever anchor it already had.
            if (MainTabProvider.insOrNull()?.haveVIPTab() == true) {
                val data = viewModel.vipEntranceRepo.getVipEntranceTxt()
                if (data.isNotBlank() == true) {
                    binding.vevBookStore.visibility = View.VISIBLE
                    (binding.bookStoreSearchLl.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                        it.rightToLeft = binding.vevBookStore.id
                        binding.bookStoreSearchLl.layoutParams = it
                    }
                    binding.vevBookStore.bindData(data)
                } else {
                    binding.vevBookStore.visibility = View.GONE
                }
            } else {
                binding.vevBookStore.visibility = View.GONE
            }
        }
    }

    private fun updateLanguageEntry() {
        // In audit mode the safe-audit view replaces the normal one, and the language entry shows
        // only with two or more languages. Outside audit mode the language entry is always hidden.
        val isSafeAudit = PutUserManager.isSafeAudit()
        val languageList: List<LanguageSet>? =
            SettingsProvider.instOrNull()?.languageList
        binding?.let {
            if (isSafeAudit) {
                it.normalAuditView?.visibility = View.GONE
                it.safeAuditView?.visibility = View.VISIBLE
                //语言数不少于2时才显示切换入口
                if (languageList != null && languageList.size >= 2) {
                    it.languageLl.visibility = View.VISIBLE
                } else {
                    it.languageLl.visibility = View.GONE
                }
            } else {
                it.normalAuditView?.visibility = View.VISIBLE
                it.safeAuditView?.visibility = View.GONE
                it.languageLl.visibility = View.GONE
            }
        }
    }

}
