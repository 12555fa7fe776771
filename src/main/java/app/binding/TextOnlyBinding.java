/*
 * Binds the text_only layout, whose root is itself a TextView, so no child lookups are made and
 * the root and textView are the same view. inflate creates the view, optionally attaches it, and
 * passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resources.ResourceIdBlockD;

public final class TextOnlyBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private TextOnlyBinding(@NonNull TextView rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TextOnlyBinding bind(@NonNull View rootView) {
        // With no ID lookups this check is the only guard, so a null root fails here with the
        // parameter name rather than later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView throws ClassCastException; the one cast result fills both
        // fields.
        TextView textView = (TextView) rootView;
        return new TextOnlyBinding(textView, textView);
    }

    @NonNull
    public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching happens below and needs a non-null parent.
        View root = inflater.inflate(ResourceIdBlockD.text_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
