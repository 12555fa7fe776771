/*
 * Draws one book tile for a store list straight onto a canvas: a 3:4 cover, a corner label, an
 * ellipsized title, stretched edge shadows and the download overlays. initLayout fixes the cover,
 * badge and download rects once from dimension resources, and onMeasure pins the view to that same
 * fixed size. onSizeChanged then derives the text and shadow areas from the final size. onDraw
 * resets textY and calls the draw steps in a fixed order, because drawCover seeds textY and
 * drawBookName advances it line by line. Ellipsized strings are stored in maps from
 * StoreLayoutCache keyed by the raw text, so a repeated title or author is measured only once.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.HashMap;

import app.store2.LabelDrawer;
import app.store2.StoreLayoutCache;

/**
 * Many fields are public and read by other code. coverRect, badgeRect and downloadRect are set
 * once in initLayout. titleRect, textArea and downloadShadowRect are set in onSizeChanged.
 */
public class RelativeBookItem extends BaseDownloadView {
    public Rect coverRect = new Rect();
    public RectF titleRect = new RectF();
    public String bookName;
    public String author;

    public BitmapDrawable defaultCover;
    public BitmapDrawable cover;

    public Bitmap leftShadow;
    public Bitmap rightShadow;
    public Bitmap topShadow;
    public Bitmap bottomShadow;
    public Bitmap placeholderBitmap1;
    public Bitmap placeholderBitmap2;
    public Bitmap placeholderBitmap3;
    public RectF textArea = new RectF();

    public float itemWidth = 0;
    public float itemHeight = 0;
    public float textMargin = 0;
    public int cornerType;

    public static TextPaint bookNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public static TextPaint authorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * FILTER_BITMAP_FLAG | DITHER_FLAG, so the stretched shadow bitmaps are filtered.
     */
    public static Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Running baseline for the text lines. drawCover sets it below the cover, and drawBookName
     * moves it down.
     */
    public float textY = 0;

    public int paddingLeftBottom = 0;

    public BitmapDrawable downloadShadow;
    public Rect downloadRect = new Rect();
    public Rect downloadShadowRect = new Rect();
    public Rect badgeRect = new Rect();
    public Path clipPath = new Path();
    /**
     * Both margins also size the shadow strips in drawShadows, so the cover sits inside the frame
     * the shadows draw.
     */
    public static final int topMargin = Util.dipToPixel(APP.getAppContext(), 1.5f);//封面和父节点顶端间距
    public static final int sideMargin = Util.dipToPixel2(APP.getAppContext(), 4);
    /**
     * Height of the bottom shadow strip, and the amount trimmed off the bottom of textArea.
     */
    public final int bottomShadowHeight = Util.dipToPixel2(APP.getAppContext(), 6);


    static {
        bitmapPaint.setColor(Color.BLACK);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        bookNamePaint.setAntiAlias(true);
        bookNamePaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 10));
        bookNamePaint.setColor(APP.getResources().getColor(R.color.store_text_color_bookname));
        authorPaint.setAntiAlias(true);
        authorPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 8));
        authorPaint.setColor(APP.getResources().getColor(R.color.store_text_color_bookname));
    }

    public RelativeBookItem(Context context) {
        super(context);
        initLayout();
    }

    public RelativeBookItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();

    }

    private void initLayout() {
        // Resources loaded through VolleyLoader. Each instance wraps the shared default cover
        // bitmap in its own BitmapDrawable, so the alpha changes in drawCover stay local to this
        // view.
        defaultCover = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
        leftShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left);
        rightShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right);
        topShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top);
        bottomShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom);
        itemWidth = getResources().getDimension(R.dimen.relative_book_item_width);
        itemHeight = getResources().getDimension(R.dimen.relative_book_item_height);
        textMargin = getResources().getDimension(R.dimen.store_item_text_margin);
        paddingLeftBottom = (int) getResources().getDimension(R.dimen.store_item_padding_left_bottom);
        coverRect.left = sideMargin;
        // The cover is inset by sideMargin on both sides. For example, with itemWidth 100 and
        // sideMargin 8, the cover spans x 8 to 92, a width of 84.
        coverRect.right = (int) (itemWidth - coverRect.left);
        coverRect.top = topMargin;

        // Height is 4/3 of the width. Width 84 gives 84*4/3 = 112, so the bottom is 112 +
        // topMargin.
        coverRect.bottom = (coverRect.width()) * 4 / 3 + topMargin;

        // Badge is a 35dp square anchored at the cover's top-left corner, then moved 2dp up and
        // 2dp left so it hangs slightly outside the cover.
        badgeRect.top = coverRect.top;
        badgeRect.right = badgeRect.left = coverRect.left;
        badgeRect.right += Util.dipToPixel(getContext(), 35);
        badgeRect.bottom = badgeRect.top + Util.dipToPixel(getContext(), 35);
        badgeRect.offset(-Util.dipToPixel(getContext(), 2.0f), -Util.dipToPixel(getContext(), 2.0f));
        // Cover offset and width are stored as view tags so other code can find where the cover
        // lies inside this tile.
        setTag(R.id.book_detail_tag_offset_left, sideMargin);
        setTag(R.id.book_detail_tag_offset_top, topMargin);
        setTag(R.id.book_detail_tag_width, coverRect.width());

        //下载shadow
        int temp = Util.dipToPixel(getContext(), 5);
        int iconR = Util.dipToPixel(getContext(), 18);
        downloadShadow = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(),
                R.drawable.icon_store_download_shadow));
        // Download icon is an 18dp square inset 5dp from the cover's bottom-right corner. clipPath
        // is the circle inscribed in it, which drawProgress uses to shape the progress fill.
        downloadRect.right = coverRect.right - temp;
        downloadRect.bottom = coverRect.bottom - temp;
        downloadRect.top = downloadRect.bottom - iconR;
        downloadRect.left = downloadRect.right - iconR;
        clipPath.addCircle(downloadRect.centerX(), downloadRect.centerY(), downloadRect.width() / 2, Path.Direction.CW);

    }

    @Override
    public void drawProgress(Canvas canvas, float percent) {
        // Progress fills upward from the icon's bottom. For example, an icon 36 px tall at percent
        // 0.25 gives p = 9, so the rect covers the bottom 9 px.
        float p = downloadRect.height() * percent;
        int saveCount = canvas.save();
        // Clipping to the circle is applied only on API 18 and above. Older versions draw the
        // plain square fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            canvas.clipPath(clipPath);
        }
        canvas.drawRect(downloadRect.left, downloadRect.bottom - p, downloadRect.right, downloadRect.bottom, paint);
        // Restoring to the saved count removes the clip, so later draw calls are not confined to
        // the circle.
        canvas.restoreToCount(saveCount);

    }

    /**
     * Uses textY as left by drawBookName, so it must run after drawBookName within one draw pass.
     */
    public void drawAuthor(Canvas canvas) {
        StoreLayoutCache.ItemMeasure text = getEllipsizedText(author, authorPaint, StoreLayoutCache.authorMeasures);
        if (text != null) {
            canvas.drawText(text.text, paddingLeftBottom + textMargin, textY, authorPaint);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // titleRect runs from the cover's bottom to the view's bottom. textArea is the view minus
        // the side and top margins and the bottom shadow strip; its width sets the ellipsis width
        // in getEllipsizedText.
        titleRect.left = coverRect.left;
        titleRect.top = coverRect.bottom;
        titleRect.right = coverRect.right;
        titleRect.bottom = h;
        textArea.top = RelativeBookItem.topMargin;
        textArea.left = RelativeBookItem.sideMargin;
        textArea.right = w - textArea.left;
        textArea.bottom = h - bottomShadowHeight;
        // Download shadow is a 25dp band along the bottom edge of the cover.
        downloadShadowRect.top = coverRect.bottom - Util.dipToPixel(getContext(), 25);
        downloadShadowRect.left = coverRect.left;
        downloadShadowRect.right = coverRect.right;
        downloadShadowRect.bottom = coverRect.bottom;
    }

    /**
     * Draws four strips around the edges. The top and bottom strips sit between the side margins,
     * and the side strips run the full height. Passing a null source rect stretches each whole
     * bitmap into its strip.
     */
    public void drawShadows(Canvas canvas) {
        Rect topRect = new Rect(sideMargin, 0, getWidth() - sideMargin,
                topMargin);
        Rect bottomRect = new Rect(sideMargin, getHeight() - bottomShadowHeight,
                getWidth() - sideMargin, getHeight());
        Rect leftRect = new Rect(0, 0, sideMargin, getHeight());
        Rect rightRect = new Rect(getWidth() - sideMargin, 0, getWidth(), getHeight());
        canvas.drawBitmap(topShadow, null, topRect, bitmapPaint);
        canvas.drawBitmap(bottomShadow, null, bottomRect, bitmapPaint);
        canvas.drawBitmap(leftShadow, null, leftRect, bitmapPaint);
        canvas.drawBitmap(rightShadow, null, rightRect, bitmapPaint);
    }

    public void drawCover(Canvas canvas) {
        // Gives the cover animation a chance to update mInterpolatedTime for this frame before the
        // alphas are computed.
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }
        // With a cover present and no running animation, the fade is forced to complete so the
        // default cover is skipped.
        if (cover != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1.0f;
        }
        // Crossfade between the two covers. At t = 0.4 the cover gets alpha 102 and the default
        // cover 153; at t = 1 only the real cover is drawn.
        if (mInterpolatedTime > 0 && cover != null && cover.getBitmap() != null
                && !cover.getBitmap().isRecycled()) {
            cover.setAlpha((int) (255 * mInterpolatedTime));
            cover.setBounds((coverRect));
            cover.draw(canvas);
        }
        if (mInterpolatedTime < 1f) {
            defaultCover.setAlpha((int) (255 * (1 - mInterpolatedTime)));
            defaultCover.setBounds(coverRect);
            defaultCover.draw(canvas);
        }
        // Seeds the text baseline below the cover, which is why onDraw calls this before
        // drawBookName.
        textY = coverRect.bottom + textMargin;
    }


    public void drawBookName(Canvas canvas) {
        StoreLayoutCache.ItemMeasure text = getEllipsizedText(bookName, bookNamePaint, StoreLayoutCache.titleMeasures);
        if (text != null) {

            // ItemMeasure.width holds the font line height (see getTextHeight). The first step
            // moves textY to this line's baseline, and the second leaves room for the next line
            // plus textMargin.
            textY += text.width;
            canvas.drawText(text.text, textArea.left + textMargin + paddingLeftBottom, textY, bookNamePaint);
            textY += text.width + textMargin;
        }
    }

    public void drawDownloadShadow(Canvas canvas) {
        // The shadow appears only while downloading and only once a real cover is set.
        if (downloading && cover != null) {
            downloadShadow.setBounds(downloadShadowRect);
            downloadShadow.draw(canvas);
        }
    }

    public void drawCenterIcon(Canvas canvas) {
        if (forbidden) {
            // touchRect is computed once and then reused as the forbid icon's bounds. The icon is
            // centered in the cover: with cover width 84 at left 8 and an icon 40 wide, left = 8 +
            // (44 >> 1) = 30.
            if (touchRect == null) {
                touchRect = new Rect();
                touchRect.left = coverRect.left + ((coverRect.width() - forbidDrawable.getIntrinsicWidth()) >> 1);
                touchRect.right = touchRect.left + forbidDrawable.getIntrinsicWidth();
                touchRect.top = coverRect.top + ((coverRect.height() - forbidDrawable.getIntrinsicHeight()) >> 1);
                touchRect.bottom = touchRect.top + forbidDrawable.getIntrinsicHeight();
                forbidDrawable.setBounds(touchRect);
            }
            forbidDrawable.draw(canvas);
        }
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
        invalidate();
    }

    public void setAuthor(String author) {
        this.author = author;
        invalidate();
    }

    /**
     * Resets any running fade before swapping the drawable, so the new cover fades in from the
     * start.
     */
    public void setCover(Bitmap bitmap) {
        resetAnimation();
        cover = new BitmapDrawable(bitmap);
        startAnimation();
    }

    public void setCoverNoAnimation(Bitmap bitmap) {
        resetAnimation();
        // Setting t to 1 makes drawCover paint the cover at full alpha and skip the default cover
        // at once.
        mInterpolatedTime = 1f;
        cover = new BitmapDrawable(bitmap);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Clears the bound book data so a reused tile shows only the default cover and no text until
     * new data arrives.
     */
    public void initPaint() {
        cover = null;
        bookName = null;
        author = null;
    }

    /**
     * Returns null for null or empty text, so callers draw nothing. Results are cached under the
     * raw string, so a later call with the same text returns the first result even if the
     * available width has since changed. The available width is textArea minus paddingLeftBottom
     * on both sides and one textMargin.
     */
    public StoreLayoutCache.ItemMeasure getEllipsizedText(String text, TextPaint paint, HashMap<String, StoreLayoutCache.ItemMeasure> cache) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        StoreLayoutCache.ItemMeasure result = cache.get(text);

        if (result == null) {
            result = new StoreLayoutCache.ItemMeasure();
            CharSequence ellipsized = TextUtils.ellipsize(text, paint,
                    textArea.width() - paddingLeftBottom * 2 - textMargin, TextUtils.TruncateAt.END);
            result.text = ellipsized.toString();
            result.width = getTextHeight(paint);
            cache.put(text, result);
        }
        return result;
    }


    /**
     * Line height as descent minus ascent. Since ascent is negative, this is the full span of a
     * line.
     */
    public float getTextHeight(TextPaint paint) {
        return paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the fixed item size from
        // resources.
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec((int) itemWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) itemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // textY is reset on each pass because the draw steps below add to it.
        textY = 0;
        drawCover(canvas);
        // The label is drawn right after the cover so the title, shadows and download overlays all
        // paint over it. The center icon comes last so it stays on top.
        LabelDrawer.drawLabel(canvas, coverRect, cornerType);
        drawBookName(canvas);
        drawShadows(canvas);
        drawDownloadShadow(canvas);
        drawDownload(canvas);
        drawCenterIcon(canvas);
    }

    public void clearCover() {
        cover = null;
        resetAnimation();
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public int getCornerType() {
        return cornerType;
    }

    @Override
    public Rect getDownloadRange() {
        return downloadRect;
    }

    public int getItemWidth() {
        return (int) itemWidth;
    }

    public int getItemHeight() {
        return (int) itemHeight;
    }
}
