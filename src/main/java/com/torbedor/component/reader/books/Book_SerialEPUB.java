/*
 * Handles serialized EPUB books (type 24), whose chapters are fetched on demand; a chapter needs
 * downloading when the core's catalog lacks it. The chapter-list provider is created on the first
 * getChapterList call, after updateBookItem has loaded the property, and it later answers
 * completion and version queries. Caching starts a download task whose callbacks re-check each
 * chapter and limit fee continuation to chapters near the reader, with a listener that only logs.
 * Resources inside the book are served through a lazily created MediaStream, as in the EPUB class.
 */
package com.torbedor.component.reader.books;

import media.MediaHelper;
import media.MediaStream;

import provider.ChapListProvider;

import model.BookProperty;

import download.DownloadManager;
import download.DownloadTaskBuilder;

import download.ChapDownloadFilter;
import download.DownloadListener;

import download.HttpRequestParams;

import android.net.Uri;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Book_SerialEPUB extends Book_TEXT {

    protected InputStream mMediaInputStream;

    ChapListProvider mChapListProvider;

    public Book_SerialEPUB(String file) {
        super(file);
    }

    @Override
    public int getDefaultBookType() {
        return 24;
    }

    /**
     * 判断是否可书籍推荐
     *:true:可推荐，false不可推
     */
    @Override
    public boolean canBookRecomend() {
        // Serial EPUB books are never recommendable.
        return false;
    }

    @Override
    public boolean needDownloadChap(int index) {
        // The field is read once into a local, so the null check and the call see the same core.
        // With no core, nothing is reported as missing.
        core mCore = this.mCore;
        if (mCore == null) return false;
        boolean needDownload = !mCore.hasCatalogChapter(index);
        return needDownload;
    }

    @Override
    public void downLoadChapByCache(int chapIndex) {
        if(mProperty == null){
            return;
        }
        // The cache task receives chapIndex - 1; for example, chapIndex 7 hands 6 to the task.
        // Nothing happens before the property is loaded.
        downloadChapFeeNew(mProperty.getBookId(), chapIndex - 1);
    }

    @Override
    public ArrayList<ChapterItem> getChapterList(boolean isReturnUsefulData, ChapListProvider.Callback2 callback2) {

        if (mChapListProvider == null) {
            // The book item must be filled before init receives it, so updateBookItem runs first;
            // the first call returns init's result.
            updateBookItem();
            mChapListProvider = (ChapListProvider) Router.getInstance().getProvider("/reader/ChapterListHandlerEPUBImpl");
            return mChapListProvider.init(mBookItem, callback2);
        } else {
            // Later calls pass the current chapter count and whether this is the UI core.
            return mChapListProvider.getChapterList(isReturnUsefulData, getChapterCount(), isUICore());
        }
    }

    public boolean getIsCompleted(){
        // getChapterList must already have created the provider; before that, mChapListProvider is
        // null.
        return mChapListProvider.isComplete();
    }

    private void updateBookItem() {
        // Skipped when there is no core or the property is already set, and also when the core
        // gives no property, so the item is filled once per loaded property.
        if (mCore == null || mProperty != null) {
            return;
        }
        mProperty = getBookProperty();
        if (mProperty == null) {
            return;
        }
        mBookItem.mAuthor = mProperty.getBookAuthor();
        mBookItem.mName = mProperty.getBookName();
        mBookItem.mBookID = mProperty.getBookId();

        // The fine-book flag goes both to this book and, when one exists, to the layout core.
        this.isFineBookNotFromEbk = mProperty.isFineBook();
        if(getLayoutCore() != null){
            getLayoutCore().setFineBook(mProperty.isFineBook());
        }

        mBookItemProvider.updateBook(mBookItem);
    }

    /**
     * 缓存章节，本地校验章节是否需要下载
     *
     * @param bookId 书籍id
     * @param chapterIndex 章节序号
     */
    private void downloadChapFeeNew(final int bookId, final int chapterIndex) {

        // The task is not merged with existing tasks, and its listener only logs start, finish and
        // failure with the request parameters.
        DownloadManager.start(new DownloadTaskBuilder(true)
                .createCacheChapter(bookId, chapterIndex, new ChapDownloadFilter() {
                    @Override
                    public boolean continueFee(int i) {
                        // Fees continue only within one chapter of the current one; for example,
                        // current chapter 10 allows 9 to 11.
                        return Math.abs(getCurrChapIndex() - i) < 2;
                    }
                    @Override
                    public boolean needToDownload(int i) {
                        return needDownloadChap(i);
                    }
                })
                .setNeedMergeExistTask(false)
                .setListener(null, new DownloadListener() {
                    @Override
                    public void onStart(HttpRequestParams httpRequestParams) {
                        LOG.E("Download", "Chapter cache down start:" + httpRequestParams.toString() );
                    }

                    @Override
                    public void onFinish(HttpRequestParams httpRequestParams) {
                        LOG.E("Download", "Chapter cache down success:" + httpRequestParams.toString() );
                    }

                    @Override
                    public void onError(TaskFailReason taskFailReason, HttpRequestParams httpRequestParams) {
                        LOG.E("Download", "Chapter cache down fail:" + httpRequestParams.toString() + ",by:" + taskFailReason.name());
                    }
                }, false)
                .create());
    }

    @Override
    public MediaStream getMediaStream() {
        if (mMediaStream == null) {
            // Behaves like the EPUB class: a cached stream serves the resource named by the "path"
            // query parameter, whole for a negative start and otherwise clamped to the resource
            // size.
            mMediaStream = new MediaStream() {

                @Override
                public boolean isOpen() {
                    return mCore.isBookOpened();
                }

                @Override
                public boolean writeStream(OutputStream out,
                                           String url,
                                           int startPosition,
                                           int endPosition) throws IOException {
                    Uri uri = Uri.parse(url);
                    String str = uri.getQueryParameter("path");
                    if (str == null || str.equals("")) {
                        MediaHelper.send404Response(out, url);
                    } else {
                        String type = MediaHelper.getContentType(str);
                        byte[] bs = new byte[1024 * 10];

                        mMediaInputStream = mCore.createResStream(str);
                        try {
                        int total = mMediaInputStream.available();
                        if (startPosition < 0) {
                            MediaHelper.sendOkResponse(out, mMediaInputStream.available(), type);
                            for (; ; ) {
                                int n = mMediaInputStream.read(bs);
                                if (n <= 0)
                                    break;
                                out.write(bs, 0, n);
                            }
                            out.flush();
                            out.close();
                        } else {
                            mMediaInputStream.skip(startPosition);
                            if (endPosition > total)
                                endPosition = total;
                            // The length is end minus start after clamping; for example, start 0
                            // and end 10240 on a 2048-byte resource sends 2048 bytes.
                            int lenth = endPosition - startPosition;
                            MediaHelper.sendOkResponse(out, lenth, type, startPosition, endPosition, total);
                            for (; lenth > 0; ) {
                                int n = mMediaInputStream.read(bs, 0, Math.min(bs.length, lenth));
                                out.write(bs, 0, n);
                                lenth -= n;
                            }
                            out.flush();
                            out.close();
                        }
                        } finally {
                            mMediaInputStream.close();
                        }
                    }
                    return false;
                }

                @Override
                public boolean acceptRange() {
                    return true;
                }
            };
        }
        return mMediaStream;
    }

    @Override
    public boolean openPosition() {
        if (mCore == null) {
            return false;
        }
        // Loads the property and book item before highlights and positioning; no cover pages are
        // inserted for this format.
        updateBookItem();
        initHighlightTable();
        return mCore.openPosition(mOpenPosition, mOpenByOnlineRead);
    }

    /**
     * 存书签
     */
    @Override
    public void save(float pos, float maxPos) {
        // Clears the new-chapter counter before the parent saves the position.
        mBookItem.mNewChapCount = 0;
        super.save(pos, maxPos);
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
            // The server version wins when positive, otherwise the local one is used; returns 0
            // until the provider exists.
            return mChapListProvider.getServerChapListVersion() > 0 ? mChapListProvider.getServerChapListVersion() : mChapListProvider.getLocalChapListVersion();
        }
    }
}
