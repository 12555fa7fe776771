/*
 * Wraps LayoutIds.other_book, a ConstraintLayout root holding a single OtherBookView, which bind
 * finds by ReaderViewIds.other_book_view and exposes as a final field. Both inflate overloads end
 * in bind, which throws a NullPointerException naming the ID if that view is absent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.OtherBookView;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class OtherBookBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final OtherBookView otherBookView;

    /**
     * Private; bind is the only caller.
     */
    private OtherBookBinding(@NonNull ConstraintLayout rootView,
            @NonNull OtherBookView otherBookView) {
        this.rootView = rootView;
        this.otherBookView = otherBookView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherBookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtherBookBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so bind receives the new view; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.other_book, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtherBookBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ReaderViewIds.other_book_view;
            OtherBookView otherBookView = ViewBindings.findChildViewById(rootView, id);
            if (otherBookView == null) {
                break missingId;
            }

            // Casting the root assumes the layout's top element is a ConstraintLayout; anything
            // else throws ClassCastException.
            return new OtherBookBinding((ConstraintLayout) rootView, otherBookView);
        }
        // Reached only when a required child view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
