/*
 * Binds the vip gear layout, a ConstraintLayout root with one required gear view. inflate creates
 * the tree, and bind either wraps the root and that view or throws naming the missing id.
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

import com.torbedor.readnovel.vip.widget.VipGearView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class VipGearBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VipGearView gearView;

  private VipGearBinding(@NonNull ConstraintLayout rootView, @NonNull VipGearView gearView) {
    this.rootView = rootView;
    this.gearView = gearView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipGearBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is used for layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipGearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.vip_gear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipGearBinding bind(@NonNull View rootView) {
    // A single lookup needs no labelled block; if it returns null, the id's resource name is put
    // in the NullPointerException message.
    int id = ViewIds.vip_gear_view;
    VipGearView gearView = ViewBindings.findChildViewById(rootView, id);
    if (gearView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The ConstraintLayout cast happens only once the gear view is found.
    return new VipGearBinding((ConstraintLayout) rootView, gearView);
  }
}
