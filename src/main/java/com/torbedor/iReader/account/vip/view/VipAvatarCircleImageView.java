/*
 * Draws the circular avatar first and then, when showVipBadge is true, paints a square badge
 * drawable over its bottom-right corner. The badge drawable is loaded lazily on the first draw
 * that needs it and reused afterwards.
 */
package com.torbedor.iReader.account.vip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

/**
 * 右下角带VIP徽标的用户头像控件
 */

public class VipAvatarCircleImageView extends CircleImageView {
    /**
     * Read on every onDraw, so after changing it the view must be invalidated before the badge
     * appears or disappears.
     */
    public boolean showVipBadge;
    public Drawable vipBadgeDrawable;
    /**
     * Badge edge length in pixels, computed once per instance from 10 through Util.dipToPixel; it
     * sets both the drawable bounds and the corner offset.
     */
    public int vipBadgeSize = Util.dipToPixel(APP.getAppContext(), 10);

    public VipAvatarCircleImageView(Context context) {
        super(context);
    }

    public VipAvatarCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipAvatarCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVip(boolean vip) {
    }

    /**
     * Loads the drawable only while the field is null, so bounds are set once. A later change to
     * vipBadgeSize does not resize a badge that is already loaded.
     */
    private void initVipBadgeDrawable() {
        if (vipBadgeDrawable == null) {
            vipBadgeDrawable = getResources().getDrawable(R.drawable.vip_head_icon);
            vipBadgeDrawable.setBounds(0, 0, vipBadgeSize, vipBadgeSize);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showVipBadge) {
            initVipBadgeDrawable();
            // Shifts the origin by the size on each axis so the badge's 0,0 bounds end flush with
            // the right and bottom edges. For example, a 100 by 100 view with a 30 pixel badge
            // draws it at 70,70 to 100,100.
            canvas.translate(getMeasuredWidth() - vipBadgeSize, getMeasuredHeight() - vipBadgeSize);
            vipBadgeDrawable.draw(canvas);
        }
    }

}
