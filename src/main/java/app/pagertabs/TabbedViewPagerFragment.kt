/*
 * Wires a ViewPager2 to a MagicIndicator tab strip. onViewCreated attaches the
 * FragmentStateAdapter first, then builds a navigator, gives it the adapter from
 * createIndicatorAdapter and hands that navigator to the indicator. The indicator adapter asks for
 * the page count, an underline and one title view per index. Each title view is bound so that a
 * click on it calls selectPage. Subclasses supply the pager, the page count and the page
 * fragments.
 */
package app.pagertabs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment2
import app.base.ScaleTitleView
import app.config3.withDebounceClick
import app.res.ColorIds
import com.torbedor.ui.widget.magicindicator.ColorTitleView
import com.torbedor.ui.widget.magicindicator.IndicatorAdapter
import com.torbedor.ui.widget.magicindicator.LinePagerIndicator
import com.torbedor.ui.widget.magicindicator.MagicIndicator
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerNavigator
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import com.torbedor.ui.widget.magicindicator.TabNavigator
import com.torbedor.ui.widget.magicindicator.ViewPagerHelper
import kotlin.math.abs

/**
 * Fragment hosting a [ViewPager2] whose pages are shown as tabs in a [MagicIndicator].
 */
abstract class TabbedViewPagerFragment : BaseFragment2() {
    
    abstract val viewPager: ViewPager2
    /**
     * Used both as the pager's page count and as the tab count in createIndicatorAdapter, so pages
     * and tabs stay in step.
     */
    abstract val viewPagerFragmentCount: Int
    /**
     * Item ids equal positions by default, so with a count of 3 only the ids 0, 1 and 2 are
     * contained. An override must agree with getViewPagerItemId.
     */
    open fun containsViewPagerItem(itemId: Long): Boolean {
        return itemId in 0..<viewPagerFragmentCount
    }
    open fun getViewPagerItemId(position: Int): Long {
        return position.toLong()
    }
    abstract val tabIndicator: MagicIndicator?
    
    override fun onDestroy() {
        super.onDestroy()
        viewPager.removeAllViews()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        val viewPager = viewPager
        // The adapter is created and attached before any tab work, so the pager still works when
        // the early return below skips the tabs.
        viewPagerAdapter = createPagerAdapter(context)
        viewPager.adapter = viewPagerAdapter
        // With no indicator the method stops here, so no navigator, indicator adapter or title
        // views are created.
        val indicator = tabIndicator ?: return
        val navigator = createNavigator(context)
        // Turning off clipping lets children draw outside their own bounds and outside the
        // navigator's padding.
        if (navigator is ViewGroup) {
            navigator.clipChildren = false
            navigator.clipToPadding = false
        }
        // The navigator gets its adapter before it is handed to the indicator.
        setNavigatorAdapter(navigator)
        indicator.setNavigator(navigator)
        ViewPagerHelper.bind(indicator, viewPager)
    }
    
    /**
     * Assigned in onViewCreated. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewPagerAdapter: FragmentStateAdapter
    
    /**
     * Create a new fragment instance for the given [position] in the view pager.
     */
    abstract fun createViewPagerFragment(position: Int): Fragment
    
    /**
     * Sets the indicator adapter on the navigator when it supports one.
     */
    protected open fun setNavigatorAdapter(navigator: PagerNavigator) {
        if (navigator is TabNavigator) {
            navigator.setAdapter(createIndicatorAdapter())
        }
    }
    protected open fun selectPage(pagerTitleView: PagerTitleView, index: Int) {
        // A tap on the tab that is already shown does nothing.
        if (viewPager.currentItem == index) return
        // The pager scrolls smoothly only to a neighbouring page. From page 2, tapping 3 animates,
        // while tapping 5 jumps there directly.
        viewPager.setCurrentItem(index, abs(viewPager.currentItem - index) == 1)
    }
    
    /**
     * Each setting is applied only when the title view has the matching type, so a custom view
     * from createTitleView takes just the parts it supports.
     */
    protected open fun bindTitleView(pagerTitleView: PagerTitleView, index: Int) {
        if (pagerTitleView is View) {
            // The debounced click handler sends the tab tap to selectPage with this tab's index.
            pagerTitleView.withDebounceClick {
                selectPage(pagerTitleView, index)
            }
        }
        if (pagerTitleView is TextView) {
            pagerTitleView.paint.isFakeBoldText = true
            // The text comes from getPageTitle, which returns null unless a subclass overrides it.
            pagerTitleView.text = getPageTitle(index)
        }
        if (pagerTitleView is ColorTitleView) {
            val context = pagerTitleView.context
            pagerTitleView.setNormalColor(context.getColor(ColorIds.colorU))
            pagerTitleView.setSelectedColor(context.getColor(ColorIds.colorUpperV))
        }
        if (pagerTitleView is ScaleTitleView) {
            pagerTitleView.setMinScale(1f)
        }
    }
    
    /**
     * Title shown for the page at [index]; null by default.
     */
    protected open fun getPageTitle(index: Int): CharSequence? {
        return null
    }
    protected open fun createPagerAdapter(context: Context) : FragmentStateAdapter {
        return ViewPagerAdapter(this)
    }
    
    /**
     * Supplies the tab count, title views and indicator to the navigator.
     */
    protected open fun createIndicatorAdapter(): IndicatorAdapter {
        return object : IndicatorAdapter() {
            override fun getCount(): Int {
                return viewPagerFragmentCount
            }
            
            /**
             * A null result from createIndicator is returned without styling.
             */
            override fun getIndicator(context: Context): PagerIndicatorProvider? {
                val indicator = createIndicator(context)
                if (indicator != null) styleIndicator(indicator)
                return indicator
            }
            
            override fun getTitleView(context: Context, index: Int): PagerTitleView {
                val titleView = createTitleView(context, index)
                // The call goes through the fragment, so any override of bindTitleView applies to
                // every title view the navigator asks for.
                this@TabbedViewPagerFragment.bindTitleView(titleView, index)
                return titleView
            }
        }
    }
    
    protected open fun createIndicator(context: Context): PagerIndicatorProvider?
            = LinePagerIndicator(context)
    
    protected open fun createNavigator(context: Context): PagerNavigator
            = TabNavigator(context)
    
    protected open fun createTitleView(context: Context, index: Int) : PagerTitleView {
        val titleView = ScaleTitleView(context)
        bindTitleView(titleView, index)
        return titleView
    }
    
    protected open fun styleIndicator(pagerIndicator: PagerIndicatorProvider) {
        if (pagerIndicator is LinePagerIndicator) {
            pagerIndicator.setColors(pagerIndicator.context.getColor(ColorIds.colorUpperV))
            pagerIndicator.setMode(2)
            // Using half the line height as the corner radius gives the line fully rounded ends.
            pagerIndicator.setRoundRadius(pagerIndicator.lineHeight / 2f)
        }
    }
}
