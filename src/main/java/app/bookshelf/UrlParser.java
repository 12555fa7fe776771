/*
 * Grid adapter that lists folders for moving books. Position 0 is an extra folder holding books
 * without a category, and each later position shows the shelf entry one row earlier. Every cell
 * queries its folder's books, draws up to four of them as covers, and closes that query before
 * returning the view.
 */
package app.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageFolderView;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import bookitem.BookRecord;

import util.BitmapUtil;

public class UrlParser extends BaseAdapter {
	public Context context;
	/**
	 * Supplies the folder entries; its rows are offset by one because position 0 is not read from
	 * it.
	 */
	public ShelfCursorWrapper dataAdapter;
	
	public UrlParser(Context context, ViewGridMoveToFolder listener, Cursor cursor) {
		this.context = context;
		dataAdapter = new ShelfCursorWrapper(context, cursor);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// One cell more than the cursor rows for the uncategorized folder, so 3 rows give 4 cells.
		return dataAdapter.getRowCount() + 1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		BookImageFolderView view; 
		if (convertView == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (BookImageFolderView) inflater.inflate(R.layout.bookshelf_grid_folder_item, null); 
			view.setFolderBackground(R.drawable.bookshelf__folder_item_view__background);
		} else {
			view = (BookImageFolderView) convertView;
		}
		Cursor cursor;
		if (position == 0) {
			// The uncategorized folder uses a separate query and string resources for its name,
			// badge and content description instead of a shelf entry.
			cursor = DBAdapter.getInstance().queryAllBookWithoutCategory();
			view.setFolderName(APP.getString(R.string.bksh_all_class));
			TextBadgeDrawable badge = new TextBadgeDrawable();
			badge.setText(context.getResources().getString(R.string.bookshelf__general__without_category));
			view.setmClassfyNameDrawable(badge);
			Util.setContentDesc(view, "bookshelf_folder_cover/" + context.getResources().getString(R.string.bookshelf__general__without_category));
		} else {
			// Shifts back by one for the leading cell, so position 1 reads row 0.
			ShelfEntry item = dataAdapter.getShelfItem(position - 1);
			view.setFolderName(item.label);
			cursor = DBAdapter.getInstance().queryShelfItemBooks(item.label, null, null);
			TextBadgeDrawable badge = new TextBadgeDrawable();
			badge.setText(item.label);
			view.setmClassfyNameDrawable(badge);
			Util.setContentDesc(view, "bookshelf_folder_cover/" + item.label);
		}
		// Books left over from a recycled view are cleared before the new covers are added.
		view.clearBooks();
		view.setFolder(true);
		if (cursor != null) {
			BookRecord holder = null;
			// Fills at most four cover slots in query order; a folder with two books fills slots 0
			// and 1, then calls postInvalidate on each of the two remaining iterations.
			for (int i = 0; i < 4; i++) {
				if (cursor.moveToNext()) {
					holder = DBAdapter.getInstance().creatHolder(cursor);
					if (holder != null) {
						// Type-5 books take their resource fields from the catalog row, and any
						// failure is swallowed so the cover is still drawn.
						if (holder.type == 5) {
							Cursor catalogCursor = null;
							try {
								catalogCursor = DBAdapter.getInstance().queryCatalogItemById(holder.id);
								if (catalogCursor.moveToFirst()) {
	            					// 读取目录中的资源信息
									holder.resourceType = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_type"));
									holder.resourceName = catalogCursor.getString(catalogCursor.getColumnIndex("resource_name"));
									holder.resourceId = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_id"));
									holder.resourceVersion = catalogCursor.getInt(catalogCursor.getColumnIndex("resource_version"));
								}
							} catch(Exception e) {
			                    
	                        } finally {
	                            Util.close(catalogCursor);
	                        }
						}
						// A type-12 book whose cover path equals the path derived from its file
						// path gets an empty cover path before drawing.
						if ((12 == holder.type) && PATH.getCoverPath(holder.filePath).equals(holder.coverPath)){
							holder.coverPath = "";
						}
						view.addBook(holder);
						switch (i) {
							case 0:
								view.setCover(context, 0, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
								break;
							case 1:
								view.setCover(context, 1, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
								break;
							case 2:
								view.setCover(context, 2, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
								break;
							case 3:
								view.setCover(context, 3, BitmapUtil.getDefaultCover(holder.type), holder.coverPath, holder.coverStatus, false, holder.coverFlag);
								break;
						}
					}
				} else {
					view.postInvalidate();
				}
			}
		}

		// The folder cursor is closed on every render, so each getView opens and releases its own
		// query.
		if (cursor != null) {
			cursor.close();
		}
		return view;
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
