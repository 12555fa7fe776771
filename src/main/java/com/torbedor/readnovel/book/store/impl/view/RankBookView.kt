/*
 * Renders one ranked book entry in a store list. The constructor inflates the layout and makes its
 * root fill the width. bindData then fills the cover, paid label, rank badge, status, name,
 * keyword row, description, category and popularity from a ChannelBook. bindData sets the
 * visibility of every rank view on every call, so a reused view never keeps the badge of an
 * earlier book. Keyword tags come from buildKeywordTags, and addTags lays them out in a FlowLayout
 * with a bar between each pair.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.res.DrawableIds
import image.loadImage
import app.view.binding.RankBookBinding
import app.res.ids.StyleIds
import app.bookstore.channel.BookTagInfo
import app.store.view.BaseBookView
import util.dpToPx

/**
 * 排行榜书籍样式
 */
class RankBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The layout is inflated with this view as its parent. The property has no visibility
     * modifier, so it is public and callers can reach the child views directly.
     */
    val viewBinding: RankBookBinding =
        RankBookBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Replaces the root's layout params so the entry spans the full width and wraps its
        // height.
        viewBinding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Rebuilds the tag row from scratch on each bind, because the same view is rebound for
     * different books. A container that is not a FlowLayout is left untouched. For keywords ["a",
     * "b", "c"] it adds five views: a, |, b, |, c.
     */
    private fun addTags(data: ChannelBook, tags: ViewGroup) {
        if (tags is FlowLayout) {
            tags.oddLineNumber = true
            // The row count is capped at one before any views are added. The spacing is 4dp
            // horizontally and 0 vertically.
            tags.setMaxRows(1)
            // 设置 tag 之间的间隔
            tags.setSpacing(dpToPx(4), 0)
            // 清空原来的 view
            tags.removeAllViews()
            // If this list is empty, the row stays empty because its views were already cleared
            // above.
            val keywordsTags: MutableList<BookTagInfo> = buildKeywordTags(data)
            if (keywordsTags.isNotEmpty()) {
                // Text tags and separators share the same 18dp height so they line up in the row.
                val normalSize = dpToPx(18)
                val dotSize = dpToPx(18)
                keywordsTags.forEachIndexed { index, tag ->
                    // 每个标签中间以一个 「|」 连接
                    tags.addView(
                        createTextTag(tag.content),
                        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, normalSize)
                    )
                    // A separator is added only between tags, never after the last one, so n tags
                    // produce 2n - 1 views.
                    if (index < keywordsTags.size - 1) {
                        tags.addView(
                            createTextTag("|"),
                            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dotSize)
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns the book's keywords into tags of type 3 in their original order and skips null and
     * blank strings. A null keyword list gives an empty mutable list. For example, ["a", " ", "b"]
     * gives two tags.
     */
    override fun buildKeywordTags(data: ChannelBook): MutableList<BookTagInfo> {
        val keywordsTags: MutableList<BookTagInfo> = mutableListOf()
        // 关键词
        val keywords: List<String>? = data.keywords
        if (keywords != null) {
            for (i in keywords) {
                if (i.isNullOrBlank()) continue
                keywordsTags.add(BookTagInfo(i, 3))
            }
        }
        return keywordsTags
    }

    /**
     * Every field is rebound on each call. showNewViewCount is not read here.
     */
    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        val bookBinding = this.viewBinding

        // 封面
        bookBinding.sivStoreWidgetRankBookView.loadImage(data.cover) {
            placeholder(DrawableIds.coverPlaceholder)
        }

        // 收费文案标签
        renderLabel(data, bookBinding.ivBookViewVip)

        // Ranks 1 to 3 get a medal animation and a matching effect animation. Ranks 4 to 9 get a
        // rank number image. Any other value, including 0 or a negative number, hides every rank
        // view. The background view is made invisible in every branch. Hidden views use INVISIBLE,
        // so they still take up layout space.
        when (data.rankIndex) {
            1 -> { // 第一名
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isVisible = true
                bookBinding.lavRankEffect.setAnimation(StyleIds.rankEffect1)
                bookBinding.ivRankNumber.isInvisible = true
                bookBinding.lavRankMedal.isVisible = true
                bookBinding.lavRankMedal.setAnimation(StyleIds.rankMedal1)
            }

            2 -> { // 第二名
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isVisible = true
                bookBinding.lavRankEffect.setAnimation(StyleIds.rankEffect2)
                bookBinding.ivRankNumber.isInvisible = true
                bookBinding.lavRankMedal.isVisible = true
                bookBinding.lavRankMedal.setAnimation(StyleIds.rankMedal2)
            }

            3 -> { // 第三名
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isVisible = true
                bookBinding.lavRankEffect.setAnimation(StyleIds.rankEffect3)
                bookBinding.ivRankNumber.isInvisible = true
                bookBinding.lavRankMedal.isVisible = true
                bookBinding.lavRankMedal.setAnimation(StyleIds.rankMedal3)
            }

            4 -> { // 第四名
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isInvisible = true
                // From rank 4 onward the number image replaces the medal. The medal is made
                // invisible so that a reused view that last showed a top-three medal is cleared.
                bookBinding.ivRankNumber.isVisible = true
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber4)
                bookBinding.lavRankMedal.isInvisible = true
            }

            5 -> { // 第五名
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isInvisible = true
                bookBinding.ivRankNumber.isVisible = true
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber5)
                bookBinding.lavRankMedal.isInvisible = true
            }

            6 -> {
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isInvisible = true
                bookBinding.ivRankNumber.isVisible = true
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber6)
                bookBinding.lavRankMedal.isInvisible = true
            }

            7 -> {
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isInvisible = true
                bookBinding.ivRankNumber.isVisible = true
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber7)
                bookBinding.lavRankMedal.isInvisible = true
            }

            8 -> {
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isInvisible = true
                bookBinding.ivRankNumber.isVisible = true
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber8)
                bookBinding.lavRankMedal.isInvisible = true
            }

            9 -> {
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isInvisible = true
                bookBinding.ivRankNumber.isVisible = true
                bookBinding.ivRankNumber.setImageResource(DrawableIds.rankNumber9)
                bookBinding.lavRankMedal.isInvisible = true
            }

            else -> {
                // Hides all rank views for ranks outside 1 to 9, for example rank 10 or rank 0.
                bookBinding.vRankBackground.isInvisible = true
                bookBinding.lavRankEffect.isInvisible = true
                bookBinding.ivRankNumber.isInvisible = true
                bookBinding.lavRankMedal.isInvisible = true
            }
        }

        //书籍状态
        val status: String = data.bookStateDesc
        // A blank status hides the label with INVISIBLE rather than GONE, so the label keeps its
        // space.
        if (status.isNotBlank()) {
            bookBinding.tvBookState.isVisible = true
            bookBinding.tvBookState.text = status
        } else {
            bookBinding.tvBookState.isInvisible = true
        }

        // 书名
        bookBinding.tvBookName.text = data.name

        // 关键词
        val tags: FlowLayout = bookBinding.flStoreWidgetRankBookView
        // The layout field is typed as FlowLayout, so the type check inside addTags always passes
        // on this path.
        addTags(data, tags)

        // 文案描述
        bookBinding.tvBookDesc.text = data.descFormat

        // 分类
        bookBinding.tvCategory.text = data.categoryName

        // 热度
        bookBinding.tvPopularCount.text = data.popularCount
    }
}
