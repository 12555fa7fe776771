/*
 * Builds mission and gift-reward requests on MissionService. Each method reads some of the current
 * account name, device and channel ids, phone model, system language, sales area and user type. It
 * copies the non-empty ones, plus its own arguments, into a map and gets sign, client and
 * timestamp from RequestHeaders.buildHeaders for that map. It then calls the service with those
 * three, followed by the same values in that service method's parameter order. Because the map and
 * the positional values come from the same locals, they agree, except that empty values are left
 * out of the map but still passed to the service.
 */
package app.activity;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionGiftRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.login.LocaleConfig;
import app.activity.service.MissionService;
import app.net.call.ApiCall;
import app.stats.LanguageUtil;
import app.store.api.ApiServiceHolder;
import app.store.api.RequestHeaderParam;
import app.store.api.RequestHeaders;

public class MissionApi extends ApiServiceHolder<MissionService> {

    @Override
    public Class<MissionService> apiClass() {
        return MissionService.class;
    }

    /**
     * Here and in requestRewardTask the model goes into the map as phone_type, while
     * requestMissionRewards and requestGiftList use the key device for the same value.
     */
    public ApiCall<Result<MissionGiftRewardBean>> requestGiftReward(String pTaskId, String pGiftId) {
        String userName = Account.getInstance().getUserName();
        String versionId = Device.ALT_CUSTOMER_ID;
        String channelId = Device.CUSTOMER_ID;
        String phoneType = DeviceInfor.model;
        String locale = LanguageUtil.resolveSystemLanguage();
        String area = LocaleConfig.getSalesArea();
        String registerType = Account.getInstance().getUserType();

        Map<String, String> map = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so either kind of missing value leaves
        // its key out of the map instead of storing a null or empty entry.
        if (!TextUtils.isEmpty(userName)) map.put("user_name", userName);
        if (!TextUtils.isEmpty(versionId)) map.put("version_id", versionId);
        if (!TextUtils.isEmpty(channelId)) map.put("channel_id", channelId);
        if (!TextUtils.isEmpty(phoneType)) map.put("phone_type", phoneType);
        if (!TextUtils.isEmpty(locale)) map.put("locale", locale);
        if (!TextUtils.isEmpty(area)) map.put("area", area);
        if (!TextUtils.isEmpty(registerType)) map.put("register_type", registerType);

        if (!TextUtils.isEmpty(pTaskId)) map.put("task_id", pTaskId);
        if (!TextUtils.isEmpty(pGiftId)) map.put("gift_id", pGiftId);
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);
        // The service argument order (area, channel, task, gift, locale, phone type, register
        // type, user, version) differs from the map's insertion order. A change to either side has
        // to follow MissionService's signature, not the order of this map.
        return api().giftReward(params.sign, params.client, params.timestamp, area, channelId, pTaskId, pGiftId, locale, phoneType, registerType, userName, versionId);
    }

    /**
     * Unlike the other reward calls, this one reads and sends no register_type.
     */
    public ApiCall<Result<MissionRewardBean>> requestMissionRewards() {
        String userName = Account.getInstance().getUserName();
        String versionId = Device.ALT_CUSTOMER_ID;
        String channelId = Device.CUSTOMER_ID;
        String device = DeviceInfor.model;
        String locale = LanguageUtil.resolveSystemLanguage();
        String area = LocaleConfig.getSalesArea();

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userName)) map.put("user_name", userName);
        if (!TextUtils.isEmpty(versionId)) map.put("version_id", versionId);
        if (!TextUtils.isEmpty(channelId)) map.put("channel_id", channelId);
        if (!TextUtils.isEmpty(device)) map.put("device", device);
        if (!TextUtils.isEmpty(locale)) map.put("locale", locale);
        if (!TextUtils.isEmpty(area)) map.put("area", area);
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);

        // Here the arguments follow the declaration order of the locals above, and a null or empty
        // value is passed as is.
        return api().missionRewards(params.sign, params.client, params.timestamp, userName, versionId, channelId, device, locale, area);
    }

    /**
     * Only the user name and the task id are signed and sent; no device, locale or area values are
     * read.
     */
    public ApiCall<Result<MissionDetailBean>> requestMissionDetail(String pTaskId) {
        String userName = Account.getInstance().getUserName();

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userName)) map.put("user_name", userName);
        if (!TextUtils.isEmpty(pTaskId)) map.put("task_id", pTaskId);
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);

        return api().missionDetail(params.sign, params.client, params.timestamp, userName, pTaskId);
    }

    public ApiCall<Result<MissionRewardTaskBean>> requestRewardTask(String pTaskId) {
        String userName = Account.getInstance().getUserName();
        String versionId = Device.ALT_CUSTOMER_ID;
        String channelId = Device.CUSTOMER_ID;
        String phoneType = DeviceInfor.model;
        String locale = LanguageUtil.resolveSystemLanguage();
        String area = LocaleConfig.getSalesArea();
        String registerType = Account.getInstance().getUserType();

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userName)) map.put("user_name", userName);
        if (!TextUtils.isEmpty(versionId)) map.put("version_id", versionId);
        if (!TextUtils.isEmpty(channelId)) map.put("channel_id", channelId);
        if (!TextUtils.isEmpty(phoneType)) map.put("phone_type", phoneType);
        if (!TextUtils.isEmpty(locale)) map.put("locale", locale);
        if (!TextUtils.isEmpty(area)) map.put("area", area);
        if (!TextUtils.isEmpty(registerType)) map.put("register_type", registerType);

        if (!TextUtils.isEmpty(pTaskId)) map.put("task_id", pTaskId);
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);

        // Here the task id leads, before area, unlike requestGiftReward, where it comes after the
        // channel.
        return api().rewardTask(params.sign, params.client, params.timestamp, pTaskId, area, channelId, locale, phoneType, registerType, userName, versionId);
    }

    /**
     * pJson is forwarded untouched, both into the map under json and as a service argument; no
     * JSON parsing happens here.
     */
    public ApiCall<Result<List<MissionGiftRewardBean>>> requestGiftList(String pJson) {
        String userName = Account.getInstance().getUserName();
        String versionId = Device.ALT_CUSTOMER_ID;
        String channelId = Device.CUSTOMER_ID;
        String device = DeviceInfor.model;
        String locale = LanguageUtil.resolveSystemLanguage();
        String area = LocaleConfig.getSalesArea();
        String registerType = Account.getInstance().getUserType();

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userName)) map.put("user_name", userName);
        if (!TextUtils.isEmpty(versionId)) map.put("version_id", versionId);
        if (!TextUtils.isEmpty(channelId)) map.put("channel_id", channelId);
        if (!TextUtils.isEmpty(device)) map.put("device", device);
        if (!TextUtils.isEmpty(locale)) map.put("locale", locale);
        if (!TextUtils.isEmpty(area)) map.put("area", area);
        if (!TextUtils.isEmpty(registerType)) map.put("register_type", registerType);
        if (!TextUtils.isEmpty(pJson)) map.put("json", pJson);
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);

        return api().giftList(params.sign, params.client, params.timestamp, area, channelId, pJson, locale, device, registerType, userName, versionId);
    }
}
