/*
 * Handles the result of deleting a book note. On success it shows a toast and tells the note list
 * activity to animate the given highlight out; on failure it shows a network error. Both paths
 * hide the progress dialog.
 */
package app.cloud.notes;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.ActivityBookNoteList;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.cloud.model.CloudNoteCallback;

public class NoteBookDeleteCallback implements CloudNoteCallback {
    public final ActivityBookNoteList activity;
    public final BookHighLight highLight;

    public NoteBookDeleteCallback(ActivityBookNoteList activity, BookHighLight highLight) {
        this.activity = activity;
        this.highLight = highLight;
    }

    @Override
    public void onDeleteSuccess(ArrayList deleteIds) {
        // The list of deleted ids is ignored; the highlight given to the constructor is the one
        // removed.
        APP.showToast(R.string.delete_bookNote_SUCC);
        activity.animateRemoveNote(highLight);
        APP.hideProgressDialog();
    }

    @Override
    public void onDeleteFailed(int errorCode) {
        APP.showToast(R.string.tip_net_error);
        APP.hideProgressDialog();
    }

}
