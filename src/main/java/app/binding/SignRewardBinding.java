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

public final class SignRewardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView signSunClose;
    @NonNull
    public final LinearLayout vipGroup;
    @NonNull
    public final TextView vipAmountText;
    @NonNull
    public final ImageView rewardIcon;
    @NonNull
    public final TextView rewardText;
    @NonNull
    public final TextView watchAd;
    @NonNull
    public final TextView claim;
    @NonNull
    public final TextView signBtn;

    private SignRewardBinding(@NonNull LinearLayout rootView, @NonNull ImageView signSunClose, @NonNull LinearLayout vipGroup, @NonNull TextView vipAmountText, @NonNull ImageView rewardIcon, @NonNull TextView rewardText, @NonNull TextView watchAd, @NonNull TextView claim, @NonNull TextView signBtn) {
        this.rootView = rootView;
        this.signSunClose = signSunClose;
        this.vipGroup = vipGroup;
        this.vipAmountText = vipAmountText;
        this.rewardIcon = rewardIcon;
        this.rewardText = rewardText;
        this.watchAd = watchAd;
        this.claim = claim;
        this.signBtn = signBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sign_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignRewardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.sign_sun_close;
            ImageView signSunClose = ViewBindings.findChildViewById(rootView, id);
            if (signSunClose == null) {
                break missingId;
            }
            id = R.id.vip_group;
            LinearLayout vipGroup = ViewBindings.findChildViewById(rootView, id);
            if (vipGroup == null) {
                break missingId;
            }
            id = R.id.vip_amount_text;
            TextView vipAmountText = ViewBindings.findChildViewById(rootView, id);
            if (vipAmountText == null) {
                break missingId;
            }
            id = R.id.reward_icon;
            ImageView rewardIcon = ViewBindings.findChildViewById(rootView, id);
            if (rewardIcon == null) {
                break missingId;
            }
            id = R.id.reward_text;
            TextView rewardText = ViewBindings.findChildViewById(rootView, id);
            if (rewardText == null) {
                break missingId;
            }
            id = R.id.watch_ad;
            TextView watchAd = ViewBindings.findChildViewById(rootView, id);
            if (watchAd == null) {
                break missingId;
            }
            id = R.id.claim;
            TextView claim = ViewBindings.findChildViewById(rootView, id);
            if (claim == null) {
                break missingId;
            }
            id = R.id.sign_btn;
            TextView signBtn = ViewBindings.findChildViewById(rootView, id);
            if (signBtn == null) {
                break missingId;
            }
            return new SignRewardBinding((LinearLayout) rootView, signSunClose, vipGroup, vipAmountText, rewardIcon, rewardText, watchAd, claim, signBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
