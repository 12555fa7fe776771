/*
 * Entry screen for feedback: the base form sits in the header of a vertical list of past feedback
 * records, so the form and the history scroll together. Records load first in onViewCreated, where
 * a page-view event is also logged, and more pages load when the adapter asks for them. After a
 * submit, showError shows the post-success tip, clears the form, resets the presenter and reloads
 * the list, while showProgress reports a failed post. Upload results reach the base photo strip
 * through showMessage and showAlert.
 */
package com.torbedor.iReader.feedback.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.feedback.adapter.FeedbackRecordAdapter;
import com.torbedor.iReader.feedback.adapter.FeedbackRecordItemDecoration;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.model.PageInfoBean;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import app.analytics.UMengEvents;

import feedback.FeedbackView;

import presenter.FeedbackPresenter;

public class FeedbackMainFragment extends FeedbackBaseFragment implements FeedbackView {

    /**
     * 反馈记录列表适配器
     */
    public FeedbackRecordAdapter recordAdapter;

    public FeedbackMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showProgress() {
        // Dismisses the submit dialog and shows the post-failure tip; the form is left as it was,
        // so the text and photos can be sent again.
        APP.hideProgressDialog();
        APP.showToast(R.string.feedback_post_failure_tip);
    }

    @Override
    public void showError() {
        // Shows the post-success tip and starts over: the form is cleared, the records are
        // dropped, the presenter is reset and the list is loaded again.
        APP.hideProgressDialog();
        APP.showToast(R.string.feedback_post_success_tip);
        clearForm();
        recordAdapter.clearRecords();
        // reset runs before loadRecords, so the reload starts from the presenter's reset state.
        presenter.reset();
        presenter.loadRecords();

        // 清除上传节约的图片
        FILE.deleteFilesInDirectory(PATH.getFeedbackDir());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The close gesture is turned off before the layout is inflated and wrapped.
        setGuestureEnabled(false);
        View mainView = inflater.inflate(R.layout.feedback_main_layout, container, false);
        wrapWithGuesture(mainView);
        initMainViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 拉去数据
        presenter.loadRecords();
        // Logs a page-show analytics event with this screen's page name.
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_account_service_page"));
    }

    private void initMainViews() {
        // 标题栏
        ZYTitleBar titleBar = rootView.findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.slide_feedback);

        // 反馈记录列表
        RecyclerView recordList = rootView.findViewById(R.id.feedback_history_list);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);

        // 添加自定义分割线
        FeedbackRecordItemDecoration decoration = new FeedbackRecordItemDecoration();
        recordList.addItemDecoration(decoration);

        // 列表头部
        View historyTitleView = View.inflate(getContext(), R.layout.feedback_main_top_item_layout, null);

        // 设置适配器
        recordAdapter = new FeedbackRecordAdapter(getActivity());
        // The header, which holds the form that initViews wires below, is added before the adapter
        // is set on the list.
        recordAdapter.addHeaderView(historyTitleView);
        recordList.setAdapter(recordAdapter);

        recordAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadRecords();
            }

            @Override
            public void onRetry() {
                presenter.loadRecords();
            }

            @Override
            public void onItemClick(View view) {

            }
        });

        // The base form controls are looked up inside the header view, not rootView, because the
        // header layout is where they live.
        initViews(historyTitleView);
    }

    @Override
    public void showAlert(String postImagePath, String message) {
        postImageResult(false, postImagePath, message);
    }

    @Override
    public void showRecord(FeedbackRecordsBean record) {
        PageInfoBean pageInfo = record.page;
        // hasMore starts at 1, so a response without page info keeps paging on.
        int hasMore = 1;
        if (pageInfo != null) {
            int pageCount = pageInfo.page_count;
            // For example, current_page 3 of page_count 3 stops paging, while 2 of 3 leaves it on.
            if (pageInfo.current_page >= pageCount) {
                hasMore = 0;
            }
        }
        // Records are appended, not replaced, before the no-more footer is shown.
        recordAdapter.addRecords(record.data);
        if (hasMore == 0) {
            recordAdapter.showNoMore();
        }
    }

    @Override
    public void clearInput() {
       // Switches the record list to its empty state.
       recordAdapter.showEmptyState();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void showMessage(String postImagePath, String message) {
        // Upload succeeded: the message is stored as the new photo's image URL.
        postImageResult(true, postImagePath, message);
    }

    @Override
    public void showReplyTypes(List<FeedbackReplyTypeBean> pageInfo) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void createPresenter() {
       this.presenter = new FeedbackPresenter(this);
    }

    @Override
    public void submitFeedback(String content, List<String> pictureList) {
        // Sends a new feedback with no thread id, unlike the detail screen's reply.
        presenter.submitFeedback(content, pictureList);
    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent ev) {
        // Defers to the base class, which consumes back and closes the page.
        return super.handleBackKey(keyCode, ev);
    }
}
