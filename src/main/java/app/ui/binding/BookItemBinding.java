/*
 * Binds the root of SearchLayoutIds.bookItem to nine typed children: text views, a cover
 * ShapeableImageView, a BookLabelView, two ImageViews and a plain View. bind checks every child in
 * turn and builds the binding only when all nine exist. A layout that drops any of them therefore
 * fails at bind time rather than later, when a field is used. inflate produces the root and sends
 * it through the same bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;

import search.SearchLayoutIds;
import search.SearchViewIds;

public final class BookItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Public final fields, each set once in the constructor. All are non-null after bind returns,
     * because each lookup is checked before construction.
     */
    public final AppCompatTextView authorText;
    public final ShapeableImageView bookCover;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    /**
     * statusText, iconImage and arrowImage use the plain TextView and ImageView types. The views
     * found need only be of those types, not their AppCompat subclasses.
     */
    public final TextView statusText;
    public final BookLabelView labelView;
    public final ImageView iconImage;
    public final ImageView arrowImage;
    /**
     * Typed only as View, so a view of any kind with the id SearchViewIds.dividerView satisfies
     * the lookup.
     */
    public final View dividerView;

    private BookItemBinding(ConstraintLayout rootView,
            AppCompatTextView authorText,
            ShapeableImageView bookCover,
            AppCompatTextView titleText,
            AppCompatTextView subtitleText,
            TextView statusText,
            BookLabelView labelView,
            ImageView iconImage,
            ImageView arrowImage,
            View dividerView) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.bookCover = bookCover;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
        this.labelView = labelView;
        this.iconImage = iconImage;
        this.arrowImage = arrowImage;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookItemBinding bind(@NonNull View view) {
        // Holds the id of the lookup in progress. The nine lookups run in field order, from
        // authorText to dividerView.
        int viewId;
        viewId = SearchViewIds.authorText;
        AppCompatTextView authorText = ViewBindings.findChildViewById(view, viewId);
        if (authorText != null) {
            // The cover and, below, the title use bookCoverImage and bookTitleText. These are not
            // the ids the other bindings use for their cover and title views.
            viewId = SearchViewIds.bookCoverImage;
            ShapeableImageView bookCover = ViewBindings.findChildViewById(view, viewId);
            if (bookCover != null) {
                viewId = SearchViewIds.bookTitleText;
                AppCompatTextView titleText = ViewBindings.findChildViewById(view, viewId);
                if (titleText != null) {
                    viewId = SearchViewIds.subtitleText;
                    AppCompatTextView subtitleText = ViewBindings.findChildViewById(view, viewId);
                    if (subtitleText != null) {
                        viewId = SearchViewIds.statusText;
                        TextView statusText = ViewBindings.findChildViewById(view, viewId);
                        if (statusText != null) {
                            viewId = SearchViewIds.labelView;
                            BookLabelView labelView = ViewBindings.findChildViewById(view, viewId);
                            if (labelView != null) {
                                viewId = SearchViewIds.iconImage;
                                ImageView iconImage = ViewBindings.findChildViewById(view, viewId);
                                if (iconImage != null) {
                                    viewId = SearchViewIds.arrowImage;
                                    ImageView arrowImage = ViewBindings.findChildViewById(view, viewId);
                                    if (arrowImage != null) {
                                        viewId = SearchViewIds.dividerView;
                                        View dividerView = ViewBindings.findChildViewById(view, viewId);
                                        if (dividerView != null) {
                                            // Built only when all nine lookups succeed. The root
                                            // must be a ConstraintLayout or the cast throws.
                                            return new BookItemBinding((ConstraintLayout) view, authorText, bookCover, titleText, subtitleText, statusText, labelView, iconImage, arrowImage, dividerView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: suppose authorText, the cover and the title are found but subtitleText is
        // not. Then viewId is SearchViewIds.subtitleText, and the message is "Missing required
        // view with ID: " followed by that id's resource name.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BookItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false whatever the argument says. The argument only decides
        // whether addView runs next.
        View root = inflater.inflate(SearchLayoutIds.bookItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
