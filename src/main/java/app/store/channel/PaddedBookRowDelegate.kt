/*
 * Shows a section's books in a horizontal row of detailed book cells and registers a
 * DetailBookAdapter on the inner MultiTypeAdapter when that adapter is created. When the row's
 * binding is created, the content view gets horizontal padding taken from a dimension resource. On
 * bind, the book list is swapped into the adapter through a DiffUtil diff. The diff runs in a
 * lifecycle-scoped coroutine while holding the mutex, so queued updates apply in order.
 */
package app.store.channel

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDiffCallback
import app.res.DimenIds
import app.view.binding.ListLayoutBinding
import com.torbedor.base.ActivityBase
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import com.drakeet.multitype.MultiTypeAdapter

class PaddedBookRowDelegate(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : BaseListDelegate<SectionItem>() {

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter?)?.register(
            ChannelBook::class.java,
            DetailBookAdapter(onBookClickListener, viewExposedListener)
        )
    }

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onViewBindingCreated(viewBinding: ListLayoutBinding) {
        // The base setup runs first, and the padding is then applied to the content view rather
        // than the root.
        super.onViewBindingCreated(viewBinding)
        // The dimension resource is read in pixels, so the inset scales with screen density.
        val horizontalSpace = viewBinding.root.context.resources.getDimensionPixelSize(DimenIds.rowHorizontalPadding)
        // Top and bottom stay at zero, so only the two ends of the row are inset.
        viewBinding.listLayout.setPadding(horizontalSpace, 0, horizontalSpace, 0)
    }

    override fun onBindViewHolder(holder: BaseListDelegate.BaseListViewHolder, item: SectionItem) {
        UiTrack.setUiTrackable(holder, item.data)
        val adapter = (holder.adapter as? MultiTypeAdapter?)
        if (adapter == null) {
            return
        }
        // A null book list becomes an empty list, so every existing cell is removed.
        val target = item.data.bookList ?: emptyList()
        // An equal list launches nothing.
        if (adapter.items != target) {
            (holder.itemView.context as ActivityBase).lifecycleScope.launch(Dispatchers.Main) {
                // Updates are serialized so each diff is computed against the adapter's current items.
                mutex.withLock {
                    val diffCallback = ListDiffCallback(adapter.items, target)
                    val diffResult = DiffUtil.calculateDiff(diffCallback)
                    // The new list is assigned before the diff is dispatched, so the notify calls
                    // match the adapter's contents.
                    adapter.items = target
                    diffResult.dispatchUpdatesTo(adapter)
                }
            }
        }
    }
}
