package e9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BindEmailStateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View vBindEmailStateStatusBar;
    @NonNull
    public final ImageView ivBindEmailStateBack;
    @NonNull
    public final TextView tvBindEmailStateRewardTitle;
    @NonNull
    public final ImageView ivBindEmailStateRewardBg;
    @NonNull
    public final ImageView ivBindEmailStatePointsBg;
    @NonNull
    public final ImageView ivBindEmailStatePointsIcon;
    @NonNull
    public final TextView tvBindEmailStatePoints;
    @NonNull
    public final TextView tvBindEmailStatePointsLabel;
    @NonNull
    public final TextView tvBindEmailStatePointsValue;
    @NonNull
    public final ImageView ivBindEmailStateBonusBg;
    @NonNull
    public final ImageView ivBindEmailStateBonusIcon;
    @NonNull
    public final TextView tvBindEmailStateBonus;
    @NonNull
    public final TextView tvBindEmailStateBonusLabel;
    @NonNull
    public final TextView tvBindEmailStateBonusValue;
    @NonNull
    public final TextView tvBindEmailStateRewardClaim;
    @NonNull
    public final TextView clBindEmailStateUnbind;
    @NonNull
    public final TextView clBindEmailStateBound;
    @NonNull
    public final TextView clBindEmailStateFacebook;
    @NonNull
    public final TextView tvBindEmailStateOther;
    @NonNull
    public final ProgressBar vBindEmailStateLoading;

    private BindEmailStateBinding(@NonNull LinearLayout rootView, @NonNull View vBindEmailStateStatusBar, @NonNull ImageView ivBindEmailStateBack, @NonNull TextView tvBindEmailStateRewardTitle, @NonNull ImageView ivBindEmailStateRewardBg, @NonNull ImageView ivBindEmailStatePointsBg, @NonNull ImageView ivBindEmailStatePointsIcon, @NonNull TextView tvBindEmailStatePoints, @NonNull TextView tvBindEmailStatePointsLabel, @NonNull TextView tvBindEmailStatePointsValue, @NonNull ImageView ivBindEmailStateBonusBg, @NonNull ImageView ivBindEmailStateBonusIcon, @NonNull TextView tvBindEmailStateBonus, @NonNull TextView tvBindEmailStateBonusLabel, @NonNull TextView tvBindEmailStateBonusValue, @NonNull TextView tvBindEmailStateRewardClaim, @NonNull TextView clBindEmailStateUnbind, @NonNull TextView clBindEmailStateBound, @NonNull TextView clBindEmailStateFacebook, @NonNull TextView tvBindEmailStateOther, @NonNull ProgressBar vBindEmailStateLoading) {
        this.rootView = rootView;
        this.vBindEmailStateStatusBar = vBindEmailStateStatusBar;
        this.ivBindEmailStateBack = ivBindEmailStateBack;
        this.tvBindEmailStateRewardTitle = tvBindEmailStateRewardTitle;
        this.ivBindEmailStateRewardBg = ivBindEmailStateRewardBg;
        this.ivBindEmailStatePointsBg = ivBindEmailStatePointsBg;
        this.ivBindEmailStatePointsIcon = ivBindEmailStatePointsIcon;
        this.tvBindEmailStatePoints = tvBindEmailStatePoints;
        this.tvBindEmailStatePointsLabel = tvBindEmailStatePointsLabel;
        this.tvBindEmailStatePointsValue = tvBindEmailStatePointsValue;
        this.ivBindEmailStateBonusBg = ivBindEmailStateBonusBg;
        this.ivBindEmailStateBonusIcon = ivBindEmailStateBonusIcon;
        this.tvBindEmailStateBonus = tvBindEmailStateBonus;
        this.tvBindEmailStateBonusLabel = tvBindEmailStateBonusLabel;
        this.tvBindEmailStateBonusValue = tvBindEmailStateBonusValue;
        this.tvBindEmailStateRewardClaim = tvBindEmailStateRewardClaim;
        this.clBindEmailStateUnbind = clBindEmailStateUnbind;
        this.clBindEmailStateBound = clBindEmailStateBound;
        this.clBindEmailStateFacebook = clBindEmailStateFacebook;
        this.tvBindEmailStateOther = tvBindEmailStateOther;
        this.vBindEmailStateLoading = vBindEmailStateLoading;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BindEmailStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BindEmailStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bind_email_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BindEmailStateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.v_bind_email_state_status_bar;
            View vBindEmailStateStatusBar = ViewBindings.findChildViewById(rootView, id);
            if (vBindEmailStateStatusBar == null) {
                break missingId;
            }
            id = R.id.iv_bind_email_state_back;
            ImageView ivBindEmailStateBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBindEmailStateBack == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_reward_title;
            TextView tvBindEmailStateRewardTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStateRewardTitle == null) {
                break missingId;
            }
            id = R.id.iv_bind_email_state_reward_bg;
            ImageView ivBindEmailStateRewardBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBindEmailStateRewardBg == null) {
                break missingId;
            }
            id = R.id.iv_bind_email_state_points_bg;
            ImageView ivBindEmailStatePointsBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBindEmailStatePointsBg == null) {
                break missingId;
            }
            id = R.id.iv_bind_email_state_points_icon;
            ImageView ivBindEmailStatePointsIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBindEmailStatePointsIcon == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_points;
            TextView tvBindEmailStatePoints = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStatePoints == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_points_label;
            TextView tvBindEmailStatePointsLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStatePointsLabel == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_points_value;
            TextView tvBindEmailStatePointsValue = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStatePointsValue == null) {
                break missingId;
            }
            id = R.id.iv_bind_email_state_bonus_bg;
            ImageView ivBindEmailStateBonusBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBindEmailStateBonusBg == null) {
                break missingId;
            }
            id = R.id.iv_bind_email_state_bonus_icon;
            ImageView ivBindEmailStateBonusIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBindEmailStateBonusIcon == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_bonus;
            TextView tvBindEmailStateBonus = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStateBonus == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_bonus_label;
            TextView tvBindEmailStateBonusLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStateBonusLabel == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_bonus_value;
            TextView tvBindEmailStateBonusValue = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStateBonusValue == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_reward_claim;
            TextView tvBindEmailStateRewardClaim = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStateRewardClaim == null) {
                break missingId;
            }
            id = R.id.cl_bind_email_state_unbind;
            TextView clBindEmailStateUnbind = ViewBindings.findChildViewById(rootView, id);
            if (clBindEmailStateUnbind == null) {
                break missingId;
            }
            id = R.id.cl_bind_email_state_bound;
            TextView clBindEmailStateBound = ViewBindings.findChildViewById(rootView, id);
            if (clBindEmailStateBound == null) {
                break missingId;
            }
            id = R.id.cl_bind_email_state_facebook;
            TextView clBindEmailStateFacebook = ViewBindings.findChildViewById(rootView, id);
            if (clBindEmailStateFacebook == null) {
                break missingId;
            }
            id = R.id.tv_bind_email_state_other;
            TextView tvBindEmailStateOther = ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailStateOther == null) {
                break missingId;
            }
            id = R.id.v_bind_email_state_loading;
            ProgressBar vBindEmailStateLoading = ViewBindings.findChildViewById(rootView, id);
            if (vBindEmailStateLoading == null) {
                break missingId;
            }
            return new BindEmailStateBinding((LinearLayout) rootView, vBindEmailStateStatusBar, ivBindEmailStateBack, tvBindEmailStateRewardTitle, ivBindEmailStateRewardBg, ivBindEmailStatePointsBg, ivBindEmailStatePointsIcon, tvBindEmailStatePoints, tvBindEmailStatePointsLabel, tvBindEmailStatePointsValue, ivBindEmailStateBonusBg, ivBindEmailStateBonusIcon, tvBindEmailStateBonus, tvBindEmailStateBonusLabel, tvBindEmailStateBonusValue, tvBindEmailStateRewardClaim, clBindEmailStateUnbind, clBindEmailStateBound, clBindEmailStateFacebook, tvBindEmailStateOther, vBindEmailStateLoading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
