/*
 * Rebuilds shelf entries from the booklist table, reading books from most to least recently read.
 * A book whose class names a category gets a type-2 folder entry, inserted once per class, plus a
 * type-3 member entry. Any other book not already on the shelf gets a type-5 entry when its type
 * is 13, and a type-1 entry otherwise. A preference flag records that the pass finished.
 */
package app.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;

import java.util.LinkedHashMap;

public class ExperienceRecord {


	public void createShelfItems() {
		DBAdapter.getInstance().createShelfItem();
		// Maps each class name to the last member order value handed out for it, so a folder is
		// inserted only on the first book of its class.
		LinkedHashMap<String, Integer> pair = new LinkedHashMap<String, Integer>();

		// i is pre-incremented and shared by folders and type-1 books, so the first of either gets
		// 1000001; j is passed unchanged for every type-13 book.
		int i = 1000000;
		int j = 100000000;
		String str;
		Cursor cursor  = null;
		try {
			cursor = DBAdapter.getInstance().execRawQuery("select * from booklist order by readlasttime desc");
			ContentValues cv = new ContentValues();

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					str = cursor.getString(cursor
							.getColumnIndex("class"));

					// Empty classes, "0" and the two reserved shelf labels are treated as having
					// no category, so those books go straight onto the shelf.
					if (!TextUtils.isEmpty(str)
							&& !"全部图书".equals(str)
							&& !"0".equals(str)
							&& !"书架".equals(str)) {
						if (pair.containsKey(str) == false) {
							DBAdapter.getInstance().insertShelfItem(-1L, 2,
									++i, -1, str);
						}
						// Member order counts up per class: the first book of class A gets 1000000
						// and the second gets 1000001, because pair holds the last value used.
						DBAdapter.getInstance().insertShelfItem(cursor.getInt(cursor.getColumnIndex("id")),
								3,
								-1,
								pair.get(str) == null ? 1000000 : pair.get(str) + 1,
								cursor.getString(cursor.getColumnIndex("class")));
						pair.put(str, pair.get(str) == null ? 1000000 : pair.get(str) + 1);

					} else {
						int iId = cursor.getInt(cursor.getColumnIndex("id"));
		                int iType = cursor.getInt(cursor.getColumnIndex("type")); //书籍类型
		                // Only books placed directly on the shelf are checked for an existing
		                // entry; folder members are inserted without this check.
		                if (DBAdapter.getInstance().queryShelfItemIsExistById(iId)) {
		                    continue;
		                } else {
		                    cv.put("shelfItemId", iId);
		                    cv.put("shelfItemClass", "书架");
		                    if (iType == 13) {
								DBAdapter.getInstance().insertShelfItem(iId, 5, j, -1, "书架");
		                    } else {
								DBAdapter.getInstance().insertShelfItem(iId, 1, ++i, -1, "书架");
		                    }
		                }
					}
				}

			}
			// Reached only when nothing above threw, so a failed pass leaves the flag unset.
			SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate",true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}
}
