/*
 * Binds the random book layout, whose ConstraintLayout root holds one required custom view. Both
 * inflate overloads route the inflated root through bind, which either exposes that single child
 * or throws.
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

import com.torbedor.readnovel.book.store.impl.view.RandomBookView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class RandomBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RandomBookView randomBookView;

  private RandomBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull RandomBookView randomBookView) {
    this.rootView = rootView;
    this.randomBookView = randomBookView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RandomBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RandomBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced false so the returned view is this layout's root, not the parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.random_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RandomBookBinding bind(@NonNull View rootView) {
    int id = ViewIds.random_book_view;
    RandomBookView randomBookView = ViewBindings.findChildViewById(rootView, id);
    // With only one child to check, the failure path is inline: the resource name of the id goes
    // into the message so the missing view can be identified.
    if (randomBookView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RandomBookBinding((ConstraintLayout) rootView, randomBookView);
  }
}
