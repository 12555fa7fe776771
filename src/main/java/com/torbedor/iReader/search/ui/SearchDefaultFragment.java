/*
 * Runs the search entry page: a hot-word cloud, a campaign grid, a history list, and a suggestion
 * list that appears while the user types. Each text change is debounced through a main-looper
 * Handler. After the delay the shared list either shows the history adapter or the suggestion
 * adapter, which is filled first from synchronous local lookups and then from an asynchronous
 * catalog reply. A history, suggestion, IME or hot-word selection replaces the content container
 * with a SearchResultFragment on the back stack. onCreate must build the handler and resolve the
 * platform before onCreateView wires the views, and server data reaches the fields only through
 * callbacks posted to that handler.
 */
package com.torbedor.iReader.search.ui;

import app.search.ChannelConfig;
import app.search.SearchApi;
import app.search.SearchManager;
import app.search.event.EventParams;
import app.search.listener.BackPressHandler;
import app.search.listener.OnDispatchTouchListener;
import app.search.track.PlatformVersionCheck;
import app.search.ui.SearchSuggestAdapter;
import app.search.ui.UiUtils;
import app.voucher.ChapterInfo;
import app.voucher.PayStatus;
import app.voucher.VoucherResponse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.iReader.ui.general.ListLayoutView;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索入口页 Fragment
 */
public class SearchDefaultFragment extends Fragment implements BackPressHandler {

	public static final String TAG = "SearchDefaultFragment";

	public View rootView = null;
	public Context context;
	public View loadingView;
	public View loadingProgressView;
	public View loadingErrorView;
	public View hotSearchView;
	public View hotCampaignView;
	public FlowLayout hotSearchContent;
	public LimitGridView hotCampaignGrid;
	public EditText searchEditText;
	public View clearButton;
	public View placeholderView;
	public ListView resultListView;
	public FrameLayout rootFrame;
	public SearchSuggestAdapter suggestAdapter;
	/**
	 * Message id sent to platform.sendMessage with an empty payload on every debounced keyword,
	 * hot-word click, campaign click and hot-word refresh.
	 */
	public static final int HOT_WORD_REFRESH_ID = 180;
	/**
	 * The handler's only message kind; the watcher removes any pending one before queuing, so at
	 * most one is waiting.
	 */
	public static final int MSG_SEARCH_KEY = 1;

	public Handler handler = null;
	public IPlatform platform = null;
	/**
	 * Raw hot-word list from the server; shuffledHotWords is the subset actually rendered, and its
	 * click handlers index into it by position.
	 */
	public ArrayList<VoucherResponse.VoucherTag> hotWordList = new ArrayList<>();
	public ArrayList<VoucherResponse.VoucherTag> shuffledHotWords = new ArrayList<>();
	/**
	 * Backing array for the campaign grid adapter; it is replaced wholesale, then the adapter is
	 * notified.
	 */
	public VoucherResponse.VoucherDetail[] hotCampaigns = new VoucherResponse.VoucherDetail[0];
	/**
	 * Set by a hot-word click and read in onDetach to choose which tracking event to send.
	 */
	public boolean hotWordSearched = false;
	public static final int MAX_HISTORY_SIZE = 30;
	/**
	 * Replaced from SearchManager.getHistory() on resume and after a single delete, never edited
	 * in place here.
	 */
	public LinkedList<String> historyKeywords = new LinkedList<>();
	/**
	 * One instance serves both the history ListLayoutView and resultListView when the search text
	 * is empty.
	 */
	public final HistoryAdapter historyAdapter = new HistoryAdapter();
	public LocalSearchBookInfo[] localBooks = new LocalSearchBookInfo[0];
	/**
	 * While true and at least two local books match, only the first is shown with a toggle row; an
	 * empty keyword resets it to true.
	 */
	public boolean singleBookMode = true;
	public PayStatus[] bookResults = new PayStatus[0];
	public ChapterInfo[] tagResults = new ChapterInfo[0];
	public String[] categoryNames = new String[0];
	/**
	 * Random keyword from the server list; it becomes the hint, pre-fills the input when set
	 * before setupInputBar, and is searched when IME search fires on empty text.
	 */
	public String hintKeyword = "";

	/**
	 * Attached to resultListView, which holds either historyAdapter or suggestAdapter, so the
	 * handler first checks which one is active.
	 */
	public AdapterView.OnItemClickListener suggestItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			String key = "";
			int kind = 0;
			// History rows carry their keyword under the history_tag key, set in
			// HistoryAdapter.getView; kind stays 0.
			if (resultListView.getAdapter() == historyAdapter) {
				key = (String)view.getTag(R.string.history_tag);
				platform.gaEvent("SearchDefaultFragment",
						"search",
						"searchhis_have",
						null);
				// 历史点击直接执行搜索
			} else {
				// A PayStatus item contributes its code as kind; a Boolean item is the local-book
				// expand/collapse row and starts no search.
				Object item = suggestAdapter.getItem(position);
				if (item instanceof PayStatus) {
					kind = ((PayStatus) item).code;
				} else if (item instanceof Boolean) {
					// One-element flag array in the same form that updateSuggestions builds,
					// holding the mode after the toggle.
					Boolean[] isSingleBookMode = new Boolean[1];
					// 切换本地书的展开/收起状态
					isSingleBookMode[0] = !singleBookMode;
					// Collapsed (true) now expands to the full array; expanded collapses to the
					// first book only. The field flips only after the adapter is updated.
					if (singleBookMode) {
						suggestAdapter.setLocalBooks(searchEditText.getText().toString(), localBooks, isSingleBookMode);
					} else {
						suggestAdapter.setLocalBooks(searchEditText.getText().toString(), localBooks.length > 1 ? Arrays.copyOf(localBooks, 1) : localBooks, isSingleBookMode);
					}
					singleBookMode = !singleBookMode;
					return;
				}
				// 联想词点击
				platform.gaEvent("SearchDefaultFragment",
						"search",
						"searchass_have",
						null);
				// Suggestion rows keep their keyword in the plain view tag, unlike history rows.
				key = (String)view.getTag();

				platform.event("search_operation", EventParams.of("operation", "click_search",
						"search_type", "recommend", "keyword", key));
			}

			startSearch(key, kind);
		}
	};

	/**
	* 历史搜索点击
	*/
	public AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			platform.gaEvent("SearchDefaultFragment",
					"search",
					"searchhis_have",
					null);
			// Reads the keyword stored by HistoryAdapter.getView; no kind is associated with
			// history entries.
			String key = (String)view.getTag(R.string.history_tag);

			startSearch(key, 0);
			platform.event("search_operation", EventParams.of("operation", "click_search",
					"search_type", "history", "keyword", key));
		}

	};

	public TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Debounce: typing "a", "ab", "abc" within 500 ms leaves one queued message carrying
			// "abc".
			handler.removeMessages(MSG_SEARCH_KEY);
			Message msg = handler.obtainMessage();
			Bundle bd = new Bundle();
			bd.putString("key", s.toString());
			msg.setData(bd);
			msg.what = MSG_SEARCH_KEY;
			handler.sendMessageDelayed(msg, 500);
		}
	};

	@Override
	public boolean onBackPressed() {
		// Back is consumed only while the list is visible and suggestAdapter has rows. The count
		// is taken from suggestAdapter even when the list currently holds the history adapter.
		if (resultListView.isShown()) {
			if (suggestAdapter.getCount()<1) return false;
			resultListView.setVisibility(View.GONE);
			rootFrame.setVisibility(View.GONE);
			return true;
		} 
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an activity there is no context, so the handler, platform and tracking are all
		// left unset.
		if (getActivity() == null){
			return ;
			};
		// Base context used later for resources, inflation and dp conversion.
		context = getActivity().getBaseContext();

		// Must follow the context assignment because it reads string resources through it.
		initChannelTitles();

		// Bound to the main looper so debounced keywords and posted network callbacks update views
		// on the UI thread.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if (msg.what == MSG_SEARCH_KEY) {
					Bundle data = msg.getData();
					if (data == null) return;
					String keyword = data.getString("key");
					// Empty text: clear button hidden and the list switched to history. The list's
					// visibility is left as it was.
					if (TextUtils.isEmpty(keyword)) {
						singleBookMode = true;
						clearButton.setVisibility(View.GONE);
						resultListView.setAdapter(historyAdapter);
					} else {
						// Non-empty text reveals the overlay and list, then shows local matches at
						// once, before the catalog reply arrives.
						if (!resultListView.isShown()) {
							rootFrame.setVisibility(View.VISIBLE);
							resultListView.setVisibility(View.VISIBLE);
						}
						platform.sendMessage(HOT_WORD_REFRESH_ID, "");
						clearButton.setVisibility(View.VISIBLE);
						resultListView.setAdapter(suggestAdapter);
						// Local book and history matches are computed synchronously; catalog
						// arrays are emptied so results from an earlier keyword do not linger.
						localBooks = SearchManager.getInstance().searchLocalBooks(keyword);
						categoryNames = SearchManager.getInstance().searchHistory(keyword);
						bookResults = new PayStatus[0];
						tagResults = new ChapterInfo[0];
						updateSuggestions(false);
						// The catalog reply is posted to the main thread and applied only if its
						// key still matches the input ignoring case. A reply for "ab" that arrives
						// after the user typed "abc" is dropped.
						SearchManager.getInstance().fetchCatalog(keyword, new SearchManager.CatalogCallback() {
							@Override
							public void onCatalog(String key,PayStatus[] books,ChapterInfo[] tags) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (key.equalsIgnoreCase(searchEditText.getText().toString())) {
											bookResults = books;
											tagResults = tags;
											updateSuggestions(false);
										}
									}
								});
							}
							// On error the catalog arrays stay empty, so only local matches remain
							// visible.
							@Override
							public void onError(int code, String message) {
							}
						});
					}
				}
			}
		};

		// A platform injected through setPlatform before onCreate takes precedence over the
		// SearchManager one.
		if (platform == null) {
			platform = SearchManager.getInstance().getPlatform();
		}
		// No platform means the page cannot track or navigate, so the activity is closed and
		// page_show is not sent.
		if (platform == null) {
			// 平台未注入时结束当前页面
			getActivity().finish();
			return;
		}
		HashMap<String, String> params = EventParams.of("page_name", "search_home_page");
		platform.event("page_show", params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fragment re-entry reuses the built view tree. It is detached from its old parent first,
		// since Android rejects adding a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.search_default_view, container, false);
		placeholderView = new View(getContext());
		loadingView = rootView.findViewById(R.id.search_view__content_loading_root);
		loadingProgressView = loadingView.findViewById(R.id.search_view__content_loading);
		// Order matters: setupInputBar assigns searchEditText and clearButton, which
		// setupSearchView uses. setupHotSearch assigns loadingErrorView, which requestHotWords
		// uses through showLoadingState.
		setupInputBar();
		setupTouchDispatch();
		setupSearchView();
		setupHotSearch();
		setupHistoryList();
		requestHotWords();
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 未点击热词搜索时上报 searchcom_no
		if (!hotWordSearched) {
			if (platform == null) {
				platform = SearchManager.getInstance().getPlatform();
			}
			if (platform != null) {
				platform.gaEvent("SearchDefaultFragment", "search", "searchcom_no", null);
			}

		}
		// Drops any pending debounce message and queued callback so nothing touches the views
		// after detach.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onFragmentPageStart in onResume for page-duration tracking.
		platform.onFragmentPageEnd("search_home_page");
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning from a result page hides the overlay and shows
		// history including the keyword just searched.
		reloadHistory();
		super.onResume();
		platform.onFragmentPageStart("search_home_page");
	}

	public void setPlatform(IPlatform platform) {
		this.platform = platform;
	}

	private void setupInputBar() {
		searchEditText = (EditText) rootView.findViewById(R.id.searching_main_view__edit_text);


		try {
			// 通过反射设置光标样式
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(searchEditText, R.drawable.cursor);
		} catch (Exception e) {
		}

		View backView = rootView.findViewById(R.id.searching_view__header_view__back);
		clearButton = rootView.findViewById(R.id.searching_view__head_view__clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers the watcher, so history returns after the 500 ms
				// delay while the overlay hides immediately.
				searchEditText.setText("");
				if (rootFrame != null) {
					rootFrame.setVisibility(View.GONE);
				}
			}
		});

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivity() != null) {
					getActivity().finish();
				}
				platform.gaEvent("SearchDefaultFragment",
						"search",
						"searchback_button",
						null);
			}
		});

		if (!TextUtils.isEmpty(hintKeyword)) {
			searchEditText.setText(hintKeyword);
		}
		// Focuses the field and forces the soft keyboard open as soon as the page is built.
		searchEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
	}

	/**
	* 点击遮罩层
	*/
	private void setupTouchDispatch() {
		// Any touch dispatched through the root layout hides the keyboard and clears the input's
		// focus; the cast requires the fragment's context to be an Activity.
		InterceptFocusRelativeLayout main_view = (InterceptFocusRelativeLayout) rootView.findViewById(R.id.search_main_view__firstrootview);
		main_view.setOnDispatchTouch(new OnDispatchTouchListener() {

			@Override
			public void onDispatchTouch(MotionEvent event) {


				UiUtils.hideKeyboardAndClearFocus((Activity) getContext(), searchEditText);

			}
		});
	}

	private void setupSearchView() {
		rootFrame = rootView.findViewById(R.id.fl_search_rootview);
		resultListView = rootView.findViewById(R.id.searching_view__content_view);
		// Built with the current platform, so it must run after onCreate has resolved it.
		suggestAdapter = new SearchSuggestAdapter(getActivity(), platform);
		rootFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rootFrame.setVisibility(View.GONE);
			}
		});

		// When the adapter reports cleared data, only the local-book section is rebuilt.
		suggestAdapter.setListener(new SearchSuggestAdapter.DataListener() {
			@Override
			public void onCleared() {
				updateSuggestions(true);
			}
		});
		// Starts on the suggestion adapter; the debounced handler swaps in historyAdapter for
		// empty text.
		resultListView.setAdapter(suggestAdapter);
		resultListView.setOnItemClickListener(suggestItemClickListener);
		historyAdapter.notifyDataSetChanged();
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Focus is restored explicitly because the touch dispatcher clears it.
				searchEditText.setFocusable(true);
				searchEditText.setFocusableInTouchMode(true);
				searchEditText.requestFocus();

				// 弹出键盘
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
			}
		});

		searchEditText.addTextChangedListener(searchTextWatcher);

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text falls back to hintKeyword and is tracked as autoinput; if the hint is
                // also empty, startSearch shows the empty-key toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEditText.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        text = hintKeyword;
                        // 事件追踪
                        HashMap<String, String> params = EventParams.of("operation", "click_search",
                                "search_type", "autoinput", "keyword", text);
                        platform.event("search_operation", params);
                    } else {
                        // 事件追踪
                        HashMap<String, String> params = EventParams.of("search_type", "input",
                                "keyword", text);
                        platform.event("search_operation", params);
                    }

                    search(text);
                    return true;// 处理事件
                }
                return false;
            }
		});

	}

	/**
	 * opt stays empty for zero or one local book, so no toggle row appears. With three books and
	 * singleBookMode true, books becomes [b0] and opt [true]. With it false, all three are passed
	 * with opt [false].
	 */
	private void updateSuggestions(boolean isOnlyLocalBooks) {
		LocalSearchBookInfo[] books = localBooks;
		Boolean[] opt = new Boolean[0];
		if (books != null && books.length != 0 && books.length != 1) {
			int len = books.length;
			opt = new Boolean[1];
			opt[0] = singleBookMode;
			if (singleBookMode) {
				books = Arrays.copyOf(localBooks, 1);
			}
		}

		// true refreshes only the local-book section; false replaces every section with the
		// current field arrays.
		if (isOnlyLocalBooks) {
			suggestAdapter.setLocalBooks(searchEditText.getText().toString(), books, opt);
		} else {
			suggestAdapter.setData(searchEditText.getText().toString(), books, opt, categoryNames, bookResults, tagResults);
		}
	}

	private void setupHotSearch() {
		loadingErrorView = loadingView.findViewById(R.id.search_view__content_loading_error);
		hotSearchView = rootView.findViewById(R.id.search_view__hot_search_view);
		ImageView refreshView = (ImageView) rootView.findViewById(R.id.search_view__hot_search_view__refresh);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh reshuffles the already fetched hotWordList; nothing is refetched from
				// the server.
				platform.event("search_switchword");

				refreshHotWords();
				platform.sendMessage(HOT_WORD_REFRESH_ID, "");
				// 事件追踪
				HashMap<String, String> params = EventParams.of("operation", "click_for_a_heat_exchange_search");
				platform.event("search_operation", params);
			}
		});

		hotSearchContent = (FlowLayout) rootView.findViewById(R.id.search_view__hot_search_view__content);
		hotSearchContent.setSpacing(0, UiUtils.dpToPxFloat(context, 10));

		hotCampaignView = rootView.findViewById(R.id.search_view__hot_campaign_view);
		hotCampaignGrid = (LimitGridView) rootView.findViewById(R.id.search_view__hot_campaign_view__content);
		hotCampaignGrid.setGridViewMode(1);
		hotCampaignGrid.setFixedLineCount(2);
		hotCampaignGrid.setSplitMode(3);
		hotCampaignGrid.setSplitColor(getResources().getColor(R.color.search_general_share__splite_color));
		hotCampaignGrid.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes hotCampaigns directly, so the array must match what the grid
				// currently shows.
				platform.openWebView2Url(hotCampaigns[position].url, -1, "");
				platform.sendMessage(HOT_WORD_REFRESH_ID, "");
			}
		});
		hotCampaignGrid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Reads the field at call time, so replacing hotCampaigns and notifying is enough
				// to refresh the grid.
				return hotCampaigns.length;
			}

			@Override
			public Object getItem(int position) {
				return hotCampaigns[position];
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored; each call inflates a new row.
				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout group = (LinearLayout) inflater.inflate(R.layout.search_view__hot_campaign_item_view, parent, false);

				TextView titleView = (TextView) group.findViewById(R.id.search_view__hot_campaign_item_view__title);
				titleView.setText(hotCampaigns[position].title);

				TextView descView = (TextView) group.findViewById(R.id.search_view__hot_campaign_item_view__description);
				descView.setText(hotCampaigns[position].description);

				ImageView logoView = (ImageView) group.findViewById(R.id.search_view__hot_campaign_item_view__icon);
				if ((position & 0x01) == 1) {
					logoView.setImageDrawable(platform.getCoverDrawable(context, R.drawable.search_view__hot_campaign_item_view__icon2, "", "", hotCampaigns[position].imgUrl));
				} else {
					logoView.setImageDrawable(platform.getCoverDrawable(context, R.drawable.search_view__hot_campaign_item_view__icon2, "", "", hotCampaigns[position].imgUrl));
				}
				return group;
			}
		});
		((BaseAdapter) hotCampaignGrid.getAdapter()).notifyDataSetChanged();
	}

	private void setupHistoryList() {
		ListLayoutView historyView = (ListLayoutView) rootView.findViewById(R.id.search_default_view_history);
		historyView.setAdapter(historyAdapter);
		historyView.setOnItemClickListener(historyItemClickListener);
		historyAdapter.notifyDataSetChanged();

		// 全部删除
		View delView = rootView.findViewById(R.id.search_view_delete_history);
		delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears stored history, then notifies both adapters.
				SearchManager.getInstance().clearHistory();
				historyAdapter.notifyDataSetChanged();
				suggestAdapter.notifyDataSetChanged();
				HashMap<String, String> params = EventParams.of("operation", "click_delete_all_search_history");
				platform.event("search_operation", params);
			}
		});
	}

	/**
	 * Rows are drawn from historyKeywords. The count is capped at MAX_HISTORY_SIZE: 45 entries
	 * show 30. At 30 or fewer entries the count is zero while the fragment is detached.
	 */
	public class HistoryAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			int size = historyKeywords.size();
			if (size <= MAX_HISTORY_SIZE) {
				if (getContext() != null && getActivity() != null) {
					return historyKeywords.size();
				}
				return 0;
			}
			return MAX_HISTORY_SIZE;
		}

		@Override
		public Object getItem(int position) {
			return historyKeywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// When detached, the recycled view, possibly null, is returned unchanged.
			if (getActivity() == null || getContext() == null){
				return convertView;
			}
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.searching_view__content_item_view, parent, false);
			}
			TextView titleView = (TextView) view.findViewById(R.id.searching_view__content_item_view__title);
			titleView.setText(historyKeywords.get(position));

			ImageView delView = (ImageView) view.findViewById(R.id.searching_view__content_item_view__delete);
			delView.setVisibility(View.VISIBLE);
			// The delete icon carries its row position. Deleting removes that index from
			// SearchManager, reloads the whole list, and reports the keyword only if the index was
			// in range.
			delView.setTag(Integer.valueOf(position));
			delView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int removeIdx = (Integer) view.getTag();
					String removeStr = (historyKeywords != null && removeIdx < historyKeywords.size()) ? historyKeywords.get(removeIdx) : null;
					SearchManager.getInstance().removeHistoryAt(removeIdx);
					historyKeywords = SearchManager.getInstance().getHistory();
					notifyDataSetChanged();
					if (removeStr != null) {
						HashMap<String, String> params = EventParams.of("operation", "click_delete_search_history",
									"keyword", removeStr);
						platform.event("search_operation", params);
					}
				}
			});
			// 确保点击历史记录项时能够获取到对应的关键字
			view.setTag(R.string.history_tag, historyKeywords.get(position));
			return view;
		}
	}
	private void reloadHistory() {

		// Hides the suggestion overlay before reloading, so the page always reopens on the default
		// view.
		resultListView.setVisibility(View.GONE);
		rootFrame.setVisibility(View.GONE);
		historyKeywords = SearchManager.getInstance().getHistory();
		historyAdapter.notifyDataSetChanged();
		suggestAdapter.notifyDataSetChanged();
	}

	private void initChannelTitles() {
		// 读取各频道配置与标题，结果未使用
		ChannelConfig.monthlyChannel();
		String docTitle = context.getResources().getString(R.string.search_default_view__channel_title_baoyue);
		ChannelConfig.magazineChannel();
		String rankTitle = context.getResources().getString(R.string.search_default_view__channel_title_zazhi);

		String bookSheetTitle = null;
		// The third channel title depends on the platform version check: discovery when
		// hasAppVersionMethod is false, comic otherwise.
		if (!PlatformVersionCheck.hasAppVersionMethod()) {
			ChannelConfig.discoverChannel();
			bookSheetTitle = context.getResources().getString(R.string.search_default_view__channel_title_faxian);
		} else {
			ChannelConfig.comicChannel();
			bookSheetTitle = context.getResources().getString(R.string.search_default_view__channel_title_manhua);
		}

		ChannelConfig.bookListChannel();
		String fullBookTitle = context.getResources().getString(R.string.search_default_view__channel_title_shudan);
		ChannelConfig.finishedChannel();
		String finishedBookTitle = context.getResources().getString(R.string.search_default_view__channel_title_quanben);
		ChannelConfig.serialChannel();
		String freeBookTitle = context.getResources().getString(R.string.search_default_view__channel_title_lianzai);
		ChannelConfig.publishedChannel();
		String storeBookTitle = context.getResources().getString(R.string.search_default_view__channel_title_chuban);
		ChannelConfig.freeChannel();
		String channelListTitle = context.getResources().getString(R.string.search_default_view__channel_title_mianfei);
	}

	
	private void requestHotWords() {
		// Loading stays visible until the detail callback hides it or the error callback switches
		// to the error view.
		showLoadingState();
		SearchManager.getInstance().fetchDetail(new SearchManager.DetailCallback() {
			@Override
			public void onDetail(final VoucherResponse res) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						// Server keywords are stored in SearchManager and a random one becomes the
						// input hint.
						if (res.keys != null) {
							SearchManager.getInstance().setKeywords(res.keys);
							randomizeHint();
						}
						hotWordList = res.vouchers;
						// A null details array becomes empty, so the grid adapter never indexes
						// null.
						hotCampaigns = res.details != null ? res.details : new VoucherResponse.VoucherDetail[0];

						if (hotWordList == null || hotWordList.size() == 0) {
							hotSearchView.setVisibility(View.GONE);
						} else {
							hotSearchView.setVisibility(View.VISIBLE);
						}
						if (hotCampaigns == null || hotCampaigns.length == 0) {
							hotCampaignView.setVisibility(View.GONE);
						} else {
							hotCampaignView.setVisibility(View.VISIBLE);
						}
						// Picks and renders the hot-word subset from the new list, then refreshes
						// the campaign grid.
						refreshHotWords();
						((BaseAdapter) hotCampaignGrid.getAdapter()).notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
			
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The error view replaces the spinner; no retry is started here.
						showErrorState();
					}
				});
			}
		});
	}

	private void randomizeHint() {
		String[] keywords = SearchManager.getInstance().getKeywords();
		if (keywords != null && keywords.length > 0) {
			// Math.random() is below 1, so idx stays in range. Five keywords and a draw of 0.97
			// give idx 4. With no keywords the previous hint is kept.
			int idx = (int) (Math.random() * keywords.length);
			hintKeyword = keywords[idx];
		}
		searchEditText.setHint(hintKeyword);
	}

	private void refreshHotWords() {
		if (hotWordList == null) return;
		// Nine or fewer words: each is copied, then all are randomly permuted by repeated random
		// removal. Three words yield all three in random order.
		if (hotWordList.size() <= 9) {
			List<VoucherResponse.VoucherTag> tempList = new ArrayList<>();
			for (int i=0;i<hotWordList.size();i++) {
				VoucherResponse.VoucherTag item = hotWordList.get(i);
				tempList.add(new VoucherResponse.VoucherTag(item.text, item.start, item.end));
			}
			shuffledHotWords = new ArrayList<>();
			while (tempList.size() > 0) {
				int position = (int)(Math.random() * tempList.size());
				if (position >= tempList.size()) continue;
				VoucherResponse.VoucherTag removedTag = tempList.remove(position);
				shuffledHotWords.add(removedTag);
			}
		} else {
			// More than nine words: weighted picking, with start as the weight, into exactly nine
			// distinct entries. An item weighted 40 out of a total of 200 is taken on each visit
			// with probability 0.2.
			shuffledHotWords.clear();
			int totalWeight = 0;
			int i;
			int randomValue;
			int counter = 0;
			int j = 0;
			boolean[] isSelected = new boolean[hotWordList.size()];
			for (i=0;i<hotWordList.size();i++) {
				totalWeight += hotWordList.get(i).start;
			}
			i = 0;
			// 按权重抽取，两轮后仍不足 9 个则随机补齐
			while (shuffledHotWords.size() < 9) {
				randomValue = (int) (Math.random() * totalWeight);
				if (hotWordList.get(i).start > randomValue) {
					if (!isSelected[i]) {
						VoucherResponse.VoucherTag removedTag = hotWordList.get(i);
						shuffledHotWords.add(removedTag);
						isSelected[i] = true;
					}
				}
				i++;
				if (i >= hotWordList.size()) {
					// counter counts completed passes over the list; after the first pass, i
					// restarts at 0.
					counter++;
					if (counter >= 2) {
						while (shuffledHotWords.size() < 9) {
							// j ranges from 1 to size-1, so the random fill never picks index 0.
							j = (int) (Math.random() * (hotWordList.size() - 1)) + 1;
							if (!isSelected[j]) {
								shuffledHotWords.add(hotWordList.get(j));
								isSelected[j] = true;
							}
						}
					} else {
						i = 0;
					}
				}
			}

		}

		// Hides the section when the chosen subset is empty.
		if (shuffledHotWords == null || shuffledHotWords.size() == 0) {
			hotSearchView.setVisibility(View.GONE);
		} else {
			hotSearchView.setVisibility(View.VISIBLE);
		}
		renderHotWords();
	}

	private void renderHotWords() {
		// Clears the previous words before adding a fresh view for each chosen word.
		hotSearchContent.removeAllViewsInLayout();
		for (int i=0;i<shuffledHotWords.size();i++) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View child = layoutInflater.inflate(R.layout.search_general__text_view, null, false);
			TextView textView = (TextView) child.findViewById(R.id.search_general__text_view_text);
			textView.setText(shuffledHotWords.get(i).text);
			// Words with a non-zero end use md_text_color; the rest use the plain text color.
			if (shuffledHotWords.get(i).end != 0) {
				textView.setTextColor(context.getResources().getColor(R.color.md_text_color));
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.text_color_333333));
			}
			// The tag is the index into shuffledHotWords at render time, which the click handler
			// reads back.
			child.setTag(Integer.valueOf(i));
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = (Integer) view.getTag();
					String key = shuffledHotWords.get(position).text;
					// Hot words go through openResultPage, which skips trimming and history
					// recording, and set hotWordSearched for onDetach.
					openResultPage(key, "hotWord");
					platform.sendMessage(HOT_WORD_REFRESH_ID, "");
					hotWordSearched = true;
					platform.gaEvent("SearchDefaultFragment", "search", "searchcom_have", null);
					HashMap<String, String> params = EventParams.of("operation", "click_search", "search_type", "hot", "keyword", key);
					platform.event("search_operation", params);
				}
			});
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = UiUtils.dpToPxFloat(context, 10);
			child.setLayoutParams(layoutParams);
			hotSearchContent.addView(child);
		}
	}

	private void showLoadingState() {
		// Loading shows the spinner and hides the error view; the error state shows the reverse.
		loadingView.setVisibility(View.VISIBLE);
		loadingProgressView.setVisibility(View.VISIBLE);
		loadingErrorView.setVisibility(View.GONE);
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	private void showErrorState() {
		loadingView.setVisibility(View.VISIBLE);
		loadingProgressView.setVisibility(View.GONE);
		loadingErrorView.setVisibility(View.VISIBLE);
	}

	private void search(String key) {
		startSearch(key, 0);
	}

	/**
	 * Null keys and blank keys after trimming show a toast; "  abc " is searched as "abc". The
	 * trimmed key is added to history before navigation, so reloadHistory shows it on return.
	 */
	private void startSearch(String key, int kind) {
		if (key == null) {
			platform.showToast(getString(R.string.search_general__key_can_not_null));
			return;
		}
		String query = key.trim();
		if (TextUtils.isEmpty(query)) {
			platform.showToast(getString(R.string.search_general__key_can_not_null));
			return;
		}
		UiUtils.hideKeyboard((Activity) getContext());
		SearchManager.getInstance().addHistory(query);
		

		// Replaces the content container and adds to the back stack. commitAllowingStateLoss lets
		// the commit go through even after the activity has saved its state.
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setPlatform(platform);
		Bundle bundle = new Bundle();
		bundle.putString("from", "userInput");
		bundle.putString("search_key", query);
		fragment.setArguments(bundle);
		
		fragmentTransaction.replace(R.id.search_main_view__content_root_view, fragment, "SearchResultFragment#1");
		fragmentTransaction.addToBackStack("SearchResultFragment#1");
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Unlike startSearch, this sends a page_show event, records no history and does not trim.
	 */
	private void openResultPage(String keyword, String from) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("page_name", "search_result_page");
		params.put("keyword", keyword);
		platform.event("page_show", params);

		UiUtils.hideKeyboard((Activity) getContext());
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setPlatform(platform);

		// Arguments are attached only when from is non-empty; the fragment is added without a tag
		// but under the same back-stack name as startSearch.
		if (!TextUtils.isEmpty(from)) {
			Bundle bundle = new Bundle();
			bundle.putString("from", from);
			bundle.putString("search_key", keyword);
			fragment.setArguments(bundle);
		}

		fragmentTransaction.replace(R.id.search_main_view__content_root_view, fragment);
		fragmentTransaction.addToBackStack("SearchResultFragment#1");
		fragmentTransaction.commitAllowingStateLoss();
	}
}
