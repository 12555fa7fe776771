/*
 * Inflates or wraps the overlay layout and resolves its four required child views into public
 * final fields, so callers reach them without repeated findViewById calls. Both inflate overloads
 * end in bind, which looks up each id in a fixed order, throws on the first one absent from the
 * tree, and only then builds the instance around the root cast to ConstraintLayout.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class ReaderOverlayBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final FrameLayout container;

    private ReaderOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImage,
            @NonNull View divider, @NonNull ImageView closeImage, @NonNull FrameLayout container) {
        this.root = rootView;
        this.backImage = backImage;
        this.divider = divider;
        this.closeImage = closeImage;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ReaderOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with parent but false lets the inflater take layout params from parent while
        // still returning the layout root rather than parent; attaching is then done by hand,
        // which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.reader_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReaderOverlayBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so each branch's missingId call reports
        // exactly the id that failed.
        int id;
        id = ReaderViewIds.overlay_back_image;
        ImageView backImage = ViewBindings.findChildViewById(rootView, id);
        if (backImage == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.overlay_divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.overlay_close_image;
        ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
        if (closeImage == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.overlay_container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw missingId(rootView, id);
        }

        // The cast runs only after all four children were found, and throws ClassCastException if
        // the bound root is not a ConstraintLayout.
        return new ReaderOverlayBinding((ConstraintLayout) rootView, backImage, divider, closeImage, container);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        return new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
