/*
 * Draws a text range as a monospace label inside a rounded rectangle with optional fill and border
 * colors. getSize measures the text plus horizontal padding and stroke, widens the font metrics by
 * the vertical padding, and stores the measured width in rect. draw reuses rect.right as that
 * width, so getSize must run before draw. The setters return the span for chaining and take effect
 * on the next measure or draw.
 */
package book.info

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.style.ReplacementSpan
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import kotlin.math.roundToInt

class BorderedTextSpan(
    @ColorInt
    private val strokeColor: Int,
    @ColorInt
    private val fillColor: Int,
    @ColorInt
    private val textColor: Int
) : ReplacementSpan() {

    /**
     * Order is left, top, right, bottom, matching setPadding. Only the left value shifts the
     * text's x position.
     */
    private var padding = floatArrayOf(2f, 2f, 2f, 2f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val drawRect = RectF()
    private val strokeWidth = 2f
    /**
     * 2 dp rounded to whole pixels. setRadius replaces it with a raw pixel value.
     */
    private var radius =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            Resources.getSystem().displayMetrics
        ).roundToInt().toFloat()
    private var boldStyle = false

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        @IntRange(from = 0) start: Int,
        @IntRange(from = 0) end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The span's own paint is reset and copied from the layout paint on every call, so the
        // typeface, style and color changes below never touch the caller's paint.
        this.paint.reset()
        this.paint.set(paint)
        this.paint.typeface = Typeface.MONOSPACE

        this.paint.flags = Paint.ANTI_ALIAS_FLAG


        this.paint.strokeWidth = strokeWidth
        // Example: if getSize gave width 50 and x is 10, the box spans 12 to 58, inset by the 2 px
        // stroke on each side.
        drawRect.set(x + strokeWidth, top.toFloat() + strokeWidth, rect.right + x - strokeWidth, bottom.toFloat() - strokeWidth)
        // -1 means the color is not set
        if (fillColor != -1) {
            this.paint.style = Paint.Style.FILL
            this.paint.color = fillColor
            canvas.drawRoundRect(drawRect, radius, radius, this.paint)
        }

        if (strokeColor != -1) {
            this.paint.style = Paint.Style.STROKE
            this.paint.color = strokeColor
        }
        canvas.drawRoundRect(drawRect, radius, radius, this.paint)

        // 加粗
        this.paint.color = textColor
        this.paint.style = Paint.Style.FILL
        this.paint.isFakeBoldText = boldStyle

        // 文字的绘制需要考虑 padding 值（padding[0]）
        canvas.drawText(text, start, end, padding[0] + x + strokeWidth, y.toFloat(), this.paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        @IntRange(from = 0) start: Int,
        @IntRange(from = 0) end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        this.paint.reset()
        this.paint.set(paint)
        this.paint.typeface = Typeface.MONOSPACE

        // Example: text measuring 40 px with default padding gives 40 + 2 + 2 + 2 * 2 = 48.
        val textWidth = this.paint.measureText(text, start, end) + padding[0] + padding[2] +
                strokeWidth * 2

        val metrics = this.paint.fontMetricsInt
        val width = textWidth.toInt()
        rect.set(0f, 0f, width.toFloat(), (metrics.descent - metrics.ascent).toFloat())

        if (fm != null) {
            // Top padding raises ascent and top, and bottom padding lowers descent and bottom, so
            // the line is tall enough for the box.
            fm.ascent = (metrics.ascent - padding[1]).toInt()
            fm.descent = (metrics.descent + padding[3]).toInt()
            fm.top = (metrics.top - padding[1]).toInt()
            fm.bottom = (metrics.bottom + padding[3]).toInt()
        }
        return width
    }

    fun setBoldStyle(isBold: Boolean): BorderedTextSpan {
        boldStyle = isBold
        return this
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): BorderedTextSpan {
        padding = floatArrayOf(
            left.toFloat(),
            top.toFloat(),
            right.toFloat(),
            bottom.toFloat(),
        )
        return this
    }

    fun setRadius(radius: Int): BorderedTextSpan {
        this.radius = radius.toFloat()
        return this
    }
}
