/*
 * Adapter listing bookmarks, each row showing the mark's text, its formatted time and its reading
 * position as a percentage. It is backed by the caller's list, and rows are recycled through a
 * MarkViewHolder kept in the view tag. clear drops the list so it reads as empty, and removeItem
 * edits the list in place.
 */
package ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.book.BookMark;

import java.util.ArrayList;

/**
 * @hide 书签列表
 */
public class ReadMarkAdapter extends BaseItemAdapter {

    public ArrayList<BookMark> marks ;

    public ReadMarkAdapter(Context context, ArrayList<BookMark> marks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        type = TYPE_MARK;
        this.marks = marks;
    }

    @Override
    public void removeItem(Object item) {
        marks.remove(item);
    }

    @Override
    public void clear() {
        marks = null;
    }

    @Override
    public int getCount() {
        return marks == null ? 0 : marks.size();
    }

    @Override
    public Object getItem(int position) {
        // A cleared list or an out-of-range position gives null, and getView then leaves the row's
        // previous text.
        return marks != null && marks.size() > position ? marks.get(position)
                : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MarkViewHolder holder;
        String dateString = "";

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_mark_item, null);
            TextView content = (TextView) convertView
                    .findViewById(R.id.item_content_id);
            TextView date = (TextView) convertView
                    .findViewById(R.id.item_content_date_id);
            TextView percent = (TextView) convertView
                    .findViewById(R.id.item_content_p_id);

            holder = new MarkViewHolder();

            holder.content = content;
            holder.date = date;
            holder.percent = percent;
        } else {
            holder = (MarkViewHolder) convertView.getTag();
        }
        BookMark tmp = (BookMark) getItem(position);
        if (tmp != null) {
            // The shared Util date object is overwritten with this mark's time before formatting,
            // so it holds the time of the last row bound.
            Util.mDate.setTime(tmp.time);
            dateString = Util.mDateFormatter.format(Util.mDate);

            holder.content.setText(tmp.remark);
            holder.date.setText(dateString);
            // The stored fraction is shown with two decimals: percent 0.1234 displays "12.34%".
            holder.percent.setText(String.format("%.2f%%", tmp.percent * 100));
        }
        // Setting the tag on every call is what lets the recycled branch read the holder back.
        convertView.setTag(holder);

        return convertView;
    }

    public class MarkViewHolder {
        public TextView content;
        public TextView date;
        public TextView percent;
    }
}
