package shelfbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.torbedor.base.view.BookLabelView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ShelfItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView cover;
    @NonNull
    public final BookLabelView labelView;
    @NonNull
    public final View checkedMark;
    @NonNull
    public final ImageView ivShelfItemEditCheckbox;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView progress;

    private ShelfItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cover, @NonNull BookLabelView labelView, @NonNull View checkedMark, @NonNull ImageView ivShelfItemEditCheckbox, @NonNull TextView name, @NonNull TextView progress) {
        this.rootView = rootView;
        this.cover = cover;
        this.labelView = labelView;
        this.checkedMark = checkedMark;
        this.ivShelfItemEditCheckbox = ivShelfItemEditCheckbox;
        this.name = name;
        this.progress = progress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShelfItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShelfItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shelf_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShelfItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cover;
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }
            id = R.id.label_view;
            BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }
            id = R.id.checked_mark;
            View checkedMark = ViewBindings.findChildViewById(rootView, id);
            if (checkedMark == null) {
                break missingId;
            }
            id = R.id.iv_shelf_item_edit_checkbox;
            ImageView ivShelfItemEditCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ivShelfItemEditCheckbox == null) {
                break missingId;
            }
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.progress;
            TextView progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            return new ShelfItemBinding((ConstraintLayout) rootView, cover, labelView, checkedMark, ivShelfItemEditCheckbox, name, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
