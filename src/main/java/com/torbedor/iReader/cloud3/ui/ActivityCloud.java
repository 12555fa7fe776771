/*
 * Shows the user's cloud books in three pager tabs: by time, by name, and books not on the local
 * shelf. Each tab has its own list view and adapter. onCreate starts a dedicated HandlerThread,
 * which refreshes the local book store and fetches cloud changes since the last update; results
 * reach the UI thread through mHandler posts. loadTabAsync builds each tab's cursor and index list
 * on that worker, then hands them to the tab's adapter on the UI thread. The volatile bit mask
 * pendingFlags records which tabs need a full reload: clicks, downloads and deletions set bits,
 * and a tab's bit is cleared when that tab reloads.
 */
package com.torbedor.iReader.cloud3.ui;

import app.bookimport.LabelClickListener;
import app.analytics.UMengEvents;
import app.backup2.DownloadInfo;
import app.bookrecord.FastLabelDialog;
import app.bookrecord.LetterIndexAdapter;
import app.cartoon.BookDownloadHelper;
import app.chapter.DownloadManager;
import app.cloud.notes.CloudBaseAdapter;
import app.cloud.notes.CloudLabelAdapter;
import app.cloud.notes.LabelFilterAdapter;
import app.cloud.notes.LoadingDrawable;
import app.cloud.notes.NoteSearchDialog;
import app.cloud.notes.NoteSectionAdapter;
import app.cloudsync.CloudSyncManager;
import app.cloudsync.CloudUtil;
import app.cloudsync.LocalBookDb;
import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.stats.TabLayoutHelper;
import cloud.talnorio.CloudBookDb;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.ui.AdapterViewPager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import book.BookOpener;
import navigation.CloudNavigator;

import app.cloud.model.BookItemCallback;
import app.cloud.model.BookListItem;
import app.cloud.model.BookListLoadCallback;
import app.cloud.model.CloudBookItem;

import org.json.JSONObject;

/**
 * Activity for the cloud shelf. initViews must run before showLoading and the worker start in
 * onCreate, because both touch the views that initViews looks up.
 */
public class ActivityCloud extends ActivityBase {

	public TabLayout tabLayout;
	public CloudBookListView timeBookList;
	public CloudBookListView nameBookList;
	public CloudBookListView excludeBookList;
	/**
	 * Built in initListViews. excludeAdapter is also queried with findBookById to decide whether
	 * the non-shelf tab must be reloaded.
	 */
	public NoteSectionAdapter timeAdapter;
	public NoteSectionAdapter nameAdapter;
	public CloudLabelAdapter excludeAdapter;
	public AdapterViewPager pagerAdapter;
	/**
	 * Created in onCreate and cleared in onDestroy. Once workHandler is null, loadTabAsync returns
	 * without doing anything.
	 */
	public HandlerThread workThread;
	public Handler workHandler;
	public View loadingLayout;
	public TextView loadingText;
	public ImageView loadingImage;
	public ZYTitleBar titleBar;
	public ZYViewPager viewPager;
	public View loadingProgress;
	public View emptyShelfView;
	/**
	 * Both dialogs are created lazily and set their own field back to null when dismissed, so the
	 * next open builds a fresh instance.
	 */
	public FastLabelDialog labelDialog;
	public NoteSearchDialog bookMenuDialog;
	public ZYShadowLinearLayout skinLayout;
	/**
	 * Read from the "isMyBookTitle" intent extra before initViews, because setupTitleBar chooses
	 * the title text from it.
	 */
	public boolean isMyBooksTitle;
	/**
	 * Set by clearCurrentActivity when the empty prompt is shown, and cleared when a tab receives
	 * data. While it is true, dismissing the search dialog refreshes no tab.
	 */
	public boolean noCloudBooks;
	/**
	 * One bit per tab, using the FLAG_* values. It starts at FLAG_ALL_DIRTY, so the first visit to
	 * each tab does a full reload. Writes from the UI and worker threads lock on the activity;
	 * refreshTab reads it without locking.
	 */
	public volatile int pendingFlags = FLAG_ALL_DIRTY;
	/**
	 * Blocks a second navigation: it is cleared when a click starts another screen or opens a book
	 * and set again in onResume. Clicks are ignored while it is false.
	 */
	public boolean resumed = true;

	public interface OnBookClickListener {
		void onBookClick(CloudBookItem book);
	}

	/**
	 * These indices must match the order of pages added in initListViews and of the titles in
	 * setupTabs.
	 */
	public static final int TAB_BY_TIME = 0;
	public static final int TAB_BY_NAME = 1;
	public static final int TAB_NON_BOOKSHELF = 2;

	public static final int FLAG_TIME_DIRTY = 1;
	public static final int FLAG_NAME_DIRTY = 2;
	public static final int FLAG_SHELF_DIRTY = 4;
	/**
	 * The OR of the three bits: 1 | 2 | 4 = 7.
	 */
	public static final int FLAG_ALL_DIRTY = 7;

	public static final int REFRESH_DELAY_MS = 800;
	public static final int DEFAULT_TAB = 1;

	/**
	 * Opens the note list for the tapped book, using request code 5, but only while resumed.
	 */
	public OnBookClickListener bookClickListener = new OnBookClickListener(){
		@Override
		public void onBookClick(CloudBookItem book) {
			if(resumed){
				Intent intent = new Intent(ActivityCloud.this, ActivityBookNoteList.class);
				intent.putExtra("BookUuid", book.bookId);
				// Cleared before starting the activity so that a second tap before onResume is
				// ignored.
				resumed = false;
				startActivityForResult(intent, 5); 
				Util.overridePendingTransition(ActivityCloud.this, R.anim.push_left_in, R.anim.push_left_out);
			}
		}

	};

	/**
	 * Routes a tapped book. Chapter-based books record a read position; for the others, the
	 * download state decides whether the book opens directly or its info is fetched.
	 */
	public BookItemCallback<CloudBookItem> bookItemListener = new BookItemCallback<CloudBookItem>() {
		public void onBookItemClick(CloudBookItem item) {
			if (!resumed) {
				return;
			}
			String bookPath = item.getFilePath();
			// Chapter-based books only store a reading position and log the click here; the
			// download state and book info below are never used for them.
			if (BookDownloadHelper.isChapterBased(item.cloudType)) {
				// The position comes from the local record if one exists, converted by
				// toPageIndices into two indices. Otherwise the book's lcid is saved with 1.
				BookItem localBook = DBAdapter.getInstance().queryBookID(item.bookId);
				if (localBook != null) {
					int[] pos = BookDownloadHelper.toPageIndices(localBook.mReadPosition);
					BookDownloadHelper.saveReadPosition(item.bookId, pos[0], pos[1]);
				} else {
					BookDownloadHelper.saveReadPosition(item.bookId, item.lcid, 1);
				}
				// If the book is in the non-shelf list, that tab is marked for a full reload on
				// its next visit.
				if (excludeAdapter.findBookById(item.bookId) != null) {
					synchronized (ActivityCloud.this) { pendingFlags |= FLAG_SHELF_DIRTY; }
				}
				// tg is 2 for a book opened here and 1 for one that must be fetched. page is 2
				// while the search dialog is showing, otherwise 1.
				HashMap<String, String> params = new HashMap();
				params.put("tg", String.valueOf(2));
				if (bookMenuDialog != null && bookMenuDialog.isShowing()) {
					params.put("page", String.valueOf(2));
				} else {
					params.put("page", String.valueOf(1));
				}
				BEvent.event("cldshelf_bkClick", params);
				return;
			}
			int downloadState = item.downloadState;
			// state 1 does nothing; state 4 with an existing file opens the book, anything else fetches its info
			if (downloadState != 1) {
				// A state-4 book whose file no longer exists is fetched again rather than opened.
				if (downloadState != 4 || !FILE.isExist(bookPath)) {
					fetchBookInfo(item);
					HashMap<String, String> params = new HashMap();
					params.put("tg", String.valueOf(1));
					if (bookMenuDialog != null && bookMenuDialog.isShowing()) {
						params.put("page", String.valueOf(2));
					} else {
						params.put("page", String.valueOf(1));
					}
					BEvent.event("cldshelf_bkClick", params);
				} else {
					// Cleared before opening so that repeated taps do not open the book twice.
					resumed = false;
					BookOpener.open(item.getFilePath(), -1, false, false, false);
					if (excludeAdapter.findBookById(item.bookId) != null) {
						synchronized (ActivityCloud.this) { pendingFlags |= FLAG_SHELF_DIRTY; }
					}
					HashMap<String, String> params = new HashMap();
					params.put("tg", String.valueOf(2));
					if (bookMenuDialog != null && bookMenuDialog.isShowing()) {
						params.put("page", String.valueOf(2));
					} else {
						params.put("page", String.valueOf(1));
					}
					BEvent.event("cldshelf_bkClick", params);
				}
			}
		}
	};

	/**
	 * Search icon opens the search dialog; note icon opens the note list.
	 */
	public View.OnClickListener titleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (R.id.title_search_icon == v.getId()) {
				BEvent.event("cldshelf_search");
				showBookMenu();
			} else if (R.id.title_tv_note == v.getId()) {
				CloudNavigator.openNoteList(ActivityCloud.this);
			}
		}
	};

	/**
	 * Opens the letter-index dialog for whichever tab is visible. Picking a label scrolls that
	 * tab's list to the label's position.
	 */
	public LabelClickListener labelCallListener = new LabelClickListener() {
		public void onLabelClick() {
			if (labelDialog != null && labelDialog.isShowing()) {
				return;
			}
			if (labelDialog == null) {
				labelDialog = new FastLabelDialog(ActivityCloud.this, new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						LetterIndexAdapter labelAdapter = labelDialog.getAdapter();
						String labelText = (String) labelAdapter.getItem(position);
						// findPosition maps the picked label to a list position. After the dialog
						// closes, that position is applied with setSelection to the list that is
						// current at that moment.
						int version = labelAdapter.findPosition(labelText);
						labelDialog.dismiss();
						CloudBookListView listView = checkLanguageChange();
						if (listView != null) {
							listView.setSelection(version);
						}
					}
				});
				labelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						labelDialog = null;
					}
				});
			}
			// A new filter adapter is built on every open and pointed at the current tab's
			// adapter, so the labels follow the visible tab. With no pager, its source is null.
			LabelFilterAdapter adapter = new LabelFilterAdapter(IreaderApplication.getInstance());
			CloudBookListView listView = checkLanguageChange();
			CloudBaseAdapter source;
			if (listView != null) {
				source = (CloudBaseAdapter) listView.getAdapter();
			} else {
				source = null;
			}
			adapter.setSourceAdapter(source);
			labelDialog.setAdapter(adapter);
			labelDialog.show();
		}
	};

	/**
	 * Returns the list view of the pager's current page. It returns null when there is no pager or
	 * the index is outside 0 to 2.
	 */
	private CloudBookListView checkLanguageChange() {
		if (viewPager == null) {
			return null;
		}
		int pos = viewPager.getCurrentItem();
		switch (pos) {
		case TAB_BY_TIME:
			return timeBookList;
		case TAB_BY_NAME:
			return nameBookList;
		case TAB_NON_BOOKSHELF:
			return excludeBookList;
		}
		return null;
	}

	/**
	 * Returns -1 when there is no pager. refreshTab ignores -1, and loadTabAsync finds no adapter
	 * for it and returns after hiding the progress dialog.
	 */
	private int getCurrentTabIndex() {
		int index = -1;
		if (viewPager != null) {
			index = viewPager.getCurrentItem();
		}
		return index;
	}

	/**
	 * The image is cleared only while it holds the animated LoadingDrawable; any other drawable is
	 * left in place.
	 */
	private void hideLoading() {
		if (loadingImage.getDrawable() instanceof LoadingDrawable) {
			loadingImage.setImageBitmap(null);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds all three pages from the same layout. The time and name pages differ in the sort type
	 * and adapter mode passed; only the name and non-shelf pages get the label listener.
	 */
	private void initListViews() {
		ArrayList<View> views = new ArrayList<View>();

		View timeView = View.inflate(getApplicationContext(), R.layout.cloudbook_list_content, null);
		timeBookList = (CloudBookListView) timeView.findViewById(R.id.cloudList);
		timeBookList.setSortType(2);
		timeAdapter = new NoteSectionAdapter(getApplicationContext(), 1);
		timeAdapter.setListener(bookItemListener);
		timeAdapter.setShelfListener(bookClickListener);
		timeBookList.setAdapter(timeAdapter);

		View nameView = View.inflate(getApplicationContext(), R.layout.cloudbook_list_content, null);
		nameBookList = (CloudBookListView) nameView.findViewById(R.id.cloudList);
		nameBookList.setSortType(1);
		nameAdapter = new NoteSectionAdapter(getApplicationContext(), 2);
		nameAdapter.setListener(bookItemListener);
		nameAdapter.setShelfListener(bookClickListener);
		nameAdapter.setMenuListener(labelCallListener);
		nameBookList.setListenerLabelCall(labelCallListener);
		nameBookList.setAdapter(nameAdapter);

		View excludeView = View.inflate(getApplicationContext(), R.layout.cloudbook_list_content, null);
		Util.setContentDesc(excludeView.findViewById(R.id.tv_no_cloudbook), "no_clould_book_under_tab");
		excludeBookList = (CloudBookListView) excludeView.findViewById(R.id.cloudList);
		emptyShelfView = excludeView.findViewById(R.id.cloudShelfNone);
		excludeAdapter = new CloudLabelAdapter(getApplicationContext());
		excludeAdapter.setListener(bookItemListener);
		excludeAdapter.setShelfListener(bookClickListener);
		excludeAdapter.setMenuListener(labelCallListener);
		excludeBookList.setListenerLabelCall(labelCallListener);
		excludeBookList.setAdapter(excludeAdapter);

		// Pages are added in tab-index order, because checkLanguageChange and loadTabAsync map a
		// pager index straight to these lists.
		views.add(timeView);
		views.add(nameView);
		views.add(excludeView);
		pagerAdapter = new AdapterViewPager(views);
		viewPager.setAdapter(pagerAdapter);
		// The pager and its scroll index both start on the name tab, matching the tab selected in
		// setupTabs.
		viewPager.setCurrentItem(TAB_BY_NAME);
		viewPager.setScrollIndex(TAB_BY_NAME);
	}

	/**
	 * Sets the three titles in tab order and selects the name tab both before and after attaching
	 * the selection listener.
	 */
	private void setupTabs() {
		List<String> titles = new ArrayList(3);
		titles.add(getResources().getString(R.string.cloudbook_tab_time));
		titles.add(getResources().getString(R.string.cloudbook_tab_name));
		titles.add(getResources().getString(R.string.cloudbook_tab_exclude));
		TabLayoutHelper.setTabTitles(tabLayout, titles);
		TabLayoutHelper.selectTab(tabLayout, TAB_BY_NAME);
		initTabDescriptions();
		// Keeps the pager on the selected tab and rewrites all three content descriptions, so that
		// exactly one of them ends in "/on".
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				viewPager.setCurrentItem(position);
				if (position == TAB_BY_TIME) {
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0), "by_time/on");
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), "by_mane/off");
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2), "non_bookshelf/off");
				} else if (position == TAB_BY_NAME) {
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0), "by_time/off");
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), "by_mane/on");
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2), "non_bookshelf/off");
				} else if (position == TAB_NON_BOOKSHELF) {
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0), "by_time/off");
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), "by_mane/off");
					Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2), "non_bookshelf/on");
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		TabLayoutHelper.selectTab(tabLayout, TAB_BY_NAME);
	}

	/**
	 * The title depends on isMyBooksTitle. The search and note icons both report to
	 * titleClickListener.
	 */
	private void setupTitleBar() {
		titleBar = (ZYTitleBar) findViewById(R.id.public_title);
		if (isMyBooksTitle) {
			titleBar.setTitleText(R.string.home_user_my_books);
		} else {
			titleBar.setTitleText(R.string.cloud_shelf);
		}
		titleBar.addRightImage(R.id.title_search_icon, R.drawable.icon_item_title_search, titleClickListener).addRightImage(R.id.title_tv_note, R.drawable.ic_note_white, titleClickListener);
		Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
	}

	/**
	 * The tab bar and its shadow stay hidden until loadCloudBooks reports back. initListViews runs
	 * last, after the page listener is attached.
	 */
	private void initViews() {
		setupTitleBar();
		skinLayout = (ZYShadowLinearLayout) findViewById(R.id.themell_skin_and_font);
		tabLayout = (TabLayout) findViewById(R.id.public_tablayout);
		skinLayout.hideShadow();
		tabLayout.setVisibility(View.INVISIBLE);
		viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
		TabLayoutHelper.bindViewPager(tabLayout, viewPager);
		setupTabs();
		// A page change logs the order as position + 1 (the name tab logs 2), refreshes that tab
		// according to its dirty bit, and keeps the pager's scroll index in step.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				HashMap<String, String> params = new HashMap();
				params.put("order", String.valueOf(position + 1));
				BEvent.event("cldshelf_orderBy", params);
				refreshTab(position);
				viewPager.setScrollIndex(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		loadingLayout = findViewById(R.id.layout_loading_anim);
		loadingImage = (ImageView) findViewById(R.id.loading_anim_image);
		loadingText = (TextView) findViewById(R.id.loading_anim_txt);
		loadingProgress = findViewById(R.id.loading_progress);
		initListViews();
	}

	/**
	 * Asks the sync manager for books changed since CloudBookDb's latest update time. Both
	 * callbacks count local books and then post the UI update to mHandler.
	 */
	private void loadCloudBooks() {
		CloudSyncManager.getInstance().fetchCloudBookListSince(new BookListLoadCallback<CloudBookItem>() {
			@Override
			public void onLoaded(int cloudServerType, List<CloudBookItem> books, int totalCount, int newCount) {
				// Books are saved before the isFinishing check, so fetched data is stored even
				// while the activity closes.
				if (books != null && books.size() > 0) {
					LocalBookDb.getInstance().saveBooks(books);
				}
				if (isFinishing()) {
					return;
				}
				int localBookCount = LocalBookDb.getInstance().countUnread();
				mHandler.post(new Runnable() {
					public void run() {
						skinLayout.showShadow();
						tabLayout.setVisibility(View.VISIBLE);
						// With no counted books the empty prompt is shown. Otherwise the name tab
						// (1) is refreshed; it reloads fully the first time because pendingFlags
						// starts at 7.
						if (localBookCount < 1) {
							clearCurrentActivity();
						} else {
							noCloudBooks = false;
							refreshTab(1);
						}
					}
				});
			}

			@Override
			public void onError(String errorMsg) {
				if (isFinishing()) {
					return;
				}
				int localBookCount = LocalBookDb.getInstance().countUnread();
				mHandler.post(new Runnable() {
					public void run() {
						if (localBookCount < 1) {
							showLoadError();
						} else {
							APP.showToast(R.string.cloudbook_update_fail);
							skinLayout.showShadow();
							tabLayout.setVisibility(View.VISIBLE);
							refreshTab(1);
						}
					}
				});
			}
		}, CloudBookDb.getInstance().getLatestUpdateTime());
	}

	/**
	 * Sets the initial content descriptions to match the name tab being selected first.
	 */
	private void initTabDescriptions() {
		Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0), "by_time/off");
		Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), "by_mane/on");
		Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2), "non_bookshelf/off");
	}

	/**
	 * Shows only the progress spinner; the image and text stay hidden.
	 */
	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Retry screen: tapping the text brings back the spinner and runs loadCloudBooks again.
	 */
	private void showLoadError() {
		loadingProgress.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		// WRAP_CONTENT, so the error image keeps its own size.
		loadingImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		loadingImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		loadingImage.setImageResource(R.drawable.cartoon_chapter_error);
		String errorText = APP.getString(R.string.cartoon_chapter_load_error);
		SpannableStringBuilder builder = new SpannableStringBuilder(errorText);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFD068"));
		// Text after the first full-width comma is coloured. With no such comma, indexOf gives -1,
		// so the span starts at 0 and covers the whole string.
		int position = errorText.indexOf('，');
		loadingText.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
		builder.setSpan(colorSpan, position + 1, errorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		loadingText.setText(builder);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				loadCloudBooks();
			}

		});
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The dismiss listener is reattached on every show. On dismiss it refreshes the current tab
	 * unless the empty prompt is showing, then drops the dialog.
	 */
	private void showBookMenu() {
		if (bookMenuDialog != null && bookMenuDialog.isShowing()) {
			return;
		}
		if (bookMenuDialog == null) {
			bookMenuDialog = new NoteSearchDialog(this, bookItemListener, this.bookClickListener, Util.getDialogShowHeight(this));
		}
		bookMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (!noCloudBooks) {
					int index = getCurrentTabIndex();
					refreshTab(index);
				}
				bookMenuDialog = null;
			}
		});
		if (!bookMenuDialog.isShowing()) {
			bookMenuDialog.show();
		}
	}

	/**
	 * Empty state: the tabs are hidden and the prompt is shown. Tapping the prompt finishes with
	 * result code -1 (Activity.RESULT_OK) and an "isGoToBookStore" extra.
	 */
	public void clearCurrentActivity() {
		noCloudBooks = true;
		loadingProgress.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		skinLayout.hideShadow();
		tabLayout.setVisibility(View.INVISIBLE);
		loadingImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		loadingImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		loadingImage.setImageResource(R.drawable.cartoon_chapter_error);
		String promptText = APP.getString(R.string.cloudbook_none_prompt);
		SpannableStringBuilder builder = new SpannableStringBuilder(promptText);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFD068"));
		int position = promptText.indexOf('，');
		builder.setSpan(colorSpan, position + 1, promptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		loadingText.setText(builder);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isGoToBookStore", true);
				setResult(-1, intent);
				finish();
			}

		});
		loadingLayout.setVisibility(View.VISIBLE);
		Util.setContentDesc(loadingText, "no_clould_book");
	}

	@Override
	public void finish() {
		// Stops the sync manager's current task before finishing. The slide-out transition is
		// applied after super.finish().
		CloudSyncManager.getInstance().stopCurrentTask();
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * The intent extra is read before initViews. The worker refreshes the local book store before
	 * loadCloudBooks, so both run in that order off the UI thread.
	 */
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_browser_list);
		Intent intent = getIntent();
		if (intent != null) {
			isMyBooksTitle = intent.getBooleanExtra("isMyBookTitle", false);
		}
		initViews();
		showLoading();
		workThread = new HandlerThread("CloudBookWorkThread");
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
		workHandler.post(new Runnable() {

			@Override
			public void run() {
				LocalBookDb.getInstance().refresh();
				loadCloudBooks();
			}
		});
		BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_mybooks_page"));
	}

	@Override
	public void onDestroy() {
		// Quitting the thread and then clearing workHandler drops queued loads, and later
		// loadTabAsync calls return early. Only the time and name adapters get onBookDeleted.
		workThread.quit();
		workThread = null;
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
		}
		workHandler = null;
		timeAdapter.onBookDeleted();
		nameAdapter.onBookDeleted();
		APP.currentPageText = "";
		super.onDestroy();
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Messages 122 and 124 carry a book path and update its row with refreshDetail true and
		// false respectively. Message 70000 carries a position, or null, which becomes -1 and is
		// ignored.
		switch (msg.what) {
		case 122: {
			String bookPath = (String) msg.obj;
			updateBookStatus(bookPath, true);
		}
			break;
		case 124: {
			String bookPath = (String) msg.obj;
			updateBookStatus(bookPath, false);
		}
			break;
		case 70000: {
			Object obj = msg.obj;
			int position = obj == null ? -1 : (Integer) obj;
			refreshCurrentTab(position);
		}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BEvent.umOnPageEnd("me_mybooks_page");
		BEvent.umOnPagePause(this);
	}

	@Override
	public void onResume() {
		resumed = true;
		super.onResume();
		BEvent.umOnPageStart("me_mybooks_page");
		BEvent.umOnPageResume(this);
		BEvent.gaSendScreen("ActivityCloud");
	}

	// Updates the visible row of the book at bookPath: state 4, or the download's own state when refreshDetail is false
	private void updateBookStatus(String bookPath, boolean refreshDetail) {
		// While the search dialog is showing, it takes the update instead of the tab list.
		if (bookMenuDialog != null && bookMenuDialog.isShowing()) {
			bookMenuDialog.refreshHighlightRemark(bookPath, refreshDetail);
			return;
		}
		CloudBookListView listView = checkLanguageChange();
		CloudBaseAdapter adapter;
		if (listView == null) {
			adapter = null;
		} else {
			adapter = (CloudBaseAdapter) listView.getAdapter();
		}
		if (adapter == null) {
			return;
		}
		// Only rows currently attached to the list are scanned. Each row holds its book in its tag
		// and its view holder under tag_key. Local books (localFlag != 0) are skipped, and the
		// scan stops at the first match.
		int childCount = listView.getChildCount();
		int childIndex = 0;
		while (childIndex < childCount) {
			View childView = listView.getChildAt(childIndex);
			CloudBookItem book = (CloudBookItem) childView.getTag();
			if (book == null || book.localFlag != 0 || !book.getFilePath().equals(bookPath)) {
				childIndex++;
				continue;
			}
			DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(bookPath);
			// refreshDetail true gives state 4. With false, the download's status is used when
			// DownloadManager has info for the path, and 4 otherwise.
			book.downloadState = 4;
			if (!refreshDetail && downloadInfo != null) {
				book.downloadState = downloadInfo.status;
			}
			CloudBaseAdapter.BookViewHolder holder = (CloudBaseAdapter.BookViewHolder) childView.getTag(R.id.tag_key);
			if (holder != null) {
				adapter.bindStatus(holder.statusText, book);
			}
			break;
		}
	}

	/**
	 * A negative position is ignored. Otherwise the book at that position is deleted from
	 * LocalBookDb and every tab is marked dirty. Then either the search dialog refreshes that
	 * position or the current tab reloads fully.
	 */
	private void refreshCurrentTab(int position) {
		if (position < 0) {
			return;
		}
		LocalBookDb.getInstance().deleteBook(position);
		synchronized (ActivityCloud.this) { pendingFlags = FLAG_ALL_DIRTY; }
		if (bookMenuDialog != null && bookMenuDialog.isShowing()) {
			bookMenuDialog.refreshAt(position);
		} else {
			loadTabAsync(getCurrentTabIndex(), true);
		}
	}

	/**
	 * For tabs 0 to 2, the tab reloads fully when its bit is set and otherwise only re-notifies
	 * its adapter. Example: with pendingFlags 4 and position 1, 4 & 2 = 0, so the name tab just
	 * re-notifies. Other positions do nothing.
	 */
	public void refreshTab(int position) {
		boolean needReload;
		switch (position) {
		case TAB_BY_TIME:
			needReload = (pendingFlags & FLAG_TIME_DIRTY) == FLAG_TIME_DIRTY;
			loadTabAsync(0, needReload);
			break;
		case TAB_BY_NAME:
			needReload = (pendingFlags & FLAG_NAME_DIRTY) == FLAG_NAME_DIRTY;
			loadTabAsync(1, needReload);
			break;
		case TAB_NON_BOOKSHELF:
			needReload = (pendingFlags & FLAG_SHELF_DIRTY) == FLAG_SHELF_DIRTY;
			loadTabAsync(2, needReload);
			break;
		}
	}

	/**
	 * Called after a download is queued. Only a book that exists locally and also appears in the
	 * non-shelf list affects that tab: it reloads now if visible, otherwise it is marked dirty.
	 */
	private void updateDirtyFlags(CloudBookItem cloudBook) {
		if (cloudBook == null) {
			return;
		}
		boolean existLocalBook = DBAdapter.getInstance().queryBookIDIsExist(cloudBook.bookId);
		boolean existOnShelf = excludeAdapter.findBookById(cloudBook.bookId) != null;
		if (existLocalBook && existOnShelf) {
			if (getCurrentTabIndex() == TAB_NON_BOOKSHELF) {
				mHandler.post(new Runnable() {
					public void run() {
						loadTabAsync(2, true);
					}
				});
			} else {
				synchronized (ActivityCloud.this) { pendingFlags |= FLAG_SHELF_DIRTY; }
			}
		}
	}

	/**
	 * Two phases: the worker picks the adapter and, for a full reload, queries the data; the UI
	 * thread then binds the result or just re-notifies the adapter.
	 */
	private void loadTabAsync(final int tabIndex, final boolean needRefresh) {
		if (workHandler == null) {
			return;
		}
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				// The progress dialog is shown only when the full-screen loading layout is not
				// already visible.
				if (needRefresh) {
					if (loadingLayout.getVisibility() != View.VISIBLE) {
						APP.showProgressDialog(getResources().getString(R.string.dealing_tip));
					}
				}
				Cursor cursor = null;
				List indexList = null;
				CloudBaseAdapter adapter = null;
				switch (tabIndex) {
				case TAB_BY_TIME:
					adapter = timeAdapter;
					if (needRefresh) {
						// The bit is cleared before the query, so a mark set while the query runs
						// stays set and causes a later reload.
						synchronized (ActivityCloud.this) { pendingFlags &= ~FLAG_TIME_DIRTY; }
						cursor = LocalBookDb.getInstance().getBookCursor();
						indexList = LocalBookDb.getInstance().buildTimeIndex(cursor);
					}
					break;
				case TAB_BY_NAME:
					adapter = nameAdapter;
					if (needRefresh) {
						synchronized (ActivityCloud.this) { pendingFlags &= ~FLAG_NAME_DIRTY; }
						cursor = LocalBookDb.getInstance().getSyncCursor();
						indexList = LocalBookDb.getInstance().buildPinyinIndex(cursor);
					}
					break;
				case TAB_NON_BOOKSHELF:
					adapter = excludeAdapter;
					if (needRefresh) {
						// The empty-shelf view is hidden on the UI thread before the non-shelf
						// list is rebuilt.
						if (mHandler != null) {
							mHandler.post(new Runnable() {
								public void run() {
									if (isFinishing()) {
										return;
									}
									emptyShelfView.setVisibility(View.GONE);
								}
							});
						}
						synchronized (ActivityCloud.this) { pendingFlags &= ~FLAG_SHELF_DIRTY; }
						// This tab uses a list only, with no cursor. addLetterHeaders is applied
						// to the same list.
						indexList = LocalBookDb.getInstance().getBooksExcludingShelf();
						LocalBookDb.getInstance().addLetterHeaders(indexList);
					}
					break;
				}
				APP.hideProgressDialog();
				// adapter stays null for any index outside 0 to 2, such as the -1 from
				// getCurrentTabIndex.
				if (adapter == null) {
					return;
				}
				final CloudBaseAdapter target = adapter;
				final Cursor resultCursor = cursor;
				final List resultList = indexList;
				mHandler.post(new Runnable() {
					public void run() {
						if (isFinishing()) {
							return;
						}
						hideLoading();
						if (needRefresh) {
							target.loadData(resultCursor, resultList);
							// An empty full reload on the non-shelf tab shows emptyShelfView while
							// other books are counted. On any other tab, an empty reload switches
							// to the empty prompt.
							if (resultList == null || resultList.isEmpty()) {
								if (tabIndex == TAB_NON_BOOKSHELF) {
									int remaining = LocalBookDb.getInstance().countUnread();
									if (remaining < 1) {
										clearCurrentActivity();
									} else {
										noCloudBooks = false;
										emptyShelfView.setVisibility(View.VISIBLE);
									}
								} else {
									clearCurrentActivity();
								}
							}
						} else {
							// A light refresh keeps the adapter's existing data and only
							// re-notifies it.
							noCloudBooks = false;
							target.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

	/**
	 * Requests the book's info, then resumes the existing download for its file path or queues a
	 * new one. Afterwards it updates the row and the dirty flags.
	 */
	private void fetchBookInfo(final CloudBookItem cloudBook) {
		if (cloudBook == null) {
			return;
		}
		HttpRequester requester = new HttpRequester();
		requester.setOnHttpEventListener(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(HttpRequestBase request, int eventType, Object message) {
				// 0: request failed, 5: response received
				switch (eventType) {
				case 0:
					APP.hideProgressDialog();
					APP.showToast(R.string.download_net_error_tips);
					break;
				case 5:
					APP.hideProgressDialog();
					try {
						// A null response hides the progress dialog without a toast.
						if (message != null) {
							String response = (String) message;
							JSONObject root = new JSONObject(response);
							JSONObject res = root.optJSONObject("res");
							// bookInfo is a JSON string inside the response, so it is parsed a
							// second time. Any exception, whether from parsing or a cast, shows
							// the same network-error toast.
							String bookInfoStr = res.getString("bookInfo");
							JSONObject bookInfoJson = new JSONObject(bookInfoStr);
							BookListItem book = CloudUtil.parseBookInfo(bookInfoJson);
							if (book != null) {
								// An existing task for this file path is restarted rather than
								// added a second time.
								if (DownloadManager.getInstance().hasTask(cloudBook.getFilePath())) {
									DownloadManager.getInstance().startTask(cloudBook.getFilePath());
								} else {
									HashMap<String, Object> header = new HashMap<String, Object>();
									header.put("getDRMAuth", book.drmAuth);
									header.put("bookVersion", book.bookVersion);
									header.put("resourceName", book.resourceName);
									header.put("resourceId", book.resourceId);
									header.put("resourceType", book.resourceType);
									header.put("resourceVersion", book.resourceVersion);
									// The parsed book's DRM, version and resource fields go into
									// the task header, and its download URL is decorated the same
									// way as the request URL.
									DownloadManager.getInstance().addBookTaskOptional(cloudBook.bookId, cloudBook.getFilePath(), 0, URL.decorateUrl(book.downloadUrl), true, header);
								}
								if (isFinishing()) {
									return;
								}
								mHandler.post(new Runnable() {
									public void run() {
										updateBookStatus(cloudBook.getFilePath(), false);
									}
								});
								// Runs on the listener's thread and may post a reload of the
								// non-shelf tab.
								updateDirtyFlags(cloudBook);
							}
						}
					} catch (Exception e) {
						APP.showToast(R.string.download_net_error_tips);
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
		String builder = "https://books-api.example/cloud/storage2/getCloudBookInfoV2?cloudType=1&bookId=" + cloudBook.bookId + "&lcid=" + cloudBook.lcid;
		String url = URL.decorateUrl(builder);
		// The progress dialog shown here is hidden by both the failure and the response branches
		// of the listener.
		APP.showProgressDialog(getResources().getString(R.string.opening_tip));
		requester.getStringAsync(url);
	}
}
