/*
 * Holds direct references to every view of the cover card layout so callers reach them without
 * repeated lookups. Both inflate overloads build the view tree and then hand it to bind. bind
 * finds each required child by id and throws on the first one that is missing. It then passes
 * everything to the private constructor, which only stores the references. The root and container
 * references are the same ConstraintLayout instance, so either one can be used for layout changes
 * on the card as a whole.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.MainLayoutIds;
import com.torbedor.readnovel.main.impl.MainViewIds;
import com.torbedor.readnovel.main.impl.widget.ShowLoadStateImageView;

public final class CoverCardBinding implements ViewBinding {
    /**
     * The root container returned for {@link #getRoot()}.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Always the same object as rootLayout, because bind passes its layout variable for both
     * constructor arguments.
     */
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ShowLoadStateImageView coverImage;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final ShowLoadStateImageView posterImage;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView authorText;
    @NonNull
    public final TextView categoryText;
    @NonNull
    public final TextView tagText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final CardView cardView;

    /**
     * Only stores references; every lookup and null check happens in bind, so this constructor is
     * reached only with views that bind has already confirmed exist.
     */
    private CoverCardBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout container,
            @NonNull CardView cardView,
            @NonNull ShowLoadStateImageView coverImage,
            @NonNull ImageView badgeImage,
            @NonNull ShowLoadStateImageView posterImage,
            @NonNull ImageView iconImage,
            @NonNull TextView titleText,
            @NonNull TextView authorText,
            @NonNull TextView categoryText,
            @NonNull TextView tagText,
            @NonNull TextView countText) {
        this.rootLayout = root;
        this.container = container;
        this.cardView = cardView;
        this.coverImage = coverImage;
        this.badgeImage = badgeImage;
        this.posterImage = posterImage;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.authorText = authorText;
        this.categoryText = categoryText;
        this.tagText = tagText;
        this.countText = countText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CoverCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent means the root element's layout_* attributes are not turned
        // into LayoutParams, so the caller must set them if adding the view manually.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoverCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach false so the parent only supplies LayoutParams. Attaching is
        // done by addView below, which lets bind receive the card root itself rather than the
        // parent. When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        View view = inflater.inflate(MainLayoutIds.cover_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CoverCardBinding bind(@NonNull View rootView) {
        // rootView must be a ConstraintLayout; any other view type fails here with a
        // ClassCastException before any child lookup runs.
        ConstraintLayout layout = (ConstraintLayout) rootView;
        // id is reused for every lookup so each failure message names exactly the id that was just
        // searched; getResourceName turns it into a readable "package:type/name" string.
        int id = MainViewIds.card_view;
        CardView cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
            // Fails fast on the first missing view, so the check order decides which id is
            // reported when several are absent.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.cover_image;
        ShowLoadStateImageView coverImage = ViewBindings.findChildViewById(rootView, id);
        if (coverImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.badge_image;
        ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
        if (badgeImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.poster_image;
        ShowLoadStateImageView posterImage = ViewBindings.findChildViewById(rootView, id);
        if (posterImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The field is named iconImage, but the view is found under the card_icon id.
        id = MainViewIds.card_icon;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.author_text;
        TextView authorText = ViewBindings.findChildViewById(rootView, id);
        if (authorText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.category_text;
        TextView categoryText = ViewBindings.findChildViewById(rootView, id);
        if (categoryText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.tag_text;
        TextView tagText = ViewBindings.findChildViewById(rootView, id);
        if (tagText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.count_text;
        TextView countText = ViewBindings.findChildViewById(rootView, id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // layout is passed twice, once as the root returned by getRoot and once as the public
        // container field.
        return new CoverCardBinding(layout, layout, cardView, coverImage, badgeImage, posterImage, iconImage,
                titleText, authorText, categoryText, tagText, countText);
    }
}
