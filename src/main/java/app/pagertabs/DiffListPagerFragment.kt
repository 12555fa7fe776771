/*
 * Drives the tabbed pager from a list of data items, with one page and one tab per item. When
 * notifyPageBindData receives a new list, the diff against the current list is computed on the IO
 * dispatcher. Then, on the main thread, the list is swapped, the adapter receives the detailed
 * updates, the tabs are refreshed and the pager is repositioned. The overridable comparison
 * methods decide which pages count as moved, changed or kept.
 */
package app.pagertabs

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class DiffListPagerFragment<Data> : BaseViewPagerFragment<List<Data>>() {
    /**
     * This list provides the page count, the page fragments and the titles. notifyPageBindData
     * replaces it on the main thread.
     */
    var list: List<Data> = emptyList()
    
    override val viewPagerFragmentCount: Int
        get() = list.size
    abstract fun createViewPagerFragment(data: Data): Fragment
    override fun createViewPagerFragment(position: Int): Fragment {
        return createViewPagerFragment(list[position])
    }
    
    /**
     * The default keeps the current index, not the current item. After an earlier item is removed,
     * the pager therefore stays at the same position but shows a different item.
     */
    open fun getViewPageItemWhenDataChanged(data: List<Data>) = viewPager.currentItem
    
    override suspend fun notifyPageBindData(data: List<Data>) {
        val result = withContext(Dispatchers.IO) {
            // The true flag asks DiffUtil to detect moves. The current list is captured here as
            // the old list, before anything changes.
            DiffUtil.calculateDiff(ListDiffCallback(list, data), true)
        }
        withContext(Dispatchers.Main) {
            // The list is swapped before the updates are dispatched, because the adapter reads the
            // count and the page data from it while applying them.
            list = data
            result.dispatchUpdatesTo(viewPagerAdapter)
            tabIndicator?.navigator?.notifyDataSetChanged()
            // Repositions the pager without animation once the adapter and tabs are updated.
            viewPager.setCurrentItem(getViewPageItemWhenDataChanged(data), false)
        }
    }
    
    /**
     * Whether the items represent the same object, typically that their id values are the same.
     * If this method returns true, [areContentsTheSame] will be checked.
     */
    open fun areItemsTheSame(oldItemData: Data, newItemData: Data): Boolean {
        // The default compares with equals, so an item whose fields change counts as a removal
        // plus an insertion unless this is overridden to compare ids.
        return oldItemData == newItemData
    }
    /**
     * Whether the items have the same visual contents.
     */
    open fun areContentsTheSame(oldItemData: Data, newItemData: Data): Boolean {
        // Always true by default, so items judged the same are never reported as changed.
        return true
    }
    /**
     * Optional. Gets called
     * if areItemsTheSame returns true and areContentsTheSame returns false.
     */
    open fun getChangePayload(oldItemData: Data, newItemData: Data): Any? {
        return null
    }
    override fun getPageTitle(index: Int): CharSequence? {
        // Falls back to the item's own title when the inherited lookup returns null.
        return super.getPageTitle(index) ?: getPagerTitle(list[index])
    }
    protected open fun getPagerTitle(data: Data?): CharSequence? {
        return null
    }
    /**
     * Adapts DiffUtil's position-based callbacks to the fragment's per-item hooks, reading from
     * the two lists it was given.
     */
    private inner class ListDiffCallback(
        val oldList: List<Data>,
        val newList: List<Data>
    ) : DiffUtil.Callback() {
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return this@DiffListPagerFragment.areContentsTheSame(
                oldList.getOrNull(oldItemPosition) as Data,
                newList.getOrNull(newItemPosition) as Data
            )
        }
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return this@DiffListPagerFragment.areItemsTheSame(
                oldList.getOrNull(oldItemPosition) as Data,
                newList.getOrNull(newItemPosition) as Data
            )
        }
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return this@DiffListPagerFragment.getChangePayload(
                oldList.getOrNull(oldItemPosition) as Data,
                newList.getOrNull(newItemPosition) as Data
            )
        }
        override fun getNewListSize(): Int {
            return newList.size
        }
        override fun getOldListSize(): Int {
            return oldList.size
        }
    }
}
