package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaypalDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivPaypalClose;
    @NonNull
    public final RecyclerView rvRecharge;
    @NonNull
    public final TextView tvPaypal;

    private PaypalDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPaypalClose, @NonNull RecyclerView rvRecharge, @NonNull TextView tvPaypal) {
        this.rootView = rootView;
        this.ivPaypalClose = ivPaypalClose;
        this.rvRecharge = rvRecharge;
        this.tvPaypal = tvPaypal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaypalDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaypalDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.paypal_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaypalDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_paypal_close;
            ImageView ivPaypalClose = ViewBindings.findChildViewById(rootView, id);
            if (ivPaypalClose == null) {
                break missingId;
            }
            id = R.id.rv_recharge;
            RecyclerView rvRecharge = ViewBindings.findChildViewById(rootView, id);
            if (rvRecharge == null) {
                break missingId;
            }
            id = R.id.tv_paypal;
            TextView tvPaypal = ViewBindings.findChildViewById(rootView, id);
            if (tvPaypal == null) {
                break missingId;
            }
            return new PaypalDialogBinding((LinearLayout) rootView, ivPaypalClose, rvRecharge, tvPaypal);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
