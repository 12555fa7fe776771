/*
 * dp to pixel conversions with the system display metrics.
 */
package util

fun dpToPx(dp: Int): Int = dp.dpToPx()

fun dpToPx(dp: Float): Float = dp.dpToPx()

object DensityUtil {
    @JvmStatic
    fun dpToPx(dp: Int): Int = dp.dpToPx()

    /** dp in pixels, unrounded. */
    @JvmStatic
    fun getDp(dp: Float): Float = dp.dpToPx()

    @JvmStatic
    fun getDp(dp: Int): Float = dp.toFloat().dpToPx()
}
