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

public final class PopupPaypalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivPaypalClose;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvPaypal;

    private PopupPaypalBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPaypalClose, @NonNull TextView tvTitle, @NonNull RecyclerView recyclerView, @NonNull TextView tvPaypal) {
        this.rootView = rootView;
        this.ivPaypalClose = ivPaypalClose;
        this.tvTitle = tvTitle;
        this.recyclerView = recyclerView;
        this.tvPaypal = tvPaypal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupPaypalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupPaypalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.popup_paypal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupPaypalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_paypal_close;
            ImageView ivPaypalClose = ViewBindings.findChildViewById(rootView, id);
            if (ivPaypalClose == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.tv_paypal;
            TextView tvPaypal = ViewBindings.findChildViewById(rootView, id);
            if (tvPaypal == null) {
                break missingId;
            }
            return new PopupPaypalBinding((LinearLayout) rootView, ivPaypalClose, tvTitle, recyclerView, tvPaypal);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
