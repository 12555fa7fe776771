/*
 * Connects RechargeListFragment's five annotated view fields to views in a given layout, and
 * clears them again. The constructor looks up each id in the source view and fails if a view is
 * missing or of the wrong type. unbind sets the same fields to null and may be called only once.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class RechargeListFragment_ViewBinding implements Unbinder {
    public RechargeListFragment target;

    @UiThread
    public RechargeListFragment_ViewBinding(RechargeListFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mChargeListContent = Utils.findRequiredViewAsType(source, R.id.charge_list, "field 'mChargeListContent'", LinearLayout.class);
        target.mZYTitleBar = Utils.findRequiredViewAsType(source, R.id.public_top, "field 'mZYTitleBar'", ZYTitleBar.class);
        target.mTvRechargeTips = Utils.findRequiredViewAsType(source, R.id.tv_recharge_tips, "field 'mTvRechargeTips'", TextView.class);
        target.mFLReminderRoot = Utils.findRequiredViewAsType(source, R.id.fl_reminder_root, "field 'mFLReminderRoot'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeListFragment target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mChargeListContent = null;
        target.mZYTitleBar = null;
        target.mTvRechargeTips = null;
        target.mFLReminderRoot = null;
    }
}
