/*
 * Holds the reading state of one cartoon book: current chapter, page, page count, chapter list and
 * the persisted BookItem. Construction obtains the BookItem and starts a chapter-list load whose
 * listener refreshes chapters and book details and posts message 910009 or 910008. Reading code
 * moves the position with setPosition, stores progress with saveProgress, and requests pages
 * through loadPage and prefetchPages, which hand work to a PageLoader and a PageSaver.
 * releaseResources cancels loading, clears cache and task state, and closes every native cart held
 * in the static CartCache LRU map.
 */
package app.cartoon;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import app.book.Book;
import app.book.BookMark;
import app.cartoon2.BookCacheManager;
import app.cartoon2.CartoonHeadManager;
import app.cartoon2.CartoonTaskManager;
import util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PositionCache {

    public static final int RETRY_LIMIT = 2;

    public int chapterIndex;
    public int pageIndex;
    public int pageCount;
    //目录
    public List<ChapterItem2> chapters;
    public BookItem bookItem;
    //书本ID
    public String bookId;

    public PageLoader pageLoader;

    public PageSaver pageSaver;

    public PositionCache(String bookId, int readChapterIndex, int readPageIndex) {
        this.bookId = bookId;
        pageLoader = new PageLoader();
        pageSaver = new PageSaver();
        bookItem = BookDownloadHelper.obtainBookItem(bookId, readChapterIndex, readPageIndex);
        bookItem.mNewChapCount = -1;
        // The load starts last, once bookItem exists, because its listener writes into bookItem.
        startBookLoad();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * startBookLoad attaches it. Code 2 posts 910009, codes 3 and 4 post 910008, and any other
     * code is ignored without touching state.
     */
    public DownloadListener loadListener = new DownloadListener() {

        @Override
        public void onLoadEvent(int code, BookInfo2 bookInfo, String msg) {
            switch (code) {
                case 2:
                    updateBookInfo(bookInfo);
                    APP.sendObjectMessage(910009, bookInfo);
                    break;
                case 3:
                case 4:
                    updateBookInfo(bookInfo);
                    APP.sendObjectMessage(910008, bookInfo);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * The chapter list is replaced outright, while name and author are overwritten only with
     * non-empty values. Over status becomes 1 only for an exact "Y" and 0 otherwise, and the item
     * is saved on every update.
     */
    private void updateBookInfo(BookInfo2 info) {
        if (info == null) {
            return;
        }
        chapters = info.getChapters();
        if (!StringUtil.isEmpty(info.bookName)) {
            bookItem.mName = info.bookName;
        }
        if (!StringUtil.isEmpty(info.author)) {
            bookItem.mAuthor = info.author;
        }
        bookItem.mBookOverStatus = (info.overStatus != null && info.overStatus.equals("Y")) ? 1 : 0;
        BookDownloadHelper.saveBookItem(bookItem);
    }

    private int getChapterCount() {
        return chapters == null ? 0 : chapters.size();
    }

    private boolean isBookOver() {
        return bookItem != null && bookItem.mBookOverStatus == 1;
    }

    /**
     * Positions are parsed into {chapter, page}; an empty position yields -1 here and in
     * getChapterIndex.
     */
    public int getPageIndex(String chapterPosition) {
        if (StringUtil.isEmpty(chapterPosition)) {
            return -1;
        }
        return BookDownloadHelper.parsePosition(chapterPosition)[1];
    }

    public int getChapterIndex(String chapterPosition) {
        if (StringUtil.isEmpty(chapterPosition)) {
            return -1;
        }
        return BookDownloadHelper.parsePosition(chapterPosition)[0];
    }

    public String getBookId() {
        return bookId;
    }

    public BookItem getBookItem() {
        return bookItem;
    }

    public long getBookItemId() {
        return bookItem == null ? -1 : bookItem.mID;
    }

    public int getReadPageIndex() {
        return getPageIndex(getReadPosition());
    }

    public int getReadChapterIndex() {
        return getChapterIndex(getReadPosition());
    }

    public String getReadPosition() {
        return bookItem == null ? "" : bookItem.mReadPosition;
    }

    public void startBookLoad() {
        BookLoader bookLoader = new BookLoader(new BookLoader.ChapterListRequest(true, true, bookId));
        bookLoader.setListener(loadListener);
        bookLoader.start();
    }

    public void flushPageSaver() {
        if (pageSaver != null) {
            pageSaver.flush();
        }
    }

    public void saveProgress() {
        float progress;
        int chapterCount = getChapterCount();
        // Without chapters or a page count the stored progress is left unchanged, but the item is
        // still saved below.
        if (chapters != null && chapterCount > 0 && pageCount > 0) {
            int targetChapterIndex;
            // If the last chapter's index equals the count, chapters are numbered from 1 and one
            // is subtracted; if it equals count minus 1 they are numbered from 0; otherwise the
            // chapter part is 0. Example: 10 chapters numbered 1 to 10, chapterIndex 3, pageIndex
            // 4 of 10 pages gives (2 + 5/10) / 10 = 0.25, stored as 2,500,000.
            if (chapters.get(chapterCount - 1).index == chapterCount) {
                targetChapterIndex = chapterIndex - 1;
            } else if (chapters.get(chapterCount - 1).index == chapterCount - 1) {
                targetChapterIndex = chapterIndex;
            } else {
                targetChapterIndex = 0;
            }
            progress = targetChapterIndex + (pageIndex + 1) * 1.0f / pageCount;
            progress = progress / chapterCount;
            // full progress is stored in units of 1/10,000,000
            int readFullProgress = (int) (progress * 10000000);
            // A negative result is not stored. Example: chapterIndex 0 with chapters numbered from
            // 1 and pageIndex 0 of 10 gives (-1 + 0.1) / 10.
            if (readFullProgress >= 0) {
                bookItem.mReadFullProgress = readFullProgress;
            }
        }
        BookDownloadHelper.saveBookItem(bookItem);
    }

    public void setPosition(int chapterIndex, int pageIndex) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        BookDownloadHelper.setReadPosition(bookItem, chapterIndex, pageIndex);
    }

    public boolean isAfterReadPosition(String position) {
        if (StringUtil.isEmpty(position)) {
            return true;
        }
        int[] posArray = BookDownloadHelper.parsePosition(position);
        int[] readPosArray = BookDownloadHelper.parsePosition(getReadPosition());
        // True only when position is strictly later than the read position: a later chapter, or
        // the same chapter with a later page. With read position {3,5}, {3,6} and {4,0} give true,
        // while {3,5} and {2,9} give false. An empty position counts as later.
        return !(posArray[0] <= readPosArray[0] && (posArray[0] != readPosArray[0] || posArray[1] <= readPosArray[1]));

    }

    public String getChapterTitle(int chapterIndex) {
        ChapterItem2 chapterItem = getChapter(chapterIndex);
        return chapterItem == null ? "" : chapterItem.title;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void deleteBook() {
        // bookId must be numeric, because Integer.parseInt throws otherwise.
        DBAdapter.getInstance().deleteBookByBookId(Integer.parseInt(bookId));
        Book.deleteBook2(bookItem);
    }

    public boolean addBookmark(String srcRemark) {
        BookMark bm = new BookMark();
        bm.position = bookItem.mReadPosition;
        bm.bookId = bookItem.mID;
        bm.remark = srcRemark;
        bm.time = System.currentTimeMillis();
        // The bookmark takes the current read position, and an insert result of -1 is treated as
        // failure.
        return DBAdapter.getInstance().insertBookMark(bm) != -1;

    }

    public void releaseResources() {
        if (pageLoader != null) {
            pageLoader.cancel();
        }
        if (pageSaver != null) {
            pageSaver.release();
        }
        CartoonTaskManager.getInstance().notifyStop(String.valueOf(bookId));
        BookCacheManager.getInstance().clearBook(bookId);
        CartoonTaskManager.getInstance().clearTask(bookId);
        CartoonHeadManager.getInstance().cancelAll();
        // CartCache is static, so this closes carts opened for any book, not only this one.
        CartCache.clearCarts();
    }

    public boolean hasBookmark() {
        BookMark bm = new BookMark();
        bm.position = bookItem.mReadPosition;
        bm.bookId = bookItem.mID;
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bm.bookId, bm.position);

    }

    /**
     * Indexes are used directly as list positions, so a negative or out-of-range index, or a
     * chapter list not loaded yet, gives null.
     */
    public ChapterItem2 getChapter(int chapterIndex) {
        int chapterCount = chapters == null ? 0 : chapters.size();
        if (chapterIndex >= 0 && chapterIndex < chapterCount) {
            return chapters.get(chapterIndex);
        }
        return null;
    }

    public void loadPage(String key, int nextChapterIndex, int nextPageIndex, int nextLoadKey) {
        // A chapter below 1 means the reader is before the first chapter. It sends a message
        // carrying whether the book is finished, but only if shouldNotify accepts the load key.
        if (nextChapterIndex < 1) {
            if (BookDownloadHelper.shouldNotify(nextLoadKey)) {
                APP.sendObjectMessage(910020, isBookOver());
            }
            return;
        }
        int chapterCount = getChapterCount();
        // Past the last known chapter a similar message is sent. While the chapter count is still
        // 0 this bound is not checked and the load goes ahead.
        if (chapterCount != 0 && nextChapterIndex > chapterCount) {
            if (BookDownloadHelper.shouldNotify(nextLoadKey)) {
                APP.sendObjectMessage(910019, isBookOver());
            }
            return;
        }

        String path = PATH.getEpubPath(bookId, String.valueOf(nextChapterIndex));
        pageLoader.loadPage(key, path, bookId, nextChapterIndex, nextPageIndex, nextLoadKey);
    }

    public void cachePage(PageLayout.PageEntry pageEntry, int priority) {
        if (pageSaver != null && pageEntry != null && pageEntry.content != null) {
            pageSaver.save(pageEntry, bookId, priority);
        }
    }

    public ArrayList<String> cachedPaths = new ArrayList<String>();

    /**
     * Queues up to five pages after pageIndex for saving, first from the current layout and then
     * from the next chapter starting at page 1. Example: pageIndex 7 in a 10-page layout queues
     * pages 8 and 9 here, leaving remainCount 3 for pages 1 to 3 of the next chapter.
     */
    public void prefetchPages(PageLayout pageLayout, String key, int chapterIndex, int pageIndex) {
        LOG.I("LOG", "PostionCache:" + chapterIndex + "  " + pageIndex);
        if (pageLayout == null) {
            return;
        }
        int prefetchCount = 5;
        int nextLoadKey = 1;
        int imgIndex = pageIndex + nextLoadKey;
        int prefetchLimit = imgIndex + prefetchCount;
        int pageCount = pageLayout.getPageCount();
        int nextChapterIndex = chapterIndex + nextLoadKey;
        ArrayList<String> prefetchedPaths = new ArrayList<>();
        while (imgIndex < prefetchLimit && imgIndex < pageCount) {
            PageLayout.PageEntry pageEntry = pageLayout.getPage(imgIndex);
            String cachePath = BookDownloadHelper.buildPageKey(key, chapterIndex, pageEntry.index);
            prefetchedPaths.add(cachePath);
            // cachedPaths holds the keys from the previous call, so pages queued then are not
            // saved again.
            if (!cachedPaths.contains(cachePath)) {
                cachedPaths.add(cachePath);
                cachePage(pageEntry, 10);
            }
            imgIndex++;
        }
        int remainCount = prefetchLimit - imgIndex;
        if (remainCount > 0) {
            String path = PATH.getEpubPath(key, String.valueOf(nextChapterIndex));
            for (int i = nextLoadKey; i <= remainCount; i++) {
                String cachePath = BookDownloadHelper.buildPageKey(key, nextChapterIndex, i);
                prefetchedPaths.add(cachePath);
                if (!cachedPaths.contains(cachePath)) {
                    cachedPaths.add(cachePath);
                    // Without a header layout for the next chapter, a single load at page i is
                    // requested if canAfford allows and the loop stops; if not affordable, the key
                    // stays recorded and the loop moves on to the next page.
                    PageLayout headPageLayout = CartoonHeadManager.getInstance().peekHeader(PATH.getEpubPath(key, String.valueOf(nextChapterIndex)));
                    if (headPageLayout == null) {
                        if (CartoonHeadManager.getInstance().canAfford(key, nextChapterIndex)) {
                            loadPage(path, nextChapterIndex, i, 10);
                            LOG.I("LOG", "PostionCache nextPaint:" + nextChapterIndex + "  PageIndex:" + i);
                            break;
                        }
                    } else {
                        PageLayout.PageEntry headPageEntry = headPageLayout.getPage(i);
                        // With a header layout, each page that has content is saved. The first
                        // page without content returns at once, which skips the replacement of
                        // cachedPaths below.
                        if (headPageEntry != null && headPageEntry.content != null) {
                            cachePage(headPageEntry, 10);
                            continue;
                        }
                        return;
                    }
                }
            }
        }
        // Keeping only this call's keys drops entries for pages now behind the reader, so after a
        // full pass the list holds at most five keys.
        cachedPaths = prefetchedPaths; //preload new pages, push old pages out of list
    }

    /**
     * Static LRU cache of opened cart objects shared by all books, guarded by locking on cartMap.
     */
    public static class CartCache {

        // access-ordered, so the first entry is the least recently used one
        public static final Map<String, cartcore> cartMap = new LinkedHashMap<>(0, 1, true);

        public static String buildCacheKey(String path, int pageIndex, boolean isChapter) {
            return BookDownloadHelper.buildCartKey(path, pageIndex, isChapter);
        }

        public static cartcore getCart(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            // Even a lookup is locked, because with access ordering a get moves the entry to the
            // end and so changes the map.
            synchronized (cartMap) {
                return cartMap.get(key);
            }
        }

        public static void putCart(String key, cartcore cart) {
            synchronized (cartMap) {
                if (cart != null) {
                    cartMap.put(key, cart);
                    // After each insert the map is cut back to two entries, and any cart evicted
                    // this way is closed.
                    trimCache(cartMap, 2);
                }
            }
        }

        public static void clearCarts() {
            synchronized (cartMap) {
                // Each cart is closed before the map is emptied, so no open cart is left without a
                // reference.
                for (cartcore cart : cartMap.values()) {
                    if (cart != null) {
                        cart.closeCart();
                    }
                }

                cartMap.clear();
            }
        }

        /**
         * Removes the eldest entry one at a time, closing each removed cart, until at most
         * sizeLimit entries remain. The lock is always taken on cartMap whatever map is passed.
         * When called from putCart that lock is already held, which Java's reentrant monitors
         * allow.
         */
        public static void trimCache(Map<String, cartcore> cache, int sizeLimit) {
            if (cache == null || sizeLimit < 0) {
                return;
            }
            while (true) {
                Map.Entry<String, cartcore> eldest = null;
                synchronized (cartMap) {
                    if (cache.size() > sizeLimit) {
                        eldest = cache.entrySet().iterator().next();
                        if (eldest != null) {
                            cartcore evicted = cache.remove(eldest.getKey());
                            if (evicted != null) {
                                evicted.closeCart();
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

}
