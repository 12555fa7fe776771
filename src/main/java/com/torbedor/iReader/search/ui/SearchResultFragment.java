/*
 * Shows paged book search results for a keyword in a list, with a foot view for loading more or
 * retrying and a second footer holding a recommendation grid, rank text and feedback text. A
 * search starts in search, which resets paging and then either calls requestSearch to fetch the
 * next page through SearchManager or replays a cached reply through showResults. Network callbacks
 * are posted to a main-looper handler and dropped when the key or page no longer match. Scrolling
 * to the end calls loadMore, which fetches currentPage + 1 while hasMore holds. Each accepted page
 * is pushed onto the parallel keyHistory and resultHistory deques, which the back button and
 * onBackPressed pop to show the previous search again.
 */
package com.torbedor.iReader.search.ui;

import app.search.SearchManager;
import app.search.ui.FeedbackLinkHelper;
import app.search.ui.RankSpanHelper;
import app.search.ui.SearchBookListAdapter;
import app.search.ui.UiUtils;
import app.search.track.PlatformVersionCheck;
import app.voucher.BookSummary;
import app.voucher.PayResult;
import app.voucher.RecommendBook;
import app.voucher.VoucherItem;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.search.listener.BackPressHandler;
import app.search.listener.OnDispatchTouchListener;

import util.CryptoUtil;
import app.search.event.EventParams;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.ui.general.LimitGridView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Implements BackPressHandler so the host can ask onBackPressed to step back through earlier
 * searches before leaving the screen.
 */
public class SearchResultFragment extends Fragment implements BackPressHandler {

    public static final String TAG = "SearchResultFragment";
    public static final String TAG_INSTANCE = "SearchResultFragment#1";

    public static final int LOAD_STATE_NORMAL = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_FAILED = 2;
    public static final int PAGE_SIZE = 20;
    public static final int VIEW_TYPE_NONE = -1;
    public static final int VIEW_TYPE_BOOK = 0;
    public static final int VIEW_TYPE_VOUCHER = 1;
    public static final int VIEW_TYPE_AD = 2;
    public static final int VIEW_TYPE_EMPTY = 3;
    public static final int VIEW_TYPE_COUNT = 4;

    /**
     * Keys of accepted replies, kept in step with resultHistory: both get one entry per accepted
     * page and both are popped together when going back.
     */
    public Deque<String> keyHistory = new LinkedList<>();

    /**
     * The raw reply array for each entry in keyHistory; a search with fromHistory set reads only
     * the last element.
     */
    public Deque<BookSummary<?>[]> resultHistory = new LinkedList<>();
    public String searchKey;
    public int searchType;
    public IPlatform platform;
    public Handler handler = null;

    public View rootView = null;

    public ListView listView;
    public View errorView;
    public View progressView = null;
    public View footView = null;
    public FrameLayout footProgressContent;
    public LinearLayout reconnectView;

    public TextView feedbackTextView;
    public TextView rankTextView;
    public RankSpanHelper rankHelper;
    public FeedbackLinkHelper feedbackHelper;

    /**
     * Placeholder keyword picked at random in onCreateView; it becomes the search word when the
     * user submits an empty box.
     */
    public String hintKeyword = "";
    /**
     * Number of the last page shown; 0 means nothing is loaded yet, and requestSearch asks for
     * currentPage + 1.
     */
    public int currentPage = 0;
    /**
     * Set from the first reply element as currentPage < totalPage; while false, the scroll
     * listener requests no more pages.
     */
    public boolean hasMore = true;
    /**
     * True while a request is in flight; requestSearch returns at once while it is set, so at most
     * one page request runs at a time.
     */
    public boolean loading = false;
    public Context baseContext;
    public String from;
    public EditText searchEditText;
    public View clearView;
    public View suggestView;
    public LimitGridView suggestGridView;

    public FrameLayout suggestContainer;
    public SearchBookListAdapter resultAdapter = null;
    /**
     * Recommendation books shared by suggestAdapter and the grid click listener; it starts empty,
     * so the grid has no items before a type 5 reply.
     */
    public RecommendBook[] recommendBooks = new RecommendBook[0];
    public View emptyView;

    /**
     * Clears the shown rows and paging state so the next request asks for page 1; the history
     * deques are not touched.
     */
    private void resetSearchState() {
        resultAdapter.setItems(new PayResult[0]);
        currentPage = 0;
        hasMore = true;
        loading = false;
    }

    private void requestSearch() {
        if (loading) {
            return;
        }

        // Hides the keyboard; the cast needs the fragment's context to be an Activity.
        UiUtils.hideKeyboard((Activity) getContext());

        loading = true;
        // When rows are already shown, the top progress view is hidden and the foot view shows
        // loading instead; on an empty list the progress view is left as search set it.
        if (resultAdapter.getCount() > 0) {
            progressView.setVisibility(View.GONE);
        }

        // Requests page currentPage + 1 with PAGE_SIZE rows; with currentPage 2 this asks for page
        // 3 with 20 rows.
        SearchManager.getInstance().fetchBookList(searchKey, 0, "all", currentPage + 1, PAGE_SIZE, new SearchManager.BookListCallback() {

            @Override
            public void onSuccess(final String key, final int page, final BookSummary<?>[] items) {

                // The callback may arrive off the main thread, so all view work is posted to the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale replies: if a new search has started or paging has moved on
                        // since the request, the key or page no longer match, and loading is left
                        // as it is.
                        if (!searchKey.equals(key) || currentPage + 1 != page) {
                            return;
                        }

                        if (progressView.isShown()) {
                            progressView.setVisibility(View.INVISIBLE);
                        }

                        loading = false;
                        errorView.setVisibility(View.INVISIBLE);
                        // An empty reply counts as a failure: the foot shows the reconnect view,
                        // and on the first page the full error view shows as well.
                        if (null == items || 0 == items.length) {
                            showLoadFailed();

                            if (currentPage == 0) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        BookSummary first = items[0];
                        // The page number in the first element must move forward; with currentPage
                        // 1, a reply whose first.currentPage is 1 is treated as failed rather than
                        // appended twice.
                        if (currentPage >= first.currentPage) {
                            showLoadFailed();

                            if (currentPage == 0) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        // Only replies that passed both checks enter history, so back navigation
                        // replays only non-empty, forward-moving pages.
                        keyHistory.add(key);
                        resultHistory.add(items);

                        currentPage = first.currentPage;
                        hasMore = first.currentPage < first.totalPage;

                        // Type 0 in the first element carries the PayResult rows; an empty array
                        // there shows the rank and feedback links, with the feedback dialog seeded
                        // from the current text in the search box.
                        if (first.type == 0) {
                            PayResult[] datas = (PayResult[]) first.datas;

                            resultAdapter.appendItems(datas);

                            if (datas.length == 0) {
                                rankHelper.setRankVisible(true);
                                String keyword = searchEditText.getText().toString();
                                feedbackHelper.dialog.setBookName(keyword);
                                feedbackHelper.setFeedbackVisible(true);
                            } else {

                                rankHelper.setRankVisible(false);
                                feedbackHelper.setFeedbackVisible(false);
                            }
                        }
                        // Walks every element: type 5 carries recommendation books and type 6 a
                        // channel value handed to rankHelper; other types are ignored here.
                        for (BookSummary item : items) {
                            if (item.type == 5) {
                                RecommendBook[] recommS = (RecommendBook[]) item.datas;

                                // The grid's tag records the key whose recommendations it shows,
                                // so later pages of the same key keep the first set instead of
                                // replacing it.
                                if (!(suggestGridView.getTag() != null && suggestGridView.getTag().equals(key))) {
                                    recommendBooks = recommS;
                                    suggestGridView.setTag(key);
                                    suggestAdapter.notifyDataSetChanged();
                                }

                            } else if (item.type == 6) {
                                // A failure while setting the channel is printed and skipped so
                                // the rest of the page still renders.
                                try {
                                    rankHelper.setChannel(String.valueOf(item.datas));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        // On the last page the loading foot is hidden and the footer shows
                        // recommendations when there are any.
                        if (SearchResultFragment.this.hasMore == false) {
                            progressView.setVisibility(View.GONE);
                            footProgressContent.setVisibility(View.GONE);
                            if (recommendBooks.length != 0) {
                                suggestView.setVisibility(View.VISIBLE);
                                suggestView.findViewById(R.id.search_result_suggest_layout).setVisibility(View.VISIBLE);

                            } else if (resultAdapter.getCount() == 0) {        //如果新接口和推荐接口都没有数据 则无数据
                                // With no rows and no recommendations the suggest footer stays
                                // visible, but its grid layout and the feedback text are hidden.
                                suggestView.setVisibility(View.VISIBLE);
                                feedbackTextView.setVisibility(View.GONE);
                                suggestView.findViewById(R.id.search_result_suggest_layout).setVisibility(View.GONE);
                            } else {
                                suggestView.setVisibility(View.GONE);
                            }
                        } else {
                            // While more pages remain, the suggest footer is hidden so it does not
                            // sit between pages, and the foot spinner is shown.
                            suggestView.setVisibility(View.GONE);
                            footProgressContent.setVisibility(View.VISIBLE);
                        }
                        // Passes the key from the reply, not the box text, which the user may have
                        // edited since the request.
                        resultAdapter.setKeyword(key);
                        resultAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(final String key, final int page) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same staleness check as onSuccess; a failed page leaves currentPage
                        // unchanged, so a retry asks for the same page again.
                        if (!searchKey.equals(key) || currentPage + 1 != page) {
                            return;
                        }

                        if (progressView.isShown()) {
                            progressView.setVisibility(View.GONE);
                        }

                        loading = false;
                        showLoadFailed();

                        // Only the first page gets the full error view; later pages keep their
                        // rows and show the reconnect foot.
                        if (currentPage == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the footer holding the recommendation grid, rank text and feedback text. It must run
     * after listView is set and before rankHelper and feedbackHelper are built, since those take
     * rankTextView and feedbackTextView from here.
     */
    private void initSuggestView() {
        // Placeholder view returned by suggestAdapter.getView when the fragment has no activity.
        emptyView = new View(getContext());
        suggestView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_recom_layout, null);
        rankTextView = (TextView) suggestView.findViewById(R.id.tv_search_result_view_top);
        feedbackTextView = (TextView) suggestView.findViewById(R.id.tv_search_result_view_bottom);
        suggestGridView = (LimitGridView) suggestView.findViewById(R.id.search_result_suggest_grid_view);
        suggestGridView.setGridViewMode(1);
        suggestGridView.setFixedLineCount(3);
        suggestGridView.setAdapter(suggestAdapter);
        suggestGridView.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped book from recommendBooks, the same array suggestAdapter draws
                // from, so positions match; the source tag is encrypted together with the current
                // key, or an empty string when there is no key.
                String key = String.valueOf(recommendBooks[position].bookId);
                String name = recommendBooks[position].bookName;
                String author = recommendBooks[position].author;
                String cover = recommendBooks[position].cover;
                platform.gotoBookDetail(key, name, author, cover,
                        CryptoUtil.encrypt("recommend",
                                TextUtils.isEmpty(searchKey) ? "" : searchKey));
            }
        });
        suggestContainer = new FrameLayout(getContext());
        // Padding of 10 dp on left and right and 5 dp on top and bottom, converted to pixels for
        // the screen density.
        final int lr = UiUtils.dpToPx(getContext(), 10);
        final int tb = UiUtils.dpToPxFloat(getContext(), 5.0F);
        suggestContainer.setPadding(lr, tb, lr, tb);
        suggestContainer.addView(suggestView);
        listView.addFooterView(suggestContainer);
        // Stays hidden until a last page decides whether recommendations or the no-result state
        // should show.
        suggestView.setVisibility(View.GONE);
        suggestAdapter.notifyDataSetChanged();
    }

    /**
     * Any touch dispatched through the main layout hides the keyboard and takes focus off the
     * search box; the cast requires that layout to be an InterceptFocusLinearLayout.
     */
    private void setupTouchDispatch() {
        View mainView = rootView.findViewById(R.id.search_main_view__lfirstrootview);
        ((InterceptFocusLinearLayout) mainView).setOnDispatchTouch(new OnDispatchTouchListener() {
            @Override
            public void onDispatchTouch(MotionEvent event) {
                UiUtils.hideKeyboardAndClearFocus((Activity) getContext(), searchEditText);
            }
        });

    }

    /**
     * Swaps the foot loading row for the reconnect view. Because it is posted to the handler, a
     * call from a main-thread callback takes effect only after that callback finishes.
     */
    private void showLoadFailed() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                footView.setVisibility(View.VISIBLE);
                footView.findViewById(R.id.foot_load_More).setVisibility(View.GONE);
                reconnectView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the reconnect view; with an empty list it stops there, because the first page uses the
     * top progress view and the foot is left as it is.
     */
    private void showFootLoading() {

        reconnectView.setVisibility(View.GONE);
        if (resultAdapter.getCount() == 0) {
            return;
        }

        footView.setVisibility(View.VISIBLE);
        footView.findViewById(R.id.foot_load_More).setVisibility(View.VISIBLE);
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (totalItemCount == 0) {
                return;
            }

            // Fires when the last row, footers included, is visible, more pages remain and nothing
            // is loading; with 20 rows plus the two footers, totalItemCount is 22.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount && hasMore && !loading) {
                // A visible reconnect view means the last page failed; automatic paging waits
                // until the user taps it, so scrolling does not retry on its own.
                if (reconnectView.getVisibility() == View.GONE) {
                    // Holds the list at the last visible row while the next page loads.
                    listView.setSelection(listView.getLastVisiblePosition());
                    loadMore();
                }
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Shows the clear button only while the box has text; the setText in onCreateView also
        // reaches here because the watcher is added first.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                clearView.setVisibility(View.INVISIBLE);
            } else {
                clearView.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Shows the foot loading row, then requests the next page; requestSearch ignores the call
     * while a request is running.
     */
    private void loadMore() {

        showFootLoading();
        requestSearch();
    }

    /**
     * Reads the entry count once, then pops that many times; popBackStack only queues each pop.
     */
    public void popAllBackStack() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        int cnt = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < cnt; i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Drops the entry for the search now on screen; if an earlier one remains, its key goes
        // back into the box and its cached reply is shown without a network call. Example: keys
        // [a, b] become [a] and a is shown again; with only [a] both deques empty and false lets
        // the host go back.
        if (keyHistory.size() > 0 && resultHistory.size() > 0) {
            keyHistory.pollLast();
            resultHistory.pollLast();
            if (keyHistory.size() > 0 && resultHistory.size() > 0 && keyHistory.size() == resultHistory.size()) {
                searchEditText.setText(keyHistory.getLast());
                search(keyHistory.getLast(), 0, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Main-looper handler used by every callback and by showLoadFailed to reach the views.
        handler = new Handler(Looper.getMainLooper());
        baseContext = getActivity().getBaseContext();
        // A platform given through setPlatform takes precedence over the one from SearchManager.
        if (platform == null) {
            platform = SearchManager.getInstance().getPlatform();
        }
        resultAdapter = new SearchBookListAdapter(baseContext, platform);
        resultAdapter.setLabelClickListener(new SearchBookListAdapter.LabelClickListener() {
            @Override
            public void onLabelClick(String tag) {
                // A tapped label replaces the box text and starts a fresh network search for it.
                searchEditText.setText(tag);
                search(tag, 0, false);
                platform.event("search_operation", EventParams.of("operation", "click_label", "label", tag));
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            searchKey = args.getString("search_key");
            from = args.getString("from");
            // from is kept for book-detail links and is also handed, encrypted, to SearchManager.
            SearchManager.getInstance().setCryptKey(CryptoUtil.encrypt(from));

        }

        // Without a platform the activity is closed, since almost every handler here calls
        // platform.
        if (platform == null) {
            getActivity().finish();
            return;
        }

        platform.event("page_show", EventParams.of("page_name", "search_result_page"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // When the view already exists, as on return from the back stack, it is detached from its
        // old parent and returned as is, so listeners and results are kept and no new search
        // starts.
        if (rootView != null) {
            ViewGroup mParent = (ViewGroup) rootView.getParent();
            if (mParent != null) {
                mParent.removeView(rootView);
            }
            return rootView;
        }

        if (platform == null) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        String[] datas = SearchManager.getInstance().getKeywords();

        if (null != datas && datas.length > 0) {
            // Math.random is in [0, 1), so the index stays in range: with 5 keywords and 0.73 the
            // index is (int) 3.65 = 3.
            double rate = Math.random();
            hintKeyword = datas[(int) (rate * datas.length)];
        }


        rootView = inflater.inflate(R.layout.search_result_view, parent, false);

        progressView = rootView.findViewById(R.id.search_more_progress);

		/*创建加载的底部View*/
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_foot_view, null);
        footProgressContent = (FrameLayout) footView.findViewById(R.id.search_more_progress_content);
        reconnectView = (LinearLayout) footView.findViewById(R.id.reConnection);
        // Taps on the reconnect view retry through reconnectClickListener.
        reconnectView.setOnClickListener(reconnectClickListener);

		/*处理返回键*/
        rootView.findViewById(R.id.searching_view__header_view__back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same step back as onBackPressed, except that when no earlier search remains it
                // pops the fragment itself.
                if (keyHistory.size() > 0 && resultHistory.size() > 0) {
                    keyHistory.pollLast();
                    resultHistory.pollLast();
                    if (keyHistory.size() > 0 && resultHistory.size() > 0 && keyHistory.size() == resultHistory.size()) {
                        searchEditText.setText(keyHistory.getLast());
                        search(keyHistory.getLast(), 0, true);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        });
		
		/*创建搜索列表*/
        listView = (ListView) rootView.findViewById(R.id.search_result_view__list);
        listView.setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
        listView.setSmoothScrollbarEnabled(true);
        listView.setFastScrollEnabled(true);
        // The foot view is the first footer and stays hidden until showFootLoading or
        // showLoadFailed shows it.
        listView.addFooterView(footView);
        footView.setVisibility(View.GONE);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(resultAdapter);
		/*创建搜索推荐*/
        initSuggestView();
		/*创建搜索排行*/
        rankHelper = new RankSpanHelper(getContext(), platform, rankTextView);
        // Both helpers need the text views created in initSuggestView, so they are built after it.
        feedbackHelper = new FeedbackLinkHelper(getActivity(), platform, feedbackTextView);

        clearView = rootView.findViewById(R.id.searching_view__head_view__clear);
        clearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        searchEditText = (EditText) rootView.findViewById(R.id.searching_main_view__edit_text);
		/*通过反射设置光标样式*/
        try {
            // Sets the private cursor drawable field of TextView by reflection; if the field is
            // missing or access fails, the exception is swallowed and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchEditText, R.drawable.cursor);
        } catch (Exception ignored) {
        }

		/*处理虚拟键盘和EditText的交互*/
        setupTouchDispatch();

        searchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus is restored here because submitting a search makes the box non-focusable.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        });
        searchEditText.setHint(hintKeyword);
        searchEditText.addTextChangedListener(textWatcher);
        // Setting the initial key runs the watcher, so the clear button matches the box; the
        // adapter gets the same key for its rows.
        searchEditText.setText(searchKey);
        resultAdapter.setKeyword(searchKey);

		/*键盘搜索事件*/
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String word = searchEditText.getText().toString();
                    if (TextUtils.isEmpty(word)) {
                        // An empty submit searches the hint keyword; the hint is copied into the
                        // box so the shown text matches the search.
                        searchEditText.setText(searchEditText.getHint().toString());
                        searchEditText.clearFocus();
                        searchEditText.setFocusable(false);
                        word = hintKeyword;
                        platform.event("search_operation", EventParams.of("operation", "click_search", "search_type", "autoinput", "keyword", word));
                    } else {
                        searchEditText.setText(word);
                        searchEditText.clearFocus();
                        // Making the box non-focusable keeps the keyboard away until the box is
                        // tapped again.
                        searchEditText.setFocusable(false);
                        platform.event("search_operation", EventParams.of("search_type", "input", "keyword", word));
                    }
                    // Every submit starts a new network search, not a history replay.
                    search(word, 0, false);
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAdapter returns the list's wrapped adapter, which counts the two footer rows;
                // those footers were added without data, so their items are null and the next
                // check skips them.
                if (position >= listView.getAdapter().getCount()) {
                    return;
                }

                PayResult item = (PayResult) listView.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                // 类型为2的条目不响应点击
                if (resultAdapter.getItemViewType(position) != 2) {
                    // Voucher rows open the book detail with from and the key encrypted together;
                    // any other row opens its message as a URL in a web view.
                    if (item.payInfo instanceof VoucherItem) {
                        VoucherItem voucher = (VoucherItem) item.payInfo;
                        String key = String.valueOf(voucher.bookId);
                        platform.gotoBookDetail(key, voucher.bookName, voucher.title2, voucher.picUrl,
                                CryptoUtil.encrypt(from,
                                        TextUtils.isEmpty(searchKey) ? "" : searchKey));
                        platform.event("search_operation", EventParams.of("operation", "click_book", "book_id", key,
                                "book_name", voucher.bookName));
                    } else {
                        platform.openWebView2Url(item.message, -1, "");
                    }
                }
            }
        });
        errorView = rootView.findViewById(R.id.search_result_view__error);
        // An empty listener makes the error view clickable, so taps on it do not reach the list
        // beneath.
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        errorView.findViewById(R.id.search_general_error_view__refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the whole search from page 1 with the saved key and type.
                errorView.setVisibility(View.GONE);

                search(searchKey, searchType, false);
            }
        });

        // First search for the key from the arguments; a null key only shows the empty-key toast.
        search(searchKey, searchType, false);


        return rootView;
    }

    @Override
    public void onDestroy() {
        keyHistory.clear();
        resultHistory.clear();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clears the download listener while paused; onResume does not set it again, it only
        // redraws the rows.
        platform.setBookDownloadStatusChangedListener(null);
        super.onPause();
        platform.onFragmentPageEnd("search_result_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        platform.onFragmentPageStart("search_result_page");
        // Redraws rows so they pick up state that changed while the fragment was paused.
        resultAdapter.notifyDataSetChanged();
    }

    public View.OnClickListener reconnectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the reconnect view triggers a retry; loadMore asks for currentPage + 1, the
            // page that failed.
            if (v == reconnectView) {
                loadMore();
            }
        }
    };

    /**
     * To be used by the adapter it must be set before onCreate; otherwise onCreate takes
     * SearchManager's platform.
     */
    public void setPlatform(IPlatform p) {
        platform = p;
    }

    /**
     * Starts a fresh type 0 network search for the key through searchKeywordAt.
     */
    private void searchKeyword(final String key) {
        searchKeywordAt(key, 0);
    }

    private void searchKeywordAt(final String key, final int index) {
        search(key, 0, false);
    }


    private void search(String key, int type, boolean fromHistory) {


        // Null and blank keys stop here with a toast and leave the current results untouched;
        // otherwise the key is trimmed, so "  abc " searches "abc".
        if (null == key) {
            platform.showToast(getString(R.string.search_general__key_can_not_null));
            return;
        }

        key = key.trim();

        if (TextUtils.isEmpty(key)) {
            platform.showToast(getString(R.string.search_general__key_can_not_null));
            return;
        }
        // Saved to SearchManager's history before any reply arrives, so searches that later fail
        // are recorded too.
        SearchManager.getInstance().addHistory(key);

        resetSearchState();

        searchKey = key;
        searchType = type;
        // Progress view and list are shown; showFootLoading then only hides the reconnect view,
        // because the reset list is empty.
        progressView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        resultAdapter.notifyDataSetChanged();
        showFootLoading();
        // A history replay skips the network and shows the last cached reply, which onBackPressed
        // has just made the current entry.
        if (false == fromHistory) {
            requestSearch();
        } else {
            BookSummary<?>[] items = resultHistory.getLast();
            showResults(key, items);
        }
    }

    /**
     * Same rendering as onSuccess, but with no stale-response or empty check, no type 6 handling,
     * and no history entry. items must be non-empty, and because currentPage was just reset to 0,
     * the cached first.currentPage must be at least 1 to be shown.
     */
    public void showResults(final String key, final BookSummary<?>[] items) {

        // Posted like the network callbacks, so it runs after search has finished resetting the
        // state.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressView.isShown()) {
                    progressView.setVisibility(View.INVISIBLE);
                }
                loading = false;
                errorView.setVisibility(View.INVISIBLE);

                BookSummary first = items[0];
                // Example: a cached reply for page 1 passes, since currentPage is 0 after the
                // reset.
                if (currentPage >= first.currentPage) {
                    showLoadFailed();

                    if (currentPage == 0) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                currentPage = first.currentPage;
                hasMore = first.currentPage < first.totalPage;
                if (first.type == 0) {
                    PayResult[] datas = (PayResult[]) first.datas;

                    resultAdapter.appendItems(datas);
                    if (datas.length == 0) {
                        rankHelper.setRankVisible(true);
                        String word = searchEditText.getText().toString();
                        feedbackHelper.dialog.setBookName(word);
                        feedbackHelper.setFeedbackVisible(true);
                    } else {

                        rankHelper.setRankVisible(false);
                        feedbackHelper.setFeedbackVisible(false);
                    }
                }
                // Only type 5 elements are read; the grid keeps its current recommendations when
                // its tag already matches key.
                for (BookSummary item : items) {
                    if (item.type == 5) {
                        RecommendBook[] recommS = (RecommendBook[]) item.datas;
                        if (!(suggestGridView.getTag() != null && suggestGridView.getTag().equals(key))) {
                            recommendBooks = recommS;
                            suggestGridView.setTag(key);
                            suggestAdapter.notifyDataSetChanged();
                        }
                    }

                }

                // Unlike onSuccess there is no separate no-rows branch, so on the last page
                // without recommendations the suggest footer is simply hidden.
                if (SearchResultFragment.this.hasMore == false) {
                    progressView.setVisibility(View.GONE);
                    footProgressContent.setVisibility(View.GONE);
                    if (recommendBooks.length != 0) {
                        suggestView.setVisibility(View.VISIBLE);
                        suggestView.findViewById(R.id.search_result_suggest_layout).setVisibility(View.VISIBLE);

                    } else {
                        suggestView.setVisibility(View.GONE);
                    }
                } else {
                    suggestView.setVisibility(View.GONE);
                    footProgressContent.setVisibility(View.VISIBLE);
                }
                resultAdapter.setKeyword(key);
                resultAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Adapter for the recommendation grid, reading recommendBooks directly; after that array
     * changes, notifyDataSetChanged must be called for the grid to follow.
     */
    public BaseAdapter suggestAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Reports no items while the fragment is detached, so the grid does not try to draw
            // without an activity.
            return getContext() == null ? 0 : getActivity() == null ? 0 : recommendBooks.length;
        }

        @Override
        public RecommendBook getItem(int position) {
            return recommendBooks[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getActivity() == null) {
                return emptyView;
            }

            // A new item view is inflated on every call; convertView is not reused.
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_result_recom_item, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.search_result_suggest_iv);

            // Aligns each cell by position modulo 3: position 4 gives 4 % 3 = 1, so that item is
            // centered.
            switch (position % 3) {
                case 0:
                    view.setGravity(Gravity.START);
                    break;

                case 1:
                    view.setGravity(Gravity.CENTER);
                    break;

                case 2:
                    view.setGravity(Gravity.END);
                    break;

                default:
                    break;
            }

            Drawable drawable;
            // Hosts that have the version method and report 101 or higher get the call that also
            // takes the file name, current drawable and target image view; others get the shorter
            // call with the cover only.
            if (PlatformVersionCheck.hasAppVersionMethod() && platform.getAppVersion() >= 101) {
                drawable = platform.getCoverDrawable(baseContext, R.drawable.cover_default_new,
                        recommendBooks[position].fileName, "", recommendBooks[position].cover,
                        imageView.getDrawable(), imageView);

            } else {
                drawable = platform.getCoverDrawable(baseContext, R.drawable.cover_default_new,
                        "", "", recommendBooks[position].cover);
            }

            imageView.setImageDrawable(drawable);

            SearchRecomMarkTextView mark = (SearchRecomMarkTextView) view.findViewById(R.id.search_result_suggest_text);
            mark.setTitle(recommendBooks[position].bookName);
            String language = getActivity().getResources().getConfiguration().locale.getLanguage();
            if (language.equalsIgnoreCase("en") || language.equalsIgnoreCase("ru")) {//俄语和英语，显示1k View
                if (recommendBooks[position].popular > 1000) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    // Formats the count divided by 1000 with one decimal and keeps the text before
                    // the dot, so 2500 shows as 2 in the popular-count text.
                    String v = df.format(recommendBooks[position].popular / 1000);
                    v.endsWith("\\.0");
                    v = v.split("\\.")[0];
                    mark.setReaderNum(String.format(getResources().getString(R.string.search_suggest_popular_ten_thousand_num), v));
                } else {
                    // Counts at or below the threshold are shown as the raw number.
                    mark.setReaderNum(String.format(getResources().getString(R.string.search_suggest_popular_num), recommendBooks[position].popular));
                }
            } else {//其他语言显示 1w View
                if (recommendBooks[position].popular > 10000) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    // Same steps as the English and Russian branch, with 10000 as both divisor and
                    // threshold.
                    String value = df.format(recommendBooks[position].popular / 10000);
                    value.endsWith("\\.0");
                    value = value.split("\\.")[0];
                    mark.setReaderNum(String.format(getResources().getString(R.string.search_suggest_popular_ten_thousand_num), value));
                } else {
                    mark.setReaderNum(String.format(getResources().getString(R.string.search_suggest_popular_num), recommendBooks[position].popular));
                }
            }
            // Called after both title and count are set, so the mark draws them together.
            mark.refresh();
            return view;
        }

    };

}
