/*
 * Renders a feed-style book row with cover, label, view count, state text, name, description,
 * score and a row of keyword tags. bindData sets every field from the given ChannelBook on each
 * call, so a reused view shows no leftovers from the previous book. renderTags turns the keywords
 * from buildKeywordTags into tag views inside the flow container.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.store.view.BaseBookView
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import databinding.FeedBookViewBinding
import image.loadImage
import app.res.DrawableIds
import util.dpToPx

class FeedBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    val viewBinding =
        FeedBookViewBinding.inflate(LayoutInflater.from(context), this)

    private fun renderTags(data: ChannelBook, layout: ViewGroup) {
        // Clearing first stops tags from the previously bound book from piling up when the view is
        // rebound.
        layout.removeAllViews()
        val tags = buildKeywordTags(data)
        if (tags.isEmpty()) return

        for (tag in tags) {
            layout.addView(
                createNormalTag(
                    tag.content,
                    150.dpToPx()
                )
            )
        }
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        viewBinding.sivStoreWidgetGenresBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        // isNullOrBlank also hides a count made only of whitespace. The text is still assigned in
        // every case.
        viewBinding.layoutViewCount.visibility = if (data.views.isNullOrBlank()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        viewBinding.tvViewCount.text = data.views
        // The state text is hidden with INVISIBLE, so the row keeps the same height whether or not
        // a state is shown.
        if (data.bookStateDesc.isNotBlank()) {
            viewBinding.tvBookState.visibility = View.VISIBLE
            viewBinding.tvBookState.text = data.bookStateDesc
        } else {
            viewBinding.tvBookState.visibility = View.INVISIBLE
        }
        viewBinding.tvBookName.text = data.name
        viewBinding.tvBookDesc.text = data.descFormat
        viewBinding.tvBookScore.text = formatScore(data.score)
        renderTags(data, viewBinding.rflStoreWidgetGenresBookView)
    }

}
