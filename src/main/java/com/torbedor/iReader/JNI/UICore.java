package com.torbedor.iReader.JNI;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.torbedor.component.reader.api.ICoreDrawProvider;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine with its view: core plus the main PageView, the page-layout switches of the reader UI,
 * and the ad places the event callback handed to the engine, kept per page.
 */
public class UICore extends core {

	public enum LAYOUT_H_ALIGN_ENUM {
		LAYOUT_H_ALIGN_LEFT, LAYOUT_H_ALIGN_CENTER, LAYOUT_H_ALIGN_RIGHT, LAYOUT_H_ALIGN_JUSTIFY
	}

	public static final int UI_FLAG_PAGE_TURN_SCROLL_ACTION = 1;
	public static final int UI_FLAG_NEW_HIGHLIGHTER_STYLE = 1 << 1;
	public static final int UI_FLAG_FLING_IN_TTS_MODE = 1 << 2;
	public static final int UI_FLAG_HIGHLIGHT = 1 << 3;
	public static final int UI_FLAG_AD_PAGE_RESET_POSITION = 1 << 4;
	public static final int UI_FLAG_DRAW_BAR_INFO = 1 << 5;
	public static final int UI_FLAG_AD_IN_PAGE_TWO_BY_FEE_HTML = 1 << 6;
	public static final int UI_FLAG_FEE_HTML_ONE_PAGE = 1 << 7;
	public static final int UI_FLAG_REMOVE_CHAPTER_END_SPACE = 1 << 8;
	public static final int UI_FLAG_REMOVE_CHAPTER_TITLE = 1 << 9;
	public static final int UI_FLAG_REMOVE_COPYRIGHT_PAGE = 1 << 10;
	public static final int UI_FLAG_SHORT_STORY_MODE = 1 << 11;

	protected final JNIHandler mJNIHandler;
	protected PageView mMainView;
	protected int mUIFlags = UI_FLAG_HIGHLIGHT | UI_FLAG_DRAW_BAR_INFO;
	protected int mHighlighterTurnPageTime;
	protected int mHighlighterTurnPageCountLimit;
	protected LAYOUT_H_ALIGN_ENUM mLayoutHAlign = LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_JUSTIFY;
	protected int mTitleHAlign;
	protected int mWidth;
	protected int mHeight;
	protected final int[] mMargin = new int[4];
	protected final int[] mPadding = new int[4];

	private JNIAdItemCallback mAdItemCallback;
	private final Map<Integer, List<JNIAdItem>> mPageAds = new HashMap<>();
	private List<JNIAdItem> mShownAds = new ArrayList<>();
	private List<JNIAdItem> mMarkupAds = new ArrayList<>();
	private ICoreDrawProvider<?> mCoreDrawProvider;

	public UICore(JNIHandler jniHandler) {
		super(jniHandler);
		mJNIHandler = jniHandler;
	}

	protected boolean isDebugAble() {
		return true;
	}

	public View createMainView(Context context) {
		mMainView = new PageView(context, this);
		mJNIHandler.mView = mMainView;
		return mMainView;
	}

	public PageView getMainView() {
		return mMainView;
	}

	private void setUIFlag(int flag, boolean enable) {
		mUIFlags = enable ? mUIFlags | flag : mUIFlags & ~flag;
	}

	public boolean isUIFlagEnabled(int flag) {
		return (mUIFlags & flag) != 0;
	}

	public void setEnablePageTurnScrollAction(boolean enable) {
		setUIFlag(UI_FLAG_PAGE_TURN_SCROLL_ACTION, enable);
	}

	public void setUseNewHighLighterStyle(boolean enable) {
		setUIFlag(UI_FLAG_NEW_HIGHLIGHTER_STYLE, enable);
	}

	public void setEnableFlingInTTSMode(boolean enable) {
		setUIFlag(UI_FLAG_FLING_IN_TTS_MODE, enable);
	}

	public void setEnableHighlight(boolean enable) {
		setUIFlag(UI_FLAG_HIGHLIGHT, enable);
	}

	public void setEnableAdPageResetPosition(boolean enable) {
		setUIFlag(UI_FLAG_AD_PAGE_RESET_POSITION, enable);
	}

	public void setEnableDrawBarInfo(boolean enable) {
		setUIFlag(UI_FLAG_DRAW_BAR_INFO, enable);
	}

	public void setEnableLayoutAdInPageTwoByFeeHtml(boolean enable) {
		setUIFlag(UI_FLAG_AD_IN_PAGE_TWO_BY_FEE_HTML, enable);
	}

	public void setEnableLayoutFeeHtmlOnePage(boolean enable) {
		setUIFlag(UI_FLAG_FEE_HTML_ONE_PAGE, enable);
	}

	public void setEnableRemoveChapterEndSpace(boolean enable) {
		setUIFlag(UI_FLAG_REMOVE_CHAPTER_END_SPACE, enable);
	}

	public void setEnableRemoveChapterTitle(boolean enable) {
		setUIFlag(UI_FLAG_REMOVE_CHAPTER_TITLE, enable);
	}

	public void setEnableRemoveCopyRightPage(boolean enable) {
		setUIFlag(UI_FLAG_REMOVE_COPYRIGHT_PAGE, enable);
	}

	public void setEnableShortStoryMode(boolean enable) {
		setUIFlag(UI_FLAG_SHORT_STORY_MODE, enable);
	}

	public void setHighlighterTurnPageTime(int time) {
		mHighlighterTurnPageTime = time;
	}

	public void setHighlighterTurnPageCountLimit(int limit) {
		mHighlighterTurnPageCountLimit = limit;
	}

	public void setLayoutHAlign(LAYOUT_H_ALIGN_ENUM align) {
		mLayoutHAlign = align;
	}

	public void setTitleHAlign(int align) {
		mTitleHAlign = align;
	}

	public void setTouchMinMoveDistance(int distance) {
		setMinMoveDistance(distance);
	}

	@Override
	public synchronized void onSurfaceChange(int w, int h) {
		mWidth = w;
		mHeight = h;
		super.onSurfaceChange(w, h);
	}

	@Override
	public void setConfigMargin(int l, int t, int r, int b) {
		mMargin[0] = l;
		mMargin[1] = t;
		mMargin[2] = r;
		mMargin[3] = b;
		super.setConfigMargin(l, t, r, b);
	}

	@Override
	public void setConfigPadding(int l, int t, int r, int b) {
		mPadding[0] = l;
		mPadding[1] = t;
		mPadding[2] = r;
		mPadding[3] = b;
		super.setConfigPadding(l, t, r, b);
	}

	public int getPageLayoutHeight() {
		return mHeight - mMargin[1] - mMargin[3] - mPadding[1] - mPadding[3];
	}

	public float getScrollTopHeight() {
		return mMargin[1] + mPadding[1];
	}

	public String createPositionByCatalog(int catalogIndex, boolean flag) {
		return createPosition(catalogIndex, 0, flag);
	}

	// true for the chapter's last page; with includePatch, the last page of the patches after it
	public boolean isChapterLastPageCur(boolean includePatch) {
		return includePatch ? !hasNextPageThisChap() : isChapTailPageCur();
	}

	// offset of the page's first character in its chapter, -1 when the page is not laid out
	public int getPageMinSrcOffset(int pageIndex) {
		if (pageIndex != getPageIndexCur()) {
			return -1;
		}
		return getPageTailCharIndexInPosition(createPosition(getChapIndexCur(), 0, false), getPageMinPosition());
	}

	public void reloadChapter() {
		synchronized (mPageAds) {
			mPageAds.clear();
		}
		onRefreshPage(true);
	}

	public void setAdItemCallback(JNIAdItemCallback callback) {
		mAdItemCallback = callback;
	}

	// draws the views the app places on the shown page's ad places
	public void setCoreDrawProvider(ICoreDrawProvider<?> provider) {
		mCoreDrawProvider = provider;
	}

	// called by the engine before it shows a page, with the ad places it read from the page's own markup
	// (the order place of a fee page)
	public void onPageMarkupAdItems(JNIAdItem[] items) {
		mMarkupAds = items == null ? new ArrayList<JNIAdItem>() : Arrays.asList(items);
	}

	public List<JNIAdItem> getPageAdList(int pageIndex) {
		synchronized (mPageAds) {
			List<JNIAdItem> list = mPageAds.get(pageIndex);
			return list == null ? null : new ArrayList<JNIAdItem>(list);
		}
	}

	public List<JNIAdItem> getCurtPageAdList() {
		List<JNIAdItem> ads = getPageAdList(getPageIndexCur());
		return ads == null ? new ArrayList<JNIAdItem>() : ads;
	}

	// the place kept for the ad item of that data source on the current page
	public RectF getPageAdLayoutRect(int adDataSourceType) {
		for (JNIAdItem item : getCurtPageAdList()) {
			if (item.adDataSourceType == adDataSourceType && item.adRect != null) {
				return new RectF(item.adRect);
			}
		}
		return null;
	}

	private void keepPageAds(JNIAdItem... items) {
		if (items == null) {
			return;
		}
		synchronized (mPageAds) {
			List<JNIAdItem> list = mPageAds.get(getPageIndexCur());
			if (list == null) {
				list = new ArrayList<>();
				mPageAds.put(getPageIndexCur(), list);
			}
			for (JNIAdItem item : items) {
				if (item != null) {
					list.add(item);
				}
			}
		}
	}

	private void onPageShown() {
		List<JNIAdItem> shown = new ArrayList<>(getCurtPageAdList());
		shown.addAll(mMarkupAds);
		if (mCoreDrawProvider != null && mMainView != null && !shown.equals(mShownAds)) {
			mMainView.removeAllViews();
			for (JNIAdItem item : shown) {
				mCoreDrawProvider.onDrawPageAdItem(mMainView, item);
			}
		}
		if (mAdItemCallback != null) {
			for (JNIAdItem item : mShownAds) {
				if (!shown.contains(item)) {
					mAdItemCallback.onHide(item);
				}
			}
			for (JNIAdItem item : shown) {
				if (!mShownAds.contains(item)) {
					mAdItemCallback.onShow(item);
				}
			}
		}
		mShownAds = shown;
	}

	@Override
	public void setEventCallback(final JNIEventCallback eventCallback) {
		super.setEventCallback(eventCallback == null ? null : new JNIEventCallback() {
			@Override
			public JNIHtmlItem onLoadFeeHtml(int bookChapterIndex) {
				return eventCallback.onLoadFeeHtml(bookChapterIndex);
			}

			@Override
			public JNIHtmlItem onLoadPageAdHtml(int start, int end, RectF adItemRect, RectF titlePageRect, int bookChapterIndex, boolean isPatch) {
				return eventCallback.onLoadPageAdHtml(start, end, adItemRect, titlePageRect, bookChapterIndex, isPatch);
			}

			@Override
			public JNIHtmlItem onLoadPagePatchHtml(int start, int end, boolean isTitle, boolean isFooter) {
				return eventCallback.onLoadPagePatchHtml(start, end, isTitle, isFooter);
			}

			@Override
			public String onLoadInformationIdeaCountEvent(int ideaIndex, float ideaPercent, int ideaCount, float bookPercent) {
				return eventCallback.onLoadInformationIdeaCountEvent(ideaIndex, ideaPercent, ideaCount, bookPercent);
			}

			@Override
			public JNIAdItem onLoadPageAdItem(int start, int end, int width, int height, RectF adItemRect, RectF titlePageRect, int bookChapterIndex, boolean isPatch) {
				JNIAdItem item = eventCallback.onLoadPageAdItem(start, end, width, height, adItemRect, titlePageRect, bookChapterIndex, isPatch);
				keepPageAds(item);
				return item;
			}

			@Override
			public JNIAdItem[] onLoadPagePatchAdItem(int start, int end, int width, int height, boolean isTitle, boolean isFooter) {
				JNIAdItem[] items = eventCallback.onLoadPagePatchAdItem(start, end, width, height, isTitle, isFooter);
				keepPageAds(items);
				return items;
			}

			@Override
			public void onPageEventChange(int pageEventType, int pagePosition, int total, int readTime, int cur) {
				if (isDebugAble()) {
					Log.d("UICore", "page event " + pageEventType + " " + pagePosition + "/" + total);
				}
				if (pageEventType == EventType.EventTypeShow.value) {
					onPageShown();
				}
				eventCallback.onPageEventChange(pageEventType, pagePosition, total, readTime, cur);
			}
		});
	}
}
