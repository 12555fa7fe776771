/*
 * Shows a section's books as a horizontal scrolling row and registers a single-book binder on the
 * row's inner MultiTypeAdapter when that adapter is created. On bind, the section's book list
 * replaces the adapter's items through a DiffUtil diff. The diff runs in a coroutine on the
 * activity's lifecycle scope while holding the mutex, so only changed cells are redrawn.
 */
package app.store.channel

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.diff.ListDiffCallback
import com.torbedor.base.ActivityBase
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import com.drakeet.multitype.MultiTypeAdapter

class BookRowDelegate(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : BaseListDelegate<SectionItem>() {

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)?.register(
            ChannelBook::class.java,
            SingleBookAdapter(onBookClickListener, viewExposedListener)
        )
    }

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onBindViewHolder(holder: BaseListDelegate.BaseListViewHolder, item: SectionItem) {
        UiTrack.setUiTrackable(holder, item.data)
        val adapter = (holder.adapter as? MultiTypeAdapter?)
        if (adapter == null) {
            return
        }
        // A null book list becomes an empty list, so the diff removes every existing cell.
        val target = item.data.bookList ?: emptyList()
        // An equal list starts no coroutine, so rebinding the same section costs nothing.
        if (adapter.items != target) {
            (holder.itemView.context as ActivityBase).lifecycleScope.launch(Dispatchers.Main) {
                // Updates are serialized so each diff is computed against the adapter's current items.
                mutex.withLock {
                    // The old list is read inside the lock, after any earlier queued update has
                    // assigned its items.
                    val diffCallback = ListDiffCallback(adapter.items, target)
                    val diffResult = DiffUtil.calculateDiff(diffCallback)
                    // Items are assigned before dispatch, so the adapter already holds the new
                    // contents when the notify calls arrive.
                    adapter.items = target
                    diffResult.dispatchUpdatesTo(adapter)
                }
            }
        }
    }
}
