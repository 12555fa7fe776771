/*
 * Draws a small battery gauge onto a caller's Canvas: a stroked shell, a filled level bar whose
 * width follows the charge fraction, and a filled head to the right of the shell. Pixel sizes are
 * computed once at construction from dp constants and kept in fields. drawBattery reads those
 * fields, places the gauge horizontally from x and vertically inside h, and wraps its translation
 * in save/restore so the canvas transform is unchanged afterwards. The paint's style, alpha and
 * text alignment stay as drawBattery last set them.
 */
package com.torbedor.component.reader.browser.ui

import app.AppUtil as AppHelper
import util.DensityUtil
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Paint.Style
import android.graphics.Rect

class BatteryDrawable {
    companion object {
        const val SHOWTYPE_ICON = 1
        const val SHOWTYPE_NUMBER = 2

        const val BATTERY_SHELL_WIDTH = 16

        const val BATTERY_SHELL_HEIGHT = 9.1f

        const val BATTERY_PER_WIDTH = 10

        const val BATTERY_PER_HEIGHT = 4

        const val BATTERY_HEAD_WIDTH = 1

        const val BATTERY_HEAD_HEIGHT = 2

        const val BATTERY_PADDING_SP = 1

        const val BATTERY_MARGIN_LEFT = 3
    }

    var mBatteryShowType: Int = 0
    var mRect: Rect
    var mBatteryHeadWidth: Int = 0
    var mBatteryShellWidth: Int = 0
    var mBatteryShellHeight = 0
    var mBatteryPerWidth: Int = 0
    var mBatteryPerHeight: Int = 0
    var mBatteryHeadHeight: Int = 0
    var mBatteryPaddingSP: Int = 0
    var mBatteryMarginLeft: Int = 0
    var mBatteryLeft: Int = 0
    var mBatteryTop: Int = 0

    init {
        mRect = Rect()
        calcBatteryInfo(AppHelper.getAppContext())
    }

    /**
     * Converts each dp constant to whole pixels through coerceAtValue, which truncates: a getDp
     * result of 18.2 becomes 18.
     */
    private fun calcBatteryInfo(ctx: Context) {
        mBatteryShellWidth = DensityUtil.getDp(BATTERY_SHELL_WIDTH).coerceAtValue<Int>()
        mBatteryShellHeight = DensityUtil.getDp(BATTERY_SHELL_HEIGHT).coerceAtValue<Int>()
        mBatteryPerWidth = DensityUtil.getDp(BATTERY_PER_WIDTH).coerceAtValue<Int>()
        mBatteryPerHeight = DensityUtil.getDp(BATTERY_PER_HEIGHT).coerceAtValue<Int>()
        mBatteryHeadWidth = DensityUtil.getDp(BATTERY_HEAD_WIDTH.toFloat()).coerceAtValue<Int>()
        mBatteryHeadHeight = DensityUtil.getDp(BATTERY_HEAD_HEIGHT).coerceAtValue<Int>()
        mBatteryPaddingSP = DensityUtil.getDp(BATTERY_PADDING_SP.toFloat()).coerceAtValue<Int>()
        mBatteryMarginLeft = DensityUtil.getDp(BATTERY_MARGIN_LEFT).coerceAtValue<Int>()
    }

    /**
     * 将浮点值转换为指定的数值类型，不支持的类型抛出 IllegalAccessException
     */
    private inline fun <reified T : Number> Float.coerceAtValue(): T {
        // Picks the conversion from the reified type's class, so any Number type not listed here
        // falls through to the throwing branch.
        return when (T::class) {
            Double::class -> toDouble() as T
            Float::class -> this as T
            Long::class -> toLong() as T
            Int::class -> toInt() as T
            Char::class -> toInt().toChar() as T
            Short::class -> toInt().toShort() as T
            Byte::class -> toInt().toByte() as T
            else -> throw IllegalAccessException("\u4e0d\u652f\u6301\u7684\u7c7b\u578b")
        }
    }

    /**
     * Horizontal space the gauge reserves, in pixels: the margin, the shell and the head.
     */
    fun getBatteryWidth(): Int {
        return mBatteryHeadWidth + mBatteryShellWidth + mBatteryMarginLeft
    }

    fun setBatteryShowType(showType: Int) {
        mBatteryShowType = showType
    }

    /**
     * 画电池
     * @param percent 百分比
     * @param fixH align_v 为 Align.LEFT 时的纵向偏移
     */
    @SuppressLint("DefaultLocale")
    fun drawBattery(canvas: Canvas, paint: Paint, x: Int, h: Int, percent: Float, align_h: Paint.Align, align_v: Paint.Align, fixH: Float) {
        paint.setTextAlign(Align.LEFT)
        paint.setAlpha(166)
        canvas.save()

        // A left vertical alignment applies the caller's fixH offset directly. Otherwise the gauge
        // is centered in h or aligned to its bottom, and a shell taller than h gets offset 0.
        // Example: with h 30 and a shell 18 high, the offset is 6 when centered and 12 otherwise.
        if (align_v === Align.LEFT) {
            canvas.translate(0f, fixH)
        } else {
            if (align_v === Align.CENTER) {
                canvas.translate(0f, if ((h - mBatteryShellHeight) / 2 >= 0) (h - mBatteryShellHeight) / 2f else 0f)
            } else {
                canvas.translate(0f, (if (h - mBatteryShellHeight >= 0) h - mBatteryShellHeight else 0).toFloat())
            }
        }

        paint.setStyle(Style.STROKE)

        // For any other align_h, mBatteryLeft keeps the value from the previous call.
        if (align_h === Align.LEFT) {
            mBatteryLeft = x + mBatteryMarginLeft
        } else if (align_h === Align.RIGHT) {
            mBatteryLeft = x - mBatteryShellWidth - mBatteryHeadWidth
        }

        mRect.set(
            mBatteryLeft,
            0,
            mBatteryLeft + mBatteryShellWidth,
            mBatteryShellHeight
        )
        canvas.drawRect(mRect, paint)

        //按电量计算填充区域的右边界
        val right = (mBatteryLeft + mBatteryShellWidth - 1 - (-percent + 1) * (mBatteryShellWidth - 4)).toInt()
        paint.setStyle(Style.FILL)
        mRect.set(
            mBatteryLeft + 2,
            2,
            right,
            mBatteryShellHeight - 1
        )
        canvas.drawRect(mRect, paint)

        // The head starts one pixel right of the shell and moves down by 2 plus half the height
        // difference. A shell 18 high and a head 4 high give top 9 and bottom 13.
        val bHeadLeft = mBatteryLeft + mBatteryShellWidth + 1
        val bHeadRight = bHeadLeft + mBatteryHeadWidth
        val bHeadTop = 2 + if ((mBatteryShellHeight - mBatteryHeadHeight) / 2 >= 0) (mBatteryShellHeight - mBatteryHeadHeight) / 2 else 0
        val bHeadBottom = bHeadTop + mBatteryHeadHeight
        paint.setStyle(Style.FILL_AND_STROKE)
        mRect.set(bHeadLeft, bHeadTop, bHeadRight, bHeadBottom)
        canvas.drawRect(mRect, paint)
        canvas.restore()
    }
}
