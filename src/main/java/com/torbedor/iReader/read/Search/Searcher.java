/*
 * Runs keyword searches through the native core and gathers the hits into a SearchResultData. The
 * core calls SearchCallback as a batch starts, finds a hit and ends. The callback posts messages
 * 501, 503, 502 or 504 to handler, which applies them to the result list and tells the
 * SearchListener. searchNext and searchPrevious walk the stored hits from the current index and
 * jump to the first one that is not on the current page. When no such hit is left, they start a
 * new batch from the last hit they looked at and set searchPending, so that when the batch ends
 * continueSearch walks again. Each batch asks the core to stop once a random threshold of hits is
 * reached.
 */
package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.Random;

public class Searcher {
    public final static int SEARCH_FORWARD = 1, SEARCH_BACK = 2;

    /**
     * FLAG_FOUND is placed in arg1 of the end messages when the batch found at least one hit.
     */
    public static final int STATE_IDLE = 0, STATE_FORWARD = 1, STATE_BACK = 2, STATE_DONE = 3, FLAG_FOUND = 1111111;
    public String keywords;
    public SearchResultData resultData;
    public core core;
    public SearchCallback searchCallback;
    /**
     * Set by searchFrom and startSearch; it decides whether hits are appended or prepended, which
     * flag an end sets, and which walk continueSearch repeats.
     */
    public int direction;
    /**
     * Set right after a walk starts a new batch, cleared by any new search, and checked when a
     * batch ends.
     */
    public boolean searchPending;
    public SearchListener listener;

    /**
     * Built without a Looper, so it runs on the looper of the thread that created the Searcher;
     * callback messages posted from the core are applied on that thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 开始搜索
                case 501: {
                    if (listener != null)
                        listener.onSearchStart();
                    break;
                }
                // 找到一条结果
                case 503: {
                    // Backward hits go to index 0, each one ahead of the one before it, and
                    // addItem(0, ...) also moves the current index along.
                    SearchItem item = (SearchItem) msg.obj;
                    switch (direction) {
                        case SEARCH_FORWARD:
                            resultData.addItem(item);
                            break;
                        case SEARCH_BACK:
                            resultData.addItem(0, item);
                            break;
                    }
                    if (listener != null)
                        listener.onItemAdded();
                    break;
                }
                // 已搜索到头
                case 502: {
                    // Reaching the end in one direction sets searchEnd or searchFirst, so the next
                    // walk that way shows a toast instead of searching again.
                    switch (direction) {
                        case SEARCH_FORWARD:
                            resultData.setSearchEnd(true);
                            break;
                        case SEARCH_BACK:
                            resultData.setSearchFirst(true);
                            break;
                    }
                    // The batch's 503 messages went to this handler before 502, so its hits are
                    // already in resultData when the walk runs again.
                    if (searchPending)
                        continueSearch(true);
                    if (listener != null)
                        listener.onSearchFinished(true, msg.arg1 == FLAG_FOUND);
                    break;
                }
                // 未搜索到头即结束
                case 504: {
                    // The batch stopped early, for example after closeSearch at the threshold; no
                    // end flag is set, so a later walk may search again.
                    if (searchPending)
                        continueSearch(false);
                    if (listener != null)
                        listener.onSearchFinished(false, msg.arg1 == FLAG_FOUND);
                    break;
                }
            }
            return true;
        }
    });

    public class SearchCallback implements JNISearchCallback {
        /**
         * searching is true from onSearchStart until onSearchEnd or cancelSearch; hasFound is
         * cleared by searchFrom for each new batch.
         */
        public boolean searching, hasFound;
        public Random random;

        // 本次书碟查询的最大可显示限制
        public int threshold = 0;

        // 本次书碟查询的总数
        public int foundCount = 0;

        /**
         * Removes queued hit and end messages but not 501, and stops later hits from being posted,
         * because onFind checks searching.
         */
        public synchronized void cancelSearch() {
            searching = false;
            handler.removeMessages(503);
            handler.removeMessages(502);
            handler.removeMessages(504);
        }

        public synchronized boolean isSearching() {
            return searching;
        }

        @Override
        public synchronized void onFind(String posStart, String posEnd, String summary) {
            ++foundCount;
            SearchItem item = new SearchItem();
            item.mSearchPositionS = posStart;
            item.mSearchPositionE = posEnd;
            item.mSearchSummary = summary;
            Message msg = new Message();
            msg.what = 503;
            msg.obj = item;
            hasFound = true;
            // After a cancel, a late hit is dropped and any queued 503 messages are removed;
            // foundCount still counts it.
            if (searching) {
                handler.sendMessage(msg);
            } else {
                handler.removeMessages(503);
            }

            // Example: with threshold 60 the 60th hit calls closeSearch, and each hit after it
            // calls closeSearch again.
            if (foundCount >= threshold) {
                closeSearch();
            }
        }

        @Override
        public synchronized void onSearchEnd(boolean all) {
            searching = false;
            Message msg = handler.obtainMessage();
            // arg1 tells the handler whether this batch found anything; the handler turns it into
            // the found argument of onSearchFinished.
            msg.arg1 = hasFound ? FLAG_FOUND : 0;
            if (all)
                msg.what = 502;
            else
                msg.what = 504;
            handler.sendMessage(msg);
        }

        @Override
        public synchronized void onSearchStart() {
            foundCount = 0; // 初始化书碟信息的条数
            searching = true;
            if (random == null) {
                random = new Random();
            }
            // 最大阈值随机取50-98
            int mThreshold = random.nextInt(49) + 50;
            threshold = Math.abs(mThreshold);
            handler.sendEmptyMessage(501);
        }

        public synchronized void setHasFound(boolean found) {
            hasFound = found;
        }
    }

    /**
     * Registers the callback with the core at once, so searches started from here report to this
     * instance.
     */
    public Searcher(core c) {
        this.resultData = new SearchResultData();
        this.searchCallback = new SearchCallback();
        this.direction = SEARCH_FORWARD;
        this.core = c;
        core.setSearchCallback(searchCallback);
    }

    /**
     * Stops the native search first, then drops queued messages, then empties the results, so a
     * late hit is not added to the cleared list.
     */
    public void clearSearch() {
        closeSearch();
        searchCallback.cancelSearch();
        resultData.reset();
        keywords = "";
    }

    public void closeSearch() {
        core.exitSearch();
    }

    public int getDirection() {
        return direction;
    }

    public String getKeywords() {
        return keywords;
    }

    public SearchResultData getResultData() {
        return resultData;
    }

    public boolean isSearching() {
        return searchCallback.isSearching();
    }

    /**
     * Walks from the current index forward and returns true after jumping to the first hit whose
     * start is off the current page. Hits on the current page are skipped, and pos keeps the end
     * of the last hit looked at, so a new batch resumes after it. Example: index 3 with 5 hits,
     * where hits 3 and 4 are on this page, searches on from the end of hit 4 and returns false. An
     * empty list searches from "".
     */
    public boolean searchNext() {
        String pos = "";
        // The lock is held for the whole loop, so an add or reset from another thread cannot shift
        // indices during the walk.
        synchronized (resultData.getLock()) {
            for (int i = resultData.getPosition(); i < resultData.getSize(); i++) {
                SearchItem item = resultData.getItem(i);
                if (item != null && !TextUtils.isEmpty(item.mSearchPositionS)) {
                    if (!core.isPositionInCurPage(item.mSearchPositionS)) {
                        resultData.setPosition(i);
                        core.onGotoPosition(item.mSearchPositionS);
                        return true;
                    }
                }
                if (item != null)
                    pos = item.mSearchPositionE;
            }
        }
        if (!resultData.isSearchEnd()) {
            searchFrom(keywords, pos, true);
            // Set after searchFrom, because searchFrom clears it.
            searchPending = true;
        } else {
            APP.showToast(R.string.search_already_last);
        }
        return false;
    }

    public boolean searchPrevious() {
        String pos = "";
        synchronized (resultData.getLock()) {
            // Math.min keeps the start within the list, for example when the index equals the
            // size; with an empty list the start is -1 and the loop does not run. pos keeps the
            // start of the last hit looked at, so the backward batch begins before it.
            for (int i = Math.min(resultData.getPosition(), resultData.getSize() - 1); i >= 0; i--) {
                SearchItem item = resultData.getItem(i);
                if (item != null && !TextUtils.isEmpty(item.mSearchPositionS)) {
                    if (!core.isPositionInCurPage(item.mSearchPositionS)) {
                        resultData.setPosition(i);
                        core.onGotoPosition(item.mSearchPositionS);
                        return true;
                    }
                }
                if (item != null)
                    pos = item.mSearchPositionS;
            }
        }
        if (!resultData.isSearchFirst()) {
            searchFrom(keywords, pos, false);
            searchPending = true;
        } else {
            APP.showToast(R.string.search_already_first);
        }
        return false;
    }

    public void searchFrom(String key, String position, boolean forward) {
        searchPending = false;
        direction = forward ? SEARCH_FORWARD : SEARCH_BACK;
        this.keywords = key;
        resultData.setKeyWords(keywords);
        // Clearing hasFound makes FLAG_FOUND describe only this batch.
        searchCallback.setHasFound(false);
        core.searchText(key, position, forward ? 2 : 1);
    }

    public void searchFromCurrent(String key, boolean forward) {
        searchFrom(key, core.getPosition(), forward);
    }

    public void setPosition(int pos) {
        resultData.setPosition(pos);
    }

    public void setSearchListener(SearchListener l) {
        listener = l;
    }

    /**
     * Unlike searchFrom, it leaves the keywords, the result keywords and hasFound unchanged.
     */
    public void startSearch(String key, boolean forward) {
        searchPending = false;
        direction = forward ? SEARCH_FORWARD : SEARCH_BACK;
        core.searchText(this.keywords, key, forward ? 0 : 1);
    }

    /**
     * The repeated walk can start another batch and set searchPending again, so pages full of
     * on-page hits chain batches until an off-page hit is found or an end flag is set.
     */
    private void continueSearch(boolean init) {
        searchPending = false;
        switch (direction) {
            case SEARCH_FORWARD:
                searchNext();
                break;
            case SEARCH_BACK:
                searchPrevious();
                break;
        }
    }

    public boolean searchPrev() {
        return searchPrevious();
    }

    /** Stops a search that is running; the results found so far stay. */
    public void cancelSearch() {
        searchCallback.cancelSearch();
        searchPending = false;
    }

    /** Drops the results and keywords, e.g. when the text changes and they no longer match. */
    public void reset() {
        clearSearch();
        searchPending = false;
    }

    public void setCurrentItem(int index) {
        setPosition(index);
    }

    /** The words to highlight on the page: the current search's keywords. */
    public String getCurrentHighlight() {
        return keywords;
    }

    /**
     * Called on the handler's thread.
     */
    public interface SearchListener {
        void onItemAdded();

        void onSearchFinished(boolean complete, boolean found);

        void onSearchStart();
    }
}
