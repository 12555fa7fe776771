package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.vip.widget.GearCountDownView;
import com.yy.mobile.rollingtextview.RollingTextView;

public final class RechargeGearBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ConstraintLayout clRechargeGearViewBg;
    @NonNull
    public final ImageView ivRechargeGearViewCover;
    @NonNull
    public final ImageView ivRechargeGearViewCoverRecommend;
    @NonNull
    public final ImageView ivRechargeGearViewCoinPack;
    @NonNull
    public final LinearLayout llRechargeGearViewTag;
    @NonNull
    public final TextView tvRechargeGearViewTag;
    @NonNull
    public final GearCountDownView gcdvRechargeGearView;
    @NonNull
    public final TextView tvRechargeGearViewCoinAmount;
    @NonNull
    public final TextView tvRechargeGearViewBonus;
    @NonNull
    public final TextView tvRechargeGearViewBonusRatio;
    @NonNull
    public final RollingTextView tvRechargeGearViewPrice;
    @NonNull
    public final TextView originPrice;

    private RechargeGearBinding(@NonNull View rootView, @NonNull ConstraintLayout clRechargeGearViewBg, @NonNull ImageView ivRechargeGearViewCover, @NonNull ImageView ivRechargeGearViewCoverRecommend, @NonNull ImageView ivRechargeGearViewCoinPack, @NonNull LinearLayout llRechargeGearViewTag, @NonNull TextView tvRechargeGearViewTag, @NonNull GearCountDownView gcdvRechargeGearView, @NonNull TextView tvRechargeGearViewCoinAmount, @NonNull TextView tvRechargeGearViewBonus, @NonNull TextView tvRechargeGearViewBonusRatio, @NonNull RollingTextView tvRechargeGearViewPrice, @NonNull TextView originPrice) {
        this.rootView = rootView;
        this.clRechargeGearViewBg = clRechargeGearViewBg;
        this.ivRechargeGearViewCover = ivRechargeGearViewCover;
        this.ivRechargeGearViewCoverRecommend = ivRechargeGearViewCoverRecommend;
        this.ivRechargeGearViewCoinPack = ivRechargeGearViewCoinPack;
        this.llRechargeGearViewTag = llRechargeGearViewTag;
        this.tvRechargeGearViewTag = tvRechargeGearViewTag;
        this.gcdvRechargeGearView = gcdvRechargeGearView;
        this.tvRechargeGearViewCoinAmount = tvRechargeGearViewCoinAmount;
        this.tvRechargeGearViewBonus = tvRechargeGearViewBonus;
        this.tvRechargeGearViewBonusRatio = tvRechargeGearViewBonusRatio;
        this.tvRechargeGearViewPrice = tvRechargeGearViewPrice;
        this.originPrice = originPrice;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RechargeGearBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.recharge_gear, parent);
        return bind(parent);
    }

    @NonNull
    public static RechargeGearBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cl_recharge_gear_view_bg;
            ConstraintLayout clRechargeGearViewBg = ViewBindings.findChildViewById(rootView, id);
            if (clRechargeGearViewBg == null) {
                break missingId;
            }
            id = R.id.iv_recharge_gear_view_cover;
            ImageView ivRechargeGearViewCover = ViewBindings.findChildViewById(rootView, id);
            if (ivRechargeGearViewCover == null) {
                break missingId;
            }
            id = R.id.iv_recharge_gear_view_cover_recommend;
            ImageView ivRechargeGearViewCoverRecommend = ViewBindings.findChildViewById(rootView, id);
            if (ivRechargeGearViewCoverRecommend == null) {
                break missingId;
            }
            id = R.id.iv_recharge_gear_view_coin_pack;
            ImageView ivRechargeGearViewCoinPack = ViewBindings.findChildViewById(rootView, id);
            if (ivRechargeGearViewCoinPack == null) {
                break missingId;
            }
            id = R.id.ll_recharge_gear_view_tag;
            LinearLayout llRechargeGearViewTag = ViewBindings.findChildViewById(rootView, id);
            if (llRechargeGearViewTag == null) {
                break missingId;
            }
            id = R.id.tv_recharge_gear_view_tag;
            TextView tvRechargeGearViewTag = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeGearViewTag == null) {
                break missingId;
            }
            id = R.id.gcdv_recharge_gear_view;
            GearCountDownView gcdvRechargeGearView = ViewBindings.findChildViewById(rootView, id);
            if (gcdvRechargeGearView == null) {
                break missingId;
            }
            id = R.id.tv_recharge_gear_view_coin_amount;
            TextView tvRechargeGearViewCoinAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeGearViewCoinAmount == null) {
                break missingId;
            }
            id = R.id.tv_recharge_gear_view_bonus;
            TextView tvRechargeGearViewBonus = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeGearViewBonus == null) {
                break missingId;
            }
            id = R.id.tv_recharge_gear_view_bonus_ratio;
            TextView tvRechargeGearViewBonusRatio = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeGearViewBonusRatio == null) {
                break missingId;
            }
            id = R.id.tv_recharge_gear_view_price;
            RollingTextView tvRechargeGearViewPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeGearViewPrice == null) {
                break missingId;
            }
            id = R.id.origin_price;
            TextView originPrice = ViewBindings.findChildViewById(rootView, id);
            if (originPrice == null) {
                break missingId;
            }
            return new RechargeGearBinding((View) rootView, clRechargeGearViewBg, ivRechargeGearViewCover, ivRechargeGearViewCoverRecommend, ivRechargeGearViewCoinPack, llRechargeGearViewTag, tvRechargeGearViewTag, gcdvRechargeGearView, tvRechargeGearViewCoinAmount, tvRechargeGearViewBonus, tvRechargeGearViewBonusRatio, tvRechargeGearViewPrice, originPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
