/*
 * Binds the icon_group layout: a LinearLayout root with four required ImageViews.
 * SettingsPanelBinding also calls bind for the view under fontSize, so a child missing here
 * surfaces from that panel's bind with this layout's child id in the message.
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

import com.torbedor.readnovel.reader.ui.R;

public final class IconGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnHorCnt;

  @NonNull
  public final ImageView btnReduce;

  @NonNull
  public final ImageView btnVerCnt;

  @NonNull
  public static IconGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the parent only supplies layout params. A true attachToParent needs a
   * non-null parent and attaches before bind.
   */
  @NonNull
  public static IconGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.icon_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconGroupBinding bind(@NonNull View rootView) {
    // Reports the first required view that is missing.
    int id;
    // Lookups run in the order btnAdd, btnHorCnt, btnReduce, btnVerCnt. If only btnReduce is
    // absent, the first two succeed, and the message names btnReduce.
    missingId: {
      id = R.id.btnAdd;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnHorCnt;
      ImageView btnHorCnt = ViewBindings.findChildViewById(rootView, id);
      if (btnHorCnt == null) {
        break missingId;
      }

      id = R.id.btnReduce;
      ImageView btnReduce = ViewBindings.findChildViewById(rootView, id);
      if (btnReduce == null) {
        break missingId;
      }

      id = R.id.btnVerCnt;
      ImageView btnVerCnt = ViewBindings.findChildViewById(rootView, id);
      if (btnVerCnt == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root of another type throws ClassCastException
      // after all four lookups pass.
      return new IconGroupBinding((LinearLayout) rootView, btnAdd, btnHorCnt, btnReduce, btnVerCnt);
    }
    // Reached only via break. id holds the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private IconGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnAdd,
      @NonNull ImageView btnHorCnt, @NonNull ImageView btnReduce,
      @NonNull ImageView btnVerCnt) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnHorCnt = btnHorCnt;
    this.btnReduce = btnReduce;
    this.btnVerCnt = btnVerCnt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
