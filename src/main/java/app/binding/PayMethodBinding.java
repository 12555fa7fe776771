package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.view.PayMethodView;

public final class PayMethodBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final PayMethodView payMethodView;

    private PayMethodBinding(@NonNull FrameLayout rootView, @NonNull PayMethodView payMethodView) {
        this.rootView = rootView;
        this.payMethodView = payMethodView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PayMethodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PayMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pay_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PayMethodBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.pay_method_view;
            PayMethodView payMethodView = ViewBindings.findChildViewById(rootView, id);
            if (payMethodView == null) {
                break missingId;
            }
            return new PayMethodBinding((FrameLayout) rootView, payMethodView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
