/*
 * Binds eight views from one layout: two ImageViews, a RightFlowLayout, a ShapeableImageView,
 * three TextViews and a BookLabelView. inflate merges the layout into the caller's parent and
 * binds against that parent, so getRoot returns the parent rather than a fresh view. bind resolves
 * the eight ids one by one and casts each to its expected type. It either returns a complete
 * binding or throws, naming the first missing id.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.eva.readUI.ui.view.RightFlowLayout;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class BookItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final RightFlowLayout flowLayout;

  @NonNull
  public final ShapeableImageView shapeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final BookLabelView labelView;

  private BookItemBinding(@NonNull View rootView, @NonNull ImageView coverImage,
      @NonNull ImageView badgeImage, @NonNull RightFlowLayout flowLayout,
      @NonNull ShapeableImageView shapeImage, @NonNull TextView titleText,
      @NonNull TextView authorText, @NonNull TextView infoText, @NonNull BookLabelView labelView) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.flowLayout = flowLayout;
    this.shapeImage = shapeImage;
    this.titleText = titleText;
    this.authorText = authorText;
    this.infoText = infoText;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BookItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, since both the inflation and the lookups in bind depend on
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.bookItem, parent);
    return bind(parent);
  }

  @NonNull
  public static BookItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id before searching, so breaking out leaves id on the one that
    // failed. For example, if the cover, badge and flow layout resolve but the shape image is
    // absent, the message names bookItemShape.
    missingId: {
      id = ReaderViewIds.bookItemCover;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ReaderViewIds.bookItemBadge;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ReaderViewIds.bookItemFlow;
      // Each cast assumes the view under that id has the declared type. A view of another class
      // throws ClassCastException rather than the missing-view error.
      RightFlowLayout flowLayout = (RightFlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = ReaderViewIds.bookItemShape;
      ShapeableImageView shapeImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (shapeImage == null) {
        break missingId;
      }

      id = ReaderViewIds.bookItemTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ReaderViewIds.bookItemAuthor;
      TextView authorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = ReaderViewIds.bookItemInfo;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // BookCoverBinding binds the same bookLabel id, and it too casts the view to BookLabelView.
      id = ReaderViewIds.bookLabel;
      BookLabelView labelView = (BookLabelView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeeded, so every field of the binding
      // is non-null.
      return new BookItemBinding((View) rootView, coverImage, badgeImage, flowLayout, shapeImage,
          titleText, authorText, infoText, labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
