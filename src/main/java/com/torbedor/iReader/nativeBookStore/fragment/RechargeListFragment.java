/*
 * Shows a list of recharge options, either from a list of ChargeBean items passed in the arguments
 * or from ChargePresenter, which loads the list itself. onCreateView reuses the cached root view,
 * binds the annotated fields, and then initArguments picks one of the two paths; both paths set up
 * swipe-to-refresh. The presenter reports back through ChargeView to show the list, stop the
 * refresh spinner or show the error view, and onResume asks it to query orders. A pull-to-refresh
 * reloads through the foreground ActivityRechargeWithPack when there is one, and through the
 * presenter otherwise.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.ActivityRechargeWithPack;

import java.util.List;

import app.bookstore.ChargePresenter;

import loading.LoadingErrorView;

import app.store.view.ChargeView;

public class RechargeListFragment extends BookStoreFragmentBase implements ChargeView {

    public static final String PARAM_PAY_LIST = "PARAM_PAY_LIST";
    public static final String PARAM_PAY_WAY = "PARAM_PAY_WAY";
    public static final String PARAM_JUMP_URL = "PARAM_JUMP_URL";
    public static final String PARAM_ORDER_FROM = "PARAM_ORDER_FROM";
    // pay way that shows the reminder and the charge tip
    public static final int REMINDER_PAY_WAY = 36;

    public ChargePresenter presenter;
    public int payWay;
    public String jumpUrl;

    @BindView(R.id.refresh)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.charge_list)
    public LinearLayout mChargeListContent;
    @BindView(R.id.public_top)
    public ZYTitleBar mZYTitleBar;
    @BindView(R.id.tv_recharge_tips)
    public TextView mTvRechargeTips;
    @BindView(R.id.fl_reminder_root)
    public FrameLayout mFLReminderRoot;

    public LoadingErrorView loadingErrorHelper;

    @Override
    public String getPageName() {
        return "RechargeListFragment";
    }

    /**
     * With a passed-in list, the presenter always uses REMINDER_PAY_WAY and the list is shown
     * right away, with no loading error view. Without one, the pay way and jump url come from the
     * arguments and the presenter loads the list itself.
     */
    private void initArguments() {
        mZYTitleBar.setVisibility(View.GONE);
        if (getArguments() != null) {
            List<ChargeBean> payList = (List<ChargeBean>) getArguments().getSerializable(PARAM_PAY_LIST);
            // A null list and an empty list both take the loading path below.
            if ((payList != null && !payList.isEmpty())) {
                presenter = new ChargePresenter(this, getArguments().getString(PARAM_ORDER_FROM), REMINDER_PAY_WAY);
                presenter.showChargeTip();
                setupRefresh();
                showChargeList(payList);
            } else {
                mTvRechargeTips.setVisibility(View.GONE);
                payWay = getArguments().getInt(PARAM_PAY_WAY);
                jumpUrl = getArguments().getString(PARAM_JUMP_URL);
                presenter = new ChargePresenter(this, getArguments().getString(PARAM_ORDER_FROM), payWay);
                if (payWay == REMINDER_PAY_WAY) {
                    mFLReminderRoot.setVisibility(View.VISIBLE);
                    presenter.showChargeTip();
                } else {
                    mFLReminderRoot.setVisibility(View.GONE);
                }

                // The error view's retry action reloads the list. This helper is created only on
                // this path.
                loadingErrorHelper = LoadingErrorView.create((ViewStub) findView(R.id.loading_error_view_stub), v -> {
                    presenter.loadRechargeList();
                });
                presenter.loadRechargeList();
                setupRefresh();
            }
        }
    }

    private void setupRefresh() {
        if (mSwipeRefreshLayout != null) {
            // Refreshing defers to the foreground recharge activity when there is one, so that
            // activity decides how to reload. Otherwise the presenter reloads the list if it
            // exists.
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                if (APP.getCurrActivity() instanceof ActivityRechargeWithPack) {
                    ((ActivityRechargeWithPack) APP.getCurrActivity()).reload();
                } else {
                    if (presenter != null) {
                        presenter.loadRechargeList();
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            // A cached root view may still be attached to its previous parent. Removing it first
            // lets it be returned again, since Android refuses to add a view that already has a
            // parent.
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            rootView = wrapWithGuesture(inflater.inflate(R.layout.google_charge_layout, container, false));
        }
        // Binding runs on every call, including for a reused view. initArguments must come after
        // it because it uses the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        initArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on initArguments having created the presenter, which happens only when arguments
        // are present.
        presenter.queryOrder();
    }

    //imple charge view

    @Nullable
    @Override
    public View getChargeAnchor() {
        return rootView;
    }

    @Override
    public void showChargeList(List<ChargeBean> data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The old rows are removed before rendering, so repeated calls replace the list instead of
        // stacking items.
        mSwipeRefreshLayout.setRefreshing(false);
        mChargeListContent.removeAllViews();
        presenter.renderChargeItems(data, mChargeListContent, jumpUrl);
    }

    @Override
    public void showChargeError() {
        // The error is signalled by keeping the refresh spinner running, and the change is posted
        // through the base class handler.
        handler.post(() -> {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideCharge() {
        // This runs on the main thread and stops refreshing before the loading error view is
        // shown.
        APP.postToMainThread(() -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            loadingErrorHelper.showError();
        });
    }

    @Override
    public void showChargeResult(long delta, String remain, String payResultMessage) {

    }

    @Override
    public Resources getChargeResources() {
        return getResources();
    }
}
