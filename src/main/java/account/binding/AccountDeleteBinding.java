package account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountDeleteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final TextView logoff;
    @NonNull
    public final TextView logoffSuccessView;

    private AccountDeleteBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull TextView logoff, @NonNull TextView logoffSuccessView) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.logoff = logoff;
        this.logoffSuccessView = logoffSuccessView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountDeleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountDeleteBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }
            id = R.id.logoff;
            TextView logoff = ViewBindings.findChildViewById(rootView, id);
            if (logoff == null) {
                break missingId;
            }
            id = R.id.logoff_success_view;
            TextView logoffSuccessView = ViewBindings.findChildViewById(rootView, id);
            if (logoffSuccessView == null) {
                break missingId;
            }
            return new AccountDeleteBinding((LinearLayout) rootView, checkbox, logoff, logoffSuccessView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
