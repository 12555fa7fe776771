/*
 * Binds the twelve required views of the reading-settings layout, which is merged into a
 * caller-provided parent that then serves as the root. inflate attaches the layout to the parent,
 * then bind walks the parent's descendants for each id in a fixed order, from the two panels to
 * the footer text. bind throws on the first missing id and builds the immutable holder only when
 * all views are found. The root stays a plain View because the parent may be any ViewGroup and is
 * never cast.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

import java.util.Objects;

/**
 * View binding for {@link LayoutIds#readSettings}; the layout is inflated straight into the
 * given parent, which then serves as the root.
 */
public final class ReadSettingsBinding implements ViewBinding {

  /**
   * After inflate this is the caller's parent, so getRoot returns a view the caller already owned,
   * not one created here.
   */
  @NonNull private final View rootView;

  @NonNull public final ConstraintLayout topPanel;

  @NonNull public final ConstraintLayout bottomPanel;

  /**
   * Typed as FlowLayout, so the view behind this id must be that class or a subclass, or bind
   * fails at the cast.
   */
  @NonNull public final FlowLayout tagFlowLayout;

  @NonNull public final ImageView iconLeft;

  @NonNull public final ImageView iconRight;

  @NonNull public final LinearLayout extraContainer;

  @NonNull public final TextView titleText;

  @NonNull public final TextView subtitleText;

  @NonNull public final TextView labelText;

  @NonNull public final TextView valueText;

  @NonNull public final TextView hintText;

  @NonNull public final TextView footerText;

  /**
   * Private so that only bind, after checking every view, can create an instance. Argument order
   * matches field order.
   */
  private ReadSettingsBinding(
      @NonNull View rootView,
      @NonNull ConstraintLayout topPanel,
      @NonNull ConstraintLayout bottomPanel,
      @NonNull FlowLayout tagFlowLayout,
      @NonNull ImageView iconLeft,
      @NonNull ImageView iconRight,
      @NonNull LinearLayout extraContainer,
      @NonNull TextView titleText,
      @NonNull TextView subtitleText,
      @NonNull TextView labelText,
      @NonNull TextView valueText,
      @NonNull TextView hintText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.tagFlowLayout = tagFlowLayout;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.extraContainer = extraContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.labelText = labelText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout has no standalone root here. A null parent fails
    // with a message naming "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument overload attaches to parent. Calling inflate twice on the same parent adds
    // a second copy of the content, and bind then finds the first match for each id.
    inflater.inflate(LayoutIds.readSettings, parent);
    // The parent is bound instead of the inflated view, because with attach the inflater returns
    // the parent.
    return bind(parent);
  }

  @NonNull
  public static ReadSettingsBinding bind(@NonNull View rootView) {
    int id;

    id = ReaderViewIds.settingsTopPanel;
    // findChildViewById skips rootView itself and searches its descendants. The cast throws
    // ClassCastException if the id names a view of another type.
    ConstraintLayout topPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
    if (topPanel == null) {
      // Lookups are fail-fast: the first absent id, in the order written here, is the one named in
      // the exception.
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsBottomPanel;
    ConstraintLayout bottomPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
    if (bottomPanel == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.tagFlowLayout;
    FlowLayout tagFlowLayout = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
    if (tagFlowLayout == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsIconLeft;
    ImageView iconLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (iconLeft == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsIconRight;
    ImageView iconRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (iconRight == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsExtraContainer;
    LinearLayout extraContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (extraContainer == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsTitleText;
    // The six text views are looked up last. A layout missing only text views still passes the
    // panel, FlowLayout, icon and container checks first.
    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsSubtitleText;
    TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (subtitleText == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsLabelText;
    TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (labelText == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsValueText;
    TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (valueText == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsHintText;
    TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (hintText == null) {
      throw missingId(rootView, id);
    }

    id = ReaderViewIds.settingsFooterText;
    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (footerText == null) {
      throw missingId(rootView, id);
    }

    // Reached only when every lookup returned non-null. rootView is stored uncast, so any View
    // type works as the root.
    return new ReadSettingsBinding(rootView, topPanel, bottomPanel, tagFlowLayout, iconLeft,
        iconRight, extraContainer, titleText, subtitleText, labelText, valueText, hintText,
        footerText);
  }

  // Exception for a required child view that is absent from the layout.
  private static NullPointerException missingId(View rootView, int id) {
    // Builds the exception from the id's resource name. getResourceName throws NotFoundException
    // if the id is not a resource, which would replace this exception.
    String resourceName = rootView.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
