/*
 * Binds the frame_text layout, whose root is a FrameLayout, to a TextView and two plain Views.
 * bind searches for the text first and then the two views. getRoot returns the root typed as
 * FrameLayout, so code holding the binding reaches the container without casting.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;

public final class FrameTextBinding implements ViewBinding {
    public final View firstView;
    public final View secondView;
    public final TextView text;
    private final FrameLayout root;

    private FrameTextBinding(FrameLayout root, TextView text, View firstView, View secondView) {
        this.root = root;
        this.text = text;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        // The lookup order here differs from the field order. The error message always names
        // whichever id fails first in this sequence.
        int id = R.id.frame_text_text;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if (text != null) {
            id = R.id.frame_text_first_view;
            View firstView = ViewBindings.findChildViewById(rootView, id);
            if (firstView != null) {
                id = R.id.frame_text_second_view;
                View secondView = ViewBindings.findChildViewById(rootView, id);
                if (secondView != null) {
                    // Reached only after all three lookups succeed. A root that is not a
                    // FrameLayout makes this cast throw ClassCastException.
                    return new FrameTextBinding((FrameLayout) rootView, text, firstView, secondView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view, so the returned view is the layout's own root,
        // and parent only supplies layout params.
        View root = inflater.inflate(R.layout.frame_text, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent fails here.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
