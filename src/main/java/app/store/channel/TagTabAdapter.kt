/*
 * Binds the tags of the currently selected category to a second tab strip. selectedNavIndex picks
 * an entry from categoryList, and that entry's currentSelectedTagIndex becomes the item's
 * selectedTagIndex, which the navigator reselects after its refresh. Titles and count read the
 * same entry's tagList. When the navigator is a TabNavigator, its inner scroll view is given a 12dp left
 * inset, and a shadow appears once the strip scrolls past that inset. Tab clicks go to the
 * TriFunction only for non-null items.
 */
package app.store.channel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import app.store.view.TabItemView
import callback.TriFunction
import com.torbedor.base.ExposedSource
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import util.dpToPx
import com.torbedor.ui.widget.magicindicator.TabNavigator

// 页签Adapter
class TagTabAdapter(private val onClickTabListener: TriFunction<View, Int, ChannelCategoryDataUI, Unit>//点击页签
                    , viewExposedListener: (View, ExposedSource) -> Unit//页签曝光
) : PagerTabAdapter<ChannelCategoryDataUI>() {
    /**
     * Holds the scroll view found on the latest bind; it stays null until a bind whose navigator
     * is a TabNavigator.
     */
    var tabScrollView: HorizontalScrollView? = null
    override fun onClickTab(exposeView: View, position: Int, item: ChannelCategoryDataUI?) {
        item?.let {
            onClickTabListener.invoke(exposeView, position, it)
        }
    }


    override fun onBindViewHolder(holder: PagerTabViewHolder, item: ChannelCategoryDataUI) {
        super.onBindViewHolder(holder, item)
        //曝光数据
        UiTrack.setUiTrackable(holder, item.data)

        // For example, selectedNavIndex 1 with currentSelectedTagIndex 3 on category 1 gives 3; a
        // null list, entry or value gives 0.
        val selectedTagIndex = item.data.categoryList?.get(item.data.selectedNavIndex)?.currentSelectedTagIndex ?: 0
        item.let {
            it.selectedTagIndex = selectedTagIndex
        }
        // Set before the navigator refresh so that getTextTitle and getViewPagerFragmentCount read
        // this item's tags.
        dataSource = item
        holder.viewBinding.indicator.navigator?.let {
            it.notifyDataSetChanged()
            it.onPageSelected(item.selectedTagIndex)
            if (it is TabNavigator) {
                tabScrollView = it.getChildAt(0) as? HorizontalScrollView
                // A 12dp left padding with clipToPadding false starts the first tab inset while
                // letting tabs scroll through the padding.
                tabScrollView?.setPadding(dpToPx(12), 0, 0, 0)
                tabScrollView?.clipToPadding = false
                //滚动超过左边距后显示阴影
                tabScrollView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (scrollX >= dpToPx(12)) {
                        // The threshold equals the padding: scrollX 0 hides the shadow, and
                        // scrollX equal to 12dp or more shows it.
                        holder.viewBinding.scrollShadow.visibility = View.VISIBLE
                    } else {
                        holder.viewBinding.scrollShadow.visibility = View.GONE
                    }
                }
            }
        }
        // Fixes the tag strip at 28dp high with a 12dp top gap.
        holder.viewBinding.indicator.layoutParams.let {
            val mrl = it as ViewGroup.MarginLayoutParams
            mrl.height = dpToPx(28F).toInt()
            mrl.topMargin = dpToPx(12F).toInt()
            mrl.bottomMargin = 0
        }
    }

    override fun createIndicator(context: Context): PagerIndicatorProvider? {
        return null
    }

    override fun createPagerTextView(context: Context, position: Int): PagerTitleView {
        return TabItemView(context)
    }

    override fun getTextTitle(index: Int, item: ChannelCategoryDataUI?): String {
        return item?.data?.categoryList?.get(item.data.selectedNavIndex)?.tagList?.get(index)?.name ?: ""
    }

    override fun getViewPagerFragmentCount(item: ChannelCategoryDataUI?): Int {
        return item?.data?.categoryList?.get(item.data.selectedNavIndex)?.tagList?.size ?: 0
    }

    override fun onViewHolderCreated(viewHolder: PagerTabViewHolder) {
        super.onViewHolderCreated(viewHolder)
        // Clears only the left padding and keeps the other three sides as they were.
        viewHolder.viewBinding.root.setPadding(dpToPx(0), viewHolder.viewBinding.root.paddingTop, viewHolder.viewBinding.root.paddingRight, viewHolder.viewBinding.root.paddingBottom)
    }

    override fun onPagerTitleViewCreated(
        viewHolder: PagerTabViewHolder,
        titleView: PagerTitleView?,
        position: Int,
        item: ChannelCategoryDataUI?,
    ) {
        super.onPagerTitleViewCreated(viewHolder, titleView, position, item)
        // Only a TabItemView gets its title text written here; other views are left as the base
        // class made them.
        if (titleView is TabItemView) {
            titleView.viewBinding.tabTitle.text = getTextTitle(position, item)
        }
    }

    /**
     * Hands the constructor's exposure callback to the base class.
     */
    override val viewExposedListener: (View, ExposedSource) -> kotlin.Unit = viewExposedListener
}
