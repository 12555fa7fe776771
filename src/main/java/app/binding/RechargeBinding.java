package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView;

public final class RechargeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView rechargeList;
    @NonNull
    public final PayMethodListView payMethodView;
    @NonNull
    public final CheckBox autoPay;

    private RechargeBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rechargeList, @NonNull PayMethodListView payMethodView, @NonNull CheckBox autoPay) {
        this.rootView = rootView;
        this.rechargeList = rechargeList;
        this.payMethodView = payMethodView;
        this.autoPay = autoPay;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RechargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recharge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RechargeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recharge_list;
            RecyclerView rechargeList = ViewBindings.findChildViewById(rootView, id);
            if (rechargeList == null) {
                break missingId;
            }
            id = R.id.pay_method_view;
            PayMethodListView payMethodView = ViewBindings.findChildViewById(rootView, id);
            if (payMethodView == null) {
                break missingId;
            }
            id = R.id.auto_pay;
            CheckBox autoPay = ViewBindings.findChildViewById(rootView, id);
            if (autoPay == null) {
                break missingId;
            }
            return new RechargeBinding((ConstraintLayout) rootView, rechargeList, payMethodView, autoPay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
