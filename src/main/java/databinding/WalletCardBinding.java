package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.LimitChronometer;

public final class WalletCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View bg;
    @NonNull
    public final TextView tvShowRatio;
    @NonNull
    public final TextView tvShowPrice;
    @NonNull
    public final TextView tvShowVouchers;
    @NonNull
    public final TextView tvShowBonus;
    @NonNull
    public final LimitChronometer tvCountDown;
    @NonNull
    public final TextView btnTopUp;

    private WalletCardBinding(@NonNull ConstraintLayout rootView, @NonNull View bg, @NonNull TextView tvShowRatio, @NonNull TextView tvShowPrice, @NonNull TextView tvShowVouchers, @NonNull TextView tvShowBonus, @NonNull LimitChronometer tvCountDown, @NonNull TextView btnTopUp) {
        this.rootView = rootView;
        this.bg = bg;
        this.tvShowRatio = tvShowRatio;
        this.tvShowPrice = tvShowPrice;
        this.tvShowVouchers = tvShowVouchers;
        this.tvShowBonus = tvShowBonus;
        this.tvCountDown = tvCountDown;
        this.btnTopUp = btnTopUp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wallet_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bg;
            View bg = ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }
            id = R.id.tv_show_ratio;
            TextView tvShowRatio = ViewBindings.findChildViewById(rootView, id);
            if (tvShowRatio == null) {
                break missingId;
            }
            id = R.id.tv_show_price;
            TextView tvShowPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvShowPrice == null) {
                break missingId;
            }
            id = R.id.tv_show_vouchers;
            TextView tvShowVouchers = ViewBindings.findChildViewById(rootView, id);
            if (tvShowVouchers == null) {
                break missingId;
            }
            id = R.id.tv_show_bonus;
            TextView tvShowBonus = ViewBindings.findChildViewById(rootView, id);
            if (tvShowBonus == null) {
                break missingId;
            }
            id = R.id.tv_count_down;
            LimitChronometer tvCountDown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountDown == null) {
                break missingId;
            }
            id = R.id.btn_top_up;
            TextView btnTopUp = ViewBindings.findChildViewById(rootView, id);
            if (btnTopUp == null) {
                break missingId;
            }
            return new WalletCardBinding((ConstraintLayout) rootView, bg, tvShowRatio, tvShowPrice, tvShowVouchers, tvShowBonus, tvCountDown, btnTopUp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
