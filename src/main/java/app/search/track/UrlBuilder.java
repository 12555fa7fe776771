package app.search.track;

import android.net.Uri;

import java.util.Map;

/**
 * Appends query parameters to a URL, each value encoded.
 */
public class UrlBuilder {

    public static String buildUrl(String url, Map<String, String> params) {
        if (url == null)
            return null;
        if (params == null || params.isEmpty())
            return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
