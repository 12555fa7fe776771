/*
 * Runs an in-book search panel: a text field submits a keyword, a Searcher fills a
 * SearchResultData it shares with this window, and an adapter lists those hits with the keyword
 * highlighted. A submit goes through searchActionListener action 1, which clears old hits and
 * starts a pass from the current place. Scrolling to either end of the list fires action 2 or 3,
 * which continues forward from the last hit or backward from the first. The searching flag is
 * raised when a pass starts and lowered by onSearchFinished, onSearchComplete or release, and
 * scroll-triggered passes wait while it is set. build inflates and wires every view, so the
 * view-touching methods depend on it having run.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchListView;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.read.R;

import app.stats.ScreenTypeUtil;

import listener.SearchActionListener;

public class WindowReadSearch extends AbsWindow {
    /**
     * Delete empties the field and hides itself; tapping the field asks to show delete, and
     * updateDeleteVisibility only does that when the field holds text; back closes the window.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteButton == v) {
                searchEditText.setText("");
                updateDeleteVisibility(View.INVISIBLE);
            } else if (v == searchEditText) {
                updateDeleteVisibility(View.VISIBLE);
            } else if (backButton == v) {
                close();
            }
        }
    };
    public InputMethodManager inputMethodManager;
    /**
     * Pages more results as the list reaches either end, but only while no pass is running in the
     * searcher or by the searching flag.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View v = searchListView.getChildAt(0);
            // Bottom case: the last row is on screen when first + visible equals total, e.g. first
            // 15, visible 5, total 20; total counts rows the list holds, while adapter.getCount()
            // counts hits only, so the item taken is the last hit.
            if (visibleItemCount + firstVisibleItem == totalItemCount && !isSearchEnd()
                    && !searcher.isSearching() && !searching && totalItemCount != 0) {
                searchListView.setSelection(searchListView.getLastVisiblePosition());
                Object object = adapter.getItem(adapter.getCount() - 1);
                if (null != searchActionListener && null != object) {
                    searchActionListener.onSearchAction(2, object);
                }
            } else if (firstVisibleItem == 0 && v != null
                    && v.getTop() == getPaddingTop()
                    && !isSearchFirst() && !searching) {
                Object object = adapter.getItem(0);
                searchListView.setSelection(object);
                if (null != searchActionListener && null != object) {
                    searchActionListener.onSearchAction(3, object);
                }
            }
        }
    };
    public SearchListView.SearchListViewListener searchListViewListener = new SearchListView.SearchListViewListener() {

        @Override
        public void onScrolledUp() {
        }

        @Override
        public void onScrolledDown() {
        }
    };
    /**
     * Returning true consumes every editor action, including those that start no search.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
            } else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                submitSearch();
            }
            return true;
        }
    };
    /**
     * Keeps the delete button in step with the text: shown while the field has characters, hidden
     * once it is empty.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() != 0) {
                updateDeleteVisibility(View.VISIBLE);
            } else {
                updateDeleteVisibility(View.INVISIBLE);
            }
        }
    };

    public EditText searchEditText;
    public SearchTextView searchTextView;
    public View emptyContentView;
    public ImageView backButton;
    public View deleteButton;
    /**
     * Set only by the (Context, Searcher) constructor; the layout constructors leave it and
     * resultData null.
     */
    public Searcher searcher;
    public SearchListView searchListView;
    /**
     * The same object the searcher fills, so the adapter reads hits as they arrive; the null
     * checks below make the adapter report no rows when it is absent.
     */
    public SearchResultData resultData;
    public SearchAdapter adapter;
    /**
     * Footer row inflated in build and attached by showResultList or restoreSearchState while more
     * results may follow.
     */
    public View footerView;
    /**
     * True from the start of a pass until it finishes; blocks the scroll listener from starting
     * another.
     */
    public boolean searching;

    /**
     * Reads rows straight from resultData on each call, so notifyDataSetChanged is enough to show
     * new hits.
     */
    public class SearchAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            if (resultData == null) {
                return 0;
            } else {
                return resultData.getSize();
            }

        }

        /**
         * Returns 0 when no result data exists; refreshAdapter clamps any non-positive result to
         * 0.
         */
        public int getPositionOf(Object object) {
            if (resultData == null) {
                return 0;
            } else {
                return resultData.getPositionByItem(object);
            }
        }


        @Override
        public synchronized Object getItem(int index) {
            if (resultData == null) {
                return 0;
            } else {
                // An index out of range gives null, and getView then hands back convertView
                // unchanged.
                if (index < getCount() && index >= 0) {
                    return resultData.getItem(index);
                } else {
                    return null;
                }
            }
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchItem item = (SearchItem) getItem(position);
            if (item == null) {
                return convertView;
            }
            SearchTextView tv;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pop_read_search_list_item, null);
                tv = convertView.findViewById(R.id.search_content_id);
            } else {
                tv = (SearchTextView) convertView.getTag();
            }
            tv.setHighlightText(item.mSearchSummary, getKeywords());
            convertView.setTag(tv);

            return convertView;
        }
    }

    /**
     * Action codes: 1 starts a new search with a keyword string; 2 continues from a SearchItem's
     * end position mSearchPositionE; 3 continues from its start position mSearchPositionS; the
     * second startSearch argument is true for 2 and false for 3. Other codes do nothing.
     */
    public SearchActionListener searchActionListener = new SearchActionListener() {

        @Override
        public void onSearchAction(int action, Object extra) {
            switch (action) {
                case 1:
                    // Runs before the keyword check, so even a blank submit reaches it.
                    TaskMgr.getInstance().addFeatureTask(8);
                    String keyWord = (String) extra;
                    // A blank or all-space keyword gets a toast and returns before the list or
                    // results are touched.
                    if (TextUtils.isEmpty(keyWord) || keyWord.trim().equals("")) {
                        APP.showToast(R.string.search_keywords_no_null);
                        return;
                    }
                    showResultList();

                    // Old hits are cleared and the adapter refreshed before the new pass, so stale
                    // rows vanish at once.
                    searcher.clearSearch();
                    refreshAdapter();

                    BEvent.event("content_search", keyWord);
                    searcher.searchFromCurrent((String) extra, true);
                    searching = true;
                    break;
                case 2:
                    // A null item starts nothing and leaves searching unchanged.
                    SearchItem searchItem = (SearchItem) extra;
                    if (searchItem != null) {
                        BEvent.event("SR_down_slide");
                        searcher.startSearch(searchItem.mSearchPositionE, true);
                        searching = true;
                    }
                    break;
                case 3:
                    SearchItem backwardItem = (SearchItem) extra;
                    if (backwardItem != null) {
                        BEvent.event("SR_up_slide");
                        searcher.startSearch(backwardItem.mSearchPositionS, false);
                        searching = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public WindowReadSearch(Context context, Searcher searcher) {
        super(context);
        this.searcher = searcher;
        // Shares the searcher's result data rather than holding its own copy.
        adapter = new SearchAdapter();
        resultData = this.searcher.getResultData();
    }

    public WindowReadSearch(Context context, AttributeSet attrs) {
        // No searcher is given here, so searcher and resultData stay null.
        super(context, attrs);
        adapter = new SearchAdapter();

    }

    public WindowReadSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new SearchAdapter();
    }

    @Override
    public void build(int animationStyle) {
        super.build(animationStyle);
        enableAnimation();
        // Inflates the panel layout directly into this window.
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_read_search_list, this);
        // On notched screens with the system bar hidden by the reading config, a 20dp spacer keeps
        // the header clear of the cutout.
        if (ScreenTypeUtil.hasNotch() && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            View view = layout.findViewById(R.id.v_top_status_bar_view);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 20)));
            view.setVisibility(View.VISIBLE);
        }
        searchListView = layout.findViewById(R.id.reading__search_text_view__result);
        searchEditText = layout.findViewById(R.id.et_search);
        deleteButton = layout.findViewById(R.id.ivDelete);

        emptyContentView = layout.findViewById(R.id.search_keycode_empty_content);
        searchTextView = layout.findViewById(R.id.search_keycode_start);
        // Shows the start prompt with no highlighted keyword; the list stays hidden until a search
        // shows it.
        searchTextView.setHighlightText(getResources().getString(R.string.search_keywords_start), "");
        searchTextView.setVisibility(View.VISIBLE);
        emptyContentView.setVisibility(View.VISIBLE);

        deleteButton.setVisibility(View.INVISIBLE);

        backButton = layout.findViewById(R.id.search_back);
        footerView = mInflater.inflate(R.layout.pop_read_search_list_footer, null);


        searchListView.setVisibility(View.INVISIBLE);

        deleteButton.setOnClickListener(clickListener);

        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnClickListener(clickListener);
        // Regaining focus shows delete only when the field already holds text.
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    WindowReadSearch.this.updateDeleteVisibility(searchEditText.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchListView.setOnScrollListener(scrollListener);
        searchListView.setSearchListViewListener(searchListViewListener);
        // Set only here, so hideKeyboard relies on build having run.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        deleteButton.setOnClickListener(clickListener);
        searchEditText.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        setBackgroundResource(R.color.color_list_bg);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        searchListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * These wrappers let the window run without result data: getters give null or false and
     * setters do nothing.
     */
    private String getKeywords() {
        if (resultData == null) {
            return null;
        } else {
            return resultData.getKeywords();
        }

    }

    private void setKeywords(String keywords) {
        if (resultData == null) {
            return;
        }
        resultData.setKeyWords(keywords);
    }

    private boolean isSearchEnd() {
        if (resultData == null) {
            return false;
        } else {
            return resultData.isSearchEnd();
        }

    }

    private void setSearchEnd(boolean isEnd) {
        if (resultData == null) {
            return;
        }
        resultData.setSearchEnd(isEnd);

    }

    private boolean isSearchFirst() {
        if (resultData == null) {
            return false;
        } else {
            return resultData.isSearchFirst();
        }

    }

    private void setSearchFirst(boolean isFirst) {
        if (resultData == null) {
            return;
        }
        resultData.setSearchFirst(isFirst);
    }

    /**
     * Acts only when onSearchComplete flagged it before a backward pass and the footer is still
     * attached; the flag is then cleared so it runs once.
     */
    private void removeFooterIfDone() {
        if (resultData.isNeedSetSearchEnd() && searchListView.getFooterViewsCount() > 0) {
            searchListView.removeFooterView(footerView);
            resultData.setNeedSetSearchEnd(false);

            // Queued on the main looper so the jump to the last hit runs after the current work,
            // once the footer removal has been handled.
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    searchListView.setSelection(resultData.getSize() - 1);
                }
            });
        }
    }

    public void onSearchFinished() {
        searching = false;
        removeFooterIfDone();
    }

    public void onSearchStarted() {
        searching = true;
    }

    public void showSearching() {
        onSearchStarted();
    }

    /** A pass ended with hits: the list shows them all. */
    public void showResult(boolean isFromTop) {
        onSearchFinished();
        refreshAdapter();
    }

    /** A pass ended without hits: the "nothing found" text and the end toast. */
    public void showNoResult() {
        onSearchComplete(false);
    }

    /** A hit was added while the search runs. */
    public void refreshResult() {
        refreshAdapter();
    }

    /** The window closed: the keyboard goes and no search counts as running. */
    public void release() {
        if (inputMethodManager != null) {
            hideKeyboard();
        }
        searching = false;
    }

    /**
     * The keyboard is hidden first; blank text is passed on as an empty string, which action 1
     * rejects with a toast, so only a non-blank keyword is stored in resultData.
     */
    private void submitSearch() {
        hideKeyboard();
        String s = searchEditText.getText().toString();
        if (s == null || TextUtils.isEmpty(s.trim())) {
            s = "";
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            setKeywords(s);
        }
        if (searchActionListener != null) {
            searchActionListener.onSearchAction(1, s);
        }
    }

    /**
     * All work is posted to the main looper so views change on the UI thread.
     */
    public synchronized void onSearchComplete(final boolean keywordsHaveChanged) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int size = resultData.getSize();
                // Too few results forward: search backwards as well
                if (searcher.getDirection() == 1
                        && !resultData.isSearchFirst()
                        && size < 20
                        && !searchListView.isAtBottom()
                        && !searcher.isSearching()) {
                    // Tells the later direction-2 completion to drop the footer and scroll to the
                    // last hit through removeFooterIfDone.
                    resultData.setNeedSetSearchEnd(true);
                    if (size > 0 && resultData.getItem(0) != null) {
                        String findFromPosition = resultData.getItem(0).mSearchPositionS;
                        searcher.startSearch(findFromPosition, false);
                    } else {
                        searcher.searchFromCurrent(resultData.getKeywords(), false);
                    }
                    return;
                }
                String mStr = getKeywords();
                // With unchanged keywords and a non-empty keyword, shows the "nothing found" text;
                // a keyword abc becomes "abc" in quotes, inserted into the format string and
                // highlighted in that quoted form.
                if (!keywordsHaveChanged && !TextUtils.isEmpty(mStr)) {
                    searchListView.setVisibility(View.INVISIBLE);
                    emptyContentView.setVisibility(View.VISIBLE);
                    searchTextView.setVisibility(View.VISIBLE);
                    String variableName = "\"" + mStr + "\"";
                    String formatText = String.format(APP.getString(R.string.search_keywords_null), variableName);
                    searchTextView.setHighlightText(formatText, variableName);
                }
                // Forward end: the footer goes and the end flag is set. Backward end: the start
                // flag is set and the footer goes only if flagged. Every path that gets here
                // lowers searching and shows the end toast.
                if (searcher.getDirection() == 1) {
                    if (searchListView.getFooterViewsCount() > 0) {
                        searchListView.removeFooterView(footerView);
                    }
                    setSearchEnd(true);
                } else if (searcher.getDirection() == 2) {
                    setSearchFirst(true);
                    removeFooterIfDone();
                }
                searching = false;
                APP.showToast(R.string.search_end);
            }
        });
    }

    public void refreshAdapter() {
        // Locks the same monitor as the synchronized onSearchComplete and getItem.
        synchronized (this) {
            adapter.notifyDataSetChanged();
            // During a backward pass hits can be added before the selected one, so the list
            // reselects that same item at its new index, e.g. old index 0 with 5 hits added ahead
            // becomes 5; a negative lookup falls back to 0.
            if (searcher.getDirection() == 2) {
                Object object = searchListView.getSelection();
                int position = adapter.getPositionOf(object);
                position = position <= 0 ? 0 : position;
                searchListView.setSelection(position);
            }
        }
    }

    /**
     * Index of the topmost visible row, not a selected item.
     */
    public int getSelect() {
        return searchListView.getFirstVisiblePosition();
    }

    /**
     * Attaches the footer at most once and sets the adapter again on each call, showing the list
     * in place of the prompt.
     */
    public void showResultList() {
        if (searchTextView.getVisibility() == View.VISIBLE) {
            searchTextView.setVisibility(View.INVISIBLE);
            emptyContentView.setVisibility(View.INVISIBLE);
        }
        if (adapter == null) {
            adapter = new SearchAdapter();
        }
        if (searchListView.getFooterViewsCount() == 0) {
            searchListView.addFooterView(footerView, null, true);
        }
        searchListView.setAdapter(adapter);
        searchListView.setVisibility(View.VISIBLE);
    }

    /**
     * Only VISIBLE and INVISIBLE are handled; VISIBLE is ignored while the field is empty, and
     * other values do nothing.
     */
    private void updateDeleteVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                if (deleteButton.getVisibility() != View.VISIBLE) {
                    if (!searchEditText.getText().toString().equals("")) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case View.INVISIBLE:
                if (deleteButton.getVisibility() != View.INVISIBLE) {
                    deleteButton.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Rebuilds the panel from retained result data: the keyword returns to the field only when
     * hits exist, the footer comes back unless the search reached its end, and the cursor moves to
     * the end of the text.
     */
    public void restoreSearchState() {
        String mKeyWords = "";
        int position = 0;
        if (resultData != null) {
            position = resultData.getPosition();
            if (resultData.getKeywords() != null && resultData.getSize() != 0) {
                mKeyWords = resultData.getKeywords();
            }
        }
        searchEditText.setText(mKeyWords);
        if (!isSearchEnd() && searchListView.getFooterViewsCount() == 0) {
            searchListView.addFooterView(footerView, null, true);
        }
        searchListView.setAdapter(adapter);
        if (!TextUtils.isEmpty(mKeyWords)) {
            searchEditText.setSelection(mKeyWords.length());
        }
        // The list replaces the prompt only when there are hits and it is still hidden, then
        // scrolls to the saved position.
        if (adapter.getCount() > 0 && searchListView.getVisibility() == View.INVISIBLE) {
            searchTextView.setVisibility(View.INVISIBLE);
            emptyContentView.setVisibility(View.INVISIBLE);
            searchListView.setVisibility(View.VISIBLE);
            searchListView.setSelection(position);
        }

    }


    /**
     * Returns true for any coordinates, so every point counts as inside the window.
     */
    @Override
    public boolean contains(float x, float y) {
        return true;
    }

    public void hideKeyboard() {
        // Hides the keyboard only when the input method reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(WindowReadSearch.this.getWindowToken(), 0);
        }
    }

    @Override
    public void onCloseAnimation() {
        // The exit animation reports to mAnimationListener; the enter animation below uses no
        // listener.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        anim.setAnimationListener(mAnimationListener);
        startAnimation(anim);
    }

    @Override
    public void onEnterAnimation() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter));
    }
}
