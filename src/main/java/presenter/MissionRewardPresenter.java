package presenter;

import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.mission.MissionRewardCallback;

/**
 * Loads the reward tasks page (body.tasks) for its callback.
 */
public class MissionRewardPresenter {

    public MissionRewardCallback callback;

    public MissionRewardPresenter(MissionRewardCallback callback) {
        this.callback = callback;
    }

    public void loadMissions() {
        WelfareRequest.get(WelfareRequest.url("mission/list"), body -> {
            if (callback == null) {
                return;
            }
            JSONArray tasks = body == null ? null : body.optJSONArray("tasks");
            if (tasks == null) {
                callback.onMissionFailed();
                return;
            }
            List<MissionRewardItemBean> items = new ArrayList<>();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.optJSONObject(i);
                if (t == null) {
                    continue;
                }
                MissionRewardItemBean item = new MissionRewardItemBean();
                item.task = parseTask(t);
                item.description = t.optString("desc");
                item.iconUrl = t.optString("icon");
                items.add(item);
            }
            callback.onMissionReward(new MissionRewardBean(), items);
        });
    }

    /** A task as the list and the detail page read it: id, name, display_name, op_info.url. */
    public static MissionRewardTaskBean parseTask(JSONObject t) {
        MissionRewardTaskBean task = new MissionRewardTaskBean();
        task.id = t.optInt("id");
        task.name = t.optString("name");
        task.display_name = t.optString("display_name", task.name);
        JSONObject op = t.optJSONObject("op_info");
        if (op != null) {
            task.op_info = new MissionRewardTaskBean.OpInfo();
            task.op_info.url = op.optString("url");
        }
        return task;
    }
}
