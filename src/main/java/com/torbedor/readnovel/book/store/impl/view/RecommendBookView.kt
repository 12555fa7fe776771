/*
 * Renders a recommended book as a card whose cover width is half the screen minus margins. The
 * constructor sizes the cover once. bindData fills the cover, paid label, score, name, description
 * and keyword row. addTags reports whether it added any tag, and bindData hides the whole tag row
 * when it added none.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.res.DrawableIds
import display.DisplayUtils
import image.loadImage
import app.view.binding.RecommendBookBinding
import app.bookstore.channel.BookTagInfo
import app.store.view.BaseBookView
import util.dpToPx

/**
 * 推荐书籍样式
 */
class RecommendBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: RecommendBookBinding =
        RecommendBookBinding.inflate(LayoutInflater.from(context), this)

    private var cardWidth: Int = 0

    init {
        // 依据屏幕宽度计算各自的宽度。
        cardWidth = ((DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 32.0)) / 2.0).toInt()
        viewBinding.sivStoreWidgetRecommendBookView.layoutParams.width = cardWidth
    }

    /**
     * Returns true only when the tag list was non-empty. A container that is not a FlowLayout is
     * left unchanged and the method returns false.
     */
    private fun addTags(data: ChannelBook, tags: ViewGroup): Boolean {
        var needShowTagLayout = false

        if (tags is FlowLayout) {
            // 设置最多一行
            tags.setMaxRows(1)
            // tag 间间隔
            tags.setSpacing(dpToPx(4), 0)

            tags.removeAllViews()

            val keywordsTags: List<BookTagInfo> = buildKeywordTags(data)

            if (keywordsTags.isNotEmpty()) {
                keywordsTags.forEach { tag ->
                    // 依据父容器进行减法计算。
                    val width = cardWidth - dpToPx(20)
                    tags.addView(createNormalTag(tag.content, width))
                }
                needShowTagLayout = true
            }
        }

        return needShowTagLayout
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        val bookBinding = this.viewBinding
        // vip 标签
        renderLabel(data, bookBinding.ivBookViewVip)

        // 书籍封面
        bookBinding.sivStoreWidgetRecommendBookView.loadImage(data.cover) {
            placeholder(DrawableIds.coverPlaceholder)
        }

        // 评分布局
        bookBinding.groupScore.isInvisible = data.score == 0.0

        // 评分
        bookBinding.tvScore.text = formatScore(data.score)

        // 书籍名称
        bookBinding.tvBookName.text = data.name

        // 描述
        bookBinding.tvBookDesc.isGone = data.descFormat.isNullOrEmpty()
        bookBinding.tvBookDesc.text = data.descFormat

        // 关键词列表
        bookBinding.flStoreWidgetRecommendBookView.isGone =
            !addTags(data, bookBinding.flStoreWidgetRecommendBookView)
    }
}
