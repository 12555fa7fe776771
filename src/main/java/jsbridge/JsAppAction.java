package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;

import org.json.JSONObject;

import util.AppInstallHelper;

/**
 * The store page's app actions: pages opened in the app's web screens, and other apps the page
 * offers ("PackageName"), opened when installed and otherwise shown in the market.
 */
public class JsAppAction {

    public void openGameCenter(Activity activity, JSONObject data) {
        String url = data.optString("Url", "");
        if (activity != null && !TextUtils.isEmpty(url)) {
            Online.startOnlineURL(activity, url, false);
        }
    }

    public void openFullScreenWeb(Activity activity, JSONObject data) {
        String url = data.optString("Url", "");
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, ActivityWebNoTitle.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /** "addSoft" gets the app, "UseApp" opens it (or gets it when it is missing). */
    public void handleSoftAction(Activity activity, WebView webView, String action, JSONObject data) {
        String pkg = data.optString("PackageName", "");
        if (activity == null || TextUtils.isEmpty(pkg)) {
            return;
        }
        if (AppInstallHelper.isInstalled(activity, pkg)) {
            if ("UseApp".equalsIgnoreCase(action)) {
                AppInstallHelper.openApp(activity, pkg);
            }
        } else {
            AppInstallHelper.openMarket(activity, pkg);
        }
    }

    /** Remembers the download style the page switched to and the one it came from. */
    public void switchAppDownload(Activity activity, String styleId, String fromStyle) {
        SPHelper.getInstance().setString("app_download_style", styleId);
        SPHelper.getInstance().setString("app_download_from_style", fromStyle);
    }
}
