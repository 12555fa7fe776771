/*
 * Shows one ranking group as a horizontal grid of three rows, filled from the currently selected
 * section of a ChannelRankDataUI. Each bound holder gets an inner MultiTypeAdapter that draws
 * books with RankBookAdapter and padding strings with StoreRankEmptyAdapter. On bind, the grid
 * restores the scroll position stored on the section, trims or pads its book list, and diffs that
 * list into the inner adapter. The scroll listener writes the position back whenever the scroll
 * state changes. The last item bound to each grid is kept per grid, so scrolling saves into
 * that item's selected section.
 */
package app.store.channel

import com.torbedor.base.ExposedSource
import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpacingItemDecoration
import app.diff.AnyDiffCallback
import app.view.binding.RankGroupBinding
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ActivityBase
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import java.util.WeakHashMap

/**
 * 榜单分组
 */
class RankGroupAdapter(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : BaseRankListAdapter<ChannelRankDataUI>() {

    /**
     * The item last bound to each grid, read by that grid's scroll listener. A grid with no
     * bound item saves no scroll state.
     */
    private val boundItems = WeakHashMap<RecyclerView, ChannelRankDataUI>()


    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)?.apply {
            register(ChannelBook::class.java, RankBookAdapter(onBookClickListener, viewExposedListener))
            register(String::class.java, StoreRankEmptyAdapter())
        }
    }

    override fun onBindViewHolder(holder: RankListViewHolder, item: ChannelRankDataUI) {
        boundItems[holder.viewBinding.listLayout] = item
        UiTrack.setUiTrackable(holder, item.data)
        (holder.adapter as? MultiTypeAdapter)?.let { adapter ->
            item.data.sectionList?.let { sections ->
                holder.viewBinding.listLayout.layoutManager.apply {
                    (this as GridLayoutManager).scrollToPositionWithOffset(
                        sections[item.data.selectedIndex].tmpLastPosition,
                        sections[item.data.selectedIndex].tmpLastOffset
                    )
                }
                // Caps the list at nine books, which fill three columns of the three-row grid;
                // eleven books become the first nine.
                var books = sections[item.data.selectedIndex].bookList.orEmpty()
                if (books.size > 9) { // 最多展示9项
                    books = books.take(9)
                }
                val result = ArrayList<Any>()
                result.addAll(books)
                // 不足3项时用空占位补齐
                if (books.size < 3) {
                    // One book gives the book plus two empty_view strings, so the first column is
                    // always full.
                    repeat(3 - books.size) {
                        result.add("empty_view")
                    }
                }
                // The diff runs only when the list differs. It runs on the main thread in the
                // hosting activity's lifecycle scope, and under the mutex, so overlapping binds
                // apply their updates one after another against the items each one saw.
                if (adapter.items != result) {
                    (holder.itemView.context as ActivityBase).lifecycleScope.launch(Dispatchers.Main) {
                        mutex.withLock {
                            DiffUtil.calculateDiff(AnyDiffCallback(adapter.items, result)).run {
                                adapter.items = result
                                dispatchUpdatesTo(adapter)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateLayoutManager(context: Context, binding: RankGroupBinding):
            RecyclerView.LayoutManager {
        binding.listLayout.addItemDecoration(SpacingItemDecoration(12, 3))
        binding.listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = binding.listLayout
                // The first child's left edge and its adapter position form the saved pair that
                // onBindViewHolder later passes to scrollToPositionWithOffset.
                val view = layoutManager.getChildAt(0)
                val firstVisibleItemPosition = layoutManager.getChildViewHolder(view)
                val left = view.left
                val position = firstVisibleItemPosition.absoluteAdapterPosition

                boundItems[binding.listLayout]?.data?.let { data ->
                    data.sectionList?.let { sections ->
                        sections[data.selectedIndex].tmpLastOffset = left
                        sections[data.selectedIndex].tmpLastPosition = position
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val firstVisibleItemPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    // The left shadow is hidden only while item 0 is fully visible, that is, at
                    // the very start of the list.
                    if (firstVisibleItemPosition == 0) {
                        binding.leftShadow.visibility = View.GONE
                    } else {
                        binding.leftShadow.visibility = View.VISIBLE
                    }
                }
            }
        })
        return GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
    }

}
