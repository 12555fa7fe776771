package contract;

import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;

import java.util.List;

/**
 * The task detail page as MissionDetailPresenter drives it (all calls on the main thread).
 */
public interface MissionDetailView {
    /** The task itself could not be loaded. */
    void onLoadFailed();

    /** The task's mission list could not be loaded. */
    void onLoadFailedRetryRefresh();

    void onTaskLoaded(MissionRewardTaskBean taskBean);

    void onMissionListLoaded(List<MissionDetailItemBean> list);

    void onRewardSucceeded(int position);

    void onRewardFailed(int position);

    /** A claim of several gifts of one row: how many succeeded and failed. */
    void onBatchRewardResult(int position, int subPosition, int successCount, int failCount);
}
