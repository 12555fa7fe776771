package com.torbedor.eva.readUI.ui.view

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

// Holds one page of FragmentListStateAdapter: a frame whose id hosts the page's fragment.
class BraneToViewHolder(view: FrameLayout) : RecyclerView.ViewHolder(view) {
    val container: FrameLayout get() = itemView as FrameLayout
}
