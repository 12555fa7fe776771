/*
 * Holds typed references to the views of the LayoutIds.book_detail_header layout so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which always end in bind, or passes an already inflated root straight to bind. bind
 * looks up all twenty-six children by their ReaderViewIds constants in a fixed order and
 * constructs the object only when every one is found, so each public field is non-null once a
 * binding exists. The first absent ID aborts with a NullPointerException naming that resource. The
 * root itself must be a ConstraintLayout, and getRoot returns it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.eva.readUI.ui.view.ExpandableTextView;
import com.torbedor.eva.readUI.ui.view.ScrollSingleLayout;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class BookDetailBinding3 implements ViewBinding {
    /**
     * The inflated root, kept private and handed out only through getRoot; bind casts it to
     * ConstraintLayout, so the layout's top-level element must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView authorView;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final LinearLayout commentLayout;

    @NonNull
    public final TextView countView;

    @NonNull
    public final ShapeableImageView coverImage;

    @NonNull
    public final ExpandableTextView descriptionView;

    @NonNull
    public final TextView followView;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final TextView priceView;

    @NonNull
    public final TextView ratingView;

    @NonNull
    public final ScrollSingleLayout scrollLayout;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final LinearLayout tagsLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView categoryView;

    @NonNull
    public final TextView shareView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final BookLabelView labelView;

    @NonNull
    public final TextView readersView;

    @NonNull
    public final TextView scoreView;

    @NonNull
    public final TextView updateTimeView;

    @NonNull
    public final TextView summaryView;

    @NonNull
    public final TextView wordCountView;

    @NonNull
    public final ConstraintLayout bottomLayout;

    /**
     * Private, so instances come only from bind. The parameter order differs from the field
     * declaration order, and many parameters share the TextView type, so bind's argument list must
     * follow this signature exactly: swapping two TextView arguments would still compile but wire
     * each field to the wrong view.
     */
    private BookDetailBinding3(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
            @NonNull ShapeableImageView coverImage, @NonNull ExpandableTextView descriptionView,
            @NonNull TextView authorView, @NonNull ConstraintLayout infoLayout,
            @NonNull TextView ratingView, @NonNull TextView categoryView,
            @NonNull LinearLayout tagsLayout, @NonNull LinearLayout actionLayout,
            @NonNull TextView priceView, @NonNull TextView countView,
            @NonNull TextView wordCountView, @NonNull TextView updateTimeView,
            @NonNull TextView statusView, @NonNull TextView scoreView,
            @NonNull TextView readersView, @NonNull TextView followView,
            @NonNull TextView shareView, @NonNull ScrollSingleLayout scrollLayout,
            @NonNull LinearLayout commentLayout, @NonNull ConstraintLayout headerLayout,
            @NonNull ConstraintLayout footerLayout, @NonNull ConstraintLayout contentLayout,
            @NonNull BookLabelView labelView, @NonNull TextView summaryView,
            @NonNull ConstraintLayout bottomLayout) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.coverImage = coverImage;
        this.descriptionView = descriptionView;
        this.authorView = authorView;
        this.infoLayout = infoLayout;
        this.ratingView = ratingView;
        this.categoryView = categoryView;
        this.tagsLayout = tagsLayout;
        this.actionLayout = actionLayout;
        this.priceView = priceView;
        this.countView = countView;
        this.wordCountView = wordCountView;
        this.updateTimeView = updateTimeView;
        this.statusView = statusView;
        this.scoreView = scoreView;
        this.readersView = readersView;
        this.followView = followView;
        this.shareView = shareView;
        this.scrollLayout = scrollLayout;
        this.commentLayout = commentLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.labelView = labelView;
        this.summaryView = summaryView;
        this.bottomLayout = bottomLayout;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type, so callers can
     * use layout-specific methods without casting; it is the same view that was given to bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment; without a parent the inflater has no ViewGroup to
     * build LayoutParams from, so the root element's layout attributes are not applied until the
     * caller adds the view somewhere.
     */
    @NonNull
    public static BookDetailBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing a parent lets the inflater build LayoutParams that match it even when attachToParent
     * is false; parent may be null only when attachToParent is false, otherwise parent.addView
     * throws a NullPointerException.
     */
    @NonNull
    public static BookDetailBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here: with true, LayoutInflater returns the parent instead
        // of the inflated view, and bind needs the inflated root, so attachment is done by hand
        // below.
        View root = inflater.inflate(LayoutIds.book_detail_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is already in parent before bind runs, so if a required ID is missing the
        // method throws but the view stays attached.
        return bind(root);
    }

    /**
     * Works on any already inflated view. Each child is looked up in a fixed order; the first one
     * not found stops the search and the method throws instead of returning a partly filled
     * binding.
     */
    @NonNull
    public static BookDetailBinding3 bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed.
        int id;
        // break missingId jumps past the return to the error path below; the label shares its name
        // with the String declared after the block, which is legal because Java keeps labels apart
        // from variable names.
        missingId: {
            // The ID is stored before each lookup, so the error path always reports the view being
            // searched for. For example, if every view exists except the price view, the first
            // nine lookups succeed, id becomes ReaderViewIds.book_detail_price on the tenth, the
            // check breaks out, and the exception names that resource; count and all later views
            // are never searched.
            id = ReaderViewIds.book_detail_title;
            // findChildViewById searches the root's descendants and returns null when nothing
            // matches; its generic result is cast to the declared type at this assignment, so a
            // view of another class under this ID throws ClassCastException here.
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_cover;
            ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_description;
            ExpandableTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_author;
            TextView authorView = ViewBindings.findChildViewById(rootView, id);
            if (authorView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_info;
            ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_rating;
            TextView ratingView = ViewBindings.findChildViewById(rootView, id);
            if (ratingView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_category;
            TextView categoryView = ViewBindings.findChildViewById(rootView, id);
            if (categoryView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_tags;
            LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagsLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_actions;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_price;
            TextView priceView = ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_count;
            TextView countView = ViewBindings.findChildViewById(rootView, id);
            if (countView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_word_count;
            TextView wordCountView = ViewBindings.findChildViewById(rootView, id);
            if (wordCountView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_update_time;
            TextView updateTimeView = ViewBindings.findChildViewById(rootView, id);
            if (updateTimeView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_status;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_score;
            TextView scoreView = ViewBindings.findChildViewById(rootView, id);
            if (scoreView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_readers;
            TextView readersView = ViewBindings.findChildViewById(rootView, id);
            if (readersView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_follow;
            TextView followView = ViewBindings.findChildViewById(rootView, id);
            if (followView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_share;
            TextView shareView = ViewBindings.findChildViewById(rootView, id);
            if (shareView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_scroll;
            ScrollSingleLayout scrollLayout = ViewBindings.findChildViewById(rootView, id);
            if (scrollLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_comments;
            LinearLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
            if (commentLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_header;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_footer;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_content;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_label;
            BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_summary;
            TextView summaryView = ViewBindings.findChildViewById(rootView, id);
            if (summaryView == null) {
                break missingId;
            }

            id = ReaderViewIds.book_detail_bottom;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // The cast assumes the root element is a ConstraintLayout and throws
            // ClassCastException otherwise; it runs only after all children were found, so a
            // missing child is reported before a wrong root type.
            return new BookDetailBinding3((ConstraintLayout) rootView, titleView, coverImage,
                    descriptionView, authorView, infoLayout, ratingView, categoryView, tagsLayout,
                    actionLayout, priceView, countView, wordCountView, updateTimeView, statusView,
                    scoreView, readersView, followView, shareView, scrollLayout, commentLayout,
                    headerLayout, footerLayout, contentLayout, labelView, summaryView, bottomLayout);
        }
        // Reached only when a required child view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName turns the int ID into its full package:type/entry name, so the message
        // shows a readable name instead of a number; an ID unknown to the root's resources makes
        // that call throw Resources.NotFoundException before this line.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
