/*
 * Wraps an inflated image-and-title item layout so callers reach its cover image and title without
 * doing their own lookups. Either inflate overload builds the view tree from
 * LayoutIds.imageTitleItem and hands it to bind. bind finds both children by ID, fails fast if one
 * is absent, and keeps the references in final fields.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class ImageTitleItemBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    /**
     * Both child fields are non-null once an instance exists, because bind throws before the
     * constructor runs if either lookup fails.
     */
    public final ShapeableImageView coverImage;
    public final TextView titleView;

    private ImageTitleItemBinding(@NonNull ConstraintLayout root,
        @NonNull ShapeableImageView coverImage, @NonNull TextView titleView) {
        this.root = root;
        this.coverImage = coverImage;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTitleItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout params from the parent while the
        // returned view stays the item itself. parent must be non-null whenever attachToParent is
        // true, since addView is then called on it.
        View root = inflater.inflate(LayoutIds.imageTitleItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTitleItemBinding bind(@NonNull View view) {
        ShapeableImageView coverImage = ViewBindings.findChildViewById(view, ViewIds.coverImage);
        if (coverImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.coverImage)));
        }
        TextView titleView = ViewBindings.findChildViewById(view, ViewIds.itemTitle);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.itemTitle)));
        }
        return new ImageTitleItemBinding((ConstraintLayout) view, coverImage, titleView);
    }
}
