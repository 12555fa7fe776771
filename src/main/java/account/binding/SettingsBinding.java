package account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView accountSetting;
    @NonNull
    public final TextView unlock;
    @NonNull
    public final TextView about;
    @NonNull
    public final TextView logout;

    private SettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView accountSetting, @NonNull TextView unlock, @NonNull TextView about, @NonNull TextView logout) {
        this.rootView = rootView;
        this.accountSetting = accountSetting;
        this.unlock = unlock;
        this.about = about;
        this.logout = logout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.account_setting;
            TextView accountSetting = ViewBindings.findChildViewById(rootView, id);
            if (accountSetting == null) {
                break missingId;
            }
            id = R.id.unlock;
            TextView unlock = ViewBindings.findChildViewById(rootView, id);
            if (unlock == null) {
                break missingId;
            }
            id = R.id.about;
            TextView about = ViewBindings.findChildViewById(rootView, id);
            if (about == null) {
                break missingId;
            }
            id = R.id.logout;
            TextView logout = ViewBindings.findChildViewById(rootView, id);
            if (logout == null) {
                break missingId;
            }
            return new SettingsBinding((LinearLayout) rootView, accountSetting, unlock, about, logout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
