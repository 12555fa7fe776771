/*
 * Converts dp and sp values to pixels using the system display metrics, and sets HTML text on a
 * TextView.
 */
package util

import android.content.res.Resources
import android.text.Html
import android.util.TypedValue
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * Being computed only once.
 */
internal val dp10 = 10f.dpToPx().roundToInt()

/**
 * The float result is truncated rather than rounded: at density 1.5, 3 dp gives 4.5 and then 4.
 */
internal fun Int.dpToPx(): Int {
    return this.toFloat().dpToPx().toInt()
}

/**
 * Resources.getSystem() supplies the device-wide metrics, not those of any app-specific
 * configuration.
 */
internal fun Float.dpToPx(): Float {
    return TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
}

internal fun Int.spToPx(): Int {
    return this.toFloat().spToPx().toInt()
}

internal fun Float.spToPx(): Float {
    return TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)
}

internal fun showHtmlRichText(textView: TextView, rawText: String?) {
    // When the input is null or blank, the view keeps its existing text.
    if (rawText.isNullOrBlank()) return
    textView.text = Html.fromHtml(rawText, Html.FROM_HTML_MODE_COMPACT)
}
