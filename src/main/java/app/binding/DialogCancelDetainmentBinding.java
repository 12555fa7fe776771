package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCancelDetainmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivVipCancelDetainmentDialogClose;
    @NonNull
    public final TextView tvVipCancelDetainmentDialogPrice;
    @NonNull
    public final TextView tvVipCancelDetainmentDialogCycle;
    @NonNull
    public final TextView tvVipCancelDetainmentDialogOriginalPrice;
    @NonNull
    public final TextView tvVipCancelDetainmentDialog;

    private DialogCancelDetainmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivVipCancelDetainmentDialogClose, @NonNull TextView tvVipCancelDetainmentDialogPrice, @NonNull TextView tvVipCancelDetainmentDialogCycle, @NonNull TextView tvVipCancelDetainmentDialogOriginalPrice, @NonNull TextView tvVipCancelDetainmentDialog) {
        this.rootView = rootView;
        this.ivVipCancelDetainmentDialogClose = ivVipCancelDetainmentDialogClose;
        this.tvVipCancelDetainmentDialogPrice = tvVipCancelDetainmentDialogPrice;
        this.tvVipCancelDetainmentDialogCycle = tvVipCancelDetainmentDialogCycle;
        this.tvVipCancelDetainmentDialogOriginalPrice = tvVipCancelDetainmentDialogOriginalPrice;
        this.tvVipCancelDetainmentDialog = tvVipCancelDetainmentDialog;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCancelDetainmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCancelDetainmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_cancel_detainment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCancelDetainmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_vip_cancel_detainment_dialog_close;
            ImageView ivVipCancelDetainmentDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivVipCancelDetainmentDialogClose == null) {
                break missingId;
            }
            id = R.id.tv_vip_cancel_detainment_dialog_price;
            TextView tvVipCancelDetainmentDialogPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvVipCancelDetainmentDialogPrice == null) {
                break missingId;
            }
            id = R.id.tv_vip_cancel_detainment_dialog_cycle;
            TextView tvVipCancelDetainmentDialogCycle = ViewBindings.findChildViewById(rootView, id);
            if (tvVipCancelDetainmentDialogCycle == null) {
                break missingId;
            }
            id = R.id.tv_vip_cancel_detainment_dialog_original_price;
            TextView tvVipCancelDetainmentDialogOriginalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvVipCancelDetainmentDialogOriginalPrice == null) {
                break missingId;
            }
            id = R.id.tv_vip_cancel_detainment_dialog;
            TextView tvVipCancelDetainmentDialog = ViewBindings.findChildViewById(rootView, id);
            if (tvVipCancelDetainmentDialog == null) {
                break missingId;
            }
            return new DialogCancelDetainmentBinding((ConstraintLayout) rootView, ivVipCancelDetainmentDialogClose, tvVipCancelDetainmentDialogPrice, tvVipCancelDetainmentDialogCycle, tvVipCancelDetainmentDialogOriginalPrice, tvVipCancelDetainmentDialog);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
