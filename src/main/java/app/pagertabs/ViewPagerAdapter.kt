/*
 * Adapts the host TabbedViewPagerFragment to FragmentStateAdapter, taking the count, the ids and
 * new pages from the host.
 */
package app.pagertabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(val fragment: TabbedViewPagerFragment) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragment.viewPagerFragmentCount

    override fun containsItem(itemId: Long): Boolean = fragment.containsViewPagerItem(itemId)

    override fun getItemId(position: Int): Long = fragment.getViewPagerItemId(position)

    override fun createFragment(position: Int): Fragment {
        // Reuses a page already held in the host's childFragmentManager under
        // FragmentStateAdapter's tag, for example item id 7 gives tag "f7", before asking the host
        // to create one.
        val pagerFragment = getFragment(position)
        return pagerFragment ?: fragment.createViewPagerFragment(position)
    }

    fun getFragment(position: Int): Fragment? =
        fragment.childFragmentManager.findFragmentByTag("f${getItemId(position)}")

}
