/*
 * Takes the addBooks result for one sync and hides the progress dialog. It then posts
 * ClearSelectionTask or ErrorNotifyTask to the owner's main looper, so the selection and the
 * optional callback are handled on the main thread.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.os.Handler;

import booklistapi.BookListApi;

import com.torbedor.iReader.app.APP;

class SearchCallback implements BookListApi.BookListCallback {
    final ActivityBookListAddBook owner;
    final BookListApi.BookListCallback callback;

    SearchCallback(ActivityBookListAddBook owner, BookListApi.BookListCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onSuccess() {
        APP.hideProgressDialog();
        new Handler(this.owner.getMainLooper()).post(new ClearSelectionTask(this));
    }

    public void onFailure(int code, String msg) {
        APP.hideProgressDialog();
        new Handler(this.owner.getMainLooper()).post(new ErrorNotifyTask(this, code, msg));
    }
}
