/*
 * Shared base for the booklist detail screens, with ActivityDetail and ActivityDetailEdit told
 * apart by instanceof to adjust views and end-of-list behaviour. onCreate runs initViews, which
 * calls the subclass's initData, then findViews and bindListeners, and then either shows the
 * no-network view or calls the subclass's loadData. Later pages come through loadMoreListener: it
 * requests page number page, appends the parsed items through showItems, which advances page, and
 * counts them in addLoadedCount against totalCount. The page, hasMore, loading, loadedCount and
 * totalCount fields hold that paging state. Once hasMore turns false, checkLanguageChange appends
 * the replenish section, built from bookListInfo, as a list footer.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.general.ListLayoutView;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;

import ui.adapter.BookItem2;
import ui.adapter.BookListAdapter;
import ui.adapter.BookListInfo;
import ui.adapter.BookListParser;
import ui.adapter.BooklistApi;
import ui.adapter.BooklistUtils;
import ui.adapter.ReplenishAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsActivityDetail extends ActivityBase
{

    /**
     * 普通模式
     * */
    public final static int MODE_NORMAL         = 1;

    /**
     * 编辑模式
     * */
    public final static int MODE_EDIT           = 2;

    /**
     * Main list; checkLanguageChange switches its load-more row off or to its end state and adds
     * replenishView to it as a footer.
     */
    public ViewLoadMore listView;

    /**
     * Section holding the replenish book list, its title and its empty hint. findViews inflates it
     * without a parent, and it only appears once checkLanguageChange adds it as a footer of
     * listView.
     */
    public View         replenishView;
    public TextView     moreTv;
    public TextView     totalTv;

    /**
     * Next page number to request. It starts at 1 and only showItems advances it, after items are
     * appended to a non-null listAdapter, so a failed or empty load asks for the same page again.
     */
    public int          page                 = 1;
    /**
     * Whether loadMoreListener may request more. An empty page clears it, and so does
     * addLoadedCount once loadedCount reaches totalCount; only reset sets it back.
     */
    public boolean      hasMore              = true;
    public BookListInfo bookListInfo;

    /** 书单id */
    public String       bookListId;
    /**
     * Items received so far through addLoadedCount, compared with totalCount to decide when paging
     * ends.
     */
    public int          loadedCount          = 0;
    /**
     * Expected item total; reset sets it to zero. If it is not above loadedCount after a page,
     * addLoadedCount ends paging.
     */
    public int          totalCount;
    /**
     * True while a load-more request is in flight, so repeated callbacks don't start a second one.
     * Each outcome of that request clears it on the UI thread.
     */
    public boolean      loading;

    public ListLayoutView                 replenishBookList;
    public RelativeLayout                 addMoreFooter;
    public TextView                       descriptionTv;
    public TextView                       commentCountTv;
    public View                           headerView;
    public TextView                       categoryTv;
    public TextView                       hotTv;
    public TextView                       timeTv;
    public TextView                       bookCountTv;
    public TextView                       favCountTv;
    public TextView                       likeCountTv;
    public TextView                       titleTv;
    public LinearLayout                   titleLayout;
    public View                           divideLine;
    public TextView                       userNameTv;
    public TextView                       statusTv;
    public TextView                       rightContentTv;
    public BooklistApi                    network;
    public ReplenishAdapter               adapter;
    public TextView                       leftTitleTv;
    public View noNetView;
    public ViewCenterDrawableTV           emptyTv;
    public BookListAdapter                listAdapter;
    public ViewCenterDrawableTV           emptyHint;
    public int                            currentCount;
    /**
     * Shared click handler given to noNetView and to the replenish load-more footer. Every click
     * goes to the subclass's onViewClick, which has to tell the views apart itself.
     */
    public View.OnClickListener             itemClickListener    = new View.OnClickListener()
                                                                  {

                                                                      @Override
                                                                      public void onClick(View v)
                                                                      {
                                                                          onViewClick(v);
                                                                      }
                                                                  };
    /**
     * Load-more callback for the list. It asks the server for the next page unless paging has
     * ended or a request is already running.
     */
    public ViewLoadMore.OnUpdateListener    loadMoreListener     = new ViewLoadMore.OnUpdateListener()
                                                                  {
                                                                      @Override
                                                                      public void onLoadMore()
                                                                      {
                                                                          if (!hasMore) {
                                                                              return;
                                                                          }
                                                                          if (loading) {
                                                                              return;
                                                                          }
                                                                          // Set before the request, so a repeated callback is
                                                                          // ignored until the reply clears it.
                                                                          loading = true;
                                                                          // Requests page number page for bookListId; the
                                                                          // third argument comes from the subclass's
                                                                          // getBookListId.
                                                                          network.addFavorite(bookListId, page , getBookListId(), new OnHttpEventListener()
                                                                          {

                                                                              @Override
                                                                              public void onHttpEvent(HttpRequestBase object, int msgType, Object result)
                                                                              {
                                                                                  // 0: request failed, 5: request finished
                                                                                  if (msgType == 0) {
                                                                                      // Failure: the list shows its error state and
                                                                                      // loading is cleared so a later callback can retry.
                                                                                      // hasMore and page keep their values.
                                                                                      runOnUiThread(new Runnable()
                                                                                      {
                                                                                          @Override
                                                                                          public void run()
                                                                                          {
                                                                                              listView.showLoadError();
                                                                                              loading = false;
                                                                                          }
                                                                                      });
                                                                                  } else if (msgType == 5) {
                                                                                      // A finished request with no body only unlocks
                                                                                      // loading, so the same page is asked for next time.
                                                                                      if (result == null) {
                                                                                          resetLoading();
                                                                                          return;
                                                                                      }
                                                                                      String strResult = (String) result;
                                                                                      try
                                                                                      {
                                                                                          JSONObject jObj = new JSONObject(strResult);
                                                                                          JSONArray jData = new JSONArray();
                                                                                          // The reply is read as an object with msg and body.
                                                                                          // Only msg equal to OK, in any letter case, goes on;
                                                                                          // a missing msg or body field throws into the catch
                                                                                          // below.
                                                                                          String code = jObj.getString("msg");
                                                                                          if ("OK".equalsIgnoreCase(code)) {
                                                                                              jData = jObj.getJSONArray("body");
                                                                                              if (jData != null) {
                                                                                                  // An empty body array means no more items, so paging
                                                                                                  // stops and the replenish section is appended.
                                                                                                  if (jData.length() == 0) {
                                                                                                      runOnUiThread(new Runnable()
                                                                                                      {

                                                                                                          @Override
                                                                                                          public void run()
                                                                                                          {
                                                                                                              hasMore = false;
                                                                                                              checkLanguageChange();
                                                                                                              loading = false;
                                                                                                          }
                                                                                                      });
                                                                                                  } else {
                                                                                                      // A non-empty page is appended through showItems,
                                                                                                      // which posts its own UI work, and counted in
                                                                                                      // addLoadedCount, which may end paging. A page that
                                                                                                      // parses to nothing only unlocks loading.
                                                                                                      final ArrayList items = BookListParser.parseItems(jData);
                                                                                                      if (items != null && items.size() > 0) {
                                                                                                          showItems(items);
                                                                                                          runOnUiThread(new Runnable()
                                                                                                          {

                                                                                                              @Override
                                                                                                              public void run()
                                                                                                              {
                                                                                                                  addLoadedCount(items.size());
                                                                                                                  loading = false;
                                                                                                              }
                                                                                                          });
                                                                                                      } else {
                                                                                                          resetLoading();
                                                                                                      }
                                                                                                  }
                                                                                              } else {
                                                                                                  resetLoading();
                                                                                              }
                                                                                          } else {
                                                                                              resetLoading();
                                                                                          }
                                                                                      } catch (Exception e)
                                                                                      {
                                                                                          // Malformed JSON or a missing field is handled like
                                                                                          // an empty reply: loading is cleared and the paging
                                                                                          // counters stay as they were.
                                                                                          resetLoading();
                                                                                      }
                                                                                  }
                                                                              }
                                                                          });
                                                                      }
                                                                  };

    /**
     * Clears loading on the UI thread, where the other paging flags are changed, so the next
     * load-more callback can retry.
     */
    private void resetLoading()
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                loading = false;
            }
        });
    }

    /**
     * Hook for subclasses, called right after the no-network view is shown; it does nothing by
     * default.
     */
    public void onNoNetwork(){}

    /**
     * Last step of each setup or reload. A getNetType result of -1 is taken as no connection,
     * which shows noNetView instead of loading; any other value runs the subclass's loadData.
     */
    public void clearCurrentActivity()
    {
        int netType = DeviceInfor.getNetType(APP.getAppContext());
        if(netType == -1){
            noNetView.setVisibility(View.VISIBLE);
            onNoNetwork();
        } else {
            loadData();
        }
    }
    
    /**
     * Shows what follows the book list once paging has ended, and does nothing until bookListInfo
     * is set. With no replenish books, the edit screen shows the empty hint inside the replenish
     * section and appends it, while the detail screen only shows the list end. Otherwise the
     * replenish list is filled and the section appended, with a load-more footer when
     * detail.totalCount is above 3. For example, a total of 5 adds a footer showing 5, and a total
     * of 3 adds none.
     */
    public void checkLanguageChange()
    {
        if (bookListInfo == null) {
            return;
        }
        if (bookListInfo.replenishBooks == null || bookListInfo.replenishBooks.size() <= 0) {
            if (this instanceof ActivityDetailEdit) {
                listView.hideLoadMore();
                emptyTv.setVisibility(View.VISIBLE);
                listView.addFooterView(replenishView);
            }
            if(this instanceof ActivityDetail){
                listView.showEnd();
            }
            return;
        }
        // The adapter takes the list id plus the creator's name and cover from
        // bookListInfo.detail, so detail must not be null here.
        adapter = new ReplenishAdapter(this, bookListInfo.replenishBooks, bookListId, bookListInfo.detail.userName, bookListInfo.detail.coverUrl);
        replenishBookList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        int count = bookListInfo.detail.totalCount;
        if (count > 3) {
            addMoreFooter = addLoadMoreFooter(replenishBookList, count);
        }
        // The list's own load-more row is hidden before the replenish section becomes its last
        // footer, and the list is told that this footer is in place.
        listView.hideLoadMore();
        emptyTv.setVisibility(View.GONE);
        listView.addFooterView(replenishView);
        listView.setHasAddBooksFootView(true);
    }
    
    public abstract void onViewClick(View v);

    public abstract String getBookListId();

    public abstract void loadData();

    /**
     * Fixed setup order: initData before findViews, views found before listeners are bound, and
     * loading last, because clearCurrentActivity uses noNetView and may start loadData. It runs
     * from onCreate and again from reset.
     */
    public final void initViews()
    {
        initData();
        findViews();
        bindListeners();
        clearCurrentActivity();
    }

    public abstract void initData();

    /**
     * Shares the booklist as a web page. The share event is logged first, even when the share is
     * then refused. It stops silently while BooklistUtils reports a request in progress. It stops
     * with a toast when the list status is check, when bookListInfo is missing, or when there are
     * no books or the first book is null.
     */
    public void share()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", bookListId);
        map.put("pos", "bklist");
        BEvent.event("share", map);

        if (BooklistUtils.isRequesting()) {
            return;
        }
        if (bookListInfo != null && "check".equalsIgnoreCase(bookListInfo.status)) {
            APP.showToast(R.string.booklist_detail_share_prompt);
            return;
        }
        if (bookListInfo != null && bookListInfo.books != null && bookListInfo.books.size() > 0) {
            BookItem2 book = (BookItem2) bookListInfo.books.get(0);
            if (book == null) {
                APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
                return;
            }
            // The link is built from detail.id and passed through URL.decorateUrl. The title joins
            // a localized label and the creator's name with a colon, and the first book's author
            // also goes into the share object.
            String url = "https://booklist.example/zyhw/app/app.php?ca=Booklist.Detail&key=4B552_" + bookListInfo.detail.id
                    + "&id=" + bookListInfo.detail.id + "&act=share";
            JSONObject shareBooklistObject = BooklistUtils.buildShareObject(APP.getString(R.string.my_booklist_my) + ":" + bookListInfo.detail.userName, bookListInfo.detail.description, URL.decorateUrl(url), book.author);
            Share share = Share.getInstance();
            ShareStatusBook ss = new ShareStatusBook();
            share.shareWeb(this, shareBooklistObject, ss);
        } else if (bookListInfo == null) {
            APP.showToast(R.string.tip_net_error);
        } else if (bookListInfo.books == null || bookListInfo.books.size() == 0) {
            APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
        }
    }

    /**
     * Appends a page to listAdapter through mHandler and then advances page. If listAdapter is
     * null the items are dropped and page stays the same, so that page is requested again.
     */
    public void showItems(final ArrayList items)
    {
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                if (listAdapter != null) {
                    listAdapter.appendItems(items);
                    listAdapter.notifyDataSetChanged();
                    page++;
                }
            }
        });
    }

    /**
     * Looks up the main list and builds the replenish section. That section is inflated without a
     * parent so it can later be added as a list footer. The edit screen drops the title padding
     * and shows a divider; the detail screen shows the hot label.
     */
    public void findViews()
    {
        listView = (ViewLoadMore) findViewById(R.id.listView_lv);
        replenishView = View.inflate(getApplicationContext(), R.layout.booklist_detail_replenish_part, null);
        rightContentTv = (TextView) replenishView.findViewById(R.id.common_right_content_tv);
        titleLayout = (LinearLayout) replenishView.findViewById(R.id.replenish_title_ll);
        replenishBookList = (ListLayoutView) replenishView.findViewById(R.id.booklist_replenish_book_lv);
        leftTitleTv = (TextView) replenishView.findViewById(R.id.common_left_title_tv);
        hotTv = (TextView) replenishView.findViewById(R.id.hot_tv);
        divideLine = replenishView.findViewById(R.id.divide_line);
        emptyTv = (ViewCenterDrawableTV) replenishView.findViewById(R.id.replenish_default_tv);
        leftTitleTv.setText(APP.getString(R.string.booklist_detail_repenish));
        noNetView = findViewById(R.id.booklist_channel_no_net);
        if (this instanceof ActivityDetailEdit) {
            titleLayout.setPadding(0, 0, 0, 0);
            divideLine.setVisibility(View.VISIBLE);
        }
        if (this instanceof ActivityDetail) {
            hotTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts paging from page 1 with the counters cleared and hasMore set. It then runs the
     * whole initViews sequence again, which finds the views anew and reloads the data.
     */
    public void reset()
    {
        page = 1;
        hasMore = true;
        loadedCount = 0;
        totalCount = 0;
        loading = false;
        initViews();
    }

    /**
     * Only noNetView is wired up here; its clicks reach onViewClick through itemClickListener.
     */
    public void bindListeners()
    {
        noNetView.setOnClickListener(itemClickListener);
    }

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Inflates the load-more row for the replenish list and puts count into its text through
     * IMenu.file2ShelfHTML. The row is added to parent at full width (-1 is MATCH_PARENT) and 45dp
     * high. Its clicks go to onViewClick, and it is returned so the caller can keep it in
     * addMoreFooter.
     */
    public RelativeLayout addLoadMoreFooter(ViewGroup parent, int count)
    {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        RelativeLayout moreFooterLayout = (RelativeLayout) inflater.inflate(R.layout.booklist_detail_item_load_more, null);
        TextView clickMore = (TextView) moreFooterLayout.findViewById(R.id.click_load_more_tv);
        String showNum = IMenu.file2ShelfHTML(APP.getString(R.string.booklist_detail_load_more), count);
        clickMore.setText(showNum);
        parent.addView(moreFooterLayout, new android.widget.LinearLayout.LayoutParams(-1, Util.dipToPixel2(APP.getAppContext(), 45)));
        moreFooterLayout.setOnClickListener(itemClickListener);
        return moreFooterLayout;
    }

    /**
     * Counts a received page and ends paging once the count reaches totalCount, which also appends
     * the replenish section. Example: with totalCount 25 and pages of 10, counts of 10 and 20 keep
     * hasMore true, and 30 sets it false. Calls made after paging has ended are ignored, so the
     * section is not appended twice from here.
     */
    public void addLoadedCount(int count)
    {
        if (!hasMore) {
            return;
        }
        loadedCount += count;
        if (loadedCount < totalCount) {
            hasMore = true;
        } else {
            hasMore = false;
            checkLanguageChange();
        }
    }

    /**
     * Takes the updated comment count back from the comment page and keeps the old count when the
     * extra is absent. The detail screen shows the count after a label, the edit screen shows the
     * bare number, and a missing commentCountTv is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 65539: result of the comment page
        if (requestCode == 65539 && data != null && bookListInfo != null) {
            bookListInfo.commentCount = data.getIntExtra("commentCount", bookListInfo.commentCount);
            if (this instanceof ActivityDetail) {
                if (commentCountTv != null) {
                    commentCountTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + bookListInfo.commentCount);
                }

            } else if (this instanceof ActivityDetailEdit) {
                if (commentCountTv != null) {
                    commentCountTv.setText(bookListInfo.commentCount + "");
                }
            }
        }
    }

    /**
     * All view lookup and the first load start here, right after the base activity's onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /** 协议字段名 */
    public class BooklistKeys
    {

        /** 书籍 */
        public static final String BOOKS             = "books";
        /** 评论总数 */
        public static final String COMMENT_NUM       = "comment_num";
        /** 描述 */
        public static final String DESCRIPTION       = "description";
        /** 收藏总数 */
        public static final String FAV_NUM           = "fav_num";
        /** 书单名 */
        public static final String NAME              = "name";
        public static final String USER_LEVEL        = "user_level";
        /** 书单创建人 */
        public static final String USER_NAME         = "user_name";
        /** 书单创建人远程头像 */
        public static final String AVATAR            = "avatar";
        /** 是否公开 */
        public static final String IS_PUBLIC         = "is_public";
        /** 点赞总数 */
        public static final String LIKE              = "like";
        /** 推荐标签 */
        public static final String TAGS              = "tags";
        /** 书单创建时间 */
        public static final String CREATE_TIME       = "create_time";
        /** 书单最近更新时间 */
        public static final String UPDATE_TIME       = "update_time";
        /** 书单id */
        public static final String ID                = "id";
        /** 书单状态 */
        public static final String STATUS            = "status";
        /** 书单可点赞标志 */
        public static final String LIKABLE           = "likable";
        /** 书单可收藏标志 */
        public static final String FAVORITE_ABLE     = "favorite_able";
        /** 书单可补充标志 */
        public static final String CAN_ADD           = "can_add";
        /** 书单种类。 */
        public static final String TYPE              = "type";
        /** 总数 **/
        public static final String TOTAL_BOOKS       = "total";
        /** 补充书籍 **/
        public static final String ADDITION_BOOKS    = "addition_books";
        /** 创建人名字 **/
        public static final String USER_NICK         = "user_nick";
        /** 总数 **/
        public static final String TOTAL_ITEMS       = "total";
        /** 图书总数 **/
        public static final String COUNT = "count";

    }

    /**
     * Protocol field names for a single book entry inside a booklist.
     */
    public class BookKeys
    {

        /** 书籍名 */
        public static final String NAME              = "name";
        /** 点赞数 */
        public static final String LIKE              = "like";
        /** 作者 */
        public static final String AUTHOR            = "author";
        /** 书籍id */
        public static final String ID                = "id";
        /** 书籍封面 */
        public static final String COVER             = "cover";
        /** 书籍简介 */
        public static final String DESCRIPTION       = "description";
        /** 可点赞标志 */
        public static final String LIKABLE           = "likable";
        /** 可阅读标志 */
        public static final String READABLE          = "readable";
        /** 可添加书架标志 */
        public static final String CAN_ADD_BOOKSHELF = "can_add_bookshelf";
        /** 是否是isbn书籍 */
        public static final String IS_ISBN           = "is_isbn";
        /** 版权 */
        public static final String COPYRIGHT         = "copyright";
        /** 图书类型 **/
        public static final String BOOK_TYPE         = "book_type";
        /** 收费单位 **/
        public static final String FEE_UNIT          = "fee_unit";
        /** 是否被删除 **/
        public static final String IS_REMOVED        = "is_removed";

    }

    /**
     * Protocol field names for a comment entry.
     */
    public class CommentKeys
    {
        /**评论id*/
        public static final String CMNT_ID   =  "cmnt_id";  
        /**书籍id*/
        public static final String BOOK_ID   =  "book_id";          
        /**书名*/
        public static final String NAME      =  "name" ;    
        /**作者*/
        public static final String AUTHOR    =  "author" ;      
        /**昵称*/
        public static final String NICK_NAME =  "nick_name";       
        /**评论点赞数*/
        public static final String LIKE_NUM  =  "like_num";       

    }
    
}
