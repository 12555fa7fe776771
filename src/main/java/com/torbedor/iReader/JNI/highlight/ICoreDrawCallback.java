package com.torbedor.iReader.JNI.highlight;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Drawing the engine leaves to Java while it renders a page: marks, selection, triggers.
 */
public interface ICoreDrawCallback {
	void showHighLightView();

	void hideHighLightView();

	void setDrawVisibility(boolean visible);

	void requestRefreshView();

	void setPoints(PointF point, MarkLineInfo markLineInfo, int showFlag);

	void drawDecorationAfterDrawPage(Canvas canvas);

	void drawGalleryImageEffect(Canvas canvas, RectF activeRect, int galleryIndex, int totalNumber);

	void drawActiveImageEffect(Canvas canvas, RectF activeRect);

	void drawPageBegin();

	void drawPageEnd();

	void correctMarkParargaphAttrBeforeDrawPage(int markType, long markId, int markR, int markG, int markB);

	RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param);

	RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param);

	void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param);

	void drawAfterRend(Canvas canvas, MarkRenderDrawParam param);

	void drawSelectRend(Canvas canvas, RectF markRect, RectF markRectF, int drawFlag);

	Picture getPicture();

	void setHighlightTurnPagePoints(float prevX, float prevY, float nextX, float nextY);
}
