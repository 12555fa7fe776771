package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewLoginBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final LinearLayout clWidgetLoginFacebook;
    @NonNull
    public final LinearLayout clWidgetLoginEmail;
    @NonNull
    public final LinearLayout clWidgetLoginGoogle;
    @NonNull
    public final TextView lastLoginFacebookTag;
    @NonNull
    public final TextView lastLoginEmailTag;
    @NonNull
    public final TextView lastLoginGoogleTag;
    @NonNull
    public final Group otherLoginGroup;

    private ViewLoginBinding(@NonNull View rootView, @NonNull LinearLayout clWidgetLoginFacebook, @NonNull LinearLayout clWidgetLoginEmail, @NonNull LinearLayout clWidgetLoginGoogle, @NonNull TextView lastLoginFacebookTag, @NonNull TextView lastLoginEmailTag, @NonNull TextView lastLoginGoogleTag, @NonNull Group otherLoginGroup) {
        this.rootView = rootView;
        this.clWidgetLoginFacebook = clWidgetLoginFacebook;
        this.clWidgetLoginEmail = clWidgetLoginEmail;
        this.clWidgetLoginGoogle = clWidgetLoginGoogle;
        this.lastLoginFacebookTag = lastLoginFacebookTag;
        this.lastLoginEmailTag = lastLoginEmailTag;
        this.lastLoginGoogleTag = lastLoginGoogleTag;
        this.otherLoginGroup = otherLoginGroup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewLoginBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_login, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cl_widget_login_facebook;
            LinearLayout clWidgetLoginFacebook = ViewBindings.findChildViewById(rootView, id);
            if (clWidgetLoginFacebook == null) break missingId;
            id = R.id.cl_widget_login_email;
            LinearLayout clWidgetLoginEmail = ViewBindings.findChildViewById(rootView, id);
            if (clWidgetLoginEmail == null) break missingId;
            id = R.id.cl_widget_login_google;
            LinearLayout clWidgetLoginGoogle = ViewBindings.findChildViewById(rootView, id);
            if (clWidgetLoginGoogle == null) break missingId;
            id = R.id.last_login_facebook_tag;
            TextView lastLoginFacebookTag = ViewBindings.findChildViewById(rootView, id);
            if (lastLoginFacebookTag == null) break missingId;
            id = R.id.last_login_email_tag;
            TextView lastLoginEmailTag = ViewBindings.findChildViewById(rootView, id);
            if (lastLoginEmailTag == null) break missingId;
            id = R.id.last_login_google_tag;
            TextView lastLoginGoogleTag = ViewBindings.findChildViewById(rootView, id);
            if (lastLoginGoogleTag == null) break missingId;
            id = R.id.other_login_group;
            Group otherLoginGroup = ViewBindings.findChildViewById(rootView, id);
            if (otherLoginGroup == null) break missingId;
            return new ViewLoginBinding(rootView, clWidgetLoginFacebook, clWidgetLoginEmail, clWidgetLoginGoogle, lastLoginFacebookTag, lastLoginEmailTag, lastLoginGoogleTag, otherLoginGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
