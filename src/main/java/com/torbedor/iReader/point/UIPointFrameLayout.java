/*
 * Draws a red badge dot inside a frame inflated from point_frame_layout. The badge keeps a state
 * code and a count, and refresh turns them into a drawable and a label. Callers set those values
 * through a setPoint overload: a plain count, a SyncItem, or a key looked up in SyncCache. Each
 * overload ends by calling refresh. setMoreShowing only changes the text used above 99, which
 * shows on the next refresh.
 */
package com.torbedor.iReader.point;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.read.R;

import app.sync.SyncCache;
import app.sync.SyncItem;

/**
 * 带小红点的FrameLayout
 */
public class UIPointFrameLayout extends FrameLayout
{

    // 小红点的显示状态和数字
    public int pointVisibility, pointCount;
    public ImageView pointImageView;
    public TextView pointTextView;
    public String moreText;

    public UIPointFrameLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public UIPointFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public UIPointFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        // Attaches the inflated children to this layout, so the two findViewById calls below must
        // come after it.
        LayoutInflater.from(context).inflate(R.layout.point_frame_layout, this, true);

        pointImageView = (ImageView) findViewById(R.id.point_iv);
        pointTextView = (TextView) findViewById(R.id.point_tv);

        // 默认空值
        pointVisibility = -1;// 默认不显示
        pointCount = 0;
        moreText = "...";
    }

    /**
     * 设置大于99显示的文字
     */
    public void setMoreShowing(String value) {
        moreText = value;
    }

    public void setPoint(SyncItem mSyncItem)
    {
        // A null item hides the badge; otherwise the item's state is used as is, so it must follow
        // the -1 hidden / 0 plain dot codes that refresh reads.
        pointVisibility = mSyncItem == null ? -1 : mSyncItem.state;
        pointCount = mSyncItem == null ? 0 : (mSyncItem.isSynced() ? mSyncItem.count : 1); // 同步前只显示一个"1"
        refresh();
    }

    public void setPoint(int count)
    {
        pointCount = count;
        // Any non-zero count forces visibility 1, e.g. setPoint(5) shows the digit 5; zero hides
        // the whole view rather than showing a blank dot.
        pointVisibility = count == 0 ? -1 : 1;
        refresh();
    }

    public void refresh()
    {
        // Padding is reset on every refresh, so each drawable starts from zero padding.
        pointImageView.setPadding(0, 0, 0, 0);

        if (pointVisibility == -1)
        {
            setVisibility(GONE);
            return;
        }
        else
        {
            setVisibility(VISIBLE);
        }

        // State 0 or a zero count shows a plain dot with no number, e.g. a SyncItem with state 0
        // and count 7 still shows only the dot.
        if ((pointVisibility == 0) || (pointCount == 0))
        {
            pointTextView.setText("");
            pointImageView.setImageResource(R.drawable.redpoint_one);
        }
        else
        {
            String value = String.valueOf(pointCount);
            // Single digits use redpoint_num and larger counts use redpoint_two, e.g. 42 shows
            // "42" while 150 shows moreText, "..." by default.
            if (pointCount < 10)
            {
                pointImageView.setImageResource(R.drawable.redpoint_num);
            }
            else
            {
                if (pointCount > 99) {
                    value = moreText;
                }
                pointImageView.setImageResource(R.drawable.redpoint_two);
            }

            pointTextView.setText(value);
        }
    }

 
    public void setPoint(String key)
    {
        // If the lookup yields null, setPoint hides the badge.
        SyncItem item = SyncCache.getInstance().getActiveItem(key);
        setPoint(item);
    }
}
