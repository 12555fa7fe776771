/*
 * Shows two swipeable tabs of book lists, one for lists the user collected and one for lists the
 * user made, each paged from the server into its own ListView. initViews builds both pages, and
 * each page builder calls loadPage. PageLoadListener hands the response to parseBookLists, which
 * appends to collectList or myList and then, on mHandler, advances the paging offset, toggles the
 * empty view and footer, and refreshes the adapter. For each tab, a canLoad flag allows only one
 * request at a time and a loading flag gates scroll-triggered loadMore. onResume and
 * onActivityResult reload or patch the lists after other screens change them.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;

import app.net.HttpRequester;

import app.booklist.BookListItem;

import account.login.AccountSessionBase;

import navigation.BookListNavigator;

import app.reader.ui.CoverDrawable;

import util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab type 1 means the collected lists and 2 means the user's own lists throughout; pager index 0
 * and 1 map to them in that order.
 */
public class ActivityMyBookList extends ActivityBase implements ViewPager.OnPageChangeListener {

    /**
     * Pages come from a fixed list of prebuilt views that are added to and removed from the
     * container directly, not recreated.
     */
    public class BookListPagerAdapter extends PagerAdapter {
        public List<View> views;

        public BookListPagerAdapter(List<View> list) {
            this.views = list;
        }

        /**
         * 设置视图数据源
         */
        public void setViews(List<View> list) {
            this.views = list;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return this.views == null ? 0 : this.views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            viewGroup.addView(this.views.get(i));
            return this.views.get(i);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the
            // pager rebuilds all of its pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so identity alone decides the match.
            if (view == obj) {
                return true;
            }
            return false;
        }
    }

    /**
     * Caches a row's child views and the item the row currently shows. It is stored as the row's
     * tag so that recycled rows and the row's click handlers can reach both.
     */
    public static class BookListViewHolder {
        public ImageView badgeIcon2;
        public View itemRoot;
        public ImageView badgeIcon;
        public TextView draftView;
        public TextView nameView;
        public TextView countView;
        public TextView timeView;
        public TextView favCountView;
        public TextView likeCountView;
        public TextView commentCountView;
        /**
         * bookListId is filled with the cover's cache path, not a list id, and the cover callback
         * compares the response key against it.
         */
        public String bookListId;
        public BookListItem bookList;

        public BookListViewHolder() {
        }
    }

    /**
     * items is a copy of the activity's list made by updateItems, so a deletion must remove the
     * entry from both.
     */
    public class BookListAdapter extends BaseAdapter {
        public ArrayList<BookListItem> items = new ArrayList<>();
        public int type;

        public BookListAdapter(int i) {
            this.type = i;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, with no tie to the item.
            return (long) i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View inflate;
            BookListViewHolder viewHolder;
            BookListItem bookListItem = this.items.get(position);
            // A freshly inflated row gets its CoverDrawable placeholder once; recycled rows keep
            // theirs, and the code below only swaps its bitmap.
            if (view == null) {
                BookListViewHolder viewHolder2 = new BookListViewHolder();
                inflate = View.inflate(ActivityMyBookList.this, R.layout.booklist_my_item, null);
                viewHolder2.badgeIcon = (ImageView) inflate.findViewById(R.id.booklist_qiu_icon);
                viewHolder2.nameView = (TextView) inflate.findViewById(R.id.booklist_name);
                viewHolder2.draftView = (TextView) inflate.findViewById(R.id.booklist_draft);
                viewHolder2.countView = (TextView) inflate.findViewById(R.id.booklist_count);
                viewHolder2.timeView = (TextView) inflate.findViewById(R.id.booklist_time);
                viewHolder2.favCountView = (TextView) inflate.findViewById(R.id.booklist_sc_count);
                viewHolder2.likeCountView = (TextView) inflate.findViewById(R.id.booklist_zan_count);
                viewHolder2.commentCountView = (TextView) inflate.findViewById(R.id.booklist_msg_count);
                viewHolder2.badgeIcon2 = (ImageView) inflate.findViewById(R.id.booklist_pic);
                Bitmap bitmap = VolleyLoader.getInstance().get(ActivityMyBookList.this, R.drawable.notification_cover);
                CoverDrawable coverDrawable = new CoverDrawable(ActivityMyBookList.this, null, bitmap, null, -1);
                viewHolder2.badgeIcon2.setImageDrawable(coverDrawable);
                inflate.setTag(viewHolder2);
                viewHolder = viewHolder2;
            } else {
                BookListViewHolder viewHolder3 = (BookListViewHolder) view.getTag();
                inflate = view;
                viewHolder = viewHolder3;
            }
            viewHolder.bookList = bookListItem;
            // Items of type "2" show the badge icon and never the draft label. On the own tab,
            // other items show the draft label below 5 books: a count of 3 shows it, a count of 5
            // hides it.
            if ("2".equals(bookListItem.type)) {
                viewHolder.badgeIcon.setVisibility(0);
                viewHolder.draftView.setVisibility(8);
            } else {
                viewHolder.badgeIcon.setVisibility(8);
                if (this.type == 2 && bookListItem.count < 5) {
                    viewHolder.draftView.setVisibility(0);
                } else {
                    viewHolder.draftView.setVisibility(8);
                }
            }
            // The holder records this row's cover cache key before loading, so a late response for
            // a row that has since been recycled can be detected.
            viewHolder.bookListId = FileDownloadConfig.getCachePath(bookListItem.cover);
            Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(viewHolder.bookListId);
            Drawable drawable = viewHolder.badgeIcon2.getDrawable();
            if (drawable instanceof CoverDrawable) {
                final CoverDrawable coverDrawable2 = (CoverDrawable) drawable;
                // On a cache miss the cover is fetched asynchronously; on a hit it is set at once.
                if (BitmapUtil.isInvalid(cachedBitmap)) {
                    final BookListViewHolder holder = viewHolder;
                    coverDrawable2.bindImageView(viewHolder.badgeIcon2);
                    VolleyLoader.getInstance().get(bookListItem.cover, viewHolder.bookListId, new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley errorVolley) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean immediate) {
                            if (!BitmapUtil.isInvalid(imageContainer.bitmap)) {
                                // The row may have been rebound to another item since the request
                                // was made, so the bitmap is bound only if the response key still
                                // equals the holder's current key.
                                if (imageContainer.cacheKey.equals(holder.bookListId)) {
                                    coverDrawable2.bindBitmap(imageContainer.bitmap, holder.badgeIcon2);
                                    coverDrawable2.invalidateSelf();
                                }
                            }
                        }
                    });
                } else {
                    coverDrawable2.setCoverBitmap(cachedBitmap);
                    coverDrawable2.invalidateSelf();
                }
            }
            // The time label shows when the list was favorited on the collected tab and when it
            // was created on the own tab.
            if (this.type == 1) {
                viewHolder.timeView.setText("收藏于：" + bookListItem.favoriteTime);
            } else if (this.type == 2) {
                viewHolder.timeView.setText("编辑于：" + bookListItem.createTime);
            }
            viewHolder.nameView.setText(bookListItem.name);
            viewHolder.countView.setText(bookListItem.count + "本");
            viewHolder.favCountView.setText(String.valueOf(bookListItem.favNum));
            viewHolder.likeCountView.setText(String.valueOf(bookListItem.like));
            viewHolder.commentCountView.setText(String.valueOf(bookListItem.commentNum));
            // Both listeners are set again on every getView and read the holder from the tag, so
            // they act on the item currently bound, not the one this row first showed.
            inflate.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final BookListViewHolder bookListViewHolder = (BookListViewHolder) view.getTag();
                    if (BookListAdapter.this.type == 1) {
                        BEvent.event("bklist_bkDel");
                    }
                    ActivityMyBookList.showDeleteConfirmOf(ActivityMyBookList.this, BookListAdapter.this.type, bookListViewHolder.bookList.id, new DeleteCallback() {
                        @Override
                        public void onFailure() {
                            APP.showToast(APP.getString(R.string.booklist_delete_error));
                        }

                        @Override
                        public void onSuccess() {
                            ActivityMyBookList.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs on mHandler. The page offset drops by one because
                                    // the server now holds one fewer item before the next start:
                                    // after loading items 1 to 10 the offset is 11, and after one
                                    // delete it is 10.
                                    BookListAdapter.this.items.remove(bookListViewHolder.bookList);
                                    if (BookListAdapter.this.type == 1) {
                                        ActivityMyBookList.setCollectPage(ActivityMyBookList.this, ActivityMyBookList.getCollectPage(ActivityMyBookList.this) - 1);
                                        ActivityMyBookList.this.collectList.remove(bookListViewHolder.bookList);
                                    } else if (BookListAdapter.this.type == 2) {
                                        ActivityMyBookList.setMyPage(ActivityMyBookList.this, ActivityMyBookList.getMyPage(ActivityMyBookList.this) - 1);
                                        ActivityMyBookList.this.myList.remove(bookListViewHolder.bookList);
                                    }
                                    APP.showToast(APP.getString(R.string.booklist_delete_success));
                                    // Removing the last row shows the tab's empty view, if that
                                    // view exists.
                                    if (BookListAdapter.this.items.size() <= 0) {
                                        if (BookListAdapter.this.type == 1 && ActivityMyBookList.this.collectEmptyView != null) {
                                            ActivityMyBookList.this.collectEmptyView.setVisibility(0);
                                        } else if (BookListAdapter.this.type == 2 && ActivityMyBookList.this.myEmptyView != null) {
                                            ActivityMyBookList.this.myEmptyView.setVisibility(0);
                                        }
                                    }
                                    BookListAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    return true;
                }
            });
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookListViewHolder bookListViewHolder = (BookListViewHolder) view.getTag();
                    // On the collected tab, private lists and lists with no books are not opened;
                    // a toast is shown instead.
                    if (BookListAdapter.this.type == 1) {
                        if ("private".equals(bookListViewHolder.bookList.isPublic)) {
                            APP.showToast(R.string.booklist_private_toast);
                            return;
                        } else if (bookListViewHolder.bookList.count == 0) {
                            APP.showToast(R.string.booklist_delete_all_toast);
                            return;
                        }
                    }
                    try {
                        // selectedPosition is saved so onActivityResult can later update this
                        // row's counts. Adapter order matches the activity list, so the index is
                        // valid in both.
                        ActivityMyBookList.setSelectedPosition(ActivityMyBookList.this, position);
                        BookListNavigator.openBookList(ActivityMyBookList.this, bookListViewHolder.bookList.id);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The stat value for "page" is "2" from the collected tab and "3" from the
                        // own tab.
                        hashMap.put("page", BookListAdapter.this.type == 1 ? "2" : "3");
                        hashMap.put("bklist", bookListViewHolder.bookList.id);
                        BEvent.event("bkDetail_view", hashMap);
                    } catch (Exception unused) {
                    }
                }
            });
            return inflate;
        }

        /**
         * A null list is ignored. Otherwise a shallow clone is taken, so later changes to the
         * activity list stay hidden from the adapter until the next updateItems.
         */
        public void updateItems(ArrayList<BookListItem> arrayList) {
            if (arrayList != null) {
                this.items = (ArrayList) arrayList.clone();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * onSuccess is called from the HTTP callback, so callers post their view changes to mHandler.
     */
    public interface DeleteCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * collectPage is the 1-based start offset sent to the server, not a page number: it moves 1,
     * 11, 21 with the page size of 10.
     */
    public ArrayList<BookListItem> collectList = new ArrayList<>();
    /**
     * collectLoading gates scroll-triggered loadMore, while collectCanLoad blocks a second request
     * while one is in flight.
     */
    public boolean collectLoading = false;
    public int collectPage = 1;
    public int collectPageSize = 10;
    public int collectTotal = 0;
    public BookListAdapter collectAdapter;
    public View collectEmptyView;
    public View collectFooter;
    public ListView collectListView;
    public View collectLoadMoreProgress;
    public TextView collectLoadMoreText;
    public LinearLayout collectIndicator;
    public TextView collectText;
    /**
     * Both canLoad flags are cleared when a request is sent and set again by PageLoadListener on
     * any response.
     */
    public boolean myCanLoad = true;
    public boolean collectCanLoad = true;
    /**
     * currentTab holds 1 or 2; selectTab sets it and onActivityResult reads it.
     */
    public int currentTab = 1;
    public ArrayList<BookListItem> myList = new ArrayList<>();
    public boolean myLoading = false;
    public int myPage = 1;
    public int myPageSize = 10;
    public int myTotal = 0;
    public LinearLayout myIndicator;
    public TextView myText;
    /**
     * When set, onResume reloads the own tab from offset 1. It is set before opening screens that
     * can add a list.
     */
    public boolean needRefreshMy = false;
    public BookListAdapter myAdapter;
    public View myEmptyView;
    public View myFooter;
    public View collectNoNetView;
    public View myNoNetView;
    public ListView myListView;
    public View myLoadMoreProgress;
    public TextView myLoadMoreText;
    /**
     * selectedPosition is the index of the last row opened, used by onActivityResult.
     */
    public int selectedPosition;
    /**
     * statTab is 1 when the tab change came from tapping a tab label and 2 otherwise. selectTab
     * reports it and then resets it to 2.
     */
    public int statTab = 2;
    public ZYTitleBar titleBar;
    public OnClickListener tabClickListener;
    public BookListPagerAdapter pagerAdapter;
    public ZYViewPager viewPager;

    public boolean needRefreshCollect = false;

    /**
     * Builds the page with the collected book lists.
     */
    private View clearCurrentActivity() {
        // Both tabs share this layout. The order of steps matters because loadPage(1) at the end
        // reads collectNoNetView and collectListView, which must be assigned first.
        View inflate = View.inflate(this, R.layout.my_booklist_item, null);
        this.collectNoNetView = inflate.findViewById(R.id.booklist_channel_no_net);
        this.collectNoNetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A device flag of -1 keeps the no-net view and only shows a toast; any other
                // value retries the first load.
                if (Device.getDeviceFlagFromApp() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                } else {
                    ActivityMyBookList.this.loadPage(1);
                }
            }
        });
        ImageView imageView = (ImageView) inflate.findViewById(R.id.my_booklist_item_no_iv);
        TextView textView = (TextView) inflate.findViewById(R.id.my_booklist_item_no_tv);
        imageView.setImageResource(R.drawable.my_booklist_search_icon);
        textView.setText(getResources().getString(R.string.my_booklist_find));
        this.collectListView = (ListView) inflate.findViewById(R.id.my_booklist_listview);
        this.collectListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // First visible index plus visible count equal to the total count means the last
                // row, the footer included, is on screen. This fires repeatedly while the list
                // sits at the bottom, which is why loadMore checks collectLoading.
                if (i + i2 == i3) {
                    ActivityMyBookList.this.loadMore(1);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
        });
        this.collectAdapter = new BookListAdapter(1);
        this.collectEmptyView = inflate.findViewById(R.id.my_booklist_item_no_ll);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting this flag makes onResume reload the collected list from the start when
                // the user returns.
                ActivityMyBookList.this.needRefreshCollect = true;
                Intent intent = new Intent(ActivityMyBookList.this, ActivityBookListChannel.class);
                ActivityMyBookList.this.startActivity(intent);
                Util.overridePendingTransition(ActivityMyBookList.this, R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        this.collectEmptyView.setVisibility(View.GONE);
        this.collectFooter = View.inflate(this, R.layout.booklist_channel_footerview, null);
        this.collectLoadMoreProgress = this.collectFooter.findViewById(R.id.load_more_progress);
        ((AnimationDrawable) this.collectLoadMoreProgress.getBackground()).start();
        this.collectLoadMoreText = (TextView) this.collectFooter.findViewById(R.id.load_more_text);
        // Tapping the footer is the retry path after an error: the footer disables itself, shows
        // progress, and sets collectLoading so loadMore passes its gate.
        this.collectFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMyBookList.getCollectFooter(ActivityMyBookList.this).setEnabled(false);
                ActivityMyBookList.getCollectLoadMoreProgress(ActivityMyBookList.this).setVisibility(0);
                ActivityMyBookList.getCollectLoadMoreText(ActivityMyBookList.this).setText(ActivityMyBookList.this.getResources().getString(R.string.dealing_tip));
                ActivityMyBookList.setCollectLoading(ActivityMyBookList.this, true);
                ActivityMyBookList.this.loadMore(1);
            }
        });
        // The footer stays disabled until an error re-enables it, so taps during normal paging do
        // nothing.
        this.collectFooter.setEnabled(false);
        this.collectListView.addFooterView(this.collectFooter);
        this.collectListView.setAdapter(this.collectAdapter);
        loadPage(1);
        return inflate;
    }

    /**
     * Builds the page with the user's own book lists.
     */
    private View checkLanguageChange() {
        // Mirrors the collected page for tab 2. Its empty-view icon opens the creator and reports
        // tg "0", while the title-bar button reports "1".
        View inflate = View.inflate(this, R.layout.my_booklist_item, null);
        this.myNoNetView = inflate.findViewById(R.id.booklist_channel_no_net);
        this.myNoNetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Device.getDeviceFlagFromApp() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                } else {
                    ActivityMyBookList.this.loadPage(2);
                }
            }
        });
        this.myEmptyView = inflate.findViewById(R.id.my_booklist_item_no_ll);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.my_booklist_item_no_iv);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMyBookList.this.needRefreshMy = true;
                Intent intent = new Intent(ActivityMyBookList.this, ActivityBookListCreater.class);
                intent.putExtra("CreateType", 0);
                ActivityMyBookList.this.startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                HashMap hashMap = new HashMap();
                hashMap.put("tg", "0");
                BEvent.event("bklistCreate", hashMap);
            }
        });
        TextView textView = (TextView) inflate.findViewById(R.id.my_booklist_item_no_tv);
        imageView.setImageResource(R.drawable.my_booklist_create_icon);
        textView.setText(getResources().getString(R.string.my_booklist_create));
        this.myListView = (ListView) inflate.findViewById(R.id.my_booklist_listview);
        this.myListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                if (i + i2 == i3) {
                    ActivityMyBookList.this.loadMore(2);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
        });
        this.myAdapter = new BookListAdapter(2);
        this.myEmptyView.setVisibility(8);
        // The own tab gets its own footer instance, because a footer view can belong to only one
        // list.
        this.myFooter = View.inflate(this, R.layout.booklist_channel_footerview, null);
        this.myLoadMoreProgress = this.myFooter.findViewById(R.id.load_more_progress);
        ((AnimationDrawable) this.myLoadMoreProgress.getBackground()).start();
        this.myLoadMoreText = (TextView) this.myFooter.findViewById(R.id.load_more_text);
        this.myFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMyBookList.getMyFooter(ActivityMyBookList.this).setEnabled(false);
                ActivityMyBookList.getMyLoadMoreProgress(ActivityMyBookList.this).setVisibility(0);
                ActivityMyBookList.getMyLoadMoreText(ActivityMyBookList.this).setText(ActivityMyBookList.this.getResources().getString(R.string.dealing_tip));
                ActivityMyBookList.setMyLoading(ActivityMyBookList.this, true);
                ActivityMyBookList.this.loadMore(2);
            }
        });
        // The footer is disabled until a failed load re-enables it for retry.
        this.myFooter.setEnabled(false);
        this.myListView.addFooterView(this.myFooter);
        this.myListView.setAdapter(this.myAdapter);
        loadPage(2);
        return inflate;
    }

    private void initTitleBar() {
        this.titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        this.titleBar.setIcon(R.drawable.online_selector_return_button);
        this.titleBar.setTitleText(getResources().getString(R.string.my_booklist_title));
        this.titleBar.setIconOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMyBookList.this.finish();
            }
        });
        // Builds the title bar's create button in code. Gravity 17 is Gravity.CENTER.
        TextView textView = new TextView(this);
        textView.setTextSize(20.0f);
        textView.setTextColor(getResources().getColor(R.color.color_online_title));
        textView.setGravity(17);
        textView.setText(getResources().getString(R.string.my_booklist_create));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting needRefreshMy before leaving makes a newly created list appear after the
                // user returns.
                ActivityMyBookList.this.needRefreshMy = true;
                Intent intent = new Intent(ActivityMyBookList.this, ActivityBookListCreater.class);
                intent.putExtra("CreateType", 0);
                ActivityMyBookList.this.startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                HashMap hashMap = new HashMap();
                hashMap.put("tg", "1");
                BEvent.event("bklistCreate", hashMap);
            }
        });
        this.titleBar.addCustomView(-2, -1, 0, Util.dipToPixel(this, 10), textView);
    }

    private void initViews() {
        initTitleBar();
        this.viewPager = (ZYViewPager) findViewById(R.id.my_booklist_view_pager);
        // The order of pages defines the pager index, 0 for collected and 1 for own, which
        // selectTab and tabClickListener rely on. Building the pages also starts both tabs' first
        // requests.
        ArrayList arrayList = new ArrayList();
        arrayList.add(clearCurrentActivity());
        arrayList.add(checkLanguageChange());
        this.pagerAdapter = new BookListPagerAdapter(arrayList);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        this.collectText = (TextView) findViewById(R.id.collect_text);
        this.myText = (TextView) findViewById(R.id.my_text);
        this.tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap marks statTab as 1 before switching pages, so onPageSelected reports the
                // tap and not a swipe.
                ActivityMyBookList.this.statTab = 1;
                if (view == ActivityMyBookList.this.collectText) {
                    ActivityMyBookList.getViewPager(ActivityMyBookList.this).setCurrentItem(0, true);
                } else if (view == ActivityMyBookList.this.myText) {
                    ActivityMyBookList.getViewPager(ActivityMyBookList.this).setCurrentItem(1, true);
                }
            }
        };
        this.myText.setOnClickListener(this.tabClickListener);
        this.collectText.setOnClickListener(this.tabClickListener);
        // The initial selection matches pager item 0.
        this.collectText.setSelected(true);
        this.collectIndicator = (LinearLayout) findViewById(R.id.indicator_collect);
        this.myIndicator = (LinearLayout) findViewById(R.id.indicator_my);
        this.collectIndicator.setSelected(true);
    }

    /**
     * Sends one page request for tab i (1 or 2) from the tab's current start offset. The network
     * check runs only while the offset is 1, swapping the list for the no-net view. It returns
     * without sending when the tab's canLoad is false, so at most one request per tab is in
     * flight.
     */
    private void loadPage(int i) {
        if (i == 1 && this.collectPage == 1) {
            if (Device.getDeviceFlagFromApp() == -1) {
                this.collectNoNetView.setVisibility(View.VISIBLE);
                this.collectListView.setVisibility(View.INVISIBLE);
                return;
            }
            this.collectNoNetView.setVisibility(View.GONE);
            this.collectListView.setVisibility(View.VISIBLE);
        }
        if (i == 2 && this.myPage == 1) {
            if (Device.getDeviceFlagFromApp() == -1) {
                this.myNoNetView.setVisibility(0);
                this.myListView.setVisibility(4);
                return;
            }
            this.myNoNetView.setVisibility(8);
            this.myListView.setVisibility(0);
        }
        HttpRequester httpRequester = new HttpRequester(new ActivityMyBookList$PageLoadListener(this, i));
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        String str = "";
        // The can-load flag is cleared only when a request is built, and PageLoadListener restores
        // it on any response.
        if (i == 1) {
            if (this.collectCanLoad) {
                // start carries the offset, for example 1 on the first load and 11 on the next
                // with size 10.
                hashMap.put("start", String.valueOf(this.collectPage));
                hashMap.put("size", String.valueOf(this.collectPageSize));
                this.collectCanLoad = false;
                str = "https://uc.books.example/cmnt/booklist/client/client_get_favorite_v1";
            } else {
                return;
            }
        } else if (i == 2) {
            if (this.myCanLoad) {
                hashMap.put("start", String.valueOf(this.myPage));
                hashMap.put("size", String.valueOf(this.myPageSize));
                this.myCanLoad = false;
                str = "https://uc.books.example/cmnt/booklist/client/client_my_list_v1";
            } else {
                return;
            }
        }
        // str stays empty when i is neither 1 nor 2, so nothing is sent.
        if (!TextUtils.isEmpty(str)) {
            // The params are signed after every entry has been added.
            AccountSessionBase.signParams(hashMap);
            httpRequester.postWithHeaders(URL.appendCommonParams(str), hashMap);
        }
    }

    /**
     * Proceeds only when the tab's loading flag is set, and clears it first, so the repeated
     * onScroll calls at the bottom send one loadPage. parseBookLists sets the flag again while
     * more items remain.
     */
    public void loadMore(int i) {
        if (i == 1) {
            if (this.collectLoading) {
                this.collectLoading = false;
                loadPage(i);
            }
        } else if (i == 2 && this.myLoading) {
            this.myLoading = false;
            loadPage(i);
        }
    }

    /**
     * Reads total and body.book_lists, appends each entry to collectList or myList, and then posts
     * the view updates to mHandler. Any exception, including a missing body or array, posts the
     * footer error state instead.
     */
    private void parseBookLists(String str, final int i) {
        try {
            JSONObject optJSONObject = new JSONObject(str).optJSONObject("body");
            JSONArray optJSONArray = optJSONObject.optJSONArray("book_lists");
            if (i == 1) {
                this.collectTotal = optJSONObject.optInt("total");
                // A positive total with an empty first page is treated as a total of 0, so the
                // empty view shows.
                if (this.collectTotal > 0 && this.collectPage == 1 && optJSONArray.length() == 0) {
                    this.collectTotal = 0;
                }
            } else if (i == 2) {
                this.myTotal = optJSONObject.optInt("total");
            }
            // Fields missing from an entry fall back to the optString and optInt defaults, "" and
            // 0.
            for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                BookListItem bookListItem = new BookListItem();
                bookListItem.count = optJSONObject2.optInt("count");
                bookListItem.updateTime = optJSONObject2.optString("update_time");
                bookListItem.description = optJSONObject2.optString("description");
                bookListItem.createBy = optJSONObject2.optString("create_by");
                bookListItem.favNum = optJSONObject2.optInt("fav_num");
                bookListItem.name = optJSONObject2.optString("name");
                bookListItem.id = optJSONObject2.optString("id");
                bookListItem.like = optJSONObject2.optInt("like");
                bookListItem.commentNum = optJSONObject2.optInt("comment_num");
                bookListItem.cover = optJSONObject2.optString("cover");
                bookListItem.type = optJSONObject2.optString("type");
                bookListItem.createTime = optJSONObject2.optString("create_time");
                bookListItem.favoriteTime = optJSONObject2.optString("favorite_time");
                bookListItem.isPublic = optJSONObject2.optString("is_public");
                if (i == 1) {
                    this.collectList.add(bookListItem);
                } else if (i == 2) {
                    this.myList.add(bookListItem);
                }
            }
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (i == 1) {
                        // The offset advances by the page size, for example from 1 to 11 after the
                        // first load.
                        ActivityMyBookList.setCollectPage(ActivityMyBookList.this, ActivityMyBookList.getCollectPage(ActivityMyBookList.this) + ActivityMyBookList.getCollectPageSize(ActivityMyBookList.this));
                        if (ActivityMyBookList.this.collectTotal <= 0) {
                            ActivityMyBookList.this.collectEmptyView.setVisibility(0);
                        } else {
                            ActivityMyBookList.this.collectEmptyView.setVisibility(8);
                        }
                        // The end is reached once the offset passes the total. With a total of 25
                        // and size 10 the offsets run 11, 21, 31, so only the third load shows
                        // END.
                        if (ActivityMyBookList.this.collectPage > ActivityMyBookList.this.collectTotal) {
                            ActivityMyBookList.setCollectLoading(ActivityMyBookList.this, false);
                            ActivityMyBookList.this.collectLoadMoreText.setText("END");
                            ActivityMyBookList.this.collectLoadMoreProgress.setVisibility(8);
                            ActivityMyBookList.this.collectFooter.setOnClickListener(null);
                            // When the total fits in one page, say 7 with size 10, the footer is
                            // removed entirely rather than left showing END.
                            if (ActivityMyBookList.this.collectTotal <= ActivityMyBookList.this.collectPageSize) {
                                ActivityMyBookList.this.collectListView.removeFooterView(ActivityMyBookList.this.collectFooter);
                            }
                        } else {
                            // More items remain, so the loading flag is armed again and the next
                            // scroll to the bottom loads.
                            ActivityMyBookList.setCollectLoading(ActivityMyBookList.this, true);
                            ActivityMyBookList.this.collectLoadMoreText.setText(ActivityMyBookList.this.getResources().getString(R.string.dealing_tip));
                            ActivityMyBookList.this.collectLoadMoreProgress.setVisibility(View.VISIBLE);
                        }
                        // updateItems clones the whole list, so the adapter shows every page
                        // loaded so far.
                        if (ActivityMyBookList.this.collectAdapter != null) {
                            ActivityMyBookList.this.collectAdapter.updateItems(ActivityMyBookList.this.collectList);
                        }
                    } else if (i == 2) {
                        ActivityMyBookList.setMyPage(ActivityMyBookList.this, ActivityMyBookList.getMyPage(ActivityMyBookList.this) + ActivityMyBookList.getMyPageSize(ActivityMyBookList.this));
                        if (ActivityMyBookList.this.myTotal <= 0) {
                            ActivityMyBookList.this.myEmptyView.setVisibility(0);
                        } else {
                            ActivityMyBookList.this.myEmptyView.setVisibility(View.GONE);
                        }
                        if (ActivityMyBookList.this.myPage > ActivityMyBookList.this.myTotal) {
                            ActivityMyBookList.setMyLoading(ActivityMyBookList.this, false);
                            ActivityMyBookList.this.myLoadMoreText.setText("END");
                            ActivityMyBookList.this.myLoadMoreProgress.setVisibility(View.GONE);
                            ActivityMyBookList.this.myFooter.setOnClickListener(null);
                            if (ActivityMyBookList.this.myTotal <= ActivityMyBookList.this.myPageSize) {
                                ActivityMyBookList.this.myListView.removeFooterView(ActivityMyBookList.this.myFooter);
                            }
                        } else {
                            ActivityMyBookList.setMyLoading(ActivityMyBookList.this, true);
                            ActivityMyBookList.this.myLoadMoreText.setText(ActivityMyBookList.this.getResources().getString(R.string.dealing_tip));
                            ActivityMyBookList.this.myLoadMoreProgress.setVisibility(View.VISIBLE);
                        }
                        if (ActivityMyBookList.this.myAdapter != null) {
                            ActivityMyBookList.this.myAdapter.updateItems(ActivityMyBookList.this.myList);
                            // An offset minus the page size of 1 means this was the first load,
                            // including a reload from onResume, so the list scrolls back to the
                            // top.
                            if (ActivityMyBookList.this.myPage - ActivityMyBookList.getMyPageSize(ActivityMyBookList.this) == 1) {
                                ActivityMyBookList.this.myListView.setSelection(0);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failure handling matches LoadErrorRunnable: the footer is re-enabled for retry and
            // scroll loading stops.
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (i == 1) {
                        ActivityMyBookList.getCollectFooter(ActivityMyBookList.this).setEnabled(true);
                        ActivityMyBookList.setCollectLoading(ActivityMyBookList.this, false);
                        ActivityMyBookList.getCollectLoadMoreProgress(ActivityMyBookList.this).setVisibility(8);
                        ActivityMyBookList.getCollectLoadMoreText(ActivityMyBookList.this).setText(ActivityMyBookList.this.getResources().getString(R.string.cloud_note_error));
                    } else if (i == 2) {
                        ActivityMyBookList.getMyFooter(ActivityMyBookList.this).setEnabled(true);
                        ActivityMyBookList.setMyLoading(ActivityMyBookList.this, false);
                        ActivityMyBookList.getMyLoadMoreProgress(ActivityMyBookList.this).setVisibility(8);
                        ActivityMyBookList.getMyLoadMoreText(ActivityMyBookList.this).setText(ActivityMyBookList.this.getResources().getString(R.string.cloud_note_error));
                    }
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * With a device flag of -1 it only shows a toast and returns, without calling the callback.
     * Otherwise it posts booklist_id and the user name to the tab's endpoint, unfavorite for tab 1
     * and delete for tab 2.
     */
    private void sendDeleteRequest(final int i, String str, final DeleteCallback deleteCallback) {
        if (Device.getDeviceFlagFromApp() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        HttpRequester httpRequester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase httpRequestBase, int i, Object obj) {
                switch (i) {
                    case 0:
                        // The progress dialog shown before the post is hidden on status 0 or 5.
                        APP.hideProgressDialog();
                        deleteCallback.onFailure();
                        return;
                    case 5:
                        APP.hideProgressDialog();
                        if (obj != null) {
                            try {
                                String optString = new JSONObject((String) obj).optString("msg");
                                // Only a msg of "OK", in any case, counts as success, and any
                                // other msg calls onFailure. A body that fails to parse, or a
                                // missing body, calls neither.
                                if (!TextUtils.isEmpty(optString) && optString.equalsIgnoreCase("OK")) {
                                    deleteCallback.onSuccess();
                                    return;
                                }
                                deleteCallback.onFailure();
                                return;
                            } catch (Exception unused) {
                                return;
                            }
                        } else {
                            return;
                        }
                    default:
                        return;
                }
            }
        });
        APP.showProgressWithCallback(APP.getString(R.string.booklist_delete_ing), new APP.ResultCallback() {
            @Override
            public void onResult(Object obj) {
            }
        }, null);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("booklist_id", str);
        String str2 = "";
        if (i == 1) {
            str2 = "https://uc.books.example/cmnt/booklist/client/client_del_favorite_v1";
        } else if (i == 2) {
            str2 = "https://uc.books.example/cmnt/booklist/client/client_delete_booklist_v1";
        }
        if (!TextUtils.isEmpty(str2)) {
            AccountSessionBase.signParams(hashMap);
            httpRequester.postWithHeaders(URL.appendCommonParams(str2), hashMap);
        }
    }

    /**
     * Shows a confirm dialog. An eventType of 2 is ignored; otherwise obj is a Boolean, and true
     * sends the delete.
     */
    private void showDeleteConfirm(final int i, final String str, final DeleteCallback deleteCallback) {
        APP.showDialogWithTitle(APP.getString(R.string.public_remove_confirm), APP.getString(R.string.booklist_channel_delete_toast), new ListenerDialogEvent() {
            @Override
            public void onEvent(int eventType, Object obj, Object obj2, int i2) {
                if (eventType != 2) {
                    if (obj != null) {
                        // The choice is turned into 1 or 0 for a stat event that is sent for both
                        // answers.
                        int selected = ((Boolean) obj).booleanValue() ? 1 : 0;
                        BEvent.event("ps_clouds_bk_select", selected);
                        if (selected != 0) {
                            ActivityMyBookList.sendDeleteRequestOf(ActivityMyBookList.this, i, str, deleteCallback);
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * These static bridges let the adapter, listeners and runnables call the activity's private
     * methods and reach its fields. Each setter returns the value it stored.
     */
    public static void sendDeleteRequestOf(ActivityMyBookList activityMyBookList, int i, String str, DeleteCallback deleteCallback) {
        activityMyBookList.sendDeleteRequest(i, str, deleteCallback);
    }

    public static void showDeleteConfirmOf(ActivityMyBookList activityMyBookList, int i, String str, DeleteCallback deleteCallback) {
        activityMyBookList.showDeleteConfirm(i, str, deleteCallback);
    }

    public static int getCollectPageSize(ActivityMyBookList activityMyBookList) {
        return activityMyBookList.collectPageSize;
    }

    public static int getCollectPage(ActivityMyBookList activityMyBookList) {
        return activityMyBookList.collectPage;
    }

    public static int getCollectTotal(ActivityMyBookList activityMyBookList) {
        return activityMyBookList.collectTotal;
    }

    public static int getMyPageSize(ActivityMyBookList activityMyBookList) {
        return activityMyBookList.myPageSize;
    }

    public static int getMyPage(ActivityMyBookList activityMyBookList) {
        return activityMyBookList.myPage;
    }

    public static int getMyTotal(ActivityMyBookList activityMyBookList) {
        return activityMyBookList.myTotal;
    }

    public static View getMyFooter(ActivityMyBookList activityMyBookList) {
        return activityMyBookList.myFooter;
    }

    public static int setSelectedPosition(ActivityMyBookList activityMyBookList, int i) {
        activityMyBookList.selectedPosition = i;
        return i;
    }

    public static void loadPageOf(ActivityMyBookList activityMyBookList, int i) {
        activityMyBookList.loadPage(i);
    }

    public static void parseBookListsOf(ActivityMyBookList activityMyBookList, String str, int i) {
        activityMyBookList.parseBookLists(str, i);
    }

    public static boolean setMyCanLoad(ActivityMyBookList activityMyBookList, boolean z) {
        activityMyBookList.myCanLoad = z;
        return z;
    }

    public static int setStatTab(ActivityMyBookList activityMyBookList, int i) {
        activityMyBookList.statTab = i;
        return i;
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is applied after super.finish.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Handles only request code 65537. The extras "collect" and "doLike" use -1 for absent,
        // and the item they patch sits at selectedPosition in the current tab's list, guarded by a
        // size check.
        if (i == 65537 && intent != null) {
            int intExtra = intent.getIntExtra("collect", -1);
            int intExtra2 = intent.getIntExtra("doLike", -1);
            if (this.currentTab == 1 && this.collectList != null && this.collectList.size() > this.selectedPosition) {
                BookListItem bookListItem = this.collectList.get(this.selectedPosition);
                if (!(bookListItem == null || this.collectAdapter == null)) {
                    if (intExtra != -1 && bookListItem.favNum != intExtra) {
                        bookListItem.favNum = intExtra;
                        // A changed favorite count sets needRefreshCollect, so onResume reloads
                        // the collected tab.
                        this.needRefreshCollect = true;
                    }
                    if (intExtra2 != -1) {
                        bookListItem.like = intExtra2;
                    }
                    // The adapter holds a clone, so it is refreshed from the patched list.
                    this.collectAdapter.updateItems(this.collectList);
                }
            }
            if (this.currentTab == 2 && this.myList != null && this.myList.size() > this.selectedPosition) {
                BookListItem bookListItem2 = this.myList.get(this.selectedPosition);
                if (!(bookListItem2 == null || this.myAdapter == null)) {
                    if (intExtra != -1 && bookListItem2.favNum != intExtra) {
                        bookListItem2.favNum = intExtra;
                        // The own tab sets the same collected-refresh flag when its favorite count
                        // changes.
                        this.needRefreshCollect = true;
                    }
                    if (intExtra2 != -1) {
                        bookListItem2.like = intExtra2;
                    }
                    this.myAdapter.updateItems(this.myList);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // setContentView must come before initViews, which finds views in this layout and starts
        // both tabs' first loads.
        super.onCreate(bundle);
        setContentView(R.layout.my_booklist);
        initViews();
        BEvent.event("myBklist_entry");
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        selectTab(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static hasChanged flags set by the detail screens force an own-list reload and are
        // cleared here, so the reload happens once.
        if (ActivityDetailEdit.hasChanged || ActivityDetail.hasChanged) {
            this.needRefreshMy = true;
            ActivityDetailEdit.hasChanged = false;
            ActivityDetail.hasChanged = false;
        }
        if (this.needRefreshMy) {
            this.needRefreshMy = false;
            // The offset is reset to 1 and the list cleared before loadPage, so results replace
            // the list instead of appending and the first-load network check applies. If a request
            // for the tab is still in flight, loadPage returns without sending.
            this.myPage = 1;
            this.myList.clear();
            loadPage(2);
        }
        if (this.needRefreshCollect) {
            this.needRefreshCollect = false;
            this.collectPage = 1;
            this.collectList.clear();
            loadPage(1);
        }
    }

    /**
     * Pager index 0 maps to tab 1 and index 1 to tab 2. Each tab reports its own stat event with
     * tg set to statTab, which is then reset to 2 so a later swipe reports 2.
     */
    public void selectTab(int i) {
        this.currentTab = i == 0 ? 1 : 2;
        this.collectText.setSelected(i == 0);
        this.collectIndicator.setSelected(i == 0);
        this.myIndicator.setSelected(i == 1);
        this.myText.setSelected(i == 1);
        if (i == 1) {
            HashMap hashMap = new HashMap();
            hashMap.put("tg", String.valueOf(this.statTab));
            BEvent.event("enterMybklist", hashMap);
        } else {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("tg", String.valueOf(this.statTab));
            BEvent.event("bklistPCollect", hashMap2);
        }
        this.statTab = 2;
    }

    public static View getCollectFooter(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectFooter;
    }

    public static int setCollectPage(ActivityMyBookList mActivityMyBookList, int page) {
        mActivityMyBookList.collectPage = page;
        return page;
    }

    public static int setMyPage(ActivityMyBookList mActivityMyBookList, int page) {
        mActivityMyBookList.myPage = page;
        return page;
    }

    public static TextView getCollectLoadMoreText(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectLoadMoreText;
    }

    /**
     * Setting collectLoading to true is what lets loadMore send, and false stops scroll paging.
     */
    public static boolean setCollectLoading(ActivityMyBookList mActivityMyBookList, boolean loading) {
        mActivityMyBookList.collectLoading = loading;
        return loading;
    }

    public static View getCollectLoadMoreProgress(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectLoadMoreProgress;
    }

    public static TextView getMyLoadMoreText(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.myLoadMoreText;
    }

    public static View getMyLoadMoreProgress(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.myLoadMoreProgress;
    }

    public static TextView getMyText(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.myText;
    }

    public static boolean setMyLoading(ActivityMyBookList mActivityMyBookList, boolean loading) {
        mActivityMyBookList.myLoading = loading;
        return loading;
    }

    public static boolean setNeedRefreshMy(ActivityMyBookList activityMyBookList, boolean z) {
        activityMyBookList.needRefreshMy = z;
        return z;
    }

    public static boolean setNeedRefreshCollect(ActivityMyBookList activityMyBookList, boolean z) {
        activityMyBookList.needRefreshCollect = z;
        return z;
    }

    public static boolean setCollectCanLoad(ActivityMyBookList mActivityMyBookList, boolean collectCanLoad) {
        mActivityMyBookList.collectCanLoad = collectCanLoad;
        return collectCanLoad;
    }

    public static TextView getCollectText(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectText;
    }

    public static View getCollectEmptyView(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectEmptyView;
    }

    public static ListView getCollectListView(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectListView;
    }

    public static BookListAdapter getCollectAdapter(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectAdapter;
    }

    public static ArrayList getCollectList(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.collectList;
    }

    public static View getMyEmptyView(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.myEmptyView;
    }

    public static ListView getMyListView(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.myListView;
    }

    public static ZYViewPager getViewPager(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.viewPager;
    }

    public static BookListAdapter getMyAdapter(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.myAdapter;
    }

    public static ArrayList getMyList(ActivityMyBookList mActivityMyBookList) {
        return mActivityMyBookList.myList;
    }
}
