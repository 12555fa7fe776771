/*
 * Binds the five required children of a ConstraintLayout row (two images and three
 * AppCompatTextViews) into final fields. inflate builds the tree, optionally attaches it and hands
 * it to bind. bind looks the children up in order and stops at the first one missing.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextRowBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  /**
   * Declared as AppCompatTextView rather than TextView, so the layout must inflate that class or a
   * subclass under the title id; a plain TextView there fails the assignment in bind with
   * ClassCastException.
   */
  public final AppCompatTextView titleView;

  public final ImageView imageView;

  public final AppCompatTextView subtitleView;

  public final AppCompatTextView captionView;

  private ImageTextRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull AppCompatTextView titleView, @NonNull ImageView imageView,
      @NonNull AppCompatTextView subtitleView, @NonNull AppCompatTextView captionView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.imageView = imageView;
    this.subtitleView = subtitleView;
    this.captionView = captionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params. Attachment is a separate step, so the
    // returned root is always the inflated row itself and never the parent.
    View root = inflater.inflate(com.torbedor.readnovel.reader.ui.LayoutIds.image_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextRowBinding bind(@NonNull View rootView) {
    int id;
    // If any lookup comes back null, control jumps past the return with id still holding that
    // child's id, so the exception names the first missing view. For example, a missing subtitle
    // leaves id at the subtitle id even though caption was never checked.
    missingId: {
      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.row_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.row_title;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.row_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.row_subtitle;
      AppCompatTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.row_caption;
      AppCompatTextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      return new ImageTextRowBinding((ConstraintLayout) rootView, iconView, titleView, imageView,
          subtitleView, captionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
