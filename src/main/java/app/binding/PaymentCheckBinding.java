package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaymentCheckBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvRepeatedPaymentDialog;
    @NonNull
    public final TextView tvRepeatedPaymentDialogCancel;

    private PaymentCheckBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRepeatedPaymentDialog, @NonNull TextView tvRepeatedPaymentDialogCancel) {
        this.rootView = rootView;
        this.tvRepeatedPaymentDialog = tvRepeatedPaymentDialog;
        this.tvRepeatedPaymentDialogCancel = tvRepeatedPaymentDialogCancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.payment_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentCheckBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_repeated_payment_dialog;
            TextView tvRepeatedPaymentDialog = ViewBindings.findChildViewById(rootView, id);
            if (tvRepeatedPaymentDialog == null) {
                break missingId;
            }
            id = R.id.tv_repeated_payment_dialog_cancel;
            TextView tvRepeatedPaymentDialogCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvRepeatedPaymentDialogCancel == null) {
                break missingId;
            }
            return new PaymentCheckBinding((LinearLayout) rootView, tvRepeatedPaymentDialog, tvRepeatedPaymentDialogCancel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
