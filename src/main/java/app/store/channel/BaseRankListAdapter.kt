/*
 * Base for cards holding an inner list, with subclasses choosing the inner adapter and layout
 * manager. When a view holder is created, the binding is inflated, an ExposeHelper is attached to
 * the inner list, the inner adapter is created and passed to the subclass for setup, and a layout
 * manager is chosen; the holder then wires both to the list once. When a card is exposed, the base
 * tracking runs first, and then the inner list's exposure area is marked dirty and rechecked, so
 * inner items are reported as well.
 */
package app.store.channel

import com.drakeet.multitype.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.binding.RankGroupBinding
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import kotlinx.coroutines.sync.Mutex

public abstract class BaseRankListAdapter<T> : ExposeTrackingAdapter<T, BaseRankListAdapter.RankListViewHolder>() {
   /**
    * Adapter and layout manager are installed once at creation and kept for every later bind of
    * this holder.
    */
   public class RankListViewHolder(public val viewBinding: RankGroupBinding, public val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>, public val layoutManager: RecyclerView.LayoutManager) : ExposeViewHolder(viewBinding.root) {
        init {
            viewBinding.listLayout.disallowParentInterceptTouchEvent = true
            viewBinding.listLayout.layoutManager = layoutManager
            viewBinding.listLayout.adapter = adapter
        }
    }

   /**
    * One instance shared by all holders, available to subclasses.
    */
   protected val mutex: Mutex = Mutex()

   public open fun onCreateAdapter(context: Context): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return MultiTypeAdapter()
    }

   /**
    * Called once per created holder, before the holder exists, so each inner adapter gets its own
    * setup.
    */
   public abstract fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>)

   public open fun onCreateLayoutManager(context: Context, binding: RankGroupBinding): RecyclerView.LayoutManager {
        // Defaults to a vertical list.
        return LinearLayoutManager(context)
    }

   public override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RankListViewHolder {
        val inflate = RankGroupBinding.inflate(inflater, parent, false)
        // Runs before the adapter and holder exist, so the expose helper is already on the inner
        // list when it is first laid out.
        onViewBindingCreated(inflate)
        val onCreateAdapter = onCreateAdapter(inflater.context)
        onAdapterCreated(onCreateAdapter)
        return RankListViewHolder(
            inflate,
            onCreateAdapter,
            onCreateLayoutManager(inflater.context, inflate)
        )
    }

   public open fun onViewBindingCreated(viewBinding: RankGroupBinding) {
        // The helper is bound to the list and later looked up through getExposeHelper
        ExposeHelper(viewBinding.listLayout)
    }

   public override fun onExposeViewHolder(viewHolder: RankListViewHolder, exposedSource: ExposedSource) {
        exposeViewHolder(viewHolder, exposedSource)
    }

   /**
    * The dirty flag is set before the check so the inner list's visible area is recomputed; if no
    * helper is found, no inner check is made.
    */
   protected open fun exposeViewHolder(viewHolder: RankListViewHolder, exposeSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposeSource)
        val expose = ExposeHelper.getExpose(viewHolder.viewBinding.listLayout)
        expose.exposeRectIsDirty = true
        val exposeHelper = ExposeHelper.getExposeHelper(viewHolder.viewBinding.listLayout)
        exposeHelper?.checkExpose(exposeSource)
    }
}
