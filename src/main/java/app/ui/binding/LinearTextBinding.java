/*
 * Binds the root of SearchLayoutIds.linearText, which must be a LinearLayout, to the
 * AppCompatTextView with id SearchViewIds.linearText. inflate returns a binding only after bind
 * has verified that this child exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import search.SearchLayoutIds;
import search.SearchViewIds;

public final class LinearTextBinding implements ViewBinding {
    /**
     * Private: callers reach it only through getRoot, which returns it without a cast.
     */
    private final LinearLayout rootView;
    public final AppCompatTextView jumpToBookStore;

    private LinearTextBinding(LinearLayout rootView, AppCompatTextView jumpToBookStore) {
        this.rootView = rootView;
        this.jumpToBookStore = jumpToBookStore;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearTextBinding bind(@NonNull View view) {
        int viewId;
        viewId = SearchViewIds.linearText;
        // findChildViewById looks the id up under the root. The view it returns is cast to
        // AppCompatTextView when assigned here.
        AppCompatTextView jumpToBookStore = ViewBindings.findChildViewById(view, viewId);
        if (jumpToBookStore == null) {
            String missingId = view.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LinearTextBinding((LinearLayout) view, jumpToBookStore);
    }

    @NonNull
    public static LinearTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so no parent layout params are applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(SearchLayoutIds.linearText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
