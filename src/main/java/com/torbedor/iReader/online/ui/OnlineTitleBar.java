/*
 * Builds a title bar for the online screens on top of ZYTitleBar. Construction styles the
 * inherited title text, and then callers add fixed-width icons to the inherited right container,
 * either as plain image views or as RedPointIcon badges. The static itemWidth is set to 50dp in
 * pixels by each construction and is shared by every instance. It is the default width of the
 * right-side icons and the width of the left icon. RedPointIcon stacks an image under a
 * UIPointFrameLayout badge whose visibility follows the count passed in.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class OnlineTitleBar extends ZYTitleBar
{
    /**
     * Static, so each construction overwrites it and all bars share the last value; every method
     * without an explicit width uses it.
     */
    public static int itemWidth;
    public int titleStyle;

    public OnlineTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public OnlineTitleBar(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        itemWidth = Util.dipToPixel(getContext(), 50);
        // Runs from the constructors, while titleStyle still holds its default 0, so the colour is
        // set on every construction.
        if (titleStyle == 0)
        {
            titleView.setTextColor(getResources().getColor(R.color.book_store_top_title_color));
        }
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setBackgroundDrawable(null);
        titleView.setSingleLine();
    }

    /**
     * Same as createIconViewWithMargins with the shared itemWidth as the width; the returned view
     * is already attached to the right container.
     */
    public View createIconView(int left_margin, int right_margin, int icon_res)
    {
        return createIconViewWithMargins(itemWidth, left_margin, right_margin, icon_res);
    }

    public View createIconViewWithMargins(int icon_width, int left_margin, int right_margin, int icon_res)
    {
        // Inflated without a parent, so the layout params built below are the ones applied when
        // the icon is added.
        ImageView icon = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.iv_top_right_md, null);
        icon.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        icon.setImageResource(icon_res);
        // Fixed width and full bar height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(icon_width, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = left_margin;
        lp.rightMargin = right_margin;
        addIconToBar(icon, lp);
        return icon;
    }

    public RedPointIcon createRedPointIcon(int left_margin, int right_margin, int icon_res)
    {
        return createRedPointIconWithMargins(itemWidth, left_margin, right_margin, icon_res);
    }

    /**
     * Mirrors createIconViewWithMargins but returns a RedPointIcon; callers keep the reference so
     * they can update the badge later through setPointCount or setPointVisibility.
     */
    public RedPointIcon createRedPointIconWithMargins(int icon_width, int left_margin, int right_margin, int icon_res)
    {
        RedPointIcon red_point_icon = new RedPointIcon(getContext());
        red_point_icon.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        red_point_icon.setIconResource(icon_res);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(icon_width, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = left_margin;
        lp.rightMargin = right_margin;
        addIconToBar(red_point_icon, lp);
        return red_point_icon;
    }

    /**
     * The right container is made visible on each add, so it shows as soon as any icon has been
     * created.
     */
    private void addIconToBar(View icon, LinearLayout.LayoutParams lp)
    {
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.addView(icon, lp);
    }

    public void addItem(View view)
    {
        // Adds to the bar itself rather than the right container, after the bar's existing
        // children.
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Both setIcon overloads give the left icon the shared itemWidth and full height, show it, and
     * use the same selector background as the right icons.
     */
    @Override
    public void setIcon(int res_id)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        leftIconView.setLayoutParams(lp);
        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        leftIconView.setImageResource(res_id);
    }

    @Override
    public void setIcon(Drawable drawable)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        leftIconView.setLayoutParams(lp);
        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
        leftIconView.setImageDrawable(drawable);
    }

    public void setIconVisiable(int state)
    {
        leftIconView.setVisibility(state);
    }

    public void setTitleTextVisiable(int state)
    {
        titleView.setVisibility(state);
    }

    /**
     * Consumes every touch that reaches the bar, so the touch does not fall through to views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }

    public static class RedPointIcon extends RelativeLayout
    {
        public Context context;
        public ImageView iconView;
        public UIPointFrameLayout pointView;

        public RedPointIcon(Context context)
        {
            super(context);
            initLayout(context);
        }

        public RedPointIcon(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            initLayout(context);
        }

        public RedPointIcon(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            initLayout(context);
        }

        private void initLayout(Context context)
        {
            this.context = context;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            iconView = new ImageView(context);
            addView(iconView, lp);

            // The badge wraps its content, so its size comes from the UIPointFrameLayout, not from
            // the icon.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the badge to the top-right corner.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            pointView = new UIPointFrameLayout(context);
            pointView.setMoreShowing("99+");
            addView(pointView, lp);
        }

        public void setIconResource(int res_id)
        {
            iconView.setImageResource(res_id);
        }

        public void setPointCount(int count)
        {
            pointView.setPoint(count);
            // A zero or negative count hides the badge with GONE. For example, setPointCount(3)
            // stores 3 and shows the badge, while setPointCount(0) stores 0 and hides it.
            if (count > 0)
            {
                pointView.setVisibility(View.VISIBLE);
            } else
            {
                pointView.setVisibility(View.GONE);
            }
        }

        public void setPointVisibility(int visibility)
        {
            pointView.setVisibility(visibility);
        }
    }
}
