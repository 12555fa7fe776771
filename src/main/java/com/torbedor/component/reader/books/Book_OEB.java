/*
 * Handles EPUB books, which the core opens with an optional DRM token file located through the
 * book id. myRun opens the book, records the core's result as the open failure reason and fills in
 * a cover path. openPosition then copies metadata from the core's property into the book item and
 * saves it. It also adds horizontal and vertical cover pages, plus a download page for trial books
 * on the UI core. Embedded resources are served by a lazily built MediaStream that writes an
 * HTTP-style response for a resource path, either whole or as a byte range.
 */
package com.torbedor.component.reader.books;

import media.MediaHelper;
import media.MediaStream;

import model.BookProperty;

import drm.DrmPathHelper;

import files.FileUtil;
import util.BitmapUtil;

import android.net.Uri;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Book_OEB extends Book_TEXT {

    protected String mMediaStreamPath;
    protected InputStream mMediaInputStream;

    public Book_OEB(String file) {
        super(file);
    }

    private String getDRMTokenFilePath() {
        // When the item has no book id, the id is taken from the file's property and stored in the
        // item. The method returns null when no id is found or the token file is absent, so the
        // core then opens the book without a token.
        if (mBookItem.mBookID == 0) {
            BookProperty property = LayoutCore.getFileBookProperty(mBookItem.mFile);
            if (property == null || property.getBookId() == 0) return null;
            if (property.getBookId() != 0) {
                mBookItem.mBookID = property.getBookId();
            }
        }
        String drmToken = DrmPathHelper.getDRMTokenDownloadPath(mBookItem.mBookID);
        if (FileUtil.isExist(drmToken)) {
            return drmToken;
        }
        return null;
    }

    @Override
    public int getDefaultBookType() {
        // In BookUtil.getBookTypeString, 5 maps to "epub".
        return 5;
    }

    /**
     * 判断是否可书籍推荐
     *:true:可推荐，false不可推
     */
    @Override
    public boolean canBookRecomend() {
        // Only magazine items can be recommended.
        return mBookItem.isMagazine();
    }

    @Override
    protected int myRun() {
        int ret = mCore.openBook(mBookItem.mFile, getDRMTokenFilePath());
        // The cover lookup runs only when the item has no cover path yet; an existing file at the
        // derived cover path is reused directly.
        if (mBookItem.mCoverPath == null || "".equals(mBookItem.mCoverPath)) {
            String coverPath = DrmPathHelper.getCoverPathName(mBookItem.mFile);
            File coverFile = new File(coverPath);
            if (!coverFile.exists()) {
                String tmpPath = coverPath + ".tmp";
                if (core.extractCover(mBookItem.mFile, tmpPath) == true) {
                    try {
                        BitmapUtil.convertImage(tmpPath, coverPath);
                        FileUtil.delete(tmpPath);
                        mBookItem.mCoverPath = coverPath;
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            } else {
                mBookItem.mCoverPath = coverPath;
            }
        }
        // The open result is kept as the failure reason whatever happens in the cover step.
        mOpenFailReason = ret;
        return ret;
    }

    @Override
    public MediaStream getMediaStream() {
        // The stream is built once and cached. Its methods read mCore on every call, so they
        // follow the current core.
        if (mMediaStream == null) {
            mMediaStream = new MediaStream() {

                @Override
                public boolean isOpen() {
                    return mCore.isBookOpened();
                }

                @Override
                public boolean writeStream(OutputStream out, String url, int startPosition, int endPosition) throws IOException {
                    Uri uri = Uri.parse(url);
                    // The resource is named by the "path" query parameter; a missing or empty
                    // value gets a 404 response.
                    String str = uri.getQueryParameter("path");
                    if (str == null || str.equals("")) {
                        MediaHelper.send404Response(out, url);
                    } else {
                        String type = MediaHelper.getContentType(str);
                        byte[] bs = new byte[1024 * 10];

                        mMediaInputStream = mCore.createResStream(str);
                        try {
                        int total = mMediaInputStream.available();
                        // A negative start sends the whole resource, sized by available(); any
                        // other start sends a ranged response.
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
                            // The range end is clamped to the resource size and the length is end
                            // minus start. For example, start 100 and end 5000 on a 4096-byte
                            // resource sends 3996 bytes.
                            if (endPosition > total)
                                endPosition = total;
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
                    // Every path returns false, including after a full write.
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
        mProperty = getBookProperty();
        if (mProperty != null) {
            // Besides the fields EBK3 copies, this stores the magazine id, type and name, resets
            // the new-chapter count and sets the over-status to 1 before the item is saved.
            mBookItem.mAuthor = mProperty.getBookAuthor();
            mBookItem.mName = mProperty.getBookName();
            mBookItem.mBookID = mProperty.getBookId();
            mBookItem.mType = mProperty.getBookType();
            mBookItem.mResourceId = mProperty.getBookMagazineId();
            mBookItem.mResourceType = mProperty.getZYBookType();
            mBookItem.mResourceName = mProperty.getBookMagazineName();
            mBookItem.mNewChapCount = 0;
            mBookItem.mBookOverStatus = 1;
            mBookItemProvider.updateBook(mBookItem);
        }
        mCore.insertCover(1, DrmPathHelper.getCoverDir() + "cover.xhtml");
        mCore.insertCover(2, DrmPathHelper.getCoverDir() + "cover_vertical.xhtml");
        // isZYEpubTrail reads mProperty, so this check must come after mProperty is set above. The
        // link carries the book id.
        if (isZYEpubTrail() && this.isUICore()) {
            String downLoadPath = DrmPathHelper.getCoverDir() + "totalbookdown.xhtml";
            String linkPath = "iReaderEpub://book?bookid=" + mProperty.getBookId();
            mCore.insertEpubDownload(downLoadPath, linkPath);
        }
        initHighlightTable();
        return mCore.openPosition(mOpenPosition, mOpenByOnlineRead);
    }

    /**
     * 新epub是否是trail版
     */
    @Override
    public boolean isZYEpubTrail() {
        // False until openPosition has loaded the property.
        return mProperty != null && mProperty.isZYEpubTrail();
    }

    @Override
    public boolean isZYEpub() {
        return mProperty != null && mProperty.isZYEpub();
    }
}
