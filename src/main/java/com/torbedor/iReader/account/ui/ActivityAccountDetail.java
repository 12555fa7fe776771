/*
 * Shows the account's coin and voucher balances and the expiry notes for vouchers and coupons,
 * loaded through UserInfoLoader. onCreate builds the views with the refresh spinner already
 * showing and sends the first request. Results come back through the PersonalCallback methods,
 * which post onto the application handler and skip the work once the activity is finishing. A pull
 * on the refresh layout or a return from the recharge screen repeats the request, and clicks open
 * the record, voucher, coupon and recharge screens, logging analytics events for each.
 */
package com.torbedor.iReader.account.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.activity.ActivityChargeRecoder;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.activity.ActivityVoucherRecoder;
import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.shelf.PersonalCallback;

import app.analytics.UMengEvents;

import app.store2.RechargeLauncher;

import app.home.UserInfoLoader;

public class ActivityAccountDetail extends FragmentActivityBase implements View.OnClickListener, PersonalCallback {

    public UserInfoLoader accountPresenter;
    public TextView coinText;
    public TextView voucherText;
    public TextView expiredWeekText;
    public TextView discountExpiredText;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set when the recharge button is tapped; the next onResume clears it and reloads the
     * balances.
     */
    public boolean rechargePending;


    /**
     * Initialize all views and click listeners.
     */
    private void initViews() {
        // ---- Title bar ----
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.account_detail_title);
        titleBar.setTitleText(R.string.home_user_my_account);
        titleBar.fitStatusBar();

        // ---- Balance display ----
        coinText = (TextView) findViewById(R.id.account_detail_icon_value);
        voucherText = (TextView) findViewById(R.id.account_detail_voucher_value);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "CherryDin.OTF");
        coinText.setTypeface(typeface);
        voucherText.setTypeface(typeface);

        // ---- Refresh layout ----
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.account_detail_root_layout);
        // The spinner starts 60dp above the top and comes to rest 20dp below the menu header
        // height.
        refreshLayout.setProgressViewOffset(false, -Util.dipToPixel(this, 60), Util.dipToPixel(this, 20) + IMenu.MENU_HEAD_HEI);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.bookshelf_top_bg));
        // The lambda reads accountPresenter only when a pull happens, so the presenter can be
        // created after initViews.
        refreshLayout.setOnRefreshListener(() -> accountPresenter.requestUserInfo());
        // Posted so the spinner is switched on after the view is attached, covering the first
        // request sent from onCreate.
        refreshLayout.post(() -> refreshLayout.setRefreshing(true));

        // ---- Expiry texts ----
        expiredWeekText = (TextView) findViewById(R.id.expired_week);
        // INVISIBLE rather than GONE keeps their space until onPersonalLoaded fills and shows
        // them.
        expiredWeekText.setVisibility(View.INVISIBLE);
        discountExpiredText = (TextView) findViewById(R.id.discount_expired_week);
        discountExpiredText.setVisibility(View.INVISIBLE);

        // ---- Voucher explain hint ----
        TextView voucherClickText = (TextView) findViewById(R.id.account_detail_voucher_click);
        // The hint string is parsed as HTML, so markup in the resource is rendered.
        voucherClickText.setText(Html.fromHtml(APP.getString(R.string.account_detail_voucher_show)));

        // ---- Click listeners ----
        findViewById(R.id.account_detail_recharge_record).setOnClickListener(this);
        findViewById(R.id.account_detail_consume_record).setOnClickListener(this);
        findViewById(R.id.account_detail_voucher).setOnClickListener(this);
        findViewById(R.id.account_detail_recharge_btn).setOnClickListener(this);
        findViewById(R.id.account_detail_voucher_show).setOnClickListener(this);
        findViewById(R.id.account_detail_discount).setOnClickListener(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_detail_layout);
        // 沉浸式状态栏，setPadding，translucent
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View mContentView = window.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        mContentView.setPadding(0, 0, 0, 0);
        initViews();
        // The presenter is created after initViews, so the views its callbacks update already
        // exist.
        accountPresenter = new UserInfoLoader(this);
        accountPresenter.requestUserInfo();
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_account_page"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountPresenter.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_page");
        BEvent.umOnPageResume(this);
        // Refresh data after returning from recharge
        if (rechargePending) {
            rechargePending = false;
            refreshLayout.setRefreshing(true);
            accountPresenter.requestUserInfo();
        }
    }

    /**
     * A PersonalCallback method, not the refresh layout's listener: it stops the spinner through
     * APP.postToMainThread and sends the user to log in.
     */
    @Override
    public void onRefresh() {
        // Stop refreshing and ask the user to log in
        APP.postToMainThread(() -> {
            if (!isFinishing()) {
                refreshLayout.setRefreshing(false);
            }
        });
        LoginActivity.startFromCurrentActivity();
    }

    @Override
    public void onPersonalLoaded(PersionalBean bean) {
        // Balances are shown as plain numbers; each expiry text is the voucher_expired_num string
        // with the expiry value appended, and both become visible only here.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFinishing())
                return;
            refreshLayout.setRefreshing(false);
            coinText.setText(String.valueOf(bean.getCoinAmount()));
            voucherText.setText(String.valueOf(bean.getVouncherAmount()));
            expiredWeekText.setVisibility(View.VISIBLE);
            expiredWeekText.setText(APP.getString(R.string.voucher_expired_num) + bean.getCouponExpire());
            discountExpiredText.setVisibility(View.VISIBLE);
            discountExpiredText.setText(APP.getString(R.string.voucher_expired_num) + bean.getRealCouponExpire());
        });
    }

    @Override
    public void onLogout() {
        // On logout only the spinner is stopped; the values shown are left as they are.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFinishing())
                return;
            refreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.account_detail_recharge_record) {
            ActivityChargeRecoder.start(this);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("homepage", "account", "rechargerecord", null);
            BEvent.umEvent("my_account_operation", UMengEvents.toParamMap("operation", "click_recharge_record"));
        } else if (id == R.id.account_detail_consume_record) {
            startActivity(new Intent(this, ActivityAccountAsset.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("homepage", "account", "payrecord", null);
            BEvent.umEvent("my_account_operation", UMengEvents.toParamMap("operation", "click_pay_record"));
        } else if (id == R.id.account_detail_voucher || id == R.id.account_detail_voucher_show) {
            ActivityVoucherRecoder.start(this);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("homepage", "account", "myvoucher", null);

            if (id == R.id.account_detail_voucher_show) {
                BEvent.umEvent("my_account_operation", UMengEvents.toParamMap("operation", "click_see_voucher"));
            } else {
                BEvent.umEvent("my_account_operation", UMengEvents.toParamMap("operation", "click_my_voucher"));
            }
        } else if (id == R.id.account_detail_recharge_btn) {
            // No transition override here; rechargePending makes onResume reload the balances on
            // return.
            rechargePending = true;
            RechargeLauncher.openRecharge(this);
            BEvent.gaEvent("homepage", "account", "recharge", null);
            BEvent.umEvent("my_account_operation", UMengEvents.toParamMap("operation", "click_recharge"));
        } else if (id == R.id.account_detail_discount) {
            startActivity(new Intent(this, ActivityCoupon.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            BEvent.umEvent("my_account_operation", UMengEvents.toParamMap("operation", "click_my_coupon"));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit slides right, the reverse of the left slide used when opening the screens above.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
}
