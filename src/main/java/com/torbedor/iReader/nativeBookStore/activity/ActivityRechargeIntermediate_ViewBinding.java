/*
 * ButterKnife-style binder that looks up the four @BindView views of ActivityRechargeIntermediate
 * and assigns them to its fields, then clears them on unbind.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class ActivityRechargeIntermediate_ViewBinding implements Unbinder {
    public ActivityRechargeIntermediate activity;

    @UiThread
    public ActivityRechargeIntermediate_ViewBinding(ActivityRechargeIntermediate activity) {
        // Without an explicit root, lookups start from the window's decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ActivityRechargeIntermediate_ViewBinding(ActivityRechargeIntermediate activity, View source) {
        this.activity = activity;
        // Each lookup fails with an exception naming the field if the view is missing or of the
        // wrong type.
        activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        activity.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        activity.mTitleView = Utils.findRequiredViewAsType(source, R.id.public_top, "field 'mTitleView'", ZYTitleBar.class);
        activity.mProgressBar = Utils.findRequiredViewAsType(source, R.id.md_progress, "field 'mProgressBar'", MaterialProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ActivityRechargeIntermediate activity = this.activity;
        // Unbinding works once only; a second call finds the reference already cleared and throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mViewPager = null;
        activity.mTabLayout = null;
        activity.mTitleView = null;
        activity.mProgressBar = null;
    }
}
