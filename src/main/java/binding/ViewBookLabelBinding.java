package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewBookLabelBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView singleLabel;
    @NonNull
    public final LinearLayout dualContainer;
    @NonNull
    public final TextView dualLeft;
    @NonNull
    public final TextView dualRight;

    private ViewBookLabelBinding(@NonNull View rootView, @NonNull TextView singleLabel, @NonNull LinearLayout dualContainer, @NonNull TextView dualLeft, @NonNull TextView dualRight) {
        this.rootView = rootView;
        this.singleLabel = singleLabel;
        this.dualContainer = dualContainer;
        this.dualLeft = dualLeft;
        this.dualRight = dualRight;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookLabelBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.view_book_label, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewBookLabelBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.single_label;
            TextView singleLabel = ViewBindings.findChildViewById(rootView, id);
            if (singleLabel == null) {
                break missingId;
            }
            id = R.id.dual_container;
            LinearLayout dualContainer = ViewBindings.findChildViewById(rootView, id);
            if (dualContainer == null) {
                break missingId;
            }
            id = R.id.dual_left;
            TextView dualLeft = ViewBindings.findChildViewById(rootView, id);
            if (dualLeft == null) {
                break missingId;
            }
            id = R.id.dual_right;
            TextView dualRight = ViewBindings.findChildViewById(rootView, id);
            if (dualRight == null) {
                break missingId;
            }
            return new ViewBookLabelBinding((View) rootView, singleLabel, dualContainer, dualLeft, dualRight);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
