/*
 * Binds the root LinearLayout of its layout to one required child container and keeps both as
 * immutable references. The one-argument inflate returns an unattached tree, the three-argument
 * form can add it to a parent, and either path ends in bind.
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

public final class LinearContainerBindingC implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout contentLayout;

  private LinearContainerBindingC(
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
  public static LinearContainerBindingC inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearContainerBindingC inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.torbedor.readnovel.reader.ui.LayoutIds.linear_container_c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearContainerBindingC bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.torbedor.readnovel.reader.ui.ReaderViewIds.container_c_content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Casting rootView assumes the root of the bound layout is a LinearLayout; any other root
      // type throws ClassCastException here, after the child lookup has already succeeded.
      return new LinearContainerBindingC((LinearLayout) rootView, content);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
