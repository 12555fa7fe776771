/*
 * Holds shared constants and small helpers for the bookshelf screen: request codes, a preference
 * key, SQL over the shelfitem and booklist tables, a broadcast action name and touch-slop helpers.
 * Most shelf queries left join shelfitem to booklist on shelfItemId = id and choose a sort key for
 * each row by type, so books (type 1) and type 2 items are listed together in one order. The
 * class-filtered booklist queries take the class name as their only ? parameter. TOUCH_SLOP and
 * UPDATE_RESULT_ACTION are computed from the application context when the class loads, so that
 * context must exist before first use.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * 书架界面的一些工具类
 */
public class BookSHUtil
{
	public static final int VIEW_TYPE_BOOK = 1;
	public static final int REQUEST_MOVE_BOOK = 17;
	public static final int REQUEST_ADD_BOOK = 16;
	public static final String PREF_KEY_CURRENT_SORT = "currentSort";
	
	/**
	 * This drops item types 3 and 4 and keeps the stored manual order.
	 */
	public static final String SQL_SHELF_ITEMS_ORDERED = "select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder";
	public static final String SQL_SHELF_BOOKS_ORDERED = "select * from shelfitem where shelfItemType == " + BookSHUtil.VIEW_TYPE_BOOK + " order by shelfItemOrder";
	/**
	 * The sort key is the book's ext_txt3 for type 1 rows and the shelf item's own item_ext_txt1
	 * otherwise. The left join keeps type 2 rows that match no book. This base query has no ORDER
	 * BY; the next two queries each add one.
	 */
	public static final String SQL_SHELF_ITEMS_SORT_PINYIN = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id";
	public static final String SQL_SHELF_ITEMS_BY_PINYIN = SQL_SHELF_ITEMS_SORT_PINYIN + " order by  sortpinyin ";
	/**
	 * Sorting type descending puts type 2 rows before type 1 rows, and each group is then ordered
	 * by sort key.
	 */
	public static final String SQL_SHELF_ITEMS_BY_TYPE_PINYIN = SQL_SHELF_ITEMS_SORT_PINYIN + " order by shelfItemType desc  ,  sortpinyin ";
	
	/**
	 * For a type 2 row, time is the latest readlasttime among books whose class equals that row's
	 * shelfItemClass, so it ranks by its most recently read book. Rows with equal time fall back
	 * to the sort key.
	 */
	public static final String SQL_SHELF_ITEMS_BY_READ_TIME = " select shelfItemId , shelfItemType , shelfItemClass , id" +
			" ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin" +
			" , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time" +
			"  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )" +
			"  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
	
	public static final String SQL_SHELF_UNBOUND_BOOKS = " select shelfItemId , shelfItemType , shelfItemClass , id , name" +
			" , ext_txt3 from  " +
			"(select * from shelfitem where shelfItemType == 1 )  " +
			"a  left join booklist b  on shelfItemId == id where bookid == 0 order by ext_txt3";
	
	/**
	 * The CASE inside WHERE keeps type 1 rows only when bookid is nonzero, and it keeps every type
	 * 2 row.
	 */
	public static final String SQL_SHELF_BOUND_ITEMS = " select shelfItemId , shelfItemType , shelfItemClass , id , name" +
			" ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  " +
			"from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  " +
			"a  left join booklist b  on shelfItemId == id where  case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end  order by  sortpinyin ";
	
	/**
	 * This works like the read-time query, but a type 2 row takes the largest ext_int1 among books
	 * in its class.
	 */
	public static final String SQL_SHELF_ITEMS_BY_COLOR = " select shelfItemId , shelfItemType , shelfItemClass , id" +
			" ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin" +
			" , case when shelfItemType = 1 then  b.ext_int1 else ( select ext_int1 from booklist where class = shelfItemClass order by ext_int1 desc  limit 1 offset 0 ) end as color" +
			"  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )" +
			"  a  left join booklist b  on shelfItemId == id order by  color desc , sortpinyin";
	
	
	public static final String SQL_SHELF_BOOKS_AND_FOLDERS = "select * from shelfitem where shelfItemType == " 
			+  1 + " OR shelfItemType == " + 2;
	
	public static final String SQL_BOOKLIST_BY_CLASS_EXT = "select id , name , ext_txt3 from booklist where class == ? " 
				+ " order by ext_txt3 , readlasttime desc ";
	
	public static final String SQL_BOOKLIST_BY_CLASS_READ_TIME = "select id , name , readlasttime from booklist where class == ? "
			+ " order by readlasttime desc  , ext_txt3";
	
	/**
	 * This also leaves out books whose type is 13.
	 */
	public static final String SQL_BOOKLIST_UNBOUND_BY_CLASS = "select id , name , bookid" +
			" from booklist where class == ? " +
			" and bookid == 0 "
			+ " and type != 13" + " order by ext_txt3";
	
	public static final String SQL_BOOKLIST_BOUND_BY_CLASS = "select id , name , bookid " +
			"from booklist where class == ?  and bookid != 0 "
			+ " order by ext_txt3";
	
	public static final String SQL_BOOKLIST_BY_CLASS_INT = "select id , name , ext_int1 from booklist where class == ? " 
			+ " order by ext_int1 desc  , ext_txt3";
	
	public static final String SQL_SHELF_FOLDERS = "select  * from shelfitem where shelfItemType == 2";
	
	public static final String UPDATE_RESULT_ACTION = "update_result" + Device.ALT_CUSTOMER_ID + APP.getAppContext().getPackageName();
	
	/**
	 * It is read once when the class loads and is then fixed for the process.
	 */
	public static final int TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
	
	/**
	 * Each axis is checked separately, so a move of exactly TOUCH_SLOP still counts as inside.
	 * With slop 8, dx 8 and dy 8 pass even though the straight-line distance is about 11.3.
	 */
	public static boolean isWithinTouchSlop(float oldX, float oldY, float newX, float newY)
	{
		if (Math.abs(oldX - newX) > TOUCH_SLOP) return false;
		if (Math.abs(oldY - newY) > TOUCH_SLOP) return false;
		return true;
	}
	
	public static float distanceBetween(float x1, float y1, float x2, float y2)
	{
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * True only when the read config's shelf sort mode is 3.
	 */
	public static boolean isTimeSort()
	{
		return ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode == 3;
	}
	
	/**
	 * A null view and a view with no parent are both left untouched. The parent is cast to
	 * ViewGroup.
	 */
	public static void removeFromParent(View view)
	{
		if (view == null) return;
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) parent.removeView(view);
	}
}
