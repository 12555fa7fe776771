// Stand-in for the native reading engine libUiControl (com.torbedor.iReader.JNI.core) under
// Robolectric; not the real engine. It keeps the book, chapters, catalogue, position and settings it
// is handed, lays the current chapter out as plain text pages, and posts the events the reader
// waits for. Natives not implemented here keep Robolectric's defaults.
package stubs.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Implements(value = core.class, isInAndroidSdk = false)
public class ShadowCore {
	// engine events (msg.what) as EnginePresenter reads them
	public static final int EVENT_SURFACE_READY = 90001;
	public static final int EVENT_OPEN_START = 90002;
	public static final int EVENT_OPEN_FAIL = 90003;
	public static final int EVENT_OPEN_SUCCESS = 90004;
	public static final int EVENT_FIRST_PAGE = 90006;
	public static final int EVENT_LAST_PAGE = 90007;
	public static final int EVENT_DOWN_CHAP_BY_TURN = 90009;
	public static final int EVENT_SHOW_MENU = 90012;
	public static final int EVENT_DIVIDE_PAGE_END = 90035;
	public static final int EVENT_NAVIGATION_SUCCESS = 90037;

	private static final AtomicLong sNextPtr = new AtomicLong(1);
	// chapter files appended with appendChapFile, by book path
	private static final Map<String, TreeMap<Integer, String>> sChapFiles = new HashMap<>();
	private static String sMemTime;

	private JNIGLRender mRender;
	private JNIEventCallback mEventCallback;
	private JNIChapterPatchLoadCallback mPatchCallback;
	private JNITokenLoader mTokenLoader;

	private String mBookPath;
	private boolean mOpened;
	private int mError;
	private final TreeMap<Integer, String> mChapters = new TreeMap<>();
	private final List<ChapterItem> mCatalog = new ArrayList<>();

	private int mChap;
	private int mPage;
	private List<int[]> mPages = new ArrayList<>();
	private String mPageText = "";
	private List<String> mLines = new ArrayList<>();
	private boolean mFeePage;
	// ad places read from a fee page's markup (<div data-adid=".." data-source="..">), kept by chapter
	private final Map<Integer, JNIAdItem[]> mMarkupAds = new HashMap<>();
	private static final Pattern AD_PLACE = Pattern.compile("data-adid=\"(\\d+)\"\\s+data-source=\"(-?\\d+)\"");
	@RealObject
	private core mReal;

	private boolean mSurfaceReady;
	private int mWidth;
	private int mHeight;
	private float mFontSize = 40;
	private int mFontColor = Color.BLACK;
	private int mBgColor = Color.WHITE;
	private float mLineSpace = 0.5f;
	private String mFontFamily;
	private String mFontFamilyWestern;
	private float mSectSpace;
	private int mLanguageMode;
	private int mEffectMode;
	private int mEnableFlag;
	private final int[] mMargin = new int[4];
	private final int[] mPadding = new int[4];

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected long Init(JNIGLRender render) {
		mRender = render;
		return sNextPtr.getAndIncrement();
	}

	@Implementation
	protected void close(long ptr) {
		mOpened = false;
		mRender = null;
	}

	private void post(int what, int arg1, int arg2, Object obj) {
		if (mRender instanceof JNIHandler) {
			((JNIHandler) mRender).sendMessage(what, arg1, arg2, obj);
		}
	}

	private void render() {
		if (mRender != null) {
			mRender.requestRender();
		}
	}

	// ---- open ----

	@Implementation
	protected int openBook(long ptr, String path, String name) {
		mBookPath = path;
		post(EVENT_OPEN_START, 0, 0, null);
		File file = path == null ? null : new File(path);
		if (file == null || !file.exists()) {
			mError = 1;
			post(EVENT_OPEN_FAIL, 0, 0, null);
			return mError;
		}
		mError = 0;
		TreeMap<Integer, String> appended = sChapFiles.get(path);
		if (appended != null) {
			mChapters.putAll(appended);
		} else if (file.isFile() && mChapters.isEmpty()) {
			mChapters.put(0, path);
		}
		mOpened = true;
		post(EVENT_OPEN_SUCCESS, 0, 0, null);
		return 0;
	}

	@Implementation
	protected boolean openPosition(long ptr, String pos, boolean isShow) {
		if (!mOpened) {
			mError = 2;
			return false;
		}
		gotoPosition(pos == null || pos.isEmpty() ? createPosition(firstChapter(), 0, false) : pos);
		post(EVENT_DIVIDE_PAGE_END, 0, 0, null);
		return true;
	}

	@Implementation
	protected boolean getBookOpened(long ptr) {
		return mOpened;
	}

	@Implementation
	protected void getOpenError(long ptr, ZLError error) {
		error.code = mError;
	}

	@Implementation
	protected void getLastError(long ptr, ZLError error) {
		error.code = mError;
	}

	@Implementation
	protected BookInfo getBookInfo(long ptr) {
		return mBookPath == null ? null : getFileBookInfo(mBookPath);
	}

	@Implementation
	protected static BookInfo getFileBookInfo(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		BookInfo info = new BookInfo();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		info.mBookName = dot > 0 ? name.substring(0, dot) : name;
		// a book file that opens with its title (as an epub names its book in its metadata) is named by it
		String title = title(path);
		// the type by the file's kind (epub 5, serial epub 24); a serial book's file (<bookId>.zyepub,
		// as DrmPathHelper names it) also tells its id
		if (name.endsWith(".epub")) {
			info.mBookType = 5;
		} else if (name.endsWith(".zyepub") && info.mBookName.matches("\\d+")) {
			info.mBookId = Integer.parseInt(info.mBookName);
			info.mBookType = 24;
		}
		if (title != null) {
			info.mBookName = title;
		}
		return info;
	}

	@Implementation
	protected static String getFileMD5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// ---- chapters ----

	@Implementation
	protected boolean appendChap(long ptr, String path, ZLError error) {
		if (path == null || !new File(path).exists()) {
			if (error != null) {
				error.code = 1;
			}
			return false;
		}
		int index = mChapters.isEmpty() ? 0 : mChapters.lastKey() + 1;
		mChapters.put(index, path);
		return true;
	}

	@Implementation
	protected boolean appendEpub(long ptr, String path) {
		return appendChap(ptr, path, null);
	}

	@Implementation
	protected static boolean appendChapFile(String bookPath, String chapPath, int chapIndex, ZLError error) {
		if (chapPath == null || !new File(chapPath).exists()) {
			if (error != null) {
				error.code = 1;
			}
			return false;
		}
		synchronized (sChapFiles) {
			TreeMap<Integer, String> chaps = sChapFiles.get(bookPath);
			if (chaps == null) {
				chaps = new TreeMap<>();
				sChapFiles.put(bookPath, chaps);
			}
			chaps.put(chapIndex, chapPath);
		}
		return true;
	}

	@Implementation
	protected static boolean hasChap(String path, int chapIndex) {
		synchronized (sChapFiles) {
			TreeMap<Integer, String> chaps = sChapFiles.get(path);
			return chaps != null && chaps.containsKey(chapIndex);
		}
	}

	@Implementation
	protected boolean hasChap(int chapIndex) {
		return mChapters.containsKey(chapIndex);
	}

	@Implementation
	protected boolean isMissingChap(long ptr, int chapIndex) {
		return !mChapters.containsKey(chapIndex);
	}

	@Implementation
	protected void notifyDownloadChapFinish(long ptr, boolean success) {
		if (success && mOpened) {
			syncAppended();
			layout();
			showPage();
		}
	}

	// chapters appended to the open book's file are part of the book
	private void syncAppended() {
		synchronized (sChapFiles) {
			if (mBookPath != null && sChapFiles.containsKey(mBookPath)) {
				mChapters.putAll(sChapFiles.get(mBookPath));
			}
		}
	}

	// ---- catalogue ----

	@Implementation
	protected void clearCatalogList(long ptr) {
		mCatalog.clear();
	}

	@Implementation
	protected void addCatalogItem(long ptr, String chapName, int level, int id, int sub, boolean isContent) {
		ChapterItem item = new ChapterItem(chapName, mCatalog.size());
		item.mLevel = level;
		item.setIndex(id);
		mCatalog.add(item);
	}

	@Implementation
	protected int getCatalogCount(long ptr) {
		return mCatalog.isEmpty() ? mChapters.size() : mCatalog.size();
	}

	@Implementation
	protected Object getCatalogItemByPosition(long ptr, int index) {
		if (index >= 0 && index < mCatalog.size()) {
			return mCatalog.get(index);
		}
		if (!mChapters.containsKey(index)) {
			return null;
		}
		ChapterItem item = new ChapterItem(chapterName(index), index);
		item.setIndex(index);
		return item;
	}

	@Implementation
	protected Object getCatalogItemCur(long ptr) {
		return getCatalogItemByPosition(ptr, getChapterCatalogIndex(ptr, mChap));
	}

	@Implementation
	protected int getChapterCatalogIndex(long ptr, int chapIndex) {
		for (int i = 0; i < mCatalog.size(); i++) {
			if (mCatalog.get(i).getChapIndex() == chapIndex) {
				return i;
			}
		}
		return chapIndex;
	}

	// a serial book's chapter is there once its content was handed to the engine
	@Implementation
	protected boolean hasCatalogChapter(long ptr, int chapIndex) {
		syncAppended();
		return mChapters.containsKey(chapIndex);
	}

	private String chapterName(int chap) {
		for (ChapterItem item : mCatalog) {
			if (item.getChapIndex() == chap) {
				return item.mName;
			}
		}
		String path = mChapters.get(chap);
		return path == null ? null : new File(path).getName();
	}

	@Implementation
	protected String getChapterNameCur(long ptr) {
		return chapterName(mChap);
	}

	@Implementation
	protected String getChapterNameByPosition(long ptr, String pos) {
		return chapterName(getPositionChapIndex(pos));
	}

	// ---- positions: "chapIndex:charOffset" ----

	@Implementation
	protected static String createPosition(int chapIndex, int offset, boolean flag) {
		return chapIndex + ":" + offset;
	}

	@Implementation
	protected static int getPositionChapIndex(String pos) {
		return (int) parse(pos)[0];
	}

	@Implementation
	protected static int comparePosition(String p1, String p2) {
		long[] a = parse(p1);
		long[] b = parse(p2);
		return a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[1], b[1]);
	}

	private static long[] parse(String pos) {
		try {
			int colon = pos.indexOf(':');
			return colon < 0 ? new long[]{Integer.parseInt(pos.trim()), 0}
					: new long[]{Integer.parseInt(pos.substring(0, colon).trim()), Integer.parseInt(pos.substring(colon + 1).trim())};
		} catch (RuntimeException e) {
			return new long[]{-1, 0};
		}
	}

	private int pageStart() {
		return mPages.isEmpty() ? 0 : mPages.get(mPage)[0];
	}

	private int pageEnd() {
		return mPages.isEmpty() ? 0 : mPages.get(mPage)[1];
	}

	@Implementation
	protected String getPosition(long ptr, boolean real) {
		return mOpened ? createPosition(mChap, pageStart(), false) : null;
	}

	@Implementation
	protected String getPageMinPosition(long ptr) {
		return getPosition(ptr, false);
	}

	@Implementation
	protected String getPageMaxPosition(long ptr) {
		return createPosition(mChap, Math.max(pageStart(), pageEnd() - 1), false);
	}

	@Implementation
	protected int getPageTailCharIndexInPosition(long ptr, String firstPosition, String tailPosition) {
		long[] a = parse(firstPosition);
		long[] b = parse(tailPosition);
		return a[0] == b[0] ? (int) (b[1] - a[1]) : -1;
	}

	@Implementation
	protected boolean isPositionInCurPage(long ptr, String pos) {
		long[] p = parse(pos);
		return p[0] == mChap && p[1] >= pageStart() && p[1] < Math.max(pageEnd(), pageStart() + 1);
	}

	@Implementation
	protected int getChapIndexCur(long ptr) {
		return mChap;
	}

	@Implementation
	protected int getPageMinChapterIndex(long ptr) {
		return mOpened ? mChap : -1;
	}

	@Implementation
	protected int getPageMaxChapterIndex(long ptr) {
		return mOpened ? mChap : -1;
	}

	@Implementation
	protected int getPageIndexCur(long ptr) {
		return mPage;
	}

	@Implementation
	protected int getChapSubPageIndexCur(long ptr) {
		return mPage;
	}

	@Implementation
	protected int getBookPageCount(long ptr) {
		return mPages.size();
	}

	@Implementation
	protected boolean getDividePageFinished(long ptr) {
		return mOpened;
	}

	private float percentInChapter(int offset) {
		int len = mPages.isEmpty() ? 0 : mPages.get(mPages.size() - 1)[1];
		return len == 0 ? 1f : Math.min(1f, (float) offset / len);
	}

	private float percentInBook(float inChapter) {
		int count = Math.max(1, mChapters.size());
		int ordinal = mChapters.headMap(mChap).size();
		return (ordinal + inChapter) / count;
	}

	@Implementation
	protected float getPageStartPercentInChapter(long ptr) {
		return percentInChapter(pageStart());
	}

	@Implementation
	protected float getPageEndPercentInChapter(long ptr) {
		return percentInChapter(pageEnd());
	}

	@Implementation
	protected float getPageMinPercentInChapter(long ptr) {
		return percentInChapter(pageStart());
	}

	@Implementation
	protected float getPageMaxPercentInChapter(long ptr) {
		return percentInChapter(pageEnd());
	}

	@Implementation
	protected float getPageStartPercentInBook(long ptr) {
		return percentInBook(percentInChapter(pageStart()));
	}

	@Implementation
	protected float getPageEndPercentInBook(long ptr) {
		return percentInBook(percentInChapter(pageEnd()));
	}

	@Implementation
	protected float getPositionPercent(long ptr) {
		return percentInBook(percentInChapter(pageEnd()));
	}

	@Implementation
	protected String getPageContent(long ptr) {
		return mPageText;
	}

	@Implementation
	protected String getPositionContent(long ptr) {
		return mPageText;
	}

	// ---- navigation ----

	private int firstChapter() {
		return mChapters.isEmpty() ? 0 : mChapters.firstKey();
	}

	private void gotoPosition(String pos) {
		long[] p = parse(pos);
		mChap = p[0] < 0 ? firstChapter() : (int) p[0];
		layout();
		askMissingChapter();
		mPage = 0;
		for (int i = 0; i < mPages.size(); i++) {
			if (p[1] >= mPages.get(i)[0]) {
				mPage = i;
			}
		}
		showPage();
	}

	private void gotoChapter(int chap, boolean lastPage) {
		mChap = chap;
		layout();
		askMissingChapter();
		mPage = lastPage ? Math.max(0, mPages.size() - 1) : 0;
		showPage();
	}

	private void askMissingChapter() {
		if (!mChapters.containsKey(mChap)) {
			post(EVENT_DOWN_CHAP_BY_TURN, 0, mChap, null);
		}
	}

	// what the engine does after each move: report the page, ask for a frame, tell the reader
	private void showPage() {
		int start = pageStart();
		int end = pageEnd();
		mPageText = mText == null ? "" : mText.substring(Math.min(start, mText.length()), Math.min(end, mText.length()));
		mLines = mPages.isEmpty() ? new ArrayList<String>() : lines(mText, start, end);
		if (mReal instanceof UICore) {
			((UICore) mReal).onPageMarkupAdItems(mFeePage ? mMarkupAds.get(mChap) : null);
		}
		if (mEventCallback != null) {
			mEventCallback.onPageEventChange(JNIEventCallback.EventType.EventTypeShow.value, mPage, mPages.size(), 0, mPage + 1);
		}
		render();
		post(EVENT_NAVIGATION_SUCCESS, 1, 0, null);
	}

	@Implementation
	protected boolean hasNextPageThisChap(long ptr) {
		return mPage < mPages.size() - 1;
	}

	@Implementation
	protected boolean hasPrevPageThisChap(long ptr) {
		return mPage > 0;
	}

	// the chapter beside the current one: held, or named in the catalogue the app handed over
	private Integer adjacentChap(boolean next) {
		Integer found = next ? mChapters.higherKey(mChap) : mChapters.lowerKey(mChap);
		for (ChapterItem item : mCatalog) {
			int c = item.getChapIndex();
			if (next ? c > mChap && (found == null || c < found) : c < mChap && (found == null || c > found)) {
				found = c;
			}
		}
		return found;
	}

	@Implementation
	protected boolean hasNextChap(long ptr) {
		return adjacentChap(true) != null;
	}

	@Implementation
	protected boolean hasPrevChap(long ptr) {
		return adjacentChap(false) != null;
	}

	@Implementation
	protected boolean hasNextPage(long ptr) {
		return hasNextPageThisChap(ptr) || hasNextChap(ptr);
	}

	@Implementation
	protected boolean hasPrevPage(long ptr) {
		return hasPrevPageThisChap(ptr) || hasPrevChap(ptr);
	}

	@Implementation
	protected boolean isChapTailPageCur(long ptr) {
		return mOpened && !hasNextPageThisChap(ptr);
	}

	@Implementation
	protected void onNextPage(long ptr, int startX, int startY) {
		if (!mOpened) {
			return;
		}
		if (hasNextPageThisChap(ptr)) {
			mPage++;
			showPage();
		} else if (hasNextChap(ptr)) {
			gotoChapter(adjacentChap(true), false);
		} else {
			post(EVENT_LAST_PAGE, 0, 0, null);
		}
	}

	@Implementation
	protected void onPrePage(long ptr, int startX, int startY) {
		if (!mOpened) {
			return;
		}
		if (hasPrevPageThisChap(ptr)) {
			mPage--;
			showPage();
		} else if (hasPrevChap(ptr)) {
			gotoChapter(adjacentChap(false), true);
		} else {
			post(EVENT_FIRST_PAGE, 0, 0, null);
		}
	}

	@Implementation
	protected void onNextChap(long ptr) {
		if (mOpened && hasNextChap(ptr)) {
			gotoChapter(adjacentChap(true), false);
		} else {
			post(EVENT_LAST_PAGE, 0, 0, null);
		}
	}

	@Implementation
	protected void onPreChap(long ptr) {
		if (mOpened && hasPrevChap(ptr)) {
			gotoChapter(adjacentChap(false), false);
		} else {
			post(EVENT_FIRST_PAGE, 0, 0, null);
		}
	}

	@Implementation
	protected boolean onGotoChap(long ptr, int chap) {
		if (!mOpened) {
			return false;
		}
		gotoChapter(chap, false);
		return true;
	}

	@Implementation
	protected boolean onGotoPage(long ptr, int page) {
		if (!mOpened || page < 0 || page >= mPages.size()) {
			return false;
		}
		mPage = page;
		showPage();
		return true;
	}

	@Implementation
	protected boolean onGotoPosition(long ptr, String pos) {
		if (!mOpened) {
			return false;
		}
		gotoPosition(pos);
		return true;
	}

	@Implementation
	protected boolean onGotoPercent(long ptr, float percent) {
		if (!mOpened || mChapters.isEmpty()) {
			return false;
		}
		List<Integer> keys = new ArrayList<>(mChapters.keySet());
		float scaled = Math.max(0f, Math.min(percent, 0.9999f)) * keys.size();
		mChap = keys.get((int) scaled);
		layout();
		mPage = Math.min(mPages.size() - 1, (int) ((scaled - (int) scaled) * mPages.size()));
		mPage = Math.max(0, mPage);
		showPage();
		return true;
	}

	// the middle third of the screen asks for the menu, the sides turn the page
	@Implementation
	protected boolean onSingleTap(long ptr, int x, int y) {
		int w = width();
		if (x < w / 3) {
			onPrePage(ptr, x, y);
		} else if (x > w * 2 / 3) {
			onNextPage(ptr, x, y);
		} else {
			post(EVENT_SHOW_MENU, 0, 0, null);
		}
		return true;
	}

	@Implementation
	protected boolean onFliping(long ptr, int startX, int startY, int velX, int velY, float speedX, float speedY) {
		if (velX < 0) {
			onNextPage(ptr, startX, startY);
		} else if (velX > 0) {
			onPrePage(ptr, startX, startY);
		}
		return velX != 0;
	}

	@Implementation
	protected void onRefreshPage(long ptr, boolean reload) {
		if (mOpened) {
			int offset = pageStart();
			layout();
			gotoOffset(offset);
		}
	}

	@Implementation
	protected boolean reloadPage(long ptr) {
		onRefreshPage(ptr, true);
		return mOpened;
	}

	private void gotoOffset(int offset) {
		mPage = 0;
		for (int i = 0; i < mPages.size(); i++) {
			if (offset >= mPages.get(i)[0]) {
				mPage = i;
			}
		}
		showPage();
	}

	// ---- surface and drawing ----

	@Implementation
	protected void onSurfaceChange(long ptr, int w, int h) {
		mWidth = w;
		mHeight = h;
		if (!mSurfaceReady) {
			mSurfaceReady = true;
			post(EVENT_SURFACE_READY, 0, 0, null);
		} else {
			onRefreshPage(ptr, true);
		}
	}

	private int width() {
		return mWidth > 0 ? mWidth : 1080;
	}

	private int height() {
		return mHeight > 0 ? mHeight : 1920;
	}

	private Paint paint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(mFontSize);
		paint.setColor(mFontColor);
		if (mFontFamily != null) {
			paint.setTypeface(Typeface.create(mFontFamily, Typeface.NORMAL));
		}
		return paint;
	}

	private float lineHeight() {
		return mFontSize * (1 + mLineSpace);
	}

	private int left() {
		return mMargin[0] + mPadding[0];
	}

	private int top() {
		return mMargin[1] + mPadding[1];
	}

	@Implementation
	protected void drawPageToCanvas(long ptr, Bitmap bitmap) {
		Canvas canvas = new Canvas(bitmap);
		Paint paint = paint();
		float y = top() - paint.ascent();
		for (String line : mLines) {
			canvas.drawText(line, left(), y, paint);
			y += lineHeight();
		}
	}

	@Implementation
	protected Bitmap getFontBitmap(long ptr) {
		Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
		drawPageToCanvas(ptr, bitmap);
		return bitmap;
	}

	@Implementation
	protected Bitmap getBgBitmap(long ptr) {
		Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(mBgColor);
		return bitmap;
	}

	@Implementation
	protected boolean isFontBitmapContainText(long ptr) {
		return !mLines.isEmpty();
	}

	// ---- layout: the chapter's text split into pages of whole lines ----

	private String mText;

	private void layout() {
		mFeePage = false;
		JNIHtmlItem fee = mEventCallback == null ? null : mEventCallback.onLoadFeeHtml(mChap);
		if (fee != null) {
			mFeePage = true;
			String html = fee.htmlData != null ? new String(fee.htmlData, StandardCharsets.UTF_8) : read(fee.htmlPath);
			if (!mMarkupAds.containsKey(mChap)) {
				mMarkupAds.put(mChap, adPlaces(html));
			}
			mText = plain(html);
		} else {
			mMarkupAds.remove(mChap);
			mText = plain(read(mChapters.get(mChap)));
		}
		mPages = new ArrayList<>();
		int perPage = Math.max(1, (int) ((height() - top() - mMargin[3] - mPadding[3]) / lineHeight()));
		List<int[]> lines = breakLines(mText);
		if (mFeePage || lines.isEmpty()) {
			mPages.add(new int[]{0, mText.length()});
			return;
		}
		for (int i = 0; i < lines.size(); i += perPage) {
			int last = Math.min(lines.size(), i + perPage) - 1;
			mPages.add(new int[]{lines.get(i)[0], lines.get(last)[1]});
		}
	}

	// one place for each ad block of the markup, over the whole page
	private JNIAdItem[] adPlaces(String html) {
		List<JNIAdItem> items = new ArrayList<>();
		for (Matcher m = AD_PLACE.matcher(html); m.find(); ) {
			JNIAdItem item = new JNIAdItem();
			item.adId = Integer.parseInt(m.group(1));
			item.adDataSourceType = Integer.parseInt(m.group(2));
			item.adRect = new RectF(0, 0, width(), height());
			items.add(item);
		}
		return items.toArray(new JNIAdItem[0]);
	}

	private List<int[]> breakLines(String text) {
		List<int[]> lines = new ArrayList<>();
		Paint paint = paint();
		float max = Math.max(mFontSize, width() - left() - mMargin[2] - mPadding[2]);
		int start = 0;
		float w = 0;
		int lastSpace = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.add(new int[]{start, i + 1});
				start = i + 1;
				w = 0;
				lastSpace = -1;
				continue;
			}
			float cw = paint.measureText(String.valueOf(c));
			if (w + cw > max && i > start) {
				int end = lastSpace > start ? lastSpace + 1 : i;
				lines.add(new int[]{start, end});
				start = end;
				w = paint.measureText(text, start, i);
				lastSpace = -1;
			}
			if (c == ' ') {
				lastSpace = i;
			}
			w += cw;
		}
		if (start < text.length()) {
			lines.add(new int[]{start, text.length()});
		}
		return lines;
	}

	private List<String> lines(String text, int from, int to) {
		List<String> out = new ArrayList<>();
		for (int[] line : breakLines(text)) {
			if (line[0] >= from && line[1] <= to) {
				out.add(text.substring(line[0], line[1]).replace("\n", ""));
			}
		}
		return out;
	}

	// a book file's title line, <title>name</title>, read by getFileBookInfo and left out of the text
	private static final Pattern TITLE_LINE = Pattern.compile("^<title>([^<\\n]*)</title>\\r?\\n");

	private static String title(String path) {
		try (InputStream in = new FileInputStream(path)) {
			byte[] head = new byte[512];
			int n = Math.max(0, in.readNBytes(head, 0, head.length));
			Matcher m = TITLE_LINE.matcher(new String(head, 0, n, StandardCharsets.UTF_8));
			return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String read(String path) {
		if (path == null || !new File(path).isFile()) {
			return "";
		}
		try {
			if (isZip(path)) {
				StringBuilder sb = new StringBuilder();
				try (ZipFile zip = new ZipFile(path)) {
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (entries.hasMoreElements()) {
						ZipEntry e = entries.nextElement();
						String n = e.getName().toLowerCase();
						if (n.endsWith(".html") || n.endsWith(".xhtml") || n.endsWith(".htm") || n.endsWith(".txt")) {
							try (InputStream in = zip.getInputStream(e)) {
								sb.append(new String(readAll(in), StandardCharsets.UTF_8)).append('\n');
							}
						}
					}
				}
				return sb.toString();
			}
			try (InputStream in = new FileInputStream(path)) {
				return TITLE_LINE.matcher(new String(readAll(in), StandardCharsets.UTF_8)).replaceFirst("");
			}
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean isZip(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return in.read() == 'P' && in.read() == 'K';
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// markup reduced to its text, one paragraph a line
	private static String plain(String text) {
		if (text.indexOf('<') < 0) {
			return text.replace("\r", "");
		}
		return text.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "")
				.replaceAll("(?i)<(br|/p|/div|/h[1-6]|/li)[^>]*>", "\n")
				.replaceAll("<[^>]+>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
				.replaceAll("[ \\t\\r]*\\n[\\s]*", "\n").trim();
	}

	// ---- fee and patch pages ----

	@Implementation
	protected boolean isHtmlFeePageCur(long ptr) {
		return mFeePage;
	}

	@Implementation
	protected boolean isContainFeeHtmlCur(long ptr) {
		return mFeePage;
	}

	@Implementation
	protected boolean reloadFeeHtml(long ptr, int[] bookAutoDowns) {
		// the named chapters' fee pages are read anew, so their ad places are new ones, drawn again
		for (int chap : bookAutoDowns == null ? new int[0] : bookAutoDowns) {
			mMarkupAds.remove(chap);
		}
		onRefreshPage(ptr, true);
		return mFeePage;
	}

	@Implementation
	protected int getLashAdTypeCur(long ptr) {
		return -1;
	}

	// ---- callbacks ----

	@Implementation
	protected void setEventCallback(long ptr, JNIEventCallback callback) {
		mEventCallback = callback;
	}

	@Implementation
	protected void setChapterPatchLoadCallback(long ptr, JNIChapterPatchLoadCallback callback) {
		mPatchCallback = callback;
	}

	@Implementation
	protected void setTokenLoader(long ptr, JNITokenLoader loader) {
		mTokenLoader = loader;
	}

	// ---- settings ----

	@Implementation
	protected void setConfigFontSize(long ptr, float fontSize) {
		mFontSize = fontSize;
	}

	@Implementation
	protected void setConfigFontColor(long ptr, int color) {
		mFontColor = color;
	}

	@Implementation
	protected void setConfigBg(long ptr, int type, String key, boolean argb_8888) {
		mBgColor = type;
	}

	@Implementation
	protected void setConfigLineSpacePer(long ptr, float linespace) {
		mLineSpace = linespace;
	}

	@Implementation
	protected void setConfigFontFamily(long ptr, String familyName) {
		mFontFamily = familyName;
	}

	@Implementation
	protected void setConfigFontFamilyWestern(long ptr, String familyName) {
		mFontFamilyWestern = familyName;
	}

	@Implementation
	protected void setConfigSectSpacePer(long ptr, float sectSpace) {
		mSectSpace = sectSpace;
	}

	@Implementation
	protected void setConfigMargin(long ptr, int l, int t, int r, int b) {
		mMargin[0] = l;
		mMargin[1] = t;
		mMargin[2] = r;
		mMargin[3] = b;
	}

	@Implementation
	protected void setConfigPadding(long ptr, int l, int t, int r, int b) {
		mPadding[0] = l;
		mPadding[1] = t;
		mPadding[2] = r;
		mPadding[3] = b;
	}

	@Implementation
	protected void setConfigEffectMode(long ptr, int mode) {
		mEffectMode = mode;
	}

	@Implementation
	protected void setConfigEnableFlag(long ptr, int flag) {
		mEnableFlag = flag;
	}

	@Implementation
	protected void setConfigLanguageMode(long ptr, int mode) {
		mLanguageMode = mode;
	}

	@Implementation
	protected int getLanguageMode(long ptr) {
		return mLanguageMode;
	}

	// new settings take effect on the page shown
	@Implementation
	protected void applyConfigChange(long ptr) {
		onRefreshPage(ptr, true);
	}

	@Implementation
	protected static int setMemTime(String values) {
		sMemTime = values;
		return 0;
	}

	@Implementation
	protected static long getTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	// what the engine was handed, for tests
	public String getBookPath() {
		return mBookPath;
	}

	public float getFontSize() {
		return mFontSize;
	}

	public int getFontColor() {
		return mFontColor;
	}

	public int getBgColor() {
		return mBgColor;
	}

	public int getEffectMode() {
		return mEffectMode;
	}

	public int getEnableFlag() {
		return mEnableFlag;
	}

	public List<String> getPageLines() {
		return mLines;
	}
}
