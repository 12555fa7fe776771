/*
 * Base grid that binds a list of books to the RandomBookView children in viewList, with subclasses
 * fixing the column count and root view. A click on a bound view reports that view and its
 * ChannelBook to onBookClickListener.
 */
package app.store.view

import app.config3.withDebounceClick
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.view.RandomBookView
import id.MathUtils

abstract class BookGridView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    defStyRes: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle, defStyRes) {

    /**
     * 书籍的列数
     */
    abstract fun columns(): Int


    /**
     * 生成的根view
     */

    abstract fun rootView(): View

    /**
     * view列表
     */
    val viewList: MutableList<RandomBookView> = mutableListOf()

    public var onBookClickListener: ((View, ChannelBook) -> Unit)? = null
    private fun onBookClicked(view: RandomBookView, data: ChannelBook, v: View) {
        onBookClickListener?.invoke(view, data)
    }

    fun bindData(data: List<ChannelBook>) {
        viewList.forEach {
            // Every view is first sized for columns() and hidden with INVISIBLE, which keeps its
            // layout space. Views left without data stay blank instead of collapsing.
            it.measureBookSize(columns())
            it.setVisibility(View.INVISIBLE)
        }
        // The loop indexes data and viewList directly, so viewList must hold a view for every
        // index up to the bound. A bound of -1 makes the range empty.
        for (i in 0..(MathUtils.coerceAtMost(columns() - 1, data.size - 1))) {
            val book = data[i]
            with(viewList[i]) {
                setVisibility(View.VISIBLE)
                bindData(book)
                this.withDebounceClick {
                    onBookClicked(this, book, it)
                }
            }
        }

    }
}
