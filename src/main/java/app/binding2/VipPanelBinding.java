/*
 * Resolves sixteen required views of a ConstraintLayout-rooted panel into final public fields, so
 * callers can reach icons, texts, rows, a stub and a VipEntranceView without repeated lookups.
 * inflate creates the tree and optionally attaches it, then delegates to bind. bind searches for
 * each view in a fixed order and builds the object only when all of them are present. The first
 * absent view aborts the whole binding with a NullPointerException naming its resource, so a
 * partly filled instance never exists.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.vip.widget.VipEntranceView;

public final class VipPanelBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  public final TextView titleView;

  public final ImageView badgeView;

  public final LinearLayout contentRow;

  public final View dividerView;

  public final LinearLayout actionRow;

  public final LinearLayout footerRow;

  public final View separatorView;

  /**
   * Holds the stub as found at bind time. Once ViewStub.inflate() runs, the stub removes itself
   * from the hierarchy, so this reference no longer points at a view in the tree; the inflated
   * content must be reached through what inflate returns.
   */
  public final ViewStub stubView;

  public final LinearLayout summaryRow;

  public final ConstraintLayout panelLayout;

  public final ImageView thumbView;

  public final TextView subtitleView;

  public final ImageView chevronView;

  public final TextView captionView;

  /**
   * Typed as the custom VipEntranceView, so the layout must declare that class or a subclass at
   * this id for the typed assignment in bind to succeed.
   */
  public final VipEntranceView vipEntrance;

  /**
   * Private, so the only way to obtain an instance is through bind, which passes only non-null
   * views.
   */
  private VipPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView titleView, @NonNull ImageView badgeView,
      @NonNull LinearLayout contentRow, @NonNull View dividerView,
      @NonNull LinearLayout actionRow, @NonNull LinearLayout footerRow,
      @NonNull View separatorView, @NonNull ViewStub stubView, @NonNull LinearLayout summaryRow,
      @NonNull ConstraintLayout panelLayout, @NonNull ImageView thumbView,
      @NonNull TextView subtitleView, @NonNull ImageView chevronView,
      @NonNull TextView captionView, @NonNull VipEntranceView vipEntrance) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.badgeView = badgeView;
    this.contentRow = contentRow;
    this.dividerView = dividerView;
    this.actionRow = actionRow;
    this.footerRow = footerRow;
    this.separatorView = separatorView;
    this.stubView = stubView;
    this.summaryRow = summaryRow;
    this.panelLayout = panelLayout;
    this.thumbView = thumbView;
    this.subtitleView = subtitleView;
    this.chevronView = chevronView;
    this.captionView = captionView;
    this.vipEntrance = vipEntrance;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to compute layout params. The tree is never attached during inflation;
    // attachment happens below, after inflation completes.
    View root = inflater.inflate(com.torbedor.readnovel.reader.ui.LayoutIds.vip_panel, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this call throws
      // NullPointerException before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so when a break leaves the block the variable
    // still holds the id of the view that was not found. Example: if icon, title and badge resolve
    // but the content row does not, id holds the content-row id and the message names that
    // resource, not any later one.
    missingId: {
      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_icon;
      // findChildViewById is generic, so a view found with the right id but a different class
      // fails with ClassCastException on this assignment rather than with the missing-view error.
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_badge;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_content_row;
      LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_action_row;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_footer_row;
      LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_separator;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_stub;
      // The stub must still be in the tree when bind runs; binding after it has been inflated no
      // longer finds a ViewStub under this id.
      ViewStub stubView = ViewBindings.findChildViewById(rootView, id);
      if (stubView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_summary_row;
      LinearLayout summaryRow = ViewBindings.findChildViewById(rootView, id);
      if (summaryRow == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_panel_layout;
      ConstraintLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_thumb;
      ImageView thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_chevron;
      ImageView chevronView = ViewBindings.findChildViewById(rootView, id);
      if (chevronView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_caption;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.vip_entrance;
      VipEntranceView vipEntrance = ViewBindings.findChildViewById(rootView, id);
      if (vipEntrance == null) {
        break missingId;
      }

      // rootView is cast only now, after all sixteen lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new VipPanelBinding((ConstraintLayout) rootView, iconView, titleView, badgeView,
          contentRow, dividerView, actionRow, footerRow, separatorView, stubView, summaryRow,
          panelLayout, thumbView, subtitleView, chevronView, captionView, vipEntrance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
