/*
 * Supplies a fixed set of 28 index labels to a grid. Each label is styled by asking the subclass,
 * through findPosition, whether the list has a matching section row. Labels with a match are drawn
 * in white, and labels without one get the disabled background.
 */
package app.bookrecord;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public abstract class LetterIndexAdapter extends BaseAdapter {

    public Context context = null;
    public String[] arr = {"文件夹", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public LetterIndexAdapter(Context c) {
        context = c;
    }

    public int getCount() {
        return arr.length;
    }

    public Object getItem(int position) {
        return arr[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Implementations return the list row for the label, or a negative value when there is none.
     * getView calls this for the label on every bind.
     */
    public abstract int findPosition(String str);

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            itemView = tv;
        } else {
            // Each view is stored as its own tag (set below), so a recycled view yields its
            // TextView directly.
            tv = (TextView) convertView.getTag();
            itemView = convertView;
        }

        String label = arr[position];
        // Only the first label uses the smaller text size of 15, and all others use 25.
        if (label.equals(arr[0])) {
            tv.setTextSize(15f);
        } else {
            tv.setTextSize(25f);
        }
        tv.setText(label);
        tv.setGravity(Gravity.CENTER);
        itemView.setBackgroundResource(R.drawable.local_fast_item_s);
        tv.setTextColor(0xffb8b8b8);
        int position2 = findPosition(label);
        if (position2 >= 0) {
            tv.setClickable(false);
            tv.setTextColor(APP.getResources().getColor(R.color.public_white));
        } else {
            itemView.setClickable(true);
            itemView.setBackgroundResource(R.color.color_dialog_fast_enabled_no);
        }
        tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        tv.setHeight(Util.dipToPixel(context, 60));
        tv.setWidth(Util.dipToPixel(context, 50));
        itemView.setTag(tv);

        return itemView;
    }
}
