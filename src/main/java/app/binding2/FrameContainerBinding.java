/*
 * Binds a layout whose root is a FrameLayout holding an inner frame, an image and a second frame.
 * inflate builds the tree unattached, optionally adds it to the parent, and then calls bind. bind
 * finds two children by id, casts the root, and finds the last frame, throwing on the first
 * missing id. The root is exposed both through getRoot and as wrapperFrame.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

/**
 * View binding for {@link LayoutIds#frameContainer}; the root is a {@link FrameLayout}.
 */
public final class FrameContainerBinding implements ViewBinding {

  @NonNull private final FrameLayout rootView;

  /**
   * Found through the contentFrame id, not an id named after this field.
   */
  @NonNull public final FrameLayout containerFrame;

  @NonNull public final ImageView contentImage;

  /**
   * Always the same object as rootView. bind passes the cast root into both slots.
   */
  @NonNull public final FrameLayout wrapperFrame;

  /**
   * Bound to the view with the overlayFrame id.
   */
  @NonNull public final FrameLayout footerFrame;

  private FrameContainerBinding(
      @NonNull FrameLayout rootView,
      @NonNull FrameLayout containerFrame,
      @NonNull ImageView contentImage,
      @NonNull FrameLayout wrapperFrame,
      @NonNull FrameLayout footerFrame) {
    this.rootView = rootView;
    this.containerFrame = containerFrame;
    this.contentImage = contentImage;
    this.wrapperFrame = wrapperFrame;
    this.footerFrame = footerFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameContainerBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against the parent without attaching, so the returned view is always this layout's
    // root. Attachment, if requested, follows with addView.
    View root = inflater.inflate(LayoutIds.frameContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    int id;

    id = ReaderViewIds.contentFrame;
    // findChildViewById looks only below rootView, so the root frame itself can never match this
    // id.
    FrameLayout containerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (containerFrame == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.contentImage;
    ImageView contentImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (contentImage == null) {
      throw missingId(rootView, id);
    }

    // Cast rather than looked up. A non-FrameLayout root throws ClassCastException after the first
    // two lookups succeed.
    FrameLayout frameSelf = (FrameLayout) rootView;

    id = ReaderViewIds.overlayFrame;
    FrameLayout footerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (footerFrame == null) {
      throw missingId(rootView, id);
    }

    // frameSelf fills both the root and wrapperFrame parameters.
    return new FrameContainerBinding(
        frameSelf,
        containerFrame,
        contentImage,
        frameSelf,
        footerFrame);
  }

  // Exception for a required child view that is absent from the layout.
  private static NullPointerException missingId(View rootView, int id) {
    // The exception carries the id's resource name. getResourceName throws NotFoundException for
    // an unknown id.
    String resourceName = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
