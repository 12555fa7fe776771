/*
 * Binds the section header layout, a ConstraintLayout holding an indicator, two dividers and a
 * more view. Both inflate overloads inflate the tree and delegate to bind. bind resolves the four
 * children in declaration order and either returns a binding with every field set or throws a
 * NullPointerException naming the first absent id. Fields are final and public, so callers read
 * them directly after creation.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class SectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final View firstDividerView;

  @NonNull
  public final View secondDividerView;

  @NonNull
  public final SectionMoreView moreView;

  @NonNull
  public final View scrollShadow;

  private SectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicIndicator indicator, @NonNull View firstDividerView,
      @NonNull View secondDividerView, @NonNull SectionMoreView moreView, @NonNull View scrollShadow) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.firstDividerView = firstDividerView;
    this.secondDividerView = secondDividerView;
    this.moreView = moreView;
    this.scrollShadow = scrollShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent's type decide the layout params
    // while still returning the header root. Attachment, when asked for, happens through addView
    // and then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionHeaderBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first miss, so later views are never searched once one is absent.
    missingId: {
      id = ViewIds.section_header_indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = ViewIds.section_header_first_divider;
      View firstDividerView = ViewBindings.findChildViewById(rootView, id);
      if (firstDividerView == null) {
        break missingId;
      }

      id = ViewIds.section_header_second_divider;
      View secondDividerView = ViewBindings.findChildViewById(rootView, id);
      if (secondDividerView == null) {
        break missingId;
      }

      id = ViewIds.section_header_more;
      SectionMoreView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = ViewIds.section_header_scroll_shadow;
      View scrollShadow = ViewBindings.findChildViewById(rootView, id);
      if (scrollShadow == null) {
        break missingId;
      }
      return new SectionHeaderBinding((ConstraintLayout) rootView, indicator, firstDividerView,
          secondDividerView, moreView, scrollShadow);
    }
    // getResourceName converts id to its full resource name. An id unknown to these resources
    // would raise Resources.NotFoundException here instead of the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
