package presenter;

import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import contract.MissionDetailView;

/**
 * Loads a reward task and its missions for the task detail page, and claims their gifts.
 */
public class MissionDetailPresenter {

    public MissionDetailView view;
    /** The task shown; the page sets it again once a task loaded by id arrives. */
    public MissionRewardTaskBean task;

    public MissionDetailPresenter(MissionDetailView view, MissionRewardTaskBean task) {
        this.view = view;
        this.task = task;
    }

    public void loadTaskInfo(String taskId) {
        WelfareRequest.get(WelfareRequest.url("mission/info") + "?task_id=" + taskId, body -> {
            if (view == null) {
                return;
            }
            if (body == null) {
                view.onLoadFailed();
            } else {
                view.onTaskLoaded(MissionRewardPresenter.parseTask(body));
            }
        });
    }

    /** body.missions: id, name, progress, status, gifts and stages (name, status, gifts). */
    public void loadMissionList(String taskId) {
        WelfareRequest.get(WelfareRequest.url("mission/detail") + "?task_id=" + taskId, body -> {
            if (view == null) {
                return;
            }
            JSONArray missions = body == null ? null : body.optJSONArray("missions");
            if (missions == null) {
                view.onLoadFailedRetryRefresh();
                return;
            }
            List<MissionDetailItemBean> list = new ArrayList<>();
            for (int i = 0; i < missions.length(); i++) {
                JSONObject m = missions.optJSONObject(i);
                if (m == null) {
                    continue;
                }
                MissionDetailItemBean item = new MissionDetailItemBean();
                item.id = m.optInt("id");
                item.name = m.optString("name");
                item.progress = m.optString("progress");
                item.status = m.optInt("status");
                readGifts(m.optJSONArray("gifts"), item.gifts);
                JSONArray stages = m.optJSONArray("stages");
                for (int j = 0; stages != null && j < stages.length(); j++) {
                    JSONObject s = stages.optJSONObject(j);
                    MissionDetailItemBean.Stage stage = new MissionDetailItemBean.Stage();
                    stage.name = s.optString("name");
                    stage.status = s.optInt("status");
                    readGifts(s.optJSONArray("gifts"), stage.gifts);
                    item.stages.add(stage);
                }
                list.add(item);
            }
            view.onMissionListLoaded(list);
        });
    }

    public void receiveGift(final int position, MissionDetailBean.GiftItem giftItem) {
        claim(giftItem, ok -> {
            if (view == null) {
                return;
            }
            if (ok) {
                view.onRewardSucceeded(position);
            } else {
                view.onRewardFailed(position);
            }
        });
    }

    /** Claims the gifts one after another, then reports how many succeeded. */
    public void receiveGifts(final int position, final int subPosition, final List<MissionDetailBean.GiftItem> giftList) {
        final int[] counts = new int[2];
        claimNext(giftList, 0, counts, () -> {
            if (view != null) {
                view.onBatchRewardResult(position, subPosition, counts[0], counts[1]);
            }
        });
    }

    private void claimNext(final List<MissionDetailBean.GiftItem> gifts, final int index, final int[] counts, final Runnable done) {
        if (gifts == null || index >= gifts.size()) {
            done.run();
            return;
        }
        claim(gifts.get(index), ok -> {
            counts[ok ? 0 : 1]++;
            claimNext(gifts, index + 1, counts, done);
        });
    }

    private interface ClaimResult {
        void onClaimed(boolean ok);
    }

    private void claim(MissionDetailBean.GiftItem gift, final ClaimResult result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", task == null ? "" : String.valueOf(task.id));
        params.put("gift_id", String.valueOf(gift.id));
        WelfareRequest.post(WelfareRequest.url("mission/gift/receive"), params, body -> result.onClaimed(body != null));
    }

    private static void readGifts(JSONArray array, List<MissionDetailBean.GiftItem> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject g = array.optJSONObject(i);
            MissionDetailBean.GiftItem gift = new MissionDetailBean.GiftItem();
            gift.id = g.optInt("id");
            gift.name = g.optString("name");
            out.add(gift);
        }
    }

    public void destroy() {
        view = null;
    }
}
