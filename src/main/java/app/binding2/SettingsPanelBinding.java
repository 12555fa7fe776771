/*
 * Binds the settings_panel layout, whose LinearLayout root contains five included sub-layouts, and
 * exposes each one through its own binding type rather than as a raw view. bind finds each
 * included root by its id, null-checks it, and immediately hands it to that type's
 * bind, which resolves the sub-layout's children. The five are processed in the order panelUi,
 * fontSize, readMode, container, conversionSpeed.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;

public final class SettingsPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearContainerBinding container;

  @NonNull
  public final LinearContainerBinding conversionSpeed;

  @NonNull
  public final IconGroupBinding fontSize;

  @NonNull
  public final SeekBarPanelBinding panelUi;

  @NonNull
  public final LinearContainerBinding readMode;

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Failures come from two places. A missing included root breaks out here with its id. A child
    // missing inside an included layout is reported by that layout's own bind. For example, a
    // missing btnAdd under fontSize is thrown from IconGroupBinding.bind with btnAdd's name and
    // never reaches the error path below.
    missingId: {
      id = R.id.panelUi;
      View panelUi = ViewBindings.findChildViewById(rootView, id);
      if (panelUi == null) {
        break missingId;
      }
      SeekBarPanelBinding binding_panelUi = SeekBarPanelBinding.bind(panelUi);

      id = R.id.fontSize;
      View fontSize = ViewBindings.findChildViewById(rootView, id);
      if (fontSize == null) {
        break missingId;
      }
      IconGroupBinding binding_fontSize = IconGroupBinding.bind(fontSize);

      id = R.id.readMode;
      View readMode = ViewBindings.findChildViewById(rootView, id);
      if (readMode == null) {
        break missingId;
      }
      LinearContainerBinding binding_readMode = LinearContainerBinding.bind(readMode);

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      LinearContainerBinding binding_container = LinearContainerBinding.bind(container);

      id = R.id.conversionSpeed;
      View conversionSpeed = ViewBindings.findChildViewById(rootView, id);
      if (conversionSpeed == null) {
        break missingId;
      }
      LinearContainerBinding binding_conversionSpeed = LinearContainerBinding.bind(conversionSpeed);

      // The constructor takes the nested bindings in lookup order, which differs from the field
      // declaration order. Argument positions must follow the constructor.
      return new SettingsPanelBinding((LinearLayout) rootView, binding_panelUi,
          binding_fontSize, binding_readMode, binding_container, binding_conversionSpeed);
    }
    // Reached only when an included root itself is missing. Failures inside nested binds have
    // already thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private SettingsPanelBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBarPanelBinding panelUi, @NonNull IconGroupBinding fontSize,
      @NonNull LinearContainerBinding readMode, @NonNull LinearContainerBinding container,
      @NonNull LinearContainerBinding conversionSpeed) {
    this.rootView = rootView;
    this.panelUi = panelUi;
    this.fontSize = fontSize;
    this.readMode = readMode;
    this.container = container;
    this.conversionSpeed = conversionSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
