package jsbridge;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import app.cartoon.BookDownloadHelper;
import app.store2.RechargeLauncher;

/**
 * The store page's payment actions: opening the recharge screen and the order page of a book.
 */
public class JsFeeAction {

    public void recharge(JSONObject data) {
        Activity activity = APP.getCurrActivity();
        Context context = activity != null ? activity : APP.getAppContext();
        RechargeLauncher.openRecharge(context, data.optString("From", null));
    }

    public void order(JSONObject data) {
        BookDownloadHelper.requestOrder(data.optString("OrderUrl", data.optString("Url", "")));
    }
}
