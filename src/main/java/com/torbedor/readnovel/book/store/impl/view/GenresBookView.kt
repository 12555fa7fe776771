/*
 * Renders one ChannelBook as a genre card in a layout inflated once at construction. Each bindData
 * call then fills the label, cover, view count, state, name, description, score and keyword tags.
 * The view can be rebound to another book, because it overwrites the texts, resets the visibility
 * of the optional parts and rebuilds the tags on every call.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.view.binding.StoreWidgetGenresBookBinding
import image.loadImage
import app.res.DrawableIds
import app.store.view.BaseBookView
import util.dpToPx

class GenresBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Created once per view. viewBinding hands out this same instance so callers can reach the
     * child views.
     */
    private val binding = StoreWidgetGenresBookBinding.inflate(LayoutInflater.from(context), this)
    val viewBinding: StoreWidgetGenresBookBinding get() = binding

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        // 标签
        renderLabel(data, binding.ivBookViewVip)
        // 图片
        val cover = binding.sivStoreWidgetGenresBookView
        cover.loadImage(data.cover) { placeholder(DrawableIds.coverPlaceholder) }
        // 阅读量
        val views = data.views
        // A null or blank count hides only the icon, using INVISIBLE so its space stays and
        // neighbouring views do not shift. The text below is still assigned, so it may be set to
        // null or blank.
        if (views.isNullOrBlank()) {
            binding.viewsIcon.setVisibility(View.INVISIBLE)
        } else {
            binding.viewsIcon.setVisibility(View.VISIBLE)
        }
        binding.viewsText.text = data.views
        // 状态
        val bookStateDesc = data.bookStateDesc
        // A blank state hides the label but keeps its slot. The text from an earlier bind is left
        // in place while it is hidden.
        if (bookStateDesc.isNotBlank()) {
            binding.bookStateText.setVisibility(View.VISIBLE)
            binding.bookStateText.text = bookStateDesc
        } else {
            binding.bookStateText.setVisibility(View.INVISIBLE)
        }
        // 姓名
        binding.nameText.text = data.name
        // 描述
        binding.descText.text = data.descFormat
        // 评分
        binding.scoreText.text = formatScore(data.score)
        // tag
        renderTags(data, binding.rflStoreWidgetGenresBookView)
    }

    private fun renderTags(data: ChannelBook, layout: ViewGroup) {
        // The old children are cleared first because the view may be rebound; otherwise tags would
        // pile up across binds.
        layout.removeAllViews()
        val tags = buildKeywordTags(data)
        if (tags.isNotEmpty()) {
            tags.forEach {
                layout.addView(createNormalTag(it.content, dpToPx(150)))
            }
        }
    }
}
