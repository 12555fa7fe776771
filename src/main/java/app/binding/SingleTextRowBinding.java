/*
 * Binds the single_text_row layout: a LinearLayout root with one required TextView, exposed as
 * titleText. inflate creates and optionally attaches the layout, then bind fetches the text view
 * or throws with its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ResourceIdBlockC;
import app.resources.ResourceIdBlockD;

public final class SingleTextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from the view whose ID is ResourceIdBlockC.singleRowText; the field and the ID have
     * different names, so trace it in the layout by the ID.
     */
    @NonNull
    public final TextView titleText;

    private SingleTextRowBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleTextRowBinding bind(@NonNull View rootView) {
        // With a single lookup no labeled block is needed; the ID is reported directly when the
        // view is absent.
        int id = ResourceIdBlockC.singleRowText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a LinearLayout or this cast throws ClassCastException.
        return new SingleTextRowBinding((LinearLayout) rootView, titleText);
    }

    @NonNull
    public static SingleTextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleTextRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceIdBlockD.single_text_row, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
