/*
 * Base layout for store book items that leaves binding to subclasses and supplies shared helpers:
 * building keyword tags from a ChannelBook, formatting scores to one decimal, applying label state
 * and creating tag views.
 */
package app.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bookstore.channel.BookTagInfo
import app.res.ColorIds
import com.torbedor.base.view.BookLabelView
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import java.math.BigDecimal
import java.math.RoundingMode
import util.dpToPx

abstract class BaseBookView constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    defStyRes: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle, defStyRes) {

    abstract fun bindData(data: ChannelBook, isNextThemeBook: Boolean? = false)

    /**
     * Tags are typed by source. Recommended keywords get 1. Operation keywords get 2 and are used
     * only when no recommended keyword passed the blank check. Plain keywords get 3 and are always
     * appended last. For example, recommended [" "], operation ["A"] and keywords ["B"] give A(2),
     * B(3).
     */
    protected open fun buildKeywordTags(data: ChannelBook): List<BookTagInfo> {
        return mutableListOf<BookTagInfo>().apply {
            data.recommendKeywords?.forEach { s ->
                if (!s.isNullOrBlank()) {
                    add(BookTagInfo(s, 1))
                }
            }
            // Must run before plain keywords are added, or they would make the list non-empty and
            // suppress the operation fallback.
            if (this.isEmpty()) {
                //标签为空，取运营标签
                data.operationKeywords?.forEach { s ->
                    if (!s.isNullOrBlank()) {
                        add(BookTagInfo(s, 2))
                    }
                }
            }

            data.keywords?.forEach { s ->
                if (!s.isNullOrBlank()) {
                    add(BookTagInfo(s, 3))
                }
            }
        }
    }

    /**
     * 格式化评分
     */
    protected fun formatScore(score: Double): String {
        // BigDecimal(Double) keeps the exact binary value and HALF_EVEN rounds ties to even, so
        // 4.25 gives "4.2" and 4.75 gives "4.8". NaN or infinity throws NumberFormatException.
        return BigDecimal(score)
            .setScale(1, RoundingMode.HALF_EVEN)
            .toPlainString()
    }

    fun renderLabel(channelBook: ChannelBook, bookLabelView: BookLabelView) {
        bookLabelView.setLabelState(channelBook.labelState)
    }

    fun createNormalTag(
        tag: String, maxWidth: Int = dpToPx(100)
    ): TagTextView {
        return TagTextView(context).apply {
            setTagMaxWith(maxWidth)
            setText(tag)
        }
    }

    fun createTextTag(tag: String): TextView {
        return AppCompatTextView(context).apply {
            textSize = 12f
            gravity = Gravity.CENTER_HORIZONTAL
            setTextColor(context.getColor(ColorIds.tagText))
            text = tag
        }
    }
}
