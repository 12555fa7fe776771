package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * A small list of menu items in the bottom right corner (at the given margins and width); a tap on
 * an item is handed to the ListenerSite.
 */
public class WindowListSite extends AbsWindow {
    public int marginRight, marginBottom;
    public int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    public ArrayList<MenuItem> items = new ArrayList<>();
    public ListenerSite listenerSite;
    public LinearLayout bodyView;

    public WindowListSite(Context context) {
        super(context);
    }

    public WindowListSite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargin(int right, int bottom) {
        marginRight = right;
        marginBottom = bottom;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setItems(ArrayList<MenuItem> items) {
        this.items = items == null ? new ArrayList<MenuItem>() : items;
    }

    public void setListenerSite(ListenerSite listener) {
        listenerSite = listener;
    }

    @Override
    public void build(int orientation) {
        super.build(orientation);
        enableAnimation();
        Context context = getContext();
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        bodyView = new LinearLayout(context);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        bodyView.setBackgroundColor(Color.WHITE);
        for (final MenuItem item : items) {
            if (item.mVISIBLE != VISIBLE) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.mName);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            if (item.mImageId != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.mImageId, 0, 0, 0);
                row.setCompoundDrawablePadding(pad / 2);
            }
            row.setOnClickListener(v -> {
                if (listenerSite != null) {
                    listenerSite.onSite(item);
                }
            });
            bodyView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = marginRight;
        lp.bottomMargin = marginBottom;
        bodyView.setLayoutParams(lp);
        addRoot(bodyView);
    }

    @Override
    public boolean contains(float x, float y) {
        if (bodyView == null) {
            return false;
        }
        Rect rect = new Rect(bodyView.getLeft(), bodyView.getTop(), bodyView.getRight(), bodyView.getBottom());
        return rect.contains((int) x, (int) y);
    }

    @Override
    public void onEnterAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0.5f, 1f));
        set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f));
        set.setDuration(200);
        onOpenAnimation(bodyView, set);
    }

    @Override
    public void onCloseAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
        animation.setDuration(200);
        onCloseAnimation(bodyView, animation);
    }
}
