/*
 * Binds the views of the book item layout, whose children are inflated straight into a
 * caller-supplied parent instead of under a root of their own. inflate therefore requires a
 * parent, adds the layout's content to it and binds against that parent. As a result, getRoot
 * returns the parent passed in, not a new view. bind looks up each required child by id, throws on
 * the first one missing and passes all the references to the constructor.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.main.impl.MainLayoutIds;
import com.torbedor.readnovel.main.impl.MainViewIds;

public final class BookItemBinding implements ViewBinding {
    /**
     * The merged root view returned for {@link #getRoot()}.
     */
    @NonNull
    private final View rootView;
    /**
     * Typed only as View, so the caller can use it for visibility, size or click handling but
     * needs a cast for anything more specific.
     */
    @NonNull
    public final View headerView;
    @NonNull
    public final BookLabelView bookLabel;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final ConstraintLayout infoLayout;
    @NonNull
    public final ShapeableImageView avatarImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView timeText;

    /**
     * Only stores references; root is whatever view bind searched, which after inflate is the
     * caller's parent.
     */
    private BookItemBinding(@NonNull View root,
            @NonNull View headerView,
            @NonNull BookLabelView bookLabel,
            @NonNull ImageView coverImage,
            @NonNull ConstraintLayout infoLayout,
            @NonNull ShapeableImageView avatarImage,
            @NonNull TextView nameText,
            @NonNull TextView descriptionText,
            @NonNull TextView timeText) {
        this.rootView = root;
        this.headerView = headerView;
        this.bookLabel = bookLabel;
        this.coverImage = coverImage;
        this.infoLayout = infoLayout;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.descriptionText = descriptionText;
        this.timeText = timeText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is mandatory because the layout's content cannot be inflated without a container to
     * hold it.
     */
    @NonNull
    public static BookItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Explicit check gives a clear message instead of a failure deep inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the content to parent because parent is non-null. Its
        // return value is ignored because bind is run on parent directly.
        inflater.inflate(MainLayoutIds.book_item, parent);
        // bind searches all of parent's children, so if parent already held views with these ids,
        // the first one found is bound, not necessarily the one just inflated.
        return bind(parent);
    }

    @NonNull
    public static BookItemBinding bind(@NonNull View rootView) {
        int id = MainViewIds.header_view;
        View headerView = ViewBindings.findChildViewById(rootView, id);
        if (headerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.book_label;
        BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
        if (bookLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The field is named coverImage, but the view is found under the book_cover_image id.
        id = MainViewIds.book_cover_image;
        ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
        if (coverImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.info_layout;
        ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
        if (infoLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.avatar_image;
        ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
        if (avatarImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.name_text;
        TextView nameText = ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.description_text;
        TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.time_text;
        TextView timeText = ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // rootView itself is kept as the root, so getRoot returns the container the views were
        // found in.
        return new BookItemBinding(rootView, headerView, bookLabel, coverImage, infoLayout, avatarImage,
                nameText, descriptionText, timeText);
    }
}
