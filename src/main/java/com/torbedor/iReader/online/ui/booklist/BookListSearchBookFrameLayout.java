/*
 * Shows a search box with live suggestions and a paged list of book results in which the user
 * marks books to add, reporting picks and selections to the owning ActivityBookListAddBook. Typing
 * asks BookListApi for suggestions, while a search from the keyboard action, the search button, a
 * suggestion row or the error refresh resets paging and requests page 1; scrolling to the footer
 * then requests further pages. Every network callback is posted to a main-looper handler and
 * dropped unless its keyword and page still match the fields, so keyword, page, hasMore and
 * loading are the state shared by requests and UI. init must run after construction, since views,
 * handler and adapters are only built there.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.search.ui.SearchSuggestAdapter;
import app.plugin.PluginPlatform;
import app.voucher.ChapterInfo;

import model.IsbnBook;
import model.NetBook;
import model.SearchBook;

import booklistapi.ApiResult;
import booklistapi.BookListApi;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BookListSearchBookFrameLayout extends FrameLayout {
    /**
     * View states for setViewState; SUGGESTIONS and NO_SUGGESTIONS only toggle the result root and
     * suggestion list, while the others set every panel.
     */
    public static final int STATE_INITIAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_RESULTS = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_SUGGESTIONS = 4;
    public static final int STATE_NO_SUGGESTIONS = 5;
    /**
     * Number of books requested per page from BookListApi.searchBooks.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Current search term; stays empty until the first search, which keeps the scroll listener
     * from loading pages.
     */
    public String keyword = "";
    public int searchType = 0;

    public int mode;
    public ActivityBookListAddBook addBookActivity;
    public View clearView;
    public View resultRootView;
    public ListView resultListView;
    public BaseAdapter bookAdapter = new BookResultAdapter();
    public ArrayList<SearchBook> books = new ArrayList<SearchBook>();
    /**
     * Last page loaded, 0 before any result; requests always ask for page + 1, and callbacks use
     * it to reject stale replies.
     */
    public int page = 0;
    public boolean hasMore = true;

    public ListView suggestListView;
    public SearchSuggestAdapter suggestAdapter;

    public View errorView;
    public View titleView;
    public View emptyView;
    public View errorRefreshView;

    public LinearLayout reConnectionView;
    /**
     * Main-looper handler created in init; every API callback is posted through it before touching
     * views.
     */
    public Handler handler = null;
    public View loadMoreView = null;
    public EditText mInputView = null;
    public AnimationDrawable loadingAnimation = null;
    /**
     * True while a searchBooks request is outstanding, so the scroll listener cannot start a
     * second one.
     */
    public boolean loading = false;


    public EditText getInputView() {
        return mInputView;
    }

    /**
     * Posted to the handler because it can be reached from API callbacks; swaps the spinner for
     * the retry row in the footer.
     */
    private void hideLoadingFooter() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.stop();
                loadMoreView.findViewById(R.id.loadMore).setVisibility(View.GONE);
                reConnectionView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs directly, so callers must already be on the main thread, as the click, scroll and
     * search paths are.
     */
    private void showLoadingFooter() {
        loadingAnimation.start();
        loadMoreView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        reConnectionView.setVisibility(View.GONE);
    }

    /**
     * Clears results and paging before a new keyword; the caller must notify the adapter for the
     * cleared list to show.
     */
    private void resetSearchState() {
        books.clear();
        page = 0;
        hasMore = true;
        loading = false;
    }

    private void beginLoadMore() {
        showLoadingFooter();
        requestBooks();
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This fires when the last row, which is the footer, becomes visible. The keyword
            // check skips layout passes before the first search.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
                if (hasMore && !loading && !TextUtils.isEmpty(keyword)) {
                    // A visible retry row means the last page load failed; auto-loading then waits
                    // until the user taps it.
                    if (reConnectionView.getVisibility() != View.GONE) {
                        return;
                    }
                    // Keeps the list pinned to the footer while the next page loads.
                    resultListView.setSelection(resultListView.getLastVisiblePosition());
                    beginLoadMore();
                }
            }
        }
    };

    private void initViews() {
        {
            // Inflated with attachToRoot false and then added explicitly, so the search layout
            // becomes this frame's only child.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.book_list__search_book_result_view, this, false);
            addView(root);
        }

        // The footer serves both as the loading spinner and, via reConnectionView, as the retry
        // row after a failed page load.
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.online_loading_prompt_view, null);
        loadingAnimation = (AnimationDrawable) loadMoreView.
                findViewById(R.id.online_loading_prompt_view__image).
                getBackground();

        reConnectionView = (LinearLayout) loadMoreView.findViewById(R.id.reConnection);
        reConnectionView.setOnClickListener(reConnectClickListener);

        clearView = findViewById(R.id.book_list__search_book_result_view__clear_view);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputView.setText("");
            }
        });

        mInputView = (EditText) findViewById(R.id.book_list__search_book_result_view__input_view);
        mInputView.addTextChangedListener(textWatcher);
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mInputView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.book_list__search_book_result_view__search_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                search(mInputView.getText().toString());
            }
        });

        titleView = findViewById(R.id.book_list__search_book_result_view__search_title);
        ((TextView) titleView.findViewById(R.id.common_left_title_tv)).setText(R.string.book_list__search_book__result_title);

        resultRootView = findViewById(R.id.book_list__search_book_result_view__result_root);
        resultListView = (ListView) findViewById(R.id.book_list__search_book_result_view__list);
        resultListView.setOnScrollListener(scrollListener);
        // The footer is added before setAdapter, which the ListView wraps with its header/footer
        // adapter.
        resultListView.addFooterView(loadMoreView);
        resultListView.setAdapter(bookAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions come from the wrapped adapter, whose count includes the footer; the
                // footer row has no SearchBook, so the null check below returns for it.
                if (position >= resultListView.getAdapter().getCount()) {
                    return;
                }
                View addButton = view.findViewById(R.id.book_list__book_item_view__add);
                View deleteButton = view.findViewById(R.id.book_list__book_item_view__delete);
                SearchBook book = (SearchBook) resultListView.getAdapter().getItem(position);
                if (book == null) {
                    return;
                }
                // ISBN books use an "ISBN:"-prefixed id. This must match the id built in
                // bindBookItem, or isSelected gives different answers for the list and the click.
                String bookId = Integer.toString(book.id);
                String author = "";
                if (book instanceof NetBook) {
                    NetBook netBook = ((NetBook) book);
                    author = netBook.author;
                } else if (book instanceof IsbnBook) {
                    IsbnBook isbnBook = (IsbnBook) book;
                    bookId = "ISBN:" + isbnBook.isbn;
                    author = isbnBook.author;
                }
                // If the activity handles the pick itself, the add/delete toggle is skipped.
                if (addBookActivity.onBookPicked(book.name, bookId, author, book.cover)) {
                    return;
                }
                // Selection is toggled and the clicked row's buttons are updated directly instead
                // of rebinding the whole list; the event's tg value is 0 for deselect and 1 for
                // select.
                if (addBookActivity.isSelected(bookId)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tg", "0");
                    map.put("page", "1");
                    BEvent.event("bookPlus_search", map);
                    addBookActivity.deselectBook(bookId);
                    addButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tg", "1");
                    map.put("page", "1");
                    BEvent.event("bookPlus_search", map);
                    addBookActivity.selectBook(bookId);
                    addButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });

        suggestListView = (ListView) findViewById(R.id.book_list__search_book_result_view__suggest_list);
        suggestListView.setAdapter(suggestAdapter);
        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The keyword comes from the row's tag. Rows without a usable tag are ignored, and
                // the type falls back to 0 when the item is not a ChapterInfo (a suggestion).
                String keyword = (String) view.getTag();
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                int type = 0;
                Object obj = suggestAdapter.getItem(position);
                if (obj instanceof ChapterInfo) {
                    type = ((ChapterInfo) obj).type;
                }
                // setText fires afterTextChanged, which may switch to the suggestion panel; search
                // runs afterwards and sets STATE_INITIAL, so the results panel wins.
                mInputView.setText(keyword);
                mInputView.setSelection(keyword.length());
                search((String) view.getTag(), type);
            }
        });

        errorView = findViewById(R.id.book_list__search_book_result_view__error);
        errorRefreshView = errorView.findViewById(R.id.online_general_error_view__refresh);
        // Retries with the stored keyword and type, so a failed suggestion search keeps its type.
        errorRefreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                search(keyword, searchType);
            }
        });

        emptyView = findViewById(R.id.book_list__search_book_result_view__empty);
    }

    /**
     * None of the constructors build views; init must be called before the layout is used.
     */
    public BookListSearchBookFrameLayout(Context context) {
        super(context);
    }

    public BookListSearchBookFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BookListSearchBookFrameLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Order matters: the handler and suggestAdapter must exist before initViews, which wires
     * suggestAdapter into its list and registers listeners that post to the handler.
     */
    public void init(int mode, ActivityBookListAddBook book) {
        this.addBookActivity = book;
        this.mode = mode;
        handler = new Handler(Looper.getMainLooper());
        bookAdapter = new BookResultAdapter();
        suggestAdapter = new SearchSuggestAdapter(getContext(), new PluginPlatform());
        initViews();
    }

    /**
     * Tapping the retry row in the footer restarts the load of the next page for the same keyword.
     */
    public OnClickListener reConnectClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == reConnectionView) {
                beginLoadMore();
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Guards calls that arrive before initViews has looked up clearView.
            if (clearView == null) {
                return;
            }
            if (suggestAdapter != null) {
                // Empties the suggestion list on every edit so rows for older text don't linger
                // while the new request is in flight.
                suggestAdapter.setData("", null, null, null, null, null);
            }
            if (editable.length() == 0) {
                clearView.setVisibility(View.INVISIBLE);
                setViewState(STATE_NO_SUGGESTIONS);
            } else {
                // Suggestions are only fetched while the field has focus, so text set while it is
                // unfocused does not query the API.
                if (mInputView.isFocused()) {
                    setViewState(STATE_SUGGESTIONS);
                    BookListApi.getInstance().getSuggestions(editable.toString(), new BookListApi.SuggestCallback() {
                        @Override
                        public void onSuggestFailed(int i, String s) {

                        }

                        @Override
                        public void onSuggestLoaded(final String s, final ChapterInfo[] suggestItems) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Replies for older text are ignored; typing "ha" then "har"
                                    // drops a late reply for "ha", though the comparison ignores
                                    // case.
                                    if (s.equalsIgnoreCase(mInputView.getText().toString())) {
                                        suggestAdapter.setData(s, null, null, null, null, suggestItems);
                                    }
                                }
                            });
                        }
                    });
                }
                clearView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * STATE_INITIAL and STATE_RESULTS set the same visibility; the two suggestion states leave the
     * error, empty and list panels as they were.
     */
    private void setViewState(int state) {
        switch (state) {
            case STATE_INITIAL:
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.VISIBLE);
                suggestListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_RESULTS:
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.VISIBLE);
                suggestListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
                suggestListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                resultRootView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
                suggestListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case STATE_SUGGESTIONS:
                resultRootView.setVisibility(View.GONE);
                suggestListView.setVisibility(View.VISIBLE);
                break;
            case STATE_NO_SUGGESTIONS:
                resultRootView.setVisibility(View.VISIBLE);
                suggestListView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends page + 1, so the first request after a reset asks for page 1; both callbacks check the
     * keyword and page before changing anything.
     */
    private void requestBooks() {
        loading = true;
        BookListApi.getInstance().searchBooks(keyword, searchType, page + 1, PAGE_SIZE, new BookListApi.SearchCallback() {
            @Override
            public void onSearchFailed(final String keyword, final int page) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BookListSearchBookFrameLayout.this.keyword.equals(keyword)) {
                            return;
                        }
                        // A reply for any page other than the next one is dropped, e.g. with page
                        // 2 loaded only a reply for page 3 is used.
                        if (BookListSearchBookFrameLayout.this.page + 1 != page) {
                            return;
                        }
                        loading = false;
                        hideLoadingFooter();
                        // A failed first page shows the full error panel; a failed later page
                        // keeps the results and only offers the retry row.
                        if (BookListSearchBookFrameLayout.this.page == 0) {
                            setViewState(STATE_ERROR);
                        }
                    }
                });
            }

            @Override
            public void onSearchResult(final String keyword, final int page, final ApiResult<SearchBook[]> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BookListSearchBookFrameLayout.this.keyword.equals(keyword)) {
                            return;
                        }

                        if (BookListSearchBookFrameLayout.this.page + 1 != page) {
                            return;
                        }

                        loading = false;
                        loadingAnimation.stop();
                        // No data on page 1 shows the empty panel with a count of 0; no data on a
                        // later page leaves the retry row in the footer.
                        if (result == null || result.data.length == 0) {
                            if (BookListSearchBookFrameLayout.this.page == 0) {
                                ((TextView) titleView.findViewById(R.id.common_right_content_tv)).setText(String.format(getContext().getString(R.string.book_list__general_title__book_count), 0));
                                setViewState(STATE_EMPTY);
                            } else {
                                hideLoadingFooter();
                            }
                            return;
                        }
                        ((TextView) titleView.findViewById(R.id.common_right_content_tv)).setText(String.format(getContext().getString(R.string.book_list__general_title__book_count), result.total));
                        setViewState(STATE_RESULTS);
                        // The page number is taken from the server reply; with page 3 of pageCount
                        // 3, hasMore becomes false and the footer is hidden.
                        BookListSearchBookFrameLayout.this.page = result.page;
                        BookListSearchBookFrameLayout.this.hasMore = (result.page < result.pageCount);
                        for (SearchBook book : result.data) {
                            books.add(book);
                        }
                        if (!hasMore) {
                            loadMoreView.setVisibility(View.GONE);
                        }

                        bookAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void search(String word) {
        search(word, 0);
    }

    /**
     * Blank or null input only shows a toast; otherwise paging is reset, the keyword and type are
     * stored, and page 1 is requested.
     */
    private void search(String word, int type) {
        if (word == null) {
            APP.showToast(getContext().getString(R.string.book_list_general__input_null));
            return;
        }
        word = word.trim();
        if (TextUtils.isEmpty(word)) {
            APP.showToast(getContext().getString(R.string.book_list_general__input_null));
            return;
        }
        resetSearchState();
        keyword = word;
        searchType = type;
        UiUtil.hideVirtualKeyboard(getContext(), mInputView);
        // Restores the footer, which a previous search may have hidden when it ran out of pages.
        loadMoreView.setVisibility(View.VISIBLE);
        setViewState(STATE_INITIAL);
        // Clears rows from the previous keyword before the new request returns.
        bookAdapter.notifyDataSetChanged();
        showLoadingFooter();
        requestBooks();
    }

    private void bindBookItem(View root, SearchBook book, int pos) {
        View bookRoot = root.findViewById(R.id.book_list__book_item_view__book_root);
        bookRoot.setVisibility(View.VISIBLE);

        ImageView coverImageView = ((ImageView) root.findViewById(R.id.book_list__book_item_view__book_icon));
        // PluginPlatform supplies the cover, using booklist_channel_cover as default and the
        // view's current drawable as the existing image.
        Drawable coverDrawable = (new PluginPlatform()).getCoverDrawable(
                getContext(),
                R.drawable.booklist_channel_cover,
                book.name,
                "",
                book.cover,
                coverImageView.getDrawable(),
                coverImageView
        );
        coverImageView.setImageDrawable(coverDrawable);

        ((TextView) bookRoot.findViewById(R.id.book_list__book_item_view__book_name)).setText(PATH.getBookNameNoQuotation(book.name));

        // 书籍ID
        String bookId = Integer.toString(book.id);
        String author = "";
        String recommendation = "";
        if (book instanceof NetBook) {
            NetBook netBook = (NetBook) book;
            author = netBook.author;
            recommendation = netBook.description;
        } else if (book instanceof IsbnBook) {
            IsbnBook isbnBook = (IsbnBook) book;
            author = isbnBook.author;
            bookId = "ISBN:" + isbnBook.isbn;
            recommendation = isbnBook.description;
        }

        ((TextView) bookRoot.findViewById(R.id.book_list__book_item_view__author)).setText(author);
        TextView addButton = (TextView) bookRoot.findViewById(R.id.book_list__book_item_view__add);
        TextView deleteButton = (TextView) bookRoot.findViewById(R.id.book_list__book_item_view__delete);
        // When picking one book (source 1) both add and delete buttons are hidden.
        if (addBookActivity.isSource1()) {
            addButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            // Button frames are rebuilt on every bind: add gets a red frame that darkens when
            // pressed, delete a grey frame.
            RoundRectDrawable addNormalFrame = new RoundRectDrawable(0);
            addNormalFrame.setFrameColor(Color.rgb(232, 85, 77));
            addNormalFrame.setHasFrame(true);
            RoundRectDrawable addPressedFrame = new RoundRectDrawable(0);
            addPressedFrame.setFrameColor(Color.rgb(194, 68, 62));
            addPressedFrame.setHasFrame(true);
            Drawable addSelector = UiUtil.getPressedStatesDrawable(addNormalFrame, addPressedFrame);
            addButton.setBackgroundDrawable(addSelector);

            RoundRectDrawable deleteNormalFrame = new RoundRectDrawable(0);
            deleteNormalFrame.setFrameColor(Color.rgb(153, 153, 153));
            deleteNormalFrame.setHasFrame(true);
            deleteButton.setBackgroundDrawable(deleteNormalFrame);

            // Button visibility is reset on each bind because rows are recycled, and it must
            // follow the same bookId as the click handler.
            if (addBookActivity.isSelected(bookId)) {
                addButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }
        }
        ((TextView) bookRoot.findViewById(R.id.book_list__book_item_view__description)).setText(Html.fromHtml(recommendation));
    }

    /**
     * Serves the books list directly, so changes to books appear only after notifyDataSetChanged.
     */
    public class BookResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null past the end instead of throwing.
            if (i >= books.size()) {
                return null;
            }
            return books.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SearchBook book = books.get(i);
            // Inflates only when no recycled row is passed in; bindBookItem then resets every
            // field of the row.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.book_list__book_item_view, viewGroup, false);
            }
            bindBookItem(view, book, i);
            return view;
        }
    }
}
