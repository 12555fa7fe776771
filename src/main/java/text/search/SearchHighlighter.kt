/*
 * Builds a SpannableString of text in which every case-insensitive literal occurrence of keyWord
 * gets its own ForegroundColorSpan in the given color. It returns null when text is null.
 */
package text.search

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

object SearchHighlighter {
// 给  text 中的  word 加颜色
fun searchContainsWord(text: String?, keyWord: String, color: Int): SpannableString? {
    if (text != null) {
        val spannableString = SpannableString(text)
        // Pattern.quote makes characters such as '.' or '*' in keyWord match literally instead of
        // as regex syntax.
        val pattern =
            Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(spannableString)
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            // Exclusive-exclusive spans do not grow over text inserted at either edge of a match.
            spannableString.setSpan(
                ForegroundColorSpan(color),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
    return null
}
}
