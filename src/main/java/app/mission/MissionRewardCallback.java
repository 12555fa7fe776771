/*
 * Outcome of a mission reward request: the reward bean and item list on success, or a bare
 * failure.
 */
package app.mission;

import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardItemBean;

import java.util.List;

public interface MissionRewardCallback {
    void onMissionReward(MissionRewardBean bean, List<MissionRewardItemBean> items);
    void onMissionFailed();
}
