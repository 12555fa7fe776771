/*
 * A tab indicator that draws a drawable of fixed width and line height under the selected tab,
 * centred on the tab when inCenter is set, and slides it along as the pager scrolls.
 */
package lineindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider

class LineIndicator(context: Context) : View(context), PagerIndicatorProvider {

    private var fixWidth = 0f
    private var shape: Drawable? = null
    private var inCenter = false
    private var mLineHeight = 0f
    private var mYOffset = 0f
    private var positions: List<Rect> = emptyList()
    private var position = 0
    private var offset = 0f

    fun setFixWidth(width: Float) { fixWidth = width }
    fun setShape(drawable: Drawable) { shape = drawable }
    fun setInCenter(center: Boolean) { inCenter = center }
    fun setMLineHeight(height: Float) { mLineHeight = height }
    fun setMYOffset(yOffset: Float) { mYOffset = yOffset }

    private fun left(i: Int): Float {
        val r = positions[i.coerceIn(0, positions.size - 1)]
        return if (inCenter && fixWidth > 0) r.exactCenterX() - fixWidth / 2 else r.left.toFloat()
    }

    private fun right(i: Int): Float {
        val r = positions[i.coerceIn(0, positions.size - 1)]
        return if (inCenter && fixWidth > 0) r.exactCenterX() + fixWidth / 2
        else if (fixWidth > 0) r.left + fixWidth else r.right.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = shape ?: return
        if (positions.isEmpty()) return
        val l = left(position) + (left(position + 1) - left(position)) * offset
        val r = right(position) + (right(position + 1) - right(position)) * offset
        val bottom = height - mYOffset
        drawable.setBounds(l.toInt(), (bottom - mLineHeight).toInt(), r.toInt(), bottom.toInt())
        drawable.draw(canvas)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {}

    override fun onPositionDataProvide(positions: List<Rect>) {
        this.positions = positions
        invalidate()
    }
}
