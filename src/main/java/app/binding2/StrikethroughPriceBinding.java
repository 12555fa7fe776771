/*
 * Collects thirteen required children of a LinearLayout-rooted price layout, twelve TextViews and
 * one StrikethroughLinearLayout, into final fields that callers fill with text. Creation always
 * goes through bind, either directly on an existing view or via inflate, and bind checks every
 * child in a fixed order before constructing anything. A missing child ends the call with a
 * NullPointerException carrying that child's resource name, so a returned binding always has every
 * field set.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.StrikethroughLinearLayout;
import com.torbedor.readnovel.reader.ui.R;

public final class StrikethroughPriceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView priceTitle;

  public final TextView priceUnit;

  public final TextView priceText;

  public final TextView originalPriceText;

  public final TextView discountView;

  public final TextView virtualMoneyUnit;

  public final TextView virtualMoneyText;

  public final TextView badgeView;

  /**
   * The only field typed as a custom container. bind requires the view under its id to be a
   * StrikethroughLinearLayout; otherwise the typed assignment throws ClassCastException.
   */
  public final StrikethroughLinearLayout originalPriceLayout;

  public final TextView balanceTitle;

  public final TextView voucherText;

  public final TextView voucherUnit;

  public final TextView balanceHint;

  /**
   * Arguments are positional and most share the type TextView, so swapping two of them in the call
   * from bind still compiles but wires the wrong views to the fields.
   */
  private StrikethroughPriceBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull TextView priceView,
      @NonNull TextView originalPriceView, @NonNull TextView discountView,
      @NonNull TextView tagView, @NonNull TextView countView, @NonNull TextView badgeView,
      @NonNull StrikethroughLinearLayout strikeLayout, @NonNull TextView infoView,
      @NonNull TextView noteView, @NonNull TextView statusView, @NonNull TextView footerView) {
    this.rootView = rootView;
    this.priceTitle = titleView;
    this.priceUnit = subtitleView;
    this.priceText = priceView;
    this.originalPriceText = originalPriceView;
    this.discountView = discountView;
    this.virtualMoneyUnit = tagView;
    this.virtualMoneyText = countView;
    this.badgeView = badgeView;
    this.originalPriceLayout = strikeLayout;
    this.balanceTitle = infoView;
    this.voucherText = noteView;
    this.voucherUnit = statusView;
    this.balanceHint = footerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StrikethroughPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StrikethroughPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and with parent used only for layout params, so the returned view
    // is the layout's own root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.strikethrough_price, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StrikethroughPriceBinding bind(@NonNull View rootView) {
    int id;
    // The label lets every lookup share one failure path. A break skips the constructor call and
    // falls through to the exception, with id still set to the last id tried.
    missingId: {
      id = R.id.price_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.price_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.price_value;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.price_original;
      TextView originalPriceView = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceView == null) {
        break missingId;
      }

      id = R.id.price_discount;
      TextView discountView = ViewBindings.findChildViewById(rootView, id);
      if (discountView == null) {
        break missingId;
      }

      id = R.id.price_tag;
      TextView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.price_count;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.price_badge;
      TextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.price_strike_layout;
      // The generic lookup infers StrikethroughLinearLayout from this local's type, so this step
      // checks both that the view is present and that it has the right class.
      StrikethroughLinearLayout strikeLayout = ViewBindings.findChildViewById(rootView, id);
      if (strikeLayout == null) {
        break missingId;
      }

      id = R.id.price_info;
      TextView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.price_note;
      TextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      id = R.id.price_status;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.price_footer;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; the cast of rootView is the last
      // point that can still fail.
      return new StrikethroughPriceBinding((LinearLayout) rootView, titleView, subtitleView,
          priceView, originalPriceView, discountView, tagView, countView, badgeView, strikeLayout,
          infoView, noteView, statusView, footerView);
    }
    // For an id with no entry in the resources, getResourceName throws Resources.NotFoundException
    // instead, so the NullPointerException is thrown only for ids that resolve to a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
