/*
 * Lists class entries as tappable rows inside the child view with id class_body, each row showing
 * the entry's name. The caller sets the items and a ChapterInfo callback, then calls renderItems,
 * which rebuilds every row. A tap passes the row's entry to the callback.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import listener.ChapterInfo;

import bean.UploaderBase;

public class ReadClassLayout extends LinearLayout {

    public LinearLayout bodyLayout;//classlist
    public List<UploaderBase> classItems;

    public LayoutInflater inflater;
    public ChapterInfo classCallBack;

    public ReadClassLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the list as given; the rows change only on the next renderItems.
     */
    public void setClassItem(ArrayList<UploaderBase> items) {
        classItems = items;
    }

    public ReadClassLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener_ItemCallBack(ChapterInfo call) {
        classCallBack = call;
    }
    public ChapterInfo getClassCallBack(){
        return classCallBack;
    }

    /**
     * class_body must already be among this layout's children; a null list just clears the rows.
     */
    public void renderItems() {
        inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        bodyLayout = (LinearLayout) findViewById(R.id.class_body);

        int size = classItems == null ? 0 : classItems.size();

        bodyLayout.removeAllViews();

        for (int i = 0; i < size; i++) {
            UploaderBase item = classItems.get(i);
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
            // Each entry's index is overwritten with its list position, so the entry carries its
            // row number to the callback.
            item.index = i;
            // bindItemView and the click listener both read the entry back from this tag.
            view.setTag(item);

            bodyLayout.addView(view);
            bindItemView(view);
            view.setOnClickListener(itemClickListener);
        }
    }

    private void bindItemView(ViewGroup view) {
        TextView mTextView_item = (TextView) view.findViewById(R.id.item_name);
        UploaderBase mUploaderBase = (UploaderBase) (view.getTag());
        mTextView_item.setTextColor(APP.getResources().getColor(R.color.color_class_font));
        mTextView_item.setText(mUploaderBase.name);
    }

    /**
     * One listener shared by every row; taps made before a callback is set do nothing.
     */
    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            UploaderBase mUploaderBase = (UploaderBase) view.getTag();
            if (classCallBack != null && mUploaderBase != null) {
                classCallBack.onItemClick(mUploaderBase);
            }
        }
    };


}
