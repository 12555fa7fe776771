/*
 * Reacts to the end of a book repair download started from the bookshelf: success and failure both
 * hide the progress dialog and show a toast, and success also deletes the file at the repaired
 * book's open-fail path.
 */
package app.shelf2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import bookitem.BookRecord;
import app.chapter.BookDownloadTask;
import app.chapter.ChapterDownloadCallback;

public class FixBookTask implements ChapterDownloadCallback {
    public final APP.ResultCallback appProgress;
    public final BookDownloadTask voucher;
    public final BookRecord fixTarget;
    public final HomeBookShelfFragment fragment;

    public FixBookTask(HomeBookShelfFragment fragment, APP.ResultCallback appProgress, BookDownloadTask voucher, BookRecord fixTarget) {
        this.fragment = fragment;
        this.appProgress = appProgress;
        this.voucher = voucher;
        this.fixTarget = fixTarget;
    }

    @Override
    public void onComplete() {
        APP.hideProgressDialog();
        // The path is derived from the repaired book's file path, so only that book's entry is
        // removed.
        FILE.delete(PATH.getOpenFailPath(fixTarget.filePath));
        APP.showToast(R.string.tips_fix_success);
    }

    @Override
    public void onCancel() {
        // A cancel reopens the progress dialog with the same callback and download task instead of
        // closing it.
        APP.showProgressWithCallback("", appProgress, voucher);
    }

    @Override
    public void onFailed() {
        APP.hideProgressDialog();
        APP.showToast(R.string.tips_fix_fail);
    }
}
