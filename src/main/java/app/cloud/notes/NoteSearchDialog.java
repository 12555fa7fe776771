/*
 * Searches the local book database as the user types and lists matching books in a
 * CloudLabelAdapter. onCreate builds the views and listeners, and show opens the soft keyboard.
 * Each text change runs search, which fills the adapter or, when nothing matches, shows a prompt
 * quoting the query. The host can later push a book's download status into its visible row or
 * remove a result. The keyboard manager is fetched only in showKeyboard, so keyboard hiding does
 * nothing until the dialog has been shown.
 */
package app.cloud.notes;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.backup2.DownloadInfo;
import app.chapter.DownloadManager;
import app.cloudsync.LocalBookDb;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.ActivityCloud;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;

import java.util.List;

import app.cloud.model.BookItemCallback;
import app.cloud.model.CloudBookItem;

public class NoteSearchDialog extends BaseDialog {
    public ActivityCloud.OnBookClickListener callback;
    public BookItemCallback noteSource;
    public ImageView backButton;
    public ImageView clearButton;
    public EditText searchInput;
    public CloudLabelAdapter adapter;  // 搜索结果

    public ListView resultList;
    public TextView promptView;
    public int type;
    public InputMethodManager inputMethodManager;

    public NoteSearchDialog(Context context, BookItemCallback noteSource, ActivityCloud.OnBookClickListener callback, int type) {
        super(context, R.style.search_Dialog);
        this.noteSource = noteSource;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // By this point Dialog has run onCreate, so searchInput exists for showKeyboard.
        showKeyboard();
    }

    private void hideKeyboard(){
        if(inputMethodManager != null){
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void showKeyboard(){
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                hideKeyboard();
                dismiss();
            } else if (view == clearButton) {
                // Setting empty text already triggers afterTextChanged and so search(""), which
                // the next line repeats.
                searchInput.setText("");
                search("");
            }
        }
    };

    private void initViews() {
        getWindow().setFormat(PixelFormat.OPAQUE);
        // The keyboard is asked to show when the dialog opens, and the window pans rather than
        // resizes when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        int width = WindowManager.LayoutParams.MATCH_PARENT;

        setContentView(View.inflate(getContext(), R.layout.cloudbook_search_layout, null));
        backButton = (ImageView) findViewById(R.id.search_back);
        clearButton = (ImageView) findViewById(R.id.ivDelete);
        searchInput = (EditText) findViewById(R.id.et_search);
        resultList = (ListView) findViewById(R.id.cloudBookSearchList);
        promptView = (TextView) findViewById(R.id.tv_prompt);
        promptView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        backButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);

        adapter = new CloudLabelAdapter(getContext());
        adapter.setListener(noteSource);
        adapter.setShelfListener(callback);
        resultList.setAdapter(adapter);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging or flinging the results hides the keyboard so it does not cover the
                // list; an idle state leaves the keyboard as it is.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState
                                == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The search key only closes the keyboard and consumes the action, since results
                // already update on each change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(textWatcher);

        // The width fills the screen and the height comes from Util.getDialogShowHeight for the
        // current activity.
        getWindow().setLayout(width,
                Util.getDialogShowHeight(APP.getCurrActivity()));
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            search(editable == null ? null : editable.toString());
        }
    };

    private void search(String searchStr) {
        // Null or empty text clears the results and hides the clear button and prompt; any other
        // text queries searchBooks.
        if (searchStr != null && searchStr.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            List<CloudBookItem> list = LocalBookDb.getInstance().searchBooks(searchStr);
            if (list == null || list.size() <= 0) {
                promptView.setVisibility(View.VISIBLE);
                String str = APP.getString(R.string.search_no_data) + searchStr + APP.getString(R.string.search_no_data_other);
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.md_text_color));
                // The colour span covers just the query inside the message: if the first string is
                // 5 characters and the query is "abc", the span runs from 5 to 8.
                builder.setSpan(colorSpan, APP.getString(R.string.search_no_data).length(), searchStr.length() + APP.getString(R.string.search_no_data).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                promptView.setText(builder);
            } else {
                promptView.setVisibility(View.GONE);
            }
            // The adapter is given no cursor and the search list, which may be null or empty.
            adapter.loadData((Cursor) null, list);

        } else {
            adapter.loadData((Cursor) null, (List) null);
            clearButton.setVisibility(View.GONE);
            promptView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the result whose title equals id and sets its status: 4 when isTask, otherwise the
     * DownloadManager status if there is one, else 4. Only the visible rows are then scanned for a
     * book row with that title, and the first match gets its status text rebound through the
     * holder stored under R.id.tag_key.
     */
    public void refreshHighlightRemark(String id, boolean isTask) {
        if (adapter == null) return;
        CloudBookItem book = adapter.findBookByTitle(id);
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(id);

        // 同步下载状态
        if (book != null) {
            book.status = 4;
            if (!isTask) {
                if (info != null) {
                    book.status = info.status;
                }
            }
        }

        if (book == null) return;
        int count = resultList.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = resultList.getChildAt(i);
            CloudBookItem item = (CloudBookItem) v.getTag();
            if (item == null || item.viewType != 0 || !item.getTitle().equals(id)) {
                continue;
            }
            CloudBaseAdapter.BookViewHolder h =
                    (CloudBaseAdapter.BookViewHolder) v.getTag(R.id.tag_key);
            if (h != null) {
                adapter.bindStatus(h.statusText, book);
            }
            break;
        }
    }

    public void refreshAt(int i) {
        if (adapter != null) {
            // Removal alone does not redraw the list, so notifyDataSetChanged follows.
            adapter.removeItemById(i);
            adapter.notifyDataSetChanged();
        }
    }
}
