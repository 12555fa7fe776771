/*
 * Drives a tab strip for a rank section. The tab count and titles come from the bound item's
 * sectionList, and tab taps are forwarded with their index. Each bind reloads the navigator and
 * reselects the stored tab. The overrides feed the PagerTabAdapter base with data, tab views and
 * styling.
 */
package app.store.channel

import android.content.Context
import android.view.View
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import callback.TriFunction
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import com.torbedor.ui.widget.magicindicator.ColorTitleView as PagerTitleTextView

class RankTabAdapter(
    private val onClickTabListener: TriFunction<View, Int, ChannelRankDataUI, Unit>,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : PagerTabAdapter<ChannelRankDataUI>() {

    override fun getViewPagerFragmentCount(data: ChannelRankDataUI?): Int {
        // Null data or a missing sectionList gives zero tabs.
        return data?.data?.sectionList?.size ?: 0
    }

    override fun getTextTitle(index: Int, data: ChannelRankDataUI?): String {
        // index must lie within sectionList, because get throws otherwise; a null section name
        // gives an empty title.
        return data?.data?.sectionList?.get(index)?.name ?: ""
    }

    override fun onClickTab(exposeView: View, index: Int, data: ChannelRankDataUI?) {
        // Taps made while no data is bound are dropped, so the listener only ever receives a
        // non-null item.
        val nonNullData = data ?: return
        onClickTabListener.invoke(exposeView, index, nonNullData)
    }

    override fun onBindViewHolder(holder: PagerTabAdapter.PagerTabViewHolder, item: ChannelRankDataUI) {
        super.onBindViewHolder(holder, item)
        UiTrack.lookup.setUiTrackable(holder, item.data)
        // Copies the stored selection from the inner data onto the wrapper after the base bind has
        // run.
        item.selectedIndex = item.data.selectedIndex
        val commonNavigator = holder.viewBinding.indicator.navigator

        // With a null navigator nothing is refreshed. Otherwise the data source is set before
        // notifyDataSetChanged so the new titles are read, and onPageSelected runs last to
        // highlight the stored tab.
        commonNavigator?.let {
            dataSource = item
            it.notifyDataSetChanged()
            it.onPageSelected(item.data.selectedIndex)
        }
    }

    override fun createPagerTextView(context: Context, index: Int): PagerTitleView {
        return TabTextView(context)
    }

    override fun createIndicator(context: Context): PagerIndicatorProvider? {
        return null
    }


    /**
     * Selected tabs draw fake-bold at 18 sp and the others regular at 14 sp; each override calls
     * super first, so these values take effect last.
     */
    class TabTextView(context: Context) : PagerTitleTextView(context) {

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            paint.setFakeBoldText(false)
            textSize = 14f
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            paint.setFakeBoldText(true)
            textSize = 18f
        }
    }
}
