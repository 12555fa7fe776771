/*
 * Adapter listing highlights, each row showing the highlighted summary and the note under a fixed
 * label. It is backed directly by the caller's list, and rows are recycled through a
 * HighlightViewHolder kept in the view tag. removeItem edits the list in place, and clear drops
 * the list so it reads as empty.
 */
package ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * @hide 划线批注列表
 *
 */
public class HighlightAdapter extends BaseItemAdapter {
    public ArrayList<BookHighLight> highlights;

    public HighlightAdapter(Context context, ArrayList<BookHighLight> highlights) {
        type = TYPE_HIGHLIGHT;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.highlights = highlights;
    }

    @Override
    public void removeItem(Object item) {
        // Removes by equals from the caller's own list; no notifyDataSetChanged is issued here.
        highlights.remove(item);
    }

    @Override
    public void clear() {
        highlights = null;
    }

    @Override
    public int getCount() {
        // After clear the null list counts as zero rows.
        return highlights == null ? 0 : highlights.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing, and getView then leaves
        // the row's old text.
        return highlights != null && highlights.size() > position ? highlights
                .get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HighlightViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_high_lighter_item, null);
            TextView highText = (TextView) convertView
                    .findViewById(R.id.item_content_id);
            TextView notes = (TextView) convertView.findViewById(R.id.read_note);
            TextView tipText = (TextView) convertView.findViewById(R.id.item_content_p_id);
            // The label is set once when the row is inflated, because a recycled row keeps it.
            tipText.setText(convertView.getResources().getString(R.string.read_bz) + " :");

            holder = new HighlightViewHolder();
            holder.summaryView = highText;
            holder.remarkView = notes;
        } else {
            holder = (HighlightViewHolder) convertView.getTag();
        }

        BookHighLight tmp = (BookHighLight) getItem(position);
        if (tmp != null) {
            holder.summaryView.setText(tmp.summary);
            holder.remarkView.setText(tmp.remark);
        }
        // The tag is set after binding on every call; for a new row this is what lets later
        // recycling read the holder back.
        convertView.setTag(holder);

        return convertView;
    }

    public class HighlightViewHolder {
        public TextView summaryView;
        public TextView remarkView;
    }
}
