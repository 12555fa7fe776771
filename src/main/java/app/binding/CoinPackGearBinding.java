package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.vip.widget.CoinPackGearView;

public final class CoinPackGearBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CoinPackGearView gearView;

    private CoinPackGearBinding(@NonNull FrameLayout rootView, @NonNull CoinPackGearView gearView) {
        this.rootView = rootView;
        this.gearView = gearView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoinPackGearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoinPackGearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wallet_coin_pack_gear_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoinPackGearBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.gear_view;
            CoinPackGearView gearView = ViewBindings.findChildViewById(rootView, id);
            if (gearView == null) {
                break missingId;
            }
            return new CoinPackGearBinding((FrameLayout) rootView, gearView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
