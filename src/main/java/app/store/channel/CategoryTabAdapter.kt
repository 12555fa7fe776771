/*
 * Binds a channel's category list to a tab strip and routes its clicks. On each bind, the selected
 * index is copied from the data into the UI model, which then becomes the adapter's dataSource;
 * the navigator is refreshed and that index is reselected. getTextTitle and
 * getViewPagerFragmentCount read categoryList to build the tabs. Tab clicks and "more" clicks go
 * to the constructor callbacks along with the holder's expose view. A selected tab's title is
 * shown bold and a deselected one normal.
 */
package app.store.channel

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import app.res.DrawableIds
import callback.TriFunction
import com.torbedor.base.ExposedSource
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import util.dpToPx
import app.config3.withDebounceClick
import com.torbedor.ui.widget.magicindicator.ColorTitleView

// 页签Adapter
class CategoryTabAdapter(private val onCategoryMoreListener: (View, ChannelCategoryDataUI) -> Unit //点击页签更多
                         , private val onClickTabListener: TriFunction<View, Int, ChannelCategoryDataUI, Unit>//点击页签
                         , viewExposedListener: (View, ExposedSource) -> Unit//页签曝光
) : PagerTabAdapter<ChannelCategoryDataUI>() {


    /**
     * A null item is dropped without calling the listener.
     */
    override fun onClickTab(exposeView: View, position: Int, item: ChannelCategoryDataUI?) {
        item?.let {
            onClickTabListener.invoke(exposeView, position, it)
        }
    }

    override fun onBindViewHolder(holder: PagerTabViewHolder, item: ChannelCategoryDataUI) {
        super.onBindViewHolder(holder, item)
        //曝光数据
        UiTrack.setUiTrackable(holder, item.data)

        // Copied before the navigator refresh so that onPageSelected below reselects the index
        // held in the data.
        item.selectedNavIndex = item.data.selectedNavIndex
        holder.viewBinding.indicator.navigator?.let {
            // dataSource is replaced only when a navigator exists, so titles and count then come
            // from the item bound here.
            dataSource = item
            it.notifyDataSetChanged()
            it.onPageSelected(item.selectedNavIndex)
        }
        holder.viewBinding.moreView.visibility = View.VISIBLE
        holder.viewBinding.indicator.layoutParams.let {
            val mrl = it as ViewGroup.MarginLayoutParams
            mrl.rightMargin = dpToPx(42F).toInt()
        }
        holder.viewBinding.moreView.updateMore(item.data.moreTitle)
        holder.viewBinding.root.setBackgroundResource(DrawableIds.channel_indicator_bg)
        holder.viewBinding.indicator.layoutParams.let {
            val mrl = it as ViewGroup.MarginLayoutParams
            mrl.bottomMargin = 0
        }
        holder.viewBinding.root.layoutParams.let {
            val mrl = it as ViewGroup.MarginLayoutParams
            mrl.topMargin = dpToPx(12F).toInt()
        }
        // The click handler is set again on every bind, so it always captures the item from the
        // latest bind.
        holder.viewBinding.moreView.withDebounceClick {
            onCategoryMoreListener.invoke(holder.exposeView, item)
        }
    }

    /**
     * Each selection callback calls the base version first, then switches the typeface between
     * bold and normal.
     */
    class CategoryTabTitleView(context: Context) : ColorTitleView(context) {

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            this.setTypeface(null, Typeface.NORMAL)
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            this.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * Always returns null, so this adapter supplies no indicator instance.
     */
    override fun createIndicator(context: Context): PagerIndicatorProvider? {
        return null
    }

    override fun createPagerTextView(context: Context, position: Int): PagerTitleView {
        return CategoryTabTitleView(context)
    }

    override fun getTextTitle(index: Int, item: ChannelCategoryDataUI?): String {
        // Gives the category name at index, or an empty string when the item, data, list or entry
        // is null.
        return item?.data?.categoryList?.get(index)?.name ?: ""
    }

    override fun getViewPagerFragmentCount(item: ChannelCategoryDataUI?): Int {
        // A null item or list gives zero tabs.
        return item?.data?.categoryList?.size ?: 0
    }

    /**
     * Hands the constructor's exposure callback to the base class.
     */
    override val viewExposedListener: (View, ExposedSource) -> Unit = viewExposedListener
}
