/*
 * Feeds the side index strip: a folder cell, then A–Z and "#". Each cell is styled by asking the
 * bound BookListAdapter, through findPositionByInitial, whether some indexable entry has that sort
 * key. Callers can use the same lookup to jump the list to a letter. Until setSource is called,
 * every cell looks unavailable.
 */
package app.bookindex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bookimport.BookListAdapter;

import filebrowser.BookEntry;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * 侧边栏字母索引adapter
 */
public class BookIndexAdapter extends BaseAdapter {

    public Context context;

    /**
     * 索引项, 首项为"文件夹"
     */
    public static final String[] LETTERS = {"文件夹", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"};
    public BookListAdapter source;

    public BookIndexAdapter(Context context) {
        this.context = context;
    }

    /**
     * 查找首字母对应的条目位置, 找不到返回-1
     */
    public int findPositionByInitial(String str) {
        // Returns -1 without a source or when it is empty.
        if (source == null || source.getCount() <= 0) {
            return -1;
        }
        ArrayList<BookEntry> data = source.getBookEntries();
        // Returns the first match in list order. The sortKey must equal the whole string, ignoring
        // case, so "a" finds sortKey "A" but not "Ab". Null entries, null keys and non-indexable
        // matches are passed over.
        for (int position = 0; position < data.size(); position++) {

            BookEntry entry = data.get(position);
            if (entry == null) {
                continue;
            }
            String sortKey = entry.sortKey;
            if (sortKey == null) {
                continue;
            }
            if (sortKey.equalsIgnoreCase(str)) {
                // 当前 item 能支持位置就找到了
                if (entry.isIndexable()) {
                    return position;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return LETTERS.length;
    }

    @Override
    public Object getItem(int position) {
        return LETTERS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        TextView textView;
        if (convertView == null) {
            // 初始化文字
            textView = new TextView(context);
            item = textView;
        } else {
            item = convertView;
            textView = (TextView) item.getTag();
        }
        String text = LETTERS[position];
        // 文件夹项用较小字号
        if (text.equals(LETTERS[0])) {
            textView.setTextSize(15);
        } else {
            textView.setTextSize(25);
        }
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        item.setBackgroundResource(R.drawable.local_fast_item_s);
        textView.setTextColor(0xFFB8B8B8);

        // Scans the whole source list for each cell drawn. Matching cells get white text; the rest
        // get the other background.
        if (findPositionByInitial(text) >= 0) {
            textView.setClickable(false);
            textView.setTextColor(APP.getResources().getColor(R.color.public_white));
        } else {
            item.setClickable(true);
            item.setBackgroundResource(R.color.color_dialog_fast_enabled_no);
        }

        textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        // Sizes are given in dp and converted, so cells keep their size across screen densities.
        textView.setHeight(Util.dipToPixel(context, 60));
        textView.setWidth(Util.dipToPixel(context, 50));
        item.setTag(textView);
        return item;
    }

    public void setSource(BookListAdapter source) {
        this.source = source;
    }

}
