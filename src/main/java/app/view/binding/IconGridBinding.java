/*
 * Binds the icon grid layout, whose root is a LinearLayout with four icons, four item containers
 * and four labels, all required. Both inflate overloads create the tree and hand the root to bind.
 * bind looks up the twelve children in a fixed order: the icons, then the item containers, then
 * the labels. Any missing child ends the lookups and throws an exception naming its id; otherwise
 * the binding is built with every reference non-null and unchangeable. getRoot returns the
 * LinearLayout itself, for callers that need to place the whole grid.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class IconGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView iconFirst;

  @NonNull
  public final ShapeableImageView iconSecond;

  @NonNull
  public final ShapeableImageView iconThird;

  @NonNull
  public final ShapeableImageView iconFourth;

  @NonNull
  public final LinearLayout itemFirst;

  @NonNull
  public final LinearLayout itemSecond;

  @NonNull
  public final LinearLayout itemThird;

  @NonNull
  public final LinearLayout itemFourth;

  @NonNull
  public final TextView labelFirst;

  @NonNull
  public final TextView labelSecond;

  @NonNull
  public final TextView labelThird;

  @NonNull
  public final TextView labelFourth;

  /**
   * The private constructor only stores references. bind is its sole caller, which is what
   * guarantees the non-null fields.
   */
  private IconGridBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView iconFirst,
      @NonNull ShapeableImageView iconSecond, @NonNull ShapeableImageView iconThird,
      @NonNull ShapeableImageView iconFourth, @NonNull LinearLayout itemFirst,
      @NonNull LinearLayout itemSecond, @NonNull LinearLayout itemThird,
      @NonNull LinearLayout itemFourth, @NonNull TextView labelFirst,
      @NonNull TextView labelSecond, @NonNull TextView labelThird, @NonNull TextView labelFourth) {
    this.rootView = rootView;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.iconFourth = iconFourth;
    this.itemFirst = itemFirst;
    this.itemSecond = itemSecond;
    this.itemThird = itemThird;
    this.itemFourth = itemFourth;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
    this.labelThird = labelThird;
    this.labelFourth = labelFourth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root LinearLayout is inflated standalone and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the grid root even when attachToParent is true;
    // the manual addView then needs parent to be non-null.
    View root = inflater.inflate(LayoutIds.icon_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconGridBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Because the groups are checked icons first, a layout missing both labelFourth and iconSecond
    // reports iconSecond. id is set to the icon's value, its lookup returns null, and the break
    // skips all label lookups.
    missingId: {
      id = ViewIds.icon_grid_icon_first;
      ShapeableImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_icon_second;
      ShapeableImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_icon_third;
      ShapeableImageView iconThird = ViewBindings.findChildViewById(rootView, id);
      if (iconThird == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_icon_fourth;
      ShapeableImageView iconFourth = ViewBindings.findChildViewById(rootView, id);
      if (iconFourth == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_item_first;
      LinearLayout itemFirst = ViewBindings.findChildViewById(rootView, id);
      if (itemFirst == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_item_second;
      LinearLayout itemSecond = ViewBindings.findChildViewById(rootView, id);
      if (itemSecond == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_item_third;
      LinearLayout itemThird = ViewBindings.findChildViewById(rootView, id);
      if (itemThird == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_item_fourth;
      LinearLayout itemFourth = ViewBindings.findChildViewById(rootView, id);
      if (itemFourth == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_label_first;
      TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_label_second;
      TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_label_third;
      TextView labelThird = ViewBindings.findChildViewById(rootView, id);
      if (labelThird == null) {
        break missingId;
      }

      id = ViewIds.icon_grid_label_fourth;
      TextView labelFourth = ViewBindings.findChildViewById(rootView, id);
      if (labelFourth == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, not ConstraintLayout as in the other bindings. A root of
      // another type fails with ClassCastException after the lookups pass.
      return new IconGridBinding((LinearLayout) rootView, iconFirst, iconSecond, iconThird,
          iconFourth, itemFirst, itemSecond, itemThird, itemFourth, labelFirst, labelSecond,
          labelThird, labelFourth);
    }
    // id still holds the value from the failed lookup, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
