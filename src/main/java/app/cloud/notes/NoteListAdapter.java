/*
 * Base for list adapters over BookListItem rows, with append, replace, remove and lookup by id or
 * title, and views left to subclasses. None of the changes refreshes the list, so callers must
 * call notifyDataSetChanged.
 */
package app.cloud.notes;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.cloud.model.BookItemCallback;
import app.cloud.model.BookListItem;

public abstract class NoteListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<BookListItem> items;
    public BookItemCallback listener;
    public NoteListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input leaves the list untouched, including a null list, which stays null.
     */
    public void addItems(ArrayList<BookListItem> inputs){
        if(inputs == null || inputs.isEmpty()) {
            return;
        }

        if(items == null){
            items = new ArrayList<BookListItem>();
        }
        items.addAll(items.size(), inputs);
    }

    /**
     * Keeps the caller's list itself, or null, which getCount then reports as 0.
     */
    public void setItems(ArrayList<BookListItem> inputs){
        this.items = inputs;
    }

    /**
     * Removes only the first item with a matching id; id must not be null, because equals is
     * called on it.
     */
    public void removeItem(String id){
        int position = -1;
        int count = getCount();
        for(int i=0; i<count; i++){
            BookListItem item = (BookListItem) getItem(i);
            if(id.equals(item.id)){
                position = i;
                break;
            }
        }

        if(position != -1){
            items.remove(position);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The id is compared against each item's id by calling equals on item.id, so an item with a
     * null id throws here.
     */
    public BookListItem findItemById(String noteBookId){
        int count = getCount();
        for(int i=0; i<count; i++){
            BookListItem item = (BookListItem) getItem(i);
            if(item.id.equals(noteBookId)){
                return item;
            }
        }
        return null;
    }

    /**
     * Matches the exact title, case included, and returns the first hit or null.
     */
    public BookListItem findItemByTitle(String noteBookName){
        int count = getCount();
        for(int i=0; i<count; i++){
            BookListItem item = (BookListItem) getItem(i);
            if(item.getTitle().equals(noteBookName)){
                return item;
            }
        }

        return null;
    }

    public void setListener(BookItemCallback l){
        this.listener = l;
    }
}
