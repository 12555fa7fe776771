package presenters;

import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import contract.OnUpdateListener;
import model.GiftItem;
import model.GiftTask;
import model.UploaderBase;
import presenter.WelfareRequest;

/**
 * Loads one welfare gift for its page and claims its rewards.
 */
public class SearchBookManager {

    /** Told, with the claim button, that a reward was claimed. */
    public interface DrawCallback {
        void onDrawn(TextView textView);
    }

    public OnUpdateListener view;

    public SearchBookManager(OnUpdateListener view) {
        this.view = view;
    }

    /** body: style (1 daily tasks), the gift's texts and link, and its tasks or items. */
    public void loadGift(String id) {
        view.showLoading();
        WelfareRequest.get(WelfareRequest.url("welfare/gift?id=" + id), body -> {
            if (body == null) {
                view.onRetry();
                return;
            }
            UploaderBase gift = new UploaderBase();
            gift.activityId = body.optString("activity_id", id);
            gift.rewardId = body.optString("reward_id");
            gift.subTitle = body.optString("sub_title");
            gift.headImageUrl = body.optString("head_pic");
            gift.description = body.optString("desc");
            gift.buttonText = body.optString("button_text");
            gift.jumpUrl = body.optString("url");
            gift.receivable = body.optBoolean("receivable");
            gift.received = body.optBoolean("received");
            JSONArray tasks = body.optJSONArray("tasks");
            for (int i = 0; tasks != null && i < tasks.length(); i++) {
                JSONObject t = tasks.optJSONObject(i);
                GiftTask task = new GiftTask();
                task.time = t.optString("time");
                task.text = t.optString("text");
                task.available = t.optBoolean("available");
                task.received = t.optBoolean("received");
                task.rewardId = t.optString("reward_id");
                readItems(t.optJSONArray("rewards"), task.rewards);
                gift.tasks.add(task);
            }
            readItems(body.optJSONArray("items"), gift.items);
            view.onGiftLoaded(body.optInt("style"), gift);
        });
    }

    public void receiveGift(String activityId, String rewardId, final TextView button, final DrawCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("reward_id", rewardId);
        WelfareRequest.post(WelfareRequest.url("welfare/gift/receive"), params, body -> {
            if (body == null) {
                APP.showToast(R.string.mission_detail_gift_reward_failure);
                return;
            }
            APP.showToast(R.string.mission_detail_gift_reward_success);
            callback.onDrawn(button);
        });
    }

    private static void readItems(JSONArray array, java.util.List<GiftItem> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            GiftItem item = new GiftItem();
            item.name = o.optString("name");
            item.iconUrl = o.optString("icon");
            out.add(item);
        }
    }
}
