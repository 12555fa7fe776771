package app.recommend;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torbedor.iReader.nativeBookStore.model.CommendBook;
import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.classify.InitialBooksFetcher;
import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

/**
 * Offers a few recommended books to put on the shelf. requestBooks loads them once; the dialog then
 * lists them, all checked, and "add to shelf" hands the checked ones to the callback.
 */
public class RecommendBookDialog extends Dialog {

    public interface BooksCallback {
        void onResult(boolean success, List<CommendBook> checkedBooks);
    }

    public final ArrayList<CommendBook> books = new ArrayList<>();
    public boolean requested;
    public BooksCallback callback;
    public ListView listView;

    public RecommendBookDialog(Context context) {
        super(context);
        setTitle(R.string.recommend_books_title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button addButton = new Button(context);
        addButton.setText(R.string.recommend_books_add);
        addButton.setOnClickListener(v -> {
            dismiss();
            deliverChecked();
        });
        root.addView(addButton);
        setContentView(root);
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean hasContent() {
        return !books.isEmpty();
    }

    /** Loads at most count books; a failed or empty answer reports false with no books. */
    public void requestBooks(int count, BooksCallback booksCallback) {
        requested = true;
        callback = booksCallback;
        new InitialBooksFetcher().requestInitialBooks().enqueue(new ApiCallback<Result<List<InitialBooksBody.Book>>>() {
            @Override
            public void onResponse(ApiCall<Result<List<InitialBooksBody.Book>>> call,
                                   ApiResponse<Result<List<InitialBooksBody.Book>>> response) {
                Result<List<InitialBooksBody.Book>> result = response == null ? null : response.body();
                if (result == null || !result.isOk() || result.body == null || result.body.isEmpty()) {
                    report(false, null);
                    return;
                }
                books.clear();
                for (InitialBooksBody.Book book : result.body) {
                    if (books.size() >= count) {
                        break;
                    }
                    CommendBook commendBook = new CommendBook();
                    commendBook.book_id = book.id;
                    commendBook.type = String.valueOf(book.type);
                    commendBook.book_name = book.name;
                    commendBook.file_name = book.fileName;
                    commendBook.download_url = book.downloadUrl;
                    books.add(commendBook);
                }
                listView.post(() -> bindBooks());
            }

            @Override
            public void onFailure(ApiCall<Result<List<InitialBooksBody.Book>>> call, Throwable throwable) {
                report(false, null);
            }
        });
    }

    private void bindBooks() {
        ArrayList<String> names = new ArrayList<>();
        for (CommendBook book : books) {
            names.add(book.book_name);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    private void deliverChecked() {
        ArrayList<CommendBook> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < books.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(books.get(i));
            }
        }
        books.clear();
        report(true, checked);
    }

    private void report(boolean success, List<CommendBook> checkedBooks) {
        BooksCallback c = callback;
        if (c != null) {
            c.onResult(success, checkedBooks);
        }
    }
}
