/*
 * Fills each placeholder row with one centered TextView whose black text comes from a string
 * resource. All content is fixed when the holder is created, so binding has nothing to do per
 * item.
 */
package app.recommend.tip

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseRecyclerAdapter
import app.recommend.RecommendPlaceholder as PlaceholderItem
import app.res.StringIds

class PlaceholderAdapter : BaseRecyclerAdapter<PlaceholderItem, PlaceholderAdapter.PlaceholderViewHolder>() {

    class PlaceholderViewHolder(val view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): PlaceholderViewHolder {
        val itemView = TextView(inflater.context).apply {
            // Matching the parent in both directions centers the text within the whole area the
            // list gives the row.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER
            text =  inflater.context.getString(StringIds.placeholderText)
            textSize = 16f
            setTextColor(Color.BLACK)
        }
        return PlaceholderViewHolder(itemView)
    }

    /**
     * Left empty because the view shows nothing taken from the item.
     */
    override fun onBindViewHolder(
        holder: PlaceholderViewHolder,
        item: PlaceholderItem
    ) {
    }

}
