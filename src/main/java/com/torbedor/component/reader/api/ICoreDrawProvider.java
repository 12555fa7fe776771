package com.torbedor.component.reader.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.torbedor.component.reader.browser.IBrowserData;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * Draws what the engine leaves to the app on each page: highlights, selection, magnifier, page ads.
 */
public interface ICoreDrawProvider<T> extends ICoreDrawListenerMgr {

	void clearPicture();

	void correctMarkParargaphAttrBeforeDrawPage(int chapIndex, long paraOffset, int selStart, int selEnd, int type);

	RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param);

	void drawActiveImageEffect(Canvas canvas, RectF imgScreenRect);

	void drawAfterRend(Canvas canvas, MarkRenderDrawParam param);

	void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param);

	void drawDecorationAfterDrawPage(Canvas canvas, String curPageIds, String curLocalDecorations);

	void drawGalleryImageEffect(Canvas canvas, RectF imgScreenRect, int maxCount, int index);

	void drawHand(Canvas canvas);

	void drawMagnifier(Bitmap srcBmp, Canvas canvas, int x, int y, float zoom);

	void drawMagnifierView(View view, Canvas canvas, int x, int y, float scale);

	void drawPageBegin();

	void drawPageEnd();

	RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param);

	void drawPicture(Canvas canvas);

	void drawSelectRend(Canvas canvas, RectF selectRectFStart, RectF selectRectFEnd, int imageTop);

	void drawTurnPageArea(Canvas canvas);

	Picture getPicture();

	boolean isSupportDict();

	void notifyJavaHighlighter(int type);

	void onDrawPageAdItem(PageView pageView, JNIAdItem item);

	void requestRefreshView();

	void setBrowserData(IBrowserData browserData);

	void setDrawRange(int drawRangStart, int drawRangEnd);

	void setDrawVisibility(boolean value);

	void setHighlightTurnPagePoints(float x1, float y1, float x2, float y2);

	void setIdeaManager(INoteManagerProvider<T> ideaManager);

	void setPageClipRect(RectF pageClipRect);

	void setPoints(PointF mCurMovePoint, MarkLineInfo mCurLineInfo, int cursorType);

	void setSelectModeByIndex(int selectMode);
}
