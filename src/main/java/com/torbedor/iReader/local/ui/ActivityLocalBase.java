/*
 * Base activity for browsing a local folder and the books found in it. Subclasses supply
 * initAdapter and scrollToPosition. scanDirectory cancels any running scan and clears the list,
 * then starts a LocalFileScanTask that reports back through scanListener and mHandler.
 * onHandleMessage then applies those results on the handler's thread: it adds or removes entries,
 * updates the path bar and shows or closes dialogs. Sorting from the options window sets the list
 * view's sortType and re-sorts the adapter's items. It stores the choice under "fileSortType", and
 * every scan, add-to-shelf and delete task starts with that stored value. Dismissing either dialog
 * cancels both background tasks through clearTasks.
 */
package com.torbedor.iReader.local.ui;

import app.bookimport.AdapterDefaults;
import app.bookimport.BookListAdapter;
import app.bookimport.CategorySelectListener;
import app.bookimport.LabelClickListener;
import app.bookimport.ScanListener;

import app.bookindex.BookIndexAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookshelf.search.AddToShelfTask;
import bookshelf.search.DeleteBooksTask;
import bookshelf.search.LocalFileScanTask;
import bookshelf.search.SearchTask;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.window.WindowMenu;
import com.torbedor.read.R;

import dialog.LabelGridDialog;
import dialog.SearchWaitDialog;
import dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import popup2.CategoryPopup;
import popup2.LocalPathPopup;

import popup.BasePopupWindow2;

import menu.MenuHolder;

import com.torbedor.iReader.ui.window.WindowMenuListener;

import filebrowser.BookEntry;

/**
 * 本地文件管理页面基类
 */
public abstract class ActivityLocalBase extends ActivityBase implements LabelClickListener, CategorySelectListener
{

	/** 书架Key */
	public static final String bookShelfKey = "ireader_torbedor_bookShelf";
	public static final int typeAll = 1;
	public static final int typeFiles = 2;
	public static final int typeImages = 3;
	/** 文件排序类型 -- 名称 */
	public static final int sortByName = 1;
	/** 文件排序类型 -- 大小 */
	public static final int sortBySize = 2;

	/** 需要扫描的文件类型 */
	public String[] scanSuffixes;
	/** 是否使用额外存储区域 */
	public boolean useExternal;

	/** 当前路径 */
	public String currentPath = "";
	/** 上次刷新的时间 */
	public long lastUpdateTime;
	/** SD扫描接口 */
	public LocalFileScanTask fileLoader;
	/** 文件列表适配器 */
	public BookListAdapter fileAdapter;
	/** 书籍处理任务 */
	public SearchTask sortTask;
	/** 加载中对话框 */
	public SearchWaitDialog loadingDialog;
	/** 菜单Holder */
	public MenuHolder menuHolder;
	/** 选中的文件 */
	public BookEntry selectedFile;
	/** 排序弹框 */
	public LabelGridDialog sortPopup;
	/** 排序适配器 */
	public BookIndexAdapter sortAdapter;
	/** progressDlg */
	public TextDialog textProgressDialog;
	/** 是否处于搜索图片模式 */
	public boolean searchImagesMode;
	/** 位置历史记录 */
	public Map<String, Integer> positionHistory;
	/** 文件列表 */
	public LocalListView listView;
	public int pendingIndex = 0;

	/** 添加扫描、返回、路径菜单 */
	public TitleTextView rightButton;
	public ImageView_EX_TH leftButton;
	public TextView backView;
	public TextView titleText;
	public TextView pathView;
	public RelativeLayout titleLayout;
	public LinearLayout headFastLayout;

	/** 按钮点击事件 -- 扫描、返回 */
	public View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (v == rightButton)
			{
				// The suffix set depends on useExternal, and the scan is recursive from the
				// storage root.
				String[] suffixes = useExternal ? AdapterDefaults.SUFFIXES_EXTERNAL : AdapterDefaults.SUFFIXES_INTERNAL;
				scanDirectory(SDCARD.getStorageDir(), suffixes, true);
			} else if (v == leftButton || v == backView)
				goBack();
		};
	};

	/** 刷新文件数据 */
	public Runnable refreshRunnable = new Runnable()
	{
		public void run()
		{
			fileAdapter.notifyDataSetChanged();
		};
	};

	/** SD扫描接口 */
	public ScanListener scanListener = new ScanListener()
	{
		public void onBookFound(BookEntry entry, int count)
		{
			long currentTime = SystemClock.uptimeMillis();
			// Throttles reports to at most one per 300 ms. For example, entries found 100 ms and
			// 250 ms after the last report are not posted here, while one found at 310 ms is, and
			// it resets the timer.
			if (currentTime - lastUpdateTime > 300)
			{
				setExtra(1);
				// Both messages go through mHandler, so onHandleMessage shows the count as
				// progress text (798) and adds the entry to the adapter (799).
				Message progressMsg = mHandler.obtainMessage();
				progressMsg.arg1 = count;
				progressMsg.what = 798;
				mHandler.sendMessage(progressMsg);
				lastUpdateTime = currentTime;

				if (fileAdapter != null)
				{
					Message msg = mHandler.obtainMessage();
					msg.what = 799;
					msg.obj = entry;
					msg.arg1 = count;
					mHandler.sendMessage(msg);
				}
			}
		};
	};

	/** 清空文件列表 */
	public void checkLanguageChange()
	{
		// Setting null items empties the adapter; scanDirectory calls this before each new scan.
		if (fileAdapter != null)
			fileAdapter.setItems((ArrayList<BookEntry>) null);
	}

	/** 获取当前路径的上级目录，不可读时返回 null */
	public synchronized String clearCurrentActivity()
	{
		// Returns the parent folder of currentPath, for example "/sdcard/Books" gives "/sdcard".
		// It gives null when there is no parent or the parent is missing or unreadable.
		File file = new File(currentPath);
		File parent = file.getParentFile();
		return parent != null && parent.exists() && parent.canRead() ? parent.getAbsolutePath() : null;
	}

	/** 清除线程 */
	private void clearTasks()
	{
		LOG.I("LOG", "------------clearThread----------------");

		// Both tasks are cancelled together, so closing either dialog stops a scan as well as an
		// add or delete task.
		if (sortTask != null)
			sortTask.cancel();
		if (fileLoader != null)
			fileLoader.cancel();
	}

	/** 隐藏加载中对话框 */
	public void dismissLoadingDialog()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public void dismissProgressDialog()
	{
		if (textProgressDialog != null && textProgressDialog.isShowing())
			textProgressDialog.dismiss();
		// Cleared so that the next showTextProgressDialog builds a fresh dialog.
		textProgressDialog = null;
	}

	/** Lists the current folder. */
	public void loadFiles()
	{
		scanDirectory(currentPath, scanSuffixes, false);
	}

	/** 返回上级文件目录 */
	public void goBack()
	{
		String parentPath = clearCurrentActivity();
		// In image-search mode, back re-lists the current folder and leaves that mode instead of
		// moving up a level.
		if (searchImagesMode)
		{
			scanDirectory(currentPath, scanSuffixes, false);
			searchImagesMode = false;
		} else if (parentPath == null || parentPath.equals("") || parentPath.equals("/"))
			finish();
		else
			scanDirectory(parentPath, scanSuffixes, false);
	}

	/** 初始化视图 */
	public void initViews()
	{
		headFastLayout = (LinearLayout) findViewById(R.id.file_local_head_fast);
		rightButton = (TitleTextView) findViewById(R.id.public_top_btn_r);
		rightButton.setVisibility(View.VISIBLE);
		leftButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		leftButton.setVisibility(View.VISIBLE);
		titleLayout = (RelativeLayout) findViewById(R.id.public_title_layout_ID);
		rightButton.setText(APP.getString(R.string.scanning));
		pathView = (TextView) this.findViewById(R.id.local_path);
		pathView.setText(currentPath);
		backView = (TextView) this.findViewById(R.id.local_back);
		titleText = (TextView) findViewById(R.id.public_top_text_Id);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.file_title_manager);
		leftButton.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);
		// The scan button opens the category popup; the chosen suffixes come back through
		// onCategorySelected, which starts a recursive scan.
		rightButton.setOnClickListener(scanMenuClickListener);
		pathView.setOnClickListener(pathClickListener);
	}

	/** 扫描菜单----点击事件 */
	public View.OnClickListener scanMenuClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			CategoryPopup categoryPopup = new CategoryPopup(BasePopupWindow2.inflateLayout(getApplicationContext(), R.layout.file_scan), useExternal);
			categoryPopup.setAnimationStyle(R.style.pop_top_in_animation);
			categoryPopup.showAsDropDown(titleLayout, titleLayout.getWidth(), 0);
			categoryPopup.setListener(ActivityLocalBase.this);
		}
	};

	/** 路径PopupView----点击事件 */
	public View.OnClickListener pathClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String sdcar = SDCARD.getStorageDir();
			final LocalPathPopup pathPopup = new LocalPathPopup(BasePopupWindow2.inflateLayout(getApplicationContext(),
					R.layout.file_local_path_tree), null, getApplication(), useExternal);

			File file = new File(currentPath);
			boolean exist = file.exists();
			int count = 1;
			int index = 0;
			// Builds the breadcrumb from the current folder upward. It stops at the root, at a
			// missing folder, or after adding the path equal to SDCARD.getStorageDir(). Depth
			// starts at 1 and drops by one per level. For "/x/y" that gives "/x/y/" at depth 1,
			// then "/x/" at depth 0 and so on.
			while (exist)
			{
				String absolutePath = file.getAbsolutePath();
				if (!absolutePath.endsWith("/"))
					absolutePath = absolutePath + "/";
				// The root "/" itself is never added as an item.
				if (absolutePath.equals("/"))
					break;
				LocalPathPopup.PathItem item = new LocalPathPopup.PathItem();
				item.isStorage = false;
				item.name = file.getName();
				item.depth = count;
				item.path = absolutePath;
				count--;
				pathPopup.addPath(item, true);
				file = file.getParentFile();
				if (file == null)
					exist = false;
				else
					exist = file.exists();
				// index follows count, which is one below the depth of the item just added; it is
				// passed to setSelectedIndex below.
				index = count;
				if (absolutePath.equals(sdcar))
					break;
			}
			pathPopup.setPathListener(new LocalPathPopup.OnPathClickListener()
			{
				public void onPathSelected(LocalPathPopup.PathItem item)
				{
					pathPopup.dismiss();
					String path = item.path;
					// A selected folder that no longer exists falls back to the books directory.
					if (!new File(path).exists())
						path = PATH.getBooksDir();
					currentPath = path;
					pathView.setText(path);
					pathView.invalidate();
					scanDirectory(path, scanSuffixes, false);
				}
			});
			pathPopup.loadDefaultPaths();
			pathPopup.setSelectedIndex(index);
			pathPopup.showAsDropDown(headFastLayout);
		}
	};

	/** 位置选择 */
	public abstract void scrollToPosition(int position);

	/** 初始化适配器 */
	public abstract void initAdapter();

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Returning false keeps the system menu from showing; the custom sort window is shown
		// instead.
		showSortMenu();
		return false;
	}

	/** 显示控制菜单 */
	private void showSortMenu()
	{
		// When canShowMenu reports false, the window registered under the same id used by show
		// below is dismissed, and nothing new opens.
		if (!mControl.canShowMenu())
		{
			mControl.dissmiss(900000000);
			return;
		}
		if (!mControl.canOpenMenu())
			return;

		WindowMenu menu = new WindowMenu(getApplicationContext());
		menu.setCol(4);
		menu.setMenus(IMenu.initLoaclMenu(getApplicationContext()));
		menu.setIWindowMenu(new WindowMenuListener()
		{
			@Override
			public void onItemLongClick(MenuItem mMenuItem, View view)
			{

			}

			@Override
			public void onMenuItemClick(MenuItem item, View view)
			{
				if (item == null)
					return;
				// Menu ids 1, 2 and 3 pick name, size and date order. The list view gets the same
				// value, so its pinned label header is drawn only for name order.
				switch (item.mId)
				{
				case 1:
					listView.setSortType(sortByName);
					sortFiles(sortByName);
					break;
				case 2:
					listView.setSortType(sortBySize);
					sortFiles(sortBySize);
					break;
				case 3:
					listView.setSortType(3);
					sortFiles(3);
					break;
				default:
					break;
				}
			}
		});
		mControl.show(900000000, menu);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		positionHistory = new HashMap<String, Integer>();
		Intent intent = getIntent();
		if (intent != null)
			this.currentPath = intent.getStringExtra("openPath");
		this.useExternal = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the activity outright; moving up one folder happens only through goBack from
		// the title buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// mControl gets the first chance at every key event, before the activity's own handling.
		if (mControl.dispathKey(event))
			return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// One item is added so that the options menu can open at all, which triggers onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onHandleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 798: // 扫描进度
		{

			if (loadingDialog != null && loadingDialog.isShowing())
			{
				// Image-search subclasses get their own progress string with the same count
				// argument.
				if (this instanceof ActivityLocalImage)
				{
					CharSequence chaText = Html.fromHtml(String.format(APP.getString(R.string.file_search_curr_image),
							msg.arg1));
					showLoadingDialog(chaText);
				} else
				{
					CharSequence chaText = Html.fromHtml(String.format(APP.getString(R.string.file_search_curr), msg.arg1));
					showLoadingDialog(chaText);
				}

			}
		}
			break;
		case 799: // 添加扫描到的文件
		{
			BookEntry fileItem = (BookEntry) msg.obj;
			fileAdapter.addItem(fileItem);
			mHandler.post(refreshRunnable);
		}
			break;
		case 804: // 移除文件
		{
			// Removal relies on BookEntry equality between a freshly built entry for the path and
			// the listed one.
			BookEntry f = new BookEntry(new File((String) msg.obj));
			fileAdapter.getItems().remove(f);
			fileAdapter.notifyDataSetChanged();
			break;
		}
		case 803: // 添加文件
		{
			BookEntry f = new BookEntry(new File((String) msg.obj));
			f.selected = false;
			fileAdapter.getItems().add(f);
			fileAdapter.notifyDataSetChanged();
			break;
		}
		case 806:
			fileAdapter.setCheckedCount(sortTask.count);
			fileAdapter.notifyDataSetChanged();
			dismissProgressDialog();
			break;
		case 805: // 已加入书架
			APP.showSpanned(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), msg.arg1)));
			dismissProgressDialog();
			break;
		case 807: // 刷新当前路径
		{
			// Path updates are ignored in image-search mode, so currentPath still names the folder
			// that goBack re-lists.
			if (searchImagesMode)
				break;
			String path = (String) msg.obj;
			currentPath = path;
			pathView.setText(path);
			pathView.invalidate();
		}
			break;
		case 809: // 显示进度
		{
			int type = msg.arg1;
			String prompt = (String) msg.obj;
			// Type 1 switches on image-search mode and shows the wait dialog; the return skips the
			// text progress dialog.
			if (type == 1)
			{
				searchImagesMode = true;
				showLoadingDialog(getResources().getString(R.string.tip_serch_image));
				return;
			}
			showTextProgressDialog(prompt);
		}
			break;
		case 810:
			fileAdapter.notifyDataSetChanged();
			break;
		default:
			break;

		}
	}

	/** 显示等待对话框 */
	public void showLoadingDialog(CharSequence msg)
	{
		// Built lazily. Its dismiss listener cancels the tasks and clears the field, so the next
		// call builds a new dialog.
		if (loadingDialog == null)
		{
			loadingDialog = new SearchWaitDialog(this);
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				public void onDismiss(DialogInterface dialog)
				{
					clearTasks();
					loadingDialog = null;
				}
			});
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(msg);
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	/** 显示进度条显示框 */
	public void showTextProgressDialog(String msg)
	{
		if (textProgressDialog == null)
		{
			textProgressDialog = new TextDialog(this);
			textProgressDialog.setMessage(msg);
		} else
			textProgressDialog.setMessage(msg);
		if (!textProgressDialog.isShowing())
			textProgressDialog.show();
		// The dismiss listener is reattached on each call. Dismissal cancels the tasks but leaves
		// the field set until dismissProgressDialog runs.
		textProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				clearTasks();
			}
		});
	}

	public void openOptionsMenu()
	{
		super.openOptionsMenu();
	}

	/** 添加到书架的线程处理 */
	public void startSortTask()
	{
		mHandler.removeMessages(802);
		sortTask = null;
		sortTask = new AddToShelfTask(fileAdapter.getItems(), mHandler);
		// The task starts with the stored sort type, which defaults to name order when none is
		// saved.
		sortTask.start(SPHelper.getInstance().getInt("fileSortType", sortByName));
	}

	/** 删除选择的文件 */
	public void startSortTaskAlt()
	{
		mHandler.removeMessages(802);
		sortTask = null;
		sortTask = new DeleteBooksTask(fileAdapter.getItems(), mHandler);
		sortTask.start(SPHelper.getInstance().getInt("fileSortType", sortByName));
	}

	/** 刷新文件列表 */
	public void refreshFileList()
	{
		setExtra(1);
		scanDirectory(currentPath, scanSuffixes, false);
	}

	/** 文件扫描的线程处理 */
	public void scanDirectory(String path, String[] suffixes, boolean recursive)
	{
		// Pending add-entry messages (799) from the previous scan are dropped here, so they cannot
		// land in the list of the new scan.
		mHandler.removeMessages(802);
		mHandler.removeMessages(799);
		if (this.fileLoader != null)
			this.fileLoader.cancel();
		File pathDir = new File(path);
		boolean sdcar = SDCARD.isMounted();
		// Scanning needs mounted storage and a readable folder. Otherwise only a toast is shown,
		// and the current list is kept.
		if (sdcar && pathDir.exists() && pathDir.canRead())
		{
			checkLanguageChange();
			sortTask = null;
			fileLoader = null;
			fileLoader = new LocalFileScanTask(path, mHandler, suffixes, recursive);
			fileLoader.setListener(scanListener);
			fileLoader.start(SPHelper.getInstance().getInt("fileSortType", sortByName));
		} else
			APP.showToast(R.string.file_no_can_read_dir);
	}

	/** 设置文件列表数据 */
	public void setFileList(ArrayList<BookEntry> list)
	{
		setExtra(1);
		if (fileAdapter != null)
		{
			fileAdapter.setItems(list);
			fileAdapter.refreshHeaders();
			fileAdapter.notifyDataSetChanged();
		}
		// Restores the scroll position stored for this path, using 0 when none is stored.
		Integer pos = positionHistory.get(currentPath);
		pos = pos == null ? Integer.valueOf(0) : pos;
		scrollToPosition(pos);
	}

	/** 文件排序 */
	public synchronized void sortFiles(int which)
	{
		if (fileAdapter == null)
			return;

		switch (which)
		{
		case sortByName:
			// Choosing name order when it is already stored returns early, with no re-sort,
			// refresh or save. Unlike the other two orders, it also does not call resetOrder.
			int sort = SPHelper.getInstance().getInt("fileSortType", sortByName);
			if (sort == sortByName)
				return;
			ArrayList<BookEntry> items = fileAdapter.getItems();
			if (items != null)
				Collections.sort(items, new BookEntry.NameComparator());
			break;
		case sortBySize:
			fileAdapter.resetOrder();
			items = fileAdapter.getItems();
			if (items != null)
				Collections.sort(items, new BookEntry.SizeComparator());
			break;
		case 3:
			fileAdapter.resetOrder();
			items = fileAdapter.getItems();
			if (items != null)
				Collections.sort(items, new BookEntry.DateComparator());
			break;
		}
		fileAdapter.notifyDataSetChanged();
		// The choice is saved, so later scans, add-to-shelf and delete tasks start with it.
		SPHelper.getInstance().setInt("fileSortType", which);
	}

	public void onSortChanged(int which)
	{

	}

	@Override
	public void onCategorySelected(String[] suffixes)
	{
		if (suffixes == null || suffixes.length == 0)
			return;
		scanDirectory(SDCARD.getStorageDir(), suffixes, true);
	}

	@Override
	public void finish()
	{
		mHandler.removeMessages(3);
		super.finish();
	}

	@Override
	public void onLabelClick()
	{
		showSortPopup();
	}

	@Override
	public void showSortPopup()
	{
		// A second popup is never opened while one is showing.
		if (sortPopup != null && sortPopup.isShowing())
			return;

		if (sortPopup == null)
		{
			sortPopup = new LabelGridDialog(this, new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The tapped index entry is turned into a list position with
					// findPositionByInitial, then the popup closes and the list scrolls there.
					BookIndexAdapter adapter = sortPopup.getAdapter();
					String cItem = (String) adapter.getItem(position);
					int pos = adapter.findPositionByInitial(cItem);
					sortPopup.dismiss();
					scrollToPosition(pos);
				}

			});

			sortPopup.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Both are cleared on dismiss, so the next showSortPopup builds a new dialog.
					sortPopup = null;
					sortAdapter = null;
				}
			});
		}
		// A new index adapter is built on every show from the current fileAdapter, so the index
		// matches the items listed now.
		sortAdapter = new BookIndexAdapter(APP.getAppContext());
		sortAdapter.setSource(fileAdapter);
		sortPopup.setAdapter(sortAdapter);
		sortPopup.show();
	}
}
