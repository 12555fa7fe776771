package shake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.read.R;

import tracker.PageTracker;

/**
 * The dialog a shake brings up: open a book from the shelf (see ShakeOpener) or go to the book store.
 * The page tracker of the screen that shows it is not needed here.
 */
public class UploaderBase {
    public final Activity activity;
    public Dialog dialog;

    public UploaderBase(Activity activity, PageTracker tracker) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.settings_shake_title)
                .setPositiveButton(R.string.settings_shake_open_book, (d, which) ->
                        new ShakeOpener(DBAdapter.getInstance().queryAllBookWithoutCategory()).openTargetBook(activity))
                .setNegativeButton(R.string.push_go_bookstore, (d, which) -> ShakeOpener.openBookStore(activity))
                .create();
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
