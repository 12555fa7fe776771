/*
 * Wraps one ready-made View as a single-item RecyclerView adapter with a caller-chosen view type.
 * HeaderAdapter and FooterAdapter subclass it with default types near Int.MAX_VALUE.
 */
package ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 在 RecyclerView 中仅添加一个 View Holder
 */
open class BaseViewAdapter(val view: View, val viewType: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    init {

        if (viewType == 0) {
            // RecyclerView.Adapter 默认的 viewType 为0，使用0会增加 View Type 重复的概率
            throw IllegalAccessException(
                "${javaClass.simpleName} 给定的 viewType 不可以为0，" +
                        "因为 RecyclerView.Adapter 默认的 viewType 为0，一定程度上降低重复概率"
            )
        }
    }

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int = viewType

    /**
     * Returns a holder around the same view every time, and onBindViewHolder binds nothing, so the
     * item shows whatever the view already contains.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = ViewAdapterHolder(view)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
    }

    private class ViewAdapterHolder(viewTarget: View) :
        RecyclerView.ViewHolder(viewTarget)

    companion object

}
