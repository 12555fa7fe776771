/*
 * Provides one view per entry of a PageList for the scrolling comic reader. Regular pages are
 * sized to their entry's width and height, and each one is asked of the PositionCache as it is
 * bound. The head and tail sentinel entries instead fill the whole display and carry the chapter
 * id just outside the loaded range. An optional Observable has each new page view added as an
 * observer when the view is first created.
 */
package cartoon.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.cartoon.PageLayout;
import app.cartoon.PositionCache;

import java.util.Observable;

/**
 * The pages of the comic reader's scroll mode, one CartoonPageView per page; the pages are held in
 * pageList (see PageList for its head and tail sentinels).
 */
public class CartoonPageAdapter extends BaseAdapter {

	public Context context;
	public PageList pageList = new PageList();
	public PositionCache pageLoader;
	public Observable dataObserver;
	public CartoonPageView.ReloadListener reloadListener;

	public CartoonPageAdapter(Context context, PositionCache loader, CartoonPageView.ReloadListener reloadlistener) {
		this.context = context;
		pageLoader = loader;
		reloadListener = reloadlistener;
	}

	public void setDataObserver(Observable dataObserver) {
		this.dataObserver = dataObserver;
	}

	@Override
	public int getCount() {
		return pageList.getPageCount();
	}

	@Override
	public Object getItem(int position) {
		if ((position < 0) || (position >= getCount())) {
			return null;
		}
		return pageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartoonPageView pageView = null;
		// Setup and observer registration happen only for newly created views, so a recycled view
		// is never added to the observable twice.
		if (convertView == null) {
			pageView = new CartoonPageView(context);
			pageView.setPadding(0, Util.dipToPixel2(context, 2), 0, Util.dipToPixel2(context, 2));
			pageView.setReloadListener(reloadListener);
			pageView.setGestureEnable(false);
			if (dataObserver != null) {
				dataObserver.addObserver(pageView);
			}
		} else {
			pageView = (CartoonPageView) convertView;
		}
		// Positions are clamped to the page list's range, so an out-of-range index binds the first
		// or last entry.
		if (position < 0) {
			position = 0;
		} else if (position >= pageList.pages.size()) {
			position = pageList.pages.size() - 1;
		}
		PageLayout.PageEntry pe = pageList.get(position);
		ViewGroup.LayoutParams lp = pageView.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pageView.setLayoutParams(lp);
		}
		pageView.setTag(R.id.tag_key, pe);
		// The head sentinel is labelled with the chapter before the first loaded one and sized to
		// the full display; it gets no page entry and nothing is cached.
		if (pe.pageIndex == Integer.MIN_VALUE) {
			pageView.setChapterId(pageList.getFirstChapterId() - 1);
			lp.width = DeviceInfor.DisplayWidth(context);
			lp.height = DeviceInfor.DisplayHeight(context);
			return pageView;
		} else if (pe.pageIndex == Integer.MAX_VALUE) {
			// The tail sentinel is labelled with the chapter after the last loaded one.
			pageView.setChapterId(pageList.getLastChapterId() + 1);
			lp.width = DeviceInfor.DisplayWidth(context);
			lp.height = DeviceInfor.DisplayHeight(context);
			return pageView;
		}
		lp.width = pe.width;
		lp.height = pe.height;
		pageView.setPageEntry(pe);
		// Only real pages reach the loader, after their entry is set on the view.
		pageLoader.cachePage(pe, 11);
		return pageView;
	}
}
