/*
 * dp to pixel conversions with the system display metrics.
 */
package util

fun dpToPx(dp: Int): Int = dp.dpToPx()

fun dpToPx(dp: Float): Float = dp.dpToPx()

object DensityUtil {
    @JvmStatic
    fun dpToPx(dp: Int): Int = dp.dpToPx()
}
