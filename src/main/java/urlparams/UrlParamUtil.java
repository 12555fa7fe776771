package urlparams;

import com.torbedor.app.net.api.HttpKtKt;

/**
 * Appends the app's common query parameters to a request URL.
 */
public class UrlParamUtil
{
    public static String appendURLParam(String url)
    {
        return HttpKtKt.http().appendUrlParams(url, null);
    }
}
