/*
 * Wraps a layout whose root is a LinearLayout and has no child views to bind, so the binding
 * exposes only that root, both as getRoot() and as container.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.readnovel.main.impl.MainLayoutIds;

public final class LinearRootBinding implements ViewBinding {
    /**
     * The root container returned for {@link #getRoot()}.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout container;

    private LinearRootBinding(@NonNull LinearLayout root, @NonNull LinearLayout container) {
        this.rootLayout = root;
        this.container = container;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LinearRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearRootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Same pattern as the other bindings: inflate unattached, add to parent only if requested
        // (parent must then be non-null), then bind the returned root.
        View view = inflater.inflate(MainLayoutIds.linear_root, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LinearRootBinding bind(@NonNull View rootView) {
        // Explicit null check so a null argument fails with a message naming rootView instead of
        // failing later inside the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // rootView must be a LinearLayout or the cast throws; the same instance becomes both root
        // and container.
        LinearLayout layout = (LinearLayout) rootView;
        return new LinearRootBinding(layout, layout);
    }
}
