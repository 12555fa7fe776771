/*
 * Draws one book card inside the layout it inflates into itself: a cover image, a label, a title,
 * a view-count row and an optional category tag. bindData fills the card from a ChannelBook,
 * bindCategory shows or hides the tag, and measureBookSize sets the cover and tag width from the
 * screen width. offsetX and marginHor feed into that width, so set them before calling
 * measureBookSize.
 */
package com.torbedor.readnovel.book.store.impl.view

import display.DisplayUtils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import app.store.view.BaseBookView
import app.res.DrawableIds
import databinding.RandomBookViewBinding

import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

import image.loadImage

import util.dpToPx

class RandomBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : BaseBookView(
    context, attrs, defStyleAttr, defStyleRes
) {
    private val viewBinding: RandomBookViewBinding =
        RandomBookViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Extra horizontal space in pixels that measureBookSize takes off the screen width; zero by
     * default.
     */
    var offsetX: Int = 0


    //分列间距
    var marginHor: Int = 12.dpToPx()

    //是否显示分类
    var showCategory: Boolean = true

    /**
     * Shows the tag only when the showCategory field is true and the name has text; otherwise the
     * tag is removed from the layout.
     */
    fun bindCategory(categoryName: String?) {
        if (showCategory && !categoryName.isNullOrEmpty()) {
            viewBinding.tvCategory.visibility = View.VISIBLE
            viewBinding.tvCategory.text = categoryName
        } else {
            viewBinding.tvCategory.visibility = View.GONE
        }
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        UiTrack.setUiTrackable(viewBinding.root, data)
        viewBinding.sivStoreWidgetRandomBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        // A null stats fails this check, so the row falls back to the views value.
        if (showNewViewCount == true && (data.stats?.viewerCount ?: 0) != 0) {
            viewBinding.layoutViewCount.visibility = View.VISIBLE
            viewBinding.tvViewCount.text = data.stats?.viewerCountStr
            viewBinding.tvName.text = data.name
        } else {
            if (data.views.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the row's space in the layout when there is no
                // views value.
                viewBinding.layoutViewCount.visibility = View.INVISIBLE
            } else {
                viewBinding.layoutViewCount.visibility = View.VISIBLE
            }
            viewBinding.tvViewCount.text = data.views
            viewBinding.tvName.text = data.name
        }
    }

    fun measureBookSize(columns: Int) {
        val screenWidth = DisplayUtils.getScreenWidth(context)
        // Takes off four 12dp gaps, the gaps between columns and offsetX. For example, at 1080px
        // wide with 3px per dp, marginHor 24 and offsetX 36: 1080-144-48-36 = 852, so each of 3
        // columns gets 284px.
        val realMaxWidth =
            (screenWidth - 12.dpToPx() * 4 - marginHor * (columns - 1) - offsetX).toFloat()
        val singleWidth =
            (realMaxWidth / (columns)).toInt()
        //书籍大小
        viewBinding.sivStoreWidgetRandomBookView.layoutParams.width = singleWidth
        //类别书篇等大小
        viewBinding.tvCategory.maxWidth = singleWidth
    }
}
