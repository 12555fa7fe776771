/*
 * Shows a chapter's highLights list as rows of two kinds: entries with an empty positionS are date
 * labels and the rest are notes, and the view types, findValidHighlight and removeHighlight all
 * rely on that split. getView reuses the row view for its type and hands it to bindLabel or
 * bindNote, which look up the child views and fill them. Note rows route their remove, edit and
 * share buttons through itemClickListener to the NoteItemListener, with the highlight as each
 * button's tag.
 */
package app.cloud.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.cloud.model.ChapterInfo;
import app.cloud.model.NoteItemListener;

import util.StringUtil;

public class NoteHighlightAdapter extends BaseAdapter {
    public ChapterInfo data;
    public Context context;
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_NOTE = 1;
    public NoteItemListener listener;

    public NoteHighlightAdapter(Context context, ChapterInfo data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Walks backward from the highlight's position to the nearest label entry, which is the label
     * heading it, or the highlight itself if it is a label; returns null when the highlight is
     * absent, since indexOf gives -1 and the loop does not run.
     */
    public BookHighLight findValidHighlight(BookHighLight highlight) {
        if (data == null || data.highLights == null) {
            return null;
        }
        int i = data.highLights.indexOf(highlight);
        while (i >= 0) {
            BookHighLight item = data.highLights.get(i);
            if (StringUtil.isEmpty(item.positionS)) {
                return item;
            }
            i--;
        }
        return null;
    }

    // 移除笔记，若其所在分类下已无其他笔记，则一并移除该分类
    public void removeHighlight(BookHighLight h) {
        if (data == null) {
            return;
        }
        int idx = data.highLights.indexOf(h);
        if (idx >= 0) {
            data.highLights.remove(idx);
            boolean removeLabel = false;
            // After the removal, prev is the entry that preceded the note and idx now points at
            // the entry that followed it; the label at prev is dropped only if the next entry is
            // also a label or the note was last. For example [L1, N1, L2, N2] minus N1 becomes
            // [L1, L2, N2], where both neighbours are labels, so L1 goes; removing N2 instead
            // leaves L2 last, so L2 goes.
            int prev = idx - 1;
            if (prev >= 0) {
                removeLabel |= StringUtil.isEmpty(data.highLights.get(prev).positionS);
            }
            if (idx < this.getCount()) {
                removeLabel &= StringUtil.isEmpty(data.highLights.get(idx).positionS);
            }
            if (removeLabel) {
                data.highLights.remove(prev);
            }
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : (data.highLights == null ? 0 : data.highLights.size());
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : (data.highLights == null ? 0 : data.highLights.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is rendered as a label.
        BookHighLight item = (BookHighLight) getItem(position);
        if (item != null && !StringUtil.isEmpty(item.positionS)) {
            return TYPE_NOTE;
        }
        return TYPE_LABEL;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BookHighLight item = (BookHighLight) getItem(i);
        if (item == null) {
            // With no item, the recycled view is returned as given, which may be null.
            return view;
        } else {
            int type = getItemViewType(i);
            switch (type) {
                case TYPE_LABEL:
                    LabelHolder holder;
                    if (view == null) {
                        view = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_list_item_label, null);
                        holder = new LabelHolder();
                    } else {
                        holder = (LabelHolder) view.getTag();
                    }
                    // Holders do not cache child views; bindLabel and bindNote run findViewById on
                    // every bind.
                    view.setTag(holder);
                    bindLabel(holder, view, item);
                    break;
                case TYPE_NOTE:
                    NoteHolder hds;
                    if (view == null) {
                        view = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_list_item, null);
                        hds = new NoteHolder();
                    } else {
                        hds = (NoteHolder) view.getTag();
                    }
                    view.setTag(hds);
                    bindNote(hds, view, item);
            }
        }
        return view;
    }

    public void setData(ChapterInfo data) {
        this.data = data;
    }

    public int indexOfHighlight(BookHighLight highlight) {
        return data == null ? -1 : data.highLights.indexOf(highlight);
    }

    public void updateRemark(int i, BookHighLight highlight) {
        if (data == null) {
            return;
        }
        // Only the remark field is copied into the stored entry at i.
        data.highLights.get(i).remark = highlight.remark;
    }

    public void setListener(NoteItemListener listener) {
        this.listener = listener;
    }

    public class LabelHolder {
        public TextView dateView;
    }

    private void bindLabel(LabelHolder holder, View view, BookHighLight h) {
        holder.dateView = (TextView) view.findViewById(R.id.cloudnoteDate);
        // The label's text is h.style formatted by Util.getyyyy_MM_dd.
        holder.dateView.setText(Util.getyyyy_MM_dd(h.style));
    }

    public class NoteHolder {
        public TextView summaryView;
        public TextView remarkView;
        public BookHighLight highlight;
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BookHighLight tag = (BookHighLight) view.getTag();
            // The button's id becomes the action code passed to onItemAction: 1 for remove, 2 for
            // edit, 3 for share, and 0 for any other view.
            int which = 0;
            if (R.id.remove == view.getId()) {
                which = 1;
            } else if (R.id.edit == view.getId()) {
                which = 2;
            } else if (R.id.share == view.getId()) {
                which = 3;
            }
            if (listener != null) {
                listener.onItemAction(tag, which);
            }
        }
    };

    private void bindNote(NoteHolder hds, View view, BookHighLight h) {
        hds.summaryView = (TextView) view.findViewById(R.id.cloudSummary);
        hds.remarkView = (TextView) view.findViewById(R.id.cloudRemark);
        hds.highlight = h;
        String summaryFormat = context.getString(R.string.cloud_note_summary);
        String remarkFormat = context.getString(R.string.cloud_note_remark);
        // Both texts come from string resource formats filled with the highlight's summary and
        // remark.
        hds.summaryView.setText(String.format(summaryFormat, hds.highlight.summary));
        hds.remarkView.setText(String.format(remarkFormat, hds.highlight.remark));

        LinearLayout removeLayout = (LinearLayout) view.findViewById(R.id.remove);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.edit);
        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.share);
        removeLayout.setOnClickListener(itemClickListener);
        editLayout.setOnClickListener(itemClickListener);
        shareLayout.setOnClickListener(itemClickListener);
        removeLayout.setTag(h);
        editLayout.setTag(h);
        shareLayout.setTag(h);
    }
}
