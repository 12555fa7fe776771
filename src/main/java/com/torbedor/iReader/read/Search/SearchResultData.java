/*
 * Holds the hits of a text search: an ordered list of items, an index of the current item, the
 * keywords, and flags for having reached the last or the first hit in the text. Almost every
 * accessor takes one shared lock, and callers can take the same lock through getLock to hold it
 * across several calls. Each change to the list tells an attached adapter to redraw. Inserting
 * before the current index moves the index along, so the same item stays current.
 */
package com.torbedor.iReader.read.Search;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultData {
    /**
     * Searcher appends forward hits and puts backward hits at index 0.
     */
    public List<SearchItem> items;
    /**
     * Index of the current item; getPosition and setPosition do not take the lock, so callers that
     * need a steady value hold it themselves, as Searcher's walks do.
     */
    public int position;
    public String keywords;
    public boolean searchEnd;
    public boolean searchFirst;
    /**
     * Java monitors are reentrant, so a caller holding this lock can still call the synchronized
     * getters here without blocking itself.
     */
    public final Object lock = new Object();
    public boolean needSetSearchEnd = false;

    public BaseAdapter adapter;

    public void addItem(SearchItem item) {
        synchronized (lock) {
            items.add(item);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    public void addItem(int loc, SearchItem item) {
        synchronized (lock) {
            items.add(loc, item);
            // Example: position 2 and an insert at 0 gives position 3; an insert exactly at
            // position also shifts it, because the current item moves one slot down.
            if (position >= loc)
                position++;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    public SearchItem getItem(int index) {
        synchronized (lock) {
            // An out-of-range index throws IndexOutOfBoundsException from the list.
            return items.get(index);
        }
    }

    public String getKeywords() {
        synchronized (lock) {
            return keywords;
        }
    }

    public Object getLock() {
        return lock;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionByItem(Object obj) {
        synchronized (lock) {
            // Returns -1 when the object is not in the list; matching uses equals.
            return items.indexOf(obj);
        }
    }

    public int getSize() {
        synchronized (lock) {
            return items.size();
        }
    }

    public boolean isNeedSetSearchEnd() {
        synchronized (lock) {
            return needSetSearchEnd;
        }
    }

    public boolean isSearchEnd() {
        synchronized (lock) {
            return searchEnd;
        }
    }

    public boolean isSearchFirst() {
        synchronized (lock) {
            return searchFirst;
        }
    }

    public void reset() {
        synchronized (lock) {
            items.clear();
            // Keywords go back to the empty string, not null, as in the constructor.
            keywords = "";
            position = 0;
            searchEnd = false;
            searchFirst = false;
            needSetSearchEnd = false;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter stays null until setAdapter is called, so adds before then notify no one.
     */
    public SearchResultData() {
        items = new ArrayList<SearchItem>();
        keywords = "";
    }

    public void setKeyWords(String key) {
        synchronized (lock) {
            keywords = key;
        }
    }

    public void setNeedSetSearchEnd(boolean need) {
        synchronized (lock) {
            needSetSearchEnd = need;
        }
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setSearchEnd(boolean searchEnd) {
        synchronized (lock) {
            this.searchEnd = searchEnd;
        }
    }

    public void setSearchFirst(boolean searchFirst) {
        synchronized (lock) {
            this.searchFirst = searchFirst;
        }
    }
}
