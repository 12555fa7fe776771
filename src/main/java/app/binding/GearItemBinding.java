package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.view.DefaultRechargeGearView;

public final class GearItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final DefaultRechargeGearView gearView;

    private GearItemBinding(@NonNull FrameLayout rootView, @NonNull DefaultRechargeGearView gearView) {
        this.rootView = rootView;
        this.gearView = gearView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GearItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GearItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gear_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GearItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.gear_view;
            DefaultRechargeGearView gearView = ViewBindings.findChildViewById(rootView, id);
            if (gearView == null) {
                break missingId;
            }
            return new GearItemBinding((FrameLayout) rootView, gearView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
