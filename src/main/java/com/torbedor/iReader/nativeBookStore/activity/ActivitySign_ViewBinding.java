/*
 * Binds the sign-in screen's back button to its activity: the constructors look up the required
 * iv_back view and attach a debouncing click listener that calls onBackBtnClick, keeping the
 * activity and view in fields until unbind releases them.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbedor.read.R;

public class ActivitySign_ViewBinding implements Unbinder {
  public ActivitySign target;

  public View backView;

  @UiThread
  public ActivitySign_ViewBinding(ActivitySign target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySign_ViewBinding(final ActivitySign target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackBtnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * Allowed once; a second call finds target already null and throws, and the listener is cleared
   * so the view no longer calls back into the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
