package app.payment;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.misc.SmsSendHelper;

public class DelayedSmsFee extends PayOrder implements Serializable {

    public static final long serialVersionUID = 5704536694389572697L;
    public String[] smsAddresses;
    public String[] smsContents;
    public int sendIndex;
    public int confirmWait;

    @Override
    public boolean initFromJson(JSONObject json) {
        try {
            this.smsAddresses = json.getString("SmsAddress").split(" ");
            this.smsContents = json.getString("SmsContent").split(" ");
            this.confirmWait = json.getInt("ConfirmWait") * 1000;
            this.sendIndex = 0;
        } catch (JSONException e) {
            LOG.E("json", "FeeSMS3 initFormJson error");
            return false;
        }
        return true;
    }

    public void sendNextSms() {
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
                        if (confirmWait > 1000) {
                            Message msg = new Message();
                            msg.what = 606;
                            Bundle data = new Bundle();
                            data.putSerializable("feeSMS", DelayedSmsFee.this);
                            msg.setData(data);
                            APP.sendMessageDelay(msg, confirmWait);
                        } else {
                            sendNextSms();
                        }
                    }
                } else {
                    APP.sendEmptyMessage(602);
                }
            }
        }, this);
        sendIndex++;
    }
    
    @Override
    public void execute() {
        sendNextSms();
    }



}
