/*
 * Base class for detail-page sections whose row hosts a nested RecyclerView. onCreateViewHolder
 * runs the hooks in a fixed order: inflate the list binding, onViewBindingCreated,
 * onCreateAdapter, onAdapterCreated, onCreateLayoutManager. It then builds a SectionViewHolder,
 * which wires the layout manager and adapter into the list. Subclasses override the open hooks and
 * must implement onAdapterCreated.
 */
package app.bookdetail2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import app.binding2.ListBinding

abstract class BookDetailSectionBase<T> : ExposeTrackingAdapter<T, BookDetailSectionBase.SectionViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SectionViewHolder {
        val viewBinding = ListBinding.inflate(inflater, parent, false)
        onViewBindingCreated(viewBinding)

        val context = inflater.context
        val adapter = onCreateAdapter(context)
        onAdapterCreated(adapter)
        val layoutManager = onCreateLayoutManager(context, viewBinding)
        return SectionViewHolder(viewBinding, adapter, layoutManager)
    }

    /**
     * When the outer row is exposed, the nested list's exposure rect is marked dirty and checked
     * again, so its inner items report exposure with the same source.
     */
    override fun onExposeViewHolder(
        viewHolder: SectionViewHolder,
        exposedSource: ExposedSource
    ) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewHolder.viewBinding.listLayout.let {
            ExposeHelper.getExpose(it).exposeRectIsDirty = true
            ExposeHelper.getExposeHelper(it)?.checkExpose(exposedSource)
        }
    }

    open fun onCreateAdapter(context: Context): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return MultiTypeAdapter()
    }

    /**
     * Attaches an ExposeHelper to the nested list. onExposeViewHolder later looks it up through
     * ExposeHelper, so overrides should keep this call.
     */
    open fun onViewBindingCreated(viewBinding: ListBinding) {
        ExposeHelper(viewBinding.listLayout)
    }

    open fun onCreateLayoutManager(
        context: Context, viewBinding: ListBinding
    ): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Called right after onCreateAdapter, before the holder exists, so a subclass can configure
     * the adapter, such as registering item types.
     */
    abstract fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>)

    class SectionViewHolder(
        val viewBinding: ListBinding,
        val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        val layoutManager: RecyclerView.LayoutManager
    ) : ExposeViewHolder(viewBinding.getRoot()) {
        // The layout manager is set before the adapter, and the nested list is told to stop its
        // parent from intercepting touch events.
        init {
            viewBinding.listLayout.disallowParentInterceptTouchEvent = true
            viewBinding.listLayout.layoutManager = layoutManager
            viewBinding.listLayout.setAdapter(adapter)
        }
    }
}
