/*
 * Shows the records held by LocalBookSearcher in a list. It re-reads the shared list on every call
 * instead of keeping a copy, so a new search or clear takes effect on the next refresh. getView
 * reuses row views through a ViewHolder and writes a progress text chosen by download state and
 * book type. It also draws a placeholder cover, which is replaced when an asynchronously loaded
 * cover image arrives.
 */
package app.search2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.reader.ui.CoverDrawable;
import util.BitmapUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    public Context context;

    public SearchResultAdapter(Context ctx) {
        context = ctx;
    }

    public List<bookitem.BookRecord> getBooks() {

        return LocalBookSearcher.getInstance().getBooks();
    }

    @Override
    public int getCount() {
        // A null list, as left by clear, counts as zero items.
        return LocalBookSearcher.getInstance().getBooks() == null ? 0 : LocalBookSearcher.getInstance().getBooks().size();
    }

    @Override
    public Object getItem(int position) {
        return LocalBookSearcher.getInstance().getBooks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The holder is stored under its own tag key. The bound record is set under a second key
        // on every bind, so it follows view reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_localbook_listitem, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.progress = (TextView) convertView.findViewById(R.id.tv_book_readpercent);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_search_book_id);
            convertView.setTag(R.id.search_view_holder_tag, holder);

        } else {

            holder = (ViewHolder) convertView.getTag(R.id.search_view_holder_tag);
        }
        final bookitem.BookRecord book = LocalBookSearcher.getInstance().getBooks().get(position);
        convertView.setTag(R.id.search_book_holder_tag, book);
        holder.name.setText(book.name);

        // A download status of 1 shows downloading and 2 shows paused. Only in other cases does
        // the book type choose the text.
        if (book != null && book.downloadState.status == 1) {

            holder.progress.setText(APP.getString(R.string.search_downloading));

        } else if (book != null && book.downloadState.status == 2) {

            holder.progress.setText(APP.getString(R.string.search_pausing));

        } else {
            int mType = book.type;
            switch (mType) {

                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                {
                    // These types show the read percent parsed from readPercent and formatted by
                    // SearchLocalBookUtil.
                    holder.progress.setText(APP.getString(R.string.search_read) + SearchLocalBookUtil.formatPercent(util.NumberParser.parse(book.readPercent)) + "%");
                    break;
                }
                case 3:
                    holder.progress.setText("");
                    break;
                case 10:
                    // mChapIndex is shown one-based, so an index of 4 reads as chapter 5.
                    int chapter = Positon.createFromString(book.readPosition).mChapIndex;
                    holder.progress.setText(APP.getString(R.string.search_read_to) + (chapter + 1) + APP.getString(R.string.search_chapter));
                    break;
                case 12:
                    // For this type readPercent is parsed as a page index, and one is added before
                    // formatting, so 9 becomes 10.
                    holder.progress.setText(APP.getString(R.string.search_read_to) + SearchLocalBookUtil.formatPage(util.NumberParser.parse(book.readPercent) + 1.0F) + APP.getString(R.string.search_pager));
                    break;
                default:
                    break;
            }
        }

        // The placeholder is the default cover for the type, drawn at 58 by 74 dp. Its bitmap size
        // also sets the size requested from the image loader.
        final Bitmap mCoverBitmap = BitmapUtil.getDefaultCover(book.type);
        final CoverDrawable coverDrawable = new CoverDrawable(context, book.name, mCoverBitmap, null,
                book.type, Util.dipToPixel(context, 58), Util.dipToPixel(context, 74));
        holder.cover.setImageDrawable(coverDrawable);
        // A valid loaded bitmap replaces the cover inside the same drawable, so the ImageView need
        // not be set again. On error the placeholder stays.
        VolleyLoader.getInstance().get("", book.coverPath, new ImageListener() {

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(final ImageContainer container, boolean isImmediate) {

                if (!BitmapUtil.isInvalid(container.bitmap)) {

                    coverDrawable.setCoverBitmap(container.bitmap);

                }

            }
        }, mCoverBitmap.getWidth(), mCoverBitmap.getHeight());

        return convertView;
    }

    /**
     * Caches the three child views of a row, so findViewById runs only when a row is first
     * inflated.
     */
    public static class ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView progress;
    }
}
