/*
 * Styles the subscription texts. One function paints a TextView with a vertical gradient between
 * two theme colours. The other builds a reward label in which the count is large and bold and the
 * unit is small.
 */
package app.payment

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import app.res.ColorIds
import util.dpToPx

fun subscribeTotalColor(context: Context?, textView: TextView, measureWidth: Int) {
    if (context == null) return
    val styleColor = context.resources.getColor(ColorIds.subscribeGradientStart)
    val styleToColor = context.resources.getColor(ColorIds.subscribeGradientEnd)
    // Both x coordinates are 0, so the colours change from top to bottom over a height derived
    // from measureWidth; CLAMP keeps the end colours past the gradient's ends.
    val mShader: Shader = LinearGradient(0f, 0f, 0f, dpToPx(measureWidth).toFloat(),
                    styleColor,
        styleToColor, Shader.TileMode.CLAMP)
    // The shader replaces the paint's colour for the whole text; invalidate makes the view redraw
    // with it.
    textView.paint.shader = mShader
    textView.invalidate()
}

fun subscribeRewardSpan(rewardCount: Long, unit: String):SpannableStringBuilder{
    val wordSpan = AbsoluteSizeSpan(28, true)
    val wordDescSpan = AbsoluteSizeSpan(12, true)
    val wordBoldSpan = StyleSpan(Typeface.BOLD)
    // The trailing space separates the number from the unit, so rewardCount 300 with unit "coins"
    // gives "300 " at 28dp bold followed by "coins" at 12dp.
    val wordText = "$rewardCount "
    val spannableCount = SpannableString(wordText)
    spannableCount.setSpan(wordSpan, 0, wordText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    spannableCount.setSpan(wordBoldSpan, 0, wordText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    val spannableText = SpannableString(unit)
    spannableText.setSpan(wordDescSpan, 0, unit.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return SpannableStringBuilder().append(spannableCount).append(spannableText)
}
