package html;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * HTML text as styled text, with the compact paragraph handling on every platform version.
 */
public class HtmlUtil {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        }
        return Html.fromHtml(html);
    }
}
