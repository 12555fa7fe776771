/*
 * Builds the content view for a tabbed pager. It uses a ViewPager2 from createViewPager,
 * optionally stacked with a MagicIndicator from createTabIndicator, and stores both instances on
 * the properties the base class declares.
 */
package app.pagertabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.ui.widget.magicindicator.MagicIndicator

abstract class TabViewPagerFragment : TabbedViewPagerFragment() {

    override lateinit var viewPager: ViewPager2

    override var tabIndicator: MagicIndicator? = null

    /**
     * 创建页签控制器组件View
     */
    protected open fun createTabIndicator(context: Context): MagicIndicator? = null
    /**
     * 创建Pager列表View
     */
    protected open fun createViewPager(context: Context): ViewPager2 =
        ViewPager2(context).apply { isUserInputEnabled = isSwipeEnabled() }

    /**
     * 是否允许手势滑动切换页面
     */
    open fun isSwipeEnabled(): Boolean = true

    /**
     * 页签控制器组件View创建完成后的回调
     */
    protected open fun onTabIndicatorCreated(indicator: MagicIndicator) = Unit

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View =
        createContentView(inflater, container, savedInstanceState)

    open fun createContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        // Assigns the lateinit viewPager here; reading it before createContentView has run throws
        // UninitializedPropertyAccessException.
        val viewPager = createViewPager(context).also { this.viewPager = it }
        var contentView: View = viewPager
        val tabIndicator = createTabIndicator(context).also { this.tabIndicator = it }
        if (tabIndicator != null) {
            // The indicator is added after the pager, so the FrameLayout draws it on top; the
            // callback runs once both views are attached.
            contentView = FrameLayout(context).apply {
                addView(viewPager)
                addView(tabIndicator)
            }
            onTabIndicatorCreated(tabIndicator)
        }
        return contentView
    }
}
