package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VipBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final View statusBarView;
    @NonNull
    public final View titleBgView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final View dividerView;

    private VipBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull View statusBarView, @NonNull View titleBgView, @NonNull ImageView backButton, @NonNull View dividerView) {
        this.rootView = rootView;
        this.container = container;
        this.statusBarView = statusBarView;
        this.titleBgView = titleBgView;
        this.backButton = backButton;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.status_bar_view;
            View statusBarView = ViewBindings.findChildViewById(rootView, id);
            if (statusBarView == null) {
                break missingId;
            }
            id = R.id.title_bg_view;
            View titleBgView = ViewBindings.findChildViewById(rootView, id);
            if (titleBgView == null) {
                break missingId;
            }
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }
            return new VipBinding((FrameLayout) rootView, container, statusBarView, titleBgView, backButton, dividerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
