/*
 * Renders a book cover card by binding a ChannelBook's label, cover image and view count into an
 * inflated layout. It also exposes the cover image, the label view and the count controls so
 * callers can adjust them after binding. The count comes either from the book's live stats or from
 * its static views string.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.store.view.BaseBookView
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import databinding.BookCoverViewBinding
import image.loadImage
import app.res.DrawableIds

class BookCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    val viewBinding =
        BookCoverViewBinding.inflate(LayoutInflater.from(context), this)

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        viewBinding.sivBookCover.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
            error(DrawableIds.bookCoverPlaceholder)
        }
        // The live viewer count wins when asked for, unless it is zero or missing
        if (showNewViewCount == true && (data.stats?.viewerCount ?: 0) != 0) {
            viewBinding.layoutViewCount.visibility = View.VISIBLE
            viewBinding.tvViewCount.text = data.stats?.viewerCountStr
        } else {
            // This is the fallback to the static views string. An empty string hides the count
            // just as null does.
            if (data.views.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the count's space reserved, so the card's
                // layout does not shift between books.
                viewBinding.layoutViewCount.visibility = View.INVISIBLE
            } else {
                viewBinding.layoutViewCount.visibility = View.VISIBLE
                viewBinding.tvViewCount.text = data.views
            }
        }
    }

    fun getCoverImageView() = viewBinding.sivBookCover

    fun getVipLabelImageView() = viewBinding.ivBookViewVip

    fun setViewCountText(text: String?) {
        viewBinding.tvViewCount.text = text
    }

    /**
     * Hiding uses INVISIBLE, the same as bindData, so toggling from outside keeps the layout
     * stable.
     */
    fun setViewCountVisible(visible: Boolean) {
        viewBinding.layoutViewCount.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

}
