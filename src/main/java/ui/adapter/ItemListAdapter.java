/*
 * Base list adapter that keeps a growable list of items and answers count, item and id queries
 * from it, while rows come from getView. A null list counts as empty. Subclasses get the context,
 * a title and an inflater prepared by the constructor.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ItemListAdapter<T> extends BaseAdapter {

    public ArrayList<T> items;
    public Context context;
    public LayoutInflater layoutInflater;
    public String title;

    /**
     * Adds to the end, creating the list on first use; null or empty input is ignored, so this
     * call never creates an empty list.
     */
    public void appendItems(ArrayList<T> items) {
        if (items != null && !items.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            this.items.addAll(this.items.size(), items);
        }
    }

    public ItemListAdapter(Context context, ArrayList<T> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        // Looked up once here so row-building code can reuse it.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        // No bounds check: a position outside the list makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        // The position is the id; appendItems only adds at the end, so existing ids stay the same.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null here; rows come from a subclass override.
        return null;
    }
}
