/*
 * Shows up to three books in fixed slots and forwards taps through one shared listener. bindData
 * hides the whole group for a null or empty list. Otherwise it hides all three slots, then reveals
 * and binds one slot per list entry in order. Entries beyond the third have no slot and are
 * ignored.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import databinding.CategoryBookGroupViewBinding
import app.config3.withDebounceClick

class CategoryBookGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = CategoryBookGroupViewBinding.inflate(LayoutInflater.from(context), this)

    val book01: GenresBookView = viewBinding.storeWidgetCategoryBookGroupView1

    val book02: GenresBookView = viewBinding.storeWidgetCategoryBookGroupView2

    val book03: GenresBookView = viewBinding.storeWidgetCategoryBookGroupView3

    fun bindData(data: List<ChannelBook>?) {
        if (data.isNullOrEmpty()) {
            viewBinding.root.visibility = View.INVISIBLE
            return
        } else {
            viewBinding.root.visibility = View.VISIBLE
        }
        // Hiding every slot first stops slots from a longer earlier list from staying visible. For
        // example, binding 3 books and then 2 leaves the third slot hidden.
        setChildrenVisibility(View.INVISIBLE, book01, book02, book03)
        data.forEachIndexed { index, book ->
            val bookView = bookForIndex(index + 1);
            if (bookView != null) {
                bookView.visibility = View.VISIBLE
                // The book is attached to the slot's root view for UI tracking before the slot is
                // bound.
                UiTrack.setUiTrackable(bookView.viewBinding.root, book)
                bookView.bindData(book)
                bookView.withDebounceClick {
                    // The listener is read when the tap happens, not when binding runs, so it may
                    // be set before or after bindData.
                    this@CategoryBookGroupView.onBookClickListener?.invoke(bookView, book)
                }
            }
        }
    }

    private fun bookForIndex(index: Int): GenresBookView? {
        return when (index) {
            1 -> book01
            2 -> book02
            3 -> book03
            else -> null
        }
    }

    private fun setChildrenVisibility(visibility: Int, vararg views: View) {
        for (view in views) {
            view.visibility = visibility
        }
    }

    /**
     * Receives the tapped slot view and its book. While it is null, taps do nothing.
     */
    var onBookClickListener : ((view: View, book: ChannelBook) -> Unit)? = null
}
