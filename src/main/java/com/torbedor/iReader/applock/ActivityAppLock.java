/*
 * Shows a gesture-pattern lock screen and checks the drawn pattern against the stored one.
 * onCreate reads the "setting_in" and "close_app_lock" extras, then initViews wires the pattern
 * view's completion listener, which decides what a correct or wrong pattern does. A correct
 * pattern finishes the screen, and can also turn the lock off and clear the stored password, or
 * open the password-setting screen. While APP.screenFilterEnabled is set, the toolbar back button
 * and the hardware back key share one counter: a second press within 3 seconds exits the whole
 * app. onNewIntent lets other screens close this one through the "is_exit2" and "is_exit" extras.
 */
package com.torbedor.iReader.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ActivityAppLock extends AppLockActivityBase implements View.OnClickListener {
    public TextView remindView;
    public Animation shakeAnimation;
    public View forgetPasswordView;
    public LocusPassWordView locusView;
    /**
     * When true, a correct pattern finishes this screen and then opens ActivitySetPassword.
     */
    public boolean settingIn;
    /**
     * When true, a correct pattern disables the lock and clears the stored password; the value is
     * also passed on to the forgot-password screen.
     */
    public boolean closeAppLock;
    /**
     * Shared by onClick and onKeyDown; set back to 0 by resetBackPressRunnable 3000 ms after a
     * first press, and by onPause.
     */
    public int backPressCount;
    public Runnable resetBackPressRunnable = new Runnable() {

        @Override
        public void run() {
            backPressCount = 0;
        }
    };

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        forgetPasswordView = findViewById(R.id.forgetPassword);
        forgetPasswordView.setVisibility(View.VISIBLE);
        forgetPasswordView.setOnClickListener(this);
        findViewById(R.id.iv_back_app_lock).setOnClickListener(this);
        locusView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        remindView = (TextView) findViewById(R.id.tv_locus_remind);
        // The set-password screen opens on top, but this method carries on, so the listener below
        // is still attached.
        if (locusView.isPasswordEmpty()) {// 当手势密码为空时跳转到手势设置页面
            Intent intent = new Intent(this, ActivitySetPassword.class);
            startActivity(intent);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
        locusView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // A "-1" result gets the app_lock_password_short message rather than a pattern
                // check.
                if ("-1".equals(mPassword)) {
                    BEvent.event("unlock_sign",0);
                    remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
                    remindView.setText(R.string.app_lock_password_short);
                    remindView.startAnimation(shakeAnimation);
                } else {
                    if (locusView.checkPassword(mPassword)) {
                        BEvent.event("unlock_sign",1);
                        // Clearing this flag makes later back presses on this screen finish
                        // normally instead of counting toward an app exit.
                        APP.screenFilterEnabled = false;
                        if (closeAppLock) {
                            ConfigMgr.getInstance().getGeneralConfig().setEnableAppLock(false);
                            ConfigMgr.getInstance().getGeneralConfig().setAppLockPassword((String) null);
                            BEvent.gaEvent("ActivitySettingDefault", "encryption", "encryption_off",null);
                            // unregisterReceiver throws if the receiver is not registered; the
                            // exception is swallowed so the unlock still finishes.
                            try {
                                if (IreaderApplication.getInstance().screenFilterReceiver != null) {
                                    getApplicationContext().unregisterReceiver(IreaderApplication.getInstance().screenFilterReceiver);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Goes through the overridden finish, so the screen slides out to the
                        // right before the optional set-password screen opens.
                        finish();
                        if (settingIn) {
                            Intent intent = new Intent(ActivityAppLock.this, ActivitySetPassword.class);
                            startActivity(intent);
                            Util.overridePendingTransition(ActivityAppLock.this, R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else {
                        BEvent.event("unlock_sign",0);
                        remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
                        remindView.setText(R.string.app_lock_password_error);
                        remindView.startAnimation(shakeAnimation);
                        // Clears the drawn pattern after a delay and marks the current selection
                        // as an error until then.
                        locusView.clearSelectionDelayed();
                        locusView.markSelectedError();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every finish() call gets the right-slide transition; the exit paths call super.finish()
        // to skip it.
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forgetPassword) {
            Intent intent = new Intent(ActivityAppLock.this, ActivityForgetPassword.class);
            intent.putExtra("close_app_lock", closeAppLock);
            startActivity(intent);
            Util.overridePendingTransition(ActivityAppLock.this, R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.iv_back_app_lock) {
            if (APP.screenFilterEnabled) {
                // Example: the first press makes the count 1, shows a toast and schedules the
                // reset. A second press within 3 s makes it 2, cancels the reset and exits the
                // app. After 3 s the count is 0 again, so the next press counts as a first press.
                backPressCount++;
                if (backPressCount == 1) {
                    APP.showToast(R.string.app_exist);
                    mHandler.postDelayed(resetBackPressRunnable, 3000);
                } else {
                    mHandler.removeCallbacks(resetBackPressRunnable);
                    super.finish();
                    APP.onAppExit();
                }
            } else {
                // Without the filter flag, back simply closes the lock screen with the normal
                // transition.
                finish();
            }
        }
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared as soon as the lock screen is created.
        APP.needAppLock = false;
        BEvent.event("unlock");
        settingIn = getIntent().getBooleanExtra("setting_in", false);
        closeAppLock = getIntent().getBooleanExtra("close_app_lock", false);
        // Removes the forced non-fullscreen flag first, so the fullscreen flag set next can take
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.app_lock_main);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && APP.screenFilterEnabled) {
            backPressCount++;
            if (backPressCount == 1) {
                APP.showToast(R.string.app_exist);
                mHandler.postDelayed(resetBackPressRunnable, 3000);
                // Only the first press is consumed. On the second press the code falls through to
                // super.onKeyDown after starting the app exit.
                return true;
            } else {
                mHandler.removeCallbacks(resetBackPressRunnable);
                super.finish();
                APP.onAppExit();
            }
        }
        // Other keys, and back presses without the filter flag, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "is_exit2" closes this screen with no animation; "is_exit" first opens the set-password
        // screen. Each extra is checked on its own.
        boolean isExit = intent.getBooleanExtra("is_exit2", false);
        if (isExit) {
            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }
        isExit = intent.getBooleanExtra("is_exit", false);
        if (isExit) {
            Intent setPasswordIntent = new Intent(this, ActivitySetPassword.class);
            startActivity(setPasswordIntent);
            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending first press does not carry over once the screen leaves the foreground.
        backPressCount = 0;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityAppLock");
    }
}
