package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;

import java.util.ArrayList;

/**
 * A context menu dialog: a head with the title, the list of items (each row's tag is its
 * Aliquot, handed to the listener as the clicked view), and a bottom with the cancel button.
 */
public class ZYContextMenu extends BaseDialog {

    private LinearLayout mRootView;
    private LinearLayout mHeadView;
    private LinearLayout mTitleLayout;
    private TextView mTitleView;
    private ScrollView mListScroll;
    private LinearLayout mListView;
    private LinearLayout mBottomView;

    public ZYContextMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * @param theme the dialog's theme
     * @param style the window's animation style
     */
    public ZYContextMenu(Context context, int theme, int style) {
        super(context, theme);
        init(context);
        Window window = getWindow();
        if (window != null && style != 0) {
            window.setWindowAnimations(style);
        }
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dip(context, 16);
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);

        mHeadView = new LinearLayout(context);
        mHeadView.setOrientation(LinearLayout.VERTICAL);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setPadding(pad, pad, pad, pad / 2);
        mTitleLayout.addView(mTitleView);
        mHeadView.addView(mTitleLayout);
        mHeadView.setVisibility(View.GONE);
        mRootView.addView(mHeadView);

        mListScroll = new ScrollView(context);
        mListView = new LinearLayout(context);
        mListView.setOrientation(LinearLayout.VERTICAL);
        mListScroll.addView(mListView);
        mRootView.addView(mListScroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mBottomView = new LinearLayout(context);
        mBottomView.setOrientation(LinearLayout.HORIZONTAL);
        mBottomView.setGravity(Gravity.CENTER);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        mBottomView.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mBottomView);

        setContentView(mRootView);
        setCanceledOnTouchOutside(true);
    }

    private static int dip(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mHeadView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the menu with one row a item, the text laid out by gravity, and shows it; a click
     * hands the row (tagged with its Aliquot) to the listener.
     */
    public void build(ArrayList<Aliquot> items, int gravity, final ListenerSlideText listener) {
        Context context = getContext();
        int pad = dip(context, 16);
        mListView.removeAllViews();
        if (items != null) {
            for (Aliquot item : items) {
                TextView row = new TextView(context);
                row.setTag(item);
                row.setGravity(gravity);
                row.setPadding(pad, pad, pad, pad);
                row.setTextSize(16);
                if (item.mContent != null) {
                    row.setText(item.mContent);
                }
                if (item.mIconId != 0) {
                    row.setCompoundDrawablesWithIntrinsicBounds(item.mIconId, 0, 0, 0);
                    row.setCompoundDrawablePadding(pad / 2);
                }
                if (item.mBackgroundId != 0) {
                    row.setBackgroundResource(item.mBackgroundId);
                }
                row.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSlideClick(v);
                    }
                });
                mListView.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        show();
    }

    public ViewGroup getMenuRootView() {
        return mRootView;
    }

    public LinearLayout getHeadView() {
        return mHeadView;
    }

    public LinearLayout getTitleLayout() {
        return mTitleLayout;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getMenuTitleView() {
        return mTitleView;
    }

    public LinearLayout getMenuListView() {
        return mListView;
    }

    /** The rows of the menu. */
    public LinearLayout getContentView() {
        return mListView;
    }

    public LinearLayout getBottomView() {
        return mBottomView;
    }
}
