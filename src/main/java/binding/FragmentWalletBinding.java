package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.LimitChronometer;
import com.torbedor.ui.widget.magicindicator.MagicIndicator;

public final class FragmentWalletBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout coinContainer;
    @NonNull
    public final TextView tvReadCoin;
    @NonNull
    public final LinearLayout bonusContainer;
    @NonNull
    public final TextView tvBonus;
    @NonNull
    public final LinearLayout pointContainer;
    @NonNull
    public final TextView tvPoints;
    @NonNull
    public final LimitChronometer tvCountDown;
    @NonNull
    public final TextView btnTopUp;
    @NonNull
    public final MagicIndicator tab;
    @NonNull
    public final FrameLayout pagerContainer;

    private FragmentWalletBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout coinContainer, @NonNull TextView tvReadCoin, @NonNull LinearLayout bonusContainer, @NonNull TextView tvBonus, @NonNull LinearLayout pointContainer, @NonNull TextView tvPoints, @NonNull LimitChronometer tvCountDown, @NonNull TextView btnTopUp, @NonNull MagicIndicator tab, @NonNull FrameLayout pagerContainer) {
        this.rootView = rootView;
        this.coinContainer = coinContainer;
        this.tvReadCoin = tvReadCoin;
        this.bonusContainer = bonusContainer;
        this.tvBonus = tvBonus;
        this.pointContainer = pointContainer;
        this.tvPoints = tvPoints;
        this.tvCountDown = tvCountDown;
        this.btnTopUp = btnTopUp;
        this.tab = tab;
        this.pagerContainer = pagerContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWalletBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.coin_container;
            LinearLayout coinContainer = ViewBindings.findChildViewById(rootView, id);
            if (coinContainer == null) {
                break missingId;
            }
            id = R.id.tv_read_coin;
            TextView tvReadCoin = ViewBindings.findChildViewById(rootView, id);
            if (tvReadCoin == null) {
                break missingId;
            }
            id = R.id.bonus_container;
            LinearLayout bonusContainer = ViewBindings.findChildViewById(rootView, id);
            if (bonusContainer == null) {
                break missingId;
            }
            id = R.id.tv_bonus;
            TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
            if (tvBonus == null) {
                break missingId;
            }
            id = R.id.point_container;
            LinearLayout pointContainer = ViewBindings.findChildViewById(rootView, id);
            if (pointContainer == null) {
                break missingId;
            }
            id = R.id.tv_points;
            TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
            if (tvPoints == null) {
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
            id = R.id.tab;
            MagicIndicator tab = ViewBindings.findChildViewById(rootView, id);
            if (tab == null) {
                break missingId;
            }
            id = R.id.pager_container;
            FrameLayout pagerContainer = ViewBindings.findChildViewById(rootView, id);
            if (pagerContainer == null) {
                break missingId;
            }
            return new FragmentWalletBinding((LinearLayout) rootView, coinContainer, tvReadCoin, bonusContainer, tvBonus, pointContainer, tvPoints, tvCountDown, btnTopUp, tab, pagerContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
