/*
 * Runs a screen that either creates a book list or requests a new one, picked by an int extra. In
 * create mode the user types a name or picks a local category, and each path goes through
 * createBookList, which submits type 1 to BookListApi. CreateCallback then posts the result to the
 * main looper. Failures with codes 31213 to 31220 are shown inline (the prompt view, a category
 * row or the rename dialog's tip), and other codes become toasts. Rows with an inline error are
 * remembered in items, which FolderAdapter reads to show the message and turn the row's button
 * into an update action that opens a rename dialog.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import booklistapi.BookListApi;

import app.booklist.CreateBookListDialog2;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import navigation.BookListNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ActivityBookListCreater extends ActivityBase {

	/**
	 * Key for the mode in the intent and in saved state. An intent without it yields -1, which
	 * falls back to saved state, and any mode other than the two types finishes the screen.
	 */
	public static final String CREATE_TYPE_KEY = "CreateType";
	public static final int TYPE_CREATE = 0;
	public static final int TYPE_REQUEST = 1;

	public int createType;

	public ZYTitleBar titleBar;
	public View createLayout;
	public View autoLayout;
	public View autoEmptyView;
	public EditText searchInput;
	public View clearButton;
	public View requestLayout;
	public EditText nameInput;
	public EditText descriptionInput;
	public TextView requestSubmitButton;
	public ListView folderList;
	/**
	 * Category names from the local database. The array stays empty when the query returns null or
	 * nothing, so the adapter count is 0 and the category section is hidden.
	 */
	public String[] classifies = new String[0];
	public String defaultText = "";
	public TextView submitButton;
	public TextView promptView;
	/**
	 * Set just before a creation is submitted and cleared only in CreateCallback.onFailure. While
	 * it is true, createBookList returns without sending anything.
	 */
	public boolean requestPending = false;
	/**
	 * Per-row inline error state, null until FolderAdapter.getCount creates it, so code that adds
	 * to it relies on the list having been laid out.
	 */
	public ArrayList<FolderItem> items = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			createType = intent.getIntExtra(CREATE_TYPE_KEY, -1);
		}
		// The intent value wins; saved state is read only when the intent gave no mode.
		if (createType == -1 && savedInstanceState != null) {
			createType = savedInstanceState.getInt(CREATE_TYPE_KEY);
		}
		setContentView(R.layout.book_list__create_book_list_view);

		LinkedList<String> queryAllClassfy = DBAdapter.getInstance().queryAllClassfy();
		if (queryAllClassfy != null && queryAllClassfy.isEmpty() == false) {
			classifies = queryAllClassfy.toArray(new String[0]);
		}

		// With no categories the keyboard opens at once; otherwise it stays hidden so the category
		// list is not covered.
		if (classifies.length == 0) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		titleBar = (ZYTitleBar) findViewById(R.id.book_list__create_book_list_view__titleBar);
		titleBar.setIcon(R.drawable.online_selector_return_button);
		titleBar.setTitleText(R.string.book_list__create_book_list__title);
		titleBar.setIconOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		createLayout = findViewById(R.id.book_list__create_book_list_view__create_book_list);
		searchInput = (EditText) createLayout.findViewById(R.id.book_list__create_manipulative__input_view);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Done on the keyboard acts like the submit button: the trimmed text is both list
				// name and class flag and is not category based, so no local book ids are sent.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 处理事件
					String str = searchInput.getText().toString().trim();
					if (TextUtils.isEmpty(str)) {
						APP.showToast(R.string.book_list_general__input_null);
						return true;
					}
					UiUtil.hideVirtualKeyboard(ActivityBookListCreater.this, searchInput);
					createBookList(str, str, false, new ResultListener() {

						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailure(int id, String msg) {
							// 31213~31220 的错误显示在提示框中，其余弹出提示
							if (id >= 31213 && id <= 31220) {
								setPromptText(promptView, msg);
							} else {
								APP.showToast(msg);
							}
						}
					});
					return true;
				}
				return false;
			}
		});
		clearButton = createLayout.findViewById(R.id.book_list__create_manipulative__clear_view);
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchInput.setText("");
			}
		});
		promptView = (TextView) createLayout.findViewById(R.id.booklist_filter_prompt_create_booklist);
		submitButton = (TextView) createLayout.findViewById(R.id.book_list__create_manipulative__submit_view);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = searchInput.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					APP.showToast(R.string.book_list_general__input_null);
					return;
				}
				UiUtil.hideVirtualKeyboard(ActivityBookListCreater.this, searchInput);
				createBookList(str, str, false, new ResultListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure(int id, String msg) {

						// Same code range as the keyboard path: these errors go to the inline
						// prompt under the input.
						if (id >= 31213 && id <= 31220) {
							setPromptText(promptView, msg);
						} else {
							APP.showToast(msg);
						}
					}
				});
			}
		});

		autoLayout = findViewById(R.id.book_list__create_book_list_view__create_auto);
		autoEmptyView = findViewById(R.id.book_list__create_book_list_view__create_auto_empty);
		folderList = (ListView) createLayout.findViewById(R.id.book_list__create_book_list_view__folder_list);
		folderList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// A device flag of -1 is treated as no network, so no request is made.
				if (Device.getDeviceFlagFromApp() == -1) {
					APP.showToast(R.string.tip_net_error);
					return;
				}
				// The key is the category name at this row; getItem returns null past the end, and
				// the empty check turns that into a no-op.
				String key = (String) ((BaseAdapter) folderList.getAdapter()).getItem(position);
				if (TextUtils.isEmpty(key)) {
					return;
				}
				createBookList(key, key, true, new ResultListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure(int id, String msg) {

						// For a category row an inline error is stored against the row, so the row
						// shows the message and switches to the update button.
						if (id >= 31213 && id <= 31220) {
							addOrUpdateItem(msg, position);
						} else {
							APP.showToast(msg);
						}
					}
				});
			}
		});
		folderList.setAdapter(new FolderAdapter(this));

		requestLayout = findViewById(R.id.book_list__create_book_list_view__request_book_list);
		nameInput = (EditText) requestLayout.findViewById(R.id.book_list__request_book_list_view__name_input_view);
		descriptionInput = (EditText) requestLayout.findViewById(R.id.book_list__request_book_list_view__description_input_view);
		requestSubmitButton = (TextView) requestLayout.findViewById(R.id.book_list__request_book_list_view__submit);
		requestSubmitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				requestNewBookList(nameInput.getText().toString(), descriptionInput.getText().toString());
			}
		});
		requestLayout.findViewById(R.id.book_list__request_book_list_view__cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// Only the layout for the chosen mode is made visible; an unknown mode closes the screen.
		switch (createType) {
		case TYPE_CREATE:
			createLayout.setVisibility(View.VISIBLE);
			autoLayout.setVisibility(View.VISIBLE);
			autoEmptyView.setVisibility(View.GONE);
			// Without categories the list is swapped for its empty view.
			if (classifies.length == 0) {
				autoLayout.setVisibility(View.GONE);
				autoEmptyView.setVisibility(View.VISIBLE);
			}
			break;
		case TYPE_REQUEST:
			requestLayout.setVisibility(View.VISIBLE);
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Shows the clear button only while the input has text, and any edit hides a visible prompt so
	 * an old error disappears once the user types.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The watcher is attached before clearButton is looked up, so the guard covers changes
			// in that window.
			if (clearButton == null) {
				return;
			}
			if (s.length() == 0) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}

			if (promptView != null && promptView.getVisibility() == View.VISIBLE) {
				promptView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onBackPressed() {

		clearCurrentActivity();
	}

	private void clearCurrentActivity() {

		finish();
	}

	/**
	 * All three positions are set to the row, so getView shows the message and the update label.
	 * Because FolderItem.equals compares only position, remove drops an older entry for the same
	 * row before add. For example, two failures on row 2 leave just the latest message.
	 */
	private void addOrUpdateItem(String folderName, int position) {

		BaseAdapter adapter = (BaseAdapter) folderList.getAdapter();
		FolderItem item = new FolderItem();
		item.folderName = folderName;
		item.position = position;
		item.updatePosition = position;
		item.folderPosition = position;
		items.remove(item);
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	/** 分类列表项的提示状态，position 相同即视为同一项 */
	public class FolderItem {

		/**
		 * Default text, replaced with the server message whenever an entry is built from a
		 * failure.
		 */
		public String folderName = APP.getString(R.string.booklist_detail_filter_prompt);
		/**
		 * -1 matches no row; getView checks position, folderPosition and updatePosition
		 * separately.
		 */
		public int position = -1;
		public int updatePosition = -1;
		public int folderPosition = -1;

		/**
		 * Equality is by row position alone; ArrayList.remove in the update paths relies on this
		 * to replace an entry.
		 */
		@Override
		public boolean equals(Object o) {

			FolderItem item = (FolderItem) o;
			return position == item.position;
		}
	}

	/**
	 * Also used for the rename dialog's tip view, so it accepts any TextView and ignores null.
	 */
	private void setPromptText(TextView promptView, String msg) {

		if (promptView != null) {
			promptView.setText(msg);
			promptView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * key is the list name sent to the server and classFlag is the category used to look up local
	 * book ids. They differ only on the rename path, where key is the typed name and classFlag the
	 * category.
	 */
	private void createBookList(final String key, final String classFlag, boolean isFromCategory, final ResultListener listener) {

		String[] bookIds = new String[0];
		// A category with no local books shows a toast and returns before any dialog or request.
		if (isFromCategory) {
			/** 从分类下创建书单，则拿本地库对应的书籍id */
			bookIds = DBAdapter.getInstance().queryStoreBookIdsByClass(classFlag);
			if (bookIds == null || bookIds.length == 0) {
				APP.showToast(R.string.book_list__general__local_book_can_not_create_book_list);
				return;
			}
		}
		APP.showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
		// A second submit while one is in flight is dropped here.
		if (requestPending) {
			return;
		}

		// Category creation logs the category name under "cag"; typed names log a plain submit
		// event.
		if (isFromCategory) {
			HashMap<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("cag", key);
			BEvent.event("cagBklist_create", eventParams);
		} else {
			BEvent.event("hBklist_submit");
		}
		requestPending = true;
		// Type 1 with an empty description creates a list; requestNewBookList uses type 2.
		BookListApi.getInstance().submitBookList(1, key, "", bookIds, new CreateCallback(this, listener, isFromCategory, key));
	}

	/**
	 * Results are posted to a Handler on the main looper, so toasts, listeners and navigation run
	 * on the main thread whatever thread BookListApi calls back on.
	 */
	class CreateCallback implements BookListApi.BookListCallback {
		
		final boolean isFromCategory;
		final ActivityBookListCreater creater;
		final ResultListener listener;
		final String name;
		
		public CreateCallback(ActivityBookListCreater creater, ResultListener listener, boolean isFromCategory, String name) {
			
			this.creater = creater;
			this.listener = listener;
			this.isFromCategory = isFromCategory;
			this.name = name;
		}
		
		@Override
		public void onSuccess(int id) {
			
			// Success leaves requestPending set; CreateSuccessTask finishes the activity.
			APP.hideProgressDialog();
			new Handler(creater.getMainLooper()).post(new CreateSuccessTask(this, id));
		}
		
		@Override
		public void onFailure(final int code, final String msg) {
			
			requestPending = false;
			APP.hideProgressDialog();
			new Handler(creater.getMainLooper()).post(new CreateFailureTask(this, code, msg));
		}
		
		class CreateSuccessTask implements Runnable {
			
			final CreateCallback callback;
			final int id;
			
			public CreateSuccessTask(CreateCallback callback, int id) {
				
				this.callback = callback;
				this.id = id;
			}

			@Override
			public void run() {
				
				APP.showToast(R.string.book_list__general__create_book_list_success);
				if (callback.listener != null) {
					callback.listener.onSuccess();
				}
				callback.creater.finish();
				if (callback.isFromCategory) {
					// The numeric id is turned into text by concatenation, for example 42 becomes
					// "42".
					BookListNavigator.openBookList(callback.creater, "" + id);
				} else {
					Intent intent = new Intent(callback.creater, ActivityBookListAddBook.class);
					intent.putExtra("BOOK_LIST_ID", id);
					intent.putExtra("BOOK_LIST_NAME", callback.name);
					// FORWARD_RESULT passes this activity's result target on to the add-book
					// screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					callback.creater.startActivity(intent);
					Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
		
		class CreateFailureTask implements Runnable {
			
			final CreateCallback callback;
			final int code;
			final String msg;
			
			public CreateFailureTask(CreateCallback callback, int code, String msg) {
				
				this.callback = callback;
				this.code = code;
				this.msg = msg;
			}

			@Override
			public void run() {
				
				// Code 0 with the network error text is toasted directly and never reaches the
				// listener.
				if (code == 0 && APP.getString(R.string.tip_net_error).equals(msg)) {
					APP.showToast(msg);
					return;
				}
				if (callback.listener != null) {
					callback.listener.onFailure(code, msg);
				}
			}
		}
	}

	/**
	 * Sends type 2 with name and description and no book ids. It has no pending guard or progress
	 * dialog; success closes the screen and failure shows a toast.
	 */
	private void requestNewBookList(String name, String msg) {

		String[] bookIds = new String[0];

		BookListApi.getInstance().submitBookList(2, name, msg, bookIds, new BookListApi.BookListCallback() {

			@Override
			public void onFailure(int id, final String msg) {

				new Handler(ActivityBookListCreater.this.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {

						APP.showToast(msg);
					}
				});
			}

			@Override
			public void onSuccess(int id) {

				new Handler(ActivityBookListCreater.this.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {

						ActivityBookListCreater.this.finish();
					}
				});
			}
		});
	}

	/**
	 * Rows come straight from classifies, and every row reports id 0.
	 */
	class FolderAdapter extends BaseAdapter {

		ActivityBookListCreater activity;

		public FolderAdapter(ActivityBookListCreater activity) {

			this.activity = activity;
		}

		@Override
		public int getCount() {

			// Lazily creates items, so the list exists from the first layout on.
			if (items == null) {
				items = new ArrayList<FolderItem>();
			}
			return classifies.length;
		}

		@Override
		public Object getItem(int position) {

			if (position >= classifies.length) {
				return null;
			}
			return classifies[position];
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Label, visibility and button style are reset on every call because rows are recycled,
		 * then the first items entry for this row overrides them.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				v = inflater.inflate(R.layout.book_list__create_book_list__auto_create_item_view, parent, false);
			}
			TextView title = (TextView) v.findViewById(R.id.book_list__create_book_list__auto_create_item_title_text);
			title.setText(classifies[position]);
			TextView folder = (TextView) v.findViewById(R.id.booklist_filter_prompt_create_booklist_folder);
			folder.setVisibility(View.GONE);

			TextView add = (TextView) v.findViewById(R.id.book_list__create_book_list__auto_create_item_create_button);
			add.setText(APP.getString(R.string.book_list__general__create_to_book_list));
			add.setTextColor(APP.getResources().getColor(R.color.book_list__general__e8554d));
			add.setTag(classifies[position]);
			add.setOnClickListener(new AddClickListener(this, position));
			if (items != null) {
				// Only the first entry for this position is applied; the loop stops there.
				for (final FolderItem item : items) {
					if (item.position != position) {
						continue;
					}
					if (item.folderPosition == position) {
						folder.setVisibility(View.VISIBLE);
						folder.setText(item.folderName);
					}
					if (item.updatePosition == position) {
						add.setText(APP.getString(R.string.booklist_create_booklist_update_title));
						add.setTextColor(Color.parseColor("#8BB900"));
					}
					break;
				}
			}
			return v;
		}

		/**
		 * For a row already in the update state it opens the rename dialog for that category;
		 * otherwise it creates a list named after the category.
		 */
		class AddClickListener implements OnClickListener {

			FolderAdapter adapter;
			int position = 0;

			public AddClickListener(FolderAdapter adtapter, int position) {

				this.adapter = adtapter;
				this.position = position;
			}

			@Override
			public void onClick(View v) {

				if (Device.getDeviceFlagFromApp() == -1) {
					APP.showToast(R.string.tip_net_error);
					return;
				}
				if (items != null) {
					for (final FolderItem item : items) {
						if (item.position == position) {
							if (item.updatePosition == position) {
								String folder = (String) folderList.getAdapter().getItem(position);
								// The category name is passed as the dialog's last argument, and
								// the same name is kept for the local id lookup.
								CreateBookListDialog2 dialog = new CreateBookListDialog2(activity, null, null, folder);
								DialogConfirmListener dcl = new DialogConfirmListener(this, folder, dialog);
								dialog.setOutsideTouchListener(dcl);
								dialog.show();
								return;
							} else {
								break;
							}
						}
					}
				}
				// The tag holds the category name set in getView, so name and class flag are the
				// same.
				createBookList((String) v.getTag(), (String) v.getTag(), true, new AddResultCallback(this));
			}
			


			/**
			 * The name typed in the dialog becomes the list name, while item stays the category
			 * whose local books are sent.
			 */
			class DialogConfirmListener implements CreateBookListDialog2.SubmitListener {
				
				final AddClickListener clickListener;
				final String item;
				final CreateBookListDialog2 dialog;
				
				public DialogConfirmListener(AddClickListener clickListener, String item, CreateBookListDialog2 dialog) {
					
					this.clickListener = clickListener;
					this.item = item;
					this.dialog = dialog;
				}
				
				@Override
				public void onSubmit(String name) {
					
					createBookList(name, item, true, new RenameResultCallback(this));
				}
				
				class RenameResultCallback implements ResultListener {
					
					final DialogConfirmListener confirmListener;
					
					public RenameResultCallback(DialogConfirmListener confirmListener) {
						
						this.confirmListener = confirmListener;
					}
					
					@Override
					public void onSuccess() {
						
						// Detaches the listener, hides the keyboard and dismisses the dialog; the
						// activity itself is finished by CreateSuccessTask.
						confirmListener.dialog.setOutsideTouchListener(null);
						UiUtil.hideVirtualKeyboard(APP.getAppContext(), confirmListener.dialog.getSubmitView());
						confirmListener.dialog.dismiss();
					}
					
					@Override
					public void onFailure(int id, String msg) {
						
						// Inline errors from a rename go to the dialog's tip view instead of the
						// activity prompt.
						if (id >= 31213 && id <= 31220) {
							setPromptText(confirmListener.dialog.getTipView(), msg);
						} else {
							APP.showToast(msg);
						}
					}
				}
			}
		}
	}

	/**
	 * Used by the row button: errors in the inline range record the message and update state for
	 * the clicked row and refresh the list; other errors become a toast.
	 */
	class AddResultCallback implements ResultListener {

		FolderAdapter.AddClickListener clickListener;
		
		public AddResultCallback(FolderAdapter.AddClickListener clickListener) {
			
			this.clickListener = clickListener;
		}
		
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(int id, String msg) {

			// Builds the same entry addOrUpdateItem makes for this row, replacing any older one by
			// position.
			if (id >= 31213 && id <= 31220) {
				FolderItem item = new FolderItem();
				item.folderName = msg;
				item.position = clickListener.position;
				item.updatePosition = clickListener.position;
				item.folderPosition = clickListener.position;
				items.remove(item);
				items.add(item);
				clickListener.adapter.notifyDataSetChanged();
				addOrUpdateItem(msg, clickListener.position);
			} else {
				APP.showToast(msg);
			}
		}
	}

	/**
	 * Gets server codes and messages from CreateFailureTask, which runs on the main thread.
	 */
	public interface ResultListener {

		public void onSuccess();

		public void onFailure(int id, String msg);
	}
}
