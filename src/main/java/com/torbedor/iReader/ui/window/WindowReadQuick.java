/*
 * Builds a transparent bottom bar with a search button between previous and next buttons. All
 * three share one click listener that tells them apart by the tags "search", "pre" and "next". The
 * listener must be set through setSearchRectListener before build, since build attaches whatever
 * clickListener holds at that moment. contains narrows the base hit area to the search button's
 * horizontal span.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.read.R;

public class WindowReadQuick extends WindowBase
{
    public ImageView searchButton; // 中间可搜索的按钮
    public ImageView prevButton; // 上一个
    public ImageView nextButton; // 下一个
    public View.OnClickListener clickListener;

    public WindowReadQuick(Context mContext)
    {
        super(mContext);
    }

    @Override
    public void build(int style)
    {
        setButtomBackground(R.drawable.transparent);
        super.build(style);
        enableAnimation();
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.pop_read_search_quick,
                null);
        searchButton = (ImageView) viewGroup.findViewById(R.id.search_quick);
        prevButton = (ImageView) viewGroup.findViewById(R.id.search_prev);
        nextButton = (ImageView) viewGroup.findViewById(R.id.search_next);

        // The tags let the one shared listener know which button was clicked.
        searchButton.setTag("search");
        prevButton.setTag("pre");
        nextButton.setTag("next");

        searchButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        addButtom(viewGroup);
    }

    /**
     * 触摸范围限制为搜索按钮的横向区域
     */
    @Override
    public boolean contains(float x, float y)
    {
        // Only a point already inside the base area is tested further; x must lie strictly between
        // the search button's left and right edges, and y is not checked again.
        boolean isTouchToHide = super.contains(x, y);
        if (isTouchToHide)
        {
            isTouchToHide = (x > searchButton.getLeft()
                    && x < searchButton.getRight()) ? true : false;
        }
        return isTouchToHide;
    }

    public void setSearchRectListener(View.OnClickListener l)
    {
        clickListener = l;
    }

    public WindowReadQuick(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowReadQuick(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
