/*
 * Draws a stroked pill-shaped outline and a gradient-shaded circle, reusing one Paint and
 * resetting its shader, colour and style for each shape. The gradient shader is built in
 * onBoundsChange from the new bounds and then read in draw, so bounds must be set before drawing
 * for the circle to get its gradient.
 */
package ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import id.MathUtils

/**
 * Rounded ring outline with a gradient-filled circle at its right end.
 */
class GradientRingDrawable(
   private val startColor: Int,
    private val endColor: Int,
    private val ringColor: Int,
    private val ringInset: Int = 0
) : ColorDrawable(Color.TRANSPARENT) {

   /**
    * The stroke width comes only from setStrokeWidth. It is used both to inset the outline and to
    * shrink the circle.
    */
   private val paint = Paint()

    private var gradientShader: Shader? = null

    fun setStrokeWidth(width: Float) {
        paint.strokeWidth = width
    }

   override fun draw(canvas: Canvas) {
       super.draw(canvas)
       // Half the shorter side makes the ends fully round. For example, 200x60 bounds give a
       // radius of 30.
       val radius = MathUtils.coerceAtMost(bounds.height(), bounds.width()) / 2f
        // draw ring
        paint.shader = null
        paint.color = ringColor
        paint.style = Paint.Style.STROKE
        // inset by half the stroke so the outline stays inside the bounds
        val strokeW = paint.strokeWidth / 2f
        canvas.drawRoundRect(
            bounds.left + strokeW,
            bounds.top + strokeW,
            bounds.right - strokeW,
            bounds.bottom - strokeW, radius, radius, paint
        )
        // draw gradient-filled circle
        paint.color = Color.BLACK
        paint.shader = gradientShader
        paint.style = Paint.Style.FILL
        // The circle is centred one radius in from the right edge. Its radius is reduced by the
        // full stroke width plus ringInset: radius 30, stroke 4 and inset 3 give 23.
        canvas.drawCircle(
            bounds.right - radius, bounds.centerY().toFloat(), radius - strokeW * 2 - ringInset,
            paint
        )
    }

   override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Here the value is the full shorter side. For bounds 0..200 by 60 with inset 3, the
        // gradient runs from x=137 to x=197, and CLAMP holds the end colours beyond that range.
        val radius = MathUtils.coerceAtMost(bounds.height(), bounds.width()).toFloat()
        gradientShader = LinearGradient(
            bounds.right - radius - ringInset, bounds.centerY().toFloat(),
            bounds.right.toFloat() - ringInset, bounds.centerY().toFloat(),
            startColor, endColor, Shader.TileMode.CLAMP
        )
    }
}
