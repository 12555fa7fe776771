/*
 * Binds the vip page layout, a ConstraintLayout root with twenty-three required children: four
 * ConstraintLayout containers, seven images, a list, a bottom bar, seven labels, two dividers and
 * a user view. Both inflate overloads funnel into bind, which searches for these children one by
 * one in that order and throws a NullPointerException naming the first id it cannot find. When all
 * are present, the private constructor stores each reference in a public final field. A binding
 * handed to a caller therefore always exposes every view, and its references never change.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.layout.list.ListLayout;
import com.torbedor.readnovel.vip.widget.VipUserView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class VipPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final ConstraintLayout secondContainer;

  @NonNull
  public final ConstraintLayout thirdContainer;

  @NonNull
  public final ConstraintLayout fourthContainer;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ImageView imageSix;

  @NonNull
  public final ImageView imageSeven;

  @NonNull
  public final ListLayout listLayout;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final VipUserView userView;

  @NonNull
  public final ImageView ivStoreBookVipMore;

  @NonNull
  public final TextView tvStoreBookVipMore;

  /**
   * Parameter order matches the lookup order in bind. The constructor only stores references and
   * does no checking, relying on bind to pass non-null views.
   */
  private VipPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout topContainer, @NonNull ConstraintLayout secondContainer,
      @NonNull ConstraintLayout thirdContainer, @NonNull ConstraintLayout fourthContainer,
      @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull ImageView imageFour, @NonNull ImageView imageFive, @NonNull ImageView imageSix,
      @NonNull ImageView imageSeven, @NonNull ListLayout listLayout,
      @NonNull LinearLayout bottomBar, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView labelThree, @NonNull TextView labelFour, @NonNull TextView labelFive,
      @NonNull TextView labelSix, @NonNull TextView labelSeven, @NonNull View dividerOne,
      @NonNull View dividerTwo, @NonNull VipUserView userView,
      @NonNull ImageView ivStoreBookVipMore, @NonNull TextView tvStoreBookVipMore) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.secondContainer = secondContainer;
    this.thirdContainer = thirdContainer;
    this.fourthContainer = fourthContainer;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.imageFive = imageFive;
    this.imageSix = imageSix;
    this.imageSeven = imageSeven;
    this.listLayout = listLayout;
    this.bottomBar = bottomBar;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.userView = userView;
    this.ivStoreBookVipMore = ivStoreBookVipMore;
    this.tvStoreBookVipMore = tvStoreBookVipMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's own layout attributes are not turned into layout params and
    // the page is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach so that it returns the page root. Attachment is done
    // separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.vip_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipPageBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // The block runs up to twenty-three lookups; a break skips the rest and falls to the exception
    // below with id left at the failed lookup. For example, with image three missing, the four
    // containers and the first two images are found. id is then set to image three's value, the
    // lookup returns null, and neither the list nor any label is searched.
    missingId: {
      id = ViewIds.vip_page_top_container;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view of another type under this id fails with ClassCastException rather than the
      // missing-view message.
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = ViewIds.vip_page_second_container;
      ConstraintLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = ViewIds.vip_page_third_container;
      ConstraintLayout thirdContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdContainer == null) {
        break missingId;
      }

      id = ViewIds.vip_page_fourth_container;
      ConstraintLayout fourthContainer = ViewBindings.findChildViewById(rootView, id);
      if (fourthContainer == null) {
        break missingId;
      }

      id = ViewIds.vip_page_image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = ViewIds.vip_page_image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = ViewIds.vip_page_image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = ViewIds.vip_page_image_four;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = ViewIds.vip_page_image_five;
      ImageView imageFive = ViewBindings.findChildViewById(rootView, id);
      if (imageFive == null) {
        break missingId;
      }

      id = ViewIds.vip_page_image_six;
      ImageView imageSix = ViewBindings.findChildViewById(rootView, id);
      if (imageSix == null) {
        break missingId;
      }

      id = ViewIds.vip_page_image_seven;
      ImageView imageSeven = ViewBindings.findChildViewById(rootView, id);
      if (imageSeven == null) {
        break missingId;
      }

      // The list is checked before the bottom bar and the labels, so a layout lacking both the
      // list and a label reports the list.
      id = ViewIds.vip_page_list;
      ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = ViewIds.vip_page_bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ViewIds.vip_page_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.vip_page_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.vip_page_label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = ViewIds.vip_page_label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = ViewIds.vip_page_label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = ViewIds.vip_page_label_six;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = ViewIds.vip_page_label_seven;
      TextView labelSeven = ViewBindings.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      id = ViewIds.vip_page_divider_one;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = ViewIds.vip_page_divider_two;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      // The user view is the last lookup; the binding is built only if it is found.
      id = ViewIds.vip_page_user;
      VipUserView userView = ViewBindings.findChildViewById(rootView, id);
      if (userView == null) {
        break missingId;
      }

      // Arguments are passed in constructor order. The cast of rootView to ConstraintLayout is the
      // last step that can fail.
      id = ViewIds.vip_page_more_icon;
      ImageView ivStoreBookVipMore = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreBookVipMore == null) {
        break missingId;
      }
      id = ViewIds.vip_page_more_text;
      TextView tvStoreBookVipMore = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreBookVipMore == null) {
        break missingId;
      }
      return new VipPageBinding((ConstraintLayout) rootView, topContainer, secondContainer,
          thirdContainer, fourthContainer, imageOne, imageTwo, imageThree, imageFour, imageFive,
          imageSix, imageSeven, listLayout, bottomBar, labelOne, labelTwo, labelThree, labelFour,
          labelFive, labelSix, labelSeven, dividerOne, dividerTwo, userView, ivStoreBookVipMore,
          tvStoreBookVipMore);
    }
    // id is the value of the lookup that broke out, and getResourceName renders it as a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
