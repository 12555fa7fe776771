/*
 * MultiTypeAdapter for the body of a ListLayout. The ListLayout root isolates view types, so a
 * holder's itemViewType is the root's number, not this adapter's type index: each holder keeps the
 * index it was created for, and binding and the holder callbacks go to that type's delegate.
 */
package com.torbedor.readnovel.sdk.layout.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import java.util.WeakHashMap

open class NestedMultiTypeAdapter : MultiTypeAdapter() {
    private val typeIndexes = WeakHashMap<RecyclerView.ViewHolder, Int>()

    override fun onCreateViewHolder(parent: ViewGroup, indexViewType: Int): RecyclerView.ViewHolder =
        super.onCreateViewHolder(parent, indexViewType).also { typeIndexes[it] = indexViewType }

    @Suppress("UNCHECKED_CAST")
    private fun delegateOf(holder: RecyclerView.ViewHolder) =
        types.getType<Any>(typeIndexes[holder] ?: holder.itemViewType).delegate as ItemViewDelegate<Any, RecyclerView.ViewHolder>

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) =
        delegateOf(holder).onBindViewHolder(holder, items[position], payloads)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = delegateOf(holder).onViewRecycled(holder)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) = delegateOf(holder).onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = delegateOf(holder).onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = delegateOf(holder).onViewDetachedFromWindow(holder)
}
