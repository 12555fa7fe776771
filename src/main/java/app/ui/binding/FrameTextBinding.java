/*
 * Binds the root of SearchLayoutIds.frameText to one AppCompatTextView found under
 * SearchViewIds.frameText, with getRoot typed as FrameLayout. Every binding is created through
 * bind, either directly or after inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import search.SearchLayoutIds;
import search.SearchViewIds;

public final class FrameTextBinding implements ViewBinding {
    /**
     * Typed FrameLayout, so bind needs the layout's root to be a FrameLayout or it throws
     * ClassCastException.
     */
    private final FrameLayout rootView;
    public final AppCompatTextView textView;

    private FrameTextBinding(FrameLayout rootView, AppCompatTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View view) {
        int viewId;
        viewId = SearchViewIds.frameText;
        AppCompatTextView textView = ViewBindings.findChildViewById(view, viewId);
        // A null result means the id was not found under the root. The message then gives the id's
        // resource name.
        if (textView == null) {
            String missingId = view.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FrameTextBinding((FrameLayout) view, textView);
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(SearchLayoutIds.frameText, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true. addView runs before bind,
            // so the root is already attached even if bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }
}
