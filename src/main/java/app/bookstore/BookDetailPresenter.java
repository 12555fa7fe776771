/*
 * Drives a book detail screen: loadDetail sends a signed detail request, parses the reply into
 * bookDetail and, after a minimum delay, hands it to the DetailView before fetching either a boxed
 * set list or related books, depending on the system language. The user actions (add to shelf,
 * read, purchase, catalog, comments, related book) all act on bookDetail and return quietly while
 * it is null, so they depend on a finished detail load. Chapter pages load through loadChapters,
 * and the loading flag lets only one page request run at a time. Network callbacks post UI work to
 * the application handler and check that the fragment is still present; detachFragment clears
 * view, so callbacks that test view for null skip it afterwards.
 */
package app.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.ui.window.BookDetailChapterWindow;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.store.view.DetailView;
import app.download.DownloadManager;
import app.analytics.UMengEvents;
import app.store2.PageTrackHelper;
import app.stats.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.HttpRequester;

public class BookDetailPresenter extends BookStorePresenter {
    /**
     * Assigned only by parseDetailJson, which replaces it with a new bean whenever the response
     * code is 0, and set back to null by reset; most action methods return early while it is null.
     */
    public BookDetailBean bookDetail;
    public BookDetailBean otherBookDetail;
    /**
     * Swapped for a new list by requestRelatedBooks and by reset, never filled in place.
     */
    public ArrayList<BookDetailBean> relatedBooks = new ArrayList<>();
    /**
     * Cleared by detachFragment; callbacks that fire afterwards check either view for null or the
     * fragment for being missing, destroyed or not added before using it.
     */
    public DetailView view;
    /**
     * Keys every request and event label; openRelatedBook overwrites it with the related book's id
     * before reloading, and setBookId can change it between loads.
     */
    public String bookId;
    /**
     * Optional; when non-empty it is URL-encoded into the detail query, signed in its raw form,
     * and passed to downloads with "_cp:detail" appended.
     */
    public String track;
    /**
     * Sent as the size of each chapter page and handed to showChapters together with the page
     * number.
     */
    public final int pageSize = 100;
    /**
     * True while a chapter page request is in flight; loadChapters claims it with compareAndSet
     * and the callback releases it.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * The view must also be a BookStoreFragmentBase, because it is cast to one for the superclass;
     * a view of another type throws ClassCastException here.
     */
    public BookDetailPresenter(DetailView view, String bookId) {
        super((BookStoreFragmentBase) view);
        this.view = view;
        this.bookId = bookId;
    }

    /**
     * Fetches up to 12 related books for bookId and, on event 5, posts the list to the view
     * through the application handler. It is started from loadDetail's delayed runnable when the
     * system language does not begin with "ko-".
     */
    private void requestRelatedBooks() {
        HttpRequester ghr = new HttpRequester(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequestBase httpRequestBase, int event, Object obj) {
                // Only event 5 is handled; any other event code is ignored, so the view hears
                // nothing in those cases.
                switch (event) {
                    case 5:
                        // Checked before parsing, so a reply that arrives after the fragment has
                        // gone does not replace relatedBooks.
                        if(!isFragmentAdded()){
                            return;
                        }

                        // A null payload returns without posting, so the view keeps whatever it
                        // showed before.
                        if(obj==null){
                            return;
                        }
                        String recommendjson = (String) obj;
                        try {
                            JSONObject recommondJsonObject = new JSONObject(recommendjson);
                            JSONArray recommondBooksJsonArray = recommondJsonObject.optJSONArray("body");
                            if (recommondBooksJsonArray != null) {
                                // The list is replaced only when a body array arrives. With no
                                // body, or when parsing throws, the previous entries stay and are
                                // posted to the view again. Entries that are not objects are
                                // skipped.
                                ArrayList<BookDetailBean> newBooks = new ArrayList<>();
                                for (int i = 0; i < recommondBooksJsonArray.length(); i++) {
                                    JSONObject book = recommondBooksJsonArray.optJSONObject(i);
                                    if (book != null) {
                                        BookDetailBean bookDetail = new BookDetailBean();
                                        bookDetail.mId = book
                                                .optString("id");
                                        bookDetail.mName = book
                                                .optString("name");
                                        bookDetail.mAuthor = book
                                                .optString("author");
                                        bookDetail.mCover = book
                                                .optString("cover");
                                        bookDetail.corner = book.optInt("corner");
                                        newBooks.add(bookDetail);
                                    }
                                }
                                relatedBooks = newBooks;
                            }
                        } catch (Exception e) {
                        }
                        // The anonymous Runnable can only capture a final local; copying the
                        // reference here pins the list even if reset or another reply swaps
                        // relatedBooks before the post runs.
                        final ArrayList<BookDetailBean> books = relatedBooks;
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment checks run again on the main thread, because the
                                // fragment can be detached or destroyed between the post and its
                                // execution.
                                if(getFragment()==null){
                                    return;
                                }
                                if(getFragment().isFragmentDestroyed()){
                                    return;
                                }
                                // The view receives the list built for this response; later
                                // responses replace it rather than refill it.
                                view.showBookDetailList(books);
                            }
                        });
                        break;
                }

            }
        });

        // The query repeats book_id and size from the params map below; the timestamp goes only
        // into a header, yet it is part of the signed string.
        String url = "https://api.bookshop.example/store/book/related?";
        url += "book_id=";
        url += bookId;
        url += "&size=12";

        // One timestamp value feeds both the signature input and the X-ZY-Timestamp header, so the
        // two always match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("size", "12");
        params.put("timestamp", timestamp);
        // The signature is Security.hash over the params as ordered by Util.getSortedParamStr; a
        // query parameter that is not added to params is left out of the signed string.
        String sign = Security.hash(Util.getSortedParamStr(params));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", sign);
        headers.put("X-ZY-Client", URL.buildCommonParams());
        headers.put("X-ZY-Timestamp", timestamp);

        ghr.getWithHeaders(url, headers);
    }

    /**
     * Asks DownloadManager to try downloading the current book with the tagged track, then logs
     * the shelf event; it does nothing before a detail has loaded or after the fragment is gone.
     */
    public void addToShelf() {
        if (bookDetail == null || getFragment() == null) {
            return;
        }
        // With track "home" the download receives "home_cp:detail"; with a null or empty track it
        // receives null.
        DownloadManager.getInstance().tryDownloadBook(bookId, bookDetail.mFullName, bookDetail.mType,
                0, TextUtils.isEmpty(track) ? null : track + "_cp:detail");
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_addBookShelf", "bid_" + bookId, null);
    }

    /**
     * Opens fragment 2 for this book's comment topic only when the loaded detail has at least one
     * comment; with none, the view's detail error state is shown instead.
     */
    public void openComments() {
        if (bookDetail == null) {
            return;
        }
        final CommentBean[] cbs = bookDetail.mComments;
        if (cbs == null || cbs.length <= 0) {
            view.showDetailError();
            return;
        }
        // topicId is the book id, the same key openComment uses; this path attaches no comment
        // bean.
        Bundle params = new Bundle();
        params.putString("topicId", bookId);
        BookStoreFragmentManager.getInstance().startFragment(2, params);
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_all_comment", "bookdetail_all_comment_" + bookId, null);
    }

    /**
     * Builds the local book path from the books directory and the full name, chooses a load type
     * from the fee unit and passes both to DownloadManager.openBookWithTrack with the tagged
     * track.
     */
    public void purchase() {
        if (bookDetail == null || getFragment() == null) {
            return;
        }
        // Type 0 maps to the .ebk3 extension and every other type to .epub; for example full name
        // "X" with type 1 gives the books directory followed by "X.epub".
        String path = PATH.getBooksDir() + bookDetail.mFullName + (bookDetail.mType == 0 ? ".ebk3" : ".epub");
        int loadType;
        // A fee unit of 10 selects load type 3 and logs bookdetail_fullload; any other value
        // selects 2 and logs bookdetail_batchorder.
        if (bookDetail.mFeeUnit == 10) {
            loadType = 3;
        } else {
            loadType = 2;
        }
        DownloadManager.getInstance().openBookWithTrack(getActivity(), bookDetail.mFeeUnit, bookId, path,
                loadType, null, bookDetail.mType, TextUtils.isEmpty(track) ? null : track + "_cp:detail");
        if (loadType == 3) {
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_fullload", "bid_" + bookId, null);
        } else {
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_batchorder", "bid_" + bookId, null);
        }
    }

    /**
     * Returns DownloadManager.toggleDownload for the loaded book's full name and type; bookDetail
     * must be non-null, since there is no guard here.
     */
    public boolean isInBookshelf() {
        return DownloadManager.getInstance().toggleDownload(bookDetail.mFullName, bookDetail.mType);
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Shows the empty state, then requests the detail with no chapters, five comments and replies,
     * plus the track when one is set. Event 0 hides loading; event 5 parses the body and shows it
     * no sooner than 450 ms after this call began.
     */
    public void loadDetail() {
        // Taken before the request, so the delayed post can pad the total time to 450 ms.
        final long startTime = System.currentTimeMillis();
        view.showDetailEmpty();
        HttpRequester ghr = new HttpRequester(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequestBase httpRequestBase, int event, final Object obj) {
                switch (event) {
                    // Event 0 only hides the loading indicator and leaves bookDetail as it was.
                    case 0:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if(getFragment()==null){
                                    return;
                                }
                                if(getFragment().isFragmentDestroyed()){
                                    return;
                                }
                                view.hideDetailLoading();
                            }
                        });
                        break;
                    case 5:
                        // delay2 is how long the request took: a 120 ms reply is shown after a
                        // further 330 ms, while a 600 ms reply runs at once because the delay is
                        // clamped to 0.
                        final long delay2 = System.currentTimeMillis() - startTime;
                        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if(getFragment()==null){
                                    return;
                                }
                                if(getFragment().isFragmentDestroyed()){
                                    return;
                                }

                                if(!isFragmentAdded()){
                                    return;
                                }

                                // A null payload hides loading without touching bookDetail and
                                // without starting the follow-up request.
                                if (obj == null) {
                                    view.hideDetailLoading();
                                    return;
                                }
                                String bookDetailjson = (String) obj;
                                LOG.I("DETAIL", bookDetailjson);
                                // parseDetailJson must run before showBookDetail, which reads the
                                // field it assigns; if the reply's code is not 0, parsing returns
                                // early and whatever bookDetail held before is passed on, which
                                // may be null.
                                parseDetailJson(bookDetailjson);

                                // The detail is shown first and the follow-up request starts
                                // afterwards inside this runnable, so it never starts if the
                                // fragment left during the delay.
                                view.showBookDetail(bookDetail);
                                //韩语展示一套书，其他语言展示相关推荐
                                if (LanguageUtil.resolveSystemLanguage().startsWith("ko-")) {
                                    loadBoxedSetBooks();
                                } else {
                                    requestRelatedBooks();
                                }
                            }
                        }, delay2 > 450 ? 0 : 450 - delay2);
                        break;
                }

            }
        });
        // The query asks for no chapters and for five comments with replies; each value is
        // repeated in params so that it is signed.
        String url = "https://api.bookshop.example/store/book/detail?";
        url += "book_id=";
        url += bookId;
        url += "&with_chapters=0&with_comments=5&need_reply=1";

        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("with_chapters", "0");
        params.put("with_comments", "5");
        params.put("need_reply", "1");
        params.put("timestamp", timestamp);
        // When a track is set it is URL-encoded into the query through PageTrackHelper, while the
        // raw value goes into the signed params.
        if (!TextUtils.isEmpty(track)) {
            url = PageTrackHelper.appendTrackParam(url, URLEncoder.encode(track));
            params.put("track", track);
        }
        String sign = Security.hash(Util.getSortedParamStr(params));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", sign);
        headers.put("X-ZY-Client", URL.buildCommonParams());
        headers.put("X-ZY-Timestamp", timestamp);

        ghr.getWithHeaders(url, headers);
    }

    /**
     * 获取套装书籍推荐
     */
    public void loadBoxedSetBooks() {
        // Asks for page 1 of size 3 with is_recommend=1; unlike the detail and related requests,
        // it sends no signature headers and goes through RequestUtil.onGetData.
        String urlAll = "https://api.bookshop.example/store/book/boxedset_books?book_id=" + bookId + "&is_recommend=1&page=1&size=3";
        RequestUtil.onGetData(false, urlAll, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int state, Object obj) {
                switch (state) {
                    // State 0 and the parse failures report showRelatedBooks(false, null); each
                    // branch first checks that the fragment is still added.
                    case 0:
                        if (!isFragmentAdded()) {
                            break;
                        }
                        if (view != null) {
                            view.showRelatedBooks(false, null);
                        }
                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            break;
                        }
                        try {
                            String str = (String) obj;
                            JSONObject json = new JSONObject(str);
                            // optInt turns a missing code into 0, so only an explicit nonzero code
                            // counts as a failure.
                            if (json.optInt("code") != 0) {
                                if (view != null) {
                                    view.showRelatedBooks(false, null);
                                }
                                break;
                            }
                            // is_more defaults to true when absent, and it is read from the top
                            // level before json is reassigned to the body.
                            boolean more = json.optBoolean("is_more", true);
                            json = json.optJSONObject("body");
                            if (json == null) {
                                if (view != null) {
                                    view.showRelatedBooks(false, null);
                                }
                                break;
                            }
                            JSONArray jsonArray = json.optJSONArray("data");
                            // A body without a data array ends the callback with no call to the
                            // view, unlike the other failure branches.
                            if (jsonArray == null) {
                                break;
                            }
                            List<BookDetailBean> books = new ArrayList<BookDetailBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws on an entry that is not an object, which
                                // sends the whole list to the catch and reports failure instead of
                                // skipping that entry.
                                JSONObject rankJson = jsonArray.getJSONObject(i);
                                BookDetailBean book = new BookDetailBean();
                                book.mId = rankJson.optString("id");
                                book.mName = rankJson.optString("name");
                                book.mAuthor = rankJson.optString("author");
                                book.mCover = rankJson.optString("cover");
                                books.add(book);

                            }
                            if (view != null) {
                                view.showRelatedBooks(more, books);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.showRelatedBooks(false, null);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 点击菜单栏目
     */
    public void showCatalog() {
        // Needs a fragment, an activity and a loaded detail; the WindowControl is created lazily
        // on the fragment and is the same one onKeyDown uses to close windows.
        if (getFragment() == null || getActivity() == null) {
            return;
        }
        if (bookDetail == null) {
            return;
        }
        if (getFragment().windowControl == null) {
            getFragment().windowControl = new WindowControl(getActivity());
        }
        // The activity is cast to FragmentActivityBase to turn gestures off, which happens even
        // when the window is already showing; the cast throws for any other activity type.
        FragmentActivityBase activity = (FragmentActivityBase) getActivity();
        activity.setGuestureEnable(false);
        // The window is built on every call but shown only when window 900000011 is not already
        // showing, so a repeated tap creates a window that is not shown and logs no events.
        final AbsWindow window = new BookDetailChapterWindow(activity, getFragment().handler, bookId, bookDetail.mType,
                bookDetail.mFullName, bookDetail.mFeeUnit, getFragment());
        if (!getFragment().windowControl.isShowing(900000011)) {
            getFragment().windowControl.show(900000011, window);
            String labelEvent = "bookdetail_catalog_";
            // For mId "42", type 2 gives "bookdetail_catalog_m_42", type 1 gives
            // "bookdetail_catalog_c_42", type 0 gives "bookdetail_catalog_w_42", and any other
            // type leaves "bookdetail_catalog_" as it is.
            if (bookDetail.mType == 2) {
                labelEvent = labelEvent + "m_" + bookDetail.mId;
            } else if (bookDetail.mType == 1) {
                labelEvent = labelEvent + "c_" + bookDetail.mId;
            } else if (bookDetail.mType == 0) {
                labelEvent = labelEvent + "w_" + bookDetail.mId;
            }
            // Pairs a page-start event when the window opens with a page-end event when it closes,
            // so the catalog page is timed.
            window.setListenerWindowStatus(new ListenerWindowStatus() {

                @Override
                public void onOpened(int windowId) {
                    BEvent.umOnPageStart("store_bookdetails_contents_page");
                }

                @Override
                public void onClosed(int windowId) {
                    BEvent.umOnPageEnd("store_bookdetails_contents_page");
                }
            });
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_catalog", labelEvent, null);
            BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_contents"));
        }
    }

    /**
     * Same guard and track tagging as addToShelf, but it calls downloadBook instead of
     * tryDownloadBook and logs bookdetail_readnow.
     */
    public void readNow() {
        if (bookDetail == null || getFragment() == null) {
            return;
        }
        DownloadManager.getInstance().downloadBook(bookId, bookDetail.mFullName, bookDetail.mType,
                0, TextUtils.isEmpty(track) ? null : track + "_cp:detail");
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_readnow", "bid_" + bookId, null);
    }

    /**
     * Shows the intro of the detail already loaded, without any request; it does nothing until
     * loadDetail has parsed one.
     */
    public void showBookDetail() {
        if (bookDetail == null) {
            return;
        }
        view.showBookIntro(bookDetail);
    }

    /**
     * Drops the loaded detail and points relatedBooks at a new empty list; a list already handed
     * to the view is left untouched.
     */
    public void reset() {
        bookDetail = null;
        relatedBooks = new ArrayList<>();
    }

    /**
     * Parses the detail reply into a new bookDetail when the code is 0; a missing code reads as -1
     * and is rejected. Absent fields fall back to the optX defaults: empty strings, 0, false, NaN
     * for doubles and -1 for vip_price. Any exception hides the loading indicator and leaves
     * bookDetail with the fields filled before it.
     */
    private void parseDetailJson(String json) {
        try {
            JSONObject bookDetailJsonObject = new JSONObject(json);
            if (bookDetailJsonObject.optInt("code", -1) != 0) {
                return;
            }
            bookDetail = new BookDetailBean();
            JSONObject bookDetailJson = bookDetailJsonObject.optJSONObject("body");

            bookDetail.mPutAwayDate = bookDetailJson.optString("put_away_date");
            bookDetail.mChapterBegin = bookDetailJson.optInt("chapter_begin");
            bookDetail.mFullName = bookDetailJson.optString("full_name");
            JSONArray tags = bookDetailJson.optJSONArray("tags");
            if (tags != null) {
                // Slots for tag entries that are not objects stay null, so mTags can hold nulls at
                // those positions.
                bookDetail.mTags = new String[tags.length()];
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tagsJson = tags.optJSONObject(i);
                    if (tagsJson != null) {
                        bookDetail.mTags[i] = tagsJson.optString("name");
                    }
                }
            }
            bookDetail.mPrice = bookDetailJson.optDouble("price");
            bookDetail.mPorn = bookDetailJson.optInt("porn");
            bookDetail.mName = bookDetailJson.optString("name");
            bookDetail.mPublisher = bookDetailJson.optString("publisher");
            bookDetail.mPromoType = bookDetailJson.optInt("promo_type");
            bookDetail.mWordCount = bookDetailJson.optInt("word_count");
            JSONArray area = bookDetailJson.optJSONArray("area");
            if (area != null) {
                bookDetail.mArea = new String[area.length()];
                for (int i = 0; i < area.length(); i++) {
                    // Area entries are read with optString, so values that are not strings are
                    // converted instead of skipped.
                    bookDetail.mArea[i] = area.optString(i);
                }
            }

            bookDetail.mDescription = bookDetailJson.optString("description");
            // CRLF pairs become LF; a lone carriage return is kept.
            bookDetail.mDescription = bookDetail.mDescription.replaceAll("\r\n", "\n");
            bookDetail.mChapterPriceUnit = bookDetailJson.optDouble("chapter_price_unit");
            bookDetail.mFeeUnit = bookDetailJson.optInt("fee_unit");
            bookDetail.mCover = bookDetailJson.optString("cover");
            bookDetail.mIsVouchers = bookDetailJson.optInt("is_vouchers");
            bookDetail.mScore = (float) bookDetailJson.optDouble("score");
            bookDetail.mCopyrightCode = bookDetailJson.optString("copyright_code");
            bookDetail.mLastChapterTime = bookDetailJson.optString("last_chapter_time");
            bookDetail.mId = bookDetailJson.optString("id");
            bookDetail.mPubPriceUnit = bookDetailJson.optString("pub_price_unit");
            bookDetail.mVipPrice = bookDetailJson.optInt("vip_price", -1);
            bookDetail.mPromoStartTime = bookDetailJson.optString("promo_start_time");
            bookDetail.mPromoEndTime = bookDetailJson.optString("promo_end_time");
            bookDetail.mFreeStartTime = bookDetailJson.optString("free_start_time");
            bookDetail.mFreeEndTime = bookDetailJson.optString("free_end_time");

            JSONObject commntJson = bookDetailJson.optJSONObject("comment");
            if (commntJson != null) {
                JSONArray commnstArray = commntJson.optJSONArray("data");
                if (commnstArray != null) {
                    // The array is sized from the data array, and openComments checks its length
                    // to decide whether comments exist.
                    bookDetail.mComments = new CommentBean[commnstArray.length()];
                    for (int i = 0; i < commnstArray.length(); i++) {
                        JSONObject commentJson = commnstArray.optJSONObject(i);
                        bookDetail.mComments[i] = new CommentBean();
                        bookDetail.mComments[i].mContent = commentJson.optString("content");
                        bookDetail.mComments[i].mId = commentJson.optString("id");
                        bookDetail.mComments[i].mAgree = commentJson.optInt("agree");
                        bookDetail.mComments[i].mReplyAll = commentJson.optInt("reply_all");
                        bookDetail.mComments[i].mVote = commentJson.optInt("vote");
                        bookDetail.mComments[i].mReply = commentJson.optInt("reply");
                        bookDetail.mComments[i].mCreateTime = commentJson.optString("create_time");
                        bookDetail.mComments[i].mStatus = commentJson.optString("status");
                        JSONObject userJson = commentJson.optJSONObject("user");
                        // User fields are set only when a user object is present; otherwise they
                        // keep the bean's defaults.
                        if (userJson != null) {
                            bookDetail.mComments[i].mUserNick = userJson.optString("nick");
                            bookDetail.mComments[i].mUserAvatar = userJson.optString("avatar");
                            bookDetail.mComments[i].mUserName = userJson.optString("name");
                            bookDetail.mComments[i].mIsVip = userJson.optBoolean("is_vip", false);
                        }

                    }
                }

                // Paging counts are copied as received; nothing here checks them against the
                // number of parsed comments.
                JSONObject pageJson = commntJson.optJSONObject("page");
                if (pageJson != null) {
                    bookDetail.mCommentsPageRecordCount = pageJson.optInt("record_count");
                    bookDetail.mCommentsPageCurrentSize = pageJson.optInt("current_size");
                    bookDetail.mCommentsPageCurrentPage = pageJson.optInt("current_page");
                    bookDetail.mCommentsPageCount = pageJson.optInt("page_count");
                }

            }

            JSONArray preview = bookDetailJson.optJSONArray("preview");
            if (preview != null) {
                bookDetail.mPreviews = new BookDetailBean.Preview[preview.length()];
                for (int i = 0; i < preview.length(); i++) {
                    JSONObject previewJson = preview.optJSONObject(i);
                    // Preview and Authors are inner classes, so each instance is created through
                    // bookDetail.new and belongs to this bean.
                    bookDetail.mPreviews[i] = bookDetail.new Preview();
                    bookDetail.mPreviews[i].mSmall = previewJson.optString("small");
                    bookDetail.mPreviews[i].mNormal = previewJson.optString("normal");
                }
            }

            bookDetail.mIsComplete = bookDetailJson.optBoolean("is_complete");
            bookDetail.mBasePrice = bookDetailJson.optInt("base_price");
            bookDetail.mIsFree = bookDetailJson.optBoolean("is_free");
            bookDetail.mPubPrice = bookDetailJson.optDouble("pub_price");
            JSONObject relJson = bookDetailJson.optJSONObject("rel_book");
            // Set only when rel_book exists; openRelatedBook reads mRelBookId to switch books.
            if (relJson != null) {
                bookDetail.mRelBookType = relJson.optInt("type");
                bookDetail.mRelBookId = relJson.optString("id");
            }

            bookDetail.mIsbn = bookDetailJson.optString("isbn");
            JSONArray authors = bookDetailJson.optJSONArray("authors");
            if (authors != null) {
                bookDetail.mAuthors = new BookDetailBean.Authors[authors.length()];
                for (int i = 0; i < authors.length(); i++) {
                    JSONObject previewJson = authors.optJSONObject(i);
                    bookDetail.mAuthors[i] = bookDetail.new Authors();
                    bookDetail.mAuthors[i].mName = previewJson.optString("name");
                    bookDetail.mAuthors[i].mId = previewJson.optString("id");
                }
            }

            bookDetail.mChapterCount = bookDetailJson.optInt("chapter_count");
            bookDetail.mPricePerUnit = bookDetailJson.optInt("price_per_unit");
            bookDetail.mFileSize = bookDetailJson.optLong("file_size");
            // purchase, showCatalog and openRelatedBook all branch on this type.
            bookDetail.mType = bookDetailJson.optInt("type");
            bookDetail.originalFlag = bookDetailJson.optBoolean("original_flag");
            bookDetail.lang = bookDetailJson.optInt("lang");
        } catch (Exception e) {
            view.hideDetailLoading();
        }
    }

    public void setTrack(String track) {
        this.track = track;
    }

    /**
     * Changes which book later requests use; it does not clear bookDetail, which is what reset is
     * for.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Requests chapter page page of pageSize entries unless another page request is in flight;
     * setFavoriteState(false) runs on every call, even when the request is skipped.
     */
    public void loadChapters(final int page) {
        view.setFavoriteState(false);
        // compareAndSet lets only one caller start a request; the flag is released when the
        // callback reports state 0 or state 5.
        if (loading.compareAndSet(false, true)) {
            String url = "https://api.bookshop.example/store/book/chapters?book_id=" + bookId + "&page=" + page + "&size=" + pageSize;
            RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
                @Override
                public void onHttpEvent(boolean isCache, int state, Object obj) {
                    switch (state) {
                        case 0:
                            if(view!=null){
                                // State 0 sets the favorite state back to true; on state 5 only a
                                // parse error in parseChapters does the same.
                                view.setFavoriteState(true);
                            }
                            loading.set(false);
                            break;
                        case 5:
                            String str = (String) obj;
                            // Parsing runs before the flag is released, so a new page cannot start
                            // while this one is being delivered.
                            parseChapters(str, page, pageSize);
                            loading.set(false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds ChapterBean entries from body.data, skipping entries that are not objects, and passes
     * them to showChapters with the page, the size and record_count; an empty or missing data
     * array makes no call to the view.
     */
    private void parseChapters(String str, int page, int pageSize) {
        try {
            JSONObject json = new JSONObject(str);
            json = json.optJSONObject("body");
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<ChapterBean> books = new ArrayList<ChapterBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject chapterJson = jsonArray.optJSONObject(i);
                    if (chapterJson != null) {
                        ChapterBean book = new ChapterBean();
                        book.mId = chapterJson.optInt("id");
                        book.mName = chapterJson.optString("name");
                        book.mWordCount = chapterJson.optInt("word_count");
                        book.mPrice = chapterJson.optDouble("price");
                        books.add(book);
                    }
                }
                int recordCount = 0;
                json = json.optJSONObject("page");
                if (json != null) {
                    json.optInt("page_count");
                    // recordCount stays 0 when the reply has no page object.
                    recordCount = json.optInt("record_count");
                }
                if(view!=null){
                    view.showChapters(books, page, pageSize, recordCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(view!=null){
                view.setFavoriteState(true);
            }
        }
    }

    /**
     * Switches to the related book and reloads it: type 1 refuses to go forward, type 0 refuses to
     * go backward, and any other type allows both directions.
     */
    public void openRelatedBook(boolean forward) {
        if (bookDetail == null) {
            return;
        }
        if (bookDetail.mType == 1 && forward) {
            return;
        }
        if (bookDetail.mType == 0 && !forward) {
            return;
        }

        // bookId is overwritten before loadDetail, so later actions and requests use the related
        // book, while bookDetail stays the old one until the new reply parses.
        bookId = bookDetail.mRelBookId;
        loadDetail();
    }

    /**
     * Opens the same fragment 2 as openComments, with the chosen comment attached; it needs no
     * loaded detail, and putSerializable needs CommentBean to be Serializable.
     */
    public void openComment(CommentBean bean) {
        Bundle params = new Bundle();
        params.putString("topicId", bookId);
        params.putSerializable("commentBean", bean);
        BookStoreFragmentManager.getInstance().startFragment(2, params);
    }

    /**
     * Back closes the first window found showing, checked in the order 900000012, 900000014,
     * 900000011, and reports the key as consumed; with none showing, no WindowControl or another
     * key, it returns false. The key is read from event, and the keyCode argument is ignored.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getFragment() == null) {
                return false;
            }
            if (getFragment().windowControl == null) {
                return false;
            }
            if (getFragment().windowControl.isShowing(900000012)) {
                getFragment().windowControl.dissmiss(900000012);
                return true;
            } else if (getFragment().windowControl.isShowing(900000014)) {
                getFragment().windowControl.dissmiss(900000014);
                return true;
            } else if (getFragment().windowControl.isShowing(900000011)) {
                getFragment().windowControl.dissmiss(900000011);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The superclass detach runs first and view is cleared afterwards; only code that tests view
     * for null relies on this, while the other callbacks rely on the fragment checks.
     */
    @Override
    public void detachFragment() {
        super.detachFragment();
        view = null;
    }
}
