/*
 * Base for a header row that hosts a tab navigator. Every bind builds a fresh navigator and
 * installs it on the row's tab view. When that navigator is a TabNavigator, it is fed an
 * IndicatorAdapter whose tab count, indicator and title views come from subclass hooks. Each title
 * view is styled and given a debounced click that forwards its position and the bound data to
 * onClickTab. The count defaults to zero and the indicator to none.
 */
package app.store.channel

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.DimenIds
import app.view.binding.SectionHeaderBinding
import com.torbedor.ui.widget.magicindicator.ColorTitleView
import com.torbedor.ui.widget.magicindicator.PagerNavigator as CommonNavigator
import com.torbedor.ui.widget.magicindicator.IndicatorAdapter
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import com.torbedor.ui.widget.magicindicator.TabNavigator
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder

abstract class PagerTabAdapter<T> : ExposeTrackingAdapter<T, PagerTabAdapter.PagerTabViewHolder>() {
    var dataSource: T? = null

    /**
     * The returned adapter captures this bind's holder and data, so title views it creates later
     * report clicks with that data.
     */
    private fun createPagerAdapter(viewHolder: PagerTabViewHolder, dataSource: T?): IndicatorAdapter {
        val p = this
        return object : IndicatorAdapter() {
            override fun getCount(): Int = getViewPagerFragmentCount(dataSource)

            override fun getIndicator(context: Context): PagerIndicatorProvider? {
                // onIndicatorCreated runs only when createIndicator returns a non-null provider.
                return createIndicator(context)?.also { onIndicatorCreated(it) }
            }

            override fun getTitleView(context: Context, position: Int): PagerTitleView {
                val view = createPagerTextView(context, position)
                p.onPagerTitleViewCreated(viewHolder, view, position, dataSource)
                return view
            }

        }
    }

    /**
     * With the default of 0, the navigator shows no tabs until a subclass overrides this.
     */
    protected open fun getViewPagerFragmentCount(dataSource: T?): Int = 0

    protected open fun createIndicator(context: Context): PagerIndicatorProvider? = null

    protected open fun onIndicatorCreated(provider: PagerIndicatorProvider) = Unit

    abstract fun onClickTab(view: View, position: Int, dataSource: T?)

    abstract fun getTextTitle(position: Int, dataSource: T?): String

    abstract fun createPagerTextView(context: Context, position: Int): PagerTitleView

    /**
     * @param position tab on position
     */
    protected open fun onPagerTitleViewCreated(
        viewHolder: PagerTabViewHolder,
        pagerTitleView: PagerTitleView?,
        position: Int,
        dataSource: T?
    ) {
        // The three type checks are independent. A title view that is a View, a TextView and a
        // ColorTitleView gets the click, the text styling and the colors.
        if (pagerTitleView is View) {
            pagerTitleView.withDebounceClick {
                dispatchTabClick(viewHolder, position, dataSource, it)
            }
        }

        if (pagerTitleView is TextView) {
            val context = pagerTitleView.context
            pagerTitleView.apply {
                paint.isFakeBoldText = true
                text = getTextTitle(position, dataSource)
                // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from
                // being scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenIds.tabTitleTextSize))
            }
        }

        if (pagerTitleView is ColorTitleView) {
            val context = pagerTitleView.context
            pagerTitleView.apply {
                normalColor = context.getColor(ColorIds.tabNormalColor)
                selectedColor = context.getColor(ColorIds.tabSelectedColor)
            }
        }
    }

    /**
     * Reports the holder's exposeView instead of the tapped view, matching the view used for
     * exposure tracking.
     */
    private fun dispatchTabClick(viewHolder: PagerTabViewHolder, position: Int, dataSource: T?, view: View) {
        onClickTab(viewHolder.exposeView, position, dataSource)
    }

    protected open fun createNavigator(viewHolder: PagerTabViewHolder): CommonNavigator {
        return TabNavigator(viewHolder.itemView.context)
    }

    protected open fun bindNavigator(
        viewHolder: PagerTabViewHolder,
        commonNavigator: CommonNavigator,
        dataSource: T?
    ) {
        // A navigator that is not a TabNavigator gets neither these settings nor an adapter. A
        // subclass returning another type from createNavigator must bind it itself.
        if (commonNavigator is TabNavigator) {
            commonNavigator.isAdjustMode = false
            commonNavigator.isFollowTouch = false
            commonNavigator.isSmoothScroll = true
            val pp = createPagerAdapter(viewHolder, dataSource)
            commonNavigator.adapter = pp
        }
    }

    override fun onBindViewHolder(holder: PagerTabViewHolder, data: T) {
        // A new navigator per bind replaces the one left on a recycled holder, so the tabs reflect
        // the current data.
        val commonNavigator = createNavigator(holder)
        holder.viewBinding.indicator.navigator = commonNavigator
        bindNavigator(holder, commonNavigator, data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PagerTabViewHolder {
        val binding = SectionHeaderBinding.inflate(inflater, parent, false)
        return PagerTabViewHolder(binding).also { onViewHolderCreated(it) }
    }

    protected open fun onViewHolderCreated(viewHolder: PagerTabViewHolder) = Unit

    class PagerTabViewHolder(
        val viewBinding: SectionHeaderBinding
    ) : ExposeViewHolder(viewBinding.root, viewBinding.indicator)
}
