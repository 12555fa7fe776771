package app.payment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import app.misc.SmsSendHelper;

public class SequentialSmsFee extends PayOrder {


    public String[] smsAddresses;
    public String[] smsContents;
    public int sendIndex;
    public int confirmWait;

    @Override
    public boolean initFromJson(JSONObject json) {
        try {
            this.smsAddresses = json.getString("SmsAddress").split(" ");
            this.smsContents = json.getString("SmsContent").split(" ");
            this.sendIndex = Integer.parseInt(json.getString("SendSmsIndex"));
            this.confirmWait = json.getInt("ConfirmWait") * 1000;
        } catch (JSONException e) {
            LOG.E("json", "FeeSMS2 initFormJson error");
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        if (sendIndex >= smsAddresses.length) {
            APP.sendEmptyMessage(602);
            return;
        }

        SmsSendHelper.sendSmsWithCallback(smsAddresses[sendIndex], smsContents[sendIndex], new SmsSendHelper.ResultCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1) {
                    if (sendIndex + 1 == smsAddresses.length) {
                        APP.sendMessage(601, callerId, 1);
                    } else {
                        APP.sendEmptyMessage(605);
                    }
                } else {
                    APP.sendMessage(602, callerId, 0);
                }
            }
        }, this);
    }

}
