/*
 * Lays out a section's tags as a flow of TextViews. Three overrides supply FlowAdapter with what
 * it needs: onCreateFlowItemView builds a styled TextView, getFlowItemCount reports the tag count,
 * and onBindFlowItemView fills one tag by index. Each tag gets a gradient-ring background that
 * cycles through five color pairs by position. Each tag also gets a click that reports the tag
 * view, the tag and its section item. The holder is tagged with the section data before the base
 * binding runs.
 */
package app.store.channel

import app.config3.withDebounceClick
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.res.ColorIds
import app.res.DimenIds
import callback.TriFunction
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelTagItem
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import appcontext.AppContextHolder
import ui.drawable.GradientRingDrawable

class TagFlowAdapter(
    val onTagClickListener: TriFunction<View, TagInfo, ChannelTagItem, Unit>,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : FlowAdapter<ChannelTagItem>() {

    override fun onCreateFlowItemView(holder: FlowViewHolder): View {
        return TextView(holder.viewBinding.root.context).apply {
            val horPadding = resources.getDimensionPixelSize(DimenIds.tagPaddingHorizontal)
            val verPadding = resources.getDimensionPixelSize(DimenIds.tagPaddingVertical)
            // COMPLEX_UNIT_PX is used because getDimension already returns pixels. Using sp would
            // scale the size a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenIds.tagTextSize))
            setPadding(horPadding, verPadding, horPadding, verPadding)
            setTextColor(context.getColor(ColorIds.tagText))
        }
    }

    override fun onBindViewHolder(holder: FlowViewHolder, item: ChannelTagItem) {
        UiTrack.setUiTrackable(holder, item.data)
        super.onBindViewHolder(holder, item)
    }

    override fun getFlowItemCount(item: ChannelTagItem): Int {
        // A null tag list gives zero items.
        return item.data.tagList?.size ?: 0
    }

    override fun onBindFlowItemView(view: View, index: Int, item: ChannelTagItem) {
        // getOrNull hides the view when the index runs past the list instead of throwing.
        val navData = item.data.tagList?.getOrNull(index)
        if (navData == null) {
            view.isVisible = false
        } else {
            view.isVisible = true
            UiTrack.setUiTrackable(view, navData)
            // A new drawable is built on every bind. If no context is available, the background is
            // null, which removes any earlier background.
            view.background = pickBackground(index)
            (view as TextView).text = navData.name
            // The click captures the tag and section for this bind. A rebind registers a new
            // handler with the current values.
            view.withDebounceClick { clickedView: View ->
                handleTagClick(view, navData, item, clickedView)
            }

        }
    }

    private fun handleTagClick(view: View, tagInfo: TagInfo, item: ChannelTagItem, clickedView: View) {
        onTagClickListener.invoke(view, tagInfo, item)
    }

    companion object {
        /**
         * Picks one of five tag backgrounds by position.
         */
        private fun pickBackground(i: Int): GradientRingDrawable? {
            // The position picks the second gradient color while the start color stays fixed. For
            // example, index 7 gives 7 % 5 = 2, so the tag uses tagGradientSecond2. Indexes 4, 9
            // and 14 fall to the else branch.
            return when (i % 5) {
                0 -> createBackground(ColorIds.tagGradientStart, ColorIds.tagGradientSecond0)
                1 -> createBackground(ColorIds.tagGradientStart, ColorIds.tagGradientSecond1)
                2 -> createBackground(ColorIds.tagGradientStart, ColorIds.tagGradientSecond2)
                3 -> createBackground(ColorIds.tagGradientStart, ColorIds.tagGradientSecond3)
                else -> createBackground(ColorIds.tagGradientStart, ColorIds.tagGradientSecond4)
            }
        }

        private fun createBackground(start1: Int, start2: Int): GradientRingDrawable? {
            // Returns null when AppContextHolder has no context yet, so the tag is left without a
            // background.
            val ctx = AppContextHolder.context ?: return null
            // getDimensionPixelOffset truncates the corner radius to whole pixels. The stroke
            // width below stays a float from getDimension.
            val radius = ctx.resources.getDimensionPixelOffset(DimenIds.tagCornerRadius)
            val start1Color = ctx.getColor(start1)
            val start2Color = ctx.getColor(start2)
            val endColor = ctx.getColor(ColorIds.tagGradientEnd)
            return GradientRingDrawable(start1Color, start2Color, endColor, radius).apply {
                setStrokeWidth(ctx.resources.getDimension(DimenIds.tagStrokeWidth))
            }
        }
    }
}
