/*
 * Each item is a ranking block with several sections, and selectedIndex chooses which section is
 * shown in eight fixed book slots from the binding. A slot either gets the book at its position,
 * numbered from 1, with a debounced click sent to onBookClickListener, or is made INVISIBLE when
 * the section has fewer books. On exposure all eight slots go to the reporter. The reporter
 * forwards only visible slots to the exposure listener, so empty hidden slots are never reported.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.RankBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack.UiTrackLookup
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.book.store.impl.view.SimpleRankBookView

/**
 * @description 排行榜分段
 */
class RankBookAdapter2(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<ChannelRankDataUI, RankBookAdapter2.RankViewHolder>() {

    /**
     * This constructor lambda serves both the base class's exposure reports and the per-slot
     * reports below.
     */

    class RankViewHolder(val viewBinding: RankBinding) : ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RankViewHolder {
        val binding = RankBinding.inflate(inflater, parent, false)
        return RankViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RankViewHolder, item: ChannelRankDataUI) {
        UiTrackLookup.setUiTrackable(holder.itemView, item.data)
        // When sectionList is null every slot is made INVISIBLE and nothing else is bound.
        val rankList = item.data.sectionList
        if (rankList == null) {
            for (index in 0 until 8) findRankBookView(index, holder)?.visibility = View.INVISIBLE
        }
        rankList?.let {
            //确定当前要显示的榜单
            val currentRank = rankList[item.data.selectedIndex]
            //真正要展示的数据
            val showBookList = currentRank.bookList ?: emptyList()
            // There are exactly eight slots, matching rankBook1 to rankBook8, and only the first
            // eight books are shown; with 5 books, indices 0 to 4 are bound and slots 5 to 7
            // become INVISIBLE.
            for (index in 0 until 8) {
                if (showBookList.size <= index) {
                    val rankBookView = findRankBookView(index, holder)
                    rankBookView?.visibility = View.INVISIBLE
                    continue
                }
                val rankBookItem = showBookList[index]
                // The rank is written onto the ChannelBook model itself before binding, as a
                // 1-based value: index 0 becomes rank 1 and index 7 becomes rank 8.
                rankBookItem.rankIndex = index + 1
                val rankBookView = findRankBookView(index, holder)
                rankBookView?.let { simpleRankBookView ->
                    simpleRankBookView.visibility = View.VISIBLE
                    simpleRankBookView.bindData(rankBookItem)
                    // The click handler is replaced on each bind, so a tap always carries the book
                    // currently bound to the slot.
                    simpleRankBookView.withDebounceClick {
                        handleRankBookClick(simpleRankBookView, rankBookItem, it)
                    }
                }
            }
        }
    }

    /**
     * The tapped slot view and its book go to the constructor callback in that order.
     */
    private fun handleRankBookClick(rankBookView: SimpleRankBookView, rankBookItem: ChannelBook, clickedView: View?) {
        onBookClickListener.invoke(rankBookView, rankBookItem)
    }

    /**
     * 根据索引找控件
     */
    private fun findRankBookView(i: Int, holder: RankViewHolder): SimpleRankBookView? {
        // This maps a 0-based index to rankBook1 through rankBook8; any index outside 0..7 gives
        // null, which the callers' safe calls treat as no slot.
        return when (i) {
            0 -> {
                holder.viewBinding.rankBook1
            }
            1 -> {
                holder.viewBinding.rankBook2
            }
            2 -> {
                holder.viewBinding.rankBook3
            }
            3 -> {
                holder.viewBinding.rankBook4
            }
            4 -> {
                holder.viewBinding.rankBook5
            }
            5 -> {
                holder.viewBinding.rankBook6
            }
            6 -> {
                holder.viewBinding.rankBook7
            }
            7 -> {
                holder.viewBinding.rankBook8
            }
            else -> {
                null
            }
        }
    }

    override fun onExposeViewHolder(viewHolder: RankViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        // All eight slots are collected whatever their content; filtering by visibility happens in
        // reportExposedViews.
        val slotViews = arrayOf(
                viewHolder.viewBinding.rankBook1, viewHolder.viewBinding.rankBook2,
                viewHolder.viewBinding.rankBook3, viewHolder.viewBinding.rankBook4,
                viewHolder.viewBinding.rankBook5, viewHolder.viewBinding.rankBook6,
                viewHolder.viewBinding.rankBook7, viewHolder.viewBinding.rankBook8
        )
        reportExposedViews(exposedSource, *slotViews)
    }

    private fun reportExposedViews(exposedSource: ExposedSource, vararg viewList: View?) {
        viewList.forEach {
            // Only VISIBLE slots are reported, so slots hidden for a short list and null entries
            // are skipped.
            if (it?.visibility == View.VISIBLE) {
                viewExposedListener.invoke(it, exposedSource)
            }
        }
    }
}
