package app.bookimport;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.local.ui.LocalIconImageView;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.read.R;

import filebrowser.BookEntry;

import java.util.ArrayList;

/**
 * The image list of the local cover/background picker: a label row heads each group, a folder row
 * shows its name, an image row its thumbnail, name and an apply button. Tapping apply sends
 * message 808 with the image's path and the button's view id (arg2).
 */
public class ImageListAdapter extends BookListAdapter {
    public static final int MSG_APPLY = 808;
    /** What the chosen image is for (1: a book cover). */
    public int type;
    private final int applyButtonId = View.generateViewId();

    public ImageListAdapter(Context context, Handler handler, ArrayList<BookEntry> items, int type) {
        super(context, handler, items);
        this.type = type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BookEntry entry = (BookEntry) getItem(position);
        return entry != null && entry.isLabel() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BookEntry entry = (BookEntry) getItem(position);
        Context ctx = parent.getContext();
        int pad = (int) (8 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setTag(entry);
        if (entry == null) {
            return row;
        }
        if (entry.isLabel()) {
            TextView label = new TextView(ctx);
            label.setText(entry.label);
            row.addView(label);
            return row;
        }
        if (entry.isFile()) {
            LocalIconImageView icon = new LocalIconImageView(ctx);
            int size = pad * 6;
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            icon.setSrcBitmapPath(entry.getPath());
        }
        TextView name = new TextView(ctx);
        name.setText(entry.name);
        name.setPadding(pad, 0, pad, 0);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (entry.isFile()) {
            CompoundButton_EX apply = new CompoundButton_EX(ctx);
            apply.setId(applyButtonId);
            apply.setChecked(entry.selected);
            apply.setText(ctx.getString(entry.selected ? R.string.btn_apply_ed : R.string.btn_apply));
            apply.setOnClickListener(v -> {
                if (items != null) {
                    for (BookEntry e : items) {
                        e.selected = e == entry;
                    }
                }
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_APPLY, entry.getPath());
                    msg.arg2 = v.getId();
                    handler.sendMessage(msg);
                }
            });
            row.addView(apply);
        }
        return row;
    }
}
