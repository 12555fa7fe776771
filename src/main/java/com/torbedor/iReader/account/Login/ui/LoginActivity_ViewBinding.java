/*
 * Wires LoginActivity's Google, Facebook and close views to onGoogleLogin, onFacebookLogin and
 * finish using debouncing click listeners. It keeps each view so unbind can detach the listeners.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbedor.read.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public View googleLoginView;

  public View facebookLoginView;

  public View closeView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the text names the target method for that
    // error.
    view = Utils.findRequiredView(source, R.id.login_new_gp_btn , "method 'onGoogleLogin'");
    googleLoginView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoogleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_new_fb_btn , "method 'onFacebookLogin'");
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close , "method 'finish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the old activity.
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
