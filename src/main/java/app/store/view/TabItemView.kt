/*
 * Tab title view for a pager indicator that inflates its layout into itself. It swaps the title's
 * background and text color between selected and normal states. The swipe progress callbacks do
 * nothing, so the change happens at once rather than gradually.
 */
package app.store.view

import com.torbedor.ui.widget.magicindicator.PagerTitleView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.res.ColorIds
import app.res.DimenIds
import app.res.DrawableIds
import app.view.binding.TabItemBinding

class TabItemView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr), PagerTitleView {


    private val binding: TabItemBinding

    val viewBinding: TabItemBinding
        get() =  binding

    init {
        // The right padding is twice the left, so a 10px tabPadding gives 10px on the left and
        // 20px on the right, with no vertical padding.
        val dens = context.resources.getDimensionPixelSize(DimenIds.tabPadding)
        val padding = (dens * 2)
        setPadding(dens, 0, padding, 0)
        binding = TabItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        binding.tabTitle.setBackgroundResource(DrawableIds.tabBgNormal)
        binding.tabTitle.setTextColor(
            resources.getColor(ColorIds.tabTextNormal)
        )
    }

    /**
     * Left empty, so partial swipe progress has no visual effect.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onSelected(index: Int, totalCount: Int) {
        binding.tabTitle.setBackgroundResource(DrawableIds.tabBgSelected)
        binding.tabTitle.setTextColor(
            resources.getColor(ColorIds.tabTextSelected)
        )
    }
}
