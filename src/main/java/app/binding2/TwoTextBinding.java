/*
 * Binds the two_text layout, a LinearLayout root with two TextViews, to final fields through bind,
 * which both inflate overloads call after creating the view. bind returns only when both TextViews
 * exist, so neither field is ever null on a returned binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;

public final class TwoTextBinding implements ViewBinding {
    public final TextView firstText;
    public final TextView secondText;
    private final LinearLayout root;

    private TwoTextBinding(LinearLayout root, TextView firstText, TextView secondText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    public static TwoTextBinding bind(@NonNull View rootView) {
        // If two_text_first_text is absent, the second lookup is skipped and the message names the
        // first id.
        int id = R.id.two_text_first_text;
        TextView firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText != null) {
            id = R.id.two_text_second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText != null) {
                // rootView must be a LinearLayout, or this cast throws ClassCastException.
                return new TwoTextBinding((LinearLayout) rootView, firstText, secondText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent and leaves the view detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.two_text, parent, false);
        if (attachToParent) {
            // parent must be non-null here, since it is dereferenced whenever attachToParent is
            // true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
