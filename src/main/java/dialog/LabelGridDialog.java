/*
 * Dialog hosting a grid of labels backed by a BookIndexAdapter. onCreate builds the grid from the
 * spacing, click listener and adapter stored beforehand, and each show recomputes the column count
 * from the current orientation. Touching outside the dialog cancels it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import app.bookindex.BookIndexAdapter;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * @hide 分组
 */
public class LabelGridDialog extends Dialog {

    public AdapterView.OnItemClickListener itemClickListener;
    public GridView            gridView;
    public BookIndexAdapter        adapter;
    /**
     * Used as raw pixels unless the listener constructor converts it from dp.
     */
    public int                 spacing = 5;
    public Context 			context;

    public BookIndexAdapter getAdapter() {
        return adapter;
    }

    /**
     * Landscape gives 7 columns and portrait 4; any other orientation value keeps the current
     * count, and nothing happens before onCreate has created the grid.
     */
    public void updateColumns() {
        if (gridView != null) {
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                gridView.setNumColumns(7);
            }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                gridView.setNumColumns(4);
            }
        }
    }

    /**
     * Only this constructor sets the click listener and dp spacing.
     */
    public LabelGridDialog(Context context, AdapterView.OnItemClickListener clickListener) {
        super(context, R.style.labelDialog);
        this.context = context;
        this.itemClickListener = clickListener;
        spacing = Util.dipToPixel(getContext(), 5);
    }

    public LabelGridDialog(Context context, int resId) {
        super(context, resId);
        this.context = context;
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

        // Also called here because on the first show updateColumns runs before super.show triggers
        // onCreate, while gridView is still null.
        updateColumns();

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        updateColumns();

        super.show();
    }

    /**
     * Only stores the adapter for onCreate to attach, so it must be called before the first show
     * to reach the grid.
     */
    public void setAdapter(BookIndexAdapter adapter) {
        this.adapter = adapter;
    }
}
