/*
 * Draws a bookshelf cover tile as a drawable, in three layers. First comes a rounded cover image,
 * or when none is loaded, a rounded fallback bitmap with the wrapped title and a status caption.
 * Then come a download progress ring with a state icon, and finally a language-specific serial
 * corner badge. Both draw and renderToBitmap run drawCover, drawProgressRing and drawSerialBadge
 * in that order, so later layers paint over earlier ones. Text, ring and icon sizes are computed
 * lazily on first use from compactMode and the current bounds and then kept in fields, so
 * setCompactMode and setBoundsRect have to be called before the first draw; fading between
 * fallback and real cover is driven by the coverAlpha field.
 */
package app.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.stats.LanguageUtil;

import bookitem.DownloadState;

import util.BitmapUtil;

public class CoverBadgeDrawable extends BitmapDrawable {

    public GradientDrawable topGradient;

    public GradientDrawable bottomGradient;

    public boolean compactMode;

    public int defaultWidth = 90;

    public int defaultHeight = 120;

    public Bitmap coverBitmap;

    /**
     * Replaced by setCover; null means there is no usable cover, which makes drawCover show the
     * fallback bitmap and title.
     */
    public RoundedBitmapDrawable roundedCover;

    public boolean showSerial;

    /**
     * A value of 1 hides the serial badge even when showSerial is true.
     */
    public int serialMode;

    public int extraFlag;

    public String extraText;

    /**
     * Opacity of the loaded cover from 0 to 1; it starts at 0, any value below 1 also paints the
     * fallback layer underneath, and values above 1 are clamped to 1 when drawn.
     */
    public float coverAlpha;

    /**
     * Its status picks the ring icon, with 0 hiding the whole ring layer, and its progress
     * fraction sets the arc sweep; a progress above 1 is written back as 1.
     */
    public DownloadState progress;

    /**
     * Converted to pixels once, at class load, through the application instance rather than the
     * context passed to a drawable.
     */
    public static final int MARGIN_TINY = Util.dipToPixel(IreaderApplication.getInstance(), 3);
    public static final int MARGIN_SMALL = Util.dipToPixel(IreaderApplication.getInstance(), 3);
    public static final int MARGIN_MEDIUM = Util.dipToPixel(IreaderApplication.getInstance(), 5);
    public static final int RING_BASE_SIZE = Util.dipToPixel2(IreaderApplication.getInstance(), 6);
    public static final int COVER_BASE_SIZE = Util.dipToPixel2(IreaderApplication.getInstance(), 85);
    public static final int TEXT_INSET_BASE = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
    public static final int TEXT_TOP_BASE = Util.dipToPixel2(IreaderApplication.getInstance(), 24);
    public static final int TITLE_TEXT_SIZE = Util.sp2px(IreaderApplication.getInstance(), 13.0F);
    public static final int SUBTITLE_TEXT_SIZE = Util.sp2px(IreaderApplication.getInstance(), 11.0F);
    public static final int STROKE_SMALL = Util.dipToPixel2(IreaderApplication.getInstance(), 7);
    public static final int STROKE_LARGE = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
    public static final int ICON_BASE_SIZE = Util.dipToPixel2(IreaderApplication.getInstance(), 13);
    public static final int HAIRLINE_WIDTH = Util.dipToPixel2(IreaderApplication.getInstance(), 1);
    public static final int SPACING_BASE = Util.dipToPixel2(IreaderApplication.getInstance(), 5);
    public static final int SPACING_LARGE = Util.dipToPixel2(IreaderApplication.getInstance(), 12);
    public static final int SPACING_MEDIUM = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
    public static final int SPACING_SMALL = Util.dipToPixel2(IreaderApplication.getInstance(), 6);
    public static final int CORNER_RADIUS_BASE = Util.dipToPixel2(IreaderApplication.getInstance(), 4);
    public static final int CORNER_RADIUS = CORNER_RADIUS_BASE;
    public static final int RING_STROKE_BASE = (int) Util.dipToPixel3(IreaderApplication.getInstance(), 1.5f);
    public static final int CIRCLE_RADIUS_BASE = Util.dipToPixel2(IreaderApplication.getInstance(), 15);

    public static final int UNSET_X = -1;
    public static final int UNSET_Y = -1;

    public int titleTextSize;

    public Rect boundsRectA;
    public Rect boundsRectB;
    public Rect boundsRectC;

    public int ringLeft;
    public int ringRadius;
    public int centerX;
    public int centerY;
    public int circleRadius;

    public int extraOffset;

    public Paint bitmapPaint;
    public Path trianglePath;
    public Paint ringPaint;
    public Paint iconPaint;
    public Paint outerCirclePaint;
    public Paint innerCirclePaint;

    public int strokeWidth;

    /**
     * Created from the bounds on the first ring draw and reused afterwards, so it keeps the bounds
     * of that first draw.
     */
    public RectF circleRect;
    public int ringStrokeWidth;
    public int iconSize;
    public float triangleTipX;
    public float triangleHalfHeight;

    public int hairlineWidth;
    public int belowIconY;

    public ColorFilter colorFilter;

    public int textInset;
    public int textMaxWidth;
    public int textTopOffset;

    public TextPaint titlePaint;
    /**
     * Loaded lazily on the first badge draw and kept for later draws.
     */
    public Bitmap serialBadge;

    public Context context;
    public RoundedBitmapDrawable roundedDefaultCover;
    public TextPaint textPaint;
    public String title;
    public int badgeType;
    public int statusCode;
    public int offsetX = 0;
    public int offsetY = 0;
    public float triangleBackX;
    public Rect lastBounds;
    public TextPaint subtitlePaint;
    public String label;
    /**
     * Status caption; filled from statusCode on first use and reused afterwards.
     */
    public String badgeText;

    /**
     * Leaves roundedDefaultCover null, so drawCover paints no fallback bitmap, only the text
     * layers.
     */
    public CoverBadgeDrawable(Context context) {
        this.context = context;
        initPaint(context);
    }

    /**
     * Delegates with serialMode 0, extraFlag 0 and an empty extraText, so the serial badge depends
     * on showSerial alone.
     */
    public CoverBadgeDrawable(Context context, String title, Bitmap coverBitmap, DownloadState progress, boolean selected, boolean showSerial, byte badgeType, int statusCode) {
        this(context, title, coverBitmap, progress, selected, showSerial, badgeType, statusCode, 0, 0, "");
    }

    public CoverBadgeDrawable(Context context, String title, Bitmap coverBitmap, DownloadState progress, boolean selected, boolean showSerial, byte badgeType, int statusCode, int serialMode, int extraFlag, String extraText) {
        this.context = context;
        this.progress = progress;
        this.showSerial = showSerial;
        this.title = title;
        this.badgeType = badgeType;
        this.statusCode = statusCode;
        this.coverBitmap = coverBitmap;
        // The fallback cover gets the same corner radius as real covers, so both layers have the
        // same outline when one fades over the other.
        roundedDefaultCover = RoundedBitmapDrawableFactory.create(context.getResources(), this.coverBitmap);
        roundedDefaultCover.setCornerRadius(CORNER_RADIUS);
        this.serialMode = serialMode;
        this.extraFlag = extraFlag;
        this.extraText = extraText;
        initPaint(context);
    }

    private void drawCover(Canvas canvas) {

        Bitmap coverBmp = roundedCover == null ? null: roundedCover.getBitmap();

        // The fallback layer is painted when there is no valid cover or while the cover is still
        // fading in, so a half-transparent cover blends over it instead of over an empty tile.
        if (BitmapUtil.isInvalid(coverBmp) || coverAlpha < 1) {//画默认封面
            if (coverBitmap != null && bitmapPaint != null) {
                if (roundedDefaultCover != null) {
                    roundedDefaultCover.setBounds(getBounds());
                    // Copying filter and flags from bitmapPaint makes setColorFilter tint the
                    // fallback image as well.
                    roundedDefaultCover.getPaint().setColorFilter(bitmapPaint.getColorFilter());
                    roundedDefaultCover.getPaint().setFlags(bitmapPaint.getFlags());
                    roundedDefaultCover.draw(canvas);
                }
            }
            // drawTitle returns at once whenever roundedCover is set, so during a fade only the
            // status caption shows beneath the cover.
            drawTitle(canvas);
            drawBottomText(canvas);
        }

        if (!BitmapUtil.isInvalid(coverBmp)) {
            if (roundedCover != null) {
                roundedCover.setColorFilter(this.colorFilter);
                roundedCover.setBounds(getBounds());
                // Keeps 255 * coverAlpha within the 0..255 alpha range; for example, 0.5 gives
                // 127.
                if (coverAlpha > 1) {
                    coverAlpha = 1;
                }
                roundedCover.setAlpha((int) (255 * coverAlpha));
                roundedCover.draw(canvas);
            }
        }
    }

    private void drawBottomText(Canvas canvas) {

        if (badgeText == null) {
            // When the lookup yields null, it is retried on every draw; an empty result draws
            // nothing.
            badgeText = BitmapUtil.getStatusText(statusCode);
        }
        if (!TextUtils.isEmpty(badgeText)) {
            initSubtitlePaint();

            Rect textBounds = new Rect();
            subtitlePaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);

            int textWidth = textBounds.width();
            int margin = Util.dipToPixel(context, 5);
            // Right-aligns the caption; for example, a width of 255, a text width of 60 and a
            // margin of 15 give x = 180.
            int textX = getBounds().width() - textWidth - margin;
            int margins = compactMode ? MARGIN_SMALL : MARGIN_MEDIUM;
            // The baseline is raised by the descent plus the margin, so descenders stop that
            // margin above the bottom edge.
            int textY = getBounds().bottom - (int) subtitlePaint.descent() - margins;

            canvas.drawText(badgeText, textX, textY, subtitlePaint);
        }
    }

    private void drawSerialBadge(Canvas canvas) {
        if(serialMode == 1){
            return;
        }
        if (!showSerial) {
            return;
        }
        // Fetched once; a system language starting with "zh" selects the Chinese asset, and any
        // other language selects the English one.
        if (serialBadge == null) {
            String lang = LanguageUtil.resolveSystemLanguage();
            if (lang.toLowerCase().startsWith("zh")) {
                serialBadge = VolleyLoader.getInstance().get(context,  R.drawable.cover_serial);
            } else {
                serialBadge = VolleyLoader.getInstance().get(context,  R.drawable.cover_serial_en);
            }
        }
        if (serialBadge == null) {
            return;
        }
        // 右上角绘制连载角标，紧凑模式下缩小为 2/5
        Rect bounds = !compactMode ? new Rect(getBounds().right - serialBadge.getWidth(), getBounds().top, getBounds().right, getBounds().top + serialBadge.getHeight())
                : new Rect(getBounds().right - serialBadge.getWidth() * 2 / 5, getBounds().top, getBounds().right, getBounds().top + serialBadge.getHeight() * 2 / 5);
        // For example, a 90x60 badge with right 255 and top 0 covers 165..255 by 0..60, or
        // 219..255 by 0..24 in compact mode.
        canvas.drawBitmap(serialBadge, null, bounds, null);
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
        bitmapPaint.setColorFilter(cf);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Wraps the title centred on centerX, starting one textTopOffset below the top and stopping
     * before the bottom margin, and ends the last fitting line with two dots when text remains.
     */
    private void drawTitle(Canvas canvas) {
        if (roundedCover != null) { // 有封面图片 不绘制标题
            return;
        }
        if (TextUtils.isEmpty(title))
            return;
        initTitlePaint();
        StringBuilder sb = new StringBuilder(title);
        int count = sb.length();
        float[] w = new float[count];
        titlePaint.getTextWidths(title, w);
        Paint.FontMetricsInt fm = titlePaint.getFontMetricsInt();
        int step = (fm.bottom - fm.top);//文字高度
        int x = centerX;
        int y =  textTopOffset + getBounds().top;
        // Lines are drawn only while the baseline y stays below maxY, which leaves textTopOffset
        // plus one line height free at the bottom.
        int maxY = getBounds().bottom - textTopOffset - step;

        float measuredWidth = 0; // measured width: width of one line
        int start = 0;
        int endOfLastBreakableChar = -1;
        int i;
        // Greedy wrap: character widths add up until they exceed textMaxWidth, then the line ends
        // at the last space or before the overflowing character. For example, with a limit of 100
        // and 20px characters without spaces, characters 0..4 are drawn, because the sixth (i = 5)
        // brings the sum to 120.
        for (i = 0; i < count && y < maxY; i++) {
            char c = sb.charAt(i);
            measuredWidth += w[i];

            if (measuredWidth > textMaxWidth) {
                // 超出一行
                int nextY = y + step;
                if (nextY > maxY) {
                    // no room for another line: end this one with dots
                    if (count < (i - 2)) {
                        sb.append("..");
                    } else {
                        // Overwrites the overflowing character and the one before it with dots and
                        // sets i one past them, so the drawn last line ends in two dots; y then
                        // reaches nextY beyond maxY, which ends the loop.
                        int current = i - 1;
                        sb.setCharAt(i, '.');
                        sb.setCharAt(current, '.');
                        i = current - 1 + 3;
                    }
                    canvas.drawText(sb, start, i, x, y, titlePaint);
                    start = i;
                } else if (c != ' ' && endOfLastBreakableChar >= 0) {
                    // line break at last breakable char
                    if (endOfLastBreakableChar > start) {
                        canvas.drawText(sb, start, endOfLastBreakableChar, x, y, titlePaint);
                        start = endOfLastBreakableChar;
                    } else {
                        c = sb.charAt(start);
                    }
                } else {
                    canvas.drawText(sb, start, i, x, y, titlePaint);
                    start = i;
                }

                // recount from the start of the next line
                i = start;
                y = nextY;
                measuredWidth = 0;
                endOfLastBreakableChar = -1;
            }

            // A space allows a break right after it; a character above 255, such as a CJK
            // ideograph, clears the break point, so such text wraps at the overflowing character.
            if (c == ' ') {
                endOfLastBreakableChar = i + 1;
            } else if (c > 255) {
                endOfLastBreakableChar = -1;
            }
        }
        if (start < i && y < maxY) {// end of text, not end of height
            canvas.drawText(sb, start, i, x, y, titlePaint);
        }
    }

    private void drawProgressRing(Canvas canvas) {
        int width = 1;
        // One dip in pixels, used as the extra gap before the right bar of the two-bar icon.
        width = Util.dipToPixel2(IreaderApplication.getInstance(), width);

        if (progress.status == 0) {
            return;
        }

        initRingPaints();
        iconPaint.reset();
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setAntiAlias(true);
        // A translucent black veil over the whole tile while any download state is shown.
        iconPaint.setColor(0x33000000);

        if (circleRect == null) {
            circleRect = new RectF(getBounds());
        }
        canvas.drawRoundRect(circleRect, CORNER_RADIUS, CORNER_RADIUS, iconPaint);

        iconPaint.reset();
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeWidth(strokeWidth);
        iconPaint.setShader(null);
        iconPaint.setMaskFilter(null);
        iconPaint.setColor(0x33000000);

        outerCirclePaint.reset();
        outerCirclePaint.setAntiAlias(true);
        outerCirclePaint.setStyle(Paint.Style.STROKE);
        outerCirclePaint.setStrokeWidth(ringStrokeWidth);
        outerCirclePaint.setColor(Color.WHITE);

        ringPaint.reset();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setColor(context.getResources().getColor(R.color.md_text_color));

        if (progress.progress > 1) {
            progress.progress = 1;
        }

        // The white ring's radius is circleRadius + ringStrokeWidth / 2 - 1; for example, a radius
        // of 45 and a stroke of 4 give 46, so the stroke spans 44..48.
        canvas.drawCircle(centerX, centerY, circleRadius + ringStrokeWidth / 2 - 1, outerCirclePaint);

        innerCirclePaint.reset();
        innerCirclePaint.setColor(0x33000000);
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        // Works out to circleRadius - 1 (44 in that example), filling exactly the inside of the
        // white ring.
        canvas.drawCircle(centerX, centerY, circleRadius + ringStrokeWidth / 2 - 1 - ringStrokeWidth / 2, innerCirclePaint);

        // The arc uses the same circle as the white ring so it paints over it; a start of -90 puts
        // zero at twelve o'clock, and a progress of 0.25 sweeps 90 degrees clockwise to three
        // o'clock.
        RectF rectF = new RectF(centerX - circleRadius - ringStrokeWidth / 2 + 1, centerY - circleRadius - ringStrokeWidth / 2 + 1, centerX + circleRadius + ringStrokeWidth / 2 - 1, centerY + circleRadius + ringStrokeWidth / 2 - 1);
        canvas.drawArc(rectF, -90, progress.progress * 360, false, ringPaint);

        switch (progress.status) {
            case 1:
                // two vertical bars
                iconPaint.setStrokeWidth(ringStrokeWidth * 2);
                iconPaint.setColor(Color.WHITE);
                iconPaint.setStrokeCap(Paint.Cap.SQUARE);
                // The bars sit iconSize / 4 left and right of the centre and span 0.8 * iconSize
                // vertically; the right bar is moved a further 1dp outward.
                canvas.drawLine(centerX - iconSize / 4, centerY + iconSize * 0.4f, centerX - iconSize / 4, centerY - iconSize * 0.4f, iconPaint);
                canvas.drawLine(centerX + iconSize / 4 + width, centerY + iconSize * 0.4f, centerX + iconSize / 4 + width, centerY - iconSize * 0.4f, iconPaint);
                break;
            case 2:
                // right-pointing triangle
                iconPaint.setStrokeWidth(strokeWidth / 6);
                iconPaint.setColor(Color.WHITE);
                trianglePath.reset();
                // Left edge at triangleBackX behind the centre and tip at triangleTipX ahead of
                // it, so the triangle is centred on its centroid rather than its bounding box.
                trianglePath.moveTo(centerX - triangleBackX, centerY - triangleHalfHeight);
                trianglePath.lineTo(centerX + triangleTipX, centerY);
                trianglePath.lineTo(centerX - triangleBackX, centerY + triangleHalfHeight);
                trianglePath.close();
                canvas.drawPath(trianglePath, iconPaint);
                break;
            case 3:
                // clock hands
                iconPaint.setStrokeWidth(ringStrokeWidth);
                iconPaint.setColor(Color.WHITE);
                // iconSize / 4 is integer division done before the * 3, so an iconSize of 39 gives
                // a 27px hand (9 * 3) rather than 29.
                canvas.drawLine(centerX, centerY - iconSize / 4 * 3, centerX, centerY, iconPaint);
                canvas.drawLine(centerX, centerY, centerX + iconSize / 2, centerY, iconPaint);
                break;
        }
    }

    private void initPaint(Context context) {
        // Bitmap filtering and dithering; these flags are also copied onto the fallback cover's
        // paint in drawCover.
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    private void initTitlePaint() {
        // Built once; sizes chosen here stay fixed even if compactMode or the bounds change later.
        if (titlePaint != null)
            return;
        if (compactMode) {
            titleTextSize = TITLE_TEXT_SIZE >> 1;
            textInset = TEXT_INSET_BASE >> 1;
            textTopOffset = TEXT_TOP_BASE >> 1;
        } else {
            titleTextSize = TITLE_TEXT_SIZE;
            textInset = TEXT_INSET_BASE;
            textTopOffset = TEXT_TOP_BASE;
        }
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setTextAlign(Align.CENTER);

        // For example, a right edge of 255 and an inset of 30 leave 195px per line.
        textMaxWidth = getBounds().right - (textInset << 1);
    }

    private void initSubtitlePaint() {
        if (subtitlePaint != null)
            return;
        subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setColor(Color.WHITE);
        if (compactMode) {
            subtitlePaint.setTextSize(SUBTITLE_TEXT_SIZE >> 1);
        } else {
            subtitlePaint.setTextSize(SUBTITLE_TEXT_SIZE);
        }
        subtitlePaint.setTextAlign(Align.LEFT);
    }

    private void initRingPaints() {
        // iconPaint serves as the marker that all ring paints, the path and the sizes below were
        // already set up.
        if (iconPaint != null) {
            return;
        }
        ringPaint = new Paint();
        outerCirclePaint = new Paint();
        innerCirclePaint = new Paint();
        iconPaint = new Paint();
        trianglePath = new Path();

        ringPaint.setAntiAlias(true);
        outerCirclePaint.setAntiAlias(true);
        iconPaint.setAntiAlias(true);

        if (compactMode) {
            ringRadius = RING_BASE_SIZE >> 1;
            strokeWidth = STROKE_SMALL;
            ringStrokeWidth = RING_STROKE_BASE >> 1;
        } else {
            ringRadius = RING_BASE_SIZE;
            strokeWidth = STROKE_LARGE;
            ringStrokeWidth = RING_STROKE_BASE;
        }

        ringLeft = getBounds().right - (ringRadius << 1);
        int spacing = SPACING_BASE;
        // Compact mode shrinks the icon and circle to two fifths, and the full size doubles the
        // 5dp spacing to 10dp.
        if (compactMode) {
            iconSize = ICON_BASE_SIZE * 2 / 5;
            circleRadius = CIRCLE_RADIUS_BASE * 2 / 5;
        } else {
            iconSize = ICON_BASE_SIZE;
            circleRadius = CIRCLE_RADIUS_BASE;
            spacing *= 2;
        }
        // An equilateral triangle with side s = 0.8 * iconSize: the tip lies s / sqrt(3) ahead of
        // the centroid, the back edge s * sqrt(3) / 2 - s / sqrt(3) behind it, and the half height
        // is s / 2. For example, an iconSize of 39 gives s = 31.2, a tip of 18.0, a back of 9.0
        // and a half height of 15.6.
        triangleTipX = (float) (iconSize / Math.sqrt(3) * 0.800000011920929);
        triangleBackX = (float) (iconSize * (Math.sqrt(3) / 2 - 1 / Math.sqrt(3)) * 0.800000011920929);
        triangleHalfHeight = iconSize / 2.0F * 0.8F;
        // Reads centerY, so this only gives a correct value after setBoundsRect has run.
        belowIconY = centerY + iconSize + spacing;
        hairlineWidth = HAIRLINE_WIDTH;
    }

    /**
     * Besides setting the bounds, caches their centre, which the title, ring and icons are drawn
     * around; a plain setBounds call leaves centerX and centerY unchanged.
     */
    public void setBoundsRect(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
        centerX = getBounds().centerX();
        centerY = getBounds().centerY();
        lastBounds = new Rect(left, top, right, bottom);
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    @Override
    public void draw(Canvas canvas) {
        drawCover(canvas);
        drawProgressRing(canvas);
        drawSerialBadge(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic and minimum sizes come from the fallback bitmap, and are 0 when there is none.
        return coverBitmap == null ? 0 : coverBitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return coverBitmap == null ? 0 : coverBitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return coverBitmap == null ? 0 : coverBitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return coverBitmap == null ? 0 : coverBitmap.getWidth();
    }

    public int getBoundsHeight() {
        return getBounds().height();
    }

    public int getBoundsWidth() {
        return getBounds().width();
    }

    public boolean isShowSerial() {
        return showSerial;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setBadgeType(byte badgeType) {
        this.badgeType = badgeType;
    }

    public void setShowSerial(boolean showSerial) {
        this.showSerial = showSerial;
    }

    /**
     * An invalid bitmap leaves roundedCover null, which brings back the fallback cover and title
     * on the next draw.
     */
    public void setCover(Bitmap bitmap) {
        roundedCover = null;
        if (!BitmapUtil.isInvalid(bitmap)) {
            roundedCover = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            roundedCover.setCornerRadius(CORNER_RADIUS);
        }
    }

    /**
     * Draws the same three layers as draw into a new ARGB_8888 bitmap of the shelf cover size.
     * With full opacity and no filter, a valid cover fully replaces the fallback layer. This call
     * changes the filter, coverAlpha and bounds of this drawable, and they are not restored
     * afterwards.
     */
    public Bitmap renderToBitmap(){
        setColorFilter(null);    // render cover image without disturb
        coverAlpha = 1.f;        // force opaque for cover
        int w = BookImageView.COVER_WIDTH;
        int h = BookImageView.COVER_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // compose whole image here
        int L = 0, T = 0, R = w, B = h;
        setBoundsRect(L, T, R, B);
        drawCover(canvas);
        drawProgressRing(canvas);
        drawSerialBadge(canvas);

        return bitmap;
    }
}
