package vip;

import org.json.JSONObject;

/**
 * The user's VIP state as the profile's "vip" object gives it. A missing object means no VIP
 * (level -1).
 */
public class VipInfoParser {
    public int level = -1;
    public String expireAt = "";
    public boolean renewEnable;

    public static VipInfoParser parse(JSONObject json) {
        VipInfoParser info = new VipInfoParser();
        if (json != null) {
            info.level = json.optInt("level", -1);
            info.expireAt = json.optString("expire_at");
            info.renewEnable = json.optBoolean("renew_enable");
        }
        return info;
    }

    public int getLevel() {
        return level;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public boolean isRenewEnable() {
        return renewEnable;
    }
}
