/*
 * Binds the largest of these section layouts: four RandomBookView slots, a NewFeedBookView, a
 * LinearLayout, a nested ConstraintLayout, a SectionMoreView and an emoji title, all under a
 * ConstraintLayout root. inflate builds the tree from LayoutIds.randomBookSection and delegates to
 * bind. bind resolves all nine children by ID before it constructs the binding. The binding holds
 * references only and does not fill or configure any of the views.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.view.NewFeedBookView;
import com.torbedor.readnovel.book.store.impl.view.RandomBookView;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class RandomBookSectionBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    /**
     * Each of the four book fields is tied to one ID, firstBook through fourthBook, rather than to
     * an index or a list position.
     */
    public final RandomBookView firstBookView;
    public final RandomBookView secondBookView;
    public final RandomBookView thirdBookView;
    public final RandomBookView fourthBookView;
    public final NewFeedBookView newFeedView;
    public final LinearLayout linearLayout;
    /**
     * Found among the root's descendants by its own ID, so it is a separate layout from the root
     * that getRoot returns.
     */
    public final ConstraintLayout contentLayout;
    public final SectionMoreView moreView;
    public final EmojiTextView titleView;

    /**
     * Four parameters share the RandomBookView type, so passing them in a different order still
     * compiles. The argument order in bind must therefore match firstBook, secondBook, thirdBook,
     * fourthBook.
     */
    private RandomBookSectionBinding(@NonNull ConstraintLayout root,
        @NonNull RandomBookView firstBookView, @NonNull RandomBookView secondBookView,
        @NonNull RandomBookView thirdBookView, @NonNull RandomBookView fourthBookView,
        @NonNull NewFeedBookView newFeedView, @NonNull LinearLayout linearLayout,
        @NonNull ConstraintLayout contentLayout, @NonNull SectionMoreView moreView,
        @NonNull EmojiTextView titleView) {
        this.root = root;
        this.firstBookView = firstBookView;
        this.secondBookView = secondBookView;
        this.thirdBookView = thirdBookView;
        this.fourthBookView = fourthBookView;
        this.newFeedView = newFeedView;
        this.linearLayout = linearLayout;
        this.contentLayout = contentLayout;
        this.moreView = moreView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RandomBookSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RandomBookSectionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. When attachToParent is true it must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(LayoutIds.randomBookSection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RandomBookSectionBinding bind(@NonNull View view) {
        RandomBookView firstBookView = ViewBindings.findChildViewById(view, ViewIds.firstBook);
        if (firstBookView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.firstBook)));
        }
        RandomBookView secondBookView = ViewBindings.findChildViewById(view, ViewIds.secondBook);
        if (secondBookView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.secondBook)));
        }
        RandomBookView thirdBookView = ViewBindings.findChildViewById(view, ViewIds.thirdBook);
        if (thirdBookView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.thirdBook)));
        }
        RandomBookView fourthBookView = ViewBindings.findChildViewById(view, ViewIds.fourthBook);
        if (fourthBookView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.fourthBook)));
        }
        NewFeedBookView newFeedView = ViewBindings.findChildViewById(view, ViewIds.newFeedBook);
        if (newFeedView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.newFeedBook)));
        }
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, ViewIds.linearLayout);
        if (linearLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.linearLayout)));
        }
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, ViewIds.contentLayout);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.contentLayout)));
        }
        SectionMoreView moreView = ViewBindings.findChildViewById(view, ViewIds.sectionMore);
        if (moreView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.sectionMore)));
        }
        EmojiTextView titleView = ViewBindings.findChildViewById(view, ViewIds.sectionTitle);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.sectionTitle)));
        }
        // The cast happens after all nine lookups, so a root that is not a ConstraintLayout fails
        // with ClassCastException only once every child was found.
        return new RandomBookSectionBinding((ConstraintLayout) view, firstBookView, secondBookView,
            thirdBookView, fourthBookView, newFeedView, linearLayout, contentLayout, moreView,
            titleView);
    }
}
