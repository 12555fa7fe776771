/*
 * Shows the user's wallet: three balance figures (read coins, bonus, points) above a three-tab
 * pager of history pages, a top-up button and a conversion countdown. createContentView builds the
 * binding, pager and tab strip, and then onViewCreated fills the balances from the activity's
 * intent extras. After that, LiveData from the WalletAssetsProvider holder keeps the balances
 * current whenever an instance exists. onResume asks WalletViewModel for a fresh balance on each
 * return, and debounced listeners route clicks into onClick.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import com.torbedor.ui.widget.magicindicator.TabNavigator as AdjustCommonNavigator
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import binding.FragmentWalletBinding
import com.torbedor.base.PageEvents
import com.torbedor.router.api.Router
import com.torbedor.ui.widget.magicindicator.LinePagerIndicator
import com.torbedor.ui.widget.magicindicator.PagerNavigator as CommonNavigator
import org.json.JSONObject
import app.pagertabs.TabViewPagerFragment
import payprovider.WalletAssetsProvider
import app.res.ColorIds
import app.res.StringIds
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick
import wallet.pay.WalletViewModel
import wallet.BonusHistoryFragment
import wallet.CoinHistoryFragment
import wallet.PointsHistoryFragment
import walletres.R

/**
 * Depends on createContentView running before onViewCreated, because viewBinding and viewPager are
 * assigned there and used afterwards.
 */
class WalletFragment : TabViewPagerFragment(), View.OnClickListener, PageTrackable {
    companion object factory {
        fun newInstance(): WalletFragment {
            return WalletFragment()
        }
    }

    lateinit var viewBinding: FragmentWalletBinding
    private val viewModel by viewModels<WalletViewModel>()

    /**
     * Lazy, so each history page is built once; createViewPagerFragment and the page-change
     * callback must use the same instance for setCurrentPager to reach the page on screen.
     */
    private val coinsFragment by lazy {
        CoinHistoryFragment.newInstance()
    }

    private val bonusFragment by lazy { BonusHistoryFragment.newInstance() }

    private val pointsFragment by lazy { PointsHistoryFragment.newInstance() }

    /**
     * Lets the three balance figures shrink from 24dp down to 8dp in 1dp steps so long numbers
     * fit. Below Android O the call is skipped and the layout's own text size stays.
     */
    private fun applyAutoSizeText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewBinding.tvReadCoin.setAutoSizeTextTypeUniformWithConfiguration(
                8,
                24,
                1,
                TypedValue.COMPLEX_UNIT_DIP
            )
            viewBinding.tvBonus.setAutoSizeTextTypeUniformWithConfiguration(
                8,
                24,
                1,
                TypedValue.COMPLEX_UNIT_DIP
            )
            viewBinding.tvPoints.setAutoSizeTextTypeUniformWithConfiguration(
                8,
                24,
                1,
                TypedValue.COMPLEX_UNIT_DIP
            )
        }
    }

    /**
     * Only an AdjustCommonNavigator gets adjust mode and the indicator adapter.
     */
    override fun setNavigatorAdapter(navigator: CommonNavigator) {
        if (navigator is AdjustCommonNavigator) {
            navigator.isAdjustMode = true
            navigator.adapter = createIndicatorAdapter()
        }
    }

    /**
     * Keeps the base tab switching, then logs a wallet click event whose position names the tapped
     * tab.
     */
    override fun selectPage(pagerTitleView: PagerTitleView, index: Int) {
        super.selectPage(pagerTitleView, index)
        mViewTrack.doTrackEvent(PageEvents.getClickContentEvent("wallet"), JSONObject().apply {
            putIfAbsent("position", when (index) {
                0 -> "coins"
                1 -> "bonus"
                else -> "points"
            })
        })
    }

    /**
     * Must agree with the branches in createViewPagerFragment and getPageTitle; it also caps the
     * tebTyp extra in onViewCreated.
     */
    override val viewPagerFragmentCount: Int
        get() = 3

    override fun createViewPagerFragment(position: Int): Fragment {
        return when (position) {
            0 -> coinsFragment
            1 -> bonusFragment
            2 -> pointsFragment
            else -> coinsFragment
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> getString(StringIds.wallet_page_coins)
            1 -> getString(StringIds.wallet_page_bonus)
            2 -> getString(StringIds.wallet_page_points)
            else -> ""
        }
    }

    override val pageName: String
        get() = "钱包页"

    override val pageType: String
        get() = "wallet"


    /**
     * Inflates the binding without attaching it, then creates the pager and places it in
     * pagerContainer. tabIndicator is set before onTabIndicatorCreated runs, so both viewPager and
     * tabIndicator are assigned when that callback fires.
     */
    override fun createContentView(
        inflater: LayoutInflater,
        parent: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentWalletBinding.inflate(inflater, parent, false)

        viewPager = createViewPager(inflater.context)
        viewBinding.pagerContainer.addView(viewPager)

        tabIndicator = viewBinding.tab
        onTabIndicatorCreated(viewBinding.tab)

        return viewBinding.root
    }

    /**
     * Routes debounced clicks by view id; top-up logs a click event and opens the recharge route
     * with position mine_wallet.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_top_up -> {
                mViewTrack.doTrackEvent(PageEvents.getClickContentEvent("wallet"), JSONObject().apply {
                    putIfAbsent("position", "wallet_topup")
                })
                Router.getInstance().build("/main/wallet/page_recharge")
                    .withString("position", "mine_wallet").navigation(activity)
            }

            R.id.tv_count_down -> {
                // If there is no provider or no value, both amounts fall back to 0, but the dialog
                // itself is shown only when a provider instance exists.
                val conversionBonus =
                    WalletAssetsProvider.insOrNull()?.minPoints?.value ?: 0
                val lastConversionBonus =
                    WalletAssetsProvider.insOrNull()?.lastConversionBonus?.value ?: 0
                // The duration argument is getMElapseTime() minus the elapsed realtime converted
                // from milliseconds to whole seconds, for example 5000 - 4900 = 100.
                WalletAssetsProvider.insOrNull()?.showWalletCountDownDialog(
                    childFragmentManager,
                    (viewBinding.tvCountDown.mElapseTime - SystemClock.elapsedRealtime() / 1000),
                    conversionBonus,
                    lastConversionBonus
                )
            }
        }
    }

    /**
     * Runs on every return to the page, not just the first, so balances are re-requested and an
     * enter-page event is logged each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.requestWalletBalance()
        mViewTrack.doTrackEvent(PageEvents.getEnterPageEvent("wallet"), JSONObject())
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(getString(StringIds.wallet_title))

        val activity = activity
        val intent = activity?.intent
        val extras = intent?.extras
        // Tab to open first, passed by the caller as a string extra
        var tebTyp = 0
        if (activity != null && intent != null && extras != null) {
            // A missing or non-numeric tebTyp gives 0, and balance extras absent from the bundle
            // read as 0 through getLong.
            tebTyp = extras.getString("tebTyp")?.toIntOrNull() ?: 0
            viewBinding.tvReadCoin.text = extras.getLong("read_coin").toString()
            viewBinding.tvBonus.text = extras.getLong("bonus").toString()
            viewBinding.tvPoints.text = extras.getLong("point").toString()
        }

        mViewTrack.doTrackEvent(PageEvents.getGetContentEvent("wallet"), JSONObject().apply {
            putIfAbsent("position", "wallet_topup")
        })

        viewBinding.btnTopUp.withDebounceClick(listener = this)
        viewBinding.bonusContainer.withDebounceClick(listener = this)
        viewBinding.coinContainer.withDebounceClick(listener = this)
        viewBinding.pointContainer.withDebounceClick(listener = this)
        // Each observer follows the view's lifecycle and replaces the extras' value whenever
        // the LiveData emits. Without a provider instance the values from the extras remain.
        WalletAssetsProvider.insOrNull()?.readCoin?.observe(viewLifecycleOwner) {
            viewBinding.tvReadCoin.text = it.toString()
        }
        WalletAssetsProvider.insOrNull()?.bonus?.observe(viewLifecycleOwner) {
            viewBinding.tvBonus.text = it.toString()
        }
        WalletAssetsProvider.insOrNull()?.points?.observe(viewLifecycleOwner) {
            viewBinding.tvPoints.text = it.toString()
        }
        WalletAssetsProvider.insOrNull()?.conversionTime?.observe(viewLifecycleOwner) {
            // Zero hides the countdown; any other value becomes its limit and restarts it.
            if (it != 0L) {
                viewBinding.tvCountDown.isVisible = true
                viewBinding.tvCountDown.setLimitDuring(it)
                viewBinding.tvCountDown.start()
            } else {
                viewBinding.tvCountDown.isVisible = false
            }
        }
        // When the countdown runs out, start it again for another day (23:59:59)
        viewBinding.tvCountDown.setOnTimerFinishListener {
            viewBinding.tvCountDown.setLimitDuring(86399)
            viewBinding.tvCountDown.start()
        }
        viewBinding.tvCountDown.withDebounceClick(listener = this)
        // Tells whichever history page became current, using the same lazy instances the pager
        // holds.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> coinsFragment.setCurrentPager()
                    1 -> bonusFragment.setCurrentPager()
                    2 -> pointsFragment.setCurrentPager()
                }
            }
        })
        if (tebTyp > 0) {
            // Clamped to the last page, so a tebTyp of 5 opens page 2 (points), while 0 keeps the
            // default first page. Passing false jumps there without a smooth scroll.
            viewPager.setCurrentItem(tebTyp.coerceAtMost(viewPagerFragmentCount - 1), false)
        }
        applyAutoSizeText()
    }

    /**
     * Only a LinePagerIndicator is styled; its corner radius is half the line height, so a 6f line
     * gets a 3f radius.
     */
    override fun styleIndicator(pagerIndicator: PagerIndicatorProvider) {
        if (pagerIndicator is LinePagerIndicator) {
            pagerIndicator.run {
                setColors(context.getColor(ColorIds.tab_indicator))
                mode = 2
                roundRadius = lineHeight / 2f
                lineWidth = 80f
            }
        }
    }

    /**
     * Position serves as the stable item id, which holds because the pager always has the same
     * three pages.
     */
    override fun getViewPagerItemId(position: Int): Long {
        return position.toLong()
    }
}
