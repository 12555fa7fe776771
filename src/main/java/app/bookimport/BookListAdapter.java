package app.bookimport;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import filebrowser.BookEntry;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of the local file lists' adapters: the entries (files, folders and the letter labels that
 * head each group when the list is sorted by name) and how many of them are checked.
 */
public abstract class BookListAdapter extends BaseAdapter {
    public Context context;
    public Handler handler;
    public ArrayList<BookEntry> items;
    public int checkedCount;

    public BookListAdapter(Context context, Handler handler, ArrayList<BookEntry> items) {
        this.context = context;
        this.handler = handler;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<BookEntry> getItems() {
        return items;
    }

    public ArrayList<BookEntry> getBookEntries() {
        return items;
    }

    public void setItems(ArrayList<BookEntry> items) {
        this.items = items;
    }

    public void addItem(BookEntry item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void setCheckedCount(int count) {
        checkedCount = count;
    }

    /** Drops the label rows, before the entries are sorted by something other than their name. */
    public void resetOrder() {
        if (items == null) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isLabel()) {
                items.remove(i);
            }
        }
    }

    /** Sorts the entries by name and puts a label row above each group of one initial. */
    public void refreshHeaders() {
        if (items == null) {
            return;
        }
        resetOrder();
        Collections.sort(items, new BookEntry.NameComparator());
        ArrayList<BookEntry> withLabels = new ArrayList<>(items.size() + 27);
        String lastKey = null;
        for (BookEntry entry : items) {
            String key = entry.sortKey == null ? "#" : entry.sortKey;
            if (!entry.isFolder() && !key.equals(lastKey)) {
                withLabels.add(new BookEntry(key));
                lastKey = key;
            }
            withLabels.add(entry);
        }
        items.clear();
        items.addAll(withLabels);
    }

    /** The label row heading the group entry belongs to (entry itself for a label row). */
    public BookEntry getLabelEntry(BookEntry entry) {
        if (entry == null || entry.isLabel() || items == null) {
            return entry;
        }
        int index = items.indexOf(entry);
        for (int i = index; i >= 0; i--) {
            if (items.get(i).isLabel()) {
                return items.get(i);
            }
        }
        return new BookEntry(entry.sortKey == null ? "#" : entry.sortKey);
    }
}
