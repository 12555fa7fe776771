/*
 * Wraps a native reading engine behind one Java object. The static block loads the native library,
 * the constructor stores the handle from Init in mPtr, and nearly every instance method forwards
 * its arguments to a private native overload with that handle first. Some wrappers add Java work:
 * they allocate ZLError, RectF or info objects for the native side to fill, cache BookInfo, map
 * the read status to an enum, turn a null resource stream into an IOException, and clip a Path to
 * a Region before erasing. Synchronized methods lock this instance, so they never overlap each
 * other or close, which zeroes the handle.
 */
package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.torbedor.iReader.JNI.engine.JNIComicsFrameInfo;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.engine.JNISnapshootCallback;
import com.torbedor.iReader.JNI.engine.ResDownloader;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.tuya.JNISnapshootPosMergeCallback;
import com.torbedor.iReader.JNI.tuya.JNITuyaDataLoader;
import com.torbedor.iReader.JNI.tuya.JNITuyaPainter;
import com.torbedor.iReader.JNI.ui.JNICatalogProgress;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEnum;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;

import java.io.IOException;
import java.io.InputStream;

public class core
{
	   static {
		// Runs once when the class is initialized, which happens before any static or instance
		// method here is first called, so every native declaration can be bound by then; if the
		// library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class
		// fails to initialize.
		System.loadLibrary("UiControl");
	}

	public static final int AREA_TYPE_TWO_LR = 0;
	public static final int AREA_TYPE_TWO_TB = 1;
	public static final int AREA_TYPE_FOUR = 2;
	public static final int AREA_TYPE_NINE = 3;
	public static final int AREA_TYPE_TWELVE = 4;
	public static final int AREA_TYPE_SIXTEEN = 5;

	public static final int MODE_CONVERT_NONE = 0;
	public static final int MODE_CONVERT_JIAN2FAN = 1;
	public static final int MODE_CONVERT_FAN2JIAN = 2;

	/** Native engine handle; 0 after close(). */
	public long mPtr;

	/**
	 * The handle returned by Init is the only link to the native engine; the render object is
	 * handed over at creation, and every instance wrapper later passes mPtr back unchanged.
	 */
	public core(JNIGLRender glRender)
	{
		mPtr = Init(glRender);
	}

	/**
	 * Static, so it needs no engine handle; it only converts the text and hands it to the native
	 * getFirstLetter.
	 */
	public static String getPinYinStr(String str)
	{
		try {
			// The text is encoded as GBK and the exact byte count is passed along, because the
			// native side takes a raw buffer plus a length; for example "a中" becomes one byte for
			// the ASCII letter and two for the Chinese character, so len is 3.
			byte[] bytes = str.getBytes("GBK");
			return getFirstLetter(bytes, bytes.length);
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	// The edition configurator is optional and only present in some builds
	public static void initEdition()
	{
		// getMethod with no parameter types looks up a public, no-argument configEdition, and
		// invoke with a null target succeeds only when that method is static. The
		// ClassNotFoundException catch must stay before the general Exception catch, since Java
		// rejects a subclass catch placed after its superclass; other reflection errors, including
		// one thrown inside configEdition and wrapped as InvocationTargetException, are printed
		// and otherwise ignored.
		try {
			Class.forName("com.torbedor.iReader.JNI.reflect.CoreConfiger").getMethod("configEdition").invoke(null);
		} catch (ClassNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Locks this instance, so it waits for any running synchronized call such as openBook or
	 * onSurfaceDrawFrame to finish before the engine is released.
	 */
	public synchronized void close()
	{
		// The handle is passed to the native close before being cleared; clearing first would hand
		// 0 to close. Afterwards every wrapper passes 0 as the handle.
		close(mPtr);
		mPtr = 0;
	}

	 /**
	  * Returns the native int code without interpreting it; getOpenError fills a ZLError from the
	  * same handle for the details.
	  */
	 public synchronized int openBook(String path, String name)
	 {
	 return openBook(mPtr, path, name);
	 }

	/**
	 * Not synchronized, so it can reach the native side while openBook still holds the instance
	 * lock; a synchronized version would wait until the open had finished.
	 */
	public void cancelOpen()
	{
		cancelOpen(mPtr);
	}

	/**
	 * A fresh ZLError is created on each call and passed for the native side to fill, so every
	 * caller gets its own object and an earlier one is never overwritten.
	 */
	public ZLError getOpenError()
	{
		ZLError error = new ZLError();
		getOpenError(mPtr, error);

		return error;
	}

	/**
	 * Same fill-in pattern as getOpenError, but read through the native getLastError of the
	 * current handle.
	 */
	public ZLError getLastError()
	{
		ZLError error = new ZLError();
		getLastError(mPtr, error);

		return error;
	}

	public int getCatalogCount()
	{
		return getCatalogCount(mPtr);
	}

	public int getCatalogFileSize(int index)
	{
		return getCatalogFileSize(mPtr, index);
	}

	public void clearCatalogList()
	{
		clearCatalogList(mPtr);
	}

	public void addCatalogStart(int totalnum, int mode)
	{
		addCatalogStart(mPtr, totalnum, mode);
	}

	/**
	 * The start index and the three arrays go to the native side as given; this wrapper checks
	 * neither for null nor for matching lengths.
	 */
	public void addCatalogData(int startChapIndex, int mode, String[] positions, int[] chapIndexes, int[] pageIndexeses)
	{
		addCatalogData(mPtr, startChapIndex, mode, positions, chapIndexes, pageIndexeses);
	}

	public void addCatalogOver()
	{
		addCatalogOver(mPtr);
	}

	public void addCatalogItem(String chapName, int level, int id, int sub, boolean isContent)
	{
		addCatalogItem(mPtr, chapName, level, id, sub, isContent);

	}

	public Object getCatalogItemCur()
	{
		return getCatalogItemCur(mPtr);
	}

	/**
	 * Despite the spelling, it takes an int catalog index and calls the native
	 * getCatalogItemByPosition; getChapterWordCount uses it to look up ChapterItem entries.
	 */
	public Object getCatalogItemByPositon(int index)
	{
		return getCatalogItemByPosition(mPtr, index);
	}

	public Object getCatalogItemByPageIndex(int absPageIndex)
	{
		return getCatalogItemByPageIndex(mPtr, absPageIndex);
	}

	public int getChapIndexCur()
	{
		return getChapIndexCur(mPtr);
	}

	public int getPageIndexCur()
	{
		return getPageIndexCur(mPtr);
	}



	/**
	 * The four surface callbacks are synchronized, so a frame draw never overlaps close, openBook,
	 * page navigation or another surface change on this instance.
	 */
	public synchronized void onSurfaceCreate()
	{

		onSurfaceCreate(mPtr);

	}

	public synchronized void onSurfaceChange(int w, int h)
	{
		onSurfaceChange(mPtr, w, h);
	}

	public synchronized void onSurfaceDrawFrame()
	{
		onSurfaceDrawFrame(mPtr);

	}

	public synchronized void onSurfaceDestry()
	{
		onSurfaceDestry(mPtr);
	}

	/**
	 * Returns the native boolean unchanged; like the other goto methods it holds the instance lock
	 * while the native side moves to the target.
	 */
	public synchronized boolean onGotoChap(int chap)
	{
		return onGotoChap(mPtr, chap);
	}

	public synchronized boolean onGotoPercent(float percent)
	{
		return onGotoPercent(mPtr, percent);
	}

	public synchronized void setInformationTimeParam(String str)
	{
		setInformationTime(mPtr, str);
	}

	public synchronized void setInformationPowerParam(float f)
	{
		setInformationPower(mPtr, f);
	}

	public synchronized void setInformationIdeaRectParam(RectF rect)
	{
		setInformationIdeaRect(mPtr, rect);
	}

	public synchronized void onNextChap()
	{
		onNextChap(mPtr);
	}

	/**
	 * Public and native names differ here: onPrevChap calls onPreChap and onPrevPage calls
	 * onPrePage, so a search for the native symbol needs the shorter spelling.
	 */
	public synchronized void onPrevChap()
	{
		onPreChap(mPtr);
	}

	public synchronized void onNextPage(int startX, int startY)
	{
		onNextPage(mPtr, startX, startY);
	}

	public synchronized void onPrevPage(int startX, int startY)
	{
		onPrePage(mPtr, startX, startY);
	}

	/**
	 * Unlike onNextPage and onPrevPage, the comic page methods and the has-page queries below are
	 * not synchronized and can run while a synchronized call holds the lock.
	 */
	public boolean onNextComicsPage()
	{
		return onNextComicPage(mPtr);
	}

	public boolean onPrevComicsPage()
	{
		return onPrevComicPage(mPtr);
	}

	public boolean hasNextPage()
	{
		return hasNextPage(mPtr);
	}

	public boolean hasPrevPage()
	{
		return hasPrevPage(mPtr);
	}

	public boolean hasNextChap()
	{
		return hasNextChap(mPtr);
	}

	public boolean hasPrevChap()
	{
		return hasPrevChap(mPtr);
	}

	/**
	 * Reads the native getDividePageFinished; the is prefix exists only on the Java side, as with
	 * isBookOpened over getBookOpened.
	 */
	public boolean isDividePageFinished()
	{
		return getDividePageFinished(mPtr);
	}

	public boolean isBookOpened()
	{
		return getBookOpened(mPtr);
	}

	public boolean isDraggingPage()
	{
		return isDraggingPage(mPtr);
	}

	public int getBookSize()
	{
		return getBookSize(mPtr);
	}

	public int getBookPageCount()
	{
		return getBookPageCount(mPtr);
	}

	/**
	 * Lazily caches the first non-null BookInfo for the life of this object; a null from the
	 * native side is not kept, so the next call asks again.
	 */
	public BookInfo getBookInfo()
	{
        // Neither close nor openBook clears the cache, so setting the public field back to null is
        // the only way shown to make the next call refetch.
        if(mBookInfo==null)
        {
            mBookInfo = getBookInfo(mPtr);
        }
		return mBookInfo;
	}

	/**
	 * Public and unsynchronized, so it can be read or replaced from outside; getBookInfo fills it
	 * on demand.
	 */
	public BookInfo mBookInfo;

	public String getChapterNameCur()
	{
		return getChapterNameCur(mPtr);
	}

	public String getChapterNameByPosition(String pos)
	{
		return getChapterNameByPosition(mPtr, pos);
	}

	public String getChapterNameByPageIndex(int nPage)
	{
		return getChapterNameByPageIndex(mPtr, nPage);
	}

	public String getChapterNameByPercent(float percent)
	{
		return getChapterNameByPercent(mPtr, percent);
	}

	/**
	 * getPosition and getRealPosition share one native call and differ only in the real flag,
	 * false here and true in getRealPosition.
	 */
	public String getPosition()
	{
		return getPosition(mPtr,false);
	}

	public String getRealPosition()
	{
		return getPosition(mPtr,true);
	}

	public String getHighlightPosition(boolean drawingStatus){
		return getHighlightPosition(mPtr,drawingStatus);
	}
	public float getPositionPercent()
	{
		return getPositionPercent(mPtr);
	}

	public String getPositionContent()
	{
		return getPositionContent(mPtr);
	}

	public synchronized boolean onGotoPosition(String pos)
	{
		return onGotoPosition(mPtr, pos);
	}

	public synchronized boolean openPosition(String pos, boolean isShow)
	{
		return openPosition(mPtr, pos, isShow);
	}

	public boolean hasNextPageThisChap()
	{
		return hasNextPageThisChap(mPtr);
	}

	public boolean hasPrevPageThisChap()
	{
		return hasPrevPageThisChap(mPtr);
	}

	public synchronized boolean onGotoPage(int page)
	{
		return onGotoPage(mPtr, page);
	}

	public int getChapterCatalogIndex(int nChapter)
	{
		return getChapterCatalogIndex(mPtr, nChapter);
	}

	public int getChapSubPageIndexCur()
	{
		return getChapSubPageIndexCur(mPtr);
	}

	public int getLanguageMode()
	{
		return getLanguageMode(mPtr);
	}

	public boolean isTwoPage()
	{
		return isTwoPage(mPtr);
	}

	public boolean isMissingChap(int chapIndex)
	{
		return isMissingChap(mPtr, chapIndex);
	}

	public boolean isTempChapterCur()
	{
		return isTempChapterCur(mPtr);
	}

	public boolean isTempChapterPosition(String pos)
	{
		return isTempChapterPosition(mPtr, pos);
	}

	/**
	 * The native result is kept in a local and returned unchanged; the instance lock is held for
	 * the whole tap handling.
	 */
	public synchronized boolean onSingleTap(int startX, int startY)
	{
		boolean ret = onSingleTap(mPtr, startX, startY);
		return ret;
	}

	public boolean onDoubleTap(int startX, int startY)
	{
		return onDoubleTap(mPtr, startX, startY);
	}

	public boolean onLongPress(int startX, int startY)
	{
		return onLongPress(mPtr, startX, startY);
	}

	public boolean onFliping(int startX, int startY, int velX, int velY, float speedX, float speedY)
	{
		return onFliping(mPtr, startX, startY, velX, velY, speedX, speedY);
	}

	public synchronized boolean onScroll(int startX, int startY, int velX, int velY, float speedX, float speedY)
	{
		return onScroll(mPtr, startX, startY, velX, velY, speedX, speedY);
	}

	public boolean onTwoFingerPress(int startXf, int startYf, int endXf, int endYf)
	{
		return onTwoFingerPress(mPtr, startXf, startYf, endXf, endYf);
	}

	/**
	 * Shorter overload that sends a repeat count of 0 to the same native onKey.
	 */
	public boolean onKey(int keyCode, int keyAction)
	{
		return onKey(mPtr, keyCode, keyAction, 0);
	}

	public boolean onKey(int keyCode, int keyAction, int repeatCount)
	{
		return onKey(mPtr, keyCode, keyAction, repeatCount);
	}

	/**
	 * The BeforeGST and AfterGST variants take the same action and two coordinate pairs and differ
	 * only in which native they reach; neither is synchronized.
	 */
	public boolean onTouchEventBeforeGST(int action, int x, int y, int x2, int y2)
	{

		return onTouchEventBeforeGST(mPtr, action, x, y, x2, y2);
	}

	public boolean onTouchEventAfterGST(int action, int x, int y, int x2, int y2)
	{
		return onTouchEventAfterGST(mPtr, action, x, y, x2, y2);
	}

	/**
	 * Maps the native int to the enum: 0 is Read, 1 HandScroll, 2 AutoScroll and 3 Select.
	 */
	public JNIEnum.ReadStatus getReadStatus()
	{
		int status = getReadStatus(mPtr);
		switch (status)
		{
			case 0:
			{
				return JNIEnum.ReadStatus.Read;
			}
			case 1:
			{
				return JNIEnum.ReadStatus.HandScroll;
			}
			case 2:
			{
				return JNIEnum.ReadStatus.AutoScroll;
			}
			case 3:
			{
				return JNIEnum.ReadStatus.Select;
			}
		}

		// Any other code, such as -1 or 4, falls through the switch and is reported as Read, so
		// this method never returns null.
		return JNIEnum.ReadStatus.Read;
	}

	public void onResumeAutoScroll()
	{
		onResumeAutoScroll(mPtr);
	}

	public void onStopAutoScroll()
	{
		onStopAutoScroll(mPtr);
	}

	public void onSuspendAutoScroll()
	{
		onSuspendAutoScroll(mPtr);
	}

	public void onTryStartAutoScroll()
	{
		onTryStartAutoScroll(mPtr);
	}

	public boolean highlightPoint(float x, float y)
	{
		return highlightPoint(mPtr, x, y);
	}

	public boolean highlightRect(float x1, float y1, float x2, float y2, boolean isDouble)
	{
		return highlightRect(mPtr, x1, y1, x2, y2, isDouble);
	}

	public boolean highlightSect(float x, float y)
	{
		return highlightSect(mPtr, x, y);
	}

	public boolean highlightTo(float x, float y, boolean isDouble)
	{
		return highlightTo(mPtr, x, y, isDouble);
	}

	public boolean highlightParagraph(int xy)
	{
		return highlightParagraph(mPtr, xy);
	}

	/**
	 * Returns a new RectF for the native side to fill; RectF starts at all zeros, so any field the
	 * native call leaves untouched reads 0.
	 */
	public RectF getSelectRectF()
	{
		RectF rect = new RectF();
		getSelectRectF(mPtr, rect);
		return rect;
	}

	public boolean onHighlightNextPage()
	{
		return onHighlightNextPage(mPtr);
	}

	public boolean onHighlightPrevPage()
	{
		return onHighlightPrevPage(mPtr);
	}

	public synchronized void clrTTSMark()
	{
		clrTTSMark(mPtr);
	}

	/**
	 * Starting and stopping TTS, like adding and clearing TTS marks, hold the instance lock, so
	 * none of them overlap a draw or each other.
	 */
	public synchronized void startTTS()
	{
		startTTS(mPtr);
	}

	public synchronized void stopTTS()
	{
		stopTTS(mPtr);
	}

	public void enterSearchHighlight(String searchWord)
	{
		enterSearchHighlight(mPtr,searchWord);
	}

	public void exitSearchHighlight(){

		exitSearchHighlight(mPtr);
	}

	public boolean isInSearchHighlight()
	{
		return isInSearchHighlight(mPtr);
	}

	public void exitHighlight()
	{
		exitHighlight(mPtr);
	}

	public synchronized void insertRecomend(String bookMd5, int insertVersionCode, int lessThanEqualCode)
	{
		insertRecomend(mPtr, bookMd5, insertVersionCode, lessThanEqualCode);
	}

	public void insertReadLastPage(int afterPageIndex, String md5Key,
									String coverFilePath)
	{
		insertReadLastPage(mPtr, afterPageIndex, md5Key, coverFilePath);
	}

	public void insertCover(int type, String key)
	{
		insertCover(mPtr, type, key);
	}

	public void setGalleryIndex(int curr, int total)
	{
		setGalleryIndex(mPtr, curr, total);
	}

	/**
	 * The index is stored in the info object before the native call; the filled object is returned
	 * only when the native side reports true, otherwise null.
	 */
	public JNIGalleryImageInfo getCurGalleryInfo(int index)
	{
		JNIGalleryImageInfo info = new JNIGalleryImageInfo(index);
		return getGalleryInfo(mPtr, info) ? info : null;
	}

	/**
	 * Same pattern as getCurGalleryInfo, except the index travels as a separate argument and the
	 * info object starts empty.
	 */
	public JNIComicsFrameInfo getComicsFramesInfo(int index)
	{
		JNIComicsFrameInfo info = new JNIComicsFrameInfo();
		return getComicsFramesInfo(mPtr, index, info) ? info : null;
	}

	public void reloadPage()
	{
		reloadPage(mPtr);
	}

	public synchronized void reloadTurnEffect()
	{
		reloadTurnEffect(mPtr);
	}

	public void reloadScrollEffect()
	{
		reloadScrollEffect(mPtr);
	}

	/**
	 * selectType is an int here but the native getHighlightContent declares it long, so it is
	 * widened on the call with its value unchanged.
	 */
	public String getHighlightContent(int selectType, int contentType)
	{
		return getHighlightContent(mPtr, selectType, contentType);
	}

	public String getHighlightContentByPos(String start, String end)
	{
		return getHighlightContentByPos(mPtr, start, end);
	}

	public String getPageContent()
	{
		return getPageContent(mPtr);
	}

	public String extractHtmlContentAbove(JNIHtmlItem item, float percent)
	{
		return extractHtmlContentAbove(mPtr, item, percent);
	}

	public void insertEpubDownload(String imgpath, String key)
	{
		insertEpubDownloadTip(mPtr, imgpath, key);
	}

	/**
	 * Synchronized, unlike most other setConfig methods, so a background change never overlaps a
	 * frame draw or page refresh on this instance.
	 */
	public synchronized void setConfigBg(int type, String key, boolean argb_8888)
	{
		setConfigBg(mPtr, type, key, argb_8888);
	}

	public void setConfigFontFamily(String familyName)
	{
		setConfigFontFamily(mPtr, familyName);
	}

	public void setConfigInfobarH(int headH, int footH)
	{
		setConfigInfobarH(mPtr, headH, footH);
	}

	/**
	 * Uses the same height for header and footer.
	 */

	public void setConfigInfobarH(int Y)
	{
		setConfigInfobarH(mPtr, Y, Y);
	}

	public void setConfigDefFontSize(float baseSize)
	{
		setConfigDefFontSize(mPtr, baseSize);
	}

	public void setConfigFontSize(float fontSize)
	{
		setConfigFontSize(mPtr, fontSize);
	}

	public void setConfigLineSpacePer(float linespace)
	{
		setConfigLineSpacePer(mPtr, linespace);
	}

	public void setConfigInfobarFontSize(float fontSize)
	{
		setConfigInfobarFontSize(mPtr, fontSize);
	}

	/**
	 * Calls setConfigFontFamilyWestern, a different native from the one setConfigFontFamily uses.
	 */
	public void setConfigFontEnFamily(String enfamily)
	{
		setConfigFontFamilyWestern(mPtr, enfamily);
	}

	public void setConfigLanguage(int mode)
	{
		setConfigLanguageMode(mPtr, mode);
	}

	public Bitmap getBackBitmap()
	{
		return getBackBitmap(mPtr);
	}

	public Bitmap getBgBitmap()
	{
		return getBgBitmap(mPtr);
	}

	public Bitmap getFontBitmap()
	{
		return getFontBitmap(mPtr);
	}

	public boolean isFontBitmapContainText()
	{
		return isFontBitmapContainText(mPtr);
	}

	public boolean isFontBitmapContainImage(){
		return isFontBitmapContainImage(mPtr);
	}

	/**
	 * reload is forwarded as given; the refresh runs under the instance lock like the other
	 * drawing calls.
	 */
	public synchronized void onRefreshPage(boolean reload)
	{
		onRefreshPage(mPtr, reload);
	}

	public synchronized void onRefreshInfobar()
	{
		onRefreshInfobar(mPtr);
	}

	public void setConfigPadding(int l, int t, int r, int b)
	{
		setConfigPadding(mPtr, l, t, r, b);
	}

	public void setConfigMargin(int l, int t, int r, int b)
	{
		setConfigMargin(mPtr, l, t, r, b);
	}

	public void setConfigTextIndent(float tri)
	{
		setConfigTextIndent(mPtr, tri);
	}

	public void setNetMaxChapterIndex(int chapIndex)
	{
		setNetMaxChapterIndex(mPtr, chapIndex);
	}

	public void setConfigScrollMode(int mode)
	{
		setConfigScrollMode(mPtr, mode);
	}

	/**
	 * Both positions are passed as the caller's strings; the key and selectType pair is what
	 * deleteHighlightItem, editHighlightItem and getHighlightRectF take later.
	 */
	public void registerHighlightItem(long key, int selectType,
		String startPosition, String endPostion)
	{
		registerHighlightItem(mPtr, key, selectType, startPosition,
			endPostion);
	}

	public void unregisterAllHighlightItem()
	{
		unregisterAllHighlightItem(mPtr);
	}

	public int getHighlightParagraphID()
	{
		return getHighlightParagraphID(mPtr);
	}

	public int getHighlightParagraphChapterIndex()
	{
		return getHighlightParagraphChapterIndex(mPtr);
	}

	public int getHighlightParagraphSrcOff()
	{
		return getHighlightParagraphSrcOff(mPtr);
	}

	public void createHighlight(long key, int selectType, int color, int[] poss, MarkResult mark)
	{
		createHighlight(mPtr, key, selectType, color, poss, mark);
	}

	public void addHighlightItem(long key, int selectType, String pos1, String pos2)
	{
		addHighlightItem(mPtr, key, selectType, pos1, pos2);
	}

	public long[] deleteHighlightOverlap(int selectType)
	{
		return deleteHighlightOverlap(mPtr, selectType);
	}

	public void deleteHighlightItem(long key, int selectType)
	{
		deleteHighlightItem(mPtr, key, selectType);
	}

	public void clearHighlightItems()
	{
		clearHighlightItems(mPtr);
	}

	public boolean isHighlightOverlap(int selectType)
	{
		return isHighlightOverlap(mPtr, selectType);
	}

	public void editHighlightItem(long key, int selectType, int color)
	{
		editHighlightItem(mPtr, key, selectType, color);
	}

	/**
	 * Like getSelectRectF, returns a new RectF filled by the native side, all zeros if the native
	 * call writes nothing.
	 */
	public RectF getHighlightRectF(long key, int selectType)
	{
		RectF rect = new RectF();
		getHighlightRectF(mPtr, key, selectType, rect);
		return rect;
	}

	public void exitSearch()
	{
		exitSearch(mPtr);
	}

	public void setCatalogStatus(boolean valid)
	{
		setCatalogStatus(mPtr, valid);
	}

	public void setCatalogUpdated()
	{
		setCatalogUpdated(mPtr);
	}

	public void searchText(String key, String posStart, int type)
	{
		searchText(mPtr, key, posStart, type);
	}

	/**
	 * Callback objects given to this and the other native setters below are forwarded as given;
	 * this class keeps no Java field referring to them.
	 */
	public void setSearchCallback(JNISearchCallback searchCallback)
	{
		setSearchCallback(mPtr, searchCallback);
	}

	public void setSearchSummaryMaxLen(int maxLen)
	{
		setSearchSummaryMaxLen(mPtr, maxLen);
	}

	public void setConfigFontColor(int color)
	{
		setConfigFontColor(mPtr, color);
	}

	public void setConfigSectSpacePer(float midOffset)
	{
		setConfigSectSpacePer(mPtr, midOffset);
	}

	public void setConfigSectSpaceInnerPer(float midOffset)
	{
		setConfigSectSpaceInnerPer(mPtr, midOffset);
	}

	public void setConfigLineSpaceInnerPer(float lineInnerSpace)
	{
		setConfigLineSpaceInnerPer(mPtr, lineInnerSpace);
	}

	public void setConfigMiddleRidge(float midOffset)
	{
		setConfigMiddleRidge(mPtr, midOffset);
	}

	public void setConfigLowMemory(boolean isLowMem)
	{
		setConfigLowMemory(mPtr, isLowMem);
	}

	public void setConfigScrollSpeed(int pixPerFrame)
	{
		setConfigScrollSpeed(mPtr, pixPerFrame);
	}

	public void setConfigActiveImageBorder(float bolderImageID)
	{
		setConfigActiveImageBorder(mPtr, bolderImageID);
	}

	public void setConfigEffectMode(int mode)
	{
		setConfigEffectMode(mPtr, mode);
	}

	/**
	 * Forwards to notifyDownloadChapFinish, spelled with a lower-case l, while holding the
	 * instance lock.
	 */
	public synchronized void notifyDownLoadChapFinish(boolean success)
	{
		notifyDownloadChapFinish(mPtr, success);
	}

	public synchronized void notifyDownLoadChaplistFinish()
	{
	}

	public void notifyResDownloadOver(int resId)
	{
		notifyResDownloadOver(mPtr, resId);
	}

	public void setResBasePath(String basePath)
	{
		setResBasePath(mPtr, basePath);
	}

	public void setResDownloader(ResDownloader downloader)
	{
		setResDownloader(mPtr, downloader);
	}

	public InputStream createResStream(String path) throws IOException
	{
		// A null from the native side becomes a checked IOException naming the path, so callers
		// get either a stream or an exception, never null.
		InputStream stream = createResStream(mPtr, path);
		if (stream == null) {
			throw new IOException("open res file:" + path);
		}
		return stream;
	}

	public String readStringFromTxt(int pos, int sizeKB, boolean isBackword)
	{
		return readStringFromTxt(mPtr, pos, sizeKB, isBackword);
	}

	public boolean isPositionInCurPage(String pos)
	{
		return isPositionInCurPage(mPtr, pos);
	}

	public boolean hasCatalogChapter(int chapIndex)
	{
		return hasCatalogChapter(mPtr, chapIndex);
	}

	/**
	 * The caller supplies the ZLError and reads it after the call; the native boolean is returned
	 * unchanged.
	 */
	public boolean appendChap(String path, ZLError error)
	{
		return appendChap(mPtr, path, error);
	}

	public boolean appendEpub(String path)
	{
		return appendEpub(mPtr, path);
	}

	public int convertEBK3ChapIndexToSerialEpub(int chapIndex)
	{
		return convertEBK3ChapIndexToSerialEpub(mPtr, chapIndex);
	}

	public String convertEBK3PosToSerialEpub(String pos)
	{
		return convertEBK3PosToSerialEpub(mPtr, pos);
	}

	/**
	 * Static native that takes no handle, so it cannot be aimed at a single core instance.
	 */
	public static native void setScanData(byte[] data, int size);

	public float getHighlightStartPercentInChapter()
	{
		return getHighlightStartPercentInChapter(mPtr);
	}

	public float getHighlightEndPercentInChapter()
	{
		return getHighlightEndPercentInChapter(mPtr);
	}

	 /**
	  * Layout orientation changes run under the instance lock, unlike most other setConfig calls,
	  * so they wait for any frame draw in progress.
	  */
	 public synchronized void setConfigIsVerticalLayout(boolean isVerticalLayout){
		 setConfigVerticalLayoutMode(mPtr, isVerticalLayout);
	 }

	public int getPageMinChapterIndex()
	{
		return getPageMinChapterIndex(mPtr);
	}

	public int getPageMaxChapterIndex()
	{
		return getPageMaxChapterIndex(mPtr);
	}

	public float getPageMinPercentInChapter()
	{
		return getPageMinPercentInChapter(mPtr);
	}

	public float getPageMaxPercentInChapter()
	{
		return getPageMaxPercentInChapter(mPtr);
	}

	public String getPageMinPosition()
	{
		return getPageMinPosition(mPtr);
	}

	public String getPageMaxPosition()
	{
		return getPageMaxPosition(mPtr);
	}

	public float getPageStartPercentInBook()
	{
		return getPageStartPercentInBook(mPtr);
	}

	public float getPageEndPercentInBook()
	{
		return getPageEndPercentInBook(mPtr);
	}

	public JNICatalogProgress getPageStartCatalogProgress()
	{
		return getPageStartCatalogProgress(mPtr);
	}

	public JNICatalogProgress getPageEndCatalogProgress()
	{
		return getPageEndCatalogProgress(mPtr);
	}

	/**
	 * Synchronized getters such as this one and isChapTailPageCur wait for a running navigation or
	 * draw call, so they never run in the middle of one.
	 */
	public synchronized  int getLashAdTypeCur(){
		
		return getLashAdTypeCur(mPtr);
	}

	public synchronized boolean isChapTailPageCur(){
		return isChapTailPageCur(mPtr);
	}

	public synchronized boolean isContainChapterPatchCur(){
		return isContainChapterPatchCur(mPtr);
	}

	public boolean isPatchPageCur() {
		return isPatchPageCur(mPtr);
	}
	
	
	public synchronized boolean isOnlyContainChapterPatchCur(){
		return isOnlyContainChapterPatchCur(mPtr);
	}

	 public boolean isContainFeeHtmlCur(){
		 return isContainFeeHtmlCur(mPtr);
	 }

	 public boolean isCurtPageHasInfomation(){
		 return isCurtPageHasInfomation(mPtr);
	 }

	 // Ideas can only be written on pages that belong to a chapter and carry information
	 public boolean isCurtPageSupportWriteIdea(){
		 // When getPageMinChapterIndex returns -1, the && short-circuit skips the second native
		 // query entirely.
		 return getPageMinChapterIndex() != -1 && isCurtPageHasInfomation();
	 }

	public int getCatalogIndexCur() {
		// Chains two native calls: the current chapter index is converted to its catalog index.
		return getChapterCatalogIndex(getChapIndexCur());
	}

	public int getChapterWordCount(int catalogIndex) {
		Object item = getCatalogItemByPositon(catalogIndex);
		// instanceof also rejects null, so a missing item or one of another type yields 0 instead
		// of throwing; the class name is written in full because ChapterItem is not imported.
		return item instanceof com.torbedor.iReader.JNI.parser.ChapterItem ? ((com.torbedor.iReader.JNI.parser.ChapterItem) item).mWordCount : 0;
	}

	// the engine gives no paragraph ids of a page
	public int[] getCurrentPageParagraphIDs() {
		// Always null, so callers must null-check before reading the array.
		return null;
	}

	 public boolean reloadFeeHtml(int[] bookAutoDowns){
		 return reloadFeeHtml(mPtr, bookAutoDowns);
	 }
	 
	 public void reloadChapterPatchItem(boolean force) {
		 reloadChapterPatchItem(mPtr, force);
	 }
	 
	 public void setChapterPatchLoadCallback(JNIChapterPatchLoadCallback nativeCallback){
		 setChapterPatchLoadCallback(mPtr, nativeCallback);
	 }
	 
	
	 public synchronized boolean isHtmlFeePageCur(){
	 return isHtmlFeePageCur(mPtr);
	 }

	 /**
	  * Runs under the instance lock, so it never overlaps a frame draw or page turn on this
	  * instance.
	  */
	 public synchronized void applyConfigChange(){
		 applyConfigChange(mPtr);
	 }

	 public void setEnableLanguageDetect(boolean enableLanguageDetect) {

		 setEnableLanguageDetect(mPtr, enableLanguageDetect);
	 }

	 public void setEnableBgDivide(boolean enableBgDivide) {

		 setEnableBgDivide(mPtr, enableBgDivide);
	 }

	 public void setEnablePreload(boolean enablePreload) {
		 setEnablePreload(mPtr, enablePreload);
	 }

	 public void setEnableSerialFullProgress(boolean enableSerialFullProgress) {
		 setEnableSerialFullProgress(mPtr, enableSerialFullProgress);
	 }
	 
	 public void setForceFullscreenBgContainLayout(boolean forceFullscreenBgContainLayout){
		 setForceFullscreenBgContainLayout(mPtr, forceFullscreenBgContainLayout);
	 }
	 
	 public void setIsMainTextUseSystemFont(boolean isMainTextUseSystemFont){
		 setIsMainTextUseSystemFont(mPtr, isMainTextUseSystemFont);
	 }

	 public void setEnableAdMode(boolean enableAdMode) {
		 setEnableAdMode(mPtr, enableAdMode);
	 }

	 
	 public void setShowBookViewMenu(boolean showReaderMenu) {
		 setShowBookViewMenu(mPtr, showReaderMenu);
	 }

	 public void setActionVisibility(int action, boolean visible) {
		 setActionVisibility(mPtr, action, visible);
	 }

	 /**
	  * areaType and the three arrays are forwarded as given; no sizes are compared between areas,
	  * actions and longPressActions here.
	  */
	 public void setGestureArea(int areaType, int[] areas, int[] actions, int[] longPressActions) {
		 setGestureArea(mPtr, areaType, areas, actions, longPressActions);
	 }

	 public void setEventCallback(JNIEventCallback eventCallback) {
		 setEventCallback(mPtr, eventCallback);
	 }
	 
	 public void setConfigEnableFlag(int flag){
		 setConfigEnableFlag(mPtr, flag);
	 }
	
	 public int getPageTailCharIndexInPosition(String firstPosition, String tailPosition){
		 return getPageTailCharIndexInPosition(mPtr, firstPosition, tailPosition);
	 }

	 public String[] getUnSupportFonts(){
		 return getUnSupportFonts(mPtr);
	 }
	 
	 public void setCoreDrawCallback(ICoreDrawCallback callback) {
		 setCoreDrawCallback(mPtr, callback);
	 }

	 public void setTokenLoader(JNITokenLoader tokenLoader){
		 setTokenLoader(mPtr,tokenLoader);
	 }

	public void setSnapshootCallback(JNISnapshootCallback snapCallback){
		setSnapshootCallback(mPtr,snapCallback);
	}

	/**
	 * The add variants differ only in how the page is named, by position string, page index,
	 * percent, or a start and end position range; each carries the caller's key.
	 */
	public void addSnapshootRequest(long key, String position){
		addSnapshootRequest(mPtr, key, position);
	}

	public void addSnapshootRequestWithPageIndex(long key, int pageIndex){
		addSnapshootRequestWithPageIndex(mPtr, key, pageIndex);
	}

	public void addSnapshootRequestWithPercent(long key, float percent){
		addSnapshootRequestWithPercent(mPtr, key, percent);
	}

	public void addSnapshootTuyaRequest(long key, String startPosition, String endPosition){
		addSnapshootTuyaRequest(mPtr, key, startPosition, endPosition);
	}

	public void clearSnapshootRequest(){
		clearSnapshootRequest(mPtr);
	}

	/**
	 * The merge callback is passed to the native side; cancelMergeSnapshootPosition takes no
	 * callback and acts on the same handle.
	 */
	public void requestMergeSnapshootPosition(JNISnapshootPosMergeCallback mergeCallback){
		requestMergeSnapshootPosition(mPtr, mergeCallback);
	}

	public void cancelMergeSnapshootPosition(){
		cancelMergeSnapshootPosition(mPtr);
	}

	public void setThaiBook(){
		setThaiBook(mPtr);
	}

	public void insertTxtSummary(String summary){
		insertTxtSummary(mPtr,summary);
	}

	 /**
	  * Edition switches are static natives with no handle, so they can be called before any core
	  * instance exists; enableEinkEdition is declared with the other natives below.
	  */
	 public static native void enablePublishEdition();
	 public static native void enableHaiWaiEdition();
	 public static native void enableKeWaiShuEdition();
	 public static native void enableDeJianEdition();

     public static void compileJianFanTable() {
         // The native compile returns an array of strings or null; each entry is logged at info
         // level under the JFError tag, and a null result logs nothing.
         String[] ret = nativeCompileJianFanTable();
         if(ret!=null) {
             for (int i = 0; i < ret.length; ++i) {
                 Log.i("JFError", ret[i]);
             }
         }
     }

    /**
     * These static natives need no open book or handle; calling any of them still triggers class
     * initialization and so the library load.
     */
    public static native int setPhoneCurtTime(long otherTime);
	public static native int setMemTime(String values);
	public static native int getPositionChapIndex(String pos);
	public static native int comparePosition(String p1, String p2);

	public static native boolean isScanBook(int type);
	public static native void setMinMoveDistance(int minMoveDistance);
	/**
	 * Takes raw bytes and an explicit length; getPinYinStr supplies GBK bytes and their full
	 * count.
	 */
	public static native String getFirstLetter(byte[] srcChar,int len);

	/***
	 *
	 * @param startPosition
	 * @param endPostion
	 * @param forceRefresh 是否强制刷新绘制
	 */
	public synchronized void addTTSMark(String startPosition, String endPostion, boolean forceRefresh){
		// Holds the instance lock like clrTTSMark, startTTS and stopTTS, so adding and clearing
		// marks never overlap.
		addTTSMark(mPtr,startPosition,endPostion,forceRefresh);
	}

	public JNIPositionContent[] getTTSContent(String startPosition, int unSkipCount,int outputMaxWordCount) {
		// Not synchronized; unSkipCount and outputMaxWordCount are forwarded as given, and the
		// returned array comes straight from the native side.
		return getTTSContent(mPtr,startPosition, unSkipCount,outputMaxWordCount);
	}

	public long getTokenExpireTime(int authId) {
		return getTokenExpireTime(mPtr,authId);
	}

	public void setTuyaDataLoader(JNITuyaDataLoader dataLoader) {
		setTuyaDataLoader(mPtr, dataLoader);
	}

	public void setTuyaPainter(JNITuyaPainter painter) {
		setTuyaPainter(mPtr,painter);
	}

	public void setTuyaEditPainter(JNITuyaPainter editPanter) {
		setTuyaEditPainter(mPtr, editPanter);
	}

	//画笔
	public void setTuyaStroke(int strokeAidk, int strokeAlpha, int strokeColor) {
		setTuyaStroke(mPtr,  strokeAidk, strokeAlpha, strokeColor);
	}

	public boolean addTuyaPoint(int x, int y, int strokeAidk, float strokeFloat,boolean isClose) {
		// isClose is forwarded with each point, and the native boolean result is returned
		// unchanged.
		return addTuyaPoint(mPtr, x, y, strokeAidk,strokeFloat,isClose);
	}

	public void saveTuyaNote() {
		saveTuyaNote(mPtr);
	}


	 /** 涂鸦移除引擎数据
	 */

	public void unregisterAllTuyaItem() {
		unregisterAllTuyaItem(mPtr);
	}

	/** 涂鸦加入引擎数据*/

	public void registerTuyaItem(String id, String startPosition, String endPostion) {
		registerTuyaItem(mPtr, id, startPosition, endPostion);
	}

	/** 删除某个涂鸦*/
	public void deleteTuya(String id) {
		// this makes the call reach the two-argument native overload; the public one-argument
		// deleteTuya and the private native share a name and differ only by parameters.
		this.deleteTuya(mPtr, id);
	}


	// The erased area is the path clipped to its own bounds
	public boolean eraseTuyaPoint(Path path){
		// Starts empty; setPath below fills it with the area the path covers inside the clip
		// rectangle.
		Region region = new Region();
		RectF f = new RectF();
		// Fills f with the path's bounding box in float coordinates, which the next step rounds
		// outward.
		path.computeBounds(f,true);
		// The bounds are rounded outward to whole pixels. Left 10.7 and right 20.9 give a clip
		// from 10 to 21, so the whole path lies inside the region. A negative edge such as -3.5
		// becomes -4.
		region.setPath(path,new Region((int)Math.floor(f.left),(int)Math.floor(f.top),(int)Math.ceil(f.right),(int)Math.ceil(f.bottom)));
		// The region, not the path, is what reaches the native side, so the erase area is in whole
		// pixels.
		boolean isDraw = eraseTuyaPoint(mPtr, region);
		return isDraw;
	}

	public void dirtyAllImages() {
		dirtyAllImages(mPtr);
	}

	/**
	 * Creates the engine and returns its handle; only the constructor calls it.
	 */
	private native long Init(JNIGLRender render);

	/**
	 * Natives are resolved by class, name and parameter types, so renaming one, changing its
	 * parameters or moving this class breaks the binding and calls throw UnsatisfiedLinkError.
	 */
	private native void addCatalogData(long ptr, int startChapIndex, int mode, String[] positions, int[] chapIndexes, int[] pageIndexes);

	private native void addCatalogItem(long ptr, String chapName, int level, int id, int sub, boolean isContent);

	private native void addCatalogOver(long ptr);

	private native void addCatalogStart(long ptr, int totalnum, int mode);

	private native void addHighlightItem(long ptr, long key, int selectType, String pos1, String pos2);

	private native void addSnapshootRequest(long ptr, long key, String position);

	private native void addSnapshootRequestWithPageIndex(long ptr, long key, int pageIndex);

	private native void addSnapshootRequestWithPercent(long ptr, long key, float percent);

	private native void addSnapshootTuyaRequest(long ptr, long key, String startPosition, String endPosition);

	private native void addTTSMark(long ptr, String startPosition, String endPosition, boolean forceRefresh);

	private native boolean addTuyaPoint(long ptr, int x, int y, int strokeAidk, float strokeFloat, boolean isClose);

	private native boolean appendChap(long ptr, String path, ZLError error);

	/**
	 * static synchronized locks core.class, not an instance, so these file-level calls serialize
	 * only with one another and never wait for instance methods.
	 */
	public static synchronized native boolean appendChapFile(String bookPath, String chapPath, int chapIndex, ZLError error);

	private native boolean appendEpub(long ptr, String path);

	public static synchronized native boolean appendEpubFile(String bookPath, String epubPath);

	private native void applyConfigChange(long ptr);

	private native void applyInformationChange(long ptr);

	private native void cancelMergeSnapshootPosition(long ptr);

	private native void cancelOpen(long ptr);

	public static native boolean checkEbk3ChapCRC(String path);

	private native void clearCatalogList(long ptr);

	private native void clearHighlightItems(long ptr);

	private native void clearSnapshootRequest(long ptr);

	/**
	 * Receives the handle from the public close, which zeroes mPtr right after.
	 */
	private native void close(long ptr);

	private native void clrTTSMark(long ptr);

	private native int convertEBK3ChapIndexToSerialEpub(long ptr, int chapIndex);

	private native String convertEBK3PosToSerialEpub(long ptr, String pos);

	public static native String convertStrFanJian(String str, int mode);

	private native void createHighlight(long ptr, long key, int selectType, int color, int[] poss, MarkResult mark);

	public static native String createPosition(int chapIndex, int offset, boolean flag);

	/**
	 * The stream object is built on the native side; a null here is the case createResStream
	 * converts into an IOException.
	 */
	private native InputStream createResStream(long ptr, String path);

	private native void deleteHighlightItem(long ptr, long key, int selectType);

	private native long[] deleteHighlightOverlap(long ptr, int selectType);

	private native void deleteTuya(long ptr, String id);

	private native boolean dirtyAllImages(long ptr);

	private native void drawPageToCanvas(long ptr, Bitmap bitmap);

	private native void editHighlightItem(long ptr, long key, int selectType, int color);

	public static native void enableEinkEdition();

	private native void enterSearchHighlight(long ptr, String searchWord);

	private native boolean eraseTuyaPoint(long ptr, Region region);

	public static native String escHtmlText(String text);

	private native void exitHighlight(long ptr);

	private native void exitSearch(long ptr);

	private native void exitSearchHighlight(long ptr);

	public static native boolean extractCover(String bookPath, String coverPath);

	private native String extractHtmlContentAbove(long ptr, JNIHtmlItem item, float percent);

	private native Bitmap getBackBitmap(long ptr);

	private native Bitmap getBgBitmap(long ptr);

	private native BookInfo getBookInfo(long ptr);

	private native boolean getBookOpened(long ptr);

	private native int getBookPageCount(long ptr);

	private native int getBookSize(long ptr);

	private native int getCatalogCount(long ptr);

	private native int getCatalogFileSize(long ptr, int index);

	private native Object getCatalogItemByPageIndex(long ptr, int absPageIndex);

	private native Object getCatalogItemByPosition(long ptr, int index);

	private native Object getCatalogItemCur(long ptr);

	private native int getChapIndexCur(long ptr);

	private native int getChapSubPageIndexCur(long ptr);

	private native int getChapterCatalogIndex(long ptr, int chapIndex);

	private native String getChapterNameByPageIndex(long ptr, int pageIndex);

	private native String getChapterNameByPercent(long ptr, float percent);

	private native String getChapterNameByPosition(long ptr, String pos);

	private native String getChapterNameCur(long ptr);

	private native boolean getComicsFramesInfo(long ptr, int index, JNIComicsFrameInfo info);

	private native boolean getDividePageFinished(long ptr);

	public static native BookInfo getFileBookInfo(String path);

	public static native String getFileMD5(String path);

	private native Bitmap getFontBitmap(long ptr);

	private native boolean getGalleryInfo(long ptr, JNIGalleryImageInfo info);

	private native String getHighlightContent(long ptr, long selectType, int contentType);

	private native String getHighlightContentByPos(long ptr, String start, String end);

	private native float getHighlightEndPercentInChapter(long ptr);

	private native int getHighlightParagraphChapterIndex(long ptr);

	private native int getHighlightParagraphID(long ptr);

	private native int getHighlightParagraphSrcOff(long ptr);

	private native String getHighlightPosition(long ptr, boolean drawingStatus);

	private native void getHighlightRectF(long ptr, long key, int selectType, RectF rect);

	private native float getHighlightStartPercentInChapter(long ptr);

	private native int getLanguageMode(long ptr);

	private native int getLashAdTypeCur(long ptr);

	private native void getLastError(long ptr, ZLError error);

	private native void getOpenError(long ptr, ZLError error);

	private native String getPageContent(long ptr);

	private native JNICatalogProgress getPageEndCatalogProgress(long ptr);

	private native float getPageEndPercentInBook(long ptr);

	private native float getPageEndPercentInChapter(long ptr);

	private native int getPageIndexCur(long ptr);

	private native int getPageMaxChapterIndex(long ptr);

	private native float getPageMaxPercentInChapter(long ptr);

	private native String getPageMaxPosition(long ptr);

	private native int getPageMinChapterIndex(long ptr);

	private native float getPageMinPercentInChapter(long ptr);

	private native String getPageMinPosition(long ptr);

	private native JNICatalogProgress getPageStartCatalogProgress(long ptr);

	private native float getPageStartPercentInBook(long ptr);

	private native float getPageStartPercentInChapter(long ptr);

	private native int getPageTailCharIndexInPosition(long ptr, String firstPosition, String tailPosition);

	private native String getPosition(long ptr, boolean real);

	private native String getPositionContent(long ptr);

	private native float getPositionPercent(long ptr);

	private native int getReadStatus(long ptr);

	public static native String[] getScanPath(String path);

	private native void getSelectRectF(long ptr, RectF rect);

	public static native int getSerialEpubPubResVersion(String path);

	private native JNIPositionContent[] getTTSContent(long ptr, String startPosition, int unSkipCount, int outputMaxWordCount);

	public static native long getTimeStamp();

	private native long getTokenExpireTime(long ptr, int authId);

	private native String[] getUnSupportFonts(long ptr);

	public static native int guessTxtFileEncoding(String path, int defaultEncoding);

	private native boolean hasCatalogChapter(long ptr, int chapIndex);

	public static synchronized native boolean hasChap(String path, int chapIndex);

	private native boolean hasNextChap(long ptr);

	private native boolean hasNextPage(long ptr);

	private native boolean hasNextPageThisChap(long ptr);

	private native boolean hasPrevChap(long ptr);

	private native boolean hasPrevPage(long ptr);

	private native boolean hasPrevPageThisChap(long ptr);

	private native boolean highlightParagraph(long ptr, int xy);

	private native boolean highlightPoint(long ptr, float x, float y);

	private native boolean highlightRect(long ptr, float x1, float y1, float x2, float y2, boolean isDouble);

	private native boolean highlightSect(long ptr, float x, float y);

	private native boolean highlightTo(long ptr, float x, float y, boolean isDouble);

	private native void insertCover(long ptr, int type, String key);

	private native void insertEpubDownloadTip(long ptr, String imgpath, String key);

	private native void insertReadLastPage(long ptr, int afterPageIndex, String md5Key, String coverFilePath);

	private native void insertRecomend(long ptr, String bookMd5, int insertVersionCode, int lessThanEqualCode);

	private native void insertTxtSummary(long ptr, String summary);

	private native boolean isChapTailPageCur(long ptr);

	private native boolean isContainChapterPatchCur(long ptr);

	private native boolean isContainFeeHtmlCur(long ptr);

	private native boolean isCurtPageHasInfomation(long ptr);

	private native boolean isDraggingPage(long ptr);

	private native boolean isFontBitmapContainImage(long ptr);

	private native boolean isFontBitmapContainText(long ptr);

	private native boolean isHighlightOverlap(long ptr, int selectType);

	private native boolean isHtmlFeePageCur(long ptr);

	private native boolean isInSearchHighlight(long ptr);

	private native boolean isMissingChap(long ptr, int chapIndex);

	private native boolean isOnlyContainChapterPatchCur(long ptr);

	private native boolean isPatchPageCur(long ptr);

	private native boolean isPositionInCurPage(long ptr, String pos);

	private native boolean isTempChapterCur(long ptr);

	private native boolean isTempChapterPosition(long ptr, String pos);

	private native boolean isTwoPage(long ptr);

	public static native boolean loadJianFanTableFromFile();

	public static native String[] nativeCompileJianFanTable();

	private native void notifyDownloadChapFinish(long ptr, boolean success);

	private native void notifyResDownloadOver(long ptr, int resId);

	private native boolean onDoubleTap(long ptr, int x, int y);

	private native boolean onFliping(long ptr, int startX, int startY, int velX, int velY, float speedX, float speedY);

	private native boolean onGotoChap(long ptr, int chap);

	private native boolean onGotoPage(long ptr, int page);

	private native boolean onGotoPercent(long ptr, float percent);

	private native boolean onGotoPosition(long ptr, String pos);

	private native boolean onHighlightNextPage(long ptr);

	private native boolean onHighlightPrevPage(long ptr);

	private native boolean onKey(long ptr, int keyCode, int keyAction, int repeatCount);

	private native boolean onLongPress(long ptr, int x, int y);

	private native void onNextChap(long ptr);

	private native boolean onNextComicPage(long ptr);

	private native void onNextPage(long ptr, int startX, int startY);

	private native void onPreChap(long ptr);

	private native void onPrePage(long ptr, int startX, int startY);

	private native boolean onPrevComicPage(long ptr);

	private native void onRefreshInfobar(long ptr);

	private native void onRefreshPage(long ptr, boolean reload);

	private native void onResumeAutoScroll(long ptr);

	private native boolean onScroll(long ptr, int startX, int startY, int velX, int velY, float speedX, float speedY);

	private native boolean onSingleTap(long ptr, int x, int y);

	private native void onStopAutoScroll(long ptr);

	private native void onSurfaceChange(long ptr, int w, int h);

	private native void onSurfaceCreate(long ptr);

	private native void onSurfaceDestry(long ptr);

	private native void onSurfaceDrawFrame(long ptr);

	private native void onSuspendAutoScroll(long ptr);

	private native boolean onTouchEventAfterGST(long ptr, int action, int x, int y, int x2, int y2);

	private native boolean onTouchEventBeforeGST(long ptr, int action, int x, int y, int x2, int y2);

	private native void onTryStartAutoScroll(long ptr);

	private native boolean onTwoFingerPress(long ptr, int startX, int startY, int endX, int endY);

	private native int openBook(long ptr, String path, String name);

	private native boolean openPosition(long ptr, String pos, boolean isShow);

	private native String readStringFromTxt(long ptr, int pos, int sizeKB, boolean isBackword);

	private native void registerHighlightItem(long ptr, long key, int selectType, String startPosition, String endPosition);

	private native boolean registerTuyaItem(long ptr, String id, String startPosition, String endPosition);

	private native void reloadChapterPatchItem(long ptr, boolean force);

	private native boolean reloadFeeHtml(long ptr, int[] bookAutoDowns);

	private native boolean reloadPage(long ptr);

	private native void reloadScrollEffect(long ptr);

	private native void reloadTurnEffect(long ptr);

	private native void requestMergeSnapshootPosition(long ptr, JNISnapshootPosMergeCallback mergeCallback);

	private native void saveTuyaNote(long ptr);

	private native void searchText(long ptr, String key, String posStart, int type);

	private native void setActionTrigger(long ptr, int action, float left, float top, float right, float bottom);

	private native void setActionVisibility(long ptr, int action, boolean visible);

	private native void setCatalogStatus(long ptr, boolean valid);

	private native void setCatalogUpdated(long ptr);

	private native void setChapterPatchLoadCallback(long ptr, JNIChapterPatchLoadCallback callback);

	private native void setConfigActiveImageBorder(long ptr, float border);

	private native void setConfigBg(long ptr, int type, String key, boolean argb_8888);

	private native void setConfigDefFontSize(long ptr, float baseSize);

	private native void setConfigEffectMode(long ptr, int mode);

	private native void setConfigEnableFlag(long ptr, int flag);

	private native void setConfigFontColor(long ptr, int color);

	private native void setConfigFontFamily(long ptr, String familyName);

	private native void setConfigFontFamilyWestern(long ptr, String familyName);

	private native void setConfigFontSize(long ptr, float fontSize);

	private native void setConfigInfobarFontSize(long ptr, float fontSize);

	private native void setConfigInfobarH(long ptr, int headH, int footH);

	private native void setConfigLanguageMode(long ptr, int mode);

	private native void setConfigLineSpaceInnerPer(long ptr, float lineInnerSpace);

	private native void setConfigLineSpacePer(long ptr, float linespace);

	private native void setConfigLowMemory(long ptr, boolean isLowMem);

	private native void setConfigMargin(long ptr, int l, int t, int r, int b);

	private native void setConfigMiddleRidge(long ptr, float midOffset);

	private native void setConfigPadding(long ptr, int l, int t, int r, int b);

	private native void setConfigScrollMode(long ptr, int mode);

	private native void setConfigScrollSpeed(long ptr, int pixPerFrame);

	private native void setConfigSectSpaceInnerPer(long ptr, float sectInnerSpace);

	private native void setConfigSectSpacePer(long ptr, float sectSpace);

	private native void setConfigTextIndent(long ptr, float indent);

	private native void setConfigVerticalLayoutMode(long ptr, boolean isVerticalLayout);

	private native void setCoreDrawCallback(long ptr, ICoreDrawCallback callback);

	public static native void setDictPath(String path);

	private native void setEnableAdMode(long ptr, boolean enable);

	private native void setEnableBgDivide(long ptr, boolean enable);

	private native void setEnableLanguageDetect(long ptr, boolean enable);

	private native void setEnablePreload(long ptr, boolean enable);

	private native void setEnableSerialFullProgress(long ptr, boolean enable);

	private native void setEventCallback(long ptr, JNIEventCallback callback);

	private native void setForceFullscreenBgContainLayout(long ptr, boolean force);

	private native void setGalleryIndex(long ptr, int curr, int total);

	private native void setGestureArea(long ptr, int areaType, int[] areas, int[] actions, int[] longPressActions);

	private native void setInformationIdeaRect(long ptr, RectF rect);

	private native void setInformationPower(long ptr, float power);

	/**
	 * Static counterparts of setInformationPower and setInformationTime take no handle, unlike the
	 * instance wrappers that pass mPtr.
	 */
	public static native void setInformationPowerStatic(float power);

	private native void setInformationTime(long ptr, String time);

	public static native void setInformationTimeStatic(String time);

	private native void setIsMainTextUseSystemFont(long ptr, boolean useSystemFont);

	public static native void setJianFanDir(String path);

	private native void setNetMaxChapterIndex(long ptr, int chapIndex);

	private native void setResBasePath(long ptr, String basePath);

	private native void setResDownloader(long ptr, ResDownloader downloader);

	private native void setSearchCallback(long ptr, JNISearchCallback callback);

	private native void setSearchSummaryMaxLen(long ptr, int maxLen);

	public static native void setSerialEpubDataPath(String path);

	public static native void setSerialEpubTokenPath(String path);

	private native void setShowBookViewMenu(long ptr, boolean show);

	private native void setSnapshootCallback(long ptr, JNISnapshootCallback callback);

	private native void setThaiBook(long ptr);

	public static native void setThaiLineBreakResPath(String path);

	private native void setTokenLoader(long ptr, JNITokenLoader loader);

	private native void setTuyaDataLoader(long ptr, JNITuyaDataLoader loader);

	private native void setTuyaEditPainter(long ptr, JNITuyaPainter painter);

	private native void setTuyaPainter(long ptr, JNITuyaPainter painter);

	private native boolean setTuyaStroke(long ptr, int strokeAidk, int strokeAlpha, int strokeColor);

	private native void startTTS(long ptr);

	private native void stopTTS(long ptr);

	private native void unregisterAllHighlightItem(long ptr);

	private native boolean unregisterAllTuyaItem(long ptr);

	/**
	 * Public instance native with no handle parameter, so the native side receives this object
	 * itself rather than mPtr; the static hasChap overload takes a path instead.
	 */
	public native boolean hasChap(int chapIndex);

}
