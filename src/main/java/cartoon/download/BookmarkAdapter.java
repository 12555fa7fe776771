package cartoon.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import app.book.BookMark;

/**
 * The bookmarks of one comic (ActivityCartoonChapters): remark and date per row. Each row carries
 * its BookMark under R.id.tag_key for the long-press menu.
 */
public class BookmarkAdapter extends BaseAdapter {

    public Context context;
    public String cartoonId;
    public List<BookMark> bookmarks;

    public BookmarkAdapter(Context context, String cartoonId) {
        this.context = context;
        this.cartoonId = cartoonId;
    }

    public void setBookmarks(List<BookMark> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pop_read_mark_item, null);
        }
        BookMark bookMark = (BookMark) getItem(position);
        convertView.setTag(R.id.tag_key, bookMark);
        TextView title = (TextView) convertView.findViewById(R.id.item_content_id);
        TextView date = (TextView) convertView.findViewById(R.id.item_content_date_id);
        title.setText(bookMark.remark);
        Util.mDate.setTime(bookMark.time);
        date.setText(Util.mDateFormatter.format(Util.mDate));
        return convertView;
    }
}
