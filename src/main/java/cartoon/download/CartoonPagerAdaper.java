package cartoon.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.read.R;

import app.cartoon.PageLayout;
import app.cartoon.PositionCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The pages of the comic reader's page-turn mode, one CartoonPageView per page; pages is bracketed
 * by a head sentinel (pageIndex Integer.MIN_VALUE) and a tail sentinel (Integer.MAX_VALUE), as in
 * CartoonPageAdapter.
 */
public class CartoonPagerAdaper extends PagerAdapter implements PageSource {

	public Context context;
	public List<PageLayout.PageEntry> pages;
	public PageLayout.PageEntry headSentinel;
	public PageLayout.PageEntry tailSentinel;
	public PositionCache pageLoader;
	public Observable dataObserver;
	public CartoonPageView.ReloadListener reloadListener;

	public CartoonPagerAdaper(Context context, PositionCache loader, CartoonPageView.ReloadListener reloadlistener) {
		this.context = context;
		pageLoader = loader;
		reloadListener = reloadlistener;
		pages = new ArrayList<PageLayout.PageEntry>();
		headSentinel = new PageLayout.PageEntry(null);
		headSentinel.pageIndex = Integer.MIN_VALUE;
		tailSentinel = new PageLayout.PageEntry(null);
		tailSentinel.pageIndex = Integer.MAX_VALUE;
	}

	public void setDataObserver(Observable dataObserver) {
		this.dataObserver = dataObserver;
	}

	@Override
	public void prependPages(List<PageLayout.PageEntry> pages) {
		if (pages == null || this.pages == null || this.pages.size() <= 0) {
			return;
		}
		if (this.pages.get(0).pageIndex == Integer.MIN_VALUE) {
			this.pages.addAll(1, pages);
		} else {
			this.pages.addAll(0, pages);
		}
	}

	@Override
	public void appendPages(List<PageLayout.PageEntry> pages) {
		if (pages == null || this.pages == null || this.pages.size() <= 0) {
			return;
		}
		if (this.pages.get(this.pages.size() - 1).pageIndex == Integer.MAX_VALUE) {
			this.pages.addAll(this.pages.size() - 1, pages);
		} else {
			this.pages.addAll(pages);
		}
	}

	@Override
	public List<PageLayout.PageEntry> getPages() {
		return pages;
	}

	@Override
	public void setPages(List<PageLayout.PageEntry> pages) {
		if (pages == null) {
			return;
		}
		this.pages = pages;
	}

	@Override
	public void removeHeadSentinel() {
		if (pages != null && pages.size() > 0 && pages.get(0).pageIndex == Integer.MIN_VALUE) {
			pages.remove(0);
		}
	}

	@Override
	public void removeTailSentinel() {
		if (pages != null && pages.size() > 0 && pages.get(pages.size() - 1).pageIndex == Integer.MAX_VALUE) {
			pages.remove(pages.size() - 1);
		}
	}

	@Override
	public void resetPages() {
		if (pages == null) {
			pages = new ArrayList<PageLayout.PageEntry>();
		}
		pages.clear();
		pages.add(headSentinel);
		pages.add(tailSentinel);
	}

	@Override
	public void clearPages() {
		if (pages != null) {
			pages.clear();
		}
	}

	@Override
	public int getPageCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public PageLayout.PageEntry get(int index) {
		if (index < 0 || index >= getPageCount()) {
			return null;
		}
		return pages.get(index);
	}

	@Override
	public int findPosition(int chapterId, int pageIndex) {
		if (pages == null) {
			return -1;
		}
		for (int i = 0, n = pages.size(); i < n; ++i) {
			PageLayout.PageEntry pe = pages.get(i);
			if (pe.pageIndex == pageIndex && pe.chapter != null && pe.chapter.chapterId == chapterId) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getFirstChapterId() {
		for (PageLayout.PageEntry pe : pages == null ? new ArrayList<PageLayout.PageEntry>() : pages) {
			if (pe.pageIndex != Integer.MIN_VALUE && pe.pageIndex != Integer.MAX_VALUE && pe.chapter != null) {
				return pe.chapter.chapterId;
			}
		}
		return -1;
	}

	@Override
	public int getLastChapterId() {
		if (pages == null) {
			return -1;
		}
		for (int i = pages.size() - 1; i >= 0; i--) {
			PageLayout.PageEntry pe = pages.get(i);
			if (pe.pageIndex != Integer.MIN_VALUE && pe.pageIndex != Integer.MAX_VALUE && pe.chapter != null) {
				return pe.chapter.chapterId;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return getPageCount();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CartoonPageView pageView = new CartoonPageView(context);
		pageView.setReloadListener(reloadListener);
		if (dataObserver != null) {
			dataObserver.addObserver(pageView);
		}
		PageLayout.PageEntry pe = pages.get(position);
		pageView.setTag(R.id.tag_key, pe);
		if (pe.pageIndex == Integer.MIN_VALUE) {
			pageView.setChapterId(getFirstChapterId() - 1);
		} else if (pe.pageIndex == Integer.MAX_VALUE) {
			pageView.setChapterId(getLastChapterId() + 1);
		} else {
			pageView.setPageEntry(pe);
			pageLoader.cachePage(pe, 11);
		}
		container.addView(pageView, new ViewGroup.LayoutParams(DeviceInfor.DisplayWidth(context),
				DeviceInfor.DisplayHeight(context)));
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		if (dataObserver != null && view instanceof CartoonPageView) {
			dataObserver.deleteObserver((CartoonPageView) view);
		}
		container.removeView(view);
	}
}
