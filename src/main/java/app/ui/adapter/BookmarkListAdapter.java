/*
 * Binds bookmark objects to list rows that show the remark as the title, the saved time as a date
 * and the reading position as a percentage. getView inflates a row and builds a BookmarkViewHolder
 * on first use, and reuses the holder from the view's tag after that. It then fills the texts and,
 * when a theme color is set, tints the texts and the divider with colors derived from that color.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.book.BookMark;

import java.util.List;

/**
 * 书签适配器
 */

public class BookmarkListAdapter extends ObjectListAdapter {

    public BookmarkListAdapter(List items, int themeColor) {
        super(items, themeColor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_mark_item, null);
            TextView titleView = (TextView) convertView.findViewById(R.id.item_content_id);
            TextView dateView = (TextView) convertView.findViewById(R.id.item_content_date_id);
            TextView pageView = (TextView) convertView.findViewById(R.id.item_content_p_id);
            ImageView divider = (ImageView) convertView.findViewById(R.id.item_div);
            viewHolder = new BookmarkViewHolder();
            viewHolder.titleView = titleView;
            viewHolder.dateView = dateView;
            viewHolder.pageView = pageView;
            viewHolder.divider = divider;

        } else {
            viewHolder = (BookmarkViewHolder) convertView.getTag(); // 更新操作,去除了性能消耗较大的findViewById操作;
        }

        // getItem can return null when the list is null, in which case the texts are left as they
        // are.
        BookMark bookMark = (BookMark) getItem(position);
        if (bookMark != null) {
            // Reuses the shared Util date and formatter instead of creating new ones for each row.
            Util.mDate.setTime(bookMark.time);
            String dateString = Util.mDateFormatter.format(Util.mDate);
            String titleOri = bookMark.remark;
            String titleText = ConfigMgr.getInstance().getReadConfig().mLanguage ? core
                    .convertStrFanJian(titleOri, 1) : titleOri;

            viewHolder.titleView.setText(titleText);
            viewHolder.dateView.setText(dateString);
            // Example: a percent of 0.4567 is shown as "45.67%".
            viewHolder.pageView.setText(String.format("%.2f%%", bookMark.percent * 100));

        }

        // A theme color of 0 leaves the layout's own colors in place.
        if (themeColor != 0) {
            // The unsigned shift keeps the alpha in 0..255 even when the top bit is set. Example:
            // for 0xFF336699 the alpha is 255, which gives 127 for the secondary text (0x7F336699)
            // and 25 for the divider (0x19336699).
            int themeAlpha = themeColor >>> 24;
            int otherAlpha = (int) (themeAlpha * 0.5f);
            int divAlpha = (int) (themeAlpha * 0.1f);
            int divColor = themeColor & 0xffffff;
            int divAlphaBits = divAlpha << 24;
            divColor = divAlphaBits + divColor;
            int otherAlphaBits = otherAlpha << 24;
            int otherColor = (themeColor & 0xffffff) + otherAlphaBits;
            viewHolder.divider.setBackgroundColor(divColor);
            viewHolder.titleView.setTextColor(themeColor);
            viewHolder.dateView.setTextColor(otherColor);
            viewHolder.pageView.setTextColor(otherColor);
        }
        // Set on every bind so that a newly built holder can be found when the view is recycled.
        convertView.setTag(viewHolder);
        Util.setContentDesc(convertView, "bookmark_item");
        return convertView;

    }

    public class BookmarkViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView pageView;
        public ImageView divider;
    }
}
