/*
 * Binds six SimilarBookView slots and a Barrier that LayoutIds.similar_books places directly into
 * a caller-supplied parent. Unlike the other bindings, inflate attaches the layout's content to
 * parent and then binds the parent itself, so the root held here is that parent and is typed only
 * as View. bind looks up the seven IDs in order and throws a NullPointerException naming the first
 * one missing.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.SimilarBookView;
import com.torbedor.readnovel.reader.ui.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

public final class SimilarBooksBinding implements ViewBinding {
    /**
     * Holds whatever view was passed to bind; after inflate it is the parent, not a view created
     * from the layout, so it may also contain unrelated children.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final SimilarBookView firstBookView;

    @NonNull
    public final SimilarBookView fourthBookView;

    @NonNull
    public final SimilarBookView secondBookView;

    @NonNull
    public final SimilarBookView sixthBookView;

    @NonNull
    public final SimilarBookView thirdBookView;

    @NonNull
    public final SimilarBookView fifthBookView;

    /**
     * Book views come first in slot order and the barrier last, unlike the field order; all six
     * book parameters share a type, so bind must pass them in exactly this order.
     */
    private SimilarBooksBinding(@NonNull View rootView, @NonNull SimilarBookView firstBookView,
            @NonNull SimilarBookView secondBookView, @NonNull SimilarBookView thirdBookView,
            @NonNull SimilarBookView fourthBookView, @NonNull SimilarBookView fifthBookView,
            @NonNull SimilarBookView sixthBookView, @NonNull Barrier barrier) {
        this.rootView = rootView;
        this.firstBookView = firstBookView;
        this.secondBookView = secondBookView;
        this.thirdBookView = thirdBookView;
        this.fourthBookView = fourthBookView;
        this.fifthBookView = fifthBookView;
        this.sixthBookView = sixthBookView;
        this.barrier = barrier;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Only this overload exists: the layout's content goes straight into parent, and parent is
     * what gets bound.
     */
    @NonNull
    public static SimilarBooksBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // @NonNull is not checked at runtime, so this explicit test makes a null parent fail with
        // the message "parent" before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent because parent is non-null, and it returns
        // parent rather than a new view, which is why the result is ignored and parent is bound
        // next.
        inflater.inflate(LayoutIds.similar_books, parent);
        return bind(parent);
    }

    @NonNull
    public static SimilarBooksBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ReaderViewIds.similar_book_first;
            SimilarBookView firstBookView = ViewBindings.findChildViewById(rootView, id);
            if (firstBookView == null) {
                break missingId;
            }

            id = ReaderViewIds.similar_book_second;
            SimilarBookView secondBookView = ViewBindings.findChildViewById(rootView, id);
            if (secondBookView == null) {
                break missingId;
            }

            id = ReaderViewIds.similar_book_third;
            SimilarBookView thirdBookView = ViewBindings.findChildViewById(rootView, id);
            if (thirdBookView == null) {
                break missingId;
            }

            id = ReaderViewIds.similar_book_fourth;
            SimilarBookView fourthBookView = ViewBindings.findChildViewById(rootView, id);
            if (fourthBookView == null) {
                break missingId;
            }

            id = ReaderViewIds.similar_book_fifth;
            SimilarBookView fifthBookView = ViewBindings.findChildViewById(rootView, id);
            if (fifthBookView == null) {
                break missingId;
            }

            id = ReaderViewIds.similar_book_sixth;
            SimilarBookView sixthBookView = ViewBindings.findChildViewById(rootView, id);
            if (sixthBookView == null) {
                break missingId;
            }

            id = ReaderViewIds.similar_books_barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            // rootView is passed through without a cast, so any view type works as the root here.
            return new SimilarBooksBinding(rootView, firstBookView, secondBookView, thirdBookView, fourthBookView, fifthBookView, sixthBookView, barrier);
        }
        // Reached only when a required child view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
