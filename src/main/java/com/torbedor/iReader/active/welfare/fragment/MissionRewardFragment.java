/*
 * Shows a pull-to-refresh list of mission reward tasks that a presenter loads and reports back
 * through the MissionRewardCallback methods at the end. onCreate builds the presenter,
 * onCreateView inflates and wires the views, and onViewCreated starts the first load, so refresh
 * needs both the presenter and the swipe layout to exist. Each load sets isLoadingData and shows
 * the spinner. Either callback clears the flag, stops the spinner, and then fills the adapter or
 * shows the error view. Tapping a task opens its detail screen for a result, and a returned
 * refresh flag starts another load.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.bean.MissionRewardBean;
import com.torbedor.iReader.active.bean.MissionRewardItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.active.welfare.ActivityMissionDetail;
import com.torbedor.iReader.active.welfare.adapter.MissionRewardListAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import loading.LoadingErrorView;

import app.mission.MissionRewardCallback;

import presenter.MissionRewardPresenter;

import app.analytics.UMengEvents;

public class MissionRewardFragment extends BookStoreFragmentBase implements MissionRewardCallback {

    /**
     * onActivityResult reacts only to results that carry this request code, which the task-click
     * handler passes when it starts the detail screen.
     */
    public static final int REQUEST_CODE_TASK_DETAIL = 103;
    public static final int REQUEST_CODE_REFRESH = 104;

    public MissionRewardPresenter presenter;

    public MissionRewardListAdapter adapter;
    public RecyclerView recyclerView;

    public LoadingErrorView errorView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public MissionRewardBean rewardBean;

    /**
     * Only refreshOnce reads or sets this flag, so it stops repeat calls to refreshOnce but not
     * direct calls to refresh.
     */
    public boolean hasRequested = false;
    /**
     * Set before every load and cleared by both callbacks; the delayed spinner runnable reads it
     * to tell whether the load has already finished.
     */
    public boolean isLoadingData = false;

    public void refreshOnce() {
        if (hasRequested == false) {
            hasRequested = true;
            refresh();
        }
    }

    private void refresh() {
        isLoadingData = true;
        // The layout may not be attached yet; delay showing the refresh indicator until it is.
        if (swipeRefreshLayout.getHandler() == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips turning the spinner on if a callback arrived during the 50 ms delay;
                    // otherwise the spinner would keep spinning with nothing to stop it.
                    if (isLoadingData) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }, 50);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
        // The result comes back through onMissionReward or onMissionFailed, which undo the loading
        // state set above.
        presenter.loadMissions();
    }

    private void initViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.mission_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(APP.getAppContext(), R.color.bookshelf_top_bg));

        recyclerView = rootView.findViewById(R.id.mission_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new MissionRewardListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setOnTaskClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the clicked view's tag to the task bean, so a click on a view whose tag
                // holds another type throws ClassCastException.
                MissionRewardTaskBean bean = (MissionRewardTaskBean) v.getTag();
                Intent intent = new Intent(v.getContext(), ActivityMissionDetail.class);
                intent.putExtra("task_info", bean);
                // Started for a result so that onActivityResult can reload the list when the
                // detail screen asks for it.
                startActivityForResult(intent, REQUEST_CODE_TASK_DETAIL);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                BEvent.umEvent("activity_operation", UMengEvents.toParamMap(
                        "operation", "click_task_item",
                        "activity_id", String.valueOf(bean.id),
                        "activity_name", bean.name));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The error view is created from a ViewStub in the layout, and its click handler runs a
        // full refresh as a retry.
        errorView = LoadingErrorView.create((ViewStub) rootView.findViewById(R.id.loading_error_view_stub), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "welfare_task_page"));
    }

    @Override
    public String getPageName() {
        return "welfare_task_detail_page";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TASK_DETAIL) {
            // The extra defaults to false, so an OK result without it leaves the list as it is.
            boolean needRefresh = data.getBooleanExtra("is_need_refresh", false);
            if (needRefresh) {
                refresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MissionRewardPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setGuestureEnabled(false);
        rootView = inflater.inflate(R.layout.mission_reward_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads every time the view is created; this path skips refreshOnce and leaves
        // hasRequested false, so a later refreshOnce call still loads once.
        refresh();
    }

    @Override
    public void onMissionFailed() {
        isLoadingData = false;
        swipeRefreshLayout.setRefreshing(false);
        // Items already in the adapter stay in place; only the error view is shown over them.
        errorView.showError();
    }

    @Override
    public void onMissionReward(MissionRewardBean rewardBean, List<MissionRewardItemBean> itemList) {
        isLoadingData = false;
        swipeRefreshLayout.setRefreshing(false);
        errorView.hide();
        // The summary bean is only stored here; the list is built from itemList alone.
        this.rewardBean = rewardBean;
        adapter.setItems(itemList);
    }
}
