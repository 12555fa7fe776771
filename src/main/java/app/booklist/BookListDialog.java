package app.booklist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

import booklistapi.ApiResult;
import booklistapi.BookListApi;
import booklistapi.BookListApi.BookListCallback;
import dialog.CustomDialog;

/**
 * Picker that adds bookIds to an existing book list and loads more lists in blocks of 10 as the
 * user scrolls.
 */
public class BookListDialog extends CustomDialog {

    public final BookListDialogListener listener;
    public Handler handler;

    public BookListDialog(Context host, BookListItem[] itemsFromServer, String[] bookIds, boolean moreValue, BookListDialogListener listener) {
        super(host, R.style.book_list__dialog_default);
        this.listener = listener;
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(host, 247.5f));
        hasMore = moreValue;
        // Field initializers run before this body, so page starts at 1 here. page is a start
        // position, not a page number: the lists passed in count as the first block of 10, so the
        // next request starts at 11.
        if (hasMore)
            page = page + 10;
        context = host;
        this.bookIds = bookIds;
        // BookListApi callbacks are posted through this main-looper handler before they touch any
        // view.
        handler = new Handler(host.getMainLooper());
        if (itemsFromServer != null) {
            for (BookListItem item : itemsFromServer) {
                this.items.add(item);
            }
        }
        initViews();
    }

    public boolean hasMore;
    public boolean loading;
    public int page = 1;
    public String[] bookIds;
    public ArrayList<BookListItem> items = new ArrayList<BookListItem>();
    public ListView list;
    public View loadingView;
    public AnimationDrawable loadingAnim;
    public LinearLayout reConnection;

    private void loadNextPage() {
        loading = true;
        BookListApi.getInstance().requestBookLists(3, page, 10, new BookListApi.Callback() {
            @Override
            public void onDataLoaded(final ApiResult<BookListItem[]> data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        loadingAnim.stop();
                        // An empty result is treated like an error and shows the retry view.
                        if (data != null && data.data.length != 0) {
                            for (BookListItem item : data.data) {
                                items.add(item);
                            }
                            // Example: page 11 with total 25 gives 21 <= 25, so more remain; the
                            // next round checks 31 <= 25, which fails, and the footer is removed.
                            hasMore = page + 10 <= data.total;
                            page = page + 10;
                            if (!hasMore) {
                                list.removeFooterView(loadingView);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showError();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final int code, final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        showError();
                    }
                });
            }
        });
    }

    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the items, such as the footer row, map to null so clicks there are
            // ignored.
            return position >= items.size() ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.book_list__add2_book_list_dialog__book_list_item_view, parent, false);
            }
            TextView title = convertView.findViewById(R.id.book_list__book_list_item_view__title);
            title.setText(items.get(position).name);
            return convertView;
        }
    };

    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            if (v == reConnection) {
                refresh();
            }
        }
    };

    private void refresh() {
        showLoading();
        loadNextPage();
    }

    private void initViews() {
        titleBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        setWindowAnimations2(R.style.Animation_menuAnim);
        loadingView = LayoutInflater.from(context).inflate(R.layout.online_loading_prompt_view, null);
        loadingAnim = (AnimationDrawable) loadingView.findViewById(R.id.online_loading_prompt_view__image).getBackground();
        reConnection = (LinearLayout) loadingView.findViewById(R.id.reConnection);
        reConnection.setOnClickListener(retryClickListener);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_list__add_to_book_list_dialog, null, false);
        ImageView button = (ImageView) view.findViewById(R.id.book_list__add_to_book_list_dialog__close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        list = (ListView) view.findViewById(R.id.book_list__add_to_book_list_dialog__list);
        // The loading footer is added only when more lists exist. loadNextPage removes it once
        // they run out.
        if (hasMore) {
            list.addFooterView(loadingView);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final BookListItem item = (BookListItem) adapter.getItem(position);
                if (item == null)
                    return;

                // item.id must be a numeric string, or valueOf throws.
                final int bookId = Integer.valueOf(item.id);
                BookListApi.getInstance().addBooks(String.valueOf(bookId), bookIds, new BookListCallback() {
                    public void onSuccess() {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                APP.showToast(R.string.book_list__general__add_book_success_toast);
                                if (listener != null) {
                                    listener.onCreated(bookId);
                                }
                            }
                        });
                    }

                    public void onFailure(final int code, final String message) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // 书已在该书单中
                                if (31206 == code) {
                                    dismiss();
                                    APP.showToast(R.string.book_list__general__add_book_repetition_toast);
                                } else {
                                    APP.showToast(message);
                                }
                                // onCancelled is sent for every error, whether or not the dialog
                                // was dismissed.
                                if (listener != null) {
                                    listener.onCancelled();
                                }
                            }
                        });
                    }
                });
            }
        });
        list.setOnScrollListener(onScrollListener);
        View createView = view.findViewById(R.id.book_list__add_to_book_list_dialog__create);
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BEvent.event("bklistCreate0");

                // The same listener is handed over, so a list created there also reports
                // onCreated.
                new CreateBookListDialog(context, bookIds, listener).show();
                dismiss();
            }
        });
        replaceWrapperView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 247.5f)));

    }

    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last row, including the footer, is on screen.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                // After an error the retry view is visible, so scrolling does not reload; only
                // tapping retry does.
                if (hasMore && !loading && reConnection.getVisibility() == View.GONE) {
                    list.setSelection(list.getLastVisiblePosition());
                    refresh();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    /**
     * Posted even when called on the main thread, so it runs after the current callback finishes.
     */
    private void showError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingAnim.stop();
                loadingView.findViewById(R.id.loadMore).setVisibility(View.GONE);
                reConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showLoading() {
        loadingAnim.start();
        loadingView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        reConnection.setVisibility(View.GONE);
    }

}
