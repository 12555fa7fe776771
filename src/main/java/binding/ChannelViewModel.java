package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.widget.LoginView;

public final class ChannelViewModel implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivLoginBack;
    @NonNull
    public final TextView tvLoginTitle;
    @NonNull
    public final TextView tvPolicy;
    @NonNull
    public final LoginView socialLoginView;

    private ChannelViewModel(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLoginBack, @NonNull TextView tvLoginTitle, @NonNull TextView tvPolicy, @NonNull LoginView socialLoginView) {
        this.rootView = rootView;
        this.ivLoginBack = ivLoginBack;
        this.tvLoginTitle = tvLoginTitle;
        this.tvPolicy = tvPolicy;
        this.socialLoginView = socialLoginView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChannelViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelViewModel bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_login_back;
            ImageView ivLoginBack = ViewBindings.findChildViewById(rootView, id);
            if (ivLoginBack == null) {
                break missingId;
            }
            id = R.id.tv_login_title;
            TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginTitle == null) {
                break missingId;
            }
            id = R.id.tv_policy;
            TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicy == null) {
                break missingId;
            }
            id = R.id.social_login_view;
            LoginView socialLoginView = ViewBindings.findChildViewById(rootView, id);
            if (socialLoginView == null) {
                break missingId;
            }
            return new ChannelViewModel((ConstraintLayout) rootView, ivLoginBack, tvLoginTitle, tvPolicy, socialLoginView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
