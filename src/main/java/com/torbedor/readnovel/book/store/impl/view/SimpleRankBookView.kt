/*
 * Renders a compact ranked-book row with a cover, paid label, rank badge, name, category and
 * popularity taken from a ChannelBook. It also registers the row with UiTrack for exposure
 * tracking. The badge is chosen in two steps. First a rank threshold picks the medal or the number
 * view, then a when block sets the resource and may hide both views.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.res.DrawableIds
import image.loadImage
import app.view.binding.SimpleRankBookBinding
import app.res.ids.StyleIds
import app.store.view.BaseBookView

/**
 * 简单排行书样式.
 */
class SimpleRankBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    val viewBinding: SimpleRankBookBinding =
        SimpleRankBookBinding.inflate(LayoutInflater.from(context), this)

    init {
        viewBinding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        val bookBinding = this.viewBinding

        // vip 标签
        renderLabel(data, bookBinding.ivBookViewVip)
        // 暴光追踪.
        UiTrack.setUiTrackable(bookBinding.root, data)
        //渲染书籍封面.
        bookBinding.sivStoreWidgetRankBookView.loadImage(data.cover) {
            placeholder(DrawableIds.coverPlaceholder)
        }
        // Chooses which badge view is visible before any resource is set. The else branch below
        // hides both views again for ranks above 8 or below 1. Rank 9 first shows the number view,
        // then hides it. Rank 0 first shows the medal, then hides it.
        if (data.rankIndex <= 3) {
            bookBinding.ivRankNumber.isInvisible = true
            bookBinding.lavRankMedal.isVisible = true
        } else {
            bookBinding.ivRankNumber.isVisible = true
            bookBinding.lavRankMedal.isInvisible = true
        }
        // Ranks 1 to 3 load a medal animation, and ranks 4 to 8 load a number image.
        when (data.rankIndex) {
            1 -> {
                bookBinding.lavRankMedal.setAnimation(StyleIds.rankMedal1)
            }

            2 -> {
                bookBinding.lavRankMedal.setAnimation(StyleIds.rankMedal2)
            }

            3 -> {
                bookBinding.lavRankMedal.setAnimation(StyleIds.rankMedal3)
            }

            4 -> {
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber4)
            }

            5 -> {
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber5)
            }

            6 -> {
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber6)
            }

            7 -> {
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber7)
            }

            8 -> {
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber8)
            }

            else -> {
                //其余排名不显示
                bookBinding.ivRankNumber.isInvisible = true
                bookBinding.lavRankMedal.isInvisible = true
            }
        }

        // 书名
        bookBinding.tvBookName.text = data.name

        // 分类
        bookBinding.tvCategory.text = data.categoryName

        // 热度
        bookBinding.tvPopularCount.text = data.popularCount
    }
}
