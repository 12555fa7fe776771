/*
 * Gives the draw provider interface a default that draws nothing. Most hooks are empty,
 * trigger-drawing methods return null, getPicture returns a fresh empty Picture and isSupportDict
 * reports false. It inherits the listener routing from DefaultCoreDrawListenerMgr and adds the
 * step that binds it to a core. setBrowserData must run before core-dependent calls such as
 * setAdItemCallback take effect.
 */
package com.torbedor.component.reader.impl;

import book.HighLightItem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.component.reader.api.ICoreDrawProvider;
import com.torbedor.component.reader.api.INoteManagerProvider;
import com.torbedor.component.reader.browser.IBrowserData;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

public class DefaultCoreDrawProvider<T extends HighLightItem> extends DefaultCoreDrawListenerMgr implements ICoreDrawProvider<T> {
    /**
     * Protected so subclasses can use the note manager passed to setIdeaManager.
     */
    protected INoteManagerProvider mNoteProvider;


    @Override
    public void clearPicture() {

    }

    @Override
    public void correctMarkParargaphAttrBeforeDrawPage(int chapIndex, long paraOffset, int selStart, int selEnd, int type) {

    }

    @Override
    public RectF drawActionTrigger( Canvas canvas, MarkRenderDrawParam param) {
        // Null means no trigger area was drawn; drawParagraphTrigger returns the same.
        return null;
    }

    @Override
    public void drawActiveImageEffect( Canvas canvas, RectF imgScreenRect) {

    }

    @Override
    public void drawAfterRend( Canvas canvas, MarkRenderDrawParam param) {

    }

    @Override
    public void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param) {

    }

    @Override
    public void drawDecorationAfterDrawPage(Canvas canvas, String curPageIds, String curLocalDecorations) {

    }

    @Override
    public void drawGalleryImageEffect(Canvas canvas, RectF imgScreenRect, int maxCount, int index) {

    }

    @Override
    public void drawHand(Canvas canvas) {

    }

    @Override
    public void drawMagnifier(Bitmap srcBmp, Canvas canvas, int x, int y, float zoom) {

    }

    @Override
    public void drawMagnifierView(View view, Canvas canvas, int x, int y, float scale) {

    }

    @Override
    public void drawPageBegin() {

    }

    @Override
    public void drawPageEnd() {

    }

    @Override
    public RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param) {
        return null;
    }

    @Override
    public void drawPicture(Canvas canvas) {

    }

    @Override
    public void drawSelectRend(Canvas canvas, RectF selectRectFStart, RectF selectRectFEnd, int imageTop) {

    }

    @Override
    public void drawTurnPageArea(Canvas canvas) {

    }

    @Override
    public Picture getPicture() {
        // A new, empty Picture is built on every call, so nothing drawn into one result is seen by
        // the next.
        return new Picture();
    }

    @Override
    public boolean isSupportDict() {
        return false;
    }

    @Override
    public void notifyJavaHighlighter(int type) {

    }

    @Override
    public void onDrawPageAdItem(PageView pageView, JNIAdItem item) {
        // A single listener set through setAdDrawListener takes every page ad. Only when none is
        // set does the per-adId delegate choose the listener, and an item with no matching entry
        // is not drawn by anyone.
        if (mAdDrawListener != null) {
            mAdDrawListener.onDrawPageAdItem(pageView, item);
        } else {
            mDelegateListener.onDrawPageAdItem(pageView, item);
        }
    }

    @Override
    public void requestRefreshView() {

    }

    @Override
    public void setBrowserData(@NonNull IBrowserData browserData) {
        mBrowserData = browserData;
        // browserData must already hold a core, since the next line calls into it.
        mCore = browserData.getMCore();
        // Installs the per-id delegate as the core's ad callback, so callbacks registered with
        // addAdItemCallback, before or after this call, receive show, hide and destroy events.
        mCore.setAdItemCallback(mDelegateListener);
    }

    @Override
    public void setDrawRange(int drawRangStart, int drawRangEnd) {

    }

    @Override
    public void setDrawVisibility(boolean value) {

    }

    @Override
    public void setHighlightTurnPagePoints(float x1, float y1, float x2, float y2) {

    }

    @Override
    public void setIdeaManager(@NonNull INoteManagerProvider<T> ideaManager) {
        mNoteProvider = ideaManager;
    }

    @Override
    public void setPageClipRect(RectF pageClipRect) {

    }

    @Override
    public void setPoints(PointF mCurMovePoint, MarkLineInfo mCurLineInfo, int cursorType) {

    }

    @Override
    public void setSelectModeByIndex(int selectMode) {

    }
}
