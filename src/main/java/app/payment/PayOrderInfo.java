package app.payment;

import org.json.JSONObject;

/**
 * CLASS_DESC 支付订单模型
 */
public class PayOrderInfo extends PayOrder {


    public String appId;
    public String cpId;
    public String cpCode;
    public String vacCode;
    public String customCode;
    public String orderId;
    public String phone;
    public int money;
    public String callbackUrl;
    public String company;
    public String game;
    public boolean vacPay;
    public boolean otherPays;


    public String buyStr;

    public String loginName;

    @Override
    public boolean initFromJson(JSONObject json) {
        try {
            orderId = json.getString("orderId");
            cpId = json.getString("cpId");
            cpCode = json.getString("cpCode");
            appId = json.getString("appId");
            vacCode = json.getString("vacCode");
            customCode = json.getString("customCode");
            callbackUrl = json.getString("callbackUrl");
            company = json.getString("company");
            game = json.getString("game");
            phone = json.getString("phone");
            money = json.getInt("money");
            buyStr = json.getString("buyStr");

            vacPay = json.getBoolean("vacPay");

            otherPays = json.getBoolean("otherPays");

            loginName = json.getString("loginName");

            return true;
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void execute() {

    }

}
