/*
 * Drives the home bookshelf screen: it fetches one recommendation over HTTP and posts it to the
 * shelf fragment through the handler, rewrites stored sort orders for shelf rows in the database,
 * starts background sync threads, and turns handler messages into fragment updates. The ordering
 * methods share one scheme: each walks a query's cursor and writes increasing order numbers from a
 * base (1000000 in the shown callers). Each returns the next free number, so a second pass can
 * continue after the first. handleMessage acts only while both an activity and a shelf fragment
 * are present.
 */
package app.home;

import app.bookshelf.BookshelfManager;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bookstore.BookStorePresenter;

import app.store.api.RechargeRepository;

import app.shelf.ShelfCallback;

import app.backup2.DownloadInfo;

import app.reader.ui.ReaderViewKeys;

import app.payment.AutoOrderManager;

import coupon.CouponLauncher;

import bookitem.BookRecord;
import x8.RecommendInfo;

import app.bookshelf2.DeleteBookThread;

import util.StringUtil;

public class BookShelfPresenter extends BookStorePresenter {
    /**
     * Most recently started sync thread; each call to onBookAction or syncShelf replaces it.
     */
    public DeleteBookThread syncTask;
    public RechargeRepository shelfListener;
    /**
     * Used to post recommendation results back and passed to every sync thread; only the Handler
     * constructor assigns it.
     */
    public Handler handler;
    /**
     * Typed view of the same fragment the superclass holds, kept in step by the fragment
     * constructor and setFragment.
     */
    public HomeBookShelfFragment shelfFragment;

    /**
     * Sets only the handler; shelfFragment stays null until setFragment is called, so
     * handleMessage returns false before then.
     */
    public BookShelfPresenter(Handler handler) {
        this.handler = handler;
    }

    /**
     * The cast throws ClassCastException for any BookStoreFragmentBase that is not a
     * HomeBookShelfFragment.
     */
    public BookShelfPresenter(BookStoreFragmentBase fragment) {
        super(fragment);
        shelfFragment = (HomeBookShelfFragment) fragment;
    }

    @Override
    public void setFragment(BookStoreFragmentBase fragment) {
        // The superclass is updated first, then shelfFragment is pointed at the same object, with
        // the same cast requirement as the constructor.
        super.setFragment(fragment);
        shelfFragment = (HomeBookShelfFragment) fragment;
    }

    // 拉取书架推荐：书籍摘要或活动
    public void fetchRecommend() {
        // isCache is never checked, so a cached response with event 5 is handled the same way as a
        // fresh one; every other event is ignored.
        RequestUtil.onGetData(false, "https://api.ireaderm.net/store/act_and_book/recommend_one", new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int event, Object data) {
                if (event == 5) {
                    // A null payload ends the callback without touching the fragment.
                    if (data == null) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject((String) data);
                        int code = object.getInt("code");
                        // Codes other than 0 are dropped silently; malformed JSON or a missing
                        // required key makes getInt, getJSONObject or getString throw, and the
                        // catch below only prints it.
                        if (code == 0) {
                            JSONObject body = object.getJSONObject("body");
                            int type = body.getInt("type");
                            RecommendInfo recommendBean = new RecommendInfo();
                            recommendBean.setType(type);
                            // Type 1 fills a book summary and type 2 an activity link; any other
                            // type still reaches the fragment with only its type set. Book fields
                            // use optString, so a missing one does not abort parsing, while
                            // snippet and every activity field are required.
                            if (type == 1) {
                                JSONObject digest = body.getJSONObject("digest");
                                JSONObject book = digest.getJSONObject("book");
                                RecommendInfo.BookInfo bookBean = new RecommendInfo.BookInfo();
                                bookBean.setFullName(book.optString("full_name"));
                                bookBean.setName(book.optString("name"));
                                bookBean.setType(book.optString("type"));
                                bookBean.setId(book.optString("id"));
                                bookBean.setCover(book.optString("cover"));
                                bookBean.setSnippet(digest.getString("snippet"));
                                recommendBean.setBook(bookBean);
                            } else if (type == 2) {
                                JSONObject activity = body.getJSONObject("activity");
                                JSONObject url = activity.getJSONObject("url");
                                RecommendInfo.ActivityInfo activityBean = new RecommendInfo.ActivityInfo();
                                activityBean.setValueType(url.getString("value_type"));
                                activityBean.setValue(url.getString("value"));
                                activityBean.setText(url.getString("text"));
                                activityBean.setContent(activity.getString("content"));
                                recommendBean.setActivity(activityBean);
                            }
                            // The fragment update runs on the handler's thread rather than inside
                            // the HTTP callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shelfFragment.onPullStateChanged(recommendBean);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    // 按 orderType 重新计算各分类下书籍的排序值
    public void sortShelf(int orderType) {
        // folderOrderSql is filled and used only for order type 4.
        String folderOrderSql = "";
        String orderSql = "";
        // Types 1 and 2 share a query ordered by ext_txt3, then newest readlasttime. Type 3 sorts
        // by readlasttime first, and 5 by ext_int1 descending. Type 4 splits rows with bookid 0
        // (excluding type 13) from rows with a non-zero bookid, so each group is numbered
        // separately.
        switch (orderType) {
            case 1:
            case 2:
                orderSql = "select id , name , ext_txt3 from booklist where class == ? "
                        + " order by ext_txt3 , readlasttime desc ";
                break;
            case 3:
                orderSql = "select id , name , readlasttime from booklist where class == ? "
                        + " order by readlasttime desc " + " , ext_txt3";
                break;
            case 4:
                orderSql = "select id , name , bookid from booklist where class == ? "
                        + " and bookid == 0 " + " and type != 13 order by ext_txt3";
                folderOrderSql = "select id , name , bookid from booklist where class == ? "
                        + " and bookid != 0 " + " order by ext_txt3";
                break;
            case 5:
                orderSql = "select id , name , ext_int1 from booklist where class == ? "
                        + " order by ext_int1 desc " + " , ext_txt3";
                break;
        }

        ArrayList<String> class_names = DBAdapter.getInstance().queryShelfItemAllClass();
        // A null or empty class list leaves every stored order unchanged.
        if (class_names != null && !class_names.isEmpty()) {
            for (String className : class_names) {
                // Numbering restarts at 1000000 for each class. For type 4 the second group
                // continues from where the first stopped: a class with 3 bookid-0 rows gets
                // 1000000 to 1000002, and its non-zero bookid rows start at 1000003.
                int order = updateFolderOrder(orderSql, className, 1000000);
                if (orderType == 4) {
                    updateFolderOrder(folderOrderSql, className, order);
                }

            }
        }
    }

    public int reorderShelfItems() {
        //书栈的order改到1000000以后的
        String books_sql = " select shelfItemId , shelfItemType , shelfItemClass ,"
                + " id , name , ext_txt3 from " + " (select * from shelfitem "
                + "where shelfItemType == 1" + " ) " + " a  left join booklist b "
                + " on shelfItemId == id where bookid == 0 order by ext_txt3";
        // Only book-type shelfitem rows joined to booklist rows with bookid 0 are renumbered, in
        // ext_txt3 order; with no matching rows the method returns 1000000 unchanged.
        Cursor cursor = DBAdapter.getInstance().execRawQuery(books_sql);
        int index = 1000000;
        if (cursor != null && cursor.getCount() > 0) {
            int columnIndex = -1;
            while (cursor.moveToNext()) {
                // The column index is looked up once on the first row and reused for the rest.
                if (columnIndex == -1) {
                    columnIndex = cursor.getColumnIndex("shelfItemId");
                }

                int id = cursor.getInt(columnIndex);
                DBAdapter.getInstance().updateShelfOrderById(id, index);
                index++;
            }
        }
        Util.close(cursor);
        return index;
    }

    /**
     * Runs the parameterized query with className as its only argument and writes consecutive
     * in-folder order values from oldIndex to each row's id. It returns one past the last value
     * written, or oldIndex itself when no rows match.
     */
    public int updateFolderOrder(String sql, String className, int oldIndex) {
        Cursor cursor = DBAdapter.getInstance().queryShelfFolderBooks(sql,
                new String[]{className});
        int columnIndex = -1;
        while (cursor.moveToNext()) {
            if (columnIndex == -1) {
                columnIndex = cursor.getColumnIndex("id");
            }
            int id = cursor.getInt(columnIndex);
            DBAdapter.getInstance().updateShelfOrderInFolderById(id, oldIndex);
            oldIndex++;
        }
        Util.close(cursor);
        return oldIndex;
    }

    /**
     * Expects a raw query returning shelfItemId, shelfItemType and shelfItemClass. Type 1 rows
     * update one book by id, type 2 rows update a folder by its class name, and other types are
     * skipped but still use up a number.
     */
    public void updateOrderByQuery(String sql, int oldIndex) {
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        if (cursor != null && cursor.getCount() > 0) {
            int columnIndex = -1, columnType = -1, columnClass = -1;
            while (cursor.moveToNext()) {

                if (columnIndex == -1) {
                    columnIndex = cursor.getColumnIndex("shelfItemId");
                }
                if (columnType == -1) {
                    columnType = cursor.getColumnIndex("shelfItemType");
                }
                if (columnClass == -1) {
                    columnClass = cursor.getColumnIndex("shelfItemClass");
                }

                int id = cursor.getInt(columnIndex);
                int type = cursor.getInt(columnType);
                String folderClass = cursor.getString(columnClass);
                if (type == 1) {// 更新书
                    DBAdapter.getInstance().updateShelfOrderById(id, oldIndex);
                } else if (type == 2) {// 更新文件夹
                    DBAdapter.getInstance().updateShelfOrderByClass(folderClass, oldIndex);
                }
                oldIndex++;
            }
        }
        Util.close(cursor);
    }

    /**
     * Adds the book through BookshelfManager, then starts a sync thread with true as the same flag
     * syncShelf takes as isSyncCover.
     */
    public void onBookAction(BookRecord book) {
        BookshelfManager.getInstance().addBook(book);
        syncTask = new DeleteBookThread(handler, true);
        syncTask.startDeleting();
    }

    public void syncShelf(boolean isSyncCover) {
        // A new DeleteBookThread is created on every call; the earlier reference is only
        // overwritten.
        syncTask = new DeleteBookThread(handler, isSyncCover);
        syncTask.startDeleting();
    }

    /**
     * Returns true when a message is consumed. It returns false without acting when the activity
     * or shelf fragment is missing, and for any what value not listed below.
     */
    public boolean handleMessage(Message message) {
        Activity activity = getActivity();
        if (activity == null || shelfFragment == null) {
            return false;
        } else {
            switch (message.what) {
                case 124:
                    shelfFragment.notifyAdapters();
                    return true;
                case 207:
                    shelfFragment.refreshShelf();
                    shelfFragment.notifyAdapters();
                    return true;
                case 121:
                    // Expects a serializable DownloadInfo under the key downloadInfo in the
                    // message data, and passes its save path to the fragment with false.
                    DownloadInfo downloadInfo = (DownloadInfo) message.getData().getSerializable(
                            "downloadInfo");
                    shelfFragment.onBookStatusChanged(downloadInfo.savePath, false);
                    return false;
                case 116:
                    shelfFragment.onBookStatusChanged((String) message.obj, true);
                    return true;
                case 122:
                    String savePath = (String) message.obj;
                    // An empty path is consumed with no toast and no refresh.
                    if (StringUtil.isEmpty(savePath)) return true;

                    boolean isNeedTip = true;
                    // The toast is shown unless the data bundle sets notShowToast, and its text is
                    // also written to the debug log.
                    if (message.getData() != null) {
                        isNeedTip = !message.getData().getBoolean("notShowToast");
                    }
                    if (isNeedTip) {
                        APP.showToast(
                                FILE.getNameNoPostfix(savePath)
                                        + activity.getResources().getString(R.string.download_complete));
                        ReaderViewKeys.logDebug("toast2Log",
                                FILE.getNameNoPostfix(savePath)
                                        + activity.getResources().getString(R.string.download_complete));
                    }
                    shelfFragment.notifyAdapters();
                    // This case breaks out of the switch instead of returning, so it reaches the
                    // final return false after refreshing.
                    break;
                case 208:
                    shelfFragment.showMessageDialog((String) message.obj, null);
                    return true;
                case 1111113:
                    CouponLauncher.launch(activity);
                    return true;
                case 212:
                    return true;
                case 3002:
                    shelfFragment.refreshShelf();
                    return true;
                case 10110:
                    shelfFragment.refreshShelf();
                    return true;
                case 3004:
                    Log.e("TAG", "收到消息添加到图书到书架,刷新书架");
                    shelfFragment.refreshShelf();
                    return true;
                case 10:
                    APP.onAppExit();
                    return true;
                case 600:
                    AutoOrderManager.getInstance().orderCurrentBook();
                    return true;
                case 202:
                    shelfFragment.changeMode(
                            ShelfCallback.ShelfMode.Normal,
                            null, null);
                    shelfFragment.notifyAdapters();
                    shelfFragment.refreshShelf();
                    return true;
                case 203:
                    shelfFragment.enterEditMode();
                    return true;
                case 201:
                    shelfFragment.showMessageDialog(APP.getString(R.string.tip_hint_book_del), null);
                    return true;
                case 204:
                    return true;
                case 213:
                    // Records the event with the message's string and queues a feature task. It
                    // then refreshes the shelf before passing the same string to the fragment.
                    BEvent.event("wifi_send01", (String) message.obj);
                    TaskMgr.getInstance().addFeatureTask(13);
                    shelfFragment.refreshShelf();
                    shelfFragment.onWifiSendUpdate((String) message.obj);
                    return true;
            }
            return false;
        }
    }

}
