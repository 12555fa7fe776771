/*
 * Supplies ViewPager2 with fragments registered by position in a SparseArray. The page count is
 * the number of entries, so every position from zero up to that count needs an entry for
 * createFragment to return.
 */
package ui.tabs

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentTabAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val fragments = SparseArray<Fragment>()

    /**
     * Registering a position again replaces the earlier fragment.
     */
    fun addFragment(position:Int, fragment: Fragment) {
        fragments.put(position,fragment)
    }

    override fun createFragment(position: Int): Fragment {
        return getFragment(position)
    }

    override fun getItemCount(): Int {
        return fragments.size()
    }

    fun getFragment(position: Int): Fragment {
        return fragments[position]
    }
}
