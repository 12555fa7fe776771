/*
 * Draws reading-page decorations for a layout core that calls back through ICoreDrawCallback:
 * search-keyword and highlight backgrounds, underlines colored from the highlight database,
 * colored action triggers, selection lines and drag handles, a bookmark ribbon, a gallery counter
 * and turn-page hit areas. Selection geometry arrives through setPoints, is kept in mTwoPointF,
 * mShowFlag and the two line heights, and is forwarded to the UI handler as a message. drawHand
 * later reads the same fields to paint the handles. The four paints, mSelectColor and the light
 * percent are static, so all instances share them and each constructor call resets them.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextPaint;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import app.book.BookMark;

/**
 * Holds selection, trigger and turn-page state between callbacks, so the draw methods depend on
 * what earlier setters stored.
 */
public class HighLighter implements ICoreDrawCallback {
    public static final int BOUND_CAN_PINCH_IMG = 3;
    public static final int MARK_TYPE_SELECT = -1;
    public static final int SHOW_FLAG_BEGIN = 1;
    public static final int SHOW_FLAG_END = 2;
    public static final int SEARCH_KEYWORDS_ROUND = 3;
    public static final int SEARCH_KEYWORDS_COLOR = 0xFFFFA200;
    public static final int HIGHLIGHT_COLOR = 0x552E4F51;
    public static final int HIGHLIGHT_MARKLINE_COLOR = 0xFFFF7800;
    public static final int HIGHLIGHT_MARKLINE_WIDTH = 2;
    public static Paint mPaintHighlight;
    public static Paint mPaintSearchKeyWords;
    public static Paint mPaintHighlightRemark;
    public static Paint mPaintHighlightSelect;
    /**
     * Shared by every colored paint and drawable in this class; any positive value makes
     * changeColorByLight use it as the new HSL lightness.
     */
    public static float mColorLightPercent;//恢复value到0即可

    /**
     * Only hue and saturation of color are kept. The new lightness always comes from the static
     * mColorLightPercent; lightPercent only decides whether any conversion happens. At 0 or below,
     * the color is returned unchanged.
     */
    public static int changeColorByLight(int color, float lightPercent) {
        if (lightPercent > 0) {
            float[] hsl = new float[3];
            Util.rgb2hsl(color, hsl);
            color = Util.hsl2rgb(hsl[0], hsl[1], mColorLightPercent);
        }
        return color;
    }

    /**
     * Keeps the select paint in step with the light percent. A positive value relightens the
     * paint's current color, and zero or less restores the stored mSelectColor. Because lightness
     * is replaced rather than scaled, calling it twice with the same value gives the same color.
     */
    public static void setColorLightPercent(float lightPercent) {
        mColorLightPercent = lightPercent;
        if (lightPercent > 0)
            setPaintColorByLight(mPaintHighlightSelect, lightPercent);
        else {
            // The paint is static and created only by the constructor, so this can run before any
            // instance exists.
            if (mPaintHighlightSelect != null) {
                mPaintHighlightSelect.setColor(mSelectColor);
            }
        }
    }

    /**
     * Recolors the shape layer inside a mark drawable. A light percent of zero or below applies
     * the base color unchanged.
     */
    public static void setDrawableColorByLight(GradientDrawable drawable, int color, float lightPercent) {
        if (lightPercent > 0)
            drawable.setColor(changeColorByLight(color, lightPercent));
        else
            drawable.setColor(color);
    }

    /**
     * Reuses the paint's current color as the base, so a paint already relightened only has its
     * lightness replaced again.
     */
    public static void setPaintColorByLight(Paint paint, float lightPercent) {
        if (paint == null)
            return;
        setPaintColorByLight(paint, paint.getColor(), lightPercent);
    }

    public static void setPaintColorByLight(Paint paint, int color, float lightPercent) {
        if (paint == null)
            return;
        paint.setColor(changeColorByLight(color, lightPercent));
    }

    public static final int RADIUS = 4;

    public enum SelectMode {
        line, rect
    }

    public static final int LINE_COLOR_ORANGE = 0xFFFF7200;
    public static final int LINE_COLOR_GREEN = 0xFF56BB36;
    public static final int LINE_COLOR_BLUE = 0xFF42A9F1;
    public static final int LINE_COLOR_PURPLE = 0xFFA45FDF;
    /**
     * Last highlight color read from the database. When a lookup finds no record it keeps the
     * previous mark's color.
     */
    public int mActionColor;
    public static final int MARK_LINE_START = 1;
    public static final int MARK_LINE_MIDDLE = 2;
    public static final int MARK_LINE_END = 4;

    /**
     * One instance is refilled and returned by each drawActionTrigger call, so a caller holding it
     * sees the next call's values.
     */
    public RectF mTriggerRect = new RectF();
    public float mLineTopH;
    public float mLineBomH;
    /**
     * Start and end of the current selection: point 1 is the top-left of the first line's mark,
     * point 2 the bottom-right of the last.
     */
    public TwoPointF mTwoPointF;
    public TwoPointF mTurnPagePoints;
    public RectF mTurnPageAreaPrev;
    public RectF mTurnPageAreaNext;
    public RectF mTurnPageAreaAnim;
    /**
     * One sixth of the display width, set in the constructor; the turn-page areas are sized from
     * it and from its half.
     */
    public int mTurnPageAreaWidth;

    public Picture mPicture;
    /**
     * Bit set of SHOW_FLAG_BEGIN and SHOW_FLAG_END that tells drawHand which handles to paint.
     */
    public int mShowFlag;
    public float mRadius;
    /**
     * Trigger size comes from the mark bitmap's pixel size, read once in the constructor.
     */
    public int mTriggerWidth;
    public int mTriggerHeight;

    public Handler mHandler;
    public List<BookMark> mBookMarks;
    public Bitmap mBookMarkBitmap;
    public boolean mBookMarkAniming;
    public SelectMode mSelectMode = SelectMode.line;
    public Drawable mMarkDrawableOrange;
    public Drawable mMarkDrawableGreen;
    public Drawable mMarkDrawableBlue;
    public Drawable mMarkDrawablePurple;

    public GradientDrawable mMarkBgDrawableOrange;
    public GradientDrawable mMarkBgDrawableGreen;
    public GradientDrawable mMarkBgDrawableBlue;
    public GradientDrawable mMarkBgDrawablePurple;
    public PointF mTouchPointF;

    public LayoutCore mCore;
    public boolean mIsVerticalLayout = false;
    /**
     * Pixel sizes are computed once per instance from the app context and used only by the gallery
     * counter layout.
     */
    public int dip50 = Util.dipToPixel(APP.getAppContext(), 50);
    public int dip30 = Util.dipToPixel(APP.getAppContext(), 30);
    public int dip20 = Util.dipToPixel(APP.getAppContext(), 20);
    public int dip10 = Util.dipToPixel(APP.getAppContext(), 10);
    public int sp12 = Util.sp2px(APP.getAppContext(), 12);
    public TextPaint textPaint = new TextPaint();
    public static int mSelectColor;
    public int mRoundSearchKeyWords;

    public boolean getBookMarkAniming() {
        return mBookMarkAniming;
    }

    public void setBookMarkAniming(boolean value) {
        mBookMarkAniming = value;
    }

    /**
     * Each new selection starts in line mode, gives a 30 ms vibration, then notifies the UI thread
     * through the handler.
     */
    @Override
    public void showHighLightView() {
        mSelectMode = SelectMode.line;
        ((Vibrator) APP.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        mHandler.sendEmptyMessage(8000);
    }

    @Override
    public void hideHighLightView() {
        mHandler.sendEmptyMessage(8001);
    }

    @Override
    public void setDrawVisibility(boolean visible) {
        // The visibility travels as arg1, 1 for visible and 0 for hidden.
        Message message = new Message();
        message.what = 7009;
        message.arg1 = visible ? 1 : 0;
        mHandler.sendMessage(message);
    }


    @Override
    public void requestRefreshView() {
        mHandler.sendEmptyMessage(7008);
    }

    @Override
    public void setPoints(PointF point, MarkLineInfo markLineInfo, int showFlag) {
        mTouchPointF = point;
        mLineTopH = markLineInfo.topMarkRect.height();
        mLineBomH = markLineInfo.bottomMarkRect.height();
        // Point 1 takes the top-left corner of the top mark and point 2 the bottom-right corner of
        // the bottom mark; drawHand offsets from these corners.
        mTwoPointF.mPoint1.x = markLineInfo.topMarkRect.left;
        mTwoPointF.mPoint1.y = markLineInfo.topMarkRect.top;
        mTwoPointF.mPoint2.x = markLineInfo.bottomMarkRect.right;
        mTwoPointF.mPoint2.y = markLineInfo.bottomMarkRect.bottom;
        mShowFlag = showFlag;
        mIsVerticalLayout = markLineInfo.isVerticalLayout;
        // msg.obj is the shared mTwoPointF instance, so the handler reads whatever values the
        // latest setPoints call wrote, not a snapshot.
        Message msg = mHandler.obtainMessage();
        msg.what = 7007;
        msg.obj = mTwoPointF;
        msg.arg1 = showFlag;
        mHandler.sendMessage(msg);
    }

    /**
     * Flattened form of setPoints that copies every value into the existing point objects.
     * mTwoPointF and mTouchPointF must already exist, as the constructor creates them.
     */
    public void setPoints(float topMarkRectHeight, float bottomMarkRectHeight, float topPointFX, float topPointFY, float bottomPointFX, float bottomPointFY, float touchX, float touchY, int showFlag, boolean isVerticalLayout) {
        mLineTopH = topMarkRectHeight;
        mLineBomH = bottomMarkRectHeight;
        mTwoPointF.mPoint1.x = topPointFX;
        mTwoPointF.mPoint1.y = topPointFY;
        mTwoPointF.mPoint2.x = bottomPointFX;
        mTwoPointF.mPoint2.y = bottomPointFY;
        mTouchPointF.x = touchX;
        mTouchPointF.y = touchY;
        mShowFlag = showFlag;
        mIsVerticalLayout = isVerticalLayout;
        Message msg = mHandler.obtainMessage();
        msg.what = 7007;
        msg.obj = mTwoPointF;
        msg.arg1 = showFlag;
        mHandler.sendMessage(msg);
    }

    /**
     * Replaces the static paints on every construction and derives all sizes from the app context.
     * The handler is stored near the end, but nothing before that line sends a message.
     */
    public HighLighter(Handler handler) {
        int highlightLineWidth = Util.dipToPixel2(APP.getAppContext(), HighLighter.HIGHLIGHT_MARKLINE_WIDTH);
        mRadius = Util.dipToPixel2(APP.getAppContext(), HighLighter.RADIUS);
        mPaintHighlight = new Paint();
        mPaintHighlight.setColor(HIGHLIGHT_COLOR);
        mPaintSearchKeyWords = new Paint();
        mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);
        mPaintHighlightRemark = new Paint();
        mPaintHighlightRemark.setColor(HIGHLIGHT_MARKLINE_COLOR);
        mPaintHighlightRemark.setStrokeWidth(highlightLineWidth);
        // The select paint must exist before setSelectColor runs, because setPaintColorByLight
        // returns without effect on a null paint.
        mPaintHighlightSelect = new Paint();
        mPaintHighlightSelect.setStrokeWidth(highlightLineWidth);
        // The saved highlight color defaults to orange when no preference has been stored.
        setSelectColor(SPHelper.getInstance().getInt("HighlightColor", LINE_COLOR_ORANGE));
        // For example, a 1080-pixel-wide display gives 180, so the half widths used in
        // setHighlightTurnPagePoints are 90.
        mTurnPageAreaWidth = DeviceInfor.DisplayWidth() / 6;
        mRoundSearchKeyWords = Util.dipToPixel2(APP.getAppContext(), SEARCH_KEYWORDS_ROUND);
        mMarkDrawableOrange = APP.getResources().getDrawable(R.drawable.shape_mark_orange);
        mMarkDrawableGreen = APP.getResources().getDrawable(R.drawable.shape_mark_green);
        mMarkDrawableBlue = APP.getResources().getDrawable(R.drawable.shape_mark_blue);
        mMarkDrawablePurple = APP.getResources().getDrawable(R.drawable.shape_mark_purple);
        // Each mark drawable is cast to a LayerDrawable, and its colored layer is looked up by id
        // so the trigger methods can recolor that layer without replacing the whole drawable.
        mMarkBgDrawableOrange = (GradientDrawable) ((LayerDrawable) mMarkDrawableOrange).findDrawableByLayerId(R.id.shape_mark_color);
        mMarkBgDrawableGreen = (GradientDrawable) ((LayerDrawable) mMarkDrawableGreen).findDrawableByLayerId(R.id.shape_mark_color);
        mMarkBgDrawableBlue = (GradientDrawable) ((LayerDrawable) mMarkDrawableBlue).findDrawableByLayerId(R.id.shape_mark_color);
        mMarkBgDrawablePurple = (GradientDrawable) ((LayerDrawable) mMarkDrawablePurple).findDrawableByLayerId(R.id.shape_mark_color);
        mHandler = handler;
        mTwoPointF = new TwoPointF();
        mPicture = new Picture();
        mTouchPointF = new PointF();
        mTurnPageAreaAnim = new RectF();
        mIsVerticalLayout = false;
        // The ribbon bitmap is loaded once here and drawn by drawDecorationAfterDrawPage.
        mBookMarkBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.bookmark2);
        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.mark);
        mTriggerWidth = bitmap.getWidth();
        mTriggerHeight = bitmap.getHeight();
    }

    /**
     * Only drops the handler. Callbacks that post messages after this need a handler set again.
     */
    public void recycle() {
        mHandler = null;
    }

    @Override
    public void drawDecorationAfterDrawPage(Canvas canvas) {

        // Skips drawing during auto-scroll, during the bookmark animation, when no bookmark falls
        // in the current page, or when there is no current activity.
        if (mCore.mIsAutoScrolling || getBookMarkAniming() || !currPageIsHasBookMark() || APP.getCurrActivity() == null)
            return;
        // After negation, this returns only when the effect mode is 3 and the page is neither
        // two-page, a fine book nor vertical layout; every other combination draws the ribbon.
        if (!(ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 || mCore.isTwoPage() || mCore.isFineBook() || ConfigMgr
                .getInstance().getReadConfig().mIsVLayout))
            return;
        int displayWidth = APP.getCurrActivity().getWindowManager().getDefaultDisplay().getWidth();
        int deviation = Util.dipToPixel(APP.getAppContext(), 35.5f);
        // The ribbon is drawn at the top edge, 35.5 dp left of the right side of the display.
        canvas.drawBitmap(mBookMarkBitmap, displayWidth - deviation, 0, null);
    }

    //绘制图片放大浏览的进度提示
    @Override
    public void drawGalleryImageEffect(Canvas canvas, RectF activeRect, int galleryIndex, int totalNumber) {
        textPaint.setAntiAlias(true);
        textPaint.setColor(0x55000000);
        // The badge spans dip10 to dip50 from the left and dip30 to dip10 above the bottom, so its
        // center is dip30 across and dip20 up.
        RectF rect = new RectF(activeRect.left + dip10, activeRect.bottom - dip30, activeRect.left + dip50, activeRect.bottom - dip10);
        canvas.drawRoundRect(rect, dip10, dip10, textPaint);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(sp12);
        // The index is zero-based, so index 0 of 5 images shows "1 / 5".
        String text = (galleryIndex + 1) + " / " + totalNumber;
        float textWidth = 0;
        float[] widths = new float[text.length()];
        textPaint.getTextWidths(text, widths);
        // Adds the width of each glyph to get the full text width used for horizontal centering.
        for (int j = 0; j < widths.length; j++) {
            textWidth += widths[j];
        }
        float textHeight = Math.abs(textPaint.ascent()) + textPaint.descent();
        // Centers the text in the badge. x starts half the text width left of dip30. The baseline
        // sits half the text height above the badge's vertical center, plus the ascent, so ascent
        // and descent are balanced around dip20.
        canvas.drawText(text, activeRect.left + dip30 - textWidth / 2, activeRect.bottom - dip20 - textHeight / 2 + Math.abs(textPaint.ascent()), textPaint);
    }

    @Override
    public void drawActiveImageEffect(Canvas canvas, RectF activeRect) {
        if (canvas == null || activeRect == null)
            return;
        Bitmap src = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.video_in_book_board);
        // Uses the bitmap's own nine-patch chunk, so the frame's borders keep their size while the
        // middle stretches to the target.
        NinePatch pat = new NinePatch(src, src.getNinePatchChunk(), null);
        // The frame extends 3 pixels beyond the image rect on each side, so it surrounds the image
        // instead of covering its edge.
        Rect targetRect = new Rect(
                (int) activeRect.left - 3,
                (int) activeRect.top - 3,
                (int) activeRect.right + 3,
                (int) activeRect.bottom + 3
        );
        pat.draw(canvas, targetRect);
    }

    @Override
    public void drawPageBegin() {

    }

    @Override
    public void drawPageEnd() {

    }

    @Override
    public void correctMarkParargaphAttrBeforeDrawPage(int markType, long markId, int markR, int markG, int markB) {

    }

    /**
     * Background pass: mark type -2 gets a rounded rect in the keyword paint and type 2 a filled
     * rect in the highlight paint; other types draw nothing here.
     */
    public void drawBeforeRend(Canvas canvas, int markType, long markId, RectF markRect, int drawFlag) {
        if (canvas == null || markRect == null) {
            return;
        }
        if (markType == -2) {
            // Draws from a copy of the mark rect, leaving the caller's rect as it was.
            RectF keywordRect = new RectF(markRect);
            canvas.drawRoundRect(keywordRect, mRoundSearchKeyWords, mRoundSearchKeyWords, mPaintSearchKeyWords);
        } else if (markType == 2) {
            canvas.drawRect(markRect, mPaintHighlight);
        }
    }

    /**
     * Same as the shorter overload; the RGB values are accepted but not read.
     */
    public void drawBeforeRend(Canvas canvas, int markType, long markId, int markR, int markG, int markB, RectF markRect, int drawFlag) {
        if (canvas == null || markRect == null) {
            return;
        }
        if (markType == -2) {
            RectF keywordRect = new RectF(markRect);
            canvas.drawRoundRect(keywordRect, mRoundSearchKeyWords, mRoundSearchKeyWords, mPaintSearchKeyWords);
        } else if (markType == 2) {
            canvas.drawRect(markRect, mPaintHighlight);
        }
    }

    /**
     * Underlines mark types 0 and 1 along the bottom edge of the rect. The remark paint is
     * recolored from the database record when one exists, otherwise it keeps the previous mark's
     * color.
     */
    public void drawAfterRend(Canvas canvas, int markType, long markId, int markR, int markG, int markB, RectF markRect, int drawFlag) {
        if (canvas == null || markRect == null) {
            return;
        }
        if (markType == 0 || markType == 1) {
            BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(markId);
            if (bookHighLight != null) {
                mActionColor = bookHighLight.color;
                setPaintColorByLight(mPaintHighlightRemark, mActionColor, mColorLightPercent);
            }
            canvas.drawLine(markRect.left, markRect.bottom, markRect.right, markRect.bottom, mPaintHighlightRemark);
        }
    }

    /**
     * Draws the trigger filling the whole mark rect, in a color chosen from the record's color or,
     * with no record, from the last mActionColor.
     */
    public void drawActionTrigger(Canvas canvas, int markType, long markId, int markR, int markG, int markB, RectF markRect) {
        if (canvas == null || markRect == null)
            return;
        BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(markId);
        if (bookHighLight != null)
            mActionColor = bookHighLight.color;
        Drawable drawable = null;
        // Only the four LINE_COLOR values pick their own drawable; any other stored color falls
        // back to orange. Each case recolors the shape layer with the current light percent before
        // drawing.
        switch (mActionColor) {
            case LINE_COLOR_ORANGE:
                drawable = mMarkDrawableOrange;
                setDrawableColorByLight(mMarkBgDrawableOrange, LINE_COLOR_ORANGE, mColorLightPercent);
                break;
            case LINE_COLOR_GREEN:
                drawable = mMarkDrawableGreen;
                setDrawableColorByLight(mMarkBgDrawableGreen, LINE_COLOR_GREEN, mColorLightPercent);
                break;
            case LINE_COLOR_BLUE:
                drawable = mMarkDrawableBlue;
                setDrawableColorByLight(mMarkBgDrawableBlue, LINE_COLOR_BLUE, mColorLightPercent);
                break;
            case LINE_COLOR_PURPLE:
                drawable = mMarkDrawablePurple;
                setDrawableColorByLight(mMarkBgDrawablePurple, LINE_COLOR_PURPLE, mColorLightPercent);
                break;
            default:
                drawable = mMarkDrawableOrange;
                setDrawableColorByLight(mMarkBgDrawableOrange, LINE_COLOR_ORANGE, mColorLightPercent);
                break;
        }
        // Fractional rect edges are truncated to whole pixels.
        drawable.setBounds((int) markRect.left, (int) markRect.top, (int) markRect.right, (int) markRect.bottom);
        drawable.draw(canvas);
    }

    @Override
    public RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param) {
        return null;
    }

    public boolean drawParagraphTrigger(Canvas canvas, int markType, long markId, int markR, int markG, int markB, RectF markRect) {
        return false;
    }

    @Override
    public RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param) {
        if (param.markType != 1)
            return null;
        BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(param.markId);
        if (bookHighLight == null)
            return null;
        Drawable drawable = null;
        mActionColor = bookHighLight.color;
        switch (mActionColor) {
            case LINE_COLOR_ORANGE:
                drawable = mMarkDrawableOrange;
                setDrawableColorByLight(mMarkBgDrawableOrange, LINE_COLOR_ORANGE, mColorLightPercent);
                break;
            case LINE_COLOR_GREEN:
                drawable = mMarkDrawableGreen;
                setDrawableColorByLight(mMarkBgDrawableGreen, LINE_COLOR_GREEN, mColorLightPercent);
                break;
            case LINE_COLOR_BLUE:
                drawable = mMarkDrawableBlue;
                setDrawableColorByLight(mMarkBgDrawableBlue, LINE_COLOR_BLUE, mColorLightPercent);
                break;
            case LINE_COLOR_PURPLE:
                drawable = mMarkDrawablePurple;
                setDrawableColorByLight(mMarkBgDrawablePurple, LINE_COLOR_PURPLE, mColorLightPercent);
                break;
            default:
                drawable = mMarkDrawableOrange;
                setDrawableColorByLight(mMarkBgDrawableOrange, LINE_COLOR_ORANGE, mColorLightPercent);
                break;
        }

        // trigger is centered on the bottom-right corner of the mark
        float left = param.markRect.right - mTriggerWidth;
        // The trigger is twice the bitmap size in each direction. For example, a 20 by 30 trigger
        // at corner (100, 200) gives the rect (80, 170, 120, 230).
        float top = param.markRect.bottom - mTriggerHeight;
        float right = param.markRect.right + mTriggerWidth;
        float bottom = param.markRect.bottom + mTriggerHeight;
        mTriggerRect.set(left, top, right, bottom);
        drawable.setBounds((int) mTriggerRect.left, (int) mTriggerRect.top, (int) mTriggerRect.right, (int) mTriggerRect.bottom);
        drawable.draw(canvas);
        // Returns the shared mTriggerRect, whose bounds the next call overwrites.
        return mTriggerRect;
    }

    @Override
    public void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param) {
        if (canvas == null || param == null) {
            return;
        }
        // A param without a rect is skipped, and unlisted mark types fall through the switch
        // without drawing.
        if (param.markRect == null) {
            return;
        }
        switch (param.markType) {
            case 2:
                canvas.drawRect(param.markRect, mPaintHighlight);
                break;
            case -2:
                RectF keywordRect = new RectF(param.markRect);
                canvas.drawRoundRect(keywordRect, mRoundSearchKeyWords, mRoundSearchKeyWords, mPaintSearchKeyWords);
                break;
        }
    }

    @Override
    public void drawAfterRend(Canvas canvas, MarkRenderDrawParam param) {
        // Only types 0 and 1 are underlined, as in the long-argument overload. Unlike the other
        // draw methods this one has no null check on canvas or param.
        switch (param.markType) {
            case 0:
            case 1:
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(param.markId);
                if (bookHighLight != null) {
                    mActionColor = bookHighLight.color;
                    setPaintColorByLight(mPaintHighlightRemark, mActionColor, mColorLightPercent);
                }
                canvas.drawLine(param.markRect.left, param.markRect.bottom, param.markRect.right, param.markRect.bottom, mPaintHighlightRemark);
                break;
        }
    }

    /**
     * Line mode underlines the rect with the select paint; rect mode fills it with the highlight
     * paint.
     */
    public void drawSelectRend(Canvas canvas, RectF markRect, int drawFlag) {
        if (canvas == null)
            return;
        if (markRect == null)
            return;
        if (mSelectMode == null)
            return;
        switch (mSelectMode) {
            case line:
                canvas.drawLine(markRect.left, markRect.bottom, markRect.right, markRect.bottom, mPaintHighlightSelect);
                break;
            case rect:
                canvas.drawRect(markRect, mPaintHighlight);
                break;
        }
    }

    @Override
    public void drawSelectRend(Canvas canvas, RectF markRect, RectF markRectF, int drawFlag) {
        if (canvas == null)
            return;
        if (markRect == null)
            return;
        if (mSelectMode == null)
            return;
        switch (mSelectMode) {
            case line:
                canvas.drawLine(markRect.left, markRect.bottom, markRect.right, markRect.bottom, mPaintHighlightSelect);
                break;
            case rect:
                canvas.drawRect(markRect, mPaintHighlight);
                break;
        }

    }

    /**
     * Handles are chosen from the flag bits, so with mShowFlag equal to 3 both handles are drawn
     * and with 2 only the end handle. Vertical layouts take the rotated path.
     */
    public void drawHand(Canvas canvas) {
        if (mIsVerticalLayout) {
            drawHandVertical(canvas);
        } else {
            boolean showBegin = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
            boolean showEnd = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
            float x1 = mTwoPointF.mPoint1.x;
            float y1 = mTwoPointF.mPoint1.y;
            float x2 = mTwoPointF.mPoint2.x;
            float y2 = mTwoPointF.mPoint2.y;
            if (mSelectMode == SelectMode.rect) {
                if (showBegin) {
                    // In rect mode the start knob sits one radius above point 1, and a stem runs
                    // down by the top line's height.
                    canvas.drawCircle(x1, y1 - mRadius, mRadius, mPaintHighlightSelect);
                    canvas.drawLine(x1, y1, x1, y1 + mLineTopH, mPaintHighlightSelect);
                }
                if (showEnd) {
                    // The end knob sits one radius below point 2, with a stem running up by the
                    // bottom line's height.
                    canvas.drawCircle(x2, y2 + mRadius, mRadius, mPaintHighlightSelect);
                    canvas.drawLine(x2, y2, x2, y2 - mLineBomH, mPaintHighlightSelect);
                }
            } else {
                if (showBegin) {
                    // In line mode the start knob sits at the bottom of the first line, that is,
                    // the top corner plus the top line height.
                    canvas.drawCircle(x1, y1 + mLineTopH, mRadius, mPaintHighlightSelect);
                }
                if (showEnd) {
                    canvas.drawCircle(x2, y2, mRadius, mPaintHighlightSelect);
                }
            }
        }
    }

    /**
     * Rotated version of drawHand in which line heights run along x instead of y: stems extend
     * left from the start and right from the end.
     */
    public void drawHandVertical(Canvas canvas) {
        float x1 = mTwoPointF.mPoint1.x;
        float y1 = mTwoPointF.mPoint1.y;
        float x2 = mTwoPointF.mPoint2.x;
        float y2 = mTwoPointF.mPoint2.y;
        boolean showBegin = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
        boolean showEnd = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
        if (mSelectMode == SelectMode.rect) {
            if (showBegin) {
                // The start knob sits one radius right of point 1, and its stem extends left by
                // the top line height.
                canvas.drawCircle(x1 + mRadius, y1, mRadius, mPaintHighlightSelect);
                canvas.drawLine(x1, y1, x1 - mLineTopH, y1, mPaintHighlightSelect);
            }
            if (showEnd) {
                canvas.drawCircle(x2 - mRadius, y2, mRadius, mPaintHighlightSelect);
                canvas.drawLine(x2, y2, x2 + mLineBomH, y2, mPaintHighlightSelect);
            }
        } else {
            if (showBegin) {
                // In line mode the start knob is moved left by the top line height, matching the
                // vertical line's extent.
                canvas.drawCircle(x1 - mLineTopH, y1, mRadius, mPaintHighlightSelect);
            }
            if (showEnd) {
                canvas.drawCircle(x2, y2, mRadius, mPaintHighlightSelect);
            }
        }
    }

    public void drawPicture(Canvas canvas) {
        if (mPicture == null)
            return;
        // Save and restore keep any matrix or clip change made while replaying the picture from
        // leaking into later drawing.
        canvas.save();
        mPicture.draw(canvas);
        canvas.restore();
    }

    @Override
    public Picture getPicture() {
        return mPicture;
    }

    public void setSelectMode(SelectMode vSelectMode) {
        mSelectMode = vSelectMode;
    }

    public SelectMode getSelectMode() {
        return mSelectMode;
    }

    /**
     * Stores the raw color statically and applies the current light percent to the select paint,
     * so setColorLightPercent(0) can later restore this exact color.
     */
    public void setSelectColor(int selectColor) {
        mSelectColor = selectColor;
        setPaintColorByLight(mPaintHighlightSelect, selectColor, mColorLightPercent);
    }

    public float getLineH(boolean isTop) {
        if (isTop)
            return mLineTopH;
        return mLineBomH;
    }

    public TwoPointF getTwoPointF() {
        return mTwoPointF;
    }

    /**
     * Recording an empty 0 by 0 picture clears whatever was recorded before, while keeping the
     * same Picture instance that getPicture returns.
     */
    public void clearPicture() {
        mPicture.beginRecording(0, 0);
        mPicture.endRecording();
    }

    public PointF getTouchPointF() {
        return mTouchPointF;
    }

    public void setBookMarks(List<BookMark> bookMarkList) {
        mBookMarks = bookMarkList;
    }

    /**
     * False when either the bookmark list or the core is missing. Otherwise it stops at the first
     * bookmark whose position the core places in the current page.
     */
    public boolean currPageIsHasBookMark() {
        if (mBookMarks != null && mCore != null) {
            for (BookMark bookMark : mBookMarks) {
                if (mCore.isPositionInCurPage(bookMark.position)) {
                    return true;
                }
            }

        }
        return false;
    }

    public void setCore(LayoutCore vCore) {
        mCore = vCore;
    }

    public List<BookMark> getBookMarks() {
        return mBookMarks;
    }

    @Override
    public void setHighlightTurnPagePoints(float prevX, float prevY, float nextX, float nextY) {
        mTurnPagePoints = new TwoPointF();
        mTurnPagePoints.mPoint1.x = prevX;
        mTurnPagePoints.mPoint1.y = prevY;
        mTurnPagePoints.mPoint2.x = nextX;
        mTurnPagePoints.mPoint2.y = nextY;
        if (!ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
            // In horizontal layout the previous area runs from the page origin to half a width
            // past the previous point. With a width of 180 and a point at (100, 200), that is (0,
            // 0, 190, 290).
            mTurnPageAreaPrev = new RectF(0, 0, prevX + mTurnPageAreaWidth / 2, prevY + mTurnPageAreaWidth / 2);
            // The next area starts half a width before the next point and reaches two widths past
            // it.
            mTurnPageAreaNext = new RectF(nextX - mTurnPageAreaWidth / 2, nextY - mTurnPageAreaWidth / 2, nextX + mTurnPageAreaWidth * 2, nextY + mTurnPageAreaWidth * 2);
        } else {
            // In vertical layout the previous area is a half-width strip ending at the previous
            // point's x and running from the top down to half a width below it.
            mTurnPageAreaPrev = new RectF(prevX - mTurnPageAreaWidth / 2, 0, prevX, prevY + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(nextX, nextY - mTurnPageAreaWidth / 2, nextX + mTurnPageAreaWidth / 2, nextY + mTurnPageAreaWidth * 2);
        }
    }

    public RectF getTurnPageAreaPrev() {
        return mTurnPageAreaPrev;
    }

    public RectF getTurnPageAreaNext() {
        return mTurnPageAreaNext;
    }

    /**
     * Fills a growing fraction of the chosen area from its left edge. A value of 0.5 on a 190-wide
     * area gives a 95-wide fill. The area rects are read before the null check, so
     * setHighlightTurnPagePoints must have run first.
     */
    public void drawTurnPageAreaAnim(Canvas canvas, boolean turnToNext, float selectTurnPageValue) {
        Paint paint = new Paint();
        // A new translucent paint is built on every call rather than kept in a field.
        paint.setColor(0x1100FFFF);
        if (!turnToNext) {
            mTurnPageAreaAnim.left = mTurnPageAreaPrev.left;
            mTurnPageAreaAnim.top = mTurnPageAreaPrev.top;
            mTurnPageAreaAnim.right = mTurnPageAreaPrev.left + (mTurnPageAreaPrev.right - mTurnPageAreaPrev.left) * selectTurnPageValue;
            mTurnPageAreaAnim.bottom = mTurnPageAreaPrev.bottom;
        } else {
            mTurnPageAreaAnim.left = mTurnPageAreaNext.left;
            mTurnPageAreaAnim.top = mTurnPageAreaNext.top;
            mTurnPageAreaAnim.right = mTurnPageAreaNext.left + (mTurnPageAreaNext.right - mTurnPageAreaNext.left) * selectTurnPageValue;
            mTurnPageAreaAnim.bottom = mTurnPageAreaNext.bottom;
        }
        if (mTurnPagePoints != null) {
            canvas.save();
            canvas.drawRect(mTurnPageAreaAnim, paint);
            canvas.restore();
        }
    }

    /**
     * Draws both hit areas in translucent red, and only after turn-page points have been set.
     */
    public void drawTurnPageArea(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0x11FF0000);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mTurnPagePoints != null) {
            canvas.save();
            canvas.drawRect(mTurnPageAreaPrev, paint);
            canvas.restore();
            canvas.save();
            canvas.drawRect(mTurnPageAreaNext, paint);
            canvas.restore();
        }
    }
}
