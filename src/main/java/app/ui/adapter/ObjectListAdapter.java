/*
 * Base adapter that holds a raw item list, a layout inflater from the application context and a
 * theme color for its subclasses, which supply getView.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;

import java.util.List;

public abstract class ObjectListAdapter extends BaseAdapter {

    public List items;
    public LayoutInflater inflater;
    public int themeColor;

    public ObjectListAdapter(List items, int themeColor) {
        this.items = items;
        this.inflater = (LayoutInflater) APP.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.themeColor = themeColor;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, which the subclasses check before binding; an out-of-range
        // position is handled by the list's own get.
        return (items == null ? null : items.get(position));
    }

    /**
     * Needs a non-null list, unlike getCount, getItem and clearItems.
     */
    public boolean removeItem(Object item) {
        return items.remove(item);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when earlier items are removed.
        return position;
    }

}
