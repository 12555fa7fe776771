package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VipRewardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivVipRewardClose;
    @NonNull
    public final TextView tvVipRewardContent;
    @NonNull
    public final TextView tvVipReward;

    private VipRewardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVipRewardClose, @NonNull TextView tvVipRewardContent, @NonNull TextView tvVipReward) {
        this.rootView = rootView;
        this.ivVipRewardClose = ivVipRewardClose;
        this.tvVipRewardContent = tvVipRewardContent;
        this.tvVipReward = tvVipReward;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vip_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipRewardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_vip_reward_close;
            ImageView ivVipRewardClose = ViewBindings.findChildViewById(rootView, id);
            if (ivVipRewardClose == null) {
                break missingId;
            }
            id = R.id.tv_vip_reward_content;
            TextView tvVipRewardContent = ViewBindings.findChildViewById(rootView, id);
            if (tvVipRewardContent == null) {
                break missingId;
            }
            id = R.id.tv_vip_reward;
            TextView tvVipReward = ViewBindings.findChildViewById(rootView, id);
            if (tvVipReward == null) {
                break missingId;
            }
            return new VipRewardBinding((LinearLayout) rootView, ivVipRewardClose, tvVipRewardContent, tvVipReward);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
