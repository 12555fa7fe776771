/*
 * Builds the selection shelfhide<>1 and asks DBAdapter for the matching book rows, returning its
 * cursor unchanged; nothing here closes it.
 */
package app.bookshelf;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public final class HiddenBookQuery {
    public Cursor queryHiddenBooks() {
        StringBuilder neSelection = new StringBuilder();
        neSelection.append("shelfhide");
        neSelection.append("<>1");
        Cursor hiddenCursor = DBAdapter.getInstance().queryBooks(neSelection.toString(), null, null);
        return hiddenCursor;
    }

}
