/*
 * Shows the recharge options and an optional limited-time promotion banner, leaving loading and
 * rendering to ChargePresenter through the ChargeView callbacks. onCreate builds the presenter
 * with the "order_from" extra, wires the views to it, starts the first load and restores the
 * Google Play payment manager's state. Pull-to-refresh and the error view's retry both call
 * loadRechargeList again. The presenter reports back through showChargeList, showChargeError,
 * hideCharge and showChargeResult, while purchase outcomes arrive as handler messages in
 * onHandleMessage. onDestroy marks the presenter released and restores payment state again.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import app.core.GooglePlayPayManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;
import com.torbedor.iReader.nativeBookStore.ui.view.ActiveCountDownView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import app.store.view.ChargeView;

import loading.LoadingErrorView;

import app.stats.LanguageUtil;

import app.bookstore.ChargePresenter;

import app.popup.DialogTipManager;

public class ActivityCharge extends ActivityBase implements ChargeView
{
    public ZYTitleBar    titleBar;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout chargeList;
    public ChargePresenter presenter;
    public LoadingErrorView loadingErrorView;
    public View          activeTimeView;
    public ActiveCountDownView countDownView;
    public TextView activeTimeTextView;
    public View          activeTimeContentView;
    /**
     * Set once the countdown finishes; after that, showChargeResult keeps the banner hidden even
     * if a later load reports a duration.
     */
    public boolean       activeEnded = false;
    public View                floatButton;

    private void initViews()
    {
        titleBar = findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.charge_title);
        refreshLayout = findViewById(R.id.refresh);
        chargeList = findViewById(R.id.charge_list);
        activeTimeView = findViewById(R.id.charge_active_time);
        countDownView = findViewById(R.id.charge_countdown_view);
        activeTimeContentView = findViewById(R.id.charge_active_time_tv_content);
        activeTimeTextView = findViewById(R.id.charge_active_time_tv);

        // The method reference binds presenter when this line runs, so presenter must be created
        // before initViews or this throws a NullPointerException.
        refreshLayout.setOnRefreshListener(presenter::loadRechargeList);
        loadingErrorView = LoadingErrorView.attach((ViewStub) findViewById(R.id.loading_error_view_stub), v -> presenter.loadRechargeList());
        // When the countdown ends, the banner and its text are hidden for the rest of this
        // screen's life.
        countDownView.setFinishListener(() -> {
            activeEnded = true;
            activeTimeView.setVisibility(View.GONE);
            activeTimeContentView.setVisibility(View.GONE);
        });
        presenter.showChargeTip();
        floatButton = findViewById(R.id.active_float_btn);
    }

    @Override
    public @Nullable View getChargeAnchor()
    {
        // Returns the title bar's parent as the anchor, or null when the title bar is missing or
        // its parent is not a ViewGroup.
        if (titleBar != null && titleBar.getParent() instanceof ViewGroup)
            return (ViewGroup) titleBar.getParent();
        return null;
    }

    @Override
    public void hideCharge()
    {
        // Runs on the UI thread and does nothing once the activity is finishing, so late presenter
        // callbacks do not touch views that are being torn down.
        runOnUiThread(() -> {
            if (isFinishing())
                return;
            refreshLayout.setRefreshing(false);
            loadingErrorView.hide();
        });
    }


    @Override
    public void showChargeList(List<ChargeBean> chargeItemBeans)
    {
        if(isFinishing()){
            return;
        }
        refreshLayout.setRefreshing(false);
        // Old rows are removed first, so each load replaces the list rather than adding to it.
        chargeList.removeAllViews();
        presenter.renderCharges(chargeItemBeans, chargeList);
    }

    @Override
    public void showChargeError()
    {
        // Posted through the base handler; note that the refresh spinner is switched on here, not
        // off.
        mHandler.post(() -> refreshLayout.setRefreshing(true));
    }

    @Override
    public Resources getChargeResources()
    {
        return getResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_charge_layout);
        String orderFrom = getIntent().getStringExtra("order_from");
        // An absent or empty extra becomes "none", so the presenter never receives null or an
        // empty source.
        if (TextUtils.isEmpty(orderFrom))
            orderFrom = "none";
        presenter = new ChargePresenter(this, orderFrom, 36);
        initViews();
        presenter.loadRechargeList();
        GooglePlayPayManager.getInstance().recoverState();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Flags the presenter as released once the activity is destroyed.
        presenter.getReleased().set(true);
        GooglePlayPayManager.getInstance().recoverState();
    }

    @Override
    public void onHandleMessage(Message msg)
    {
        super.onHandleMessage(msg);
        switch (msg.what)
        {
            // Message 680 shows the success toast, hides the floating button and dismisses any
            // open tip dialog. 690 only shows the failure toast, 11100002 only hides the button,
            // and 691 shows the failure toast and also closes the progress dialog.
            case 680:
                APP.showToast(R.string.vip_buy_succ);
                floatButton.setVisibility(View.INVISIBLE);
                DialogTipManager.dismissDialog();
                break;
            case 690:
                APP.showToast(R.string.vip_buy_fail);
                break;
            case 11100002:
                floatButton.setVisibility(View.INVISIBLE);
                break;
            case 691:
                APP.showToast(R.string.vip_buy_fail);
                hideProgressDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed while a purchase is in progress, so the screen cannot be left in the
        // middle of a payment; all other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && GooglePlayPayManager.getInstance().isPurchasing())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        BEvent.umOnPageEnd("me_recharge_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BEvent.umOnPageStart("me_recharge_page");
        BEvent.umOnPageResume(this);
    }

    public static void start(Context context, String from)
    {
        // Launches with the caller's source tag, which onCreate reads back as "order_from".
        Intent intent = new Intent(context, ActivityCharge.class);
        intent.putExtra("order_from", from);
        context.startActivity(intent);
    }

    @Override
    public void showChargeResult(long duration, String startTime, String endTime)
    {
        // A zero duration or an already finished countdown hides the banner and stops here.
        if (duration == 0 || activeEnded)
        {
            activeTimeView.setVisibility(View.GONE);
            activeTimeContentView.setVisibility(View.GONE);
            return;
        }

        String language = LanguageUtil.resolveSystemLanguage();
        // The clock icon is shown only when the resolved language starts with "zh-"; every other
        // language hides it.
        if (language.startsWith("zh-"))
            findViewById(R.id.iv_time).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.iv_time).setVisibility(View.GONE);
        activeTimeView.setVisibility(View.VISIBLE);
        activeTimeView.setVisibility(View.VISIBLE);
        activeTimeContentView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.startCountDown(duration);
        // The label is followed by the start and end joined by a hyphen: with startTime "10:00"
        // and endTime "12:00", the text ends in "10:00-12:00".
        activeTimeTextView.setText(APP.getString(R.string.text_active_time) + startTime+"-"+endTime);
    }
}
