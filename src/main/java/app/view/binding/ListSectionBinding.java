/*
 * Binds the list section layout: a ConstraintLayout root with a list view and two divider views.
 * Inflating goes through bind, which checks the list first, then the top and bottom dividers, and
 * throws naming the first one it cannot find. Any binding it returns therefore has all three
 * references, and they stay fixed.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.layout.list.ListLayout;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class ListSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListLayout listLayout;

  @NonNull
  public final View topDividerView;

  @NonNull
  public final View bottomDividerView;

  private ListSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListLayout listLayout, @NonNull View topDividerView,
      @NonNull View bottomDividerView) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.topDividerView = topDividerView;
    this.bottomDividerView = bottomDividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience form has no parent: the root is created detached and without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.list_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSectionBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Each id is stored before its lookup so that a break leaves the failing one behind. If only
    // the bottom divider is missing, the first two lookups pass and the exception names the bottom
    // divider's id.
    missingId: {
      id = ViewIds.list_section_list;
      ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = ViewIds.list_section_top_divider;
      View topDividerView = ViewBindings.findChildViewById(rootView, id);
      if (topDividerView == null) {
        break missingId;
      }

      id = ViewIds.list_section_bottom_divider;
      View bottomDividerView = ViewBindings.findChildViewById(rootView, id);
      if (bottomDividerView == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the root cast to ConstraintLayout is
      // the last step that can fail.
      return new ListSectionBinding((ConstraintLayout) rootView, listLayout, topDividerView,
          bottomDividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
