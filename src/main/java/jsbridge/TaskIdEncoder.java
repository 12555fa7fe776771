package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadReceiver;

import org.json.JSONObject;

/**
 * The store page's script actions: account, book, payment and app actions go to their shared
 * handlers; a book download's status is broadcast to DownloadReceiver, which passes it on to the
 * page.
 */
public class TaskIdEncoder {

    public static final JsBridgeHandler accountAction = new JsBridgeHandler();
    public static final JsBookAction bookAction = new JsBookAction();
    public static final JsFeeAction feeAction = new JsFeeAction();
    public static final JsAppAction appAction = new JsAppAction();

    /** The page's "Client" action: a page to open ("Url") or an app to open ("PackageName"). */
    public static void handleClient(Activity activity, WebView webView, JSONObject data) {
        if (activity == null || data == null) {
            return;
        }
        String url = data.optString("Url", "");
        if (!TextUtils.isEmpty(url)) {
            Online.startOnlineURL(activity, url, false);
        } else if (!TextUtils.isEmpty(data.optString("PackageName", ""))) {
            appAction.handleSoftAction(activity, webView, "UseApp", data);
        }
    }

    public static void updateStatus(int bookId, int status, float percent) {
        Intent intent = new Intent(DownloadReceiver.ACTION_DOWNLOAD_STATUS);
        intent.putExtra(DownloadReceiver.EXTRA_BOOK_ID, bookId);
        intent.putExtra(DownloadReceiver.EXTRA_STATUS, status);
        intent.putExtra(DownloadReceiver.EXTRA_PERCENT, (double) percent);
        APP.getAppContext().sendBroadcast(intent);
    }
}
