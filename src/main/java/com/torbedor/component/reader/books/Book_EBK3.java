/*
 * Handles EBK3 books, which may be local files or online books whose chapters arrive as separate
 * files. Opening copies metadata from the core's property into the book item and registers two
 * cover pages. When the saved chapter is missing from the main file but already downloaded, that
 * chapter file is appended before positioning. The chapter list comes from a routed provider for
 * online books and from the parent class otherwise, and once created that provider also supplies
 * the version numbers. Chapter caching goes through the download manager, with callbacks that
 * re-check need and limit fees to chapters near the reading position.
 */
package com.torbedor.component.reader.books;

import provider.ChapListProvider;

import model.BookProperty;

import drm.DrmPathHelper;

import download.DownloadManager;
import download.DownloadTaskBuilder;

import download.ChapDownloadFilter;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.io.File;
import java.util.ArrayList;

public class Book_EBK3 extends Book_TEXT {
    //章节列表工具类
    ChapListProvider mChapListProvider;

    public Book_EBK3(String file) {
        super(file);
    }

    @Override
    public int getDefaultBookType() {
        // In BookUtil.getBookTypeString, 10 maps to "ebk3".
        return 10;
    }

    /**
     * 判断是否可书籍推荐
     *
     * @return：true:可推荐，false不可推
     */
    @Override
    public boolean canBookRecomend() {
        // Only items whose type is exactly 10 qualify; type 9, which also maps to "ebk3", does
        // not.
        if (mBookItem == null || (mBookItem.mType != 10)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean needDownloadChap(int index) {
        // A chapter needs downloading only when the core reports it missing and no separate
        // chapter file exists for this book id. With a null property the file check fails, so
        // every missing chapter counts.
        return isMissingChap(index) && !isChapFileExit(mProperty, index);
    }

    @Override
    public void downLoadChapByCache(int chapIndex) {
        tryDownloadCacheChap(chapIndex);
    }

    @Override
    public ArrayList<ChapterItem> getChapterList(boolean isReturnUsefulData, ChapListProvider.Callback2 callback2) {

        if (mProperty != null && mProperty.isOnline()) {
            if (mChapListProvider == null) {
                // The first call only creates the provider and returns what init gives. Later
                // calls read from the existing provider with the fixed arguments 0 and false.
                mChapListProvider = (ChapListProvider) Router.getInstance().getProvider("/reader/ChapterListHandlerEBKImpl");
                return mChapListProvider.init(mBookItem, callback2);
            }
            return mChapListProvider.getChapterList(isReturnUsefulData,0,false);
        } else {//本地文件走本地逻辑
            return super.getChapterList(isReturnUsefulData, callback2);
        }
    }

    /**
     * Static variant that works from a file path alone. A missing book file always needs a
     * download. Otherwise the core is asked whether the file holds the chapter, and only if it
     * does not does the chapter-file check decide.
     */
    public static boolean needDownloadChap(String file, int chapIndex) {
        BookProperty bp = LayoutCore.getFileBookProperty(file);
        if (!(new File(file).exists())) {
            return true;
        }
        if (core.hasChap(file, chapIndex)) {
            return false;
        }

        boolean chapFileExit = isChapFileExit(bp, chapIndex);
        if (!chapFileExit) {
            return true;
        }
        return false;
    }

    private static boolean isChapFileExit(BookProperty bp, int index) {
        if (bp == null) {
            return false;
        }
        int bookId = bp.getBookId();
        String chapFile = DrmPathHelper.getChapPathName(bookId, index);
        File file = new File(chapFile);
        return file.exists();
    }

    private boolean isMissingChap(int index) {
        return mCore.isMissingChap(index);
    }

    @Override
    public boolean openPosition() {
        if (mCore == null)
            return false;
        mProperty = getBookProperty();
        if (mProperty != null) {
            mBookItem.mAuthor = mProperty.getBookAuthor();
            mBookItem.mName = mProperty.getBookName();
            mBookItem.mBookID = mProperty.getBookId();
            mBookItem.mType = mProperty.getBookType();
            mBookItemProvider.updateBook(mBookItem);
        }

        mCore.insertCover(1, DrmPathHelper.getCoverDir() + "copyright.xhtml");
        mCore.insertCover(2, DrmPathHelper.getCoverDir() + "copyright.xhtml");
        initHighlightTable();

        String currPos = mOpenPosition;
        // For positions in the two EBK3 formats, at most 64 characters of the saved reading
        // summary are appended after "_text_". For example, a 100-character summary adds "_text_"
        // plus its first 64 characters.
        if (currPos != null && (currPos.startsWith("|EBK3_byte_") || currPos.startsWith("/EBK3_c_"))) {
            String summry = mBookItem.mReadSumary;
            if (summry != null) {
                int len = summry.length();
                len = len > 64 ? 64 : len;
                summry = summry.substring(0, len);
                summry = "_text_" + summry;
                currPos += summry;
            }
        }

        int chapIndex = -1;
        if (currPos != null && !"".equals(currPos)) {
            // If the position names a chapter that is missing from the book file but already
            // downloaded, the layout core gets that chapter file appended before opening, so
            // openPosition can land on it.
            chapIndex = core.getPositionChapIndex(currPos);
            if (isMissingChap(chapIndex) && isChapFileExit(mProperty, chapIndex)) {
                int bookId = mBookItem.mBookID;
                String chapFile = DrmPathHelper.getChapPathName(bookId, chapIndex);
                if(getLayoutCore() != null){
                    getLayoutCore().appendChap(chapFile, 10, null);
                }
            }
        }
        return mCore.openPosition(currPos,mOpenByOnlineRead);
    }
    /**
     * 存书签
     */
    @Override
    public void save(float pos, float maxPos) {
        // Saving a bookmark clears the new-chapter counter before the parent stores the position.
        mBookItem.mNewChapCount = 0;
        super.save(pos, maxPos);
    }

    //==================================================== 在线书籍部分 ===================================
    public void tryDownloadCacheChap(int nextChapIndex) {
        if(mProperty == null){
            return;
        }
        LOG.E("LOG", "try cache:" + nextChapIndex);
        // Caching starts at the chapter after nextChapIndex, and the task is not merged with
        // existing tasks.
        DownloadManager.start(
            new DownloadTaskBuilder(false)
            .createCacheChapter(mProperty.getBookId(), nextChapIndex + 1, new ChapDownloadFilter() {
                @Override
                public boolean continueFee(int chapIndex) {
                    // Fees continue only within one chapter of the current one; for example,
                    // current chapter 5 allows 4, 5 and 6.
                    return Math.abs(getCurrChapIndex() - chapIndex) < 2;
                }
                @Override
                public boolean needToDownload(int chapIndex) {
                    return needDownloadChap(chapIndex);
                }
            })
            .setNeedMergeExistTask(false)
            .create());
    }

    @Override
    public int getChapterPvs() {
        return this.mChapListProvider == null ? 0 : mChapListProvider.getChapListPvs();
    }

    @Override
    public int getChapterVs() {
        if (this.mChapListProvider == null) {
            return 0;
        } else {
            // Prefers the server chapter-list version when it is positive, otherwise the local
            // one; returns 0 before the provider exists.
            return mChapListProvider.getServerChapListVersion() > 0 ? mChapListProvider.getServerChapListVersion() : mChapListProvider.getLocalChapListVersion();
        }
    }
}
