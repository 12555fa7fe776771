/*
 * Author-detail book item that reuses the genre card layout for AuthorBookInfo. It extends
 * ConstraintLayout rather than BaseBookView, so it has its own tag and score helpers. The
 * view-count icon and the state label are always INVISIBLE here, and the tags come straight from
 * data.tags instead of keyword building.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.bookstore.channel.BookTagInfo
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import app.view.binding.StoreWidgetGenresBookBinding
import image.loadImage
import java.math.BigDecimal
import java.math.RoundingMode
import app.res.DrawableIds
import app.store.view.FlowLayout2
import app.store.view.TagTextView
import util.dpToPx

/**
 * Describe: 作者详情页通用单本书
 */
class NormalBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = StoreWidgetGenresBookBinding.inflate(LayoutInflater.from(context), this)
    val viewBinding: StoreWidgetGenresBookBinding get() = binding

    fun bindData(data: AuthorBookInfo) {
        // 图片
        binding.sivStoreWidgetGenresBookView.loadImage(data.cover) { placeholder(DrawableIds.coverPlaceholder) }
        // 阅读量
        binding.viewsIcon.visibility = View.INVISIBLE
        // 状态
        binding.bookStateText.visibility = View.INVISIBLE
        // 姓名
        binding.nameText.text = data.name
        // 描述
        binding.descText.text = data.descFormat
        // 评分
        binding.scoreText.text = formatScore(data.score)
        // The book itself serves as the label provider for the VIP badge view.
        binding.ivBookViewVip.setLabelProvider(data)
        // tag
        renderTags(data, binding.rflStoreWidgetGenresBookView)
    }

    private fun renderTags(data: AuthorBookInfo, layout: ViewGroup) {
        // Tags render only into a FlowLayout2; any other container is left as it is.
        if (layout !is FlowLayout2) {
            return
        }
        layout.removeAllViews()
        val tags = buildTagList(data)
        if (tags.isNotEmpty()) {
            tags.forEach {
                layout.addView(createNormalTag(it.content, dpToPx(150)))
            }
        }
    }

    /**
     * Null or blank entries are skipped, and each kept tag gets type 3. A null tags list gives an
     * empty list. For example, ["a", "", null, "b"] yields two tags.
     */
    fun buildTagList(data: AuthorBookInfo): MutableList<BookTagInfo> {
        val keywordTags = mutableListOf<BookTagInfo>()
        data.tags?.forEach {
            if (!it.isNullOrBlank()) {
                keywordTags.add(BookTagInfo(it, 3))
            }
        }
        return keywordTags
    }

    /**
     * The default max width is 100dp, but renderTags passes 150dp.
     */
    fun createNormalTag(tag: String, maxWith: Int = dpToPx(100)): TagTextView =
        TagTextView(context).apply {
            setTagMaxWith(maxWith)
            setText(tag)
        }

    /**
     * The exact binary value of the double is rounded to one decimal with banker's rounding: 8.25
     * gives "8.2", 8.75 gives "8.8", and 7.0 gives "7.0".
     */
    fun formatScore(score: Double): String = BigDecimal(score).setScale(1, RoundingMode.HALF_EVEN).toPlainString()
}
