package app.payment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A fee paid through the HuaFuBao payment app. The app's payment service is not bound here: the
 * order stays unpaid and the user is offered the bundled installer (message 610).
 */
public class FeeHuaFuBao extends PayOrder implements Serializable {

    public static final long serialVersionUID = 1L;
    public int payType;
    public boolean success;
    public String orderInfo = "";

    public boolean isSuccess() {
        return success;
    }

    @Override
    public boolean initFromJson(JSONObject json) {
        try {
            orderInfo = json.optString("OrderInfo", "");
            payType = json.optInt("PayType", 0);
        } catch (Exception e) {
            LOG.E("ireader2", "FeeHuaFuBao initFormJson error");
            return false;
        }
        return true;
    }

    @Override
    public void execute() {
        success = false;
        APP.sendEmptyMessage(610);
    }
}
