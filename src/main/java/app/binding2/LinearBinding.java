/*
 * Inflates a layout directly into a parent the caller supplies and wraps the one LinearLayout
 * found beneath it. The parent itself becomes the binding's root. inflate adds the layout's views
 * to parent, then bind looks the LinearLayout up by id and throws at once if it is absent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class LinearBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout linearLayout;

  private LinearBinding(@NonNull View rootView, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail with the message "parent" before any inflation,
    // because the views must be attached to it and bind then searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.linear, parent);
    return bind(parent);
  }

  @NonNull
  public static LinearBinding bind(@NonNull View rootView) {
    int id;
    id = ReaderViewIds.linearLayout;
    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (linearLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new LinearBinding((View) rootView, linearLayout);
  }
}
