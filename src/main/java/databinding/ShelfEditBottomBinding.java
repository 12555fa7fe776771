package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ShelfEditBottomBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ConstraintLayout clShelfEditBottom;
    @NonNull
    public final ImageView ivShelfEditDelete;
    @NonNull
    public final TextView tvShelfEditDelete;

    private ShelfEditBottomBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clShelfEditBottom, @NonNull ImageView ivShelfEditDelete, @NonNull TextView tvShelfEditDelete) {
        this.rootView = rootView;
        this.clShelfEditBottom = clShelfEditBottom;
        this.ivShelfEditDelete = ivShelfEditDelete;
        this.tvShelfEditDelete = tvShelfEditDelete;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShelfEditBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShelfEditBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shelf_edit_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShelfEditBottomBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cl_shelf_edit_bottom;
            ConstraintLayout clShelfEditBottom = ViewBindings.findChildViewById(rootView, id);
            if (clShelfEditBottom == null) {
                break missingId;
            }
            id = R.id.iv_shelf_edit_delete;
            ImageView ivShelfEditDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivShelfEditDelete == null) {
                break missingId;
            }
            id = R.id.tv_shelf_edit_delete;
            TextView tvShelfEditDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvShelfEditDelete == null) {
                break missingId;
            }
            return new ShelfEditBottomBinding((FrameLayout) rootView, clShelfEditBottom, ivShelfEditDelete, tvShelfEditDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
