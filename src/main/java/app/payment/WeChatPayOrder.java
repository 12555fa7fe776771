package app.payment;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import org.json.JSONObject;

import app.auth.WeixinApi;

public class WeChatPayOrder extends PayOrder {

    public String packageValue;

    public String sign;

    public String timeStamp;

    public String partnerId;

    public String prepayId;

    public String nonceStr;
    public String reserved;
    public String appId;

    public static String waitUrl;

    @Override
    public boolean initFromJson(JSONObject json) {
        APP.sendEmptyMessage(626);
        try {
            String payAppId = json.optString("payappid");
            if (TextUtils.isEmpty(payAppId)) {
                appId = "YOUR_WECHAT_APP_ID";
            } else {
                appId = payAppId;
            }
            nonceStr = json.getString("noncestr");
            packageValue = json.getString("packageStr");
            partnerId = json.getString("partnerid");
            prepayId = json.getString("prepayid");
            timeStamp = json.getString("timestamp");
            sign = json.getString("sign");
            waitUrl = json.getString("waitUrl");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void execute() {

        IWXAPI wxApi = WeixinApi.createShareApi(APP.getAppContext());
        boolean isSupported = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isSupported) {
            Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_CANCEL");
            APP.getAppContext().sendBroadcast(intent);
            APP.showToast(R.string.weixin_not_install_or_support);
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        wxApi.sendReq(req);
    }
}
