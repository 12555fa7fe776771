/*
 * Vertical tab strip of a rank category: the adapter's title views stacked in a scrolling column,
 * the selected one kept in view. It draws no indicator.
 */
package storeview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.torbedor.ui.widget.magicindicator.IndicatorAdapter
import com.torbedor.ui.widget.magicindicator.PagerNavigator
import com.torbedor.ui.widget.magicindicator.PagerTitleView

class RankNavigator(context: Context) : FrameLayout(context), PagerNavigator {

    private var adapter: IndicatorAdapter? = null
    private val titles = mutableListOf<PagerTitleView>()
    private val scroll = ScrollView(context).apply { isVerticalScrollBarEnabled = false }
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var attached = false
    private var selected = 0

    init {
        scroll.addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAdapter(adapter: IndicatorAdapter) {
        this.adapter = adapter
        if (attached) build()
    }

    private fun build() {
        column.removeAllViews()
        titles.clear()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            titles.add(title)
            (title as? View)?.let {
                column.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        select(selected)
    }

    private fun select(position: Int) {
        selected = position
        titles.forEachIndexed { i, title ->
            if (i == position) title.onSelected(i, titles.size) else title.onDeselected(i, titles.size)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        select(position)
        val child = column.getChildAt(position) ?: return
        scroll.post { scroll.smoothScrollTo(0, child.top + child.height / 2 - scroll.height / 2) }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onAttachToMagicIndicator() {
        attached = true
        build()
    }

    override fun onDetachFromMagicIndicator() {
        attached = false
    }

    override fun notifyDataSetChanged() {
        if (attached) build()
    }
}
