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

public final class AboutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView version;
    @NonNull
    public final TextView aboutTerms;
    @NonNull
    public final TextView aboutPrivacy;
    @NonNull
    public final TextView debugSettings;

    private AboutBinding(@NonNull LinearLayout rootView, @NonNull TextView version, @NonNull TextView aboutTerms, @NonNull TextView aboutPrivacy, @NonNull TextView debugSettings) {
        this.rootView = rootView;
        this.version = version;
        this.aboutTerms = aboutTerms;
        this.aboutPrivacy = aboutPrivacy;
        this.debugSettings = debugSettings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.version;
            TextView version = ViewBindings.findChildViewById(rootView, id);
            if (version == null) {
                break missingId;
            }
            id = R.id.about_terms;
            TextView aboutTerms = ViewBindings.findChildViewById(rootView, id);
            if (aboutTerms == null) {
                break missingId;
            }
            id = R.id.about_privacy;
            TextView aboutPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (aboutPrivacy == null) {
                break missingId;
            }
            id = R.id.debug_settings;
            TextView debugSettings = ViewBindings.findChildViewById(rootView, id);
            if (debugSettings == null) {
                break missingId;
            }
            return new AboutBinding((LinearLayout) rootView, version, aboutTerms, aboutPrivacy, debugSettings);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
