package com.torbedor.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 可曝光的ViewHolder
 *
 * [exposeView] 为曝光时回调给监听者的视图，默认为itemView
 */
open class ExposeViewHolder(
    itemView: View,
    val exposeView: View = itemView
) : RecyclerView.ViewHolder(itemView) {
    /**
     * 曝光的回调
     */
    var maybeExposeCallback: ((ExposedSource) -> Unit)? = null
}
