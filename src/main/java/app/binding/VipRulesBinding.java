package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VipRulesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout rulesContainer;

    private VipRulesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rulesContainer) {
        this.rootView = rootView;
        this.rulesContainer = rulesContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipRulesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipRulesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vip_rules, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipRulesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rules_container;
            LinearLayout rulesContainer = ViewBindings.findChildViewById(rootView, id);
            if (rulesContainer == null) {
                break missingId;
            }
            return new VipRulesBinding((LinearLayout) rootView, rulesContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
