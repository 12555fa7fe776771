/*
 * Binds a small layout with a ConstraintLayout root, two images and a label. inflate builds the
 * tree unattached, optionally adds it to the parent, and then calls bind. bind finds the three
 * children in order, left image, right image, label, and throws on the first one missing. The root
 * is cast only after all three are found.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;

/**
 * View binding for the dual_image layout.
 */
public final class DualImageBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView leftImage;
  @NonNull public final ImageView rightImage;
  @NonNull public final TextView labelText;

  /**
   * Private; instances come only from bind, after all three views are found.
   */
  private DualImageBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView leftImage,
      @NonNull ImageView rightImage,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DualImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DualImageBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root even when a parent is given.
    // The parent then only supplies layout params.
    View root = inflater.inflate(R.layout.dual_image, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DualImageBinding bind(@NonNull View rootView) {
    int id;

    id = R.id.leftImage;
    // Searches the descendants of rootView only. A view with this id but another class throws
    // ClassCastException.
    ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (leftImage == null) {
      throw missingId(rootView, id);
    }

    id = R.id.rightImage;
    ImageView rightImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (rightImage == null) {
      throw missingId(rootView, id);
    }

    id = R.id.dualLabelText;
    TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (labelText == null) {
      throw missingId(rootView, id);
    }

    // A root that is not a ConstraintLayout fails here with ClassCastException, after every child
    // lookup has passed.
    return new DualImageBinding((ConstraintLayout) rootView, leftImage, rightImage, labelText);
  }

  // Exception for a required child view that is absent from the layout.
  private static NullPointerException missingId(View rootView, int id) {
    // Uses the root's Resources to name the missing id. An id not found there throws
    // NotFoundException instead.
    String resourceName = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
