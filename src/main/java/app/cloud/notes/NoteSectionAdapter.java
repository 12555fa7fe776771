/*
 * Lists books from a cursor under section headers, driven by keys: a key that parses as an integer
 * is a row position in the cursor, and any other key is a header label. getView turns a position
 * into a CloudBookItem and gives it a section label by mode, either the month of its time or the
 * first letter of its sort name, then renders it with getBookView. Header keys go to getLabelView.
 * findLabelPosition maps a label back to its list index.
 */
package app.cloud.notes;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cloud.talnorio.CloudBookDb;

import app.cloud.model.CloudBookItem;

public class NoteSectionAdapter extends CloudBaseAdapter {
    public int mode;   // 按照年月还是字母排序
    public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");
    public List<String> keys;
    public Cursor cursor;
    public static final int MODE_MONTH = 1;
    public static final int MODE_LETTER = 2;
    public NoteSectionAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }
    /**
     * Reused on every month-mode bind instead of allocating a Date per row.
     */
    public Date date2 = new Date();

    @Override
    public void loadData(Cursor c, List ks) {
        // The old cursor is closed only once the new one is in place.
        Cursor temp = cursor;
        cursor = c;
        if (temp != null) {
            temp.close();
        }
        keys = ks;
        notifyDataSetChanged();
    }

    @Override
    public void onBookDeleted(){
        Util.close(cursor);
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public CloudBookItem getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String key = keys.get(position);
        int idx = -1;
        try {
            idx = Integer.parseInt(key);
        } catch(NumberFormatException e) {

        }
        // Any non-integer key, or one that parses to -1, is a label; for example keys ["A", "0",
        // "3", "B", "1"] give a label, row 0, row 3, a label and row 1.
        if (idx == -1) {    // 非法索引，说明是tag
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String key = keys.get(i);
        CloudBookItem item = null;
        int idx = -1;
        try {
            idx = Integer.parseInt(key);
        } catch(Exception e) {

        }
        int type;
        if (idx == -1) {    // 非法索引，说明是tag
            type = 1;
        } else {
            type = 0;
        }
        switch (type) {
            case 0:
                cursor.moveToPosition(idx);
                CloudBookDb.getInstance();
                item = CloudBookDb.cursorToBook(cursor);
                item.viewType = 0;
                if (mode == MODE_MONTH) {
                    date2.setTime(item.time);
                    item.sectionLabel = monthFormat.format(date2);
                } else if (mode == MODE_LETTER) {
                    // Empty names, and names whose upper-cased first character falls outside A to
                    // Z, go under '#'; for example "zeta" gives "Z" and "3body" gives "#".
                    char c = '#';
                    if (!TextUtils.isEmpty(item.getSortName())) {
                        c = Character.toUpperCase(item.getSortName().charAt(0));
                        if (c < 'A' || c > 'Z') {
                            c = '#';
                        }
                    }
                    item.sectionLabel = String.valueOf(c);
                }
                view = getBookView(item, view);
                break;
            case 1:
                item = new CloudBookItem();
                item.viewType = 1;
                item.sectionLabel = key;
                view = getLabelView(item, view);
                break;
        }
        return view;
    }

    @Override
    public int findLabelPosition(String label) {
        if (TextUtils.isEmpty(label) || getCount() <= 0) {
            return -1;
        }
        int len = getCount();
        for (int i = 0; i < len; i++) {
            // Matching ignores case, so the label "a" finds the key "A" and returns its index.
            if (label.equalsIgnoreCase(keys.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
