/*
 * Binds the loading-progress layout, which is merged into a caller-supplied parent so that the
 * parent itself becomes the binding root. inflate adds the layout's children to the parent and
 * passes the parent to bind. bind looks up each required child by id and throws on the first one
 * that is missing. The holder is built only after all five views are found, so every public field
 * is non-null.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;

import java.util.Objects;

/**
 * View binding for {@link LayoutIds#loadingProgress}; the layout is inflated straight into the
 * given parent, which then serves as the root.
 */
public final class LoadingProgressBinding implements ViewBinding {

  /**
   * This is whatever view was passed to bind. After inflate it is the parent, not a view created
   * from the layout.
   */
  @NonNull private final View rootView;

  @NonNull public final TextView errorBtn;

  @NonNull public final LinearLayout progressContainer;

  @NonNull public final TextView hintText;

  @NonNull public final FrameLayout overlayFrame;

  @NonNull public final BallProgressBar progressBar;

  /**
   * Private, so instances come only from bind, which has already found every argument in the
   * hierarchy.
   */
  private LoadingProgressBinding(
      @NonNull View rootView,
      @NonNull TextView messageText,
      @NonNull LinearLayout progressContainer,
      @NonNull TextView hintText,
      @NonNull FrameLayout overlayFrame,
      @NonNull BallProgressBar progressBar) {
    this.rootView = rootView;
    this.errorBtn = messageText;
    this.progressContainer = progressContainer;
    this.hintText = hintText;
    this.overlayFrame = overlayFrame;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because the parent is both the attach target and the root that bind searches.
    Objects.requireNonNull(parent, "parent");
    // This inflate overload attaches the layout's content to parent. Its return value is dropped
    // because bind searches the parent directly.
    inflater.inflate(R.layout.loading_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static LoadingProgressBinding bind(@NonNull View rootView) {
    int id;

    id = R.id.loadingMessageText;
    // findChildViewById searches the descendants of rootView, not rootView itself. The cast throws
    // ClassCastException if the id belongs to a view of another type.
    TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (messageText == null) {
      throw missingId(rootView, id);
    }

    id = R.id.loadingProgressContainer;
    LinearLayout progressContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (progressContainer == null) {
      throw missingId(rootView, id);
    }

    id = R.id.loadingHintText;
    TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (hintText == null) {
      throw missingId(rootView, id);
    }

    id = R.id.loadingOverlayFrame;
    FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (overlayFrame == null) {
      throw missingId(rootView, id);
    }

    id = R.id.ballProgressBar;
    BallProgressBar progressBar = (BallProgressBar) ViewBindings.findChildViewById(rootView, id);
    if (progressBar == null) {
      throw missingId(rootView, id);
    }

    return new LoadingProgressBinding(
        rootView, messageText, progressContainer, hintText, overlayFrame, progressBar);
  }

  // Exception for a required child view that is absent from the layout.
  private static NullPointerException missingId(View rootView, int id) {
    // getResourceName turns the numeric id into its resource name for the message. It throws
    // Resources.NotFoundException for an id that is not a resource.
    String resourceName = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
