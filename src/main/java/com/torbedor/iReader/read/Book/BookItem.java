/*
 * Holds one shelf book's metadata and reading state as public mutable fields, with small helpers
 * that derive the rest. The path constructor sets mID to -1 and derives the display name from the
 * file path. The no-argument constructor leaves every field at its default. Pinyin strings are
 * computed lazily from mName on first request and cached, so they keep the old value if the name
 * changes later. The type checks only compare numeric codes held in mBookID, mResourceType and
 * mBookOverStatus.
 */
package com.torbedor.iReader.read.Book;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

import java.util.Calendar;

/**
 * 本地书籍信息
 */
public class BookItem {

    public long mID;
    public String mName;                         // 书名
    public String mAuthor;                       // 作者
    public String mFile;                         // 文件路径
    public String mPinYin;                       // 汉语拼音
    public String mPublisher;                    // 出版机构
    public int mType;                            // 书籍类型
    public boolean mIsUserDefCover;
    public String mCoverPath;                    // 封面路径

    public int mReadZoom;                        // 文字大小
    public String mReadSumary;                   // 书籍摘要
    public String mReadPosition;                 // 上次阅读位置
    public long mReadTime;                       // 上次阅读时间
    public float mReadPercent;                   // 阅读百分比
    public int mReadTotalTime;                   // 累计阅读时长
    public int mReadCatalogIndex;                // 上次阅读章节序号
    public int mChapterCount;                    // 章节数量
    public int mBookSrc;                         // 书籍来源


    public int mBookID;                          // bookid
    public int mDownStatus;                      // 下载状态
    public int mResourceVersion;                 // 书籍资源版本号
    public String mDownUrl;                     // 下载url
    public int mResourceType;                    // 电子书籍资源类型
    public int mResourceId;                      // 资源ID
    public String mResourceName;                 // 资源名

    public int mNewChapCount;                    // 最新添加的章节数
    public long mLastDate;                       // 上架时间
    public boolean mShelfHide;
    public int mBookNoteNum = 0;                 // 笔记数量
    public int mBookMarkNum = 0;                 // 书签数量
    public int mBookCloudStatus = 0;
    public boolean mIsDeleteable;
    public int mBookOverStatus;                  // 是否完本
    public String mISBN;
    public String mBookLanguage;                 // 书籍语言

    public long mLastUpdateDate;                // 上次最新章节更新,读取时间
    public String mLastPageTitle;                // 内存 最后一页的标题
    public float mReadOffsetX;
    public float mReadOffsetY;
    public int mShelfOrderWeight;                  // 书架排序-权重
    public String mCharset;

    public int mReadFullProgress = 0;       //阅读进度
    public int mAutoOrder = -1;       		//是否自动订阅

    public static final String BOOK_LANG_THAI = "12"; // 书籍语言 泰文


    public long mDownTotalSize;          //AI有声读物压缩包总大小
    public String mDRMToken;             //AI有声读物DRM Token
    public int mDownloadResType = 0;    // 0-存在的书架书，1-需要从商城下载的书，2-AI听书

    public String mClass = "书架"; //分类名称
    public String mTags;        // 书的标签
    public String mLastRestoreDate;   // 最后恢复时间

    public String mLastUploadDate;  // 最后上传时间

    public String mPinYinAll;   // 汉语拼音 全拼



    public BookItem(String path) {
        mID = -1;
        // setFileName calls methods on the path, so this constructor needs a non-null path.
        setFileName(path);
    }


    public BookItem() {
    }

    /**
     * 是否为本地书
     * @return true-本地书
     */
    public boolean isLocalBook() {
        // A zero book id marks a local book, which is also the value left by both constructors
        // since neither sets mBookID.
        return mBookID == 0;
    }

    public boolean isCartoon() {
        return mResourceType == 2;
    }

    public boolean isMagazine() {
        return mResourceType == 1;
    }

    public boolean isEnd() {
        return mBookOverStatus == 1;
    }

    public final void setLastDate() {
        Calendar calendar = Calendar.getInstance();
        // Stores the current time in milliseconds since the epoch as the shelf date.
        mLastDate = calendar.getTimeInMillis();
    }

    public void setFileName(String path) {
        mFile = path;
        // Trace: "/sdcard/books/《三体》全集.txt" becomes "《三体》全集.txt" after the last slash, then
        // "《三体》全集" without the extension, then "三体" after replaceBookTitle.
        int index = mFile.lastIndexOf('/');
        if (-1 != index) {
            mName = mFile.substring(index + 1);
        } else {
            mName = mFile;
        }

        // Only the part from the last dot on is dropped, so "a.b.epub" becomes "a.b", a name
        // without a dot is kept whole, and ".txt" becomes empty.
        index = mName.lastIndexOf(".");
        if (-1 != index) {
            mName = mName.substring(0, index);
        }

        mName = replaceBookTitle(mName);
    }

    // 取拼音
    public String getPinYin() {
        // Computed only when the cache is null or empty and a name exists; with no name the cached
        // value is returned unchanged, possibly null.
        if (TextUtils.isEmpty(mPinYin)) {
            if (!TextUtils.isEmpty(mName)) {
                mPinYin = core.getPinYinStr(mName);
            }
        }
        return mPinYin;
    }

    // 搜索的时候需要全拼
    public String getPinYinALL() {
        try {
            // Any exception from the full pinyin conversion is swallowed, leaving mPinYinAll as it
            // was, possibly null.
            if (mPinYinAll == null || mPinYinAll.equals("")) {
                mPinYinAll = SearchLocalBookUtil.getPinYin(mName);
            }
        } catch (Exception e){}
       return mPinYinAll;
    }

    // 取出书名号《》之间的文字
    public String replaceBookTitle(String bookTitle) {
        String result = bookTitle;
        int start = result.indexOf("《");
        int end = result.lastIndexOf("》");
        // Uses the first 《 and the last 》, so "《A》and《B》" yields "A》and《B" and "《》" yields an
        // empty string. If either mark is missing or they are reversed, the title is returned
        // unchanged.
        if (start != -1 && end != -1 && start < end && (start + 1) <= result.length()) {
            result = result.substring(start + 1, end);
        }
        return result;
    }
}
