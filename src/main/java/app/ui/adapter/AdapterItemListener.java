/*
 * Callbacks for acting on a list item or reporting a change to it.
 */
package app.ui.adapter;

import android.view.View;

public interface AdapterItemListener {
	
	public void onItemAction(View item, Object itemObject, ObjectListAdapter adapter, int type);
	
	public void onItemChanged(Object itemObject, ObjectListAdapter adapter, int type);

}
