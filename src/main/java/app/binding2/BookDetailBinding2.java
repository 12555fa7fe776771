/*
 * Inflates or wraps the book detail layout and binds its ConstraintLayout root plus twenty-nine
 * required descendants, among them text rows, cover images, action bars, a flow layout for tags, a
 * label view, a progress bar and a scroll container. The inflate overloads create the tree and
 * pass its root to bind, which resolves every id in a fixed sequence and throws a
 * NullPointerException naming the first id it cannot find. Only after all lookups succeed does
 * bind call the private constructor, so a returned binding never holds a null view. The fields are
 * plain references into the tree; the binding keeps no other state and does not change the views.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;

public final class BookDetailBinding2 implements ViewBinding {
    /**
     * Kept private and exposed through getRoot so the ViewBinding contract returns the
     * ConstraintLayout type directly.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView coverBackground;

    @NonNull
    public final TextView titleText;

    /**
     * Typed as ShapeableImageView, not ImageView, so callers can use its shape features without
     * casting.
     */
    @NonNull
    public final ShapeableImageView coverImage;

    @NonNull
    public final LinearLayout infoRow;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final LinearLayout tagRow;

    @NonNull
    public final TextView wordCountText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView updateText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView readCountText;

    @NonNull
    public final TextView rankText;

    @NonNull
    public final TextView introText;

    /**
     * Bound as FlowLayout; bind fails with ClassCastException if the view carrying
     * detail_tag_layout is of another class.
     */
    @NonNull
    public final FlowLayout tagLayout;

    @NonNull
    public final ConstraintLayout actionBar;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final TextView shareText;

    @NonNull
    public final ConstraintLayout downloadBar;

    @NonNull
    public final FrameLayout downloadIcon;

    @NonNull
    public final ConstraintLayout commentBar;

    @NonNull
    public final BookLabelView labelView;

    @NonNull
    public final ConstraintLayout chapterBar;

    @NonNull
    public final FrameLayout chapterIcon;

    @NonNull
    public final BallProgressBar progressBar;

    @NonNull
    public final NestedScrollView scrollContainer;

    @NonNull
    public final TextView footerLeftText;

    @NonNull
    public final TextView footerRightText;

    /**
     * Declared as plain View, so any view class carrying detail_divider is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ConstraintLayout bottomBar;

    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final ImageView back;

    @NonNull
    public final TextView btnAddShelf;

    @NonNull
    public final TextView btnContinueRead;

    /**
     * Private and reached only from bind, which passes thirty views already checked for null;
     * adding a view means extending the field list, this parameter list, the assignments and the
     * bind lookup together.
     */
    private BookDetailBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView coverBackground,
            @NonNull TextView titleText, @NonNull ShapeableImageView coverImage, @NonNull LinearLayout infoRow,
            @NonNull TextView authorText, @NonNull LinearLayout tagRow, @NonNull TextView wordCountText,
            @NonNull TextView statusText, @NonNull TextView updateText, @NonNull TextView ratingText,
            @NonNull TextView readCountText, @NonNull TextView rankText, @NonNull TextView introText,
            @NonNull FlowLayout tagLayout, @NonNull ConstraintLayout actionBar, @NonNull ImageView shareIcon,
            @NonNull TextView shareText, @NonNull ConstraintLayout downloadBar, @NonNull FrameLayout downloadIcon,
            @NonNull ConstraintLayout commentBar, @NonNull BookLabelView labelView,
            @NonNull ConstraintLayout chapterBar, @NonNull FrameLayout chapterIcon,
            @NonNull BallProgressBar progressBar, @NonNull NestedScrollView scrollContainer,
            @NonNull TextView footerLeftText, @NonNull TextView footerRightText, @NonNull View divider,
            @NonNull ConstraintLayout bottomBar, @NonNull ConstraintLayout layoutContent, @NonNull ImageView back,
            @NonNull TextView btnAddShelf, @NonNull TextView btnContinueRead) {
        this.root = rootView;
        this.coverBackground = coverBackground;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.infoRow = infoRow;
        this.authorText = authorText;
        this.tagRow = tagRow;
        this.wordCountText = wordCountText;
        this.statusText = statusText;
        this.updateText = updateText;
        this.ratingText = ratingText;
        this.readCountText = readCountText;
        this.rankText = rankText;
        this.introText = introText;
        this.tagLayout = tagLayout;
        this.actionBar = actionBar;
        this.shareIcon = shareIcon;
        this.shareText = shareText;
        this.downloadBar = downloadBar;
        this.downloadIcon = downloadIcon;
        this.commentBar = commentBar;
        this.labelView = labelView;
        this.chapterBar = chapterBar;
        this.chapterIcon = chapterIcon;
        this.progressBar = progressBar;
        this.scrollContainer = scrollContainer;
        this.footerLeftText = footerLeftText;
        this.footerRightText = footerRightText;
        this.divider = divider;
        this.bottomBar = bottomBar;
        this.layoutContent = layoutContent;
        this.back = back;
        this.btnAddShelf = btnAddShelf;
        this.btnContinueRead = btnContinueRead;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static BookDetailBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the root is detached and gets no layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookDetailBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach false and adds the view manually, because inflating with true would
        // return parent rather than the new root that bind expects; when attachToParent is true,
        // parent is dereferenced and must not be null.
        View root = inflater.inflate(LayoutIds.book_detail_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookDetailBinding2 bind(@NonNull View rootView) {
        int id;
        id = ReaderViewIds.detail_cover_background;
        // findChildViewById searches the whole subtree below rootView, so a view's nesting depth
        // does not matter, only that its id occurs somewhere under the root; with duplicate ids
        // the first match in traversal order is bound.
        ImageView coverBackground = ViewBindings.findChildViewById(rootView, id);
        if (coverBackground == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_cover_image;
        // The generic return is cast to ShapeableImageView on assignment, so a wrong view class
        // under this id fails with ClassCastException instead of the missing-id exception.
        ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
        if (coverImage == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_info_row;
        LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
        if (infoRow == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_author_text;
        TextView authorText = ViewBindings.findChildViewById(rootView, id);
        if (authorText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_tag_row;
        LinearLayout tagRow = ViewBindings.findChildViewById(rootView, id);
        if (tagRow == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_word_count_text;
        TextView wordCountText = ViewBindings.findChildViewById(rootView, id);
        if (wordCountText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_status_text;
        TextView statusText = ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_update_text;
        TextView updateText = ViewBindings.findChildViewById(rootView, id);
        if (updateText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_rating_text;
        TextView ratingText = ViewBindings.findChildViewById(rootView, id);
        if (ratingText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_read_count_text;
        TextView readCountText = ViewBindings.findChildViewById(rootView, id);
        if (readCountText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_rank_text;
        TextView rankText = ViewBindings.findChildViewById(rootView, id);
        if (rankText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_intro_text;
        TextView introText = ViewBindings.findChildViewById(rootView, id);
        if (introText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_tag_layout;
        // FlowLayout is a custom type; the same assignment cast applies, so the layout must
        // declare that exact class or a subclass under detail_tag_layout.
        FlowLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
        if (tagLayout == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_action_bar;
        ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
        if (actionBar == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_share_icon;
        ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
        if (shareIcon == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_share_text;
        TextView shareText = ViewBindings.findChildViewById(rootView, id);
        if (shareText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_download_bar;
        ConstraintLayout downloadBar = ViewBindings.findChildViewById(rootView, id);
        if (downloadBar == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_download_icon;
        FrameLayout downloadIcon = ViewBindings.findChildViewById(rootView, id);
        if (downloadIcon == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_comment_bar;
        ConstraintLayout commentBar = ViewBindings.findChildViewById(rootView, id);
        if (commentBar == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_label_view;
        // If every id up to detail_chapter_bar were present but detail_label_view were not, the
        // exception would name detail_label_view and the eight later ids would never be looked up.
        BookLabelView labelView = ViewBindings.findChildViewById(rootView, id);
        if (labelView == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_chapter_bar;
        ConstraintLayout chapterBar = ViewBindings.findChildViewById(rootView, id);
        if (chapterBar == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_chapter_icon;
        FrameLayout chapterIcon = ViewBindings.findChildViewById(rootView, id);
        if (chapterIcon == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_progress_bar;
        // The progress bar is another custom view type checked by the assignment cast rather than
        // by an explicit instanceof test.
        BallProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_scroll_container;
        // Looking this up from the root works regardless of which views sit inside the scroll
        // container, because the search covers every descendant.
        NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
        if (scrollContainer == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_footer_left_text;
        TextView footerLeftText = ViewBindings.findChildViewById(rootView, id);
        if (footerLeftText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_footer_right_text;
        TextView footerRightText = ViewBindings.findChildViewById(rootView, id);
        if (footerRightText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_divider;
        // Typed as View, this lookup accepts whatever view class holds detail_divider and only
        // fails when the id is absent.
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_bottom_bar;
        ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
        if (bottomBar == null) {
            throw missingId(rootView, id);
        }

        // The root is cast to ConstraintLayout only after all twenty-nine children were found; a
        // differently typed root throws ClassCastException here, and the arguments must follow the
        // constructor's parameter order exactly.
        id = ReaderViewIds.detail_layout_content;
        ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
        if (layoutContent == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_back;
        ImageView back = ViewBindings.findChildViewById(rootView, id);
        if (back == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_btn_add_shelf;
        TextView btnAddShelf = ViewBindings.findChildViewById(rootView, id);
        if (btnAddShelf == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.detail_btn_continue_read;
        TextView btnContinueRead = ViewBindings.findChildViewById(rootView, id);
        if (btnContinueRead == null) {
            throw missingId(rootView, id);
        }

        return new BookDetailBinding2((ConstraintLayout) rootView, coverBackground, titleText, coverImage, infoRow,
                authorText, tagRow, wordCountText, statusText, updateText, ratingText, readCountText, rankText,
                introText, tagLayout, actionBar, shareIcon, shareText, downloadBar, downloadIcon, commentBar,
                labelView, chapterBar, chapterIcon, progressBar, scrollContainer, footerLeftText, footerRightText,
                divider, bottomBar, layoutContent, back, btnAddShelf, btnContinueRead);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // getResourceName gives the full package, type and entry name of the id for the message,
        // and throws Resources.NotFoundException if these resources do not know the id.
        return new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
