package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;
import com.torbedor.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding page that asks which kinds of books the reader likes: each kind is a toggle, and
 * the chosen ones go to the server as the preferred tags.
 */
public class GuideViewBookType extends LinearLayout {

    public final List<String> selectedTags = new ArrayList<String>();

    public GuideViewBookType(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Util.dipToPixel(context, 16);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.guide_book_type_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (final String tag : context.getResources().getStringArray(R.array.guide_book_types)) {
            final TextView item = new TextView(context);
            item.setText(tag);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(v -> {
                boolean select = !selectedTags.contains(tag);
                if (select) {
                    selectedTags.add(tag);
                } else {
                    selectedTags.remove(tag);
                }
                item.setSelected(select);
                item.setBackgroundColor(select ? 0x33FF7A45 : Color.TRANSPARENT);
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = padding / 2;
            addView(item, lp);
        }
    }

    /** The chosen kinds, comma separated, in the order they were chosen; "" for none. */
    public String getSelectedTags() {
        return TextUtils.join(",", selectedTags);
    }
}
