package app.payment;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import app.misc.SmsSendHelper;

public abstract class PayOrder {

    public static final int MODE_SECOND = 2;
    public static final int MODE_FIRST = 1;
    public int callerId;

    public void showConfirmDialog(String message) {
        APP.showConfirmDialog(message, (msgId, obj, tag, position) -> {
            SmsSendHelper.reset();
            APP.removeMessages(606);
            APP.sendEmptyMessage(603);
        }, null);
    }

    public abstract void execute();

    public abstract boolean initFromJson(JSONObject json);

}
