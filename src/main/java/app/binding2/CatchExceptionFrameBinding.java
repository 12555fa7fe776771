/*
 * Binds a layout whose root is a CatchExceptionFrame containing a content frame, a ViewStub, an
 * image and an overlay frame. inflate builds the tree unattached, optionally adds it to the
 * parent, and then calls bind. bind checks each required child by id and casts the root itself
 * rather than looking it up. The root is exposed twice: through getRoot and through the public
 * errorFrame field.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.CatchExceptionFrame;
import app.res.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

/**
 * View binding for {@link LayoutIds#catchExceptionFrame}; the root is a {@link CatchExceptionFrame}.
 */
public final class CatchExceptionFrameBinding implements ViewBinding {

  @NonNull private final CatchExceptionFrame rootView;

  @NonNull public final FrameLayout contentFrame;

  /**
   * Once a ViewStub is inflated it replaces itself in the hierarchy, so after that this reference
   * no longer points into the tree.
   */
  @NonNull public final ViewStub stubView;

  @NonNull public final ImageView errorImage;

  @NonNull public final FrameLayout overlayFrame;

  private CatchExceptionFrameBinding(
      @NonNull CatchExceptionFrame rootView,
      @NonNull FrameLayout contentFrame,
      @NonNull ViewStub stubView,
      @NonNull ImageView errorImage,
      @NonNull CatchExceptionFrame errorFrame,
      @NonNull FrameLayout overlayFrame) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.stubView = stubView;
    this.errorImage = errorImage;
    this.errorFrame = errorFrame;
    this.overlayFrame = overlayFrame;
  }

  /**
   * This is always the same object as rootView, because bind passes the cast root for both
   * arguments.
   */
  @NonNull
  public final CatchExceptionFrame errorFrame;

  @Override
  @NonNull
  public CatchExceptionFrame getRoot() {
    return rootView;
  }

  @NonNull
  public static CatchExceptionFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatchExceptionFrameBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is created without attaching, so the returned view is always the layout root. The
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(LayoutIds.catchExceptionFrame, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatchExceptionFrameBinding bind(@NonNull View rootView) {
    int id;

    id = ReaderViewIds.contentFrame;
    FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (contentFrame == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.errorStub;
    ViewStub stubView = (ViewStub) ViewBindings.findChildViewById(rootView, id);
    if (stubView == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.contentImage;
    ImageView errorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (errorImage == null) {
      throw missingId(rootView, id);
    }

    // No lookup here: the root is cast directly. A root that is not a CatchExceptionFrame throws
    // ClassCastException after the first three children have been found.
    CatchExceptionFrame frameSelf = (CatchExceptionFrame) rootView;

    id = ReaderViewIds.overlayFrame;
    FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (overlayFrame == null) {
      throw missingId(rootView, id);
    }

    // frameSelf appears twice, as the root and as errorFrame.
    return new CatchExceptionFrameBinding(frameSelf, contentFrame, stubView, errorImage,
        frameSelf, overlayFrame);
  }

  // Exception for a required child view that is absent from the layout.
  private static NullPointerException missingId(View rootView, int id) {
    // The missing id's resource name is added to the message. An id unknown to the root's
    // Resources throws NotFoundException instead.
    String resourceName = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
