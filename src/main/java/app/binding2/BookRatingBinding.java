/*
 * Binds a book-rating item with a ConstraintLayout root and fifteen exposed views. Their ids come
 * from two id classes, ReaderViewIds and CommonViewIds. inflate builds the tree unattached,
 * optionally adds it to the parent, and then calls bind. bind looks up each child in a fixed
 * order, throwing on the first missing id, and casts the root midway. The root is also exposed as
 * infoPanel, so getRoot and infoPanel return the same object.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import app.res.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;
import ui.CommonViewIds;

/**
 * View binding for {@link LayoutIds#bookRating}.
 *
 * <p>Uses both {@code ReaderViewIds} and {@code CommonViewIds} view ids.</p>
 */
public final class BookRatingBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with this id is accepted and no cast can fail.
   */
  @NonNull public final View dividerView;
  @NonNull public final ImageView coverImage;
  @NonNull public final TextView titleText;
  @NonNull public final TextView authorText;
  /**
   * Always the same object as rootView. bind passes the cast root into both slots.
   */
  @NonNull public final ConstraintLayout infoPanel;
  @NonNull public final Button actionButton;
  @NonNull public final FrameLayout ratingPanel;
  /**
   * Requires a ShapeableImageView, not just an ImageView, or bind fails at the cast.
   */
  @NonNull public final ShapeableImageView avatarImage;
  @NonNull public final FrameLayout badgeFrame;
  @NonNull public final FrameLayout progressFrame;
  @NonNull public final TextView scoreText;
  @NonNull public final RatingBar ratingBar;
  @NonNull public final FrameLayout starFrame;
  @NonNull public final TextView commentText;
  @NonNull public final TextView dateText;

  private BookRatingBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull View dividerView,
      @NonNull ImageView coverImage,
      @NonNull TextView titleText,
      @NonNull TextView authorText,
      @NonNull ConstraintLayout infoPanel,
      @NonNull Button actionButton,
      @NonNull FrameLayout ratingPanel,
      @NonNull ShapeableImageView avatarImage,
      @NonNull FrameLayout badgeFrame,
      @NonNull FrameLayout progressFrame,
      @NonNull TextView scoreText,
      @NonNull RatingBar ratingBar,
      @NonNull FrameLayout starFrame,
      @NonNull TextView commentText,
      @NonNull TextView dateText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.authorText = authorText;
    this.infoPanel = infoPanel;
    this.actionButton = actionButton;
    this.ratingPanel = ratingPanel;
    this.avatarImage = avatarImage;
    this.badgeFrame = badgeFrame;
    this.progressFrame = progressFrame;
    this.scoreText = scoreText;
    this.ratingBar = ratingBar;
    this.starFrame = starFrame;
    this.commentText = commentText;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookRatingBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root. A non-null parent only
    // provides layout params.
    View root = inflater.inflate(LayoutIds.bookRating, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookRatingBinding bind(@NonNull View rootView) {
    int id;

    id = ReaderViewIds.ratingDivider;
    // No cast for the divider: only its presence is checked.
    View divider = ViewBindings.findChildViewById(rootView, id);
    if (divider == null) throw missingId(rootView, id);

    id = ReaderViewIds.ratingCoverImage;
    ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (cover == null) throw missingId(rootView, id);

    // findChildViewById searches only rootView's subtree. An id from the shared CommonViewIds set
    // therefore resolves to this item's view even when other layouts reuse it.
    id = CommonViewIds.titleText;
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (title == null) throw missingId(rootView, id);

    id = CommonViewIds.authorText;
    TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (author == null) throw missingId(rootView, id);

    // The root is cast here, between the author and action lookups. A root that is not a
    // ConstraintLayout throws ClassCastException after four children are found, before the rest
    // are checked.
    ConstraintLayout infoPanel = (ConstraintLayout) rootView;

    id = CommonViewIds.actionButton;
    Button action = (Button) ViewBindings.findChildViewById(rootView, id);
    if (action == null) throw missingId(rootView, id);

    id = ReaderViewIds.ratingPanel;
    FrameLayout ratingPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (ratingPanel == null) throw missingId(rootView, id);

    id = CommonViewIds.avatarImage;
    // The cast throws ClassCastException if the avatar id belongs to a plain ImageView or another
    // class.
    ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
    if (avatar == null) throw missingId(rootView, id);

    id = CommonViewIds.badgeFrame;
    FrameLayout badge = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (badge == null) throw missingId(rootView, id);

    id = ReaderViewIds.progressFrame;
    FrameLayout progress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (progress == null) throw missingId(rootView, id);

    id = CommonViewIds.scoreText;
    TextView score = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (score == null) throw missingId(rootView, id);

    id = ReaderViewIds.ratingBar;
    // The RatingBar cast fails for any other view class that uses this id.
    RatingBar rating = (RatingBar) ViewBindings.findChildViewById(rootView, id);
    if (rating == null) throw missingId(rootView, id);

    id = ReaderViewIds.starFrame;
    FrameLayout starFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (starFrame == null) throw missingId(rootView, id);

    id = ReaderViewIds.commentText;
    TextView comment = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (comment == null) throw missingId(rootView, id);

    id = CommonViewIds.dateText;
    TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
    // dateText is the last lookup, so every earlier id must be present before its absence can be
    // reported.
    if (date == null) throw missingId(rootView, id);

    // infoPanel is passed first as the root and again as the infoPanel argument.
    return new BookRatingBinding(infoPanel, divider, cover, title, author, infoPanel, action,
        ratingPanel, avatar, badge, progress, score, rating, starFrame, comment, date);
  }

  // Exception for a required child view that is absent from the layout.
  private static NullPointerException missingId(View rootView, int id) {
    // The message names the missing id's resource. An id absent from the root's Resources throws
    // NotFoundException instead.
    String resourceName = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
