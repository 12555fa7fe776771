/*
 * Binds a LinearLayout list item that holds a check box, a ListLayout, a title, a divider and an
 * included switch row, and exposes them as final fields. bind looks up each child in order and
 * wraps the included row in its own SwitchRowBinding. It reuses the root itself as contentLayout,
 * so the item can be built from an existing view or through inflate.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.layout.list.ListLayout;

import app.sharedbinding.SwitchRowBinding;
import com.torbedor.readnovel.reader.ui.R;

public final class CheckableListItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CheckBox checkBox;

  public final ListLayout list;

  public final TextView payBtn;

  /**
   * Refers to the same object as getRoot(); it is never looked up separately.
   */
  public final LinearLayout contentLayout;

  /**
   * Holds a nested binding rather than a view, so the included row's own children are reached
   * through it.
   */
  public final SwitchRowBinding toolBar;

  public final View topIndicator;

  private CheckableListItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ListLayout listLayout, @NonNull TextView titleView,
      @NonNull LinearLayout contentLayout, @NonNull SwitchRowBinding includedBinding,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.list = listLayout;
    this.payBtn = titleView;
    this.contentLayout = contentLayout;
    this.toolBar = includedBinding;
    this.topIndicator = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckableListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.checkable_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.item_list_layout;
      ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // No lookup is done for contentLayout. The root is cast directly, so this step cannot
      // trigger the missing-view error, only a ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.item_included;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // The included view found above becomes the root handed to SwitchRowBinding.bind. This call
      // runs before the divider lookup, so anything it throws surfaces before the divider is
      // checked.
      SwitchRowBinding binding_includedBinding = SwitchRowBinding.bind(includedBinding);

      id = R.id.item_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root and contentLayout arguments are the same view here.
      return new CheckableListItemBinding((LinearLayout) rootView, checkBox, listLayout, titleView,
          contentLayout, binding_includedBinding, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
