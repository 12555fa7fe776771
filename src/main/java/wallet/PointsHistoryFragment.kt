/*
 * Shows points history as three fixed tabs (acquired, used and expired), each a list fragment
 * keyed by a RecordBean points kind. TabViewPagerFragment calls the overridden hooks.
 * createContentView inflates MagicIndicatorTabBinding, puts the pager from createViewPager into
 * contentFrame and hands the tab strip to onTabIndicatorCreated, while createNavigator and
 * setNavigatorAdapter wire the navigator and the title hooks label tabs through getPageTitle.
 * After the view is built, onViewCreated may open a sub tab requested by the launching intent,
 * using the same pager that setCurrentPager moves.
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
import app.binding.MagicIndicatorTabBinding
import app.pagertabs.TabViewPagerFragment
import app.res.StringIds
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import tabs.ColoredTitleView
import com.torbedor.ui.widget.magicindicator.TabNavigator as CommonNavigatorAdapter
import reader.chapter.Trackable
import org.json.JSONObject

class PointsHistoryFragment : TabViewPagerFragment() {
    /**
     * Holds the pager from createViewPager once createContentView runs; it is null before then.
     */
    private var contentViewPager: ViewPager2? = null

    companion object {
        fun newInstance(): PointsHistoryFragment {
            return PointsHistoryFragment()
        }
    }

    /**
     * Kept equal to the cases handled in createViewPagerFragment and getPageTitle; it also bounds
     * the intent-requested sub tab to index 2.
     */
    override val viewPagerFragmentCount: Int get() = 3

    override fun setNavigatorAdapter(navigator: CommonNavigator) {
    if (navigator is CommonNavigatorAdapter ) {
        navigator.setAdapter(createIndicatorAdapter())
    }
}

/**
 * Titles come from getPageTitle; on API 26 and up the text auto-sizes uniformly from 8 to 24 in
 * steps of 1, the unit being TypedValue.COMPLEX_UNIT_DIP, since that TextView method exists only
 * from API 26.
 */
override fun bindTitleView(titleView: PagerTitleView, pageIndex:Int) {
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
 * Acquired and expired points both use RechargeHistoryFragment with different record kinds;
 * out-of-range positions fall back to acquired.
 */
override fun createViewPagerFragment(position: Int):Fragment {
    return when (position) {
        0 -> {
            RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_POINTS)
        }
        1 -> {
           ConsumptionHistoryFragment.newInstance(RecordBean.USED_POINTS)
        }
        2 -> {
            RechargeHistoryFragment.newInstance(RecordBean.EXPIRED_POINTS)
        }
        else ->{
            RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_POINTS)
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

  lateinit var viewBinding: MagicIndicatorTabBinding
 override fun createContentView(
     inflater: LayoutInflater,
     parent: LinearLayout,
     savedInstanceState: Bundle?
 ): View {
     // Inflated with attachToParent false; parent only supplies layout params, and the root is
     // returned.
     viewBinding = MagicIndicatorTabBinding.inflate(inflater, parent, false)
     val context = inflater.context
     val localViewPager = createViewPager(context)
     contentViewPager = localViewPager
     // If createViewPager returned null, a detached ViewPager2 fills the inherited viewPager so it
     // is never null.
     viewPager = contentViewPager ?: ViewPager2(context)
     viewBinding.contentFrame.addView(contentViewPager)
     tabIndicator = viewBinding.indicator
     onTabIndicatorCreated(viewBinding.indicator)
     return viewBinding.root
 }

 /**
  * Jumps without animation; a call made before createContentView stores a pager is ignored.
  */
 fun setCurrentPager(position: Int = 0) {
     contentViewPager?.setCurrentItem(position, false)
 }

 override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
     super.onViewCreated(view, savedInstanceState)
     // Opens the sub tab requested by the launching intent when this wallet tab is the selected one
     val activity: FragmentActivity? = activity
     val args: Bundle? = activity?.intent?.extras
     if (args != null) {
         // Both extras are strings; a missing or non-numeric value counts as 0.
         val subTebTyp = args.getString("subTebTyp")?.toIntOrNull() ?: 0
         val tebTyp = args.getString("tebTyp")?.toIntOrNull() ?: 0
         // tebTyp 2 picks this screen; subTebTyp 1 opens the used tab, and 9 is clamped to min(9,
         // 2) = 2, the expired tab.
         if (tebTyp == 2) {
             val maxIndex: Int = viewPagerFragmentCount - 1
             if (subTebTyp > 0) {
                 viewPager.setCurrentItem(minOf(subTebTyp, maxIndex), false)
             }
         }
     }
 }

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
