/*
 * Holds typed references to the ten required child views of a chapter item whose root is a
 * ConstraintLayout. Both inflate overloads create the tree unattached and then call bind. bind
 * finds each child by id in a fixed order, throws on the first one that is absent, and casts the
 * root last. The one-argument inflate passes a null parent, so the root's XML layout params are
 * not applied.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;

/**
 * View binding for {@code R.layout.chapter_item}.
 */
public final class ChapterItemBinding implements ViewBinding {

  @NonNull public final ImageView coverImage;
  @NonNull public final CheckBox selectCheckBox;
  @NonNull public final TextView titleText;
  @NonNull public final TextView authorText;
  @NonNull public final TextView timeText;
  @NonNull public final TextView sizeText;
  @NonNull public final TextView statusText;
  @NonNull public final TextView countText;
  @NonNull public final TextView tagText;
  @NonNull public final TextView actionText;
  @NonNull public final TextView tvSingleChapOrderBtn;

  // Root view of the inflated layout.
  private final ConstraintLayout rootView;

  /**
   * Parameters follow bind's lookup order, not field order. For example, coverImage is the seventh
   * view argument even though it is the first field declared.
   */
  private ChapterItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull CheckBox selectCheckBox,
      @NonNull TextView titleText,
      @NonNull TextView authorText,
      @NonNull TextView timeText,
      @NonNull TextView sizeText,
      @NonNull TextView statusText,
      @NonNull ImageView coverImage,
      @NonNull TextView countText,
      @NonNull TextView tagText,
      @NonNull TextView actionText,
      @NonNull TextView tvSingleChapOrderBtn) {
    this.rootView = rootView;
    this.selectCheckBox = selectCheckBox;
    this.titleText = titleText;
    this.authorText = authorText;
    this.timeText = timeText;
    this.sizeText = sizeText;
    this.statusText = statusText;
    this.coverImage = coverImage;
    this.countText = countText;
    this.tagText = tagText;
    this.actionText = actionText;
    this.tvSingleChapOrderBtn = tvSingleChapOrderBtn;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChapterItemBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets the parent build the root's layout
    // params, and the returned view is always the layout root. Attaching is then done separately
    // with addView.
    View root = inflater.inflate(R.layout.chapter_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null and must not already hold this root.
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing child throws only after the root may already
    // have been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ChapterItemBinding bind(@NonNull View rootView) {
    int id;

    id = R.id.chapterSelectCheckBox;
    // Each lookup searches only rootView's descendants. A found view of the wrong class fails at
    // the cast with ClassCastException rather than with the missing-id exception.
    CheckBox sel = (CheckBox) ViewBindings.findChildViewById(rootView, id);
    // Lookups stop at the first missing id. With several ids absent, only the first one in this
    // order, starting with the check box, is reported.
    if (sel == null) throw missingId(rootView, id);

    id = R.id.chapterTitleText;
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (title == null) throw missingId(rootView, id);

    id = R.id.chapterAuthorText;
    TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (author == null) throw missingId(rootView, id);

    id = R.id.chapterTimeText;
    TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (time == null) throw missingId(rootView, id);

    id = R.id.chapterSizeText;
    TextView size = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (size == null) throw missingId(rootView, id);

    id = R.id.chapterStatusText;
    TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (status == null) throw missingId(rootView, id);

    id = R.id.chapterCoverImage;
    ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (cover == null) throw missingId(rootView, id);

    id = R.id.chapterCountText;
    TextView count = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (count == null) throw missingId(rootView, id);

    id = R.id.chapterTagText;
    TextView tag = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tag == null) throw missingId(rootView, id);

    id = R.id.chapterActionText;
    TextView action = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (action == null) throw missingId(rootView, id);

    id = R.id.tvSingleChapOrderBtn;
    TextView orderBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (orderBtn == null) throw missingId(rootView, id);

    // The root cast comes after all ten lookups succeed. A root that is not a ConstraintLayout
    // therefore throws ClassCastException here, not a missing-id error.
    return new ChapterItemBinding((ConstraintLayout) rootView, sel, title, author, time, size,
        status, cover, count, tag, action, orderBtn);
  }

  // Exception for a required child view that is absent from the layout.
  private static NullPointerException missingId(View rootView, int id) {
    // The message joins a fixed prefix with the id's resource name. An id unknown to the root's
    // Resources throws NotFoundException before the exception is built.
    String resourceName = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
