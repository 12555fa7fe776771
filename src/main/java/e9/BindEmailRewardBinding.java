package e9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BindEmailRewardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvRewardPoints;
    @NonNull
    public final TextView tvRewardBonus;

    private BindEmailRewardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRewardPoints, @NonNull TextView tvRewardBonus) {
        this.rootView = rootView;
        this.tvRewardPoints = tvRewardPoints;
        this.tvRewardBonus = tvRewardBonus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BindEmailRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BindEmailRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bind_email_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BindEmailRewardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_reward_points;
            TextView tvRewardPoints = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardPoints == null) {
                break missingId;
            }
            id = R.id.tv_reward_bonus;
            TextView tvRewardBonus = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardBonus == null) {
                break missingId;
            }
            return new BindEmailRewardBinding((LinearLayout) rootView, tvRewardPoints, tvRewardBonus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
