/*
 * Shows the letter-index grid in a dialog that closes on an outside touch. onCreate inflates the
 * layout, applies the spacing, click listener and adapter to the grid, then sets its column count,
 * and show repeats the column step each time. setAdapter only stores the field, so the adapter
 * reaches the grid only when it is set before the first show runs onCreate.
 */
package app.bookrecord;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class FastLabelDialog extends Dialog {

    public LetterIndexAdapter adapter = null;
    public GridView gridView = null;
    public AdapterView.OnItemClickListener itemClickListener;
    public Context context;
    public int spacing = 5;

    public FastLabelDialog(Context context, AdapterView.OnItemClickListener clickListener) {
        super(context, R.style.labelDialog);
        this.context = context;
        itemClickListener = clickListener;
        // Spacing is 5 dip converted to pixels here, while the other constructor keeps the raw
        // field value of 5 pixels and sets no click listener.
        spacing = Util.dipToPixel(getContext(), 5);
    }

    public FastLabelDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public LetterIndexAdapter getAdapter() {
        return adapter;
    }

    /**
     * Does nothing until onCreate has set gridView, and orientations other than landscape or
     * portrait leave the column count as it was.
     */
    public void updateColumns() {
        if (gridView != null) {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(7);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(4);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_grid_fast);
        gridView = (GridView) findViewById(R.id.gridview_label);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setAdapter(adapter);
        updateColumns();
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Orientation is checked on every show, because a dialog created once may be shown again
        // after the screen has rotated.
        updateColumns();
        super.show();
    }

    public void setAdapter(LetterIndexAdapter adapter) {
        this.adapter = adapter;
    }
}
