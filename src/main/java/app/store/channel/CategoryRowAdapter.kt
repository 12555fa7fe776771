/*
 * Shows a category group as a horizontal nested list. Its inner MultiTypeAdapter gets a
 * CategoryAdapter2 for CategoryInfo items. On each bind, the group's category list is diffed
 * against the inner list on the main thread and applied only when the two differ.
 */
package app.store.channel

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import app.diff.AnyDiffCallback
import app.store.channel.BaseListDelegate.BaseListViewHolder
import com.torbedor.base.ActivityBase
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.CategoryGroupItem
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class CategoryRowAdapter(
    private val onCategoryClickListener: ((View, CategoryInfo) -> Unit),
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : BaseListDelegate<CategoryGroupItem>() {
    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)?.let {
            it.register(
                CategoryInfo::class.java,
                CategoryAdapter2(onCategoryClickListener)
            )
        }

    }

    override fun onBindViewHolder(holder: BaseListViewHolder, item: CategoryGroupItem) {
        UiTrack.setUiTrackable(holder, item.data)

        val adapter = holder.adapter as? MultiTypeAdapter ?: return
        // A null list counts as empty, so binding a group with no categories clears a row that
        // showed some before.
        val categoryList = item.data.categoryList ?: emptyList()
        if (adapter.items == categoryList) {
            // 数据未变化时不刷新
            return
        }

        (holder.itemView.context as ActivityBase).lifecycleScope.launch(Dispatchers.Main) {
            // The mutex keeps the diff and the swap of items together as one step. The diff must
            // read the old items before they are replaced, or it would compare the new list with
            // itself.
            mutex.withLock {
                val diffResult = DiffUtil.calculateDiff(
                    AnyDiffCallback(
                        adapter.items,
                        categoryList
                    )
                )
                adapter.items = categoryList
                diffResult.dispatchUpdatesTo(adapter)
            }
        }
    }
}
