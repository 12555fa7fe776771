/*
 * Binds the seek_bar_panel layout: a LinearLayout root holding a SeekBarView and two ImageViews.
 * Besides standalone inflate, SettingsPanelBinding also calls bind, passing it the included view
 * found under the panelUi id.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.SeekBarView;
import com.torbedor.readnovel.reader.ui.R;

public final class SeekBarPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView panelSeekBarBg;

  @NonNull
  public final ImageView panelSeekBarIcon;

  @NonNull
  public final SeekBarView remindAdvanceSeek;

  @NonNull
  public static SeekBarPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the parent only supplies layout params. A true attachToParent needs a
   * non-null parent.
   */
  @NonNull
  public static SeekBarPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seek_bar_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeekBarPanelBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Checks run in the order remindAdvanceSeek, panelSeekBarBg, panelSeekBarIcon, and the first
    // null ends the block. With only panelSeekBarBg absent, the message names panelSeekBarBg.
    missingId: {
      id = R.id.remindAdvanceSeek;
      SeekBarView remindAdvanceSeek = ViewBindings.findChildViewById(rootView, id);
      if (remindAdvanceSeek == null) {
        break missingId;
      }

      id = R.id.panelSeekBarBg;
      ImageView panelSeekBarBg = ViewBindings.findChildViewById(rootView, id);
      if (panelSeekBarBg == null) {
        break missingId;
      }

      id = R.id.panelSeekBarIcon;
      ImageView panelSeekBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (panelSeekBarIcon == null) {
        break missingId;
      }

      // The root is cast, so a root of another type throws ClassCastException even when all three
      // children were found.
      return new SeekBarPanelBinding((LinearLayout) rootView, remindAdvanceSeek, panelSeekBarBg,
          panelSeekBarIcon);
    }
    // Reached only via break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private SeekBarPanelBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBarView remindAdvanceSeek, @NonNull ImageView panelSeekBarBg,
      @NonNull ImageView panelSeekBarIcon) {
    this.rootView = rootView;
    this.remindAdvanceSeek = remindAdvanceSeek;
    this.panelSeekBarBg = panelSeekBarBg;
    this.panelSeekBarIcon = panelSeekBarIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
