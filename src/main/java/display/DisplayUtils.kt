/*
 * Screen size and dp conversion with a context's display metrics.
 */
package display

import android.content.Context
import kotlin.math.roundToInt

object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun dip2px(context: Context, dipValue: Double): Int = (dipValue * context.resources.displayMetrics.density).roundToInt()
}
