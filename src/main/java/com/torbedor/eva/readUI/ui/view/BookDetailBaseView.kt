/*
 * Base class for book-detail widgets built on ConstraintLayout. Subclasses implement bindData and
 * reuse shared helpers that convert a DetailRecBookInfo's tags into tag info, create width-capped
 * tag views, format scores and bind the label view.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.bookdetail.model.BookTagInfo
import com.torbedor.base.view.BookLabelView
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import java.math.BigDecimal
import java.math.RoundingMode
import util.dpToPx

abstract class BookDetailBaseView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0):
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes)
{

    abstract fun bindData(data: DetailRecBookInfo)

    protected open fun buildTags(data: DetailRecBookInfo): List<BookTagInfo> {
        val result = mutableListOf<BookTagInfo>()
        // Null or blank tags are dropped, and a null list gives an empty result; every kept tag is
        // created with 3 as its second argument.
        data.tags?.forEach { tag ->
            if (tag != null && tag.isNotBlank()) {
                result.add(BookTagInfo(tag, 3))
            }
        }
        return result
    }

    /**
     * The three factories differ only in the tag view class they return; each caps its width at
     * maxWidth, which defaults to 100dp.
     */
    protected fun createGoldenTag(tag: String, maxWidth: Int = dpToPx(100)): ChapterTagView {
        return ChapterTagView(context).apply {
            setTagMaxWith(maxWidth)
            setText(tag)
        }
    }

    protected fun createIconTag(tag: String, maxWidth: Int = dpToPx(100)): ChapterTagAltView {
        return ChapterTagAltView(context).apply {
            setTagMaxWith(maxWidth)
            setText(tag)
        }
    }

    protected fun createNormalTag(tag: String, maxWidth: Int = dpToPx(100)): ChapterTagCompactView {
        return ChapterTagCompactView(context).apply {
            setTagMaxWith(maxWidth)
            setText(tag)
        }
    }

    protected fun formatScore(score: Double): String {
        // BigDecimal(double) keeps the exact binary value: 4.25 rounds to 4.2 and 4.75 to 4.8,
        // while 4.35 is stored slightly below and gives 4.3.
        return BigDecimal(score)
            .setScale(1, RoundingMode.HALF_EVEN)
            .toPlainString()
    }
    
    fun renderLabel(channelBook: DetailRecBookInfo, bookLabelView: BookLabelView) {
        bookLabelView.setLabelProvider(channelBook)
    }
}
