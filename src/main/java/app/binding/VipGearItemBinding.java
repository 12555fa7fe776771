package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.vip.widget.VipGearView;

public final class VipGearItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final VipGearView vgvItem;

    private VipGearItemBinding(@NonNull FrameLayout rootView, @NonNull VipGearView vgvItem) {
        this.rootView = rootView;
        this.vgvItem = vgvItem;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipGearItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipGearItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vip_gear_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipGearItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.vgv_item;
            VipGearView vgvItem = ViewBindings.findChildViewById(rootView, id);
            if (vgvItem == null) {
                break missingId;
            }
            return new VipGearItemBinding((FrameLayout) rootView, vgvItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
