/*
 * Holds typed references into the feed-book item layout: a FeedBookView and a divider under a
 * ConstraintLayout root. Inflation goes through inflate, which builds the tree and delegates to
 * bind. bind can also be used on a view inflated elsewhere, so all ID checks live there alone.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.view.FeedBookView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class FeedBookItemBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    public final FeedBookView feedBookView;
    public final View divider;

    private FeedBookItemBinding(@NonNull ConstraintLayout root,
        @NonNull FeedBookView feedBookView, @NonNull View divider) {
        this.root = root;
        this.feedBookView = feedBookView;
        this.divider = divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FeedBookItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedBookItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the item root rather than the parent, which is
        // the view bind needs. Attaching is then done by hand, and only when the caller asks for
        // it.
        View root = inflater.inflate(LayoutIds.feedBookItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedBookItemBinding bind(@NonNull View view) {
        FeedBookView feedBookView = ViewBindings.findChildViewById(view, ViewIds.feedBookView);
        if (feedBookView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.feedBookView)));
        }
        View divider = ViewBindings.findChildViewById(view, ViewIds.divider);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.divider)));
        }
        return new FeedBookItemBinding((ConstraintLayout) view, feedBookView, divider);
    }
}
