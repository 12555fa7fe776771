/*
 * Binds the book_label layout, a ConstraintLayout root holding a BookLabelView and a
 * ShapeableImageView, to final fields. Both inflate overloads route through bind. bind looks up
 * the label first and then the cover, and returns only when both exist, so neither field is ever
 * null.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.reader.ui.R;

public final class BookLabelBinding implements ViewBinding {
    public final BookLabelView bookLabel;
    public final ShapeableImageView coverImage;
    private final ConstraintLayout root;

    private BookLabelBinding(ConstraintLayout root, BookLabelView bookLabel, ShapeableImageView coverImage) {
        this.root = root;
        this.bookLabel = bookLabel;
        this.coverImage = coverImage;
    }

    @NonNull
    public static BookLabelBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. If book_label_view is absent, the cover is never
        // searched and the message names book_label_view.
        int id = R.id.book_label_view;
        BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
        if (bookLabel != null) {
            id = R.id.book_cover_image;
            ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage != null) {
                // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                return new BookLabelBinding((ConstraintLayout) rootView, bookLabel, coverImage);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BookLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is attached by hand below rather than by the inflater, so bind always receives
        // the layout's own root. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.book_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
