package app.payment;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import app.misc.SmsSendHelper;

public class SingleSmsFee extends PayOrder {


    public String smsAddress;
    public String smsContent;

    @Override
    public boolean initFromJson(JSONObject json) {
        try {
            this.smsAddress = json.getString("SmsAddress");
            this.smsContent = json.getString("SmsContent");
        } catch (JSONException e) {
            LOG.E("json", "FeeSMS4 initFormJson error");
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        // 计费短信
        SmsSendHelper.openSmsComposer(smsAddress, smsContent);
    }

}
