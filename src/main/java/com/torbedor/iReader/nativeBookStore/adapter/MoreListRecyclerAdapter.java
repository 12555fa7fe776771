/*
 * Shows a list of books followed by an optional footer that starts and reports loading of more
 * pages through LoadMoreListener. The item count is the number of books plus footerCount, which
 * setHasMore toggles between 1 and 0 while notifying the footer's insertion or removal. Binding
 * the footer either starts a load with a spinning progress bar or, when footerLoading is set,
 * shows a retry view and flips footerLoading back to false. Book rows take covers from the memory
 * cache or fetch them through VolleyLoader, checking the row's tag before applying a late image.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.BitmapUtil;

public class MoreListRecyclerAdapter extends RecyclerView.Adapter {

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Starts true with the footer present, matching a footerCount of 1.
     */
    public boolean hasMore = true;
    /**
     * Set through setFooterLoading and read when the footer binds, to choose between the loading
     * display and the retry display.
     */
    public boolean footerLoading = false;
    /**
     * 1 while a footer row is shown and 0 after setHasMore(false) removes it.
     */
    public int footerCount = 1;

    public List<BookItemBean> bookItems = new ArrayList<>();
    public LoadMoreListener loadMoreListener;
    /**
     * Handed to every CommonItemView when a book row is bound.
     */
    public Map<Integer, CommonItemBean> commonItemBeans;

    public MoreListRecyclerAdapter(LoadMoreListener loadMoreListener, Map<Integer, CommonItemBean> commonItemBeans) {

        this.loadMoreListener = loadMoreListener;
        this.commonItemBeans = commonItemBeans;
    }

    public void setBookItems(List<BookItemBean> bookItems) {
        this.bookItems = bookItems;
        // Refreshes everything because the whole list is replaced.
        refresh();
    }

    @Override
    public int getItemCount() {
        // With no list, only the footer is counted.
        if (null == bookItems) {
            return footerCount;
        } else {
            return bookItems.size() + footerCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the last book. With 10 books and a footer there are 11 items:
        // positions 0 to 9 are books and 10 is the footer. With no books, position 0 stays an item
        // row, which bindBook leaves empty.
        if (position == bookItems.size() && position != 0) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookViewHolder) {
            BookViewHolder commonItemHolder = (BookViewHolder) holder;
            // The holder keeps its own listener reference, which its click handler uses.
            commonItemHolder.setLoadMoreListener(loadMoreListener);
            commonItemHolder.bindBook(bookItems, position);

        }
        if (holder instanceof FooterViewHolder && loadMoreListener != null) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            ViewGroup footerView = (ViewGroup) holder.itemView;
            MaterialProgressBar progressBar = footerViewHolder.getProgressBar();
            // When not loading, shows the spinner, hides the retry view and asks for the next
            // page, so every bind of the footer in this state calls onLoadMore once.
            if (!footerLoading) {
                // The progress bar may have been taken out by an earlier retry binding; it is put
                // back as the first child.
                if (null != progressBar && null == progressBar.getParent()) {
                    footerView.addView(progressBar, 0);
                }
                footerViewHolder.getLoginText().setVisibility(View.GONE);
                footerViewHolder.getProgressBar().startSpin();
                loadMoreListener.onLoadMore();
            } else {
                if (null != progressBar) {
                    footerView.removeView(progressBar);
                }
                footerViewHolder.setLoadMoreListener(loadMoreListener);
                footerViewHolder.getLoginText().setVisibility(View.VISIBLE);
                footerLoading = !footerLoading;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FOOTER) {
            // Tag 1 under more_list_position_type marks footer rows and tag 2 marks book rows.
            View layout = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.load_more_layout_morelist, parent, false);
            layout.setTag(R.id.more_list_position_type, 1);
            holder = new FooterViewHolder(layout);

        } else if (viewType == TYPE_ITEM) {
            // Book rows are built in code rather than inflated, so their layout params are set
            // explicitly.
            View itemView = new CommonItemView(APP.getAppContext());
            itemView.setBackgroundResource(R.drawable.bg_store_common_item);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setTag(R.id.more_list_position_type, 2);
            holder = new BookViewHolder(itemView);
        }
        // Null comes back only for a view type other than the two constants, which getItemViewType
        // never returns.
        return holder;
    }

    public void appendBooks(List<BookItemBean> bookItems) {
        if (null == this.bookItems) {
            this.bookItems = new ArrayList<BookItemBean>();
        }
        // The inserted range starts at the old size and counts only the new books, so the footer
        // moves past them. For example, 10 books plus 5 new ones notify positions 10 to 14, and
        // the footer moves from 10 to 15.
        int positionStart = this.bookItems.size();
        this.bookItems.addAll(bookItems);
        notifyItemRangeInserted(positionStart, bookItems.size());
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    public synchronized void setHasMore(boolean hasMore) {
        // Returns early when the value is unchanged, so the footer is never inserted or removed
        // twice.
        if (hasMore == this.hasMore) {
            return;
        } else {
            // Index of the current last row, which is the footer when there is one. With 10 books
            // and a footer, last is 10 and removal notifies position 10; with 10 books and no
            // footer, last is 9 and insertion notifies position 10.
            int last = getItemCount() - 1;
            if (hasMore && 0 == footerCount) {
                footerCount = 1;
                notifyItemInserted(last + 1);
            } else if (!hasMore && 1 == footerCount) {
                footerCount = 0;
                notifyItemRemoved(last);
            }
            this.hasMore = hasMore;
        }

    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setFooterLoading(boolean loading) {
        this.footerLoading = loading;
        // Rebinds every row so the footer picks up the new loading state.
        this.refresh();
    }

    public interface LoadMoreListener {
        void onItemClick(View view);

        void onLoadMore();

        void onRetry();
    }


    public class BookViewHolder extends RecyclerView.ViewHolder {
        public CommonItemView bookView;
        public LoadMoreListener loadMoreListener;

        public BookViewHolder(View itemView) {
            super(itemView);
            this.bookView = (CommonItemView) itemView;
        }


        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        public void bindBook(List<BookItemBean> bookItems, final int position) {
            // An empty list returns without binding, which covers the single item row shown when
            // there are no books.
            if (bookItems.size() == 0) {
                return;
            }
            final BookItemBean bookItemBean = bookItems.get(position);
            // The tag holds the bound bean; the image callback compares its cover URL with the
            // response URL to drop images meant for an earlier binding.
            bookView.setTag(bookItemBean);
            bookView.setCommonItemBeanMap(commonItemBeans);
            bookView.setBookBeanAndDefaultCover(bookItemBean);
            bookView.setCornerType(bookItemBean.getCornerType());
            bookView.setRatingNum(bookItemBean.getScore());
            // The same URL-derived key is used for the cache lookup and for the download.
            String cacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(bookItemBean.getCoverUrl());
            Bitmap cacheBmp = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
            if (BitmapUtil.isInvalid(cacheBmp)) {
                VolleyLoader.getInstance().get(bookItemBean.getCoverUrl(),
                        cacheKey,
                        new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley error) {

                            }

                            @Override
                            public void onResponse(ImageContainer container, boolean isImmediate) {
                                if (BitmapUtil.isInvalid(container.bitmap)) {
                                    return;
                                }
                                if (container.getRequestUrl().equals(((BookItemBean) bookView.getTag()).getCoverUrl())) {
                                    bookView.setBookCoverImage(container.bitmap);
                                }
                            }
                        });
            } else {
                // Cached bitmaps are set without the animation used for downloaded covers.
                bookView.setCoverNoAnimation(cacheBmp);
            }
            // Clicks go to the holder's listener, which onBindViewHolder sets before calling
            // bindBook.
            bookView.setOnClickListener(v -> loadMoreListener.onItemClick(v));

            // The content description is set only when accessibility is enabled.
            if (APP.isAccessibilityEnabled()) {
                Util.setContentDesc(bookView, bookItemBean.getBookName());
            }
        }
    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View footerView;
        public LoadMoreListener loadMoreListener;
        public MaterialProgressBar progressBar;
        public View loginText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.footerView = itemView;
            this.progressBar = (MaterialProgressBar) itemView.findViewById(R.id.loading_progress);
            loginText = footerView.findViewById(R.id.login_text);
            // A retry tap calls onRetry through this holder's listener field, which is set only
            // when the footer binds in the loading-flag branch; before that, a tap does nothing.
            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != loadMoreListener) {
                        loadMoreListener.onRetry();
                    }


                }
            });
        }

        public View getLoginText() {
            return loginText;
        }

        public MaterialProgressBar getProgressBar() {
            return progressBar;
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

    }
}
