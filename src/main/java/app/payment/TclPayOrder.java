package app.payment;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public class TclPayOrder extends PayOrder {

    public JSONObject payJson;

    public String payChannel;


    public TclPayOrder(String channel) {
        this.payChannel = channel;
    }

    @Override
    public boolean initFromJson(JSONObject json) {
        this.payJson = json;
        if (payJson == null) {
            return false;
        }
        if (payChannel.equalsIgnoreCase("TCL")) {
            return !TextUtils.isEmpty(payJson.optString("Tn", ""));
        }
        return true;
    }

    @Override
    public void execute() {
        if (payChannel.equalsIgnoreCase("TCL")) {
            launchPayActivity("00", payJson.optString("Tn", ""), null);
        }
    }

    private void launchPayActivity(String pay_mode, String Tn, String strUrl) {
        if (APP.getCurrActivity() == null) {
            return;
        }
        Bundle bmp = new Bundle();
        bmp.putInt("reqOriginalId", 2);
        bmp.putString("ex_mode", pay_mode);
        bmp.putString("tn", Tn);

        bmp.putString("extra", strUrl);
    }

}
