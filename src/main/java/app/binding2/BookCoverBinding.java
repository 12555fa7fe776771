/*
 * Binds a ShapeableImageView, a TextView and a BookLabelView that a layout adds into a parent the
 * caller gives, and keeps that parent as root. inflate attaches the views, then bind checks the
 * three ids in order. If one is missing, it throws with the resource name of the first missing id.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class BookCoverBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final BookLabelView labelView;

  private BookCoverBinding(@NonNull View rootView, @NonNull ShapeableImageView coverImage,
      @NonNull TextView titleText, @NonNull BookLabelView labelView) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BookCoverBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.bookCover, parent);
    return bind(parent);
  }

  @NonNull
  public static BookCoverBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that after a break it identifies what failed. With the
    // cover and title present but no label, the thrown message ends with the resource name of
    // bookLabel.
    missingId: {
      id = ReaderViewIds.bookCoverImage;
      ShapeableImageView coverImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ReaderViewIds.bookCoverTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ReaderViewIds.bookLabel;
      BookLabelView labelView = (BookLabelView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any view type can serve as root,
      // including the parent passed to inflate.
      return new BookCoverBinding((View) rootView, coverImage, titleText, labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
