package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.base.view.BookLabelView;

public final class ItemViewedBookBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView bookCover;
    @NonNull
    public final BookLabelView bookLabel;
    @NonNull
    public final TextView bookName;
    @NonNull
    public final TextView bookAuthor;
    @NonNull
    public final TextView viewedTime;
    @NonNull
    public final ImageView addBookShelf;
    @NonNull
    public final ImageView deleteBook;

    private ItemViewedBookBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookCover, @NonNull BookLabelView bookLabel, @NonNull TextView bookName, @NonNull TextView bookAuthor, @NonNull TextView viewedTime, @NonNull ImageView addBookShelf, @NonNull ImageView deleteBook) {
        this.rootView = rootView;
        this.bookCover = bookCover;
        this.bookLabel = bookLabel;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.viewedTime = viewedTime;
        this.addBookShelf = addBookShelf;
        this.deleteBook = deleteBook;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemViewedBookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemViewedBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_viewed_book, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemViewedBookBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.book_cover;
            ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
            if (bookCover == null) {
                break missingId;
            }
            id = R.id.book_label;
            BookLabelView bookLabel = ViewBindings.findChildViewById(rootView, id);
            if (bookLabel == null) {
                break missingId;
            }
            id = R.id.book_name;
            TextView bookName = ViewBindings.findChildViewById(rootView, id);
            if (bookName == null) {
                break missingId;
            }
            id = R.id.book_author;
            TextView bookAuthor = ViewBindings.findChildViewById(rootView, id);
            if (bookAuthor == null) {
                break missingId;
            }
            id = R.id.viewed_time;
            TextView viewedTime = ViewBindings.findChildViewById(rootView, id);
            if (viewedTime == null) {
                break missingId;
            }
            id = R.id.add_book_shelf;
            ImageView addBookShelf = ViewBindings.findChildViewById(rootView, id);
            if (addBookShelf == null) {
                break missingId;
            }
            id = R.id.delete_book;
            ImageView deleteBook = ViewBindings.findChildViewById(rootView, id);
            if (deleteBook == null) {
                break missingId;
            }
            return new ItemViewedBookBinding((LinearLayout) rootView, bookCover, bookLabel, bookName, bookAuthor, viewedTime, addBookShelf, deleteBook);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
