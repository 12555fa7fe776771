package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.vip.widget.CoinPackGearSubView;

public final class CoinPackGearItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CoinPackGearSubView cpgsv;

    private CoinPackGearItemBinding(@NonNull FrameLayout rootView, @NonNull CoinPackGearSubView cpgsv) {
        this.rootView = rootView;
        this.cpgsv = cpgsv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoinPackGearItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoinPackGearItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.coin_pack_gear_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoinPackGearItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cpgsv;
            CoinPackGearSubView cpgsv = ViewBindings.findChildViewById(rootView, id);
            if (cpgsv == null) {
                break missingId;
            }
            return new CoinPackGearItemBinding((FrameLayout) rootView, cpgsv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
