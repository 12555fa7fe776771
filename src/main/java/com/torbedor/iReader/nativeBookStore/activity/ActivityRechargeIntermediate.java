/*
 * Shows a tabbed recharge page with one tab per recharge way fetched from the server, each tab
 * hosting a RechargeListFragment. onCreate binds the views, reads "order_from" (defaulting to
 * "none") and requests the recharge ways. A failed or unusable response shows a retryable error
 * view. An empty list closes this screen and opens ActivityCharge instead. Messages 680, 690 and
 * 691 show purchase toasts, and Back is swallowed while a purchase is in progress.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import app.core.GooglePlayPayManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.popup.DialogTipManager;
import app.store.api.RechargeRepository;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.fragment.RechargeListFragment;
import com.torbedor.iReader.nativeBookStore.model.RechargeWayListBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

import loading.LoadingErrorView;

public class ActivityRechargeIntermediate extends FragmentActivityBase {
    /**
     * These view fields are filled by ActivityRechargeIntermediate_ViewBinding through
     * ButterKnife.bind in onCreate, and set to null again on unbind.
     */
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;

    @BindView(R.id.public_top)
    public ZYTitleBar mTitleView;

    @BindView(R.id.md_progress)
    public MaterialProgressBar mProgressBar;

    /**
     * Created lazily from the layout's stub on the first error, then reused.
     */
    public LoadingErrorView loadingErrorView;

    /**
     * Created on the first successful load; later loads only swap its list.
     */
    public RechargePagerAdapter rechargeAdapter;

    /**
     * Handed to every page fragment as PARAM_ORDER_FROM.
     */
    public String orderFrom;

    private void initViews() {
        mTitleView.setTitleRes(R.string.charge_title);
        // Tabs follow the pager's adapter, so they are created from page titles once
        // showRechargeWays sets it.
        mTabLayout.setupWithViewPager(mViewPager);
        loadRechargeWays();
    }

    /**
     * Shows the spinner, then requests asynchronously; both callbacks do nothing once the activity
     * is finishing.
     */
    private void loadRechargeWays() {
        mProgressBar.setVisibility(View.VISIBLE);
        new RechargeRepository().getChargePage().enqueue(new ApiCallback<Result<RechargeWayListBean>>() {
            @Override
            public void onResponse(ApiCall<Result<RechargeWayListBean>> call, @NonNull ApiResponse<Result<RechargeWayListBean>> response) {
                if (isFinishing()) {
                    return;
                }
                Result<RechargeWayListBean> result = response.body();
                // A missing body, a non-ok result and a null payload all count as a load error.
                if (result == null || !result.isOk() || result.body == null) {
                    showLoadingError();
                    return;
                }
                showRechargeWays(result.body);
            }

            @Override
            public void onFailure(ApiCall<Result<RechargeWayListBean>> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                showLoadingError();
            }
        });
    }

    private void showRechargeWays(final RechargeWayListBean bean) {
        final List<RechargeWayListBean.RechargeWay> recharge_list = bean.recharge_list;
        // With no ways, this screen closes without animation and opens ActivityCharge with an
        // empty order source instead.
        if (recharge_list == null || recharge_list.isEmpty() || mTabLayout == null) {
            showLoadingError();
            finishNoAnim();
            ActivityCharge.start(this, "");
            return;
        }
        mHandler.post(() -> {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            mViewPager.setVisibility(View.VISIBLE);
            if (loadingErrorView != null) {
                loadingErrorView.hide();
            }
            // A reload replaces the list and calls notifyDataSetChanged; because getItemPosition
            // returns POSITION_NONE, every page fragment is rebuilt.
            if (rechargeAdapter == null) {
                rechargeAdapter = new RechargePagerAdapter(getSupportFragmentManager());
                rechargeAdapter.setWays(recharge_list);
                mViewPager.setAdapter(rechargeAdapter);
            } else {
                rechargeAdapter.setWays(recharge_list);
                rechargeAdapter.notifyDataSetChanged();
            }
            // Page i belongs to recharge_list entry i, so tab i can read that entry. A way with
            // is_hot == 1 shows the recommend label, and the title TextView is stored as the tab's
            // tag for recolouring.
            for (int i = 0; i < mTabLayout.getTabCount(); ++i) {
                final TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    final View view = View.inflate(getApplicationContext(), R.layout.recharge_tab_item, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView textView_recommended = view.findViewById(R.id.tv_recommend);
                    final TextView textView = view.findViewById(android.R.id.text1);
                    final RechargeWayListBean.RechargeWay way = recharge_list.get(i);
                    if (way != null && way.is_hot == 1) {
                        textView_recommended.setVisibility(View.VISIBLE);
                    } else {
                        textView_recommended.setVisibility(View.GONE);
                    }
                    tab.setTag(textView);
                    tab.setCustomView(view);
                    // Highlights the tab that is already selected, since the listener below only
                    // reacts to later selection changes.
                    if (tab.isSelected() && textView != null) {
                        textView.setTextColor(APP.getColor(R.color.app_theme_color));
                    }
                }
            }
        });

        // Recolours the title TextView kept in each tab's tag: theme colour when selected, black
        // when unselected.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() instanceof TextView) {
                    ((TextView)tab.getTag()).setTextColor(APP.getColor(R.color.app_theme_color));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getTag() instanceof TextView) {
                    ((TextView)tab.getTag()).setTextColor(APP.getColor(R.color.font_black));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * The error view's retry click runs loadRechargeWays again.
     */
    private void showLoadingError() {
        mHandler.post(() -> {
            if (loadingErrorView == null) {
                loadingErrorView = LoadingErrorView.create((ViewStub) findViewById(R.id.loading_error_view_stub),
                        view -> {
                            loadRechargeWays();
                        });
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (loadingErrorView != null) {
                loadingErrorView.showError();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setGuestureEnable(false);
        setContentView(R.layout.act_recharge_intermediate_page);
        // Must follow setContentView, because binding looks the views up in that layout; the
        // unbinder is kept in mUnbinder.
        mUnbinder = ButterKnife.bind(this);
        orderFrom = getIntent().getStringExtra("order_from");
        if (TextUtils.isEmpty(orderFrom)) {
            orderFrom = "none";
        }
        initViews();
        GooglePlayPayManager.getInstance().recoverState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GooglePlayPayManager.getInstance().recoverState();
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // 680 shows a success toast and dismisses the tip dialog; 690 shows a failure toast; 691
        // also hides the progress dialog; other codes get only the base handling.
        switch (msg.what) {
            case 680:
                APP.showToast(R.string.vip_buy_succ);
                DialogTipManager.dismissDialog();
                break;
            case 690:
                APP.showToast(R.string.vip_buy_fail);
                break;
            case 691:
                APP.showToast(R.string.vip_buy_fail);
                APP.hideProgressDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back while a purchase is running, so the screen cannot be left
        // mid-purchase.
        if (keyCode == KeyEvent.KEYCODE_BACK && GooglePlayPayManager.getInstance().isPurchasing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One RechargeListFragment per recharge way. The list is shared by reference through setWays
     * and is read for the count, titles and fragment arguments.
     */
    public class RechargePagerAdapter extends FragmentStatePagerAdapter {

        public List<RechargeWayListBean.RechargeWay> ways;

        public RechargePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setWays(List<RechargeWayListBean.RechargeWay> ways) {
            this.ways = ways;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager discard and recreate every page on
            // notifyDataSetChanged, so a new ways list takes effect.
            return POSITION_NONE;
        }

        /**
         * Arguments come from the way at this position (id and jump URL) plus the outer activity's
         * orderFrom.
         */
        private Fragment createFragment(int position) {
            RechargeWayListBean.RechargeWay way = ways.get(position);
            Fragment fragment = new RechargeListFragment();
            // fragment parameters
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_PAY_WAY", way.id);
            bundle.putCharSequence("PARAM_JUMP_URL", way.jump_url);
            bundle.putCharSequence("PARAM_ORDER_FROM", orderFrom);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Before setWays is called there are zero pages.
            return ways != null ? ways.size(): 0;
        }

        @Override
        public Fragment getItem(int i) {
            return createFragment(i);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position falls back to the superclass title.
            if (ways != null && ways.size() > position) {
                return ways.get(position).name;
            }
            return super.getPageTitle(position);
        }

        public List<RechargeWayListBean.RechargeWay> getWays() {
            return ways;
        }
    }

    /**
     * The order source goes in as "order_from"; an empty or null value becomes "none" in onCreate.
     */
    public static void start(Context context, String orderFrom) {
        Intent intent = new Intent(context, ActivityRechargeIntermediate.class);
        intent.putExtra("order_from", orderFrom);
        context.startActivity(intent);
    }
}
