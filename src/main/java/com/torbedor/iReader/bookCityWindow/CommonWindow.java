package com.torbedor.iReader.bookCityWindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import webwindow.CloseIconListener;
import webwindow.StatusListener;
import webwindow.WindowStatusListener;

/**
 * A web page shown in a panel rising from the bottom of a screen, over an optional mask: the
 * panel holds a title bar (title, close icon) and a WindowWebView. The panel comes up once its
 * page has loaded (onLoadFinished) and goes down with dismiss(); the animation listener follows
 * both (1 show starts, 2 shown, 3 close starts, 4 closed), the status listener learns that it
 * shows and that it has gone.
 */
public class CommonWindow extends FrameLayout {

    private static final long ANIM_DURATION = 250;

    private final LinearLayout panel;
    private final LinearLayout titleBar;
    private final TextView titleView;
    private final TextView closeView;
    private final WindowWebView webView;

    private boolean showMask = true;
    private boolean dismissByTouchMask = true;
    private boolean penetrateMask;
    private int maskArea;
    private int size;
    private boolean showing;
    private boolean closing;
    private WindowStatusListener animationListener;
    private StatusListener statusListener;
    private CloseIconListener closeIconListener;

    public CommonWindow(Context context) {
        super(context);
        int pad = dip(12);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeView.setTextColor(Color.GRAY);
        closeView.setOnClickListener(v -> {
            if (closeIconListener != null) {
                closeIconListener.onCloseIconClick();
            } else {
                dismiss();
            }
        });
        titleBar.addView(closeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleBar.setVisibility(GONE);
        panel.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        webView = new WindowWebView(context);
        panel.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        webView.setmIWbViewProgListener((wv, type, data) -> {
            if (type == 2) {
                onLoadFinished(true, (String) data);
            }
        });

        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        setBackgroundColor(Color.TRANSPARENT);
    }

    public WindowWebView getWebView() {
        return webView;
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    public boolean getIsShowMask() {
        return showMask;
    }

    public void setDismissByTouchMask(boolean dismissByTouchMask) {
        this.dismissByTouchMask = dismissByTouchMask;
    }

    /** Touches on the mask reach the screen below. */
    public void setPenetrateMask(boolean penetrateMask) {
        this.penetrateMask = penetrateMask;
    }

    /** The mask is the part of the window above this y (the top of the panel's page). */
    public void setMaskArea(int top) {
        maskArea = top;
    }

    public void setShowTitleBar(boolean show) {
        titleBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowCloseBtn(boolean show) {
        closeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleInfo(boolean showTitle, String title) {
        titleView.setVisibility(showTitle ? VISIBLE : INVISIBLE);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /** 1 a third of the screen, 2 half, 3 two thirds; anything else the whole screen. */
    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    public void setAnimationListener(WindowStatusListener listener) {
        animationListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setIClickCloseIconListener(CloseIconListener listener) {
        closeIconListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int panelHeight;
        switch (size) {
            case 1:
                panelHeight = height / 3;
                break;
            case 2:
                panelHeight = height / 2;
                break;
            case 3:
                panelHeight = height * 2 / 3;
                break;
            default:
                panelHeight = height;
                break;
        }
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        if (lp.height != panelHeight) {
            lp.height = panelHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The page is in: a successful load brings the panel up. */
    public void onLoadFinished(boolean success, String data) {
        if (success && !showing && !closing) {
            show();
        }
    }

    private void show() {
        showing = true;
        notifyStatus(1);
        setVisibility(VISIBLE);
        post(() -> {
            panel.setTranslationY(panel.getHeight() > 0 ? panel.getHeight() : getHeight());
            panel.animate().translationY(0).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyStatus(2);
                }
            }).start();
        });
    }

    /** Takes the panel down; the listener is told 3, then 4 once it is gone. */
    public void dismiss() {
        if (closing) {
            return;
        }
        closing = true;
        notifyStatus(3);
        if (!showing || getVisibility() != VISIBLE) {
            setVisibility(GONE);
            notifyStatus(4);
            return;
        }
        panel.animate().translationY(panel.getHeight()).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                notifyStatus(4);
            }
        }).start();
    }

    private void notifyStatus(int status) {
        if (animationListener != null) {
            animationListener.onStatusChanged(status);
        }
        if (statusListener != null) {
            if (status == 1) {
                statusListener.onShow();
            } else if (status == 4) {
                statusListener.onDismiss();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onMask = event.getY() < Math.max(maskArea, panel.getTop());
        if (!onMask) {
            return true;
        }
        int action = event.getAction();
        if (dismissByTouchMask && (action == MotionEvent.ACTION_UP
                || (penetrateMask && action == MotionEvent.ACTION_DOWN))) {
            dismiss();
        }
        return !penetrateMask;
    }

    private int dip(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
