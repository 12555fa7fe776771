/*
 * Binds a ConstraintLayout row of three TextViews, framed by top and bottom divider views, into
 * final fields. inflate creates the tree and optionally attaches it, and bind resolves all five
 * children before constructing the object.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DividerTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget class under the top-divider id satisfies bind; only its
   * presence is checked.
   */
  public final View topDivider;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView valueView;

  public final View bottomDivider;

  private DividerTextBinding(@NonNull ConstraintLayout rootView, @NonNull View topDivider,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView valueView,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DividerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned root is the row itself and
    // can be cast in bind. If attachment is requested, it follows as a separate addView, and
    // parent must then be non-null.
    View root = inflater.inflate(com.torbedor.readnovel.reader.ui.LayoutIds.divider_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerTextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order top divider, title, subtitle, value, bottom divider. The first null
    // breaks out with id naming that view, so a layout missing both dividers reports only the top
    // one.
    missingId: {
      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.divider_top;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.divider_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.divider_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.divider_value;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.divider_bottom;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      return new DividerTextBinding((ConstraintLayout) rootView, topDivider, titleView,
          subtitleView, valueView, bottomDivider);
    }
    // The message is built from the resource name, of the form package:id/entry, rather than from
    // the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
