/*
 * Gap of the given dp between the columns of a horizontal grid of spanCount rows; the last column
 * gets none.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import util.dpToPx

class SpacingItemDecoration(private val spaceDp: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position < 0) return
        val lastColumn = (count - 1) / spanCount
        if (position / spanCount < lastColumn) outRect.right = dpToPx(spaceDp)
    }
}
