/*
 * Receives the book-list API result and moves its handling onto the main looper. On success the
 * result goes to TaskResultRunnable, which chooses a dialog. On failure the progress dialog is
 * hidden and errMsg is shown as a toast. titles and listener are passed unchanged to the dialog
 * that is shown.
 */
package com.torbedor.iReader.app;

import android.os.Handler;

import app.booklist.BookListDialogListener;
import app.booklist.BookListItem;
import booklistapi.ApiResult;
import booklistapi.BookListApi;

public final class TaskResultCallback implements BookListApi.Callback {
	public final String[] titles;
	public final BookListDialogListener listener;

	public TaskResultCallback(String[] titles, BookListDialogListener listener) {
		this.titles = titles;
		this.listener = listener;
	}

	@Override
	public void onDataLoaded(final ApiResult<BookListItem[]> result) {
		new Handler(APP.getAppContext().getMainLooper())
				.post(new TaskResultRunnable(this, result));
	}

	@Override
	public void onLoadFailed(int errCode, final String errMsg) {
		new Handler(APP.getAppContext().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				APP.hideProgressDialog();
				APP.showToast(errMsg);
			}
		});
	}
}
