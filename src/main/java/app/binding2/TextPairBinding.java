/*
 * Binds the text_pair layout, a ConstraintLayout root with an icon and two TextViews, to final
 * fields. inflate creates the view tree and hands it to bind. bind looks up icon, firstText and
 * secondText in that order and builds the binding only when all three are found.
 */
package app.binding2;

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

import com.torbedor.readnovel.reader.ui.R;

public final class TextPairBinding implements ViewBinding {
    public final ImageView icon;
    public final TextView firstText;
    public final TextView secondText;
    private final ConstraintLayout root;

    private TextPairBinding(ConstraintLayout root, ImageView icon, TextView firstText, TextView secondText) {
        this.root = root;
        this.icon = icon;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    public static TextPairBinding bind(@NonNull View rootView) {
        // Each step overwrites id before it searches. A missing text_pair_second_text therefore
        // leaves id at that value, and the thrown message names it even though the first two
        // lookups succeeded.
        int id = R.id.text_pair_icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.text_pair_first_text;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText != null) {
                id = R.id.text_pair_second_text;
                TextView secondText = ViewBindings.findChildViewById(rootView, id);
                if (secondText != null) {
                    return new TextPairBinding((ConstraintLayout) rootView, icon, firstText, secondText);
                }
            }
        }
        // getResourceName converts the failing numeric id into a readable resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false, so bind always receives the layout's own root rather
        // than the parent. Attaching happens afterwards, and only when requested.
        View root = inflater.inflate(R.layout.text_pair, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
