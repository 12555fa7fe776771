/*
 * Binds the store bottom layout, a ConstraintLayout root holding a random book group view and a
 * refresh view. inflate creates the tree and hands its root to bind. bind finds the group first
 * and the refresh view second, then either returns a binding with both set or throws with the
 * first missing id.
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

import com.torbedor.readnovel.book.store.impl.view.RandomBookGroupView;
import com.torbedor.readnovel.book.store.impl.view.StoreBottomRefreshView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class StoreBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RandomBookGroupView groupView;

  @NonNull
  public final StoreBottomRefreshView refreshView;

  private StoreBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull RandomBookGroupView groupView, @NonNull StoreBottomRefreshView refreshView) {
    this.rootView = rootView;
    this.groupView = groupView;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root with no parent, leaving it detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.store_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreBottomBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // If the group view is absent, id still holds the group's value and the refresh view is never
    // searched. If only the refresh view is absent, id holds the refresh value by the time of the
    // break.
    missingId: {
      id = ViewIds.store_bottom_group;
      RandomBookGroupView groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = ViewIds.store_bottom_refresh;
      StoreBottomRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      return new StoreBottomBinding((ConstraintLayout) rootView, groupView, refreshView);
    }
    // Builds the message from id's resource name; this line is reached only by a break above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
