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

public final class CashierItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvCashierTitle;
    @NonNull
    public final ImageView ivCashierTitle;

    private CashierItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCashierTitle, @NonNull ImageView ivCashierTitle) {
        this.rootView = rootView;
        this.tvCashierTitle = tvCashierTitle;
        this.ivCashierTitle = ivCashierTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CashierItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CashierItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cashier_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CashierItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_cashier_title;
            TextView tvCashierTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCashierTitle == null) {
                break missingId;
            }
            id = R.id.iv_cashier_title;
            ImageView ivCashierTitle = ViewBindings.findChildViewById(rootView, id);
            if (ivCashierTitle == null) {
                break missingId;
            }
            return new CashierItemBinding((LinearLayout) rootView, tvCashierTitle, ivCashierTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
