/*
 * Detail screen for one feedback thread: it reuses the base form to post replies and shows the
 * thread's records in a vertical list. The thread id comes from the fb_id argument in onCreate and
 * is used by every load and by submitFeedback; the first load starts in onCreateView. Presenter
 * callbacks drive the screen: onRefreshStart shows the post-success tip and reloads the records,
 * hideProgress reports a failed post, and showMessage and showAlert feed upload results into the
 * base photo strip.
 */
package com.torbedor.iReader.feedback.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.CommonFragmentActivityBase;
import com.torbedor.iReader.feedback.adapter.FeedbackInfoAdapter;
import com.torbedor.iReader.feedback.adapter.FeedbackInfoItemDecoration;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import feedback.FeedbackView;

import presenter.FeedbackPresenter;

public class FeedbackDetailFragment extends FeedbackBaseFragment implements FeedbackView {

	/**
	 * 反馈记录列表适配器
	 */
	public FeedbackInfoAdapter infoAdapter;

	/**
	 * 反馈id
	 */
	public int feedbackId;

	public FeedbackDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments there is no thread id, so the fragment is popped instead of loading.
		if (bundle == null) {
			BookStoreFragmentManager.getInstance().popFragment();
			return;
		}
		feedbackId = bundle.getInt("fb_id");
		// 设置关闭手势
		if (getActivity() instanceof CommonFragmentActivityBase) {
			((CommonFragmentActivityBase) getActivity()).setGuestureEnable(false);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View detailView = inflater.inflate(R.layout.feedback_detail_layout, container, false);
		// initDetailViews and the return value use rootView, not detailView, so this wrapping call
		// has to come before them.
		wrapWithGuesture(detailView);
		initDetailViews();
		presenter.loadItems(feedbackId);
		return rootView;
	}

	private void initDetailViews() {
		ZYTitleBar titleBar = rootView.findViewById(R.id.public_title);
		titleBar.setTitleText(R.string.slide_feedback);

		titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOnBack();
			}
		});

		// The shared photo strip, text box and send button are looked up across the whole root
		// view here.
		initViews(rootView);

		// Hides the record title and gives the top form area a white background on this screen.
		rootView.findViewById(R.id.feedback_record_title_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.feedback_main_top_root_layout).setBackgroundColor(getResources().getColor(R.color.public_white));

		// 反馈记录列表
		RecyclerView recordList = rootView.findViewById(R.id.feedback_detail_record_list);
		// 设置布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recordList.setLayoutManager(layoutManager);

		// 添加自定义分割线
		FeedbackInfoItemDecoration decoration = new FeedbackInfoItemDecoration();
		recordList.addItemDecoration(decoration);

		// 设置适配器
		infoAdapter = new FeedbackInfoAdapter(getActivity());
		recordList.setAdapter(infoAdapter);

		infoAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Paging and retry both reissue the same load for the current thread id.
				presenter.loadItems(feedbackId);
			}

			@Override
			public void onRetry() {
				presenter.loadItems(feedbackId);
			}

			@Override
			public void onItemClick(View view) {

			}
		});
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {
		// Dismisses the submit dialog and shows the post-failure tip, leaving the form as it was.
		APP.hideProgressDialog();
		APP.showToast(R.string.feedback_post_failure_tip);
	}

	@Override
	public void showError() {

	}

	@Override
	public void showEmpty() {
		infoAdapter.showEmptyState();
	}

	@Override
	public void showAlert(String postImagePath, String message) {
		// Upload failed: routed to handleMessage, which only shows the error toast.
		postImageResult(false, postImagePath, message);
	}

	@Override
	public void showRecord(FeedbackRecordsBean bean) {

	}

	@Override
	public void onRefreshStart() {
		// Post succeeded: the dialog is closed, the form emptied and the record list refreshed.
		APP.hideProgressDialog();
		APP.showToast(R.string.feedback_post_success_tip);
		clearForm();
		infoAdapter.refreshRecords();

		// Pending loads are cancelled before the list is loaded again for the same thread.
		presenter.cancelItems();
		presenter.loadItems(feedbackId);

		// 清除上传节约的图片
		FILE.deleteFilesInDirectory(PATH.getFeedbackDir());
	}

	@Override
	public void showMessage(String postImagePath, String message) {
		// Upload succeeded: the message becomes the new photo's image URL, which getPictureUrls
		// later passes to submitReply.
		postImageResult(true, postImagePath, message);
	}

	@Override
	public void clearInput() {

	}

	@Override
	public void showReplyTypes(List<FeedbackReplyTypeBean> pageInfo) {
		infoAdapter.setReplyTypes(pageInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (infoAdapter != null) {
			infoAdapter.release();
		}
		// Re-enables the host's close gesture that onCreate turned off.
		if (getActivity() instanceof CommonFragmentActivityBase) {
			((CommonFragmentActivityBase) getActivity()).refreshGuesture();
		}
	}

	@Override
	public void createPresenter() {
		this.presenter = new FeedbackPresenter(this);
	}

	@Override
	public void submitFeedback(String content, List<String> pictureList) {
		// Replies are attached to the current thread id rather than creating a new feedback.
		presenter.submitReply(feedbackId, content, pictureList);
	}

	@Override
	public String getPageName() {
		return null;
	}

}
