/*
 * Binds the switch_item layout: a LinearLayout root with two AppCompatTextView children, a
 * SwitchCompat, a plain View, and an included sub-layout wrapped in its own SwitchRowBinding.
 * bind looks each one up by its ReaderViewIds id, stops at the first one missing, and builds the
 * nested binding from the found view before it continues.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;

import app.sharedbinding.SwitchRowBinding;

public final class SwitchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the included layout's binding rather than a view, so that layout's children are reached
   * through this object.
   */
  @NonNull
  public final SwitchRowBinding rowBinding;

  @NonNull
  public final AppCompatTextView labelView;

  @NonNull
  public final View view;

  @NonNull
  public final SwitchCompat switchView;

  @NonNull
  public final AppCompatTextView wifiTitle;

  @NonNull
  public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchItemBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Lookups run in the order tvDesc, wifiTitle, wifiSwitch, btnSwitch, view. That order decides
    // which id is reported when several are missing.
    missingId: {
      id = R.id.tvDesc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.wifiTitle;
      AppCompatTextView wifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (wifiTitle == null) {
        break missingId;
      }

      id = R.id.wifiSwitch;
      SwitchCompat wifiSwitch = ViewBindings.findChildViewById(rootView, id);
      if (wifiSwitch == null) {
        break missingId;
      }

      id = R.id.btnSwitch;
      View btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }
      // Runs only after the null check, so it never receives null. Any exception it throws leaves
      // this method at once, before view is looked up and without reaching the error path below.
      SwitchRowBinding binding_btnSwitch = SwitchRowBinding.bind(btnSwitch);

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root is cast, not looked up. The argument order follows the constructor, not the field
      // declarations.
      return new SwitchItemBinding((LinearLayout) rootView, tvDesc, wifiTitle, wifiSwitch,
          binding_btnSwitch, view);
    }
    // Reached only via break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private SwitchItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView wifiTitle, @NonNull SwitchCompat wifiSwitch,
      @NonNull SwitchRowBinding btnSwitch, @NonNull View view) {
    this.rootView = rootView;
    this.labelView = tvDesc;
    this.wifiTitle = wifiTitle;
    this.switchView = wifiSwitch;
    this.rowBinding = btnSwitch;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
