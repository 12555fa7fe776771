/*
 * Shows a paged, scrolling list of book lists fetched either by class id or by tag, chosen by the
 * "booklist_type" intent extra. clearCurrentActivity posts a signed request for the page starting
 * at pageIndex, and parseBookLists turns the JSON reply into BookListItem objects, drops ids
 * already seen, then updates paging state and the footer through mHandler. The loading flag gates
 * every fetch: scrolling to the bottom or tapping the footer goes through checkLanguageChange,
 * which only sends a request while loading is true and clears it first. BookListAdapter renders a
 * copy of bookLists, and onActivityResult writes like and favourite counts back into the row that
 * was last opened.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;

import app.booklist.BookListItem;

import app.net.HttpRequester;

import navigation.BookListNavigator;

import util.BitmapUtil;

import account.login.AccountSessionBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all paging state as instance fields, so every request, parse and footer update reads and
 * writes the same pageIndex, totalCount and loading values.
 */
public class ActivityBookListChannelMore extends ActivityBase {
    public ZYTitleBar titleBar;
    public View noNetView;
    public ListView listView;
    public View footerView;
    public TextView loadMoreText;
    public View loadMoreProgress;
    /**
     * Sent as the "start" parameter and advanced by pageSize after each successful parse, giving
     * starts 1, 11, 21 and so on with the default size of 10.
     */
    public int pageIndex = 1;
    public int pageSize = 10;
    /**
     * Total reported by the last reply; paging stops once pageIndex passes it.
     */
    public int totalCount;
    /**
     * Starts false, so scroll callbacks fired before the first reply send no second request.
     */
    public boolean loading = false;
    public BookListAdapter adapter;
    /**
     * Filled only by type 1 replies; it replaces the title once it is non-empty.
     */
    public String className = "";
    /**
     * Set when a row is tapped, so onActivityResult knows which item to update.
     */
    public int clickedPosition;
    public ArrayList<BookListItem> bookLists = new ArrayList<BookListItem>();
    /**
     * Ids of every list already added, used to skip repeats that appear when pages shift between
     * requests.
     */
    public HashSet<String> bookListIds = new HashSet<String>();

    /**
     * Must run before clearCurrentActivity, since the request callbacks write to the footer, list
     * and adapter created here.
     */
    private void initViews() {
        initTitleBar();
        noNetView = findViewById(R.id.booklist_channel_no_net);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A -1 flag is the case in which the no-network view is shown; any other value
                // retries the load.
                if (Device.getDeviceFlagFromApp() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                } else {
                    clearCurrentActivity();
                }
            }
        });
        listView = (ListView) findViewById(R.id.booklist_channel_more_listview);
        footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        loadMoreProgress = footerView.findViewById(R.id.load_more_progress);
        // Assumes the progress view's background is an AnimationDrawable; the cast would throw
        // otherwise.
        AnimationDrawable rocketAnimation = (AnimationDrawable) loadMoreProgress.getBackground();
        rocketAnimation.start();
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more_text);
        // Tapping the footer retries after an error: it disables itself so a second tap does
        // nothing, then sets loading so checkLanguageChange lets the request through with the
        // unchanged pageIndex.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerView.setEnabled(false);
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText(getResources().getString(R.string.dealing_tip));
                loading = true;
                checkLanguageChange();
            }
        });
        // Stays disabled until postLoadMoreError enables it, so taps during normal paging do
        // nothing.
        footerView.setEnabled(false);
        listView.addFooterView(footerView);
        adapter = new BookListAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Load the next page once the last row is visible
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The last visible row counts the footer, and onScroll fires often;
                    // checkLanguageChange turns this into at most one request until the next reply
                    // sets loading again.
                    checkLanguageChange();
                }
            }
        });
    }

    /**
     * The title bar's icon closes the screen, which also plays the slide-out transition from
     * finish.
     */
    private void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setIconOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booklist_channel_more);
        initViews();
        // Loads the first page right away; later pages come only through checkLanguageChange.
        clearCurrentActivity();
    }

    /**
     * Sends the request for the current pageIndex; the no-network check applies only to the first
     * page, so later pages are requested even without a connection.
     */
    public void clearCurrentActivity() {
        if (pageIndex == 1) {
            if (Device.getDeviceFlagFromApp() == -1) {
                noNetView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                return;
            } else {
                noNetView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        // On event 5 with a non-null payload, the payload is parsed as a string; on event 0 the
        // footer shows the error; any other event is ignored.
        HttpRequester httpRequester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase task, int event, Object o) {
                switch (event) {
                    case 5: {
                        if (o == null) {
                            break;
                        }
                        String data = (String) o;
                        parseBookLists(data);
                        break;
                    }
                    case 0:
                        postLoadMoreError();
                        break;
                }
            }
        });
        Intent intent = getIntent();
        int type = intent.getIntExtra("booklist_type", 0);
        // A type of 1 queries by class id; every other value, including the default 0, queries by
        // the "booklist_tag_str" tag, which also becomes the title when non-empty.
        if (type == 1) {
            String id = intent.getStringExtra("booklist_class_id");
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_name", Account.getInstance().getUserName());
            map.put("class_id", id);
            map.put("start", String.valueOf(pageIndex));
            map.put("size", String.valueOf(pageSize));
            // Signing comes after every parameter is in the map, so all of them, start and size
            // included, are covered by it.
            AccountSessionBase.signParams(map);
            httpRequester.postWithHeaders(
                    URL.appendCommonParams("https://api.bookapp.example/cmnt/booklist/client/client_list_v1"), map);
        } else {
            String tag = intent.getStringExtra("booklist_tag_str");
            if (!TextUtils.isEmpty(tag)) {
                titleBar.setTitleText(tag);
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_name", Account.getInstance().getUserName());
            map.put("tag", tag);
            map.put("start", String.valueOf(pageIndex));
            map.put("size", String.valueOf(pageSize));
            AccountSessionBase.signParams(map);
            httpRequester.postWithHeaders(
                    URL.appendCommonParams("https://api.bookapp.example/cmnt/booklist/client/client_list_by_tag_v1"),
                    map);
        }
    }

    /**
     * Test-and-clear gate: loading goes false before the request, so repeated scroll events wait
     * until parseBookLists sets it again.
     */
    public void checkLanguageChange() {
        if (loading) {
            loading = false;
            clearCurrentActivity();
        }
    }

    /**
     * Parses one page of results into bookLists, then posts the paging and footer update; any
     * exception, such as a missing "body", shows the error footer instead.
     */
    private void parseBookLists(String data) {
        try {
            JSONObject object = new JSONObject(data);
            Intent intent = getIntent();
            int type = intent.getIntExtra("booklist_type", 0);
            // Type 1 replies nest the class name and the list data under body.booklist_info; type
            // 2 replies keep the total and lists directly in body.
            if (type == 1) {
                JSONObject bodyObject = object.optJSONObject("body");
                className = bodyObject.optString("class_name");
                JSONObject bookListInfo = bodyObject.optJSONObject("booklist_info");
                totalCount = bookListInfo.optInt("total");
                JSONArray bookListsArray = bookListInfo.optJSONArray("book_lists");
                BookListItem bookListItem;
                for (int i = 0; i < bookListsArray.length(); i++) {
                    JSONObject bookListItemObj = bookListsArray.optJSONObject(i);
                    bookListItem = new BookListItem();
                    bookListItem.description = bookListItemObj.optString("description");
                    bookListItem.commentNum = bookListItemObj.optInt("comment_num");
                    bookListItem.createTime = bookListItemObj.optString("create_time");
                    bookListItem.userNick = bookListItemObj.optString("user_nick");
                    bookListItem.id = bookListItemObj.optString("id");
                    bookListItem.name = bookListItemObj.optString("name");
                    bookListItem.count = bookListItemObj.optInt("count");
                    bookListItem.like = bookListItemObj.optInt("like");
                    bookListItem.cover = bookListItemObj.optString("cover");
                    bookListItem.userLevel = bookListItemObj.optInt("user_level");
                    bookListItem.type = bookListItemObj.optString("type");
                    bookListItem.favNum = bookListItemObj.optInt("fav_num");

                    // A missing "tags" array is treated as empty so the loops below still run
                    // safely.
                    JSONArray tagsArray = bookListItemObj.optJSONArray("tags");
                    if (tagsArray == null) {
                        tagsArray = new JSONArray();
                    }
                    // Each tag is appended followed by "、", and the trailing separator is cut off
                    // afterwards; for tags ["a","b"] the loop adds "a、b、" and the substring
                    // removes the final "、".
                    for (int j = 0; j < tagsArray.length(); j++) {
                        bookListItem.tags += (tagsArray.optString(j) + "、");
                    }
                    if (tagsArray.length() > 0) {
                        bookListItem.tags = bookListItem.tags.substring(0, bookListItem.tags.length() - 1);
                    }
                    // Skip book lists already shown on an earlier page
                    if (!bookListIds.contains(bookListItem.id)) {
                        bookListIds.add(bookListItem.id);
                        bookLists.add(bookListItem);
                    }
                }
            } else if (type == 2) {
                // Same item mapping as the type 1 branch, reading from body itself; for any other
                // type neither branch runs, but the footer and adapter update below is still
                // posted.
                JSONObject bookListInfo = object.optJSONObject("body");
                totalCount = bookListInfo.optInt("total");
                JSONArray bookListsArray = bookListInfo.optJSONArray("book_lists");
                BookListItem bookListItem;
                for (int i = 0; i < bookListsArray.length(); i++) {
                    JSONObject bookListItemObj = bookListsArray.optJSONObject(i);
                    bookListItem = new BookListItem();
                    bookListItem.description = bookListItemObj.optString("description");
                    bookListItem.commentNum = bookListItemObj.optInt("comment_num");
                    bookListItem.createTime = bookListItemObj.optString("create_time");
                    bookListItem.userNick = bookListItemObj.optString("user_nick");
                    bookListItem.id = bookListItemObj.optString("id");
                    bookListItem.name = bookListItemObj.optString("name");
                    bookListItem.count = bookListItemObj.optInt("count");
                    bookListItem.like = bookListItemObj.optInt("like");
                    bookListItem.cover = bookListItemObj.optString("cover");
                    bookListItem.userLevel = bookListItemObj.optInt("user_level");
                    bookListItem.type = bookListItemObj.optString("type");
                    bookListItem.favNum = bookListItemObj.optInt("fav_num");

                    JSONArray tagsArray = bookListItemObj.optJSONArray("tags");
                    if (tagsArray == null) {
                        tagsArray = new JSONArray();
                    }
                    for (int j = 0; j < tagsArray.length(); j++) {
                        bookListItem.tags += (tagsArray.optString(j) + "、");
                    }
                    if (tagsArray.length() > 0) {
                        bookListItem.tags = bookListItem.tags.substring(0, bookListItem.tags.length() - 1);
                    }
                    if (!bookListIds.contains(bookListItem.id)) {
                        bookListIds.add(bookListItem.id);
                        bookLists.add(bookListItem);
                    }
                }
            }
            // Paging state and views change only inside this posted task rather than inline in the
            // parse.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example with totalCount 25: starts 1, 11 and 21 each leave pageIndex at or
                    // below 25 and keep loading on, while after the third page pageIndex is 31, so
                    // the footer shows "END".
                    pageIndex += pageSize;
                    if (pageIndex <= totalCount) {
                        loading = true;
                        loadMoreText.setText(getResources().getString(R.string.dealing_tip));
                        loadMoreProgress.setVisibility(View.VISIBLE);
                    } else {
                        loading = false;
                        loadMoreText.setText("END");
                        loadMoreProgress.setVisibility(View.GONE);
                        // When everything fit in one page, for example totalCount 8, the footer is
                        // removed entirely instead of showing "END".
                        if (totalCount <= pageSize) {
                            listView.removeFooterView(footerView);
                        }
                    }
                    if (!TextUtils.isEmpty(className)) {
                        titleBar.setTitleText(className);
                    }
                    if (adapter != null) {
                        // Passes the whole accumulated list, not just the new page; the adapter
                        // copies it.
                        adapter.replaceItems(bookLists);
                    }
                }
            });
        } catch (Exception e) {
            // Parse failures leave pageIndex unchanged, so the retry from the footer asks for the
            // same page again.
            e.printStackTrace();
            postLoadMoreError();
        }
    }

    /**
     * Re-enables the footer with the error text, so a tap retries the same page.
     */
    private void postLoadMoreError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Enabling the footer is what makes its tap handler reachable; it stays disabled
                // in every other state.
                footerView.setEnabled(true);
                loading = false;
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setText(getResources().getString(R.string.cloud_note_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to request code 65537 that carry data are handled; a missing extra reads as
        // -1 and leaves that count untouched.
        if (requestCode == 65537 && data != null) {
            int favNum = data.getIntExtra("collect", -1);
            int like = data.getIntExtra("doLike", -1);
            if (bookLists != null) {
                // Uses the position saved on the last row tap, and updates the shared item in
                // place before the adapter is refreshed.
                BookListItem bookListItem = bookLists.get(clickedPosition);
                if (bookListItem != null && adapter != null) {
                    if (favNum != -1) {
                        bookListItem.favNum = favNum;
                    }
                    if (like != -1) {
                        bookListItem.like = like;
                    }
                    adapter.replaceItems(bookLists);
                }
            }
        }
    }

    public void finish() {
        super.finish();
        // Applies the slide-right transition on every close, including the title bar's back icon.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Renders a separate copy of the activity's list, so rows change only when replaceItems is
     * called.
     */
    public class BookListAdapter extends BaseAdapter {
        public ArrayList<BookListItem> items = new ArrayList<BookListItem>();

        public void replaceItems(ArrayList<BookListItem> data) {
            if (data != null) {
                // ArrayList.clone makes a shallow copy: the adapter gets its own list, but the
                // items are the same objects that onActivityResult changes.
                items = (ArrayList<BookListItem>) data.clone();
                notifyDataSetChanged();
            }
        }


        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself rather than the BookListItem; rows read their data from
         * items directly.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            BookListItemHolder holder;
            BookListItem bookListItem = items.get(position);
            // Recycled rows reuse the holder kept in the view's tag, so lookups happen only when a
            // row is first inflated.
            if (view == null) {
                holder = new BookListItemHolder();
                view = View.inflate(ActivityBookListChannelMore.this, R.layout.booklist_channel_item, null);
                holder.bgImage = (ImageView) view.findViewById(R.id.booklist_pic_bg);
                holder.titleLayout = (View) view.findViewById(R.id.booklist_title_ll);
                holder.titleName = (TextView) view.findViewById(R.id.booklist_title_name);
                holder.moreText = (TextView) view.findViewById(R.id.booklist_title_more);
                holder.iconView = (BookListChannelIconView) view.findViewById(R.id.booklist_pic);
                holder.itemText = (BookListItemTextView) view.findViewById(R.id.booklist_item_textview);
                view.setTag(holder);
            } else {
                holder = (BookListItemHolder) view.getTag();
            }
            holder.bookListItem = bookListItem;
            holder.titleLayout.setVisibility(View.GONE);
            // The background image depends only on the row position, not on the item.
            holder.bgImage.setImageResource(ActivityBookListChannel.getCoverBackground(position));
            // The key is recomputed on every bind, so it always names the cover this row shows
            // now.
            holder.imageKey = FileDownloadConfig.getDownloadFullIconPathHashCode(bookListItem.cover);
            final BookListItemHolder itemHolder = holder;

            // The cached bitmap is used right away when present; otherwise the icon shows loading
            // and the image is fetched at the same cover size.
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.imageKey,
                    ActivityBookListChannel.coverWidth, ActivityBookListChannel.coverHeight);

            if (BitmapUtil.isNull(bitmap)) {
                holder.iconView.showLoading();
                VolleyLoader.getInstance().get(bookListItem.cover, holder.imageKey,
                        new ImageListener() {
                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                if (BitmapUtil.isNull(response.bitmap)) {
                                    return;
                                }
                                // Ignore responses for a recycled row that now shows another cover
                                if (response.cacheKey.equals(itemHolder.imageKey)) {
                                    itemHolder.iconView.setBitmapAnim(response.bitmap);
                                    itemHolder.iconView.postInvalidate();
                                }
                            }

                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                            }
                        }, ActivityBookListChannel.coverWidth, ActivityBookListChannel.coverHeight);
            } else {
                holder.iconView.setBitmap(bitmap);
            }
            // The prefix "标签：" and the suffixes "本" and "LV" are joined with the item's values
            // before they reach the text view.
            holder.itemText.setData(bookListItem.name,
                    bookListItem.userNick,
                    "标签：" + bookListItem.tags,
                    bookListItem.description,
                    bookListItem.count + "本", "LV" + bookListItem.userLevel,
                    String.valueOf(bookListItem.favNum),
                    String.valueOf(bookListItem.like)
            );

            final BookListItemHolder clickHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Saved before navigation so that onActivityResult updates this row.
                        clickedPosition = position;
                        BookListNavigator.openBookList(ActivityBookListChannelMore.this, clickHolder.bookListItem.id);
                        HashMap<String, String> behaviorMap = new HashMap<String, String>();
                        behaviorMap.put("page", "1");
                        behaviorMap.put("bklist", clickHolder.bookListItem.id);
                        // Any exception from opening the list or logging the event is caught and
                        // dropped, so a failed tap leaves the list as it was.
                        BEvent.event("bkDetail_view", behaviorMap);
                    } catch (Exception e) {

                    }
                }
            });
            return view;
        }
    }

    /**
     * Cached in each row view's tag; imageKey lets an image callback see whether its row has since
     * been rebound to another cover.
     */
    public static class BookListItemHolder {
        public ImageView bgImage;
        public View titleLayout;
        public TextView titleName;
        public TextView moreText;
        public BookListChannelIconView iconView;
        public BookListItemTextView itemText;
        public BookListItem bookListItem;
        public String imageKey;

    }

}
