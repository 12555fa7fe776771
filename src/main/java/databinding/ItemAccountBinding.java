package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAccountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvPlatform;
    @NonNull
    public final TextView tvBindStatus;

    private ItemAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPlatform, @NonNull TextView tvBindStatus) {
        this.rootView = rootView;
        this.tvPlatform = tvPlatform;
        this.tvBindStatus = tvBindStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAccountBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_platform;
            TextView tvPlatform = ViewBindings.findChildViewById(rootView, id);
            if (tvPlatform == null) {
                break missingId;
            }
            id = R.id.tv_bind_status;
            TextView tvBindStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvBindStatus == null) {
                break missingId;
            }
            return new ItemAccountBinding((LinearLayout) rootView, tvPlatform, tvBindStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
