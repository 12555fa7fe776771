/*
 * Binds the three child views of LayoutIds.list, a title TextView, a ListLayout and a footer
 * TextView, to final fields under a ConstraintLayout root. Either inflate overload ends in bind,
 * which constructs the object only when all three IDs are found and otherwise throws a
 * NullPointerException naming the first missing one, so every field is non-null afterwards.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;

public final class ListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ListLayout listLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView footerView;

    /**
     * Takes the title before the list, unlike the field order; bind's call must match this
     * signature, since both TextViews share a type and a swap would still compile.
     */
    private ListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
            @NonNull ListLayout listLayout, @NonNull TextView footerView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.listLayout = listLayout;
        this.footerView = footerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the new view, not parent, comes back for bind; if attachToParent
        // is true, parent must be non-null or addView throws.
        View root = inflater.inflate(LayoutIds.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Title is checked first, then list, then footer; with only the footer missing, id
            // ends as ReaderViewIds.list_footer and the message names it.
            id = ReaderViewIds.list_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ReaderViewIds.list_layout;
            ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.list_footer;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            return new ListBinding((ConstraintLayout) rootView, titleView, listLayout, footerView);
        }
        // Reached only when a required child view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
