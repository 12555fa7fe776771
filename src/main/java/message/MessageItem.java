package message;

import android.text.format.DateFormat;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice of the message center: a "remind" (someone replied to or liked a comment: who, with
 * their avatar) or a system notice, with its text, link and time (seconds).
 */
public class MessageItem implements LoadMoreStatusBean {
    public int id;
    public String category;
    public String type;
    public String content;
    public String userName;
    public String iconUrl;
    public String url;
    public long time;
    public int mLoadStatus = 2;

    /** The time as yyyy-MM-dd HH:mm. */
    public String getTime() {
        return time <= 0 ? "" : DateFormat.format("yyyy-MM-dd kk:mm", time * 1000L).toString();
    }

    @Override
    public int getLoadStatus() {
        return mLoadStatus;
    }

    @Override
    public void setLoadStatus(int status) {
        mLoadStatus = status;
    }

    public static MessageItem fromJson(JSONObject o) {
        MessageItem item = new MessageItem();
        item.id = o.optInt("id");
        item.category = o.optString("category");
        item.type = o.optString("type");
        item.content = o.optString("content");
        item.userName = o.optString("user_name");
        item.iconUrl = o.optString("avatar");
        item.url = o.optString("url");
        item.time = o.optLong("time");
        return item;
    }

    /** The notices of a page, in order; an absent page gives an empty list. */
    public static List<MessageItem> fromJsonArray(JSONArray array) {
        List<MessageItem> items = new ArrayList<>();
        if (array == null)
            return items;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null)
                items.add(fromJson(o));
        }
        return items;
    }
}
