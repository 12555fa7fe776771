/*
 * Screen where the user draws a new unlock pattern twice. The first finished pattern is held in
 * password, and a matching second one is saved through the pattern view and closes the screen.
 * clearCurrentActivity must run after setContentView in onCreate, because it looks up the views
 * and installs the listener the view reports each gesture to. When the intent extra open_app_lock
 * is true, a confirmed pattern also returns RESULT_OK, turns the lock on in the general config and
 * registers a receiver for screen-off and user-present broadcasts. While APP.screenFilterEnabled
 * is set, back needs two presses within three seconds and then exits the app instead of just
 * closing the screen.
 */
package com.torbedor.iReader.applock;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ActivitySetPassword extends AppLockActivityBase implements View.OnClickListener {
  public LocusPassWordView lockView;
  public TextView remindView;
  public View resetButton;
  public Animation shakeAnimation;
  /**
   * First pattern drawn in this round. While it is null or empty, the next valid gesture is taken
   * as the first entry; otherwise the gesture must equal it.
   */
  public String password;
  public boolean openAppLock;
  /**
   * Counts back presses while APP.screenFilterEnabled is set. backPressRunnable resets it to 0
   * three seconds after the first press, so only a second press inside that window exits.
   */
  public int backPressCount;
  public Runnable backPressRunnable = new Runnable() {
    @Override
    public void run() {
      backPressCount = 0;
    }
  };

  /**
   * Binds the views, keeps the reset button hidden until a first pattern exists, and installs the
   * completion listener. The listener handles four cases. "-1" from the view means too few dots
   * and shows a shaking warning. With no first pattern yet, the value is stored and the user is
   * asked to repeat it. A match is saved. A mismatch warns and clears the grid but keeps the first
   * pattern.
   */
  private void clearCurrentActivity() {
    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    lockView = findViewById(R.id.mLocusPassWordView);
    remindView = findViewById(R.id.tv_locus_remind);
    resetButton = findViewById(R.id.tv_reset_password);
    resetButton.setOnClickListener(this);
    resetButton.setVisibility(View.INVISIBLE);
    findViewById(R.id.iv_back_app_lock).setOnClickListener(this);
    lockView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
      @Override
      public void onComplete(String mPassword) {
        // An empty password means this gesture is the first entry, otherwise it is the confirming
        // one. The event is sent even when the gesture turns out too short.
        if (openAppLock) {
          if (TextUtils.isEmpty(password))
            BEvent.event("set_password");
          else
            BEvent.event("affirm_password");
        }
        if ("-1".equals(mPassword)) {
          remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
          remindView.setText(R.string.app_lock_password_short);
          remindView.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(password)) {
          password = mPassword;
          lockView.clearSelectionDelayed();
          remindView.setTextColor(getResources().getColor(R.color.public_white));
          remindView.setText(R.string.app_lock_resetpassword);
          resetButton.setVisibility(View.VISIBLE);
        } else if (password.equals(mPassword)) {
          APP.screenFilterEnabled = false;
          lockView.savePassword(mPassword);
          lockView.clearSelectionDelayed();
          BEvent.gaEvent("ActivitySettingDefault", "encryption", "encryption_on", null);
          APP.showToast(R.string.app_lock_setpassword_ok);

          // The result has to be set before finish() so the caller that asked to open the lock
          // receives RESULT_OK.
          if (openAppLock)
            setResult(RESULT_OK);
          finish();

          // Only when the screen was opened to turn the lock on. The receiver is kept on the
          // application instance and registered on the application context, so it outlives this
          // activity.
          if (openAppLock) {
            ConfigMgr.getInstance().getGeneralConfig().setEnableAppLock(true);
            IreaderApplication.getInstance().screenFilterReceiver = new ScreenFitlerReceiver();
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            getApplicationContext().registerReceiver(IreaderApplication.getInstance().screenFilterReceiver, screenIntentFilter);
          }
        } else {
          remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
          remindView.setText(R.string.app_lock_resetpassword_error);
          remindView.startAnimation(shakeAnimation);
          lockView.clearSelectionDelayed();
        }
      }
    });
  }

  @Override
  public void finish() {
    super.finish();
    // Normal closes, including the one after a confirmed pattern, play the slide-right transition.
    // The double-back exit path calls super.finish() and skips it.
    Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_reset_password) {
      BEvent.event("reset_password");
      // Dropping the first pattern makes the next gesture count as a fresh first entry.
      password = null;
      remindView.setTextColor(getResources().getColor(R.color.public_white));
      remindView.setText(R.string.app_lock_def_remind);
      resetButton.setVisibility(View.INVISIBLE);
    } else if (v.getId() == R.id.iv_back_app_lock) {
      // Mirrors onKeyDown. The first tap shows a toast and schedules the 3000 ms reset. A later
      // tap inside that window cancels the reset, closes without the transition and exits the app.
      if (APP.screenFilterEnabled) {
        backPressCount++;
        if (backPressCount == 1) {
          APP.showToast(R.string.app_exist);
          mHandler.postDelayed(backPressRunnable, 3000);
          return;
        }
        mHandler.removeCallbacks(backPressRunnable);
        super.finish();
        APP.onAppExit();
      } else
        finish();
    }
  }

  @Override
  public boolean isEnableGuesture() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before clearCurrentActivity runs so the listener knows whether to enable the lock.
    openAppLock = getIntent().getBooleanExtra("open_app_lock", false);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.app_lock_set_password);
    clearCurrentActivity();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is intercepted only while APP.screenFilterEnabled is set; otherwise the default key
    // handling applies.
    if (keyCode == KeyEvent.KEYCODE_BACK && APP.screenFilterEnabled) {
      backPressCount++;
      if (backPressCount == 1) {
        APP.showToast(R.string.app_exist);
        mHandler.postDelayed(backPressRunnable, 3000);
        return true;
      }
      mHandler.removeCallbacks(backPressRunnable);
      super.finish();
      APP.onAppExit();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onResume() {
    super.onResume();
    BEvent.gaSendScreen("ActivitySetPassword");
  }
}
