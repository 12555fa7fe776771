package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.vip.widget.GearCountDownView;
import com.yy.mobile.rollingtextview.RollingTextView;

public final class VipGearViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView ivVipGearViewBg;
    @NonNull
    public final ImageView ivVipGearViewCover;
    @NonNull
    public final ImageView ivVipGearViewShine;
    @NonNull
    public final ImageView ivVipGearViewHand;
    @NonNull
    public final LinearLayout llVipGearViewTag;
    @NonNull
    public final TextView tvVipGearViewTag;
    @NonNull
    public final GearCountDownView gcdvVipGearView;
    @NonNull
    public final TextView tvVipGearViewLabel;
    @NonNull
    public final RollingTextView tvVipGearViewPrice;
    @NonNull
    public final TextView tvVipGearViewCycle;
    @NonNull
    public final TextView tvVipGearViewSubDesc;
    @NonNull
    public final TextView tvVipGearViewDiscount;
    @NonNull
    public final LinearLayout layoutVipGearViewBonus;
    @NonNull
    public final TextView tvVipGearViewBonus;

    private VipGearViewBinding(@NonNull View rootView, @NonNull ImageView ivVipGearViewBg, @NonNull ImageView ivVipGearViewCover, @NonNull ImageView ivVipGearViewShine, @NonNull ImageView ivVipGearViewHand, @NonNull LinearLayout llVipGearViewTag, @NonNull TextView tvVipGearViewTag, @NonNull GearCountDownView gcdvVipGearView, @NonNull TextView tvVipGearViewLabel, @NonNull RollingTextView tvVipGearViewPrice, @NonNull TextView tvVipGearViewCycle, @NonNull TextView tvVipGearViewSubDesc, @NonNull TextView tvVipGearViewDiscount, @NonNull LinearLayout layoutVipGearViewBonus, @NonNull TextView tvVipGearViewBonus) {
        this.rootView = rootView;
        this.ivVipGearViewBg = ivVipGearViewBg;
        this.ivVipGearViewCover = ivVipGearViewCover;
        this.ivVipGearViewShine = ivVipGearViewShine;
        this.ivVipGearViewHand = ivVipGearViewHand;
        this.llVipGearViewTag = llVipGearViewTag;
        this.tvVipGearViewTag = tvVipGearViewTag;
        this.gcdvVipGearView = gcdvVipGearView;
        this.tvVipGearViewLabel = tvVipGearViewLabel;
        this.tvVipGearViewPrice = tvVipGearViewPrice;
        this.tvVipGearViewCycle = tvVipGearViewCycle;
        this.tvVipGearViewSubDesc = tvVipGearViewSubDesc;
        this.tvVipGearViewDiscount = tvVipGearViewDiscount;
        this.layoutVipGearViewBonus = layoutVipGearViewBonus;
        this.tvVipGearViewBonus = tvVipGearViewBonus;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VipGearViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.vip_gear_view, parent);
        return bind(parent);
    }

    @NonNull
    public static VipGearViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_vip_gear_view_bg;
            ImageView ivVipGearViewBg = ViewBindings.findChildViewById(rootView, id);
            if (ivVipGearViewBg == null) {
                break missingId;
            }
            id = R.id.iv_vip_gear_view_cover;
            ImageView ivVipGearViewCover = ViewBindings.findChildViewById(rootView, id);
            if (ivVipGearViewCover == null) {
                break missingId;
            }
            id = R.id.iv_vip_gear_view_shine;
            ImageView ivVipGearViewShine = ViewBindings.findChildViewById(rootView, id);
            if (ivVipGearViewShine == null) {
                break missingId;
            }
            id = R.id.iv_vip_gear_view_hand;
            ImageView ivVipGearViewHand = ViewBindings.findChildViewById(rootView, id);
            if (ivVipGearViewHand == null) {
                break missingId;
            }
            id = R.id.ll_vip_gear_view_tag;
            LinearLayout llVipGearViewTag = ViewBindings.findChildViewById(rootView, id);
            if (llVipGearViewTag == null) {
                break missingId;
            }
            id = R.id.tv_vip_gear_view_tag;
            TextView tvVipGearViewTag = ViewBindings.findChildViewById(rootView, id);
            if (tvVipGearViewTag == null) {
                break missingId;
            }
            id = R.id.gcdv_vip_gear_view;
            GearCountDownView gcdvVipGearView = ViewBindings.findChildViewById(rootView, id);
            if (gcdvVipGearView == null) {
                break missingId;
            }
            id = R.id.tv_vip_gear_view_label;
            TextView tvVipGearViewLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvVipGearViewLabel == null) {
                break missingId;
            }
            id = R.id.tv_vip_gear_view_price;
            RollingTextView tvVipGearViewPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvVipGearViewPrice == null) {
                break missingId;
            }
            id = R.id.tv_vip_gear_view_cycle;
            TextView tvVipGearViewCycle = ViewBindings.findChildViewById(rootView, id);
            if (tvVipGearViewCycle == null) {
                break missingId;
            }
            id = R.id.tv_vip_gear_view_sub_desc;
            TextView tvVipGearViewSubDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvVipGearViewSubDesc == null) {
                break missingId;
            }
            id = R.id.tv_vip_gear_view_discount;
            TextView tvVipGearViewDiscount = ViewBindings.findChildViewById(rootView, id);
            if (tvVipGearViewDiscount == null) {
                break missingId;
            }
            id = R.id.layout_vip_gear_view_bonus;
            LinearLayout layoutVipGearViewBonus = ViewBindings.findChildViewById(rootView, id);
            if (layoutVipGearViewBonus == null) {
                break missingId;
            }
            id = R.id.tv_vip_gear_view_bonus;
            TextView tvVipGearViewBonus = ViewBindings.findChildViewById(rootView, id);
            if (tvVipGearViewBonus == null) {
                break missingId;
            }
            return new VipGearViewBinding((View) rootView, ivVipGearViewBg, ivVipGearViewCover, ivVipGearViewShine, ivVipGearViewHand, llVipGearViewTag, tvVipGearViewTag, gcdvVipGearView, tvVipGearViewLabel, tvVipGearViewPrice, tvVipGearViewCycle, tvVipGearViewSubDesc, tvVipGearViewDiscount, layoutVipGearViewBonus, tvVipGearViewBonus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
