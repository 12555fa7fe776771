package com.torbedor.eva.readUI.ui.view

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

// Hosts one child fragment of the given fragment per page, tagged "f" + item id, in the page's
// frame: added when the page is attached, removed when its holder is recycled.
abstract class FragmentListStateAdapter(private val host: Fragment) :
    RecyclerView.Adapter<BraneToViewHolder>() {

    abstract fun createFragment(position: Int): Fragment

    // Called before a page's fragment is removed.
    open fun beforeRemoved(fragment: Fragment) {}

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: BraneToViewHolder, position: Int) {
        if (holder.container.isAttachedToWindow) placeFragment(holder)
    }

    override fun onViewAttachedToWindow(holder: BraneToViewHolder) {
        placeFragment(holder)
    }

    override fun onViewRecycled(holder: BraneToViewHolder) {
        val fm = host.childFragmentManager
        val fragment = fm.fragments.firstOrNull { it.view != null && it.view?.parent === holder.container }
            ?: return
        beforeRemoved(fragment)
        if (!fm.isStateSaved) fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        holder.container.removeAllViews()
    }

    private fun placeFragment(holder: BraneToViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val fm = host.childFragmentManager
        if (fm.isStateSaved) return
        val tag = "f" + getItemId(position)
        val fragment = fm.findFragmentByTag(tag) ?: createFragment(position)
        val view = fragment.view
        if (fragment.isAdded && view != null) {
            if (view.parent !== holder.container) {
                (view.parent as? ViewGroup)?.removeView(view)
                holder.container.removeAllViews()
                holder.container.addView(view)
            }
            return
        }
        if (fragment.isAdded) fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        holder.container.removeAllViews()
        fm.beginTransaction().add(holder.container.id, fragment, tag).commitNowAllowingStateLoss()
    }
}
