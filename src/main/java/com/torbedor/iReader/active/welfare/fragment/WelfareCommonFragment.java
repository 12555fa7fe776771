/*
 * Shows a list of welfare items on the shared list-fragment base, in two variants chosen by label.
 * "1" gives the new-user page, and any other value, null included, gives the activity page. The
 * label sets the event the adapter reports, the page name and the page_show event. Data from the
 * presenter is applied on the handler's thread and is dropped if the fragment is destroyed by
 * then.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.view.WelfareItemAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BaseListItemFragment;
import com.torbedor.read.R;

import bean.WelfareItemBean;

import java.util.List;

import presenter.WelfareCommonPresenter;

import app.analytics.UMengEvents;

public class WelfareCommonFragment extends BaseListItemFragment<WelfareCommonPresenter, WelfareItemBean > {

    @Override
    public WelfareCommonPresenter createPresenter() {
        // Assigns the inherited presenter field and also returns it, cast to the concrete
        // presenter type.
        presenter = new WelfareCommonPresenter(this);
        return (WelfareCommonPresenter) presenter;
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        // Calling equals on the literal does not throw on a null label, so a missing label falls
        // to the activity-item event.
        String event =  "1".equals(label) ? "welfare_newuser_page" : "click_activity_item";
        return new WelfareItemAdapter(getActivity(), event);
    }

    @Override
    public String getPageName() {
        return "1".equals(label) ? "welfare_newuser_page" : "welfare_activity_page";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the title bar from the base, leaving only the list.
        titleBar.setVisibility(View.GONE);
        if ("1".equals(label)) {
            BEvent.umEvent("page_show", UMengEvents.toParamMap(
                    "page_name", "welfare_newuser_page"));
        } else {
            BEvent.umEvent("page_show", UMengEvents.toParamMap(
                    "page_name", "welfare_activity_page"));
        }
    }

    @Override
    public void showListData(final List<WelfareItemBean> data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The post runs later, so this check stops UI updates and the getActivity call
                // once the fragment is destroyed.
                if (isFragmentDestroyed()) return;
                showContent();
                recyclerView.setBackgroundColor(getActivity().getResources().getColor(R.color.md_text_color));
                adapter.setData(data);
            }
        });
    }
}
