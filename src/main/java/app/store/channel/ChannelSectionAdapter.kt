/*
 * Renders bookstore channel sections, each with a title, a "more" entry and a sideways-scrolling
 * two-row grid of up to 24 books, and passes clicks and exposure to the callbacks given to the
 * constructor. onBindViewHolder fills the header and calls bindBooks. bindBooks gives the
 * section's inner RecyclerView a new GridLayoutManager and SectionBookAdapter, and attaches
 * BooksScrollListener to toggle the edge shadows. When the base adapter exposes a section holder,
 * onExposeViewHolder also reports every visible book view currently laid out in that section, with
 * the same ExposedSource.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.dpToPx
import app.view.binding.ChannelSectionBinding
import app.view.binding.RandomBookBinding
import app.config3.withDebounceClick
import com.torbedor.base.BaseBindingAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.SectionItem

internal class ChannelSectionAdapter(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<SectionItem, ChannelSectionAdapter.SectionViewHolder>() {

    // Shows the edge views only while more books lie beyond that edge.
    class BooksScrollListener(
        private val viewBinding: ChannelSectionBinding,
    ) : RecyclerView.OnScrollListener() {
        /**
         * The safe cast also matches GridLayoutManager, which extends LinearLayoutManager. Example
         * with 24 books: first fully visible position 0 hides startShadow. Last fully visible
         * position 5 keeps endShadow shown, and position 23 hides it.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManger = recyclerView.layoutManager as? LinearLayoutManager
            layoutManger?.let {
                if (it.findFirstCompletelyVisibleItemPosition() == 0) {
                    viewBinding.startShadow.visibility = View.GONE
                } else {
                    viewBinding.startShadow.visibility = View.VISIBLE
                }
                val lastPos = it.findLastCompletelyVisibleItemPosition()
                val count = recyclerView.adapter?.itemCount ?: 0
                // An empty adapter (count 0) always hides endShadow. A last position of -1 (no
                // item fully visible) with count > 0 counts as more books ahead.
                if (count > 0 && lastPos < count - 1) {
                    viewBinding.endShadow.visibility = View.VISIBLE
                } else {
                    viewBinding.endShadow.visibility = View.GONE
                }
            }
        }
    }

    private fun SectionViewHolder.bindBooks(books: List<ChannelBook>) {
        // Span count 2 in horizontal orientation makes each column hold two books, so positions 0
        // and 1 share the first column.
        val layoutManager = GridLayoutManager(viewBinding.booksRecyclerView.context, 2, RecyclerView.HORIZONTAL, false).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        with(viewBinding.booksRecyclerView) {
            disallowParentInterceptTouchEvent = true
            needInterceptOrientation = RecyclerView.HORIZONTAL
            this.layoutManager = layoutManager
            val bookAdapter = SectionBookAdapter(viewExposedListener).apply {
                // The clicked book view is dropped, and the outer listener receives the section
                // holder's exposeView together with the book.
                onBookClickListener = { _, book ->
                    this@ChannelSectionAdapter.onBookClickListener(exposeView, book)
                }
            }
            adapter = bookAdapter
            // At most 24 books are shown, which is 12 columns of two. A shorter list is shown
            // whole.
            bookAdapter.updateItems(books.take(24))
        }
        viewBinding.booksRecyclerView.clearOnScrollListeners()
        ExposeHelper(viewBinding.booksRecyclerView)
        viewBinding.booksRecyclerView.addOnScrollListener(BooksScrollListener(viewBinding))
    }

    /**
     * Reports each view with the caller's ExposedSource and skips views that are INVISIBLE or
     * GONE. An empty list reports nothing.
     */
    private fun exposeVisibleViews(ts: ExposedSource, visibleViews: List<View>) {
        if (visibleViews.isEmpty()) {
            return
        }
        visibleViews.forEach { view ->
            view?.let {
                if (it.visibility == View.VISIBLE) {
                    viewExposedListener(it, ts)
                }
            }
        }
    }

    override fun onExposeViewHolder(viewHolder: SectionViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        exposeVisibleViews(exposedSource, viewList(viewHolder))
    }

    /**
     * Collects only the book views the layout manager currently holds as children, not all bound
     * books. Indices with no child are skipped by the null check. Returns an empty list when the
     * book list has no LinearLayoutManager.
     */
    fun viewList(viewHolder: SectionViewHolder): List<View> {
        val list = ArrayList<View>()
        val layoutManager = viewHolder.viewBinding.booksRecyclerView.layoutManager as? LinearLayoutManager ?: return list
        for (i in 0..layoutManager.childCount) {
            layoutManager.getChildAt(i)?.let { list.add(it) }
        }
        return list
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SectionViewHolder {
        val viewBinding = ChannelSectionBinding.inflate(inflater, parent, false)
        return SectionViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, item: SectionItem) {
        UiTrack.setUiTrackable(holder.itemView, item.data)
        // A null bookList binds an empty grid instead of failing.
        val books = item.data.bookList.orEmpty()
        holder.viewBinding.sectionTitle.text = item.data.name

        holder.viewBinding.sectionMore.updateMore(item.data.moreTitle)
        // The lambda captures this bind's item, so a recycled holder reports the section it was
        // most recently bound to.
        holder.viewBinding.sectionMore.withDebounceClick {
            onMoreClickListener(holder.exposeView, item.data)
        }
        holder.bindBooks(books)
    }

    /**
     * The click callback is assigned by bindBooks after construction. Until then it is null and
     * book clicks do nothing.
     */
    internal class SectionBookAdapter(
        viewExposedListener: ((View, ExposedSource) -> Unit)? = null,
    ) : BaseBindingAdapter<RandomBookBinding, ChannelBook>(viewExposedListener = viewExposedListener) {

        var onBookClickListener: ((View, ChannelBook) -> Unit)? = null

        override fun bind(binding: RandomBookBinding, item: ChannelBook) {
            UiTrack.setUiTrackable(binding.root, item)
            binding.randomBookView.bindData(item, true)
            binding.root.withDebounceClick {
                onBookClickListener?.invoke(binding.root, item)
            }
        }

        override fun createBinding(parent: ViewGroup): RandomBookBinding {
            val viewBinding = RandomBookBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewBinding.randomBookView.apply {
                // dpToPx results are truncated to whole pixels by toInt before the book size is
                // measured.
                offsetX = dpToPx(12)
                marginHor = dpToPx(8)
                measureBookSize(4)
                showCategory = false
            }
            return viewBinding
        }
    }

    /**
     * Exposes the section binding so that bindBooks and viewList can reach the inner book list.
     */
    internal class SectionViewHolder(
        val viewBinding: ChannelSectionBinding
    ) : ExposeViewHolder(viewBinding.root)
}
