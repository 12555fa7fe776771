/*
 * Wraps a single-text layout whose root is a LinearLayout and exposes its TextView as textView.
 * inflate builds the tree from LayoutIds.textLinear and passes it to bind. bind requires the child
 * with ID text and throws if it is absent.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class TextLinearBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    public final TextView textView;

    private TextLinearBinding(@NonNull LinearLayout root, @NonNull TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TextLinearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextLinearBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // With the one-argument inflate, the view is created detached and without parent layout
        // params, and the caller may add it to a parent later.
        View root = inflater.inflate(LayoutIds.textLinear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextLinearBinding bind(@NonNull View view) {
        TextView textView = ViewBindings.findChildViewById(view, ViewIds.text);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.text)));
        }
        // The cast needs the root to be a LinearLayout. A layout with another root type throws
        // ClassCastException here even when the text child exists.
        return new TextLinearBinding((LinearLayout) view, textView);
    }
}
