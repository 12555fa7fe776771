package web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import web.provider.BrowserProvider;

/**
 * Opens a web page outside the app's own pages: in the in-app browser tab when inApp is set and
 * one is registered, otherwise in the system browser.
 */
public final class WebNavigator {
    private WebNavigator() {
    }

    public static void open(Activity activity, String url) {
        open(activity, true, url);
    }

    public static void open(Activity activity, boolean inApp, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        BrowserProvider provider = inApp ? BrowserProvider.Companion.instOrNull() : null;
        if (provider != null) {
            provider.openUrl(url, activity, null);
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openUrl(Activity activity, boolean inApp, String url) {
        open(activity, inApp, url);
    }

    public static void openPage(Activity activity, boolean inApp, String url) {
        open(activity, inApp, url);
    }

    public static void openWeb(Activity activity, String url) {
        open(activity, url);
    }
}
