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

public final class ItemEmailAssociateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvItemEmailAssociate;

    private ItemEmailAssociateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvItemEmailAssociate) {
        this.rootView = rootView;
        this.tvItemEmailAssociate = tvItemEmailAssociate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEmailAssociateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEmailAssociateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_email_associate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEmailAssociateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_item_email_associate;
            TextView tvItemEmailAssociate = ViewBindings.findChildViewById(rootView, id);
            if (tvItemEmailAssociate == null) {
                break missingId;
            }
            return new ItemEmailAssociateBinding((LinearLayout) rootView, tvItemEmailAssociate);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
