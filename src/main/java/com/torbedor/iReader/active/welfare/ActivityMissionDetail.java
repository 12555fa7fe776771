/*
 * Shows the sub-missions of one reward task and lets the user open a task or claim its gifts. The
 * screen starts from a serialized task bean, which loads the list directly, or from a task id,
 * which first loads the task through the presenter. onTaskLoaded then stores the task and triggers
 * the list load. Presenter results arrive through the MissionDetailView callbacks, which stop the
 * refresh spinner, hide or show the error view and feed the adapter. The loading, needRefresh and
 * pendingRefresh flags tie together the spinner state, the result returned to the caller and the
 * reload after the user returns from a task.
 */
package com.torbedor.iReader.active.welfare;

import app.core.UriRouter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.UMengEvents;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.active.welfare.adapter.MissionDetailListAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import eventbus.EventBusUtil;

import contract.MissionDetailView;

import loading.LoadingErrorView;

import presenter.MissionDetailPresenter;

public class ActivityMissionDetail extends ActivityBase implements MissionDetailView {

    public String taskId;

    public MissionDetailPresenter presenter;
    public MissionDetailListAdapter missionAdapter;
    public MissionRewardTaskBean rewardTask;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LoadingErrorView errorView;
    /**
     * True while a task or list request is in flight. Deferred spinner posts check it so they do
     * not show a spinner after the result has already arrived.
     */
    public boolean loading = false;
    /**
     * Set after any gift is claimed successfully and handed back to the caller in finish as
     * "is_need_refresh".
     */
    public boolean needRefresh = false;
    /**
     * Set when the user leaves to do a task, so the list is reloaded once when this screen
     * resumes.
     */
    public boolean pendingRefresh = false;

    private void initView() {
        ZYTitleBar titleBar = findViewById(R.id.public_title);
        if (rewardTask != null) {
            titleBar.setTitleText(rewardTask.display_name);
        }
        swipeRefreshLayout = findViewById(R.id.mission_detail_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(APP.getAppContext(), R.color.bookshelf_top_bg));
        recyclerView = findViewById(R.id.mission_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds bottom space only to the last item. With 5 items, only position 4 gets the offset.
        // missionAdapter is already set here because the adapter is attached right after it is
        // created.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int offset = Util.dipToPixel(APP.getAppContext(), 20);

            @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == missionAdapter.getItemCount() - 1) {
                    outRect.set(0, 0, 0, offset);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this::requestRefresh);
    }

    /**
     * Requires rewardTask to be set, because its id is what the presenter uses to load the list.
     */
    private void requestRefresh() {
        loading = true;
        // With no handler the layout is not yet attached. Showing the spinner is therefore posted,
        // and it is skipped if the load has finished by the time the post runs.
        if (swipeRefreshLayout.getHandler() == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        presenter.loadMissionList(String.valueOf(rewardTask.id));
    }

    private void setRefreshResult() {
        // Called from finish before super.finish, so the caller receives the flag together with
        // the close.
        Intent intent = new Intent();
        intent.putExtra("is_need_refresh", needRefresh);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void finish() {
        setRefreshResult();
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        ViewStub viewStub = findViewById(R.id.loading_error_view_stub);
        if (viewStub != null) {
            // A ViewStub leaves the hierarchy once inflated. Only the first failure inflates;
            // later ones find no stub and show the existing errorView with its first retry action.
            errorView = LoadingErrorView.inflate(viewStub, v -> loadMissionDetail(taskId));
            errorView.show();
        } else if (errorView != null) {
            errorView.show();
        }
    }

    @Override
    public void onLoadFailedRetryRefresh() {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        // Shares one stub with onLoadFailed. Whichever failure comes first fixes the retry action
        // for the life of the screen.
        ViewStub viewStub = findViewById(R.id.loading_error_view_stub);
        if (viewStub != null) {
            errorView = LoadingErrorView.inflate(viewStub, v -> requestRefresh());
            errorView.show();
        } else if (errorView != null) {
            errorView.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_detail_layout);
        Intent intent = getIntent();
        // With no intent there is neither a task nor an id to load, so the screen closes at once.
        if (intent == null) {
            finishNoAnim();
            return;
        }
        rewardTask = (MissionRewardTaskBean) intent.getSerializableExtra("task_info");
        initView();
        // The presenter may start with a null task; onTaskLoaded supplies it later on the id path.
        presenter = new MissionDetailPresenter(this, rewardTask);
        if (rewardTask != null) {
            requestRefresh();
        }
        // If both extras are present, the list and the task info are both requested. If neither is
        // present, nothing loads.
        taskId = intent.getStringExtra("task_id");
        if (taskId != null) {
            loadMissionDetail(taskId);
        }
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "welfare_task_detail_page"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after the refresh is started, so each return from a task reloads the list only
        // once.
        if (pendingRefresh) {
            requestRefresh();
            pendingRefresh = false;
        }
    }

    /**
     * Uses the same deferred-spinner rule as requestRefresh, but asks the presenter for the task
     * itself instead of its list.
     */
    private void loadMissionDetail(String taskId) {
        loading = true;
        if (swipeRefreshLayout.getHandler() == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        presenter.loadTaskInfo(taskId);
    }

    @Override
    public void onRewardFailed(int position) {
        APP.hideProgressDialog();
        APP.showToast(R.string.mission_detail_gift_reward_failure);
    }

    @Override
    public void onMissionListLoaded(List<MissionDetailItemBean> list) {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (errorView != null) {
            errorView.hide();
        }
        // The first result builds the adapter and its listeners. Later refreshes only replace the
        // data, so the scroll view keeps the same adapter.
        if (missionAdapter == null) {
            missionAdapter = new MissionDetailListAdapter(list, rewardTask);
            missionAdapter.setOnItemActionListener(new MissionDetailListAdapter.OnItemActionListener() {
                @Override
                public void onGoTask(View v) {
                    //跳转使用
                    if (!UriRouter.openUri(rewardTask.op_info.url, "MissionDetail")) {
                        UriRouter.openUri(URL.toAppPageUrl(rewardTask.op_info.url), null);
                        BEvent.umEvent("activity_operation", UMengEvents.toParamMap("operation", "click_single_task", "activity_name", rewardTask.name, "activity_id",
                                String.valueOf(rewardTask.id)));
                    }
                    pendingRefresh = true;
                }

                @Override
                public void onReceiveGift(int position, MissionDetailBean.GiftItem giftItem) {
                    //调用领奖逻辑
                    APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                    BEvent.umEvent("activity_operation", UMengEvents.toParamMap("operation", "click_single_task_reward", "activity_id", String.valueOf(rewardTask.id), "activity_name", rewardTask.name, "gift_id",
                            String.valueOf(giftItem.id), "gift_name", giftItem.name));
                    presenter.receiveGift(position, giftItem);
                }

                @Override public void onReceiveGifts(int position, int subPosition, List<MissionDetailBean.GiftItem> giftList) {
                    try {
                        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                        presenter.receiveGifts(position, subPosition, giftList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(missionAdapter);
        } else {
            missionAdapter.setData(list);
        }
    }

    @Override public void onRewardSucceeded(int position) {
        APP.hideProgressDialog();
        EventBusUtil.postSubsSuccEvent();
        APP.showToast(R.string.mission_detail_gift_reward_success);
        // Marks the item as received right away so the list matches the new state before any
        // reload.
        missionAdapter.onGiftReceived(position);
        needRefresh = true;
    }

    @Override public void onBatchRewardResult(int position, int subPosition, int successCount, int failCount) {
        // Posted to the activity's handler, so the UI work goes through that handler whatever
        // thread delivers the result.
        mHandler.post(() -> {
            APP.hideProgressDialog();
            // Any success counts as success. For example, 2 successes and 1 failure gives the
            // success toast and marks the entry, while 0 successes and 3 failures gives only the
            // failure toast. failCount is otherwise unused.
            if (successCount > 0) {
                EventBusUtil.postSubsSuccEvent();
                APP.showToast(R.string.mission_detail_gift_reward_success);
                missionAdapter.onGiftReceived(position, subPosition);
                needRefresh = true;
            } else {
                APP.showToast(R.string.mission_detail_gift_reward_failure);
            }
        });
    }

    @Override
    public void onTaskLoaded(MissionRewardTaskBean taskBean) {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (errorView != null) {
            errorView.hide();
        }
        rewardTask = taskBean;
        // The presenter keeps its own reference to the task, so both must be updated before
        // requestRefresh reads rewardTask.id.
        presenter.task = taskBean;
        requestRefresh();
        // The title is set again here because initView ran before the task was known on the id
        // path.
        ZYTitleBar mTitleBar = findViewById(R.id.public_title);
        if (rewardTask != null) {
            mTitleBar.setTitleText(rewardTask.display_name);
        }
    }
}
