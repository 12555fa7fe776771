/*
 * Renders one tab of a rank pager as a vertical, centered title and icon whose colors and icon
 * change when the pager reports the tab selected or deselected. The icon is chosen from rankItem's
 * type by exact string match, with a selected and an unselected variant for each group of types.
 * The drag progress callbacks do nothing, so the look switches only when the selection changes.
 */
package app.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.bookstore.channel.RankCategory
import app.res.ColorIds
import app.res.DimenIds
import app.res.DrawableIds
import app.view.binding.RankTabBinding
import com.torbedor.ui.widget.magicindicator.PagerTitleView

class RankTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PagerTitleView {

    val viewBinding: RankTabBinding
    /**
     * Must be assigned before the pager calls onSelected or onDeselected. While it or its type is
     * null, the icon is left as it was.
     */
    var rankItem: RankCategory.RankItem? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val verticalPadding = context.resources.getDimensionPixelSize(DimenIds.dimenD)
        setPadding(0, verticalPadding, 0, verticalPadding)
        viewBinding = RankTabBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Restores the unselected look: background from a color resource, title in colorZ, then the
     * plain icon.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        setBackgroundResource(ColorIds.colorN0)
        viewBinding.title.setTextColor(context.getColor(ColorIds.colorZ))

        // Types match case-sensitively, and unknown types leave the current icon. RECOMMEND and
        // HOT LIST share one icon; NEW, Completed and Promising share another; POPULAR and Best
        // Sellers share a third.
        rankItem?.type?.let {
            when (it) {
                "RECOMMEND" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconRecommend)
                }

                "HOT LIST" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconRecommend)
                }


                "NEW" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNew)
                }

                "Completed" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNew)
                }

                "Promising" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNew)
                }

                "POPULAR" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconPopular)
                }

                "Best Sellers" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconPopular)
                }

                "New Releases" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNewReleases)
                }
            }
        }
    }

    /**
     * Left empty, so partial swipes do not blend colors or icons.
     */
    override fun onEnter(
        index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean
    ) {

    }

    override fun onLeave(
        index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean
    ) {

    }

    /**
     * Mirrors onDeselected with the selected colors and icon variants. A type added there needs a
     * matching branch here, or selecting keeps the unselected icon.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        setBackgroundColor(
            context.getColor(ColorIds.colorUpperW)
        )
        viewBinding.title.setTextColor(context.getColor(ColorIds.colorUpperV))
        rankItem?.type?.let {
            when (it) {
                "RECOMMEND" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconRecommendSelected)
                }

                "HOT LIST" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconRecommendSelected)
                }

                "NEW" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNewSelected)
                }

                "Completed" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNewSelected)
                }

                "Promising" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNewSelected)
                }

                "POPULAR" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconPopularSelected)
                }

                "Best Sellers" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconPopularSelected)
                }

                "New Releases" -> {
                    viewBinding.icon.setImageResource(DrawableIds.rankIconNewReleasesSelected)
                }
            }
        }
    }

}
