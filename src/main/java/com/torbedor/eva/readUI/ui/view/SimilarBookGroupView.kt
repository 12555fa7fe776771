/*
 * Shows up to six recommended books in fixed slots inflated from a binding into this layout.
 * bindData makes the group visible, hides the second row of slots when there are three or fewer
 * items, then fills the slots in order and wires each click to the shared listener with a fixed
 * source tag.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import callback.TriFunction
import app.binding2.SimilarBooksBinding
import app.config3.withDebounceClick

class SimilarBookGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = SimilarBooksBinding.inflate(LayoutInflater.from(context), this)
    val book01: SimilarBookView = viewBinding.firstBookView
    val book02: SimilarBookView = viewBinding.secondBookView
    val book03: SimilarBookView = viewBinding.thirdBookView
    val book04: SimilarBookView = viewBinding.fourthBookView
    val book05: SimilarBookView = viewBinding.fifthBookView
    val book06: SimilarBookView = viewBinding.sixthBookView

    /**
     * Receives the clicked slot, its book and the source tag; while it is null, clicks do nothing.
     */
    var onBookClickListener: TriFunction<SimilarBookView, DetailRecBookInfo, String, Unit>? = null

    fun bindData(data: List<DetailRecBookInfo>) {
        viewBinding.root.visibility = View.VISIBLE
        // Example: 2 items hide slots 3 to 6 and fill slots 1 and 2.
        for (i in data.size until 6) {
            bookViewById(i + 1)?.visibility = View.GONE
        }

        // The loop ends at the smaller of 5 and size - 1, so 8 items bind only the first six and
        // an empty list runs no iterations.
        for (i in 0..5.coerceAtMost(data.size - 1)) {
            val bookInfo = data[i]
            val bookView = bookViewById(i + 1)
            bookView.let { view ->
                view?.let {
                    view.visibility = VISIBLE
                    it.bindData(bookInfo)
                    // The handler captures this slot's book, so each click reports its own item.
                    it.withDebounceClick { clickView ->
                        // 点击事件带入各自的参数
                        onBookClickListener?.invoke(it, bookInfo, "detail_page_similar")
                    }
                }
            }
        }
    }
    /**
     * Maps the 1-based slot number that bindData passes (i + 1) to a view; any other number gives
     * null.
     */
    private fun bookViewById(index: Int): SimilarBookView? {
        return when (index) {
            1 -> book01
            2 -> book02
            3 -> book03
            4 -> book04
            5 -> book05
            6 -> book06
            else -> null
        }
    }
}
