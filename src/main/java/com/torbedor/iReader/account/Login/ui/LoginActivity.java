/*
 * Landing login screen with Google and Facebook sign-in buttons and a close button, whose clicks
 * are wired through ButterKnife. Each login click records the provider in thirdPartyType, starts
 * that provider's flow through inherited methods, and sends analytics events. Page-view tracking
 * starts in onResume and ends in onPause. startFromCurrentActivity opens this screen from
 * whichever activity is in front.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.analytics.UMengEvents;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {
    public static final String TAG2 = "LoginActivity";
    
    /**
     * Posts to the main thread and starts this screen for result with request code 28672. It does
     * nothing when there is no current activity or when the current one is already a
     * LoginActivity.
     */
    public static void startFromCurrentActivity(){
        
        APP.postToMainThread(()->{
            Activity curActivity = APP.getCurrActivity();
            if (curActivity != null && !(curActivity instanceof LoginActivity)) {
                Intent intent = new Intent(curActivity, LoginActivity.class);
                curActivity.startActivityForResult(intent, 28672);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_account_layout);
        SystemBarUtil.initMainStatusBar(this);
        // Binding happens after setContentView so the button views exist; the returned Unbinder is
        // kept in mUnbinder.
        mUnbinder = ButterKnife.bind(this);
        BEvent.umEvent("page_show",UMengEvents.toParamMap("page_name","me_landing_page"));
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The annotation also makes the close view call finish, so both paths use the exit animation
     * below.
     */
    @OnClick(R.id.iv_close)
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.options_panel_exit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause for the same page name.
        BEvent.umOnPageStart("me_landing_page");
        BEvent.umOnPageResume(LoginActivity.this);
        BEvent.gaSendScreen("LoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_landing_page");
        BEvent.umOnPagePause(LoginActivity.this);
    }


    @OnClick(R.id.login_new_gp_btn)
    public void onGoogleLogin() {
        startThirdPartyLogin("google_plus");
        // The provider name is passed to startThirdPartyLogin first and then stored in
        // thirdPartyType before the Google flow starts.
        thirdPartyType = "google_plus";
        startGoogleLogin();
        BEvent.gaEvent("LoginActivity","first-login","click1-G+",null);
        BEvent.umEvent("login_operation",UMengEvents.toParamMap("operation","click_login","account_type","click_Google"));
    }

    @OnClick(R.id.login_new_fb_btn)
    public void onFacebookLogin() {
        // The Google client is disconnected before the Facebook flow starts.
        disconnectGoogleClient();
        startThirdPartyLogin("facebook");
        thirdPartyType = "facebook";
        startFacebookLogin();
        BEvent.gaEvent("LoginActivity","first-login","click1-FB",null);
        BEvent.umEvent("login_operation",UMengEvents.toParamMap("operation","click_login","account_type","click_Facebook"));
    }
}
