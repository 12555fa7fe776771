package app.redpoint.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * One red-point entry, keyed by its link (e.g. "open://message"). countType 0 shows a plain dot;
 * otherwise count is shown, the sum of userCount and systemCount for the message entry.
 */
public class MessageCountInfo {
    public String key;
    public boolean show;
    public int countType;
    public int count;
    public int userCount;
    public int systemCount;

    public static MessageCountInfo fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        MessageCountInfo info = new MessageCountInfo();
        info.key = object.optString("key");
        info.show = object.optBoolean("show");
        info.countType = object.optInt("countType");
        info.count = object.optInt("count");
        info.userCount = object.optInt("userCount");
        info.systemCount = object.optInt("systemCount");
        return info;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("key", key);
        object.put("show", show);
        object.put("countType", countType);
        object.put("count", count);
        object.put("userCount", userCount);
        object.put("systemCount", systemCount);
        return object;
    }

    public static String toJsonString(Collection<MessageCountInfo> infos) {
        JSONArray array = new JSONArray();
        if (infos != null) {
            for (MessageCountInfo info : infos) {
                try {
                    array.put(info.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
