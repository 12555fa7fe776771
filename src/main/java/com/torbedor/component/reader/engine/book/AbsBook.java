/*
 * Base for the reader's book objects. The constructor finds or creates the book's record through
 * router providers, fills in metadata read from the file for some types, and takes the saved read
 * position as the opening position. A subclass attaches the engine afterwards with setCore, and
 * most accessors then forward to it, returning fixed defaults while it is null. Static helpers
 * delete a book's record and its files, and the public entry does this on a ReaderTaskDispatcher
 * task.
 */
package com.torbedor.component.reader.engine.book;

import media.MediaStream;

import provider.BookItemProvider2;
import provider.BookMarkProvider2;
import provider.ChapListProvider;

import com.torbedor.iReader.read.Book.BookItem;
import model.BookMark;
import model.BookProperty;

import files.FileUtil;
import util.StringUtil;

import drm.DrmPathHelper;

import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.router.api.Router;
import com.torbedor.threadpool.task.ReaderShortTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import task.dispatch.ReaderTaskDispatcher;

public abstract class AbsBook {

	public static final int OPEN_BOOK_STATUS_OK = 0;

	// 打开状态
	protected static final int OPENSTATE_CLOSE = 0;
	protected static final int OPENSTATE_STARTOPEN = 1;
	protected static final int OPENSTATE_OPENING = 2;
	protected static final int OPENSTATE_OPENED = 3;
	// 原因
	public static final int OPEN_BOOK_SUCCESS = 0; // 打开书籍成功
	public static final int OPEN_BOOK_FAIL_UNKNOW = 1; // 未知错误
	public static final int OPEN_BOOK_FAIL_CANCEL = 2; // 取消打开书籍
	public static final int OPEN_BOOK_FAIL_BLACKLIST = 3; //黑名单
	public static final int OPEN_BOOK_FAIL_NOTSUPPORT = 4; // 不支持此格式
	public static final int OPEN_BOOK_FAIL_INVALID_FILE = 5; // 该文件错误
	public static final int OPEN_BOOK_FAIL_DRM_BY_NET_INVALID = 6; // drm 网络原因错误
	public static final int OPEN_BOOK_FAIL_DRM_BY_NO_TIMESTAMP = 7; // drm 无时间戳
	public static final int OPEN_BOOK_FAIL_DRM_BY_INVALID = 8; // drm 无效
	public static final int OPEN_BOOK_POSITON_FAIL = 9; // 打开书籍位置错误
	public static final int OPEN_BOOK_FAIL_NET_ERROR = 10; // 网络错误
	public static final int OPEN_BOOK_FAIL_BOOK_VIEW_INIT_ERROR = 11; //打开bookView失败
	public static final int OPEN_BOOK_FAIL_SDCARD_ERROR = 12; //sdcard读写失败

	public static final int OPEN_BOOKPARSER_ERROR_INVALID_TOKEN = 405;
	public static final int OPEN_BOOKPARSER_ERROR_INVALID_SERVER_TIME = 406;
	public static final int OPEN_BOOKPARSER_ERROR_TOKEN_EXPIRE = 407;
	public static final int OPEN_BOOKPARSER_ERROR_INVALID_DATA = 408;

	public static final int OPEN_BOOK_FAIL_DRM_BY_DRM_TIMEOUT = 20704; //drm 超时
	public static final int OPEN_BOOK_FAIL_DRM_AUTH_FAIL = 20706; //drm其他情况打开失败
	public static final int OPEN_BOOK_FAIL_DRM_BY_USR_INVALID = 20707; //userId无效
	public static final int OPEN_BOOK_FAIL_DRM_BY_NEED_FEE = 20708; //书籍需要付费

	public static final int OPEN_BOOK_FAIL_DRM_SAFE_AUTH_FAIL = 600001;  // 验签失败
	public static final int OPEN_BOOK_FAIL_DRM_NO_COPYRIGHT = 600002;    // 您尚未获取版权，不能阅读本书


	protected core mCore;

	/**
	 * Stays OPEN_BOOK_FAIL_UNKNOW here; nothing in this class assigns another reason.
	 */
	protected int mOpenFailReason = OPEN_BOOK_FAIL_UNKNOW;

	protected String mOpenPosition;
	protected String mLastGotoPosition;

	public boolean mOpenByOnlineRead; // true：联网在线阅读   false：阅读离线书

	protected BookItemProvider2 mBookItemProvider;
	protected BookMarkProvider2 mBookMarkProvider;

	public BookProperty mProperty;

	protected boolean isFineBookNotFromEbk;// 是否精品书

	protected List<ChapterItem> mChapters;

	protected MediaStream mMediaStream;

	protected boolean mIsFirstOpen; // 是否第一次打开
	protected BookItem mBookItem;

	protected AbsBook(final String filePath) {
		mBookItemProvider = (BookItemProvider2) Router.getInstance().getProvider("/reader/BookItemProviderImpl");
		mBookItem = mBookItemProvider.queryBookByPath(filePath);
		mBookMarkProvider = (BookMarkProvider2) Router.getInstance().getProvider("/reader/BookMarkProviderImpl");
		// The type detected from the path, not the record's mType, decides which metadata is read
		// from the file below.
		final int initBookType = BookUtil.getInitBookType(filePath);
		// 不在书架
		if (mBookItem == null) {
			// A path with no record gets a new one, marked as a first open, with source 4 and the
			// id returned by insertBook; types 9 and 10 also take their book id from the file.
			mIsFirstOpen = true;
			mBookItem = mBookItemProvider.createBookItem(filePath);
			// getDefaultBookType is an abstract method called during construction, so it runs
			// before any subclass field initializers.
			mBookItem.mType = getDefaultBookType();// defaultType
			mBookItem.mBookSrc = 4;
			mBookItem.mID = mBookItemProvider.insertBook(mBookItem);
			if (initBookType == 10 || initBookType == 9) {
				BookProperty property = LayoutCore.getFileBookProperty(filePath);
				if (property != null) {
					mBookItem.mBookID = property.getBookId();
				}
			}
		}

		// For types 24 and 5, the type, resource fields and fine-book flag are refreshed from the
		// file on every construction, while mBookID is only filled when it is still 0.
		if (initBookType == 24 || initBookType == 5) {
			BookProperty property = LayoutCore.getFileBookProperty(filePath);
			if (property != null) {
				mBookItem.mType = property.getBookType();
				mBookItem.mResourceId = property.getBookMagazineId();
				mBookItem.mResourceName = property.getBookMagazineName();
				mBookItem.mResourceType = property.getZYBookType();

				isFineBookNotFromEbk = property.mIsFineBook;// 是否精品书

				if (mCore != null && mCore instanceof LayoutCore) {
					((LayoutCore) mCore).setFineBook(isFineBookNotFromEbk);
				}

				if (mBookItem.mBookID == 0) {
					mBookItem.mBookID = property.getBookId();
				}
			}

			// 已在库中则更新
			if (mBookItemProvider.queryBook(mBookItem.mID) != null) {
				// Writes the refreshed fields back only when the record exists in the store, which
				// includes a record inserted just above if insertBook stored it.
				mBookItemProvider.updateBook(mBookItem);
			}
		}
		// The opening position is whatever the record holds at construction until
		// setOpenBookPosition replaces it.
		mOpenPosition = mBookItem.mReadPosition;
	}

	public static BookProperty getBookProperty(String filePath) {
		return LayoutCore.getFileBookProperty(filePath);
	}

	/**
	 * 获得bookItem
	 */
	public final BookItem getBookItem() {
		return mBookItem;
	}

	/**
	 * Prefers the LayoutCore's own cached property, then builds one from the engine's book info;
	 * once non-null, mProperty is kept and not rebuilt here.
	 */
	public BookProperty getBookProperty() {
		if (isUICore() && mProperty == null) {
			mProperty = ((LayoutCore) mCore).getBookProperty();
		}
		if (mProperty == null) {
			BookInfo bookInfo = mCore.getBookInfo();
			if (bookInfo != null) {
				mProperty = new BookProperty(bookInfo);
			}
		}
		return mProperty;
	}

	/**
	 * 获得章节目录序，不一定和章节序相同
	 */
	public int getChapterCatalogIndex() {
		if (mCore == null) {
			return 0;
		}
		// Translates the engine's current chapter index into its catalog position; returns 0 when
		// no engine is attached.
		return mCore.getChapterCatalogIndex(mCore.getChapIndexCur());
	}

	public String getChapterNameByPosition(String position) {
		if (mCore == null) {
			return null;
		}
		return mCore.getChapterNameByPosition(position);
	}

	public core getCore() {
		return mCore;
	}

	public int[] getCurrentPageParagraphIDs() {
		if (mCore == null) {
			return null;
		}
		return mCore.getCurrentPageParagraphIDs();
	}

	public int getCountTotalWord() {
		// Sums getChapterWordCount for indices 0 to getCatalogCount() - 1, giving 0 for an empty
		// catalog; an engine must be attached.
		int count = mCore.getCatalogCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			total += mCore.getChapterWordCount(i);
		}
		return total;
	}

	public int getCurrChapIndex() {
		if (mCore == null) {
			return 0;
		}
		return mCore.getChapIndexCur();
	}

	/**
	 * 获得当前阅读位置
	 */
	public String getCurrReadPostion() {
		if (mCore == null) {
			return "";
		}
		return mCore.getPosition();
	}

	public String getLastGotoPosition() {
		return mLastGotoPosition;
	}

	public LayoutCore getLayoutCore() {
		if (isUICore()) {
			return (LayoutCore) mCore;
		}
		return null;
	}

	public int getLayoutType() {
		// Reads mProperty directly, so it gives 0 until getBookProperty has filled it, and
		// isFinalVerticalLayout depends on this.
		if (mProperty == null) {
			return 0;
		}
		return mProperty.getLayoutType();
	}

	public String getOpenBookPosition() {
		return mOpenPosition;
	}

	public final int getOpenFailReason() {
		return mOpenFailReason;
	}

	/**
	 * 获得章节序(按目录顺序)
	 */
	public int getRealChapIndex(int chapId) {
		if (mCore == null) {
			return 0;
		}
		// Only types 5 and 24 map a chapter id through the catalog. A negative catalog index is
		// clamped to 0 here, whereas getRealChapIndexNoFix0 returns it as is (-1 stays -1). Other
		// types return chapId unchanged.
		if (mCore.getBookInfo() != null && (mCore.getBookInfo().mBookType == 5 || mCore.getBookInfo().mBookType == 24)) {
			int index = mCore.getChapterCatalogIndex(chapId);
			if (index < 0) {
				index = 0;
			}
			return index;
		}
		return chapId;
	}

	public int getRealChapIndexNoFix0(int chapId) {
		if (mCore == null) {
			return 0;
		}
		if (mCore.getBookInfo() != null && (mCore.getBookInfo().mBookType == 5 || mCore.getBookInfo().mBookType == 24)) {
			int index = mCore.getChapterCatalogIndex(chapId);
			return index;
		}
		return chapId;
	}

	public boolean isFinalVerticalLayout() {
		// Layout type 2 forces vertical and 1 forces horizontal. Any other value, including 0
		// before the property is loaded, falls back to type support combined with the mIsVLayout
		// setting.
		if (getLayoutType() == 2) return true;
		if (getLayoutType() == 1) return false;
		return isSupportVerticalLayout() && ConfigMgr.getInstance().getReadConfig().mIsVLayout;
	}

	public boolean isFineBook() {
		return isFineBookNotFromEbk;
	}

	public final boolean isFirstOpen() {
		return mIsFirstOpen;
	}

	public final boolean isOpened() {
		return mCore != null && mCore.isBookOpened();
	}

	public boolean isSupportVerticalLayout() {
		// Judged from the subclass's default type, not the type stored on the record or detected
		// from the file.
		int type = getDefaultBookType();
		return type == 1 || type == 2 ||
				type == 5 || type == 24 ||
				type == 25 || type == 8 ||
				type == 9 || type == 10;
	}

	// 是否ui core
	public boolean isUICore() {
		return mCore != null && mCore instanceof LayoutCore;
	}

	public boolean isZYEpubTrail() {
		return mProperty != null && mProperty.isZYEpubTrail();
	}

	protected int myRun() {
		// Returns the engine's openBook result, or -1 when there is no record or its file is
		// missing; openBook below discards this value.
		if (mBookItem != null && FileUtil.isExist(mBookItem.mFile)) {
			return mCore.openBook(mBookItem.mFile, null);
		}
		return -1;
	}

	/**
	 * 打开一本书
	 */
	public void openBook() {
		// Skips when no engine is attached or the engine reports the book already opened, so
		// repeated calls do not reopen it.
		if (mCore != null && !mCore.isBookOpened()) {
			myRun();
		}
	}

	public void setCore(core core) {
		mCore = core;
	}

	public void setLastGotoPosition(String lastGotoPosition) {
		mLastGotoPosition = lastGotoPosition;
	}

	public void setOpenBookPosition(String openPosition) {
		mOpenPosition = openPosition;
	}

	public void setOpenByOnlineRead(boolean openByOnlineRead) {
		mOpenByOnlineRead = openByOnlineRead;
	}

	public boolean openPosition() {
		return false;
	}

	public abstract boolean addBookMark(String position, float x, float y);

	public abstract boolean bookMarkIsExsit(String position, float x, float y);

	public abstract boolean canAddBookMark();

	public abstract boolean canBookRecomend(); // true 当前可书荐

	public abstract boolean canCopy();

	public abstract boolean canFanjianConversion();

	public abstract boolean canGoto(); // true canGoto

	public abstract boolean canScroll();

	public abstract boolean canShowTips();// true 可以弹出tips

	public abstract boolean canTextToSpeach();

	public void closeBook() {
	}

	public abstract boolean delBookMark(BookMark bookMark);

	public abstract boolean delBookMarks(ArrayList<BookMark> idList);

	public void downLoadChapByCache(int chapindex) {
	}

	public abstract ArrayList<BookMark> getBookMarkList();

	public abstract int getChapterCount();

	public abstract ArrayList<ChapterItem> getChapterList(boolean isChapList, ChapListProvider.Callback2 callback);

	public int getChapterPvs() {
		return 0;
	}

	public int getChapterVs() {
		return 0;
	}

	public abstract String getCharset();

	public abstract int getDefaultBookType();

	public abstract MediaStream getMediaStream();

	public abstract int getPictureCreaterType();

	public abstract Positon getPosition(String pos);

	public void initHighlightTable() {
	}

	public abstract boolean isZYEpub();

	public abstract boolean needDownloadChap(int chapindex);

	public abstract void save(Object chapteritem, float start_x, float start_y);

	public abstract void save(float dayRotation, float rotateangle);

	public abstract String setCharset(String charSet);

	/**
	 * Deletes every entry in chapPath whose name starts with the id plus an underscore, so for id
	 * 42 it removes 42_7 but not 142_7 or 420_7. The name is appended to chapPath directly, so
	 * chapPath must end with a separator; any exception is swallowed.
	 */
	public static void clearChapCache(long bookID, String chapPath) {
		try {
			File chapFile = new File(chapPath);
			if (chapFile.exists()) {
				String[] name = chapFile.list();
				int length = name == null ? 0 : name.length;
				String id = String.valueOf(bookID) + "_";
				for (int i = 0; i < length; i++) {
					String s = name[i];
					if (s.indexOf(id) == 0) {
						FileUtil.delete(chapPath + name[i]);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Defaults to removing the book's record as well as its files.
	 */
	public static void deleteBookByBookItem(final BookItem bookItem) {
		deleteBookByBookItem(bookItem, true);
	}

	/**
	 * Returns at once. The record delete (when delteBookList is true) and the file cleanup run
	 * later on a ReaderTaskDispatcher task, with the record id narrowed to int.
	 */
	public static void deleteBookByBookItem(final BookItem bookItem, final boolean delteBookList) {
		if (bookItem == null) {
			return;
		}
		ReaderTaskDispatcher.addTask(new ReaderShortTask(new Runnable() {

			@Override
			public void run() {
				long bookId = bookItem.mID;
				String bookFile = bookItem.mFile;

				if (delteBookList) {
					BookItemProvider2 provider = (BookItemProvider2) Router.getInstance().getProvider("/reader/BookItemProviderImpl");
					provider.deleteBookByBookId((int) bookId);
				}
				AbsBook.deleteBookFileResource(bookItem);
			}
		}));
	}

	public static void deleteBookFileResource(final BookItem bookItem) {
		if (bookItem == null) return;
		String bookFile = bookItem.mFile;

		// All paths are resolved from mFile and the fixed mBookID before anything is deleted.
		fixSerializedEpubBookId(bookItem);
		String chapCacheFoder = DrmPathHelper.getChapDir();
		String coverPath = (DrmPathHelper.getCoverPathName(bookFile));
		String simpleEpubPath = DrmPathHelper.getSerializedEpubBookDir(bookItem.mBookID);
		String bookLibCacheFile = DrmPathHelper.getBookCachePathNamePostfix(bookFile);
		String chapListFile = DrmPathHelper.getChapListPathName_New(bookItem.mBookID);

		// 清理缓存文件
		if (bookItem.mType == 24) {
			// A type 24 book lives in a directory that is removed whole; other types delete the
			// single book file plus its chapter cache entries. The library cache, cover and
			// chapter list files are deleted in both cases.
			File bookDir = new File(simpleEpubPath);
			FileUtil.deleteDirectorySafe(bookDir);
		} else {
			FileUtil.deleteFileSafe(bookFile);
			clearChapCache(bookItem.mBookID, chapCacheFoder);
		}
		FileUtil.deleteFileSafe(bookLibCacheFile);
		FileUtil.deleteFileSafe(coverPath);
		FileUtil.deleteFileSafe(chapListFile);
	}

	public static void fixSerializedEpubBookId(final BookItem bookItem) {
		if (bookItem.mType != 24) {
			return;
		}
		// Only a type 24 record with no book id whose file lies under the serialized root gets
		// one, taken from the name of the file's parent directory: for <root>/12345/book, the last
		// two separators bracket 12345. A non-numeric name prints the exception and leaves mBookID
		// at 0.
		if (bookItem.mBookID == 0 && !StringUtil.isEmptyNull(bookItem.mFile) && bookItem.mFile.startsWith(DrmPathHelper.getSerializedEpubRootDir())) {
			try {
				int index = bookItem.mFile.lastIndexOf(File.separator);
				int index2 = bookItem.mFile.lastIndexOf(File.separator, index - 1);
				String _bookid = bookItem.mFile.substring(index2 + 1, index);
				bookItem.mBookID = Integer.parseInt(_bookid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static AbsBook createBookByPath(String filePath) {
		return null;
	}
}
