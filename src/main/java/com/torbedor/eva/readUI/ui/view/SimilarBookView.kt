/*
 * Shows one recommended book as a cover, label and title, sized so three covers fit across the
 * screen. The cover width is fixed once at construction, and each bindData call refills the same
 * inflated views.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.binding2.BookCoverBinding
import app.res.DrawableIds
import com.torbedor.base.UiTrack
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import display.DisplayUtils
import image.loadImage

class SimilarBookView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0): BookDetailBaseView(context, attrs, defStyleAttr, defStyleRes) {
    
    private val viewBinding = BookCoverBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Three covers per row, with 81dp of total horizontal spacing
        val screenWidth = DisplayUtils.getScreenWidth(context)
        // For example, a 1080px-wide screen at density 3 gives (1080 - 243) / 3 = 279px per cover;
        // any fraction is truncated.
        val itemWidth = ((screenWidth - DisplayUtils.dip2px(context, 81.0)) / 3.0).toInt()
        viewBinding.coverImage.layoutParams.width = itemWidth
    }
    
    override fun bindData(data: DetailRecBookInfo) {
        // Attaches the book data to the root view for UI tracking before anything is rendered.
        UiTrack.setUiTrackable(viewBinding.root, data)

        renderLabel(data, viewBinding.labelView)

        viewBinding.coverImage.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        viewBinding.titleText.text = data.name
    }
}
