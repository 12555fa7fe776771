/*
 * RecyclerView adapter over a list of arbitrary items, where createBinding supplies each row's
 * ViewBinding and bind fills it. Rows report exposure to viewExposedListener in two ways: once as
 * DEFAULT after attaching to the window, and whenever something invokes the holder's
 * maybeExposeCallback with another source. Both paths go through onViewExposed and then
 * notifyViewExposed, so subclasses can filter or redirect them.
 */
package com.torbedor.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import log.Logger

abstract class BaseBindingAdapter<VB : ViewBinding, T>(
    private var items: List<T> = emptyList(),
    val viewExposedListener: ((View, ExposedSource) -> Unit)? = null
) : RecyclerView.Adapter<BaseBindingAdapter.BindingViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the list as a whole and redraws every row. An IndexOutOfBoundsException thrown
     * during the refresh is only logged.
     */
    fun updateItems(newItems: List<T>) {
        try {
            items = newItems
            notifyDataSetChanged()
        } catch (e: IndexOutOfBoundsException) {
            Logger.d("BaseBindingAdapter", "${e.message}")
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = items[position]
        @Suppress("UNCHECKED_CAST")
        bind(holder.binding as VB, item)
    }

    abstract fun bind(binding: VB, item: T)


    abstract fun createBinding(parent: ViewGroup): VB

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding = createBinding(parent)
        val viewHolder = BindingViewHolder(binding)
        viewHolder.setupExposeCallback()
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: BindingViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Posted to the view's message queue, so the exposure is reported after this attach
        // callback returns.
        holder.itemView.post {
            holder.exposeDefault()
        }
        holder.itemView.layoutParams?.let {
            // In a staggered grid every row spans all columns.
            if (it is StaggeredGridLayoutManager.LayoutParams) {
                it.isFullSpan = true
            }
        }
    }

    class BindingViewHolder(
        val binding: ViewBinding,
        val viewExposedListener: ((View, ExposedSource) -> Unit)? = null
    ) : ExposeViewHolder(binding.root)

    private fun BindingViewHolder.setupExposeCallback() {
        maybeExposeCallback = {
            onViewExposed(this, it)
        }
    }

    private fun BindingViewHolder.exposeDefault() {
        onViewExposed(this, ExposedSource.DEFAULT)
    }

    protected open fun onViewExposed(viewHolder: BindingViewHolder, exposedSource: ExposedSource) {
        notifyViewExposed(viewHolder, exposedSource)
    }

    protected open fun notifyViewExposed(
        viewHolder: BindingViewHolder,
        exposedSource: ExposedSource
    ) {
        viewExposedListener?.invoke(viewHolder.exposeView, exposedSource)
    }
}
