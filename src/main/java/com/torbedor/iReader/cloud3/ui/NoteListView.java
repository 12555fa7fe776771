/*
 * A ListView of note highlights that paints a floating date header at its top. dispatchDraw reads
 * the note at the first visible position from the NoteHighlightAdapter and formats its style value
 * with Util.getyyyy_MM_dd into the header text. It then sizes the header from the first visible
 * LabelHolder row and shifts the header up as that row approaches the top.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.cloud.notes.NoteHighlightAdapter;

public class NoteListView extends ListView {

    public LayoutInflater inflater = null;
    public View headerView;
    public TextView dateLabel;

    public int headerLeft, headerRight, headerTop, headerBottom, headerOffset;

    public int headerHeight = -1;

    public int pinnedTop;

    public BookHighLight currentNote; // 头部Item
    public NoteHighlightAdapter noteAdapter;

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // With zero or one child no header is drawn, and the cached header fields keep their
        // previous values.
        if (count <= 1) { // 只有1条，不用Label
            return;
        }
        try {
            View chView = null;
            // Any adapter that is not a NoteHighlightAdapter throws here and is caught below, so
            // no header is drawn.
            noteAdapter = (NoteHighlightAdapter) getAdapter();
            int n = getFirstVisiblePosition();
            currentNote = (BookHighLight) noteAdapter.getItem(n);
            for (int i = 0; i < count; i++) {
                View cV = getChildAt(i);
                if (cV.getTag() instanceof NoteHighlightAdapter.LabelHolder) {
                    chView = cV; // 第一个label
                    // No divider height is added here, and pinnedTop below uses the label row's
                    // raw top.
                    headerHeight = cV.getMeasuredHeight();
                    break;
                }
            }
            headerLeft = getLeft() + getLeftPaddingOffset();
            headerTop = getTop() + getTopPaddingOffset();
            headerRight = getRight() - getRightPaddingOffset();
            headerBottom = headerTop + headerHeight;
            headerOffset = 0;
            pinnedTop = 0;
            if (chView != null) {
                pinnedTop = chView.getTop();
            }
            // Example: with headerHeight 48 and the next label row at top 30, headerOffset is 30 -
            // 48 = -18, so the date header is drawn 18 pixels higher.
            if (pinnedTop > 0 && pinnedTop < headerHeight) {
                headerOffset = pinnedTop - headerHeight;
            }
            if (currentNote != null) {
                dateLabel.setText(Util.getyyyy_MM_dd(currentNote.style));
            }
            if (n == 0 && pinnedTop > 0) { // 第一丁点头部不画
                return;
            }
            headerView.measure(View.MeasureSpec.makeMeasureSpec(headerRight - headerLeft, View.MeasureSpec.EXACTLY),
                    headerHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            : View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            // Positioned from the list's left/top plus padding offsets and drawn after the rows
            // through the translated canvas, so it covers them.
            headerView.layout(headerLeft, headerTop, headerRight, headerBottom);
            canvas.save();
            canvas.translate(0, headerOffset);
            headerView.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NoteListView(Context context) {
        super(context);
        initHeaderView(context);
    }

    public NoteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderView(context);
    }

    public NoteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView(context);
    }

    /**
     * Inflated without a parent and not added as a child; dispatchDraw measures, lays out and
     * draws it directly.
     */
    private void initHeaderView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.cloud_note_book_list_item_label, null);
        dateLabel = (TextView) headerView.findViewById(R.id.cloudnoteDate);
    }
}
