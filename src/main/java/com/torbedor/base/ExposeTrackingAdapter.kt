/*
 * Adapter base for ExposeViewHolder rows that forwards exposure to viewExposedListener. That
 * listener is null by default, so nothing is reported until a subclass overrides it. Each holder's
 * maybeExposeCallback is wired on attach, and each attach posts a DEFAULT exposure. Both reach
 * onExposeViewHolder through onViewExposed.
 */
package com.torbedor.base

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.ItemViewBinder

/**
 * 曝光时回调viewExposedListener的Adapter
 */
abstract class ExposeTrackingAdapter<T, VH : ExposeViewHolder> : ItemViewBinder<T, VH>() {

    private fun onViewHolderCreated(viewHolder: VH) {
        viewHolder.maybeExposeCallback = {
            onViewExposed(viewHolder, it)
        }
    }

    open fun isFullSpanInStaggeredLayout(): Boolean {
        return true
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        onViewHolderCreated(holder)
        holder.itemView.post {
            holder.exposeDefault()
        }
        holder.itemView.layoutParams?.let {
            if (it is StaggeredGridLayoutManager.LayoutParams) {
                // A subclass returns false from isFullSpanInStaggeredLayout to let rows take a
                // single column.
                it.isFullSpan = isFullSpanInStaggeredLayout()
            }
        }
    }

    private fun VH.exposeDefault() {
        onViewExposed(this, ExposedSource.DEFAULT)
    }

    protected open fun onViewExposed(viewHolder: VH, exposedSource: ExposedSource) {
        onExposeViewHolder(viewHolder, exposedSource)
    }

    protected open fun onExposeViewHolder(viewHolder: VH, exposedSource: ExposedSource) {
        // Reports exposeView, which can differ from itemView.
        viewExposedListener?.invoke(viewHolder.exposeView, exposedSource)
    }

    open val viewExposedListener: ((View, ExposedSource) -> Unit)? = null
}
