/*
 * Posted to the main looper by TaskResultCallback; it hides the progress dialog and opens a dialog
 * over the current activity. A null result, null data or an empty array opens
 * CreateBookListDialog. Otherwise BookListDialog gets the items and a flag that is true when fewer
 * items arrived than result.total, for example 10 of 25.
 */
package com.torbedor.iReader.app;

import app.booklist.BookListDialog;
import app.booklist.BookListItem;
import app.booklist.CreateBookListDialog;
import booklistapi.ApiResult;

public class TaskResultRunnable implements Runnable
{
	public final TaskResultCallback owner;
	public final ApiResult<BookListItem[]> result;

	public TaskResultRunnable(TaskResultCallback owner, ApiResult<BookListItem[]> result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		APP.hideProgressDialog();
		if (result == null || result.data == null || ((BookListItem[]) result.data).length == 0)
			new CreateBookListDialog(
					APP.getCurrActivity(),
					owner.titles,
					owner.listener
			).show();
		else
			new BookListDialog(
					APP.getCurrActivity(),
					((BookListItem[]) result.data),
					owner.titles,
					result.data != null && ((BookListItem[]) result.data).length < result.total,
					owner.listener
			).show();
	}
}
