package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.account.impl.widget.LoginView;

public final class DialogLoginGuideBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivDialogLoginGuideClose;
    @NonNull
    public final LoginView loginOptionsView;
    @NonNull
    public final TextView tvPolicy;

    private DialogLoginGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDialogLoginGuideClose, @NonNull LoginView loginOptionsView, @NonNull TextView tvPolicy) {
        this.rootView = rootView;
        this.ivDialogLoginGuideClose = ivDialogLoginGuideClose;
        this.loginOptionsView = loginOptionsView;
        this.tvPolicy = tvPolicy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoginGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoginGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_login_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoginGuideBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_dialog_login_guide_close;
            ImageView ivDialogLoginGuideClose = ViewBindings.findChildViewById(rootView, id);
            if (ivDialogLoginGuideClose == null) {
                break missingId;
            }
            id = R.id.login_options_view;
            LoginView loginOptionsView = ViewBindings.findChildViewById(rootView, id);
            if (loginOptionsView == null) {
                break missingId;
            }
            id = R.id.tv_policy;
            TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicy == null) {
                break missingId;
            }
            return new DialogLoginGuideBinding((LinearLayout) rootView, ivDialogLoginGuideClose, loginOptionsView, tvPolicy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
