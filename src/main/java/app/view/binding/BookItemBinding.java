/*
 * Gives typed access to the views of the book item layout. Both inflate overloads build the view
 * tree and pass its root to bind, which resolves six required children in a fixed order and
 * constructs the binding only if every one is found. A returned instance therefore never holds a
 * null field, and its public final references cannot change afterwards. getRoot yields the
 * ConstraintLayout that bind received.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class BookItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ShapeableImageView iconView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView countView;

  private BookItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
      @NonNull ShapeableImageView iconView, @NonNull TextView subtitleView,
      @NonNull View dividerView, @NonNull TextView priceView, @NonNull TextView countView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.dividerView = dividerView;
    this.priceView = priceView;
    this.countView = countView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated detached and without layout params from a
    // container, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so the inflater returns the layout root rather than the parent, while
    // the parent still supplies layout params. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(LayoutIds.item_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // A break leaves id at the failed lookup. If both the icon and price views are absent, the
    // title is found, the icon lookup breaks first, and the message names the icon id.
    missingId: {
      id = ViewIds.book_item_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.book_item_icon;
      ShapeableImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.book_item_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.book_item_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.book_item_price;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = ViewIds.book_item_count;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      // This cast runs only after all six lookups succeed, and throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new BookItemBinding((ConstraintLayout) rootView, titleView, iconView, subtitleView,
          dividerView, priceView, countView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
