/*
 * Draws and drives a horizontal slider whose value is a Double in [0, 1]. It draws a rounded
 * background track, a filled progress bar with a rounded left end, optional start and end icons, a
 * marker at a start position, an optional marker at the first value set in code, and a layered
 * circular thumb. Appearance defaults live in SeekBarStyle, and XML attributes override them once
 * at construction. Values arrive through the public setters or through touch events; each path
 * clamps the value and redraws, and most paths report to the single listener with a numeric source
 * code. All geometry is recomputed from the current width, height and padding on every draw and
 * touch.
 */
package com.torbedor.eva.readUI.ui.view

import appcontext.AppContextHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.res.ColorIds
import com.torbedor.readnovel.reader.ui.SeekBarStyleable
import util.dpToPx

class SeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    /**
     * Typeface for the thumb text; null leaves the paint's default.
     */
    private var typeface: Typeface? = null
    private val style = SeekBarStyle()
    /**
     * Shared by the background, progress, thumb and start point, so each draw step sets its own
     * style, color and alpha, because the previous step leaves its settings on the paint.
     */
    private val drawPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Kept apart from drawPaint and used only for the initial-position thumb.
     */
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var thumbText: String = ""
    /**
     * An outer blur of radius 22 px draws only outside the circle's edge, which gives a halo; it
     * is created once and reused every frame.
     */
    private val shadowFilter = BlurMaskFilter(22f, BlurMaskFilter.Blur.OUTER)

    /**
     * Current value in [0, 1]; every write goes through clampProgress or copies the already
     * clamped startProgress.
     */
    private var curProgress = 0.toDouble()
    /**
     * Position of the start marker in [0, 1]; touches that land on it are handled differently (see
     * isTouchOnThumb).
     */
    private var startProgress = 0.toDouble()
    /**
     * Recorded on the first setCurProgress call, only when initialProgressEnabled is set, and
     * drawn as a second thumb.
     */
    private var initialProgress = 0.0
    private var initialProgressEnabled = false
    /**
     * True when the current gesture began on the start marker rather than elsewhere on the bar.
     */
    private var thumbTouched = false
    /**
     * Starts equal to thumbTouched and is cleared for the rest of the gesture once the finger
     * leaves the start marker; it decides whether a release snaps back to the start.
     */
    private var thumbDragging = false
    private var mDrawStartIcon: Drawable? = null
    private var mDrawEndIcon: Drawable? = null

    // 首次设置进度前为 true
    private var initPending = false


    interface OnSeekBarChangeListener {
        /**
         * 进度更改监听
         * @param curProgress : 进度值，范围为 [0, 1]
         * @param fromTouch 调用来源：
         * 1：设置当前进度
         * 2：在起始点上手指按下
         * 3：在起始点上按下后手指松开
         * 4：整个SeekBar的手指按下
         * 5：整个SeekBar的手指移动
         * 6：整个SeekBar的手指松开
         * 7：延时计时结束
         */
        fun onProgressChanged(curProgress: Double, fromTouch: Int)
    }

    /**
     * Runs for 300 ms with an interval of 1000 ms, longer than the run, so onTick does nothing
     * useful; onFinish reports the current value with source 7, and ACTION_UP cancels any pending
     * run.
     */
    private val delayTimer = object : CountDownTimer(300, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            listener?.onProgressChanged(curProgress, 7)
        }

    }

    private var listener: OnSeekBarChangeListener? = null

    /**
     * Attributes are read first so the style holds final values; curProgress starts at
     * startProgress, which is 0 here, and initPending arms the one-time capture in setCurProgress.
     */
    init {
        readAttributes(attrs)
        curProgress = startProgress
        initPending = true
    }

    /**
     *
     *
     *
     * Public Getter & Setter
     *
     */
    fun getCurProgress(): Double {
        return curProgress
    }

    /**
     * 设置当前进度
     *
     * @param progress 数据范围为 [0, 1]
     */
    fun setCurProgress(progress: Double){
        // 首次初始化时
        if (initPending){
            // Only the first call after construction can set initialProgress; a value passed while
            // the flag is off is never recorded later.
            if (initialProgressEnabled) {
                initialProgress = clampProgress(progress)
            }
            initPending = false
        }
        // Example: 1.2 becomes 1.0 and -0.3 becomes 0.0 before the redraw and the listener call
        // with source 1.
        curProgress = clampProgress(progress)
        invalidate()
        listener?.onProgressChanged(curProgress, 1)
    }

    /**
     * 设置当前进度，不回调
     *
     * @param progress 数据范围为 [0, 1]
     */
    fun setCurProgressWithoutCallBack(progress: Double){
        // Neither notifies the listener nor clears initPending, so the next setCurProgress still
        // counts as the first.
        curProgress = clampProgress(progress)
        invalidate()
    }

    fun setOnSeekBarChangeListener(l : OnSeekBarChangeListener){
        listener = l
    }

    /**
     * Also moves the current value to the start and redraws, without notifying the listener.
     */
    fun setStartProgress(progress: Double){
        startProgress = clampProgress(progress)
        curProgress = startProgress
        invalidate()
    }

    /**
     *
     *
     *
     * Override Methods
     *
     */
    override fun onDraw(canvas: Canvas) {
        // Call order is paint order: track, progress, icons, start marker, initial thumb, then the
        // current thumb and its text on top.
        super.onDraw(canvas)
        drawBackground(canvas)
        drawProgress(canvas)
        drawIcons(canvas)
        drawStartPoint(canvas)
        if (initialProgressEnabled) drawInitialThumb(canvas)
        drawThumb(canvas)
        if (style.showThumbText) drawThumbText(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The base handling runs for every event, and its result is returned except on
        // ACTION_DOWN.
        val superResult = super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // isTouchOnThumb tests the start marker; a touch over the current thumb counts as
                // off it.
                thumbTouched = isTouchOnThumb(event)
                thumbDragging = thumbTouched

                // Off the marker, the value jumps to the finger and source 4 is reported; on the
                // marker nothing moves and source 2 is reported.
                val fromTouch = if (!thumbTouched) {
                    // 点按下
                    curProgress = progressFromEvent(event)
                    4
                } else {
                    // 滑动thumb
                    2
                }

                listener?.onProgressChanged(curProgress, fromTouch)

                invalidate()
                // Returning true on DOWN keeps the MOVE and UP events coming to this view.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Off the marker the value follows the finger with source 5; a gesture that began
                // on the marker never moves the value while dragging.
                if (!thumbTouched) {
                    // 滑动进度
                    curProgress = progressFromEvent(event)
                    listener?.onProgressChanged(curProgress, 5)
                    invalidate()
                } else {
                    // 开始 dragging 后，如果移出则复位
                    if (thumbDragging) {
                        // Once false it stays false for this gesture, so leaving the marker and
                        // coming back does not re-arm the snap.
                        thumbDragging = isTouchOnThumb(event)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // Stops any pending source-7 report so that it cannot arrive after the release
                // report.
                delayTimer.cancel()

                val fromTouch = if (!thumbTouched) {
                    // 点按
                    curProgress = progressFromEvent(event)
                    6
                } else {
                    // 滑动thumb
                    // dragging 状态下抬起的，且还在起始范围内，移动 dragging 到起始位置
                    if (thumbDragging) {
                        // Snaps only when the finger stayed on the marker throughout and is still
                        // on it at release.
                        if (isTouchOnThumb(event)) {
                            curProgress = startProgress
                        }
                    }
                    3
                }

                invalidate()

                // UP always reports: 6 for a press elsewhere, 3 for a release that began on the
                // marker.
                listener?.onProgressChanged(curProgress, fromTouch)
            }
            else -> {
                // Other actions, such as cancel, reset the gesture flags without reporting or
                // changing the value.
                thumbTouched = false
                thumbDragging = false
            }
        }
        return superResult
    }

    /**
     *
     *
     *
     * Private Tools
     *
     */

    private fun readAttributes(attr: AttributeSet?) {
        // Each attribute falls back to its SeekBarStyle default when absent, and the typed array
        // is recycled once read.
        val typedArray = context.obtainStyledAttributes(attr, SeekBarStyleable.SeekBarView)
        style.bgColor = typedArray.getColor(SeekBarStyleable.bgColor, style.bgColor)
        style.bgAlpha = typedArray.getFloat(SeekBarStyleable.bgAlpha, style.bgAlpha)
        style.bgHeight = typedArray.getDimensionPixelSize(SeekBarStyleable.bgHeight, style.bgHeight)
        style.fgColor = typedArray.getColor(SeekBarStyleable.fgColor, style.fgColor)
        style.fgAlpha = typedArray.getFloat(SeekBarStyleable.fgAlpha, style.fgAlpha)
        style.fgHeight = typedArray.getDimensionPixelSize(SeekBarStyleable.fgHeight, style.fgHeight)
        style.startPointColor = typedArray.getColor(SeekBarStyleable.startPointColor, style.startPointColor)
        style.startPointAlpha = typedArray.getFloat(SeekBarStyleable.startPointAlpha, style.startPointAlpha)
        style.thumbStrokeColor = typedArray.getColor(SeekBarStyleable.thumbStrokeColor, style.thumbStrokeColor)
        style.thumbStrokeAlpha = typedArray.getFloat(SeekBarStyleable.thumbStrokeAlpha, style.thumbStrokeAlpha)
        style.thumbStrokeWidth = typedArray.getFloat(SeekBarStyleable.thumbStrokeWidth, style.thumbStrokeWidth)
        style.thumbOverlayColor = typedArray.getColor(SeekBarStyleable.thumbOverlayColor, style.thumbOverlayColor)
        style.thumbOverlayAlpha = typedArray.getFloat(SeekBarStyleable.thumbOverlayAlpha, style.thumbOverlayAlpha)
        style.thumbShadowColor = typedArray.getColor(SeekBarStyleable.thumbShadowColor, style.thumbShadowColor)
        style.thumbShadowAlpha = typedArray.getFloat(SeekBarStyleable.thumbShadowAlpha, style.thumbShadowAlpha)
        style.showThumbText = typedArray.getBoolean(SeekBarStyleable.showThumbText, style.showThumbText)
        typedArray.recycle()
    }

    /**
     * Width minus both paddings and one thumb diameter, which is how far the thumb center travels
     * from 0 to 1. Example: width 200, height 30 and padding 6 give a trackHeight of 18 and a
     * trackLength of 170.
     */
    private fun trackLength() = (width - trackHeight() - style.paddingDefault * 2).toFloat()

    /**
     * The thumb fills the full padded height, so its radius is half the trackHeight, 9 in the
     * example above.
     */
    private fun thumbRadius() = trackHeight() / 2f

    private fun trackHeight() = (height - style.paddingDefault * 2).toFloat()

    private fun leftPadding() = style.paddingDefault.toFloat()

    /**
     * Right edge of the drawn track, the mirror of leftPadding.
     */
    private fun trackEnd() = (width - style.paddingDefault).toFloat()

    private fun topPadding() = style.paddingDefault.toFloat()

    private fun centerY() = topPadding() + trackHeight() / 2

    /**
     * Inverse of the thumb-center formula used in drawing. Example: x = 100 with radius 9, padding
     * 6 and length 170 gives (100 - 15) / 170 = 0.5; any x below 15 clamps to 0.
     */
    private fun progressFromEvent(event: MotionEvent) = clampProgress((event.x - thumbRadius() - leftPadding()).toDouble() / trackLength().toDouble())

    /**
     * Values within 1e-10 of either end snap to exactly 0 or 1, so checks such as drawProgress's
     * early return see exact ends; values outside the range are clamped the same way.
     */
    private fun clampProgress(progress: Double): Double {
        return when {
            progress < 1e-10 -> 0.0
            progress > 0.9999999999 -> 1.0
            else -> progress
        }
    }

    /**
     * 判断按下位置是否在起始点上（按在当前thumb上时不算）
     */
    private fun isTouchOnThumb(event: MotionEvent): Boolean {
        // View style 1 hides the start marker, so it can never be hit.
        if (style.viewStyle == 1) {
            return false
        }
        // The hit half-width on each side of a center is the radius plus the left padding, 15 px
        // in the running example.
        val elementDelta = thumbRadius() + leftPadding()
        val thumbPosition = (curProgress * trackLength() + elementDelta).toDouble()
        val startPosition = (startProgress * trackLength() + elementDelta).toDouble()
        return when {
            // The current thumb takes priority: where it overlaps the start marker, a touch in the
            // shared area returns false and is treated as a normal press.
            event.x.toDouble() > thumbPosition - elementDelta && event.x.toDouble() < thumbPosition + elementDelta -> false
            // Within range of the start marker, the y position must also lie inside the view's
            // height.
            event.x.toDouble() > startPosition - elementDelta && event.x.toDouble() < startPosition + elementDelta -> event.y > 0 && event.y < height
            else -> false
        }
    }

    /**
     *
     *
     *
     * Private Draw Methods
     *
     */

    private fun drawBackground(canvas: Canvas) {
        drawPaint.style = Paint.Style.FILL
        drawPaint.setColor(style.bgColor)
        drawPaint.alpha = (255 * style.bgAlpha).toInt()
        // A positive bgHeight gives a track of that thickness; 0 falls back to the thumb radius,
        // so the track fills the padded height.
        val radius = style.bgHeight.toFloat().takeIf { it > 0 }?.let { it / 2 } ?: thumbRadius()
        val path = RectF(leftPadding(), centerY() - radius, trackEnd(), centerY() + radius)
        canvas.drawRoundRect(path, radius, radius, drawPaint)
    }

    private fun drawProgress(canvas: Canvas) {
        // Nothing is drawn at 0, and clampProgress maps tiny values to exactly 0.
        if (curProgress < 1e-10) return

        drawPaint.style = Paint.Style.FILL
        drawPaint.setColor(style.fgColor)
        drawPaint.alpha = (255 * style.fgAlpha).toInt()
        val radius = style.fgHeight.toFloat().takeIf { it > 0 }?.let { it / 2 } ?: thumbRadius()
        // A filled arc from 90° through 180° sweeps the left half of a circle, which gives the bar
        // a rounded left end.
        canvas.drawArc(
            RectF(leftPadding(), centerY() - radius, leftPadding() + 2 * radius, centerY() + radius),
            90f, 180f, false, drawPaint
        )
        // When radius equals thumbRadius, the right edge sits at the thumb center, so the thumb
        // covers the bar's end; the rect starts one pixel inside the arc so no seam shows between
        // them.
        val right = curProgress.toFloat() * trackLength() + radius + leftPadding()
        canvas.drawRect(
            RectF(leftPadding() + radius - 1, centerY() - radius, right, centerY() + radius),
            drawPaint
        )
    }

    private fun drawThumb(canvas: Canvas) {
        drawPaint.style = Paint.Style.FILL
        val cy = height / 2f
        val cx = curProgress.toFloat() * trackLength() + thumbRadius() + leftPadding()
        // All four layers share the radius thumbRadius minus half the stroke, so the outer edge of
        // the stroke lands on thumbRadius.
        val strokeWidth = style.thumbStrokeWidth.dpToPx().toFloat()

        // thumb shadow
        drawPaint.maskFilter = shadowFilter
        drawPaint.color = style.thumbShadowColor
        // Alpha is set after the color each time because assigning a color also replaces the
        // paint's alpha.
        drawPaint.alpha = (255 * style.thumbShadowAlpha).toInt()
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, drawPaint)

        // Cleared before the body; otherwise the outer blur would apply to every later layer.
        drawPaint.maskFilter = null
        // thumb
        drawPaint.color = style.thumbColor
        drawPaint.alpha = (255 * style.thumbAlpha).toInt()
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, drawPaint)
        // thumb overlay
        drawPaint.color = style.thumbOverlayColor
        drawPaint.alpha = (255 * style.thumbOverlayAlpha).toInt()
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, drawPaint)
        // thumb stroke
        drawPaint.style = Paint.Style.STROKE
        drawPaint.strokeWidth = strokeWidth
        drawPaint.color = style.thumbStrokeColor
        drawPaint.alpha = (255 * style.thumbStrokeAlpha).toInt()
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, drawPaint)
        // Resets the width on the shared paint; the style stays STROKE, which is why each draw
        // method sets FILL before it uses drawPaint.
        drawPaint.strokeWidth = 0f
    }

    private fun drawThumbText(canvas: Canvas) {
        thumbTextPaint.textAlign = Paint.Align.CENTER
        thumbTextPaint.style = Paint.Style.FILL
        thumbTextPaint.textSize = 12f.dpToPx().toFloat()
        thumbTextPaint.color = style.thumbTextColor
        thumbTextPaint.typeface = typeface

        // draw centered text
        val textHeight: Float = thumbTextPaint.descent() + thumbTextPaint.ascent()
        // Ascent is negative and descent positive, so half their sum moves the baseline down to
        // center the glyphs. Example: ascent -12 and descent 3 give an offset of -4.5, which puts
        // the baseline 4.5 px below the middle.
        val textOffset = textHeight / 2
        val cy = height / 2f - textOffset
        // Same center formula as drawThumb, so the text moves with the thumb.
        val cx = curProgress.toFloat() * trackLength() + thumbRadius() + leftPadding()
        canvas.drawText(thumbText, cx, cy, thumbTextPaint)
    }

    // 绘制起始和结束icon
    private fun drawIcons(canvas: Canvas) {
        mDrawStartIcon?.apply {
            // Icons keep their intrinsic size and are centered vertically in the padded track
            // area.
            val top = (topPadding() + (trackHeight() - intrinsicHeight) / 2).toInt()
            val bottom = top + intrinsicHeight
            // The start icon is inset by iconPadding from the left padding; the end icon mirrors
            // this from trackEnd.
            val left = (leftPadding() + style.iconPadding).toInt()
            val right = left + intrinsicWidth
            setBounds(left, top, right, bottom)
            this.draw(canvas)
        }
        // 绘制结束icon
        mDrawEndIcon?.apply {
            val top = (topPadding() + (trackHeight() - intrinsicHeight) / 2).toInt()
            val bottom = top + intrinsicHeight
            val right = (trackEnd() - style.iconPadding).toInt()
            val left = right - intrinsicWidth
            setBounds(left, top, right, bottom)
            this.draw(canvas)
        }
    }


    // 起始位置的thumb
    private fun drawStartPoint(canvas: Canvas) {
        // Hidden for view style 1, matching isTouchOnThumb; with the default startPointAlpha of 0
        // it is also invisible unless an attribute raises it.
        if (style.viewStyle == 1) return
        drawPaint.style = Paint.Style.FILL
        drawPaint.color = style.startPointColor
        drawPaint.alpha = (255 * style.startPointAlpha).toInt()
        canvas.drawCircle(startProgress.toFloat() * trackLength() + thumbRadius() + leftPadding(), height / 2f, thumbRadius(), drawPaint)
    }

    // 首次设置进度时记录的原始位置的thumb
    private fun drawInitialThumb(canvas: Canvas) {
        thumbPaint.style = Paint.Style.FILL
        val cy = height / 2f
        // Same geometry as drawThumb, but placed at initialProgress.
        val cx = initialProgress.toFloat() * trackLength() + thumbRadius() + leftPadding()
        val strokeWidth = style.thumbStrokeWidth.dpToPx().toFloat()

        // thumb shadow
        thumbPaint.maskFilter = shadowFilter
        thumbPaint.color = style.thumbShadowColor
        thumbPaint.alpha = (255 * style.thumbShadowAlpha).toInt()
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, thumbPaint)

        thumbPaint.maskFilter = null
        // thumb
        thumbPaint.color = context.getColor(ColorIds.seekBarInitialThumb)
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, thumbPaint)
        thumbPaint.color = context.getColor(ColorIds.seekBarInitialThumb)
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, thumbPaint)
        // thumb stroke
        thumbPaint.style = Paint.Style.STROKE
        thumbPaint.strokeWidth = strokeWidth
        thumbPaint.color = style.thumbStrokeColor
        thumbPaint.alpha = (255 * style.thumbStrokeAlpha).toInt()
        canvas.drawCircle(cx, cy, thumbRadius() - strokeWidth / 2, thumbPaint)
        thumbPaint.strokeWidth = 0f
    }

    /**
     * SeekBar Style
     */
    class SeekBarStyle {
        /**
         * Colors resolve from the application context when a style is created; alphas of 0 keep
         * the start point, stroke, overlay and shadow invisible until attributes set them.
         */
        var bgColor = AppContextHolder.context.getColor(ColorIds.seekBarBackground)
        var bgAlpha = 0.05f
        /**
         * 0 means that the background and progress thickness follow the thumb radius (see
         * drawBackground).
         */
        var bgHeight = 0
        var fgColor = AppContextHolder.context.getColor(ColorIds.seekBarProgress)
        var fgAlpha = 1f
        var fgHeight = 0
        var startPointColor = AppContextHolder.context.getColor(ColorIds.seekBarThumbAccent)
        var startPointAlpha = 0.0f
        var thumbColor = AppContextHolder.context.getColor(ColorIds.seekBarThumb)
        var thumbAlpha = 1f
        var thumbStrokeColor = AppContextHolder.context.getColor(ColorIds.seekBarThumbAccent)
        var thumbStrokeAlpha = 0.0f
        var thumbStrokeWidth = 0f
        var thumbTextColor = AppContextHolder.context.getColor(ColorIds.seekBarThumbText)
        var thumbOverlayColor = AppContextHolder.context.getColor(ColorIds.seekBarThumbOverlay)
        var thumbOverlayAlpha = 0f
        var thumbShadowColor = AppContextHolder.context.getColor(ColorIds.seekBarThumbAccent)
        var thumbShadowAlpha = 0f
        var showThumbText = false
        /**
         * Padding on every side of the track, in the units dpToPx returns, which all geometry
         * treats as pixels.
         */
        var paddingDefault = 3.dpToPx()
        val iconPadding = 4.dpToPx().toFloat()
        /**
         * Value 1 hides the start marker and disables its touch handling.
         */
        var viewStyle = 0
    }
}
