/*
 * Builds the book store home screen. It inflates its layout once and reuses it, asks a
 * HomePresenter to load the home data, and through the HomeView callbacks shows a loading spinner,
 * an error panel with a retry button, or a tab bar over a ViewPager. Pages in that pager are
 * picked per tab type by the inner TabPagerAdapter. showHomePage replaces the adapter and calls
 * showStoreTabs, which binds the tabs, rebuilds the page-change listener, the tab labels and the
 * selection. A pop-up ad is inflated from a ViewStub on first use, its image is loaded through
 * VolleyLoader, and it fades out when clicked or closed. The presenter is created in onCreate and
 * the views in onCreateView; both must exist before onViewCreated starts the first load and the
 * presenter calls back.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import app.analytics.UMengEvents;
import app.store2.AnimationHelper2;
import app.bookstore.HomePresenter;
import com.torbedor.iReader.DB.SPHelper;
import app.core.UriRouter;
import app.popup.DialogTipManager;
import app.stats.TabLayoutHelper;
import app.store.view.HomeView;
import util.BitmapUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.StorePopADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.nativeBookStore.ui.view.LabelTabLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.StorePopADImageView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书城首页view
 */
public class HomePageView extends BookStoreFragmentBase implements HomeView, View.OnClickListener {


	/**
	 * Write button. It is shown with tag 1 when the selected tab has type "chatstory", and hidden
	 * with a null tag otherwise.
	 */
	private FloatingActionButton writeFab;

	/**
	 * Replaced with a new instance on every showHomePage call. It is null until the first home
	 * page arrives, which is why getLogTag checks it; showStoreTabs expects it to be set already.
	 */
	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private LabelTabLayout tabLayout;
	private View tabContent;

	/**
	 * Null until hideHome first inflates the error ViewStub. After that, callers only toggle its
	 * visibility.
	 */
	private View errorView;
	private ViewGroup loadingLayout;

	private HomePresenter presenter;


	/**
	 * Inflated from its ViewStub the first time showPopAd has a usable ad. The close button is
	 * wired to onClick at that point.
	 */
	private View popAdView;

	private String tabPosition;    // 书城选中的tab     null表示未指定初始化tab

	private boolean isBookShelfStore;    // 是否是书架中的书城


	private int currentTabIndex = 0;    // 用来记录刷新tab的位置  用作刷新记录用

	/**
	 * Kept so showStoreTabs can remove the previous listener before adding a new one. Without
	 * that, every reload would add another listener and each page selection would send its events
	 * several times.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * Request code checked in onActivityResult. A RESULT_OK reply with this code passes the
	 * "sort_data" extra to the presenter as the new channel list.
	 */
	public static final int REQUEST_SORT = 1;

	/**
	 * Creates one fragment per StoreTabBean, choosing its class from the tab type. Only category
	 * pages and default channel pages are CommonFragmentBase and are cached by position, so
	 * onPageSelected can call onPageVisible on them.
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {

		private List<StoreTabBean> channels;
		private SparseArray<CommonFragmentBase> fragmentCache = new SparseArray<>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Returns 0 before setChannels is called, so an adapter without channels shows no
			// pages.
			return channels != null ? channels.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Drops the cache entry when the pager destroys a page, so a later onPageSelected
			// never notifies a fragment that was torn down.
			fragmentCache.remove(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;    // 数据变化时总是重建页面
		}

		private Fragment createFragment(int position) {
			Fragment fragment = null;
			String type = channels.get(position).getType();
			StoreTabBean tab = channels.get(position);
			if (type.equals("category")) { //分类
				fragment = new CategoryHomeFragment();
				Bundle bundle = new Bundle();
				bundle.putString("KEY", tab.getKey());
				bundle.putBoolean("STORE_CHANNEL", true);
				bundle.putBoolean("TITLE", false);
				fragment.setArguments(bundle);

				fragmentCache.put(position, (CommonFragmentBase) fragment);
			} else if (type.equals("chatstory")){
				fragment = new StoryPageFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("TITLE", false);
				// If the presenter call throws, the page is still created, but its bundle has no
				// DATA entry.
				try {
					bundle.putString("DATA",
							HomePageView.this.presenter.getJsonAt(position));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				fragment.setArguments(bundle);
			} else if (type.equals("weekupdate")) { //每周更新
				fragment = new WeekUpdateFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("TITLE", false);
				try {
					// The NAV_DATA and ID entries share one try, so if getChannels2 throws, ID is
					// skipped as well.
					bundle.putSerializable("NAV_DATA", HomePageView.this.presenter.getChannels2());
					bundle.putString("ID",
							tab.getId());
				} catch (Throwable e) {
					e.printStackTrace();
				}
				fragment.setArguments(bundle);
			} else if (type.equals("inner") && tab.getKey().startsWith("native://activitylist")) {
				fragment = new SubjectHomePage();
				Bundle bundle = new Bundle();
				bundle.putBoolean("TITLE", false);
				fragment.setArguments(bundle);
			} else {
				fragment = new StoreChannelView();
				fragmentCache.put(position, (CommonFragmentBase) fragment);
				Bundle bundle = new Bundle();
				try {
					// Unlike the weekupdate branch, ID and TITLE are set outside the try, so they
					// are always present.
					bundle.putSerializable("NAV_DATA", HomePageView.this.presenter.getChannels2());
				} catch(Exception e) {
					e.printStackTrace();
				}
				bundle.putString("ID",
						tab.getId());

				bundle.putBoolean("TITLE", false);
				fragment.setArguments(bundle);
			}
			return fragment;
		}

		/**
		 * Returns null for pages that are not cached: chatstory, weekupdate, activity-list pages,
		 * or pages already destroyed.
		 */
		public CommonFragmentBase getCachedFragment(int position) {
			return fragmentCache.get(position);
		}

		public void setChannels(List<StoreTabBean> channels) {
			this.channels = channels;
		}

		public List<StoreTabBean> getChannels() {
			return this.channels;
		}
	}

	public static HomePageView newInstance() {
		return new HomePageView();
	}


	public HomePageView() {

	}

	@Override
	public String getPageName() {
		return "store_home_page";
	}


	/**
	 * Derives the tag from the current page. Example: a current tab of type "channel" with id
	 * "free" gives "ChannelPage_free", while any "category" tab gives "ChannelPage_Category". It
	 * falls back to "HomePageView" when the adapter, channels or pager is missing, or when the
	 * current index is past the end of the list.
	 */
	@Override
	public String getLogTag() {
		String tag = "HomePageView";

		if (pagerAdapter != null && pagerAdapter.getChannels() != null && viewPager != null && viewPager.getCurrentItem() < pagerAdapter.getChannels().size()) {
			int position = viewPager.getCurrentItem();
			StoreTabBean tab = pagerAdapter.getChannels().get(position);

			if ("category".equals(tab.getType())) {
				tag = "ChannelPage_Category";
			} else {
				tag = "ChannelPage_" + tab.getId();
			}
		}
		return tag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter is created here, before any view exists, so it is ready when onViewCreated
		// triggers loadHomePage. setCurrentTab(1) is applied before that first load.
		presenter = new HomePresenter(this);
		presenter.setCurrentTab(1);
	}

	@Override
	public void showStoreTabs(final List<StoreTabBean> tabs) {
		if (isFragmentDestroyed()) {
			return;
		}
		// This runs before the empty-list return, so an empty or null list still hides the write
		// button.
		if (tabs == null || tabs.size() == 0 || !tabs.get(0).getType().equals("chatstory")) {
			writeFab.hide();
			writeFab.setTag(null);
		}
		if (tabs == null || tabs.isEmpty()) {
			return;
		}
		// Tab 0 is the page shown first, so its click event is sent here; later pages send theirs
		// from onPageSelected.
		if (tabs.get(0).getType().equals("category")) {
			BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_channel", "channel_id", tabs.get(0).getId(), "channel_name", tabs.get(0).getName()));
		} else {
			BEvent.umEvent("channel_operation", UMengEvents.toParamMap("operation", "click_channel", "channel_id", tabs.get(0).getId(), "channel_name", tabs.get(0).getName()));
		}
		// The channels are set before setAdapter so that getCount already reports the new list
		// when the pager attaches.
		pagerAdapter.setChannels(tabs);
		viewPager.setAdapter(pagerAdapter);

		tabContent.setVisibility(View.VISIBLE);

		viewPager.setVisibility(View.VISIBLE);

		TabLayoutHelper.bindViewPager(tabLayout, viewPager);
		TabLayoutHelper.applyTransparentTabColors(tabLayout);

		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				try {


				if (pagerAdapter != null && pagerAdapter.getChannels() != null) {

					// Reads the tab from the adapter's channels, which at this point is the same
					// list as the captured tabs.
					StoreTabBean tab = pagerAdapter.getChannels().get(position);

					if (pagerAdapter.getChannels().get(position).getType().equals("category")) {
						BEvent.gaEvent("NativeStoreActivity", "class1",
								"class1_enter", null);

						BEvent.gaSendScreen("ChannelPage_Category");

						BookStoreFragmentManager.getInstance().setPageTag("ChannelPage_Category");
						//埋点
						if ("chatstory".equals(tab.getId())) {
							Map<String, Object> eventValue = new HashMap<>();
							eventValue.put("af_content_type", "channel");
							AppsFlyerLib.getInstance()
									.logEvent(APP.getAppContext(), "ChatStoryList", eventValue);
						}
						// The UMeng event is sent only when the selected position equals the
						// pager's current item.
						if (position == viewPager.getCurrentItem()) {
							BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category", "category_id", tab.getId(), "category_name", tab.getName()));
						}
					} else {
						String channelId = pagerAdapter.getChannels().get(position).getId();
						BEvent.gaEvent("NativeStoreActivity", "home_3", "home_3_" + channelId, null);
						String pageName = "ChannelPage_" + channelId;
						BEvent.gaSendScreen(pageName);

						BookStoreFragmentManager.getInstance().setPageTag(pageName);

						if (position == viewPager.getCurrentItem()) {
							BEvent.umEvent("channel_operation", UMengEvents.toParamMap("operation", "click_channel", "channel_id", tab.getId(), "channel_name", tab.getName()));
						}
					}
				}
				// Clears the label of the selected tab. Tabs flagged isLight are also passed to
				// the presenter by name and position.
				tabLayout.removeLabel(position);

					if (tabs.get(position).isLight()) {
						presenter.removeCachedTab(tabs.get(position).getName(), position);
					}
					if (!tabs.get(position).getType().equals("chatstory")) {
						writeFab.setTag(null);
						writeFab.hide();
					} else {
						writeFab.setTag(1);
						writeFab.show();
					}

					// Only cached pages (category and default channel) are told they became
					// visible. Other page types get no call.
					CommonFragmentBase fragmentBase = HomePageView.this.pagerAdapter.getCachedFragment(position);
					if (fragmentBase != null) {
						fragmentBase.onPageVisible(true);
					}
				}catch (Exception e){
					// Any exception in the handler is printed and swallowed, so page swiping is
					// never interrupted by analytics or view errors.
					e.printStackTrace();
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);


		// Labels are rebuilt from scratch, and tab 0 is always unflagged because it is the page
		// first shown. Example: isLight flags [true, false, true] end up as a label on index 2
		// only.
		tabLayout.clearLabels();
		if(tabs.size()>=1){
			tabs.get(0).setIsLight(false);
		}
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).isLight()) {
				tabLayout.addLabel(i);
			}
		}

		List<String> list = new ArrayList<>();
		for (StoreTabBean tab : tabs) {
			list.add(tab.getName());
		}
		// The empty-list case has already returned, so the tab bar is always VISIBLE here.
		tabLayout.setVisibility(list.size() >= 1 ? View.VISIBLE : View.GONE);
		TabLayoutHelper.setTabTitlesWithFlag(tabLayout, list, false);


		// Restores the tab that was selected before the reload if it is still within the tab list.
		// With 5 tabs, sub is 4: a saved index of 4 is kept, but a saved index of 5 or more falls
		// back to tab 0.
		int sub = tabs.size() - 1;
		if (sub >= currentTabIndex) {
			viewPager.setCurrentItem(currentTabIndex);
		} else {
			viewPager.setCurrentItem(0);
		}
		// Because getItemPosition returns POSITION_NONE, this call makes the pager rebuild every
		// page for the new channel list.
		pagerAdapter.notifyDataSetChanged();


	}



	@Override
	public void showHomePage(final HomePageBean bean) {
		// Without an activity there is no fragment manager for the pager's child fragments, so the
		// update is dropped.
		if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
			return;
		}

		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}

		if(errorView!=null){
			errorView.setVisibility(View.INVISIBLE);
		}

		// 在页面重写创建之前记录当前tab的位置用来刷新后定位用
		currentTabIndex = viewPager.getCurrentItem();

		// A fresh adapter on the child fragment manager discards the fragments cached for the
		// previous channel list.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		// Only the tabs that filterShowTabs keeps reach the pager.
		List<StoreTabBean> tabs = presenter.filterShowTabs(bean.getChannels());
		showStoreTabs(tabs);
		// 定位到指定tab  否则默认选择第一个
		if (!TextUtils.isEmpty(tabPosition) && tabs != null) {
			// The loop does not stop at the first match. If keys at indexes 1 and 3 both start
			// with tabPosition, the pager ends on 3. A match also overrides the index restored in
			// showStoreTabs.
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i) != null && tabs.get(i).getKey() != null && tabs.get(i).getKey().startsWith(tabPosition)) {
					if (i < pagerAdapter.getCount()) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		}
	}

	@Override
	public void showHomeLoading() {
		if (isFragmentDestroyed()) {
			return;
		}
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
		loadingLayout.setVisibility(View.VISIBLE);
		((MaterialProgressBar) findView(R.id.md_progress)).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideHome() {
		if (isFragmentDestroyed()) {
			return;
		}
		loadingLayout.setVisibility(View.GONE);

		if (errorView == null) {
			ViewStub stub = (ViewStub) findView(R.id.store_loading_error);
			errorView = stub.inflate();
			errorView.findViewById(R.id.online_error_btn_retry).setOnClickListener(this);
			TextView retry = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
			String string = APP.getString(R.string.cartoon_chapter_load_error);
			SpannableStringBuilder builder = new SpannableStringBuilder(string);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(APP.getAppContext().getResources().getColor(R.color.md_text_color));
			int index = string.indexOf('\uFF0C');
			retry.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
			builder.setSpan(redSpan, index + 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			retry.setText(builder);
			retry.setOnClickListener(this);
		} else {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showHomeError() {
		if (isFragmentDestroyed()) {
			return;
		}
		loadingLayout.setVisibility(View.GONE);

		((MaterialProgressBar) findView(R.id.md_progress)).setVisibility(View.GONE);

	}

	@Override
	public void handleMessage(Message msg) {
		// 收到重新获取数据的通知
		if (msg.what == 0) {
			if (presenter != null) {
				presenter.loadHomePage(true);
			}
		}
	}

	/**
	 * 显示广告浮层
	 */
	@Override
	public void showPopAd(final StorePopADBean bean) {
		if (isFragmentDestroyed()) {
			return;
		}
		// No ad is shown while DialogTipManager suppresses tips or shows the new-user gift dialog.
		if (DialogTipManager.suppressed || DialogTipManager.showNewUserGiftDialog()) {
			return;
		}
		// Both an image URL and a jump URL are required; otherwise the ad view is neither inflated
		// nor changed.
		if (bean != null && !TextUtils.isEmpty(bean.getImgUrl()) && !TextUtils.isEmpty(bean.getJumpUrl())) {
			if (popAdView == null) {
				ViewStub stub = (ViewStub) findView(R.id.store_pop_ad);
				popAdView = stub.inflate();
				popAdView.findViewById(R.id.iv_store_ad_close).setOnClickListener(this);
			}

			final StorePopADImageView image = (StorePopADImageView) popAdView.findViewById(R.id.iv_store_ad);

			// The image loads asynchronously. On an error or an invalid bitmap, the loading
			// indicator simply stays visible.
			VolleyLoader.getInstance().get(bean.getImgUrl(), "", new ImageListener() {
				@Override
				public void onErrorResponse(ErrorVolley error) {
				}

				@Override
				public void onResponse(ImageContainer response, boolean isFromCache) {
					if (!BitmapUtil.isInvalid(response.bitmap)) {
						image.setBitmap(response.bitmap);
						popAdView.findViewById(R.id.iv_loading_ad).setVisibility(View.GONE);
					}
				}
			});
			// The click listener is set again on each call, so it always opens the most recent
			// bean's jump URL. It then clears the "data" preference and fades the ad out.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BEvent.gaEvent("activity", "popup", "popup_open", null);
					UriRouter.openUri(bean.getJumpUrl(), "");
					SPHelper.getInstance().setString("data", "");
					animatePopAdOut();
				}
			});
			popAdView.setClickable(true);
		}
	}

	/**
	 * A 150 ms fade from fully opaque to transparent. The view is set INVISIBLE when the fade
	 * ends, but it stays inflated.
	 */
	private void animatePopAdOut() {
		if (isFragmentDestroyed()) {
			return;
		}
		AnimationHelper2.startFadeAnimation(popAdView, 1.0F, 0.0F, 150, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				popAdView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pairs with the umOnPageEnd call in onPause. Both are skipped while the fragment is
		// hidden, so start and end events stay balanced.
		if(!isHidden()) {
			BEvent.umOnPageStart(getPageName());
		}


		// The ad is requested on every resume, unless the new-user gift dialog takes precedence.
		if (!DialogTipManager.showNewUserGiftDialog()) {
			presenter.loadPopAd(true);
		}

		// Resends the screen name last stored by onPageSelected, but only for the current page,
		// and only when the store activity is running or this store is not embedded in the
		// bookshelf.
		if ((BookStoreMainActivity.isRunning || !isBookShelfStore)
				&& isCurrentPage()) {
			BEvent.gaSendScreen(BookStoreFragmentManager.getInstance().getPageTag());
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		if(!isHidden()) {
			BEvent.umOnPageEnd(getPageName());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SORT && resultCode == Activity.RESULT_OK) {
			try {
				// The extra is cast without a type check. Any failure, including missing data, is
				// printed and leaves the presenter's channels unchanged.
				List<StoreTabBean> tabs = (List<StoreTabBean>) data.getSerializableExtra("sort_data");
				presenter.setChannels(tabs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load passes false; the retry button and handleMessage pass true.
		if (rootView != null) {
			presenter.loadHomePage(false);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 保存rootView用来在fragment生命周期调整后重新启用
		if (rootView != null) {
			final ViewParent parent = rootView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(rootView);
			}
			return rootView;
		}

		final Bundle bundle = getArguments();
		boolean isSinglePage = false;
		// Without arguments, the view is treated as a standalone store (not a bookshelf store)
		// with no initial tab.
		if (null != bundle) {
			isBookShelfStore = bundle.getBoolean("isBookShelfStore", false);
			tabPosition = bundle.getString("tabPosition");
			isSinglePage = bundle.getBoolean("isSinglePage", false);
		}

		rootView = wrapWithGuesture(inflater.inflate(R.layout.store_homepage_layout, container, false));

		if (isSinglePage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout root = (LinearLayout) findView(R.id.home_page_root_layout);
		}

		// Only the standalone store gets a white page background; the bookshelf store keeps the
		// layout's background.
		if (!isBookShelfStore) {
			findView(R.id.page_root_view).setBackgroundColor(Color.WHITE);
		}

		View view = findView(R.id.v_top_status_bar_view);
		// Below Android M the status bar spacer is filled with the theme colour. On all versions
		// its height is set from IMenu.getIMenuHeadHei().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			view.setBackgroundResource(R.color.app_theme_color);
		}
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMenu.getIMenuHeadHei()));

		writeFab = (FloatingActionButton) findView(R.id.store_chat_write_fab);
		writeFab.setTag(null);
		writeFab.setOnClickListener(this);
		// The write button starts hidden; showStoreTabs and onPageSelected decide later whether it
		// appears.
		writeFab.hide();

		tabLayout = (LabelTabLayout) findView(R.id.home_tab);
		tabContent = findView(R.id.home_tab_content);
		findView(R.id.iv_search_btn).setOnClickListener(this);

		viewPager = (ViewPager) findView(R.id.home_viewpager);
		loadingLayout = (ViewGroup)findView(R.id.home_loading_progress);

		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_search_icon) {
			BEvent.gaEvent("NativeStoreActivity", "search_"
					, "search_" + presenter.getChannelKey(viewPager.getCurrentItem()), null);

			PluginFactory.startSearch(getActivity());
			BEvent.umEvent("channel_operation", UMengEvents.toParamMap("operation", "click_search"));
		} else if (view.getId() == R.id.online_error_btn_retry) {
			presenter.loadHomePage(true);
		} else if (view.getId() == R.id.iv_search_btn) {
			PluginFactory.startSearch(getContext());
		} else if (view.getId() == R.id.store_chat_write_fab) {
			PluginFactory.openChatStory(getActivity(), 2,null);
			BEvent.gaEvent("ChatStory","clickpersonal",null,null);

			//埋点
			Map<String, Object> eventValue = new HashMap<>();
			eventValue.put("af_content_type", "channel");
			AppsFlyerLib.getInstance().logEvent(APP.getAppContext(), "ChatStoryWrite", eventValue);
		} else if (view.getId() == R.id.iv_store_ad_close) {
			// Clickability is switched off first, so the fading ad no longer takes clicks while it
			// disappears.
			popAdView.setClickable(false);
			SPHelper.getInstance().setString("data", "");
			animatePopAdOut();
			BEvent.gaEvent("activity", "popup", "popup_close", null);
		}
	}

	@Override
	public void onPageVisible(boolean isVisible) {
		// visibleResumed keeps start and end events paired. For example, two calls with true in a
		// row send only one umOnPageStart.
		if (isVisible && !visibleResumed) {
			BEvent.umOnPageStart(getPageName());
		} else if (!isVisible && visibleResumed) {
			BEvent.umOnPageEnd(getPageName());
		}
		visibleResumed = isVisible;
	}
}
