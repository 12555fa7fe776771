/*
 * Shows bonus history as three fixed tabs (acquired, used and expired), each a list fragment
 * chosen by a RecordBean constant. TabViewPagerFragment drives it through the overridden hooks.
 * createContentView inflates the frame, adds the pager from createViewPager and hands over the tab
 * strip, the navigator and title hooks label each ColoredTitleView through getPageTitle, and
 * createViewPagerFragment supplies each page. Once the view exists, onViewCreated may move to a
 * sub tab named in the launching intent, using the same pager that setCurrentPager moves.
 */
package wallet

import com.torbedor.ui.widget.magicindicator.PagerNavigator as CommonNavigator
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.binding.MagicIndicatorFrameBinding
import app.pagertabs.TabViewPagerFragment
import app.res.StringIds
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import tabs.ColoredTitleView
import com.torbedor.ui.widget.magicindicator.TabNavigator as CommonNavigatorAdapter
import reader.chapter.Trackable
import org.json.JSONObject

class BonusHistoryFragment : TabViewPagerFragment() {
    companion object {
        fun newInstance(): BonusHistoryFragment {
            return BonusHistoryFragment()
        }
    }

    private var contentViewPager: ViewPager2? = null
    /**
     * Must match the three cases in createViewPagerFragment and getPageTitle; onViewCreated also
     * clamps the requested sub tab to this minus one.
     */
    override val viewPagerFragmentCount: Int get() = 3

    override fun setNavigatorAdapter(navigator: CommonNavigator) {
        if (navigator is CommonNavigatorAdapter) {
            navigator.setAdapter(createIndicatorAdapter())
        }
    }

    /**
     * Labels each tab from getPageTitle and, on API 26 or later where TextView has this auto-size
     * method, lets the text scale uniformly between 8 and 24 in steps of 1, the unit being
     * TypedValue.COMPLEX_UNIT_DIP.
     */
    override fun bindTitleView(titleView: PagerTitleView, pageIndex: Int) {
        super.bindTitleView(titleView, pageIndex)
        if (titleView is ColoredTitleView) {
            titleView.viewBinding.tabTitleText.setText(getPageTitle(pageIndex))
        }
        if (titleView is ColoredTitleView) {
            titleView.viewBinding.tabTitleText.setText(getPageTitle(pageIndex))
        }
        if (titleView is ColoredTitleView) {
            titleView.viewBinding.tabTitleText.setText(getPageTitle(pageIndex))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && titleView is ColoredTitleView) {
            titleView.viewBinding.tabTitleText.setAutoSizeTextTypeUniformWithConfiguration(8, 24, 1, TypedValue.COMPLEX_UNIT_DIP)
        }
    }

    /**
     * Positions 0 and 2 share RechargeHistoryFragment with different record kinds; any position
     * past 2 falls back to the acquired list.
     */
    override fun createViewPagerFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_BONUS)
            }
            1 -> {
                ConsumptionHistoryFragment.newInstance(RecordBean.USED_BONUS)
            }
            2 -> {
                RechargeHistoryFragment.newInstance(RecordBean.EXPIRED_BONUS)
            }
            else -> {
                RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_BONUS)
            }
        }
    }

    override fun isSwipeEnabled(): Boolean {
        return false
    }

    override fun createIndicator(context: Context): PagerIndicatorProvider? {
        return null
    }

    override fun createNavigator(context: Context): CommonNavigator {
        return CommonNavigatorAdapter(context)
    }

    override fun createTitleView(context: Context, pagePosition: Int): PagerTitleView {
        return ColoredTitleView(context)
    }

    /**
     * Jumps without animation and does nothing until createContentView has stored a pager; the
     * default 0 opens the acquired tab.
     */
    fun setCurrentPager(position: Int = 0) {
        contentViewPager?.setCurrentItem(position, false)
    }

      override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
          return false
      }

      lateinit var viewBinding: MagicIndicatorFrameBinding
    override fun createContentView(
        inflater: LayoutInflater,
        parent: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to parent here; parent only supplies layout params, and the root is
        // returned for the caller to place.
        viewBinding = MagicIndicatorFrameBinding.inflate(inflater, parent, false)
        val context = inflater.context
        val localViewPager = createViewPager(context)
        contentViewPager = localViewPager
        // A fresh ViewPager2 stands in if createViewPager returned null, so the inherited
        // viewPager always holds a value.
        viewPager = contentViewPager ?: ViewPager2(context)
        viewBinding.contentFrame.addView(contentViewPager)
        tabIndicator = viewBinding.indicator
        onTabIndicatorCreated(viewBinding.indicator)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the sub tab requested by the launching intent when this wallet tab is the selected one
        val activity: FragmentActivity? = activity
        val args: Bundle? = activity?.intent?.extras
        if (args != null) {
            // Both extras are read as strings; a missing or non-numeric value becomes 0, so "abc"
            // or no extra moves nothing.
            val subTebTyp = args.getString("subTebTyp")?.toIntOrNull() ?: 0
            val tebTyp = args.getString("tebTyp")?.toIntOrNull() ?: 0
            // tebTyp 1 picks this screen; subTebTyp 5 is clamped to min(5, 2) = 2, the expired
            // tab, and 0 or below is ignored.
            if (tebTyp == 1) {
                val maxIndex: Int = viewPagerFragmentCount - 1
                if (subTebTyp > 0) {
                    viewPager.setCurrentItem(minOf(subTebTyp, maxIndex), false)
                }
            }
        }
    }

    /**
     * Indices outside 0..2 get an empty title.
     */
    override fun getPageTitle(index: Int): CharSequence {
        return when (index) {
            0 -> {
                getString(StringIds.wallet_page_tab_acquired)
            }
            1 -> {
                getString(StringIds.wallet_page_tab_used)
            }
            2 -> {
                getString(StringIds.wallet_page_tab_expired)
            }
            else -> {
                ""
            }

        }
    }
}
