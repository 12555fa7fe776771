/*
 * Abstract panel that holds a title bar and a bottom bar taken from the window_base layout, into
 * which subclasses place their content. init inflates that layout and looks up both bars, so it
 * must run before any add or background method. build then gives the bottom bar a default color
 * unless setButtomBackground already chose one. contains reports the band between the two bars as
 * outside the window. The enter and close animations act on the bottom bar, and only the close
 * animation reports to the inherited animation listener.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.read.R;

public abstract class WindowBase extends AbsWindow {
    /**
     * Both bars are null until init finds them in window_base, and every method below that touches
     * them depends on that.
     */
    public LinearLayout mTitleBarLayout, mButtomLayout;
    /**
     * Zero means no custom background was chosen, which lets build apply the default color.
     */
    public int mBackgroundId;

    public WindowBase(Context context) {
        super(context);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This replaces whatever the bottom bar held, while the positioned overload below appends and
     * keeps the existing children.
     */
    public void addButtom(View view) {
        mButtomLayout.setVisibility(VISIBLE);
        mButtomLayout.removeAllViews();
        mButtomLayout.addView(view);
    }

    public void addButtom(View view, int position) {
        mButtomLayout.setVisibility(VISIBLE);
        mButtomLayout.addView(view, position);
    }

    public void addTitleBar(View view) {
        mTitleBarLayout.setVisibility(VISIBLE);
        mTitleBarLayout.removeAllViews();
        mTitleBarLayout.addView(view);
    }

    public void addTitleBar(View view, LinearLayout.LayoutParams params) {
        mTitleBarLayout.setVisibility(VISIBLE);
        mTitleBarLayout.removeAllViews();
        mTitleBarLayout.addView(view, params);
    }

    @Override
    public void build(int animationFlag) {
        // A ViewGroup skips onDraw by default, so this lets subclasses draw in onDraw.
        setWillNotDraw(false);
        super.build(animationFlag);
        // 默认背景色
        if (mBackgroundId == 0) {
            mButtomLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
        }
    }

    @Override
    public boolean contains(float x, float y) {
        // Example: the title bar is visible and 120 px tall, and the bottom bar has top 1500 and
        // padding 20. Then y=800 is not contained, while y=60 and y=1600 are. A point exactly on
        // either bound counts as contained.
        int top = 0;
        if (mTitleBarLayout.getVisibility() == VISIBLE) {
            top = mTitleBarLayout.getMeasuredHeight();
        }
        int bottom = mButtomLayout.getTop() + mButtomLayout.getPaddingTop();
        if (y > top && y < bottom) {
            return false;
        }
        return true;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        Activity activity = APP.getCurrActivity();
        // With no current Activity, or when it is a ProxyFragmentActivity, the inflater is fetched
        // again. It comes from the application context when the passed context is a proxy, and
        // from the passed context otherwise. In every other case the inherited mInflater is used
        // as is.
        if (activity instanceof ProxyFragmentActivity || activity == null) {
            // 无可用的当前Activity时，重新获取LayoutInflater
            if (context instanceof ProxyFragmentActivity) {
                mInflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // If the service is null, the base layout is not inflated and both bar lookups
                // below return null.
                if (mInflater != null) {
                    mInflater.inflate(R.layout.window_base, this, true);
                }
            } else {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (mInflater != null) {
                    mInflater.inflate(R.layout.window_base, this, true);
                }
            }
        } else {
            mInflater.inflate(R.layout.window_base, this, true);
        }
        mTitleBarLayout = (LinearLayout) findViewById(R.id.window_title_bar);
        mButtomLayout = (LinearLayout) findViewById(R.id.window_buttom_bar);
    }

    @Override
    public void onCloseAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        onCloseButtomAnimation(animation);
    }

    public void onCloseButtomAnimation(Animation animation) {
        // Only the close path attaches mAnimationListener; the enter path in
        // onStartButtomAnimation sets none.
        animation.setAnimationListener(mAnimationListener);
        mButtomLayout.startAnimation(animation);
    }

    public void onCloseTitleAnimation(Animation animation) {
        mTitleBarLayout.startAnimation(animation);
    }

    @Override
    public void onEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter);
        onStartButtomAnimation(animation);
    }

    public void onStartButtomAnimation(Animation animation) {
        mButtomLayout.startAnimation(animation);
    }

    public void onStartTitleAnimation(Animation animation) {
        mTitleBarLayout.startAnimation(animation);
    }

    /**
     * Storing the id makes a later build keep this background instead of the default color.
     */
    public void setButtomBackground(int resId) {
        mBackgroundId = resId;
        mButtomLayout.setBackgroundResource(resId);
    }

    /**
     * 设置标题栏的背景
     */
    public void setTitleBarBackground(int resId) {
        mTitleBarLayout.setBackgroundResource(resId);
    }
}
