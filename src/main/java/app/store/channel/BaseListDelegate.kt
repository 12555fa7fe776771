/*
 * Builds a list cell that hosts its own nested RecyclerView and keeps exposure tracking for that
 * inner list current. onCreateViewHolder inflates the layout and then calls the hooks in a fixed
 * order: view binding, adapter creation, the onAdapterCreated callback, and layout manager
 * creation. BaseListViewHolder then attaches the layout manager and adapter to the inner list.
 * When the outer list exposes the cell, exposeViewHolder marks the inner exposure rect dirty and
 * asks the inner list's helper to check exposure again.
 */
package app.store.channel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.binding.ListLayoutBinding
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import kotlinx.coroutines.sync.Mutex

abstract class BaseListDelegate<T> : ExposeTrackingAdapter<T, BaseListDelegate.BaseListViewHolder>() {
    protected val mutex = Mutex()

    open fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager =
        LinearLayoutManager(context)

    open fun onCreateAdapter(context: Context): RecyclerView.Adapter<out RecyclerView.ViewHolder> =
        MultiTypeAdapter()

    abstract fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>)

    open fun onViewBindingCreated(viewBinding: ListLayoutBinding) {
        // Creates an ExposeHelper for the inner list; a subclass that overrides this hook without
        // calling super skips that step.
        ExposeHelper(viewBinding.listLayout)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BaseListViewHolder {
        val viewBinding = ListLayoutBinding.inflate(inflater, parent, false)
        onViewBindingCreated(viewBinding)
        val adapter = onCreateAdapter(inflater.context)
        // onAdapterCreated runs before the holder attaches the adapter, so subclasses can register
        // item types before the inner list binds anything.
        onAdapterCreated(adapter)
        val layoutManager = onCreateLayoutManager(inflater.context)
        return BaseListViewHolder(viewBinding, adapter, layoutManager)
    }

    override fun onExposeViewHolder(
        viewHolder: BaseListViewHolder,
        data: ExposedSource,
    ) {
        // The cast assumes every holder exposed here came from onCreateViewHolder above; any other
        // holder type throws ClassCastException.
        exposeViewHolder(viewHolder as BaseListViewHolder, data)
    }

    protected open fun exposeViewHolder(viewHolder: BaseListViewHolder, data: ExposedSource) {
        super.onExposeViewHolder(viewHolder, data)
        val viewBinding = viewHolder.viewBinding
        val recyclerView = viewBinding.listLayout
        with(ExposeHelper) {
            // Marking the rect dirty before checkExpose makes the helper recompute the visible
            // area, because the cell's position in the outer list may have changed since the last
            // check.
            getExpose(recyclerView).exposeRectIsDirty = true
            getExposeHelper(recyclerView)?.checkExpose(data)
        }
        // 用于曝光, 保证 曝光范围实时变化
    }

    class BaseListViewHolder(
        val viewBinding: ListLayoutBinding,
        val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        val layoutManager: RecyclerView.LayoutManager,
    ) : ExposeViewHolder(viewBinding.root) {
        init {
            viewBinding.listLayout.disallowParentInterceptTouchEvent = true
            viewBinding.listLayout.layoutManager = layoutManager
            viewBinding.listLayout.adapter = adapter
        }
    }
}
