/*
 * Binds LayoutIds.similar_book_group, a ConstraintLayout root with a SimilarBookGroupView and a
 * title TextView. The inflate overloads inflate it unattached, add it to parent on request and
 * call bind. bind returns a binding only when both IDs are present and otherwise throws a
 * NullPointerException with the missing resource's name.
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

import com.torbedor.eva.readUI.ui.view.SimilarBookGroupView;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class SimilarBookGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimilarBookGroupView groupView;

    @NonNull
    public final TextView titleView;

    private SimilarBookGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull SimilarBookGroupView groupView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.groupView = groupView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimilarBookGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimilarBookGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the new view is returned for binding; when attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(LayoutIds.similar_book_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimilarBookGroupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The group view is searched first; if both views are missing, the message names only
            // ReaderViewIds.similar_book_group because the search stops there.
            id = ReaderViewIds.similar_book_group;
            SimilarBookGroupView groupView = ViewBindings.findChildViewById(rootView, id);
            if (groupView == null) {
                break missingId;
            }

            id = ReaderViewIds.similar_book_group_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the layout's top element is a
            // ConstraintLayout.
            return new SimilarBookGroupBinding((ConstraintLayout) rootView, groupView, titleView);
        }
        // Reached only when a required child view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
