/*
 * Concrete adapter over one list mixing label rows (viewType 1) and book rows (viewType 0), with
 * lookups by id, label name and file path. loadData swaps in the list and refreshes;
 * removeItemById changes the list without refreshing, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package app.cloud.notes;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.cloud.model.CloudBookItem;

public class CloudLabelAdapter extends CloudBaseAdapter {
	public List<CloudBookItem> labels;
	public CloudLabelAdapter(Context context) {
		super(context);
	}

	@Override
	public void loadData(Cursor cursors, List list) {
		// Holds the caller's list itself, so later changes made by the caller show up here.
		labels = list;
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first item whose bookId matches; with no match nothing changes.
	 */
	public void removeItemById(int id){
		int position = -1;
		int count = getCount();
		for(int i=0; i<count; i++){
			CloudBookItem item = labels.get(i);
			if(id == item.bookId){
				position = i;
				break;
			}
		}
		if (position != -1){
			labels.remove(position);
		}
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return labels.get(position).viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay at 2 to match the two viewType values that getView handles.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudBookItem book = labels.get(position);
		if(book == null){
			return convertView;
		}

		// view type 0 is a book row, 1 is a label row
		switch (book.viewType) {
			// An item with any other viewType returns convertView unchanged.
			case 0:
				convertView = getBookView(book, convertView);
				break;
			case 1:
				convertView = getLabelView(book, convertView);
				break;
		}

		return convertView;
	}

	@Override
	public CloudBookItem getItem(int position) {
		if (position < 0 || position >= getCount()){
			return null;
		}
		CloudBookItem item = (CloudBookItem) labels.get(position);
		return item;
	}

	@Override
	public int findLabelPosition(String labelName) {
		int pos = -1;
		// An empty name or an empty list gives -1. Otherwise the first label row whose name
		// matches, ignoring case, wins; book rows are skipped even when their labelName matches.
		if(TextUtils.isEmpty(labelName) || getCount() <= 0){
			return pos;
		}
		int count = getCount();
		for(int i=0; i<count; i++){
			CloudBookItem aItem = (CloudBookItem) labels.get(i);
			if((aItem.viewType == 1) && (labelName.equalsIgnoreCase(aItem.labelName))){
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Matches on the exact file path, not on the title, and returns the first hit or null.
	 */
	public CloudBookItem findBookByTitle(String path) {
		int count = getCount();
		for(int i=0; i<count; i++){
			CloudBookItem mItem = this.getItem(i);
			if(mItem.getFilePath().equals(path)){
				return mItem;
			}
		}
		return null;
	}

	/**
	 * Null entries are skipped; returns the first item with the given bookId, or null.
	 */
	public CloudBookItem findBookById(int bookId){
		int count = getCount();
		for (int i=0; i<count; i++){
			CloudBookItem item = labels.get(i);
			if (item != null && item.bookId == bookId){
				return item;
			}
		}
		return null;
	}
}
