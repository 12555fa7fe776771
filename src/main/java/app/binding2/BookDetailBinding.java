/*
 * Wraps one inflated book_detail layout, whose root is a LinearLayout, and holds typed references
 * to twelve required children plus that root. inflate creates the tree and passes it to bind. bind
 * fetches each child by its ReaderViewIds id, stops at the first one that is absent, and otherwise
 * builds the binding through the private constructor. The root is reachable twice: through getRoot
 * and through the public detailContainer field.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class BookDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final ShapeableImageView thumb;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final BookLabelView labelView;

  @NonNull
  public final ImageView vipImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final FastScrollRecyclerView recyclerView;

  /**
   * Holds the root itself, not a looked-up child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final ImageView sideImage;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final TextView mButtonText;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the parent only supplies layout params. A true attachToParent needs a
   * non-null parent and attaches the root before bind runs.
   */
  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.book_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Same first-null-wins scheme as the other bindings. If sizeText and contentLayout are both
   * absent, the lookups stop at sizeText, so only sizeText appears in the message.
   */
  @NonNull
  public static BookDetailBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    missingId: {
      id = ReaderViewIds.downloadText;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = ReaderViewIds.thumb;
      ShapeableImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = ReaderViewIds.detailLayout;
      ConstraintLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = ReaderViewIds.labelView;
      BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ReaderViewIds.vipImage;
      ImageView vipImage = ViewBindings.findChildViewById(rootView, id);
      if (vipImage == null) {
        break missingId;
      }

      id = ReaderViewIds.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ReaderViewIds.sizeText;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = ReaderViewIds.recyclerView;
      FastScrollRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // No lookup and no null check here, because the root is cast directly. A root that is not a
      // LinearLayout throws ClassCastException at this point, after the first eight lookups have
      // succeeded. id is left untouched, so later failures still report their own id.
      LinearLayout detailContainer = (LinearLayout) rootView;

      id = ReaderViewIds.sideImage;
      ImageView sideImage = ViewBindings.findChildViewById(rootView, id);
      if (sideImage == null) {
        break missingId;
      }

      id = ReaderViewIds.rightContainer;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = ReaderViewIds.mButtonText;
      TextView mButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mButtonText == null) {
        break missingId;
      }

      id = ReaderViewIds.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // detailContainer fills two parameters, rootView and detailContainer, which is why the two
      // fields are one object.
      return new BookDetailBinding(detailContainer, downloadText, thumb, detailLayout,
          labelView, vipImage, nameText, sizeText, recyclerView, detailContainer, sideImage,
          rightContainer, mButtonText, contentLayout);
    }
    // Reached only via break, with id holding the lookup that returned null. That id is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private BookDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView downloadText,
      @NonNull ShapeableImageView thumb, @NonNull ConstraintLayout detailLayout,
      @NonNull BookLabelView labelView, @NonNull ImageView vipImage,
      @NonNull TextView nameText, @NonNull TextView sizeText,
      @NonNull FastScrollRecyclerView recyclerView, @NonNull LinearLayout detailContainer,
      @NonNull ImageView sideImage, @NonNull LinearLayout rightContainer,
      @NonNull TextView mButtonText, @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.downloadText = downloadText;
    this.thumb = thumb;
    this.detailLayout = detailLayout;
    this.labelView = labelView;
    this.vipImage = vipImage;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.recyclerView = recyclerView;
    this.detailContainer = detailContainer;
    this.sideImage = sideImage;
    this.rightContainer = rightContainer;
    this.mButtonText = mButtonText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
