/*
 * Book type whose chapters may be absent from the file itself. The static checks decide whether a
 * chapter is in the file, in the per-book chapter cache, or neither. supportsDrag refreshes the
 * row from the opened core, adds covers, highlights and a cached missing chapter, then opens at
 * the saved position. cacheFollowingChapters queues the chapters ahead of the reader with
 * ChapterLoader, and online books read their chapter list through a ChapterListManager created on
 * first use.
 */
package app.book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import model.BookProperty;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;

import app.chapter.ChapterLoader;
import app.chapter.PageCacheManager;
import app.chapterlist.ChapterListManager;
import app.stats.LanguageUtil;

public class Ebk3Book extends BaseBook {
    /**
     * Created by the first getChapters call on an online book; until then getTotalPages reports 0.
     */
    public ChapterListManager chapterListManager;

    public Ebk3Book(String filePath) {
        super(filePath);
    }

    /**
     * A missing file counts as absent. Otherwise a chapter present in the file gives false even
     * with no cached copy, and one neither in the file nor cached gives true.
     */
    public static boolean isFileChapterAbsent(String filePath, int chapterIndex) {
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }

        BookProperty property = loadBookProperty(filePath);
        boolean hasChap = core.hasChap(filePath, chapterIndex);
        boolean hasCached = hasCachedChapter(property, chapterIndex);

        if (hasChap) {
            return false;
        } else if (!hasCached) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as isFileChapterAbsent, but it uses the given property instead of reading one from
     * the file.
     */
    public static boolean isChapterAbsent(BookProperty property, String filePath, int chapterIndex) {
        if (!new File(filePath).exists()) {
            return true;
        }

        boolean hasChap = core.hasChap(filePath, chapterIndex);
        boolean hasCached = hasCachedChapter(property, chapterIndex);
        if (hasChap) {
            return false;
        }
        return !hasCached;
    }

    /** The chapter has to be fetched (and paid for) before it can be shown. */
    public static boolean needsChapterRefresh(BookProperty property, String filePath, int chapterIndex) {
        return isChapterAbsent(property, filePath, chapterIndex);
    }

    /**
     * A null property gives false; otherwise the cached file is located by the property's book id
     * and the chapter index.
     */
    public static boolean hasCachedChapter(BookProperty property, int chapterIndex) {
        if (property == null) return false;
        String chapPath = PATH.getChapter2Path(property.getBookId(), chapterIndex);
        File file = new File(chapPath);
        return file.exists();
    }

    /**
     * Asks the core, so layoutCore must be set.
     */
    private boolean isMissingChapter(int chapterIndex) {
        return layoutCore.isMissingChap(chapterIndex);
    }

    @Override
    public int openBook() {
        int result = super.openBook();
        // Fills mCoverPath only when it is unset and a cover image exists for the file; nothing is
        // written to the database here.
        if (bookItem.mCoverPath == null) {
            String coverPath = PATH.getCoverImageForName(bookItem.mFile);
            if (new File(coverPath).exists()) {
                bookItem.mCoverPath = coverPath;
            }
        }
        return result;
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean refresh) {
        if (bookProperty == null || !bookProperty.isOnline()) {
            return super.getChapters(refresh);
        }

        if (chapterListManager == null) {
            chapterListManager = new ChapterListManager(bookItem.mBookID);
            return chapterListManager.refreshChapterList();
        }

        return chapterListManager.getChapterList(refresh);
    }

    @Override
    public boolean isOnlineBook() {
        if (bookItem == null) {
            return false;
        }

        if (bookItem.mType == 10) {
            return true;
        }
        return false;
    }

    // Loads the book info, inserts the covers and opens the book at the saved reading position
    @Override
    public boolean supportsDrag() {
        LayoutCore layoutCore = this.layoutCore;
        if (layoutCore == null) {
            return false;
        }
        BookProperty property = layoutCore.getBookProperty();
        bookProperty = property;
        if (property != null) {
            bookItem.mAuthor = property.getBookAuthor();
            bookItem.mName = bookProperty.getBookName();
            bookItem.mBookID = bookProperty.getBookId();
            bookItem.mType = bookProperty.getBookType();
            DBAdapter.getInstance().updateBook(bookItem);
            bookItem.mNewChapCount = 0;
        }

        applyReadConfig();

        // Any language code other than zh-cn and zh-tw gets the English cover pages; slots 1 and 2
        // take the horizontal and vertical versions.
        if (!"zh-cn".equals(LanguageUtil.getLanguageCode()) && !"zh-tw".equals(LanguageUtil.getLanguageCode())) {
            this.layoutCore.insertCover(1, PATH.getCoverDir() + "cover_en.xhtml");
            this.layoutCore.insertCover(2, PATH.getCoverDir() + "cover_vertical_en.xhtml");
        } else {
            this.layoutCore.insertCover(1, PATH.getCoverDir() + "cover.xhtml");
            this.layoutCore.insertCover(2, PATH.getCoverDir() + "cover_vertical.xhtml");
        }
        loadRecommendations();
        loadHighlights();
        String positon = readPosition;
        // Positions with these prefixes get "_text_" and the saved summary appended, cut to 64
        // characters: a 100-character summary adds its first 64, a 20-character one all 20.
        if (positon != null
                && (positon.startsWith("|EBK3_byte_") || positon
                .startsWith("/EBK3_c_"))) {
            if (bookItem.mReadSumary != null) {
                int len = bookItem.mReadSumary.length();
                if (len > 64) len = 64;
                positon = positon + "_text_"
                        + bookItem.mReadSumary.substring(0, len);
            }
        }

        // If the saved position's chapter is missing from the core but cached, the cached file is
        // appended first so openPosition can land in it.
        if (positon != null && !"".equals(positon)) {
            int index = core.getPositionChapIndex(positon);
            if (isMissingChapter(index)) {
                if (hasCachedChapter(bookProperty, index)) {
                    String chapPath = PATH.getChapter2Path(bookItem.mBookID, index);
                    this.layoutCore.appendChap(chapPath, 10);
                }
            }
        }

        return this.layoutCore.openPosition(positon, verticalReading);
    }

    /** The chapter of the book file at filePath is neither in the file nor downloaded. */
    public static boolean needsDownload(String filePath, int chapterIndex) {
        return isFileChapterAbsent(filePath, chapterIndex);
    }

    /**
     * Same test as isChapterAbsent, but it asks the loaded core for the chapter instead of the
     * file.
     */
    public boolean needsDownload(int chapterIndex) {
        return isMissingChapter(chapterIndex) && !hasCachedChapter(bookProperty, chapterIndex);
    }

    // Caches the chapters after the given one that are missing and not yet downloaded
    public void cacheFollowingChapters(int chapterIndex) {
        if (bookProperty == null) return;

        LOG.I("LOG", "try cache:" + chapterIndex);

        // The window runs from the next chapter for mEbk3CacheChapLen chapters. Earlier waiting
        // tasks and pending page work are dropped first, so only this window stays queued.
        int start = chapterIndex + 1;
        int end = ConfigMgr.getInstance().getReadConfig().mEbk3CacheChapLen;
        end += start;
        ChapterLoader.getInstance().removeWaitingTasks(bookProperty.getBookId(), 1);
        PageCacheManager.getInstance().clearPending();
        ArrayList<Integer> chapters = new ArrayList<Integer>();
        int block = PageCacheManager.getInstance().runningCount;
        PageCacheManager.getInstance().updateOfflineMode(bookProperty.getBookId());

        // For example, with chapterIndex 4, a length of 3 and runningCount 2 in offline mode,
        // start is 5 and end 8: chapters 5 and 6 go to resolveChapterPath and 7 to ChapterLoader.
        // Outside offline mode the loop breaks at 5 and all three are queued. Only missing,
        // uncached chapters are touched.
        int i = start;
        for (; i < block + start; i++) {
            if (i < end && PageCacheManager.getInstance().isOfflineMode()) {
                if (isMissingChapter(i) && !hasCachedChapter(bookProperty, i)) {
                    PageCacheManager.getInstance().resolveChapterPath(bookProperty.getBookId(), i);
                }
            } else {
                break;
            }
        }
        // Continues from wherever the first loop stopped.
        for (; i < end; i++) {
            if (isMissingChapter(i) && !hasCachedChapter(bookProperty, i)) {
                chapters.add(i);
            }
        }
        for (int j = 0; j < chapters.size(); j++) {
            LOG.I("LOG", "cache" + chapters.get(j));
            ChapterLoader.getInstance().startTask(bookProperty.getBookId(),
                    chapters.get(j), 1);
        }
    }

    @Override
    public int getTotalPages() {
        if (chapterListManager != null) {
            return chapterListManager.fileVersion;
        }

        return 0;
    }

    @Override
    public void cacheChapter(int chapterIndex) {
        cacheFollowingChapters(chapterIndex);
    }

    @Override
    public int getBookType() {
        return 10;
    }
}
