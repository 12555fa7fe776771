/*
 * Pages short books through fragments, one BraneToWrapperFragment per item of mDatas. Each item
 * is either expanded to the pager's full height or folded to 70% of it. openStatusSets records the
 * expanded positions, and both view holder sizing and the fragment's arg_fold argument read it.
 * Existing child fragments are found by the tag "f" plus the item id and are reused with refreshed
 * arguments.
 */
package com.torbedor.eva.readUI.braneto

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.torbedor.eva.readUI.ui.view.FragmentListStateAdapter
import com.torbedor.eva.readUI.ui.view.PlainFrameLayout
import com.torbedor.eva.readUI.ui.view.BraneToViewHolder
import braneto.model.BraneToData

class BraneToPagerAdapter(val parentFragment: BraneToFragment2) :
    FragmentListStateAdapter(parentFragment) {
    var mDatas: MutableList<BraneToData> = mutableListOf()
    var isInitHolder = false
    /**
     * Holds the positions shown expanded. Position 0 starts expanded, and every other position
     * stays folded until it is added here.
     */
    val openStatusSets = mutableSetOf(0)


    override fun getItemCount(): Int {
        return mDatas.size
    }

    fun addDatas(data: List<BraneToData>) {
        val preSize = mDatas.size
        mDatas.addAll(data)
        // Inserted positions start at the old size. For example, 5 existing items plus 3 new ones
        // gives positions 5 to 7.
        notifyItemRangeInserted(preSize, data.size)
        notifyDataSetChanged()
    }

    /**
     * createFragment and getFragment build fragment tags from this id, so changing it changes
     * which fragment is found.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    fun updateData(data: MutableList<BraneToData>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = parentFragment.childFragmentManager.findFragmentByTag(
            "f" + getItemId(position)
        )
        if (fragment != null) {
            val childFragment = (fragment as? BraneToWrapperFragment)
            // A reused wrapper first drops its child, then gets the current item's arguments
            // written into its existing bundle.
            childFragment?.removeChild()
            val bundle = fragment.arguments
            if (bundle != null) {
                val param = mDatas[position].param
                param.fillArg(bundle)
                // arg_fold is true when the position is not in openStatusSets.
                bundle.putBoolean("arg_fold", openStatusSets.contains(position).not())
                bundle.putInt("arg_page_pos", position)
            }
            return fragment
        }
        return BraneToWrapperFragment().apply {
            arguments = Bundle().apply {
                mDatas[position].param.fillArg(this)
                putBoolean("arg_fold", openStatusSets.contains(position).not())
                putInt("arg_page_pos", position)
            }
        }
    }

    /**
     * The child is removed only while the wrapper still has an activity.
     */
    override fun beforeRemoved(fragment: Fragment) {
        (fragment as? BraneToWrapperFragment)?.let { wrapperFragment ->
            if (wrapperFragment.activity != null) {
                wrapperFragment.removeChild()
            }
        }
    }

    fun create(
        parent: ViewGroup
    ): BraneToViewHolder {

        val viewPagerFrameLayout = PlainFrameLayout(parent.context)
        // 第一个页面占满父容器，之后创建的页面先按 70% 高度显示
        val height = if (isInitHolder) {
            (parent.height * 0.7).toInt()
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        isInitHolder = true
        viewPagerFrameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        viewPagerFrameLayout.id = ViewCompat.generateViewId()
        // Each container gets a freshly generated id, and state saving is turned off for it.
        viewPagerFrameLayout.isSaveEnabled = false
        return BraneToViewHolder(view = viewPagerFrameLayout)
    }

    fun getFragment(position: Int): Fragment? {
        val fragment = parentFragment.childFragmentManager.findFragmentByTag(
            "f" + getItemId(position)
        )
        return fragment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BraneToViewHolder {
        return create(parent)
    }

    override fun onBindViewHolder(holder: BraneToViewHolder, position: Int) {
        if (!openStatusSets.contains(position)) {
            // 未展开的页面只占父容器 70% 的高度
            holder.itemView.layoutParams?.apply {
                // If the pager view is null or not a ViewGroup, the existing height is kept. The
                // expanded branch below behaves the same way.
                height = (parentFragment.getViewPageView() as? ViewGroup)?.height?.times(0.7)?.toInt() ?: return@apply
            }
        } else {
            val layoutParams = holder.itemView.layoutParams
            layoutParams?.apply {
                height = (parentFragment.getViewPageView() as? ViewGroup)?.height ?: return@apply
            }
        }
        // The height is set before delegating to the superclass bind.
        super.onBindViewHolder(holder, position)
    }

}
