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

public final class PaypalItemBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvAmountTitle;
    @NonNull
    public final TextView tvAmountDesc;
    @NonNull
    public final TextView tvAccountType;
    @NonNull
    public final TextView tvAmount;

    private PaypalItemBinding2(@NonNull LinearLayout rootView, @NonNull TextView tvAmountTitle, @NonNull TextView tvAmountDesc, @NonNull TextView tvAccountType, @NonNull TextView tvAmount) {
        this.rootView = rootView;
        this.tvAmountTitle = tvAmountTitle;
        this.tvAmountDesc = tvAmountDesc;
        this.tvAccountType = tvAccountType;
        this.tvAmount = tvAmount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaypalItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaypalItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.paypal_item2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaypalItemBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_amount_title;
            TextView tvAmountTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAmountTitle == null) {
                break missingId;
            }
            id = R.id.tv_amount_desc;
            TextView tvAmountDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvAmountDesc == null) {
                break missingId;
            }
            id = R.id.tv_account_type;
            TextView tvAccountType = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountType == null) {
                break missingId;
            }
            id = R.id.tv_amount;
            TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }
            return new PaypalItemBinding2((LinearLayout) rootView, tvAmountTitle, tvAmountDesc, tvAccountType, tvAmount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
