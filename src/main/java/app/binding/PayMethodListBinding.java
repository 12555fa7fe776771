package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView;

public final class PayMethodListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final PayMethodListView payMethodListView;

    private PayMethodListBinding(@NonNull FrameLayout rootView, @NonNull PayMethodListView payMethodListView) {
        this.rootView = rootView;
        this.payMethodListView = payMethodListView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PayMethodListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PayMethodListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pay_method_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PayMethodListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.pay_method_list_view;
            PayMethodListView payMethodListView = ViewBindings.findChildViewById(rootView, id);
            if (payMethodListView == null) {
                break missingId;
            }
            return new PayMethodListBinding((FrameLayout) rootView, payMethodListView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
