package app.payment;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Random;

import app.stats.RsaUtil;

import org.json.JSONObject;

import util.StringUtil;

public class AlipaySignedOrder extends PayOrder implements Serializable {

    public static final long serialVersionUID = 5053967986088364765L;

    public String authToken;

    public String money = "";
    public String payMethod;
    public String callbackUrl = "";
    public String payInfo = "";
    public String outTradeNo = "";

    private String generateOrderNo() {
        Random random = new Random(System.currentTimeMillis());
        int num = Math.abs(random.nextInt()) % 10000 + 10000;
        return Account.getInstance().getUserName() + num;
    }

    private void signOrder() {
        String sign = buildOrderString();
        sign += "&sign=\"" + URLEncoder.encode(RsaUtil.signWithPrivateKey(sign, "YOUR_RSA_PRIVATE_KEY")) + "\"";
        sign += "&sign_type=\"RSA\"";
        payInfo = sign;
    }

    private String buildOrderString() {
        StringBuffer sbOrder = new StringBuffer();

        sbOrder.append("partner=").append("\"").append("YOUR_ALIPAY_PARTNER_ID").append("\"");
        sbOrder.append("&seller=").append("\"").append("YOUR_ALIPAY_PARTNER_ID").append("\"");
        sbOrder.append("&out_trade_no=").append("\"").append(outTradeNo).append("\"");
        sbOrder.append("&subject=").append("\"").append(APP.getResources().getString(R.string.zhifubao_subject)).append("\"");
        sbOrder.append("&body=").append("\"").append(APP.getResources().getString(R.string.zhifubao_body)).append("\"");
        sbOrder.append("&total_fee=").append("\"").append(money).append("\"");
        if (!StringUtil.isEmpty(authToken)) {
            sbOrder.append("&extern_token=").append("\"").append(authToken).append("\"");
        }
        sbOrder.append("&notify_url=").append("\"").append(callbackUrl).append("\"");
        sbOrder.append("&service=").append("\"").append("mobile.securitypay.pay").append("\"");
        sbOrder.append("&payment_type=").append("\"").append("1").append("\"");
        sbOrder.append("&_input_charset=").append("\"").append("utf-8").append("\"");
        sbOrder.append("&it_b_pay=").append("\"").append("30m").append("\"");
        sbOrder.append("&notify_url=").append("\"").append(callbackUrl).append("\"");
        if(!StringUtil.isBlankValue(payMethod)) {
            sbOrder.append("&paymethod=").append("\"").append(payMethod).append("\"");
        }
        return sbOrder.toString();
    }

    @Override
    public boolean initFromJson(JSONObject json) {
        try {
            if (json.has("Payinfo")) {
                this.payInfo = json.getString("Payinfo");
                return true;
            }

            this.money = json.getString("Money");
            this.callbackUrl = json.getString("CallbackUrl");
            this.authToken = json.has("AuthToken") ? json.getString("AuthToken") : null;

            if (json.has("AlipayOrderId")) {
                outTradeNo = json.getString("AlipayOrderId");
            } else {

                outTradeNo = generateOrderNo();
            }

            if ((outTradeNo == null) || (outTradeNo.equals(""))) {
                outTradeNo = generateOrderNo();
            }

            payMethod = json.optString("paymethod", "");
        } catch (Exception e) {
            LOG.E("ireader2", "FeeZhiFuBao initFormJson error");
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        if (StringUtil.isBlankValue(payInfo)) {
            signOrder();
        }
        APP.sendObjectMessage(617, payInfo);
    }

}
