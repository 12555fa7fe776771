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
import com.yy.mobile.rollingtextview.RollingTextView;

public final class DialogRechargeDetainmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivRechargeDetainmentDialogClose;
    @NonNull
    public final TextView tvRechargeDetainmentDialogTimer;
    @NonNull
    public final LinearLayout layoutRechargeDetainmentDialogFirstItem;
    @NonNull
    public final TextView tvRechargeDetainmentDialogCoin;
    @NonNull
    public final LinearLayout layoutRechargeDetainmentDialogSecondItem;
    @NonNull
    public final TextView tvRechargeDetainmentDialogBonus;
    @NonNull
    public final TextView tvRechargeDetainmentDialogBonusRatio;
    @NonNull
    public final RollingTextView tvRechargeDetainmentDialogRollingPrice;
    @NonNull
    public final TextView tvRechargeDetainmentDialogCurrentPrice;
    @NonNull
    public final TextView tvRechargeDetainmentDialogOriginalPrice;
    @NonNull
    public final ImageView ivRechargeDetainmentDialogPrice;

    private DialogRechargeDetainmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRechargeDetainmentDialogClose, @NonNull TextView tvRechargeDetainmentDialogTimer, @NonNull LinearLayout layoutRechargeDetainmentDialogFirstItem, @NonNull TextView tvRechargeDetainmentDialogCoin, @NonNull LinearLayout layoutRechargeDetainmentDialogSecondItem, @NonNull TextView tvRechargeDetainmentDialogBonus, @NonNull TextView tvRechargeDetainmentDialogBonusRatio, @NonNull RollingTextView tvRechargeDetainmentDialogRollingPrice, @NonNull TextView tvRechargeDetainmentDialogCurrentPrice, @NonNull TextView tvRechargeDetainmentDialogOriginalPrice, @NonNull ImageView ivRechargeDetainmentDialogPrice) {
        this.rootView = rootView;
        this.ivRechargeDetainmentDialogClose = ivRechargeDetainmentDialogClose;
        this.tvRechargeDetainmentDialogTimer = tvRechargeDetainmentDialogTimer;
        this.layoutRechargeDetainmentDialogFirstItem = layoutRechargeDetainmentDialogFirstItem;
        this.tvRechargeDetainmentDialogCoin = tvRechargeDetainmentDialogCoin;
        this.layoutRechargeDetainmentDialogSecondItem = layoutRechargeDetainmentDialogSecondItem;
        this.tvRechargeDetainmentDialogBonus = tvRechargeDetainmentDialogBonus;
        this.tvRechargeDetainmentDialogBonusRatio = tvRechargeDetainmentDialogBonusRatio;
        this.tvRechargeDetainmentDialogRollingPrice = tvRechargeDetainmentDialogRollingPrice;
        this.tvRechargeDetainmentDialogCurrentPrice = tvRechargeDetainmentDialogCurrentPrice;
        this.tvRechargeDetainmentDialogOriginalPrice = tvRechargeDetainmentDialogOriginalPrice;
        this.ivRechargeDetainmentDialogPrice = ivRechargeDetainmentDialogPrice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRechargeDetainmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRechargeDetainmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_recharge_detainment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRechargeDetainmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_recharge_detainment_dialog_close;
            ImageView ivRechargeDetainmentDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivRechargeDetainmentDialogClose == null) {
                break missingId;
            }
            id = R.id.tv_recharge_detainment_dialog_timer;
            TextView tvRechargeDetainmentDialogTimer = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeDetainmentDialogTimer == null) {
                break missingId;
            }
            id = R.id.layout_recharge_detainment_dialog_first_item;
            LinearLayout layoutRechargeDetainmentDialogFirstItem = ViewBindings.findChildViewById(rootView, id);
            if (layoutRechargeDetainmentDialogFirstItem == null) {
                break missingId;
            }
            id = R.id.tv_recharge_detainment_dialog_coin;
            TextView tvRechargeDetainmentDialogCoin = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeDetainmentDialogCoin == null) {
                break missingId;
            }
            id = R.id.layout_recharge_detainment_dialog_second_item;
            LinearLayout layoutRechargeDetainmentDialogSecondItem = ViewBindings.findChildViewById(rootView, id);
            if (layoutRechargeDetainmentDialogSecondItem == null) {
                break missingId;
            }
            id = R.id.tv_recharge_detainment_dialog_bonus;
            TextView tvRechargeDetainmentDialogBonus = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeDetainmentDialogBonus == null) {
                break missingId;
            }
            id = R.id.tv_recharge_detainment_dialog_bonus_ratio;
            TextView tvRechargeDetainmentDialogBonusRatio = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeDetainmentDialogBonusRatio == null) {
                break missingId;
            }
            id = R.id.tv_recharge_detainment_dialog_rolling_price;
            RollingTextView tvRechargeDetainmentDialogRollingPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeDetainmentDialogRollingPrice == null) {
                break missingId;
            }
            id = R.id.tv_recharge_detainment_dialog_current_price;
            TextView tvRechargeDetainmentDialogCurrentPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeDetainmentDialogCurrentPrice == null) {
                break missingId;
            }
            id = R.id.tv_recharge_detainment_dialog_original_price;
            TextView tvRechargeDetainmentDialogOriginalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvRechargeDetainmentDialogOriginalPrice == null) {
                break missingId;
            }
            id = R.id.iv_recharge_detainment_dialog_price;
            ImageView ivRechargeDetainmentDialogPrice = ViewBindings.findChildViewById(rootView, id);
            if (ivRechargeDetainmentDialogPrice == null) {
                break missingId;
            }
            return new DialogRechargeDetainmentBinding((LinearLayout) rootView, ivRechargeDetainmentDialogClose, tvRechargeDetainmentDialogTimer, layoutRechargeDetainmentDialogFirstItem, tvRechargeDetainmentDialogCoin, layoutRechargeDetainmentDialogSecondItem, tvRechargeDetainmentDialogBonus, tvRechargeDetainmentDialogBonusRatio, tvRechargeDetainmentDialogRollingPrice, tvRechargeDetainmentDialogCurrentPrice, tvRechargeDetainmentDialogOriginalPrice, ivRechargeDetainmentDialogPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
