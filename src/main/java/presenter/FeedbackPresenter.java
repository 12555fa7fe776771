/*
 * Drives a feedback screen by enqueuing asynchronous Retrofit calls through FeedbackRepository and
 * routing each outcome to FeedbackView methods. Record pages and a single feedback thread each
 * have an AtomicBoolean guard so only one such request is in flight, and each goes through a
 * wrapper whose inner callback can be cleared to drop a late reply. Image uploads, new feedback
 * and replies are sent without any guard. Thread replies are flattened into a display list with
 * date markers by buildReplyItems. After release nulls the view and repository, pending callbacks
 * skip UI work, and no further load or submit call may be made.
 */
package presenter;

import android.text.TextUtils;

import app.feedback.FeedbackRepository;

import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyItemBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.feedback.model.FeedbackUploadResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.iReader.tools.LOG;

import feedback.FeedbackView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackPresenter {

	public FeedbackView view;
	public FeedbackRepository repository;
	/**
	 * Next page to request; starts at 1, advances only after a successful records response, and
	 * reset returns it to 1.
	 */
	public int page = 1;
	public final int PAGE_SIZE = 10;

	/**
	 * Set by compareAndSet before a request and cleared in every callback path or by
	 * reset/cancelItems, so an overlapping load call is ignored rather than queued.
	 */
	public AtomicBoolean recordsLoading = new AtomicBoolean(false);
	public AtomicBoolean itemLoading = new AtomicBoolean(false);

	/**
	 * Wrappers handed to enqueue; clearing their inner callback makes a response arriving later do
	 * nothing. Both stay null until the first load, so reset and cancelItems need a prior load.
	 */
	public RecordsCallbackWrapper recordsLoader;
	public ItemCallbackWrapper itemLoader;

	public FeedbackPresenter(FeedbackView view) {
		this.view = view;
		repository = new FeedbackRepository();
	}

	public void loadRecords() {
		// Only the caller that flips false to true proceeds; a second call while a request is
		// pending returns at once.
		if (recordsLoading.compareAndSet(false, true)) {
			recordsLoader = new RecordsCallbackWrapper();
			recordsLoader.setCallback(new Callback<Result<FeedbackRecordsBean>>() {
				@Override
				public void onResponse(Call<Result<FeedbackRecordsBean>> call, Response<Result<FeedbackRecordsBean>> response_) {
					Result response = response_.body();
					if (response != null && response.isOk()) {
						if (view != null) {
							// Page advances only while a view is attached, so a response arriving
							// after release leaves page unchanged.
							page++;
							view.showRecord((FeedbackRecordsBean) response.body);
						}
					} else {
						if (view != null) {
							view.clearInput();
						}
					}
					// Cleared after handling so the next loadRecords can run; the failure path
					// clears it as well.
					recordsLoading.set(false);
				}

				@Override
				public void onFailure(Call<Result<FeedbackRecordsBean>> call, Throwable t) {
					if (view != null) {
						view.clearInput();
					}
					recordsLoading.set(false);
				}
			});
			// Example: the first call requests page 1 with 10 items; after success the next call
			// asks for page 2.
			repository.fetchFeedbackList(page, PAGE_SIZE).enqueue(recordsLoader);
		}
	}

	public void cancelItems() {
		// Detaching the inner callback keeps a pending response from reaching the view, and
		// clearing the flag lets loadItems start at once; the underlying call itself keeps
		// running.
		itemLoader.setCallback(null);
		itemLoading.set(false);
	}

	public void reset() {
		// Drops any pending records response and restarts paging from page 1 with the guard open.
		recordsLoader.setCallback(null);
		page = 1;
		recordsLoading.set(false);
	}

	public void loadItems(int feedbackId) {
		if (itemLoading.compareAndSet(false, true)) {
			// A new wrapper per request means a callback nulled by cancelItems stays nulled for
			// the abandoned call while the new request gets its own.
			itemLoader = new ItemCallbackWrapper();
			itemLoader.setCallback(new Callback<Result<FeedbackItemBean>>() {
				@Override
				public void onResponse(Call<Result<FeedbackItemBean>> call, Response<Result<FeedbackItemBean>> response) {
					Result<FeedbackItemBean> result = response.body();
					if (result != null && result.isOk()) {
						if (view != null) {
							List<FeedbackReplyTypeBean> beanList = FeedbackPresenter.this.buildReplyItems(result.body);
							view.showReplyTypes(beanList);
						}
					} else {
						if (view != null) {
							view.showEmpty();
						}
					}
					itemLoading.set(false);
				}

				@Override
				public void onFailure(Call<Result<FeedbackItemBean>> call, Throwable t) {
					if (view != null) {
						view.showEmpty();
					}
					itemLoading.set(false);
				}
			});
			repository.fetchFeedbackInfo(feedbackId).enqueue(itemLoader);
		}
	}

	/**
	 * The local path is returned to the view in both outcomes so it can match the result to the
	 * image sent; on success the server's image_url goes with it.
	 */
	public void uploadImage(final String path) {
		repository.uploadImage(path).enqueue(new Callback<Result<FeedbackUploadResultBean>>() {
			@Override
			public void onResponse(Call<Result<FeedbackUploadResultBean>> call, Response<Result<FeedbackUploadResultBean>> response) {
				Result<FeedbackUploadResultBean> result = response.body();
				if (result != null && result.isOk()) {
					if (view != null) {
						view.showMessage(path, result.body.image_url);
					}
				} else {
					if (view != null) {
						view.showAlert(path, null);
					}
				}
			}

			@Override
			public void onFailure(Call<Result<FeedbackUploadResultBean>> call, Throwable t) {
				if (view != null) {
					view.showAlert(path, null);
				}
			}
		});
	}

	/**
	 * No in-flight guard: every call enqueues its own request and reports to the view
	 * independently.
	 */
	public void submitFeedback(String text, List<String> images) {
		repository.submitFeedback(text, images).enqueue(new Callback<Result<ResultStatus>>() {
			@Override
			public void onResponse(Call<Result<ResultStatus>> call, Response<Result<ResultStatus>> response) {
				Result<ResultStatus> result = response.body();
				if (result != null && result.isOk()) {
					if (view != null) {
						view.showError();
					}
				} else {
					if (view != null) {
						view.showProgress();
					}
				}
			}

			@Override
			public void onFailure(Call<Result<ResultStatus>> call, Throwable t) {
				if (view != null) {
					view.showProgress();
				}
			}
		});
	}

	/**
	 * Like submitFeedback, unguarded; repeated calls each send a separate reply request.
	 */
	public void submitReply(int feedbackId, String response, List<String> images) {
		repository.replyFeedback(feedbackId, response, images).enqueue(new Callback<Result<ResultStatus>>() {
			@Override
			public void onResponse(Call<Result<ResultStatus>> call, Response<Result<ResultStatus>> response_) {
				Result<ResultStatus> result = response_.body();
				if (result != null && result.isOk()) {
					if (view != null) {
						view.onRefreshStart();
					}
				} else {
					if (view != null) {
						view.hideProgress();
					}
				}
			}

			@Override
			public void onFailure(Call<Result<ResultStatus>> call, Throwable t) {
				if (view != null) {
					view.hideProgress();
				}
			}
		});
	}

	/**
	 * Walks reply_list in order and, per reply, emits an optional date marker, one text item, then
	 * one photo item per URL. create_time is expected as a date, a space, then more; only the part
	 * before the first space is parsed with yyyy-MM-dd.
	 */
	private List<FeedbackReplyTypeBean> buildReplyItems(FeedbackItemBean bean) {
		List<FeedbackReplyTypeBean> beanList = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (int i = 0; i < bean.reply_list.size(); i++) {
			FeedbackReplyItemBean item = bean.reply_list.get(i);
			String preReplyTime = null;
			// The first reply has no predecessor, so it always gets a date marker; an empty
			// previous create_time does the same.
			if (i > 0) {
				preReplyTime = bean.reply_list.get(i - 1).create_time;
			}
			if (TextUtils.isEmpty(preReplyTime)) {
				// insert a time
				beanList.add(FeedbackReplyTypeBean.createTimeItem(item.create_time));
			} else {
				try {
					String[] preDateArray = preReplyTime.split(" ");
					String[] itemDateArray = item.create_time.split(" ");
					Date preDate = format.parse(preDateArray[0]);
					// Both values are midnight of their day, so two replies on the same day give a
					// diff of 0 and no marker, while replies two days apart give about 172,800,000
					// ms, above the 86,400,000 ms threshold, and get one.
					long diff = format.parse(itemDateArray[0]).getTime() - preDate.getTime();
					if (diff >= 24 * 3600 * 1000L) {
						// insert a time
						beanList.add(FeedbackReplyTypeBean.createTimeItem(item.create_time));
					}
				} catch (Exception e) {
					LOG.E("FeedbackPresenter", e.getMessage());
				}
			}

			// type 0 yields user items and any other value yields app items; a null pic_list adds
			// no photo items.
			if (item.type == 0) {
				// user text
				beanList.add(FeedbackReplyTypeBean.createUserTextItem(item.content, item.create_time));
				List<String> picList = item.pic_list;
				if (picList != null) {
					for (String url : picList) {
						beanList.add(FeedbackReplyTypeBean.createUserPhotoItem(url, item.create_time));
					}
				}
			} else {
				// app text
				beanList.add(FeedbackReplyTypeBean.createAppTextItem(item.content, item.create_time));
				List<String> picList = item.pic_list;
				if (picList != null) {
					for (String url : picList) {
						beanList.add(FeedbackReplyTypeBean.createAppPhotoItem(url, item.create_time));
					}
				}
			}
		}
		return beanList;
	}

	/**
	 * Callbacks still in flight then skip all UI work; the requests themselves are not cancelled.
	 */
	public void release() {
		this.view = null;
		this.repository = null;
	}

	/**
	 * Forwards to whatever callback is set at delivery time; copying it into a local first means a
	 * concurrent setCallback(null) cannot null it between the check and the call.
	 */
	public class RecordsCallbackWrapper implements Callback<Result<FeedbackRecordsBean>> {

		public Callback<Result<FeedbackRecordsBean>> callback;

		public void setCallback(Callback<Result<FeedbackRecordsBean>> callback) {
			this.callback = callback;
		}

		@Override
		public void onResponse(Call<Result<FeedbackRecordsBean>> call, Response<Result<FeedbackRecordsBean>> response) {
			Callback<Result<FeedbackRecordsBean>> current = callback;
			if (current != null) {
				current.onResponse(call, response);
			}
		}

		@Override
		public void onFailure(Call<Result<FeedbackRecordsBean>> call, Throwable t) {
			Callback<Result<FeedbackRecordsBean>> current = callback;
			if (current != null) {
				current.onFailure(call, t);
			}
		}
	}

	/**
	 * Same forwarding scheme for a single feedback thread, used by loadItems and silenced by
	 * cancelItems.
	 */
	public class ItemCallbackWrapper implements Callback<Result<FeedbackItemBean>> {

		public Callback<Result<FeedbackItemBean>> callback;

		public void setCallback(Callback<Result<FeedbackItemBean>> callback) {
			this.callback = callback;
		}

		@Override
		public void onResponse(Call<Result<FeedbackItemBean>> call, Response<Result<FeedbackItemBean>> response_) {
			Callback<Result<FeedbackItemBean>> current = callback;
			if (current != null) {
				current.onResponse(call, response_);
			}
		}

		@Override
		public void onFailure(Call<Result<FeedbackItemBean>> call, Throwable t) {
			Callback<Result<FeedbackItemBean>> current = callback;
			if (current != null) {
				current.onFailure(call, t);
			}
		}
	}
}
