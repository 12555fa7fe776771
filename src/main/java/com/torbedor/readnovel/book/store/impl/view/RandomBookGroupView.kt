/*
 * Stacks rows of book grids vertically. bindData throws away the old rows and builds one grid per
 * row with 3 or 4 columns, feeding each its slice of the list. groupViews keeps the built rows so
 * viewList can flatten their item views in row order. onBookClickListener is copied into each row
 * when it is built, so it must be set before bindData.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.store.view.BookGridView
import app.store.view.RandomBookGroup3View
import app.store.view.RandomBookGroup4View
import util.dpToPx

/**
 * Describe: 随机书籍分组展示
 */
class RandomBookGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Only non-null rows are ever added, but the list type allows null.
     */
    private val groupViews = mutableListOf<BookGridView?>()
    var onBookClickListener: ((view: View, ChannelBook) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun bindData(data: List<ChannelBook>?, rows: Int, columns: Int) {
        // Children and groupViews are cleared together so that viewList matches what is on screen.
        removeAllViews()
        groupViews.clear()

        for (index in 0 until rows) {
            // A column count other than 3 or 4 builds no rows, leaving the view empty.
            val groupView: BookGridView? = when (columns) {
                3 -> RandomBookGroup3View(context)
                4 -> RandomBookGroup4View(context)
                else -> null
            }
            groupView?.let {
                it.onBookClickListener = onBookClickListener
                addView(it)
                // The params are edited after addView because addView assigns LinearLayout params,
                // which the cast below relies on. Each row gets a 16dp bottom margin.
                it.layoutParams.width = LayoutParams.MATCH_PARENT
                it.layoutParams.height = LayoutParams.WRAP_CONTENT
                (it.layoutParams as LayoutParams).setMargins(0, 0, 0, dpToPx(16))
                // Rows past the end of the data still get added, with an empty list.
                val groupData = sliceRowItems(data, index, columns)
                it.bindData(groupData)
                groupViews.add(it)
            }
        }
    }

    fun viewList(): List<View> {
        val list = mutableListOf<View>()
        if (!groupViews.isEmpty()) {
            groupViews.forEach {
                // Null rows and null viewList values are skipped.
                it?.viewList?.forEach { view ->
                    list.add(view)
                }
            }
        }
        return list
    }

    /**
     * Takes the items from rowIndex*itemCountPerRow up to the end of that row, stopping at the end
     * of the data. With 10 books and 4 per row, row 1 gets indexes 4 to 7, row 2 gets 8 and 9, and
     * row 3 gets none. Null or empty data gives an empty list.
     */
    private fun sliceRowItems(data: List<ChannelBook>?, rowIndex: Int, itemCountPerRow: Int): List<ChannelBook> {
        val rowData = mutableListOf<ChannelBook>()
        if (!data.isNullOrEmpty()) {
            val start = rowIndex * itemCountPerRow
            val end = start + itemCountPerRow - 1
            for (i in start..end) {
                if (i > data.size - 1) {
                    break
                }
                rowData.add(data[i])
            }
        }
        return rowData
    }
}
