/*
 * Shows coin history as two fixed tabs, acquired and used. TabViewPagerFragment drives it through
 * the overridden hooks. createContentView inflates MagicIndicatorPageBinding, puts the pager from
 * createViewPager into contentFrame and passes the tab strip to onTabIndicatorCreated, the title
 * hooks label each ColoredTitleView through getPageTitle, and createViewPagerFragment builds one
 * list fragment per RecordBean coin kind. onViewCreated may then select a sub tab requested by the
 * launching intent, and setCurrentPager moves the same pager on demand.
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
import app.binding.MagicIndicatorPageBinding
import app.pagertabs.TabViewPagerFragment
import app.res.StringIds
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import tabs.ColoredTitleView
import com.torbedor.ui.widget.magicindicator.TabNavigator as CommonNavigatorAdapter
import reader.chapter.Trackable
import org.json.JSONObject

class CoinHistoryFragment : TabViewPagerFragment() {
    /**
     * Set in createContentView and null before then; setCurrentPager relies on the safe call to
     * skip that case.
     */
    private var contentViewPager: ViewPager2? = null

    companion object {
        fun newInstance(): CoinHistoryFragment {
            return CoinHistoryFragment()
        }
    }

    /**
     * Two pages: createViewPagerFragment and getPageTitle handle exactly indices 0 and 1, and
     * onViewCreated clamps requests to 1.
     */
    override val viewPagerFragmentCount: Int get() = 2

    override fun setNavigatorAdapter(navigator: CommonNavigator) {
    if (navigator is CommonNavigatorAdapter ) {
        navigator.setAdapter(createIndicatorAdapter())
    }
}

/**
 * Each tab's text comes from getPageTitle; from API 26, where TextView's auto-size method exists,
 * it scales between 8 and 24 dip in steps of 1.
 */
override fun bindTitleView(titleView: PagerTitleView, pageIndex:Int) {
    super.bindTitleView(titleView, pageIndex)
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
 * Index 0 lists acquired coins and 1 lists used coins; any other index falls back to the acquired
 * list rather than failing.
 */
override fun createViewPagerFragment(position: Int):Fragment {
    return when (position) {
        0 -> {
            RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_COINS)
        }
        1 -> {
            ConsumptionHistoryFragment.newInstance(RecordBean.USED_COINS)
        }
        else ->{
                RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_COINS)
        }
    }
}

override fun isSwipeEnabled():Boolean {
    return false
}

override fun createIndicator(context:Context):PagerIndicatorProvider? {
    return null
}

override fun createNavigator(context: Context):CommonNavigator {
    return CommonNavigatorAdapter(context)
}

override fun createTitleView(context:Context, pagePosition:Int):PagerTitleView {
    return ColoredTitleView(context)
}
      override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
          return false
      }

      /**
       * Being lateinit, reading it before createContentView throws
       * UninitializedPropertyAccessException.
       */
      lateinit var viewBinding: MagicIndicatorPageBinding
    override fun createContentView(
        inflater: LayoutInflater,
        parent: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = MagicIndicatorPageBinding.inflate(inflater, parent, false)
        val context = inflater.context
        val localViewPager = createViewPager(context)
        contentViewPager = localViewPager
        // Falls back to an unattached ViewPager2 when createViewPager gives null, keeping the
        // inherited viewPager non-null.
        viewPager = contentViewPager ?: ViewPager2(context)
        viewBinding.contentFrame.addView(contentViewPager)
        tabIndicator = viewBinding.indicator
        onTabIndicatorCreated(viewBinding.indicator)
        return viewBinding.root
    }

    fun setCurrentPager(position: Int = 0) {
        contentViewPager?.setCurrentItem(position, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the sub tab requested by the launching intent when this wallet tab is the selected one
        val activity: FragmentActivity? = activity
        val args: Bundle? = activity?.intent?.extras
        if (args != null) {
            // Missing or non-numeric extras read as 0.
            val subTebTyp = args.getString("subTebTyp")?.toIntOrNull() ?: 0
            val tebTyp = args.getString("tebTyp")?.toIntOrNull() ?: 0
            // tebTyp 0 selects this screen; with two pages maxIndex is 1, so subTebTyp 3 lands on
            // the used tab, while 0 leaves the selection alone.
            if (tebTyp == 0) {
                val maxIndex: Int = viewPagerFragmentCount - 1
                if (subTebTyp > 0) {
                    viewPager.setCurrentItem(minOf(subTebTyp, maxIndex), false)
                }
            }
        }
    }

    /**
     * Any index other than 0 or 1 gets an empty title.
     */
    override fun getPageTitle(index: Int):CharSequence {
        return when (index) {
            0 -> {
                getString(StringIds.wallet_page_tab_acquired)
            }
            1 -> {
                getString(StringIds.wallet_page_tab_used)
            }
            else -> {
                ""
            }
        }
    }
}
