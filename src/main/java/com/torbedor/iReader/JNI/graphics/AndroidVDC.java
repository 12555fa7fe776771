/*
 * Serves as a drawing backend for native code, wrapping one Canvas and one working Paint, mPaint,
 * that every shape and text call draws with. Methods that switch mPaint's style, anti-aliasing or
 * stroke settings reset them afterwards from mOriginPaint, a Paint kept at its defaults, so
 * caller-set values of those settings are not kept. Bitmap draws ignore mPaint and use mNightPaint
 * when night mode is on, or no Paint otherwise. The constructors bind the canvas to a Picture
 * recording, an existing Canvas, or a Bitmap. The no-argument constructor, and the Bitmap
 * constructor given null, leave mCanvas null until setCanvas is called.
 */
package com.torbedor.iReader.JNI.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class AndroidVDC {
    // Canvas相关
    public Canvas mCanvas;
    // 画普通态的画笔
    public Paint mOriginPaint = new Paint();
    // 夜间模式画笔
    public Paint mNightPaint = new Paint();
    // 切换普通态和夜间模式
    public boolean mIsNightModel;
    /**
     * In night mode each RGB channel is scaled by 1 - 0.6 = 0.4.
     */
    public static final float NIGHT_PERCENT_DIM = 0.6f;
    // 内部画笔
    public Paint mPaint = new Paint();
    // 内部矩形
    public RectF mRect = new RectF();
    // 内部临时存储字符
    public char[] mCh = new char[1];
    // 字体相关处理
    public AndroidFontContext mFontContext = new AndroidFontContext(mPaint);
    /**
     * Only the Bitmap constructor sets this; otherwise getBitmap returns null.
     */
    public Bitmap mBitmap = null;

    //////////////////////////////
    // 初始化函数
    ////////////////////////////
    public AndroidVDC() {
        mPaint.setAntiAlias(true);
    }

    public AndroidVDC(Picture picture, int width, int height) {
        // Draw calls are recorded into the Picture until the Picture's endRecording is called.
        mCanvas = picture.beginRecording(width, height);
        init();
    }

    public AndroidVDC(Canvas canvas) {
        mCanvas = canvas;
        init();
    }

    public AndroidVDC(Bitmap bitmap) {
        // When the bitmap is null, mCanvas stays null and init is skipped.
        if (bitmap == null)
            return;
        mCanvas = new Canvas(bitmap);
        mBitmap = bitmap;
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        // The 4x5 matrix multiplies R, G and B by 0.4 and leaves alpha unchanged, with no offsets;
        // a white channel of 255 becomes 102.
        ColorMatrix cm = new ColorMatrix();
        // 夜间模式下RGB通道变暗
        float[] array = {1 - NIGHT_PERCENT_DIM, 0, 0, 0, 0,
                0, 1 - NIGHT_PERCENT_DIM, 0, 0, 0,
                0, 0, 1 - NIGHT_PERCENT_DIM, 0, 0,
                0, 0, 0, 1, 0,
        };
        cm.set(array);
        mNightPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    // ///////////////////////////
    // C++调用的Java接口
    // ///////////////////////////
    public void closeTextShadow() {
        mPaint.clearShadowLayer();
    }

    public void drawChar(float x, float y, char nChar) {
        // drawText positions text by baseline, so y is shifted by the font context's ascent.
        float nTop = y - mFontContext.getAscent();
        // A single reused one-char buffer avoids allocating an array for each character drawn.
        mCh[0] = nChar;
        mCanvas.drawText(mCh, 0, 1, x, nTop, mPaint);
    }
    public void drawCircle(float x, float y, float r) {
        // The style is forced to STROKE for this draw and then reset from mOriginPaint, whose
        // style is FILL for a new Paint.
        mPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawCircle(x, y, r, mPaint);
        mPaint.setStyle(mOriginPaint.getStyle());
    }

    public void drawImage(float x, float y, Bitmap image) {
        // Bitmap filtering is cleared for the draw and turned back on afterwards, so after any
        // image call the canvas is left with filtering enabled.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        if (mIsNightModel) {
            mCanvas.drawBitmap(image, x, y, mNightPaint);
        } else {
            // With a null Paint, mPaint's color and alpha have no effect on images.
            mCanvas.drawBitmap(image, x, y, null);
        }
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0));
    }
    public void drawImage(RectF rectSource, RectF rectDestinationRect, Bitmap image) {
        // The source coordinates are truncated by the int cast, so a left of 1.7 becomes 1.
        Rect rSource = new Rect((int) rectSource.left, (int) rectSource.top, (int) rectSource.right, (int) rectSource.bottom);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        if (mIsNightModel) {
            mCanvas.drawBitmap(image, rSource, rectDestinationRect, mNightPaint);
        } else {
            mCanvas.drawBitmap(image, rSource, rectDestinationRect, null);
        }
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0));
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        mCanvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    public void drawPath(Path path) {
        mPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawPath(path, mPaint);
        mPaint.setStyle(mOriginPaint.getStyle());
    }

    public void drawPoint(float x, float y) {
        mCanvas.drawPoint(x, y, mPaint);
    }

    public void drawRect(float x, float y, float width, float height) {
        // Anti-aliasing is switched back on afterwards whether or not it was on before.
        mPaint.setAntiAlias(false);
        mPaint.setStyle(Paint.Style.STROKE);
        // One is subtracted so the stroked outline covers exactly width pixels. x=10 with width=5
        // gives right=14.
        mRect.set(x, y, x + width - 1, y + height - 1);
        mCanvas.drawRect(mRect, mPaint);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(mOriginPaint.getStyle());
    }

    public void drawResizeImage(float x, float y, float width, float height, Bitmap image) {
        // A null source rect makes the whole bitmap scale into width by height.
        mRect.set(x, y, x + width, y + height);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        if (mIsNightModel) {
            mCanvas.drawBitmap(image, null, mRect, mNightPaint);
        } else {
            mCanvas.drawBitmap(image, null, mRect, null);
        }
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0));
    }

    public void drawSolidCircle(float x, float y, float r) {
        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawCircle(x, y, r, mPaint);
        mPaint.setStyle(mOriginPaint.getStyle());
    }

    public void drawSolidRect(float x, float y, float width, float height) {
        mPaint.setAntiAlias(false);
        mPaint.setStyle(Paint.Style.FILL);
        // The filled rect uses x + width as its edge, unlike the stroked drawRect.
        mRect.set(x, y, x + width, y + height);
        mCanvas.drawRect(mRect, mPaint);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(mOriginPaint.getStyle());
    }

    public void drawString(float x, float y, char[] text, int count) {
        mCanvas.drawText(text, 0, count, x, y, mPaint);
    }
    /**
     * This is a shared position buffer that drawString grows but never shrinks.
     */
    public float[] m_textPos = new float[256];

    public void drawString(char[] text, float[] xPositions, float y, int count, int start) {
        if (count == 0)
            return;
        // The buffer grows to exactly count*2 floats; 200 chars need 400 floats, which exceeds the
        // initial 256.
        if (m_textPos.length < count * 2)
            m_textPos = new float[count * 2];

        int j = 0;
        // The loop writes interleaved pairs, giving x0,y,x1,y and so on, which is the layout
        // drawPosText expects.
        for (int i = 0; i < count; i++, j += 2) {
            m_textPos[j] = xPositions[i];
            // All glyphs share the single baseline y.
            m_textPos[j + 1] = y;
        }

        // Characters are read from text starting at start, while xPositions is always read from
        // index 0.
        mCanvas.drawPosText(text, start, count, m_textPos, mPaint);
    }

    public void fillPath(Path path) {
        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawPath(path, mPaint);
        mPaint.setStyle(mOriginPaint.getStyle());
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Canvas getCanvas() {
        return mCanvas;
    }

    public AndroidFontContext getFontContext() {

        return mFontContext;
    }

    public void getMatrix(Matrix matrix) {
        mCanvas.getMatrix(matrix);
    }

    public Paint getPaint() {

        return mPaint;
    }

    public void intersectClip(float x, float y, float width, float height) {
        // INTERSECT can only narrow the current clip; setClip replaces it instead.
        mCanvas.clipRect(x, y, x + width, y + height, Region.Op.INTERSECT);
    }
    public void intersectClip(Path path) {
        mCanvas.clipPath(path, Region.Op.INTERSECT);
    }
    public void openTextShadow(float dx, float dy, float blur, int color) {
        mPaint.setShadowLayer(blur, dx, dy, color);
    }

    public void reSetMatrix() {
        // A new Matrix is the identity, so any translate or setMatrix done earlier is discarded.
        Matrix matrix = new Matrix();
        mCanvas.setMatrix(matrix);
    }

    public void restoreClip() {
        // restore pops the latest save, so each restoreClip needs a matching earlier saveClip, or
        // Canvas throws.
        mCanvas.restore();
    }

    public void saveClip() {
        mCanvas.save(Canvas.CLIP_SAVE_FLAG);
    }

    public void setCanvas(Canvas canvas) {
        mCanvas = canvas;
    }

    public void setClip(float x, float y, float width, float height) {
        // REPLACE discards the previous clip entirely and widens it if needed.
        mCanvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
    }

    public void setColor(int Color) {
        mPaint.setColor(Color);

    }

    public void setLineDash(float[] array) {
        if (array == null) {
            // A null array restores mOriginPaint's path effect, ending dashed lines.
            mPaint.setPathEffect(mOriginPaint.getPathEffect());
        } else {
            // The array alternates on and off lengths, and phase 0 starts the pattern at the
            // beginning of the first dash.
            DashPathEffect path = new DashPathEffect(array, 0);
            mPaint.setPathEffect(path);
        }
    }

    public void setLineWidth(float width) {
        // A width of zero means reset to mOriginPaint's stroke width.
        if (width == 0)
            mPaint.setStrokeWidth(mOriginPaint.getStrokeWidth());
        else
            mPaint.setStrokeWidth(width);
    }

    public void setMatrix(Matrix matrix) {
        mCanvas.setMatrix(matrix);
    }

    public void setNightModel(boolean isNight) {
        // Only image draws read this flag; text and shapes still use mPaint as it is.
        mIsNightModel = isNight;
    }

    public void translate(float dx, float dy) {
        // Translations accumulate on the current matrix until reSetMatrix, setMatrix or a restore.
        mCanvas.translate(dx, dy);
    }
}
