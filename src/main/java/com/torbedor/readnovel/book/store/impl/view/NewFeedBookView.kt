/*
 * Shows a ChannelBook as a feed card. bindData passes the book to the cover view, fills the name
 * and author, writes descFormat into both descText and summaryText, and renders at most three
 * keyword tags on one row. setSingleDesc overwrites descText only until the next bindData call,
 * which puts descFormat back, so it must be called after binding.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.view.binding.NewFeedBookBinding
import app.store.view.BaseBookView
import util.dpToPx

class NewFeedBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseBookView(context, attrs, defStyleAttr) {

    /**
     * Passing true attaches the inflated layout to this view as its content.
     */
    private val binding = NewFeedBookBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        binding.bookCover.bindData(data, true)
        binding.nameText.text = data.name
        val descFormat = data.descFormat
        binding.descText.text = descFormat
        binding.authorText.text = data.author
        renderTags(data, binding.tagsContainer)
        binding.summaryText.text = descFormat
    }

    fun getBookCoverView(): View = binding.bookCover

    /**
     * Sets the click listener on the whole card, not on a child view.
     */
    fun setOnBookClickListener(listener: View.OnClickListener?) {
        setOnClickListener(listener)
    }

    fun setSingleDesc(text: String) {
        binding.descText.text = text
    }

    private fun renderTags(data: ChannelBook, layout: ViewGroup) {
        // When tagsContainer is not a FlowLayout, nothing happens, and any tags from an earlier
        // bind stay.
        if (layout !is FlowLayout) {
            return
        }
        // Tags are limited to one row with 4dp between them, and take(3) also caps the count: five
        // keywords render only the first three.
        layout.setMaxRows(1)
        layout.setSpacing(dpToPx(4), 0)
        layout.removeAllViews()
        val tags = buildKeywordTags(data).take(3)
        if (tags.isNotEmpty()) {
            tags.forEach {
                layout.addView(createNormalTag(it.content, dpToPx(150)))
            }
        }
    }
}
