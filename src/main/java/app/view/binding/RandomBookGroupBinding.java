/*
 * Gives typed access to a book-group section made of a horizontal group view, a SectionMoreView
 * and an emoji-capable title, all under a ConstraintLayout root. Callers either create it with
 * inflate, which inflates LayoutIds.randomBookGroup and passes the result to bind, or call bind
 * directly on an existing tree. In both paths bind is the one place that checks every required
 * child.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.view.RandomBookHorizontalGroupView;
import com.torbedor.readnovel.book.store.impl.view.SectionMoreView;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class RandomBookGroupBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    public final RandomBookHorizontalGroupView groupView;
    public final SectionMoreView moreView;
    public final EmojiTextView titleView;

    private RandomBookGroupBinding(@NonNull ConstraintLayout root,
        @NonNull RandomBookHorizontalGroupView groupView, @NonNull SectionMoreView moreView,
        @NonNull EmojiTextView titleView) {
        this.root = root;
        this.groupView = groupView;
        this.moreView = moreView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RandomBookGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RandomBookGroupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Example: inflate(inflater) calls this with parent null and false, so the view gets no
        // parent layout params and addView is skipped. inflate(inflater, list, true) takes layout
        // params from list and then adds the view to it.
        View root = inflater.inflate(LayoutIds.randomBookGroup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RandomBookGroupBinding bind(@NonNull View view) {
        RandomBookHorizontalGroupView groupView = ViewBindings.findChildViewById(view, ViewIds.randomBookGroup);
        if (groupView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.randomBookGroup)));
        }
        SectionMoreView moreView = ViewBindings.findChildViewById(view, ViewIds.sectionMore);
        if (moreView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.sectionMore)));
        }
        EmojiTextView titleView = ViewBindings.findChildViewById(view, ViewIds.groupTitle);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.groupTitle)));
        }
        return new RandomBookGroupBinding((ConstraintLayout) view, groupView, moreView, titleView);
    }
}
