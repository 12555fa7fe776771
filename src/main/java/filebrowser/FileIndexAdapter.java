/*
 * Maps a letter index key to a row in the file list. setAdapter must be called first; findPosition
 * then scans that adapter's items for a label entry whose text matches the key ignoring case, e.g.
 * key b finds label B, and returns its index or -1.
 */
package filebrowser;

import android.content.Context;

import app.bookrecord.LetterIndexAdapter;

import java.util.ArrayList;

public class FileIndexAdapter extends LetterIndexAdapter {
    public FileListAdapter adapter;

    public FileIndexAdapter(Context context) {
        super(context);
    }

    @Override
    public int findPosition(String key) {
        if (adapter == null || adapter.getCount() <= 0) {
            return -1;
        }
        ArrayList<BookEntry> list = adapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            BookEntry item = list.get(i);
            if (!item.isLabel()) {
                continue;
            }
            if (item.label.equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }

    public void setAdapter(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
