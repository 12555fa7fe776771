package app.auth;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat open-SDK helpers: the share/pay API registered with the app id, and the client checks.
 */
public class WeixinApi {

    public static IWXAPI createShareApi(Context context) {
        String appId = ShareHelper.getPlatformAppId(context, "weixin");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    public static boolean isInstalled(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    public static boolean supportsAuthApi(Context context, IWXAPI api) {
        return api != null && api.getWXAppSupportAPI() >= Build.OPENID_SUPPORTED_SDK_INT;
    }
}
