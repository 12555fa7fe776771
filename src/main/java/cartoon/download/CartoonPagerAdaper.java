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

import java.util.Observable;

/**
 * The pages of the comic reader's page-turn mode, one CartoonPageView per page; the pages are held
 * in pageList, as in CartoonPageAdapter.
 */
public class CartoonPagerAdaper extends PagerAdapter {

	public Context context;
	public PageList pageList = new PageList();
	public PositionCache pageLoader;
	public Observable dataObserver;
	public CartoonPageView.ReloadListener reloadListener;

	public CartoonPagerAdaper(Context context, PositionCache loader, CartoonPageView.ReloadListener reloadlistener) {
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
		PageLayout.PageEntry pe = pageList.get(position);
		pageView.setTag(R.id.tag_key, pe);
		if (pe.pageIndex == Integer.MIN_VALUE) {
			pageView.setChapterId(pageList.getFirstChapterId() - 1);
		} else if (pe.pageIndex == Integer.MAX_VALUE) {
			pageView.setChapterId(pageList.getLastChapterId() + 1);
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
