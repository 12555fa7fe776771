package util;

import android.text.TextUtils;

/**
 * Checks a request URL before it is used.
 */
public class UrlChecker {

    /** True for an empty URL or one that is not http(s). */
    public static boolean isInvalid(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.trim().toLowerCase();
        return !(lower.startsWith("http://") || lower.startsWith("https://"));
    }
}
