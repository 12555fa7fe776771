package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuideViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView btnAgree;
    @NonNull
    public final TextView btnRefuse;

    private GuideViewBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAgree, @NonNull TextView btnRefuse) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnRefuse = btnRefuse;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuideViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuideViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.guide_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuideViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_agree;
            TextView btnAgree = ViewBindings.findChildViewById(rootView, id);
            if (btnAgree == null) {
                break missingId;
            }
            id = R.id.btn_refuse;
            TextView btnRefuse = ViewBindings.findChildViewById(rootView, id);
            if (btnRefuse == null) {
                break missingId;
            }
            return new GuideViewBinding((LinearLayout) rootView, btnAgree, btnRefuse);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
