/*
 * Shows a horizontally scrolling grid of book cards, with the number of rows chosen on each bind,
 * and reports card taps and exposure through two callbacks the caller sets. bindData rebuilds the
 * whole section every time. It inflates a fresh list layout, attaches a ChannelBookAdapter to a
 * grid, feeds it the books and keeps the new binding so viewList can later return the laid-out
 * cards. A scroll listener shows or hides the two divider views depending on which ends of the
 * list are fully in view.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.view.binding.ListSectionBinding
import app.view.binding.RandomBookBinding

import com.torbedor.base.BaseBindingAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

import app.config3.withDebounceClick
import util.DensityUtil

class RandomBookHorizontalGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var binding: ListSectionBinding? = null

    /**
     * Read inside the adapter's click lambda at tap time, so it can be replaced after bindData and
     * the new listener is the one called.
     */
    var onBookClickListener: ((view: View, book: ChannelBook) -> Unit)? = null

    /**
     * Read only once, when bindData builds the adapter, so a new value takes effect only on the
     * next bindData call.
     */
    var exposelistner: ((view: View, sourceTrackable: ExposedSource) -> Unit)? = null

    fun bindData(
        data: List<ChannelBook>?,
        rows: Int,
        showCategory: Boolean = false,
        showViewCount: Boolean = false
    ) {
        // Each call discards the previous section and its list, so repeated binds never stack
        // views; the binding field is overwritten further down.
        removeAllViews()
        val binding = ListSectionBinding.inflate(LayoutInflater.from(context), this, false)
        // In a horizontal grid the span count is the number of rows, so rows=2 fills each column
        // with two books.
        val manager = GridLayoutManager(context, rows, RecyclerView.HORIZONTAL, false)
        manager.orientation = RecyclerView.HORIZONTAL
        binding.listLayout.disallowParentInterceptTouchEvent = true
        binding.listLayout.needInterceptOrientation = RecyclerView.HORIZONTAL
        binding.listLayout.layoutManager = manager
        val adapter = ChannelBookAdapter(
            exposeListener = exposelistner
        ).apply {
            this.clickItem = { view, book ->
                onBookClickListener?.invoke(view, book)
            }
        }
        binding.listLayout.adapter = adapter

        // Set before updateItems so that the first bind of each card already sees the flag.
        adapter.showCategory = showCategory
        adapter.showViewCount = showViewCount
        // Keeps at most twelve columns of books, so rows=2 keeps at most 24, and a null list shows
        // nothing.
        adapter.updateItems(data?.take(rows * 12) ?: emptyList())
        val listLayout = binding.listLayout
        // constructed only for its effect on the list
        ExposeHelper(listLayout)
        binding.listLayout.addOnScrollListener(ScrollListener(binding))
        this.binding = binding
        addView(binding.root)
    }

    private class ScrollListener(private val binding: ListSectionBinding) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // GridLayoutManager extends LinearLayoutManager, so this cast succeeds for the grid
            // set up in bindData.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            // bottomDividerView is hidden only while the very first book is fully visible, and
            // shown once that book scrolls partly or fully out of view.
            if (firstItemPosition == 0) {
                binding.bottomDividerView.visibility = View.GONE
            } else {
                binding.bottomDividerView.visibility = View.VISIBLE
            }
            val last = layoutManager.findLastCompletelyVisibleItemPosition()
            val itemCount = (recyclerView.adapter?.itemCount ?: 0)
            // topDividerView stays visible while the last book is not fully in view. For example,
            // with 24 books and 5 as the last fully visible position, 5 < 23 shows it. An empty
            // adapter hides it.
            if (itemCount > 0 && last < itemCount - 1) {
                binding.topDividerView.visibility = View.VISIBLE
            } else {
                binding.topDividerView.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the card views the layout manager currently holds, in child order; before any
     * bindData it returns an empty list.
     */
    fun viewList(): List<View> {
        val list = mutableListOf<View>()
        val layoutManager =
            (binding?.listLayout?.layoutManager as? LinearLayoutManager) ?: return list

        (0..layoutManager.childCount).forEach {
            layoutManager.getChildAt(it)?.let { view ->
                list.add(view)
            }
        }
        return list
    }


    /**
     * Binds each ChannelBook to a RandomBookBinding card; the base adapter handles exposure
     * reporting and clickItem receives taps.
     */
    class ChannelBookAdapter(
        exposeListener: ((view: View, sourceTrackable: ExposedSource) -> Unit)? = null
    ) : BaseBindingAdapter<RandomBookBinding, ChannelBook>(viewExposedListener = exposeListener) {
        var showCategory: Boolean = false
        var showViewCount: Boolean = false

        override fun createBinding(parent: ViewGroup): RandomBookBinding {
            val binding = RandomBookBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            // offsetX and marginHor must be set before measureBookSize, which reads both to size
            // the cover for three columns.
            binding.randomBookView.offsetX = DensityUtil.dpToPx(12).toInt()
            binding.randomBookView.marginHor = DensityUtil.dpToPx(8).toInt()
            binding.randomBookView.measureBookSize(3)
            return binding
        }

        var clickItem: ((view: View, channelBook: ChannelBook) -> Unit)? = null
        override fun bind(binding: RandomBookBinding, item: ChannelBook) {
            UiTrack.setUiTrackable(binding.root, item)
            // Passes showViewCount, so cards show the stats viewer count instead of the plain views
            // text only when it is set and that count is nonzero.
            binding.randomBookView.bindData(item, showViewCount)
            if (showCategory) {
                binding.randomBookView.bindCategory(item.categoryName)
            }
            // The listener captures this item, so a recycled card registers it again on every bind
            // and reports the book it now shows.
            binding.root.withDebounceClick {
                clickItem?.invoke(binding.root, item)
            }
        }
    }
}
