/*
 * Wraps one inflated vip_entrance layout and holds a final, typed reference to each of its
 * seventeen required child views plus the ConstraintLayout root. Instances come only from the
 * static methods. inflate builds the view tree and hands it to bind. bind looks up every child by
 * its ReaderViewIds id in a fixed order and calls the private constructor only once all of them
 * are found. The references are set once, so callers read them directly instead of repeating
 * lookups.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;
import com.torbedor.readnovel.vip.widget.VipEntranceView;

public final class VipEntranceBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind only produces an instance when the root is a
   * ConstraintLayout, because any other root type fails the cast with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView catalogText;

  @NonNull
  public final ImageView decorImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout freeReadVipLayout;

  @NonNull
  public final ImageView luckInfoNewImage;

  @NonNull
  public final TextView mButtonText;

  /**
   * Typed as plain View, so callers get only View methods here and must cast for anything more
   * specific.
   */
  @NonNull
  public final View mMedalImageView;

  @NonNull
  public final ImageView vipMarkBg;

  @NonNull
  public final ImageView vipMarkImage;

  @NonNull
  public final View line;

  /**
   * This is the stub as found at bind time. Once a ViewStub inflates its layout it removes itself
   * from the hierarchy, so this reference does not point at the inflated content.
   */
  @NonNull
  public final ViewStub viewStub;

  @NonNull
  public final ImageView extraImage;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final VipEntranceView vipView;

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a parent.
   */
  @NonNull
  public static VipEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false, so it only supplies layout params for
   * the root. Attaching is done by the explicit addView instead, which means parent must be
   * non-null whenever attachToParent is true. bind runs after that addView, so if a lookup fails,
   * the root is already in parent.
   */
  @NonNull
  public static VipEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.vip_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first null wins: each lookup is null-checked, and a null ends the labeled block with id
   * still holding that view's id. If both barrier and vipView are absent, the lookups stop at
   * barrier, and only barrier is named.
   */
  @NonNull
  public static VipEntranceBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    missingId: {
      id = ReaderViewIds.barrier;
      // findChildViewById returns null when no view under rootView has this id. A match of another
      // class throws ClassCastException at this assignment.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ReaderViewIds.catalogText;
      TextView catalogText = ViewBindings.findChildViewById(rootView, id);
      if (catalogText == null) {
        break missingId;
      }

      id = ReaderViewIds.decorImage;
      ImageView decorImage = ViewBindings.findChildViewById(rootView, id);
      if (decorImage == null) {
        break missingId;
      }

      id = ReaderViewIds.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ReaderViewIds.freeReadVipLayout;
      LinearLayout freeReadVipLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeReadVipLayout == null) {
        break missingId;
      }

      id = ReaderViewIds.luckInfoNewImage;
      ImageView luckInfoNewImage = ViewBindings.findChildViewById(rootView, id);
      if (luckInfoNewImage == null) {
        break missingId;
      }

      id = ReaderViewIds.mButtonText;
      TextView mButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mButtonText == null) {
        break missingId;
      }

      id = ReaderViewIds.mMedalImageView;
      View mMedalImageView = ViewBindings.findChildViewById(rootView, id);
      if (mMedalImageView == null) {
        break missingId;
      }

      id = ReaderViewIds.vipMarkBg;
      ImageView vipMarkBg = ViewBindings.findChildViewById(rootView, id);
      if (vipMarkBg == null) {
        break missingId;
      }

      id = ReaderViewIds.vipMarkImage;
      ImageView vipMarkImage = ViewBindings.findChildViewById(rootView, id);
      if (vipMarkImage == null) {
        break missingId;
      }

      id = ReaderViewIds.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = ReaderViewIds.viewStub;
      ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      id = ReaderViewIds.extraImage;
      ImageView extraImage = ViewBindings.findChildViewById(rootView, id);
      if (extraImage == null) {
        break missingId;
      }

      id = ReaderViewIds.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ReaderViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ReaderViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ReaderViewIds.vipView;
      VipEntranceView vipView = ViewBindings.findChildViewById(rootView, id);
      if (vipView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it is the exact view passed in. Arguments must
      // follow the constructor's parameter order.
      return new VipEntranceBinding((ConstraintLayout) rootView, barrier, catalogText,
          decorImage, iconImage, freeReadVipLayout, luckInfoNewImage, mButtonText,
          mMedalImageView, vipMarkBg, vipMarkImage, line, viewStub, extraImage, infoLayout,
          titleText, subtitleText, vipView);
    }
    // Reached only through a break. getResourceName turns the saved id into its full
    // package:type/entry name, and throws Resources.NotFoundException if that id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers of bind or inflate never get a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private VipEntranceBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView catalogText, @NonNull ImageView decorImage,
      @NonNull ImageView iconImage, @NonNull LinearLayout freeReadVipLayout,
      @NonNull ImageView luckInfoNewImage, @NonNull TextView mButtonText,
      @NonNull View mMedalImageView, @NonNull ImageView vipMarkBg,
      @NonNull ImageView vipMarkImage, @NonNull View line, @NonNull ViewStub viewStub,
      @NonNull ImageView extraImage, @NonNull ConstraintLayout infoLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull VipEntranceView vipView) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.catalogText = catalogText;
    this.decorImage = decorImage;
    this.iconImage = iconImage;
    this.freeReadVipLayout = freeReadVipLayout;
    this.luckInfoNewImage = luckInfoNewImage;
    this.mButtonText = mButtonText;
    this.mMedalImageView = mMedalImageView;
    this.vipMarkBg = vipMarkBg;
    this.vipMarkImage = vipMarkImage;
    this.line = line;
    this.viewStub = viewStub;
    this.extraImage = extraImage;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.vipView = vipView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
