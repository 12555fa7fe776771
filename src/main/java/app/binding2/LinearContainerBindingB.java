/*
 * Wraps an inflated LinearLayout root together with its one required LinearLayout child, which is
 * looked up once at bind time and exposed as a final public field. Both inflate overloads funnel
 * into bind, so every instance, however it was created, has passed the same lookup.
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

public final class LinearContainerBindingB implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout contentLayout;

  private LinearContainerBindingB(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout
  ) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearContainerBindingB inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearContainerBindingB inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.torbedor.readnovel.reader.ui.LayoutIds.linear_container_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearContainerBindingB bind(@NonNull View rootView) {
    int id;
    // The labeled block gives failure a single exit. id is set before each lookup, so after a
    // break it still names the view that was missing, and the error message below reports exactly
    // that resource name.
    missingId: {
      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.container_b_content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new LinearContainerBindingB((LinearLayout) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
