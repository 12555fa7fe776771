package app.bookrecord;

import android.content.Context;

import java.util.ArrayList;

public class FastLabelAdapter extends LetterIndexAdapter {

    public FileListAdapter fileListAdapter;

    public FastLabelAdapter(Context c) {
        super(c);
    }

    public void setFileAdapter(FileListAdapter adapter) {
        fileListAdapter = adapter;
    }

    /**
     * Returns the index of the first section row whose initial matches label, ignoring case, or -1
     * when there is none or the list is empty.
     */
    public int findPosition(String label) {
        if (fileListAdapter == null || fileListAdapter.getCount() <= 0) {
            return -1;
        }

        ArrayList<FileItem> itemList = fileListAdapter.getItems();

        for (int i = 0; i < itemList.size(); i++) {
            FileItem item = itemList.get(i);
            String initial = String.valueOf(item.pinyinInitial);
            if (initial.equalsIgnoreCase(label) && item.isHidden()) {
                return i;
            }
        }
        return -1;
    }
}
