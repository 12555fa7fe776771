/*
 * Supplies a ViewPager with one folder grid page per class name and caches the inflated
 * ViewGridFolder pages by position in folderViews. instantiateItem reuses or inflates a page,
 * queries the books of that class, and attaches a new BookFolderAdapter over the cursor along with
 * the shared shelf callback. getItemPosition always returns POSITION_NONE, so each data-set change
 * makes the pager destroy and rebuild every page.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.bookshelf.BookFolderAdapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.shelf.ShelfCallback;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderPagerAdapter extends PagerAdapter
{
	public ArrayList<String>	folderIds;
	public Context				context;
	public LayoutInflater		inflater;
	public HashMap<Integer, ViewGridFolder>	folderViews;
	public ShelfCallback			folderListener;
	public FolderPagerAdapter(Context context, ArrayList<String> classStrings, ShelfCallback l)
	{
		this.context = context;
		this.folderIds = classStrings;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		folderViews = new HashMap<Integer, ViewGridFolder>();
		folderListener = l;
	}
	
	/**
	 * The cache is cleared because a position may map to a different class name after the update,
	 * so pages are inflated again. The pager still has to be notified.
	 */
	public void updateFolders(ArrayList<String> classStrings)
	{
		folderIds = classStrings;
		folderViews.clear();
	}
	
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view)
	{
		collection.removeView((View) view);
	}
	
	@Override
	public int getCount()
	{
		return (folderIds == null) ? 0 : folderIds.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return "";
	}
	
	@Override
	public Object instantiateItem(ViewGroup collection, int position)
	{
		ViewGridFolder currentView;
		// A cached page may hold drag state from its previous showing, so that state is reset
		// before reuse.
		if (folderViews.containsKey(position))
		{
			currentView = folderViews.get(position);
			currentView.resetDragState();
		}
		else
		{
			currentView = (ViewGridFolder) inflater.inflate(R.layout.grid_view_folder, null);
			folderViews.put(position, currentView);
		}
		// The page id is set to its position in the list.
		currentView.setId(position);
		final String className = folderIds.get(position);
		DBAdapter da = DBAdapter.getInstance();
		
		// 查询该分类下的所有书籍，封装成cursor
		Cursor cursor = da.queryShelfItemBooks(className, null, null);

		currentView.setClassName(className);
		
		BookFolderAdapter adapter = new BookFolderAdapter(APP.getAppContext(), cursor);
		currentView.setAdapter(adapter);
		currentView.setFolderListener(folderListener);
		// destroyItem removes the page from the collection, so a reused page has no parent when it
		// is added again here.
		collection.addView(currentView);
		return currentView;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;		
	}
}
