/*
 * Draws one bookstore grid item straight onto a Canvas: a rounded cover that fades in over a
 * default placeholder, a corner label, a book name of up to two lines, then either a chapter-count
 * line or a five-star rating, and the inherited download shadow, progress and forbidden-badge
 * overlays. The constructors fix the item width and height and place the cover, tag and download
 * rectangles once. onSizeChanged then derives the text column and shadow band from the final size.
 * onDraw resets drawY and each text step moves it down, so the cover must be drawn before the
 * name, and the name before the rating or chapter count. Text measurements and layouts go into
 * static StoreLayoutCache maps keyed by the text alone, shared by every instance.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import app.store2.LabelDrawer;
import app.store2.StoreLayoutCache;

import util.StringUtil;

public class StoreItemView extends BaseDownloadView {

    /**
     * These paints are static, so every item view shares them; changing a size or colour through
     * one view changes all of them.
     */
    public static Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public static TextPaint bookNamePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * Loaded from assets when the class loads; the static block sets it as the book name typeface.
     */
    public static Typeface numberTypeface = Typeface.createFromAsset(IreaderApplication.getInstance().getAssets(), "CherryDin.OTF");
    public static TextPaint authorPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public static TextPaint chapterCountPaint;

    public Rect coverRect = new Rect();
    public RectF coverRectF = new RectF();
    public RectF textRectF = new RectF();
    /**
     * Both rating drawables get bounds at their intrinsic size in initRatingDrawables, and
     * drawRating uses those bounds for star spacing.
     */
    public Drawable ratingSelectedDrawable;
    public Drawable ratingDefaultDrawable;
    public Rect tagRect = new Rect();
    public Path coverClipPath = new Path();
    public BitmapDrawable downloadShadowDrawable;
    public Rect downloadRect = new Rect();
    public Rect shadowRect = new Rect();

    /**
     * drawCover cross-fades from this placeholder to coverDrawable as the inherited interpolated
     * time goes from 0 to 1.
     */
    public RoundedBitmapDrawable defaultCoverDrawable;
    public RoundedBitmapDrawable coverDrawable;

    /**
     * Applied as the corner radius of both cover drawables; it is set before initViews because the
     * placeholder takes its radius there.
     */
    public int roundedRadius;

    public String bookName;
    public String author;
    public String chapterCountText;

    public boolean showCover = true;

    public boolean enableScore = true;
    /**
     * Makes onMeasure subtract the star row height from itemHeight only once, even though measure
     * runs many times.
     */
    public boolean ratingHeightAdjusted;
    public float ratingNum;//0-5
    public int textPadding = 0;
    public int topMargin = DEFAULT_TOP_MARGIN;
    public int bottomMargin = DEFAULT_BOTTOM_MARGIN;
    public int horizontalMargin = DEFAULT_HORIZONTAL_MARGIN;

    public static final int DEFAULT_TOP_MARGIN = Util.dipToPixel(APP.getAppContext(), 1.5f);//item图片距离上面的距离
    public static final int DEFAULT_BOTTOM_MARGIN = Util.dipToPixel2(APP.getAppContext(), 6);//item距离底部的距离
    public static final int DEFAULT_HORIZONTAL_MARGIN = Util.dipToPixel2(APP.getAppContext(), 4);//item距离左右的距离

    /**
     * Zero means initViews picks the secondary-area size from resources; a positive value scales
     * the height from it.
     */
    public float itemWidth = 0;
    public float itemHeight = 0;
    /**
     * 文字间隔
     */
    public float textMargin = 0;
    /**
     * Passed to LabelDrawer on every draw to choose the corner label.
     */
    public int cornerType;//书角类型

    /**
     * Reset to 0 at the start of onDraw and moved down by each text step, so the step order in
     * onDraw matters.
     */
    public float drawY = 0;//开始绘制的文字y值坐标点

    public boolean showChapterCount;

    static {
        // Runs once per class load and sets the shared paints; sizes are converted from dp, and
        // colours come from app resources.
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        bookNamePaint.setAntiAlias(true);
        bookNamePaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 12));
        bookNamePaint.setColor(APP.getResources().getColor(R.color.store_text_color_bookname));
        bookNamePaint.setTypeface(numberTypeface);
        authorPaint.setAntiAlias(true);
        authorPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 8));
        chapterCountPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        chapterCountPaint.setAntiAlias(true);
        chapterCountPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 12));
        chapterCountPaint.setColor(APP.getResources().getColor(R.color.font_gray));
    }

    public StoreItemView(Context context) {
        super(context);
        initViews();
    }

    public StoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化部分
     *
     * @param size               图片尺寸,为0时使用itemwidth及默认间隔计算
     * @param isRectangleCover   是否是长方形的封面图
     * @param hasChapterCount    是否有章节数绘制
     */
    public StoreItemView(Context context, int size, boolean isRectangleCover, boolean hasChapterCount) {
        super(context);
        // itemWidth must be set before initViews, because a positive value selects the
        // scaled-height branch there.
        this.itemWidth = size;
        this.showCover = isRectangleCover;
        this.showChapterCount = hasChapterCount;
        if (!showCover) {
            // For a non-rectangle cover the rounding uses the inherited touchPadding; otherwise
            // the radius stays 0 until setRoundedRadius is called.
            roundedRadius = touchPadding;
        }
        initViews();
    }

    public StoreItemView(Context context, int size, boolean isRectangleCover) {
        this(context, size, isRectangleCover, false);
    }

    private void initViews() {
        defaultCoverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
        defaultCoverDrawable.setCornerRadius(roundedRadius);

        float width = getResources().getDimension(R.dimen.width_store_item);//商店列表item宽度
        float height = getResources().getDimension(R.dimen.height_store_mul_item);//item高度
        // Keeps the resource aspect ratio: with itemWidth 200 and resource dimensions 100 by 180,
        // itemHeight is 200 * 180 / 100 = 360.
        if (itemWidth > 0) {//商店使用的标准尺寸
            itemHeight = itemWidth * height / width;
            textMargin = getResources().getDimension(R.dimen.store_item_text_margin);
        } else {//第二区域使用,需要设置宽高值
            // For the secondary area the size is the resource dimensions plus margins on both
            // sides.
            itemWidth = width + horizontalMargin * 2;
            itemHeight = height + topMargin * 2;
            textMargin = getResources().getDimension(R.dimen.new_cartoon_list_item_text_margin);
        }
        textPadding = (int) getResources().getDimension(R.dimen.store_item_padding_left_bottom);

        coverRect.left = horizontalMargin;
        coverRect.right = (int) (itemWidth - horizontalMargin);
        coverRect.top = topMargin;
        // The cover is 3:4, so a width of 150 gives a bottom at 200 plus topMargin.
        coverRect.bottom = coverRect.width() * 4 / 3 + topMargin;
        tagRect.top = coverRect.top;
        tagRect.left = coverRect.left;
        tagRect.right = tagRect.left + Util.dipToPixel(getContext(), 35);
        tagRect.bottom = tagRect.top + Util.dipToPixel(getContext(), 35);
        // The 35dp tag square is shifted 2dp up and left so it overhangs the cover's top-left
        // corner.
        tagRect.offset(-Util.dipToPixel(getContext(), 2.0f), -Util.dipToPixel(getContext(), 2.0f));

        // Publishes the cover's offset and width as view tags that other code can read with
        // getTag.
        setTag(R.id.book_detail_tag_offset_left, horizontalMargin);
        setTag(R.id.book_detail_tag_offset_top, topMargin);
        setTag(R.id.book_detail_tag_width, coverRect.width());

        int offset = Util.dipToPixel(getContext(), 5);
        int downloadRadius = Util.dipToPixel(getContext(), 18);
        downloadShadowDrawable = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.icon_store_download_shadow));

        // An 18dp square is inset 5dp from the cover's bottom-right corner, and the circle
        // inscribed in it becomes the clip for drawProgress.
        downloadRect.right = coverRect.right - offset;
        downloadRect.bottom = coverRect.bottom - offset;
        downloadRect.top = downloadRect.bottom - downloadRadius;
        downloadRect.left = downloadRect.right - downloadRadius;
        coverClipPath.addCircle(downloadRect.centerX(), downloadRect.centerY(), downloadRect.width() / 2f, Path.Direction.CW);

        //初始化ratingbar
        initRatingDrawables();
    }

    private void initRatingDrawables() {
        ratingSelectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.orange_ratingbar_seleted);
        if (ratingSelectedDrawable != null) {
            ratingSelectedDrawable.setBounds(0, 0, ratingSelectedDrawable.getIntrinsicWidth(), ratingSelectedDrawable.getIntrinsicHeight());
        }
        ratingDefaultDrawable = ContextCompat.getDrawable(getContext(), R.drawable.orange_ratingbar_def);
        if (ratingDefaultDrawable != null) {
            ratingDefaultDrawable.setBounds(0, 0, ratingDefaultDrawable.getIntrinsicWidth(), ratingDefaultDrawable.getIntrinsicHeight());
        }
    }

    private void drawChapterCount(Canvas canvas) {
        // Uses the shared summaryMeasures cache, so a chapter string already ellipsized once is
        // not measured again.
        StoreLayoutCache.ItemMeasure info = getEllipsizedText(chapterCountText, chapterCountPaint, StoreLayoutCache.summaryMeasures);
        if (info != null) {
            // The baseline sits three textMargins below drawY; drawY then advances by info.width,
            // which holds the font's line height from measureTextHeight.
            canvas.drawText(info.text, textRectF.left, drawY + textMargin * 3, chapterCountPaint);
            drawY = drawY + info.width + textMargin;
        }
    }

    private void drawRating(Canvas canvas) {
        int left = (int) textRectF.left;
        // The outer save holds the translation to the text origin. Each inner save holds the 0.9
        // scale and undoes the per-star translations, so the second pass starts again at the
        // origin.
        canvas.save();
        canvas.translate(left, drawY);
        canvas.save();
        canvas.scale(.9f, .9f);
        int ratingDefaultDrawableWidth = ratingDefaultDrawable.getBounds().width();
        // The first pass draws five empty stars as the background row.
        for (int i = 0; i < 5; i++) {
            ratingDefaultDrawable.draw(canvas);
            canvas.translate(ratingDefaultDrawableWidth, 0);
        }
        canvas.restore();

        canvas.save();
        canvas.scale(.9f, .9f);
        // The clip limits the filled stars to the rating fraction: with ratingNum 3.5 and a 20 px
        // star, the clip is 20 * 5 * 0.7 = 70 scaled units, three and a half stars, 63 px on
        // screen. Height itemHeight leaves the row uncut vertically.
        canvas.clipRect(0, 0, ratingDefaultDrawableWidth * 5 * (ratingNum / 5), itemHeight);
        for (int i = 0; i < 5; i++) {
            ratingSelectedDrawable.draw(canvas);
            canvas.translate(ratingSelectedDrawable.getBounds().width(), 0);
        }
        canvas.restore();
        canvas.restore();
    }

    public boolean initPaint() {
        return showCover;
    }

    @Override
    public void drawProgress(Canvas canvas, float percent) {
        // The fill rises from the bottom: percent 0.5 on the 18dp rect fills the lower 9dp. It is
        // clipped to the circle on API 18 and later and stays square below that.
        float pY = downloadRect.height() * percent;
        // restoreToCount with the saved count drops the circular clip before later draws.
        int c = canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            canvas.clipPath(coverClipPath);
        }
        canvas.drawRect(downloadRect.left, downloadRect.bottom - pY, downloadRect.right, downloadRect.bottom, paint);
        canvas.restoreToCount(c);
    }

    public void drawBookName(Canvas canvas) {
        if (!StringUtil.isEmpty(bookName)) {
            // Layouts come from the shared summaryLayouts cache via createTextLayout, keyed by the
            // name.
            StaticLayout layout = createTextLayout(bookName, bookNamePaint);
            if (layout != null) {
                canvas.save();
                canvas.translate(textRectF.left, drawY);
                layout.draw(canvas);
                canvas.restore();
                int height = layout.getHeight();

                //如果只有一行,则上方需要再留出间距
                if (layout.getLineCount() < 2) {
                    height += height * 1.2;
                }
                drawY += height + textMargin;
            }
        }
    }

    /**
     * 绘制封面
     */
    public void drawCover(Canvas canvas) {
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }
        if (coverDrawable != null) {
            // Once a cover exists and no animation is running, or it has ended, the fade is forced
            // to its end state so the cover shows fully.
            if (mCoverAnimation == null || mCoverAnimation.hasEnded()) {
                mInterpolatedTime = 1;
            }
        }
        // Opposite alphas make the cross-fade: at time 0.25 the cover draws at 63 and the
        // placeholder at 191. A recycled cover bitmap is skipped, so only the placeholder shows.
        if (mInterpolatedTime > 0 && coverDrawable != null && !coverDrawable.getBitmap().isRecycled()) {
            coverDrawable.setAlpha((int) (255 * mInterpolatedTime));
            coverDrawable.setBounds(coverRect);
            coverDrawable.draw(canvas);
        }
        if (mInterpolatedTime < 1) {
            defaultCoverDrawable.setAlpha((int) (255 * (1 - mInterpolatedTime)));
            defaultCoverDrawable.setBounds(coverRect);
            defaultCoverDrawable.draw(canvas);
        }
        // The text column always starts textMargin below the cover, even when only the placeholder
        // was drawn.
        drawY = coverRect.bottom + textMargin;
    }

    public int getCornerType() {
        return cornerType;
    }

    @Override
    public Rect getDownloadRange() {
        return downloadRect;
    }

    public int getItemHeight() {
        return (int) itemHeight;
    }

    public int getItemWidth() {
        return (int) itemWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each draw step adds to drawY, so it must start from zero every frame.
        drawY = 0;
        //绘制封面
        drawCover(canvas);
        LabelDrawer.drawLabel(canvas, coverRect, cornerType);
        //绘制书名
        drawBookName(canvas);

        // The chapter count takes precedence; the rating draws only when no chapter count is shown
        // and scoring is enabled.
        if (showChapterCount) {//绘制章节数显示
            drawChapterCount(canvas);
        } else if (enableScore) {//绘制评分
            drawRating(canvas);
        }

        // 阴影  封面 进度条
        drawDownloadShadow(canvas);
        drawDownload(canvas);

        drawNewBadge(canvas);
    }

    public void drawAuthor(Canvas canvas) {
        StoreLayoutCache.ItemMeasure info = getEllipsizedText(author, authorPaint, StoreLayoutCache.authorMeasures);
        if (info != null) {
            canvas.drawText(info.text, 0, drawY, authorPaint);
        }
    }


    public void drawDownloadShadow(Canvas canvas) {
        if (downloading && coverDrawable != null) {
            // shadowRect is the 25dp band at the bottom of the cover, set in onSizeChanged.
            downloadShadowDrawable.setBounds(shadowRect);
            downloadShadowDrawable.draw(canvas);
        }
    }


    public void drawNewBadge(Canvas canvas) {
        if (forbidden) {
            // The badge bounds are computed once and cached in the inherited touchRect, centred on
            // the cover: a 150-wide cover and a 50-wide drawable give left = cover left + 50.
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

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With neither a rating nor a chapter count, the star row's height is removed from the
        // item, for example 360 minus a 30 px star gives 330.
        if (!(enableScore || showChapterCount) && ratingSelectedDrawable != null && !ratingHeightAdjusted) {//未显示评分时需要减去对应高度值
            itemHeight -= ratingSelectedDrawable.getBounds().height();
            ratingHeightAdjusted = true;
        }
        // EXACTLY specs built from the item size ignore the parent's constraints, so the view
        // always measures to its fixed item size.
        int width = MeasureSpec.makeMeasureSpec((int) (itemWidth), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec((int) (itemHeight), MeasureSpec.EXACTLY);
        setMeasuredDimension(MeasureSpec.getSize(width), MeasureSpec.getSize(height));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // coverRectF spans the area below the cover down to the view's bottom edge.
        coverRectF.left = coverRect.left;
        coverRectF.top = coverRect.bottom;
        coverRectF.right = coverRect.right;
        coverRectF.bottom = h;

        // The text column is inset by the margins. Its width feeds getEllipsizedText and
        // createTextLayout, so text measured before the first size change sees zero width.
        textRectF.top = topMargin;
        textRectF.left = horizontalMargin;
        textRectF.right = w - horizontalMargin;
        textRectF.bottom = h - bottomMargin;

        // The shadow covers only the bottom 25dp of the cover, where the download indicator sits.
        shadowRect.top = coverRect.bottom - Util.dipToPixel(getContext(), 25);
        shadowRect.left = coverRect.left;
        shadowRect.right = coverRect.right;
        shadowRect.bottom = coverRect.bottom;
    }

    public void setAuthor(String author) {
        this.author = author;
        invalidate();
    }

    public void setBookName(String name) {
        this.bookName = name;
        invalidate();
    }

    public void setChapterCountText(String chaptercount) {
        // Unlike the name and author setters, this does not invalidate; the new text shows at the
        // next redraw.
        this.chapterCountText = chaptercount;
    }

    public void setCornerType(int corner) {
        this.cornerType = corner;
    }

    public void setCover(Bitmap bitmap) {
        // Resets the fade and starts it again, so the new cover fades in over the placeholder.
        resetAnimation();
        coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
        coverDrawable.setCornerRadius(roundedRadius);
        startAnimation();
    }

    public void setCoverNoAnimation(Bitmap bitmap) {
        resetAnimation();
        // A time of 1 shows the new cover at full alpha and hides the placeholder at once.
        mInterpolatedTime = 1;
        coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
        coverDrawable.setCornerRadius(roundedRadius);
        invalidate();
    }

    public void setEnableScore(boolean enable) {
        this.enableScore = enable;
    }

    public void setRatingNum(float v) {
        this.ratingNum = v;
    }

    public void setRoundedRadius(final int roundedRadius) {
        // Updates both drawables but does not invalidate; the new radius shows at the next redraw.
        this.roundedRadius = roundedRadius;
        if (coverDrawable != null) {
            coverDrawable.setCornerRadius(roundedRadius);
        }
        if (defaultCoverDrawable != null) {
            defaultCoverDrawable.setCornerRadius(this.roundedRadius);
        }
    }

    //文字尺寸测量
    public float measureTextHeight(TextPaint paint) {
        // Line height is descent minus the negative ascent: ascent -11 and descent 3 give 14.
        return paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
    }

    /**
     * Returns null for null or empty text. Otherwise it ellipsizes to the text column width minus
     * twice textPadding and textMargin. The cache key is the text alone, so a string measured once
     * is reused in every view whatever its width, and width holds the line height, not the text
     * width.
     */
    public StoreLayoutCache.ItemMeasure getEllipsizedText(String textStr, TextPaint textPaint, HashMap<String, StoreLayoutCache.ItemMeasure> caches) {
        if (TextUtils.isEmpty(textStr)) {
            return null;
        }

        StoreLayoutCache.ItemMeasure info = caches.get(textStr);
        if (info == null) {
            info = new StoreLayoutCache.ItemMeasure();
            final float textRangeWidth = textRectF.width() - textPadding * 2 - textMargin;
            info.text = TextUtils.ellipsize(textStr, textPaint, textRangeWidth, TextUtils.TruncateAt.END).toString();
            info.width = measureTextHeight(textPaint);
            caches.put(textStr, info);
        }

        return info;
    }

    public void recycleCover() {
        coverDrawable = null;
        bookName = null;
        author = null;
        chapterCountText = null;
    }

    //获得 textlayout
    public StaticLayout createTextLayout(@NonNull String text, TextPaint textPaint) {
        String key = text;
        // A cached layout is returned at once, even when it was built for another view's width.
        StaticLayout cacheLayout = StoreLayoutCache.summaryLayouts.get(key);
        if (cacheLayout != null) {
            return cacheLayout;
        }
        StaticLayout textLayout = null;
        // The layout width is clamped to at least 1 pixel, and the ellipsize width is one text
        // size narrower: width 200 and text size 24 give 176.
        int textViewLayoutWidth = (int) Math.max((textRectF.width() - textPadding * 2 - textMargin), 1);
        int ellipsizeWidth = (int) (textViewLayoutWidth - textPaint.getTextSize());

        try {
            String contents = text;


            // API 23 and later use the builder: at most two lines, end ellipsis, line spacing
            // multiplier 1.2, with padding included.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final StaticLayout.Builder builder = StaticLayout.Builder.obtain(contents, 0, contents.length(), textPaint, textViewLayoutWidth);
                builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                        .setLineSpacing(0.0f, 1.2f)
                        .setIncludePad(true)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setMaxLines(2);
                textLayout = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // API 18 to 22 reach the 13-argument StaticLayout constructor through reflection
                // with the same settings, passing the narrower ellipsize width and a two-line
                // limit.
                final Constructor<StaticLayout> constructor =
                        StaticLayout.class.getConstructor(CharSequence.class, Integer.TYPE, Integer.TYPE,
                                TextPaint.class, Integer.TYPE, Class.forName("android.text.Layout$Alignment"),
                                TextDirectionHeuristic.class, Float.TYPE, Float.TYPE, Boolean.TYPE,
                                Class.forName("android.text.TextUtils$TruncateAt"),
                                Integer.TYPE, Integer.TYPE);

                final Object[] args = new Object[13];
                args[0] = contents;
                args[1] = 0;
                args[2] = contents.length();
                args[3] = textPaint;
                args[4] = textViewLayoutWidth;
                args[5] = Layout.Alignment.ALIGN_NORMAL;
                args[6] = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                args[7] = 1.2f;
                args[8] = 0.0f;
                args[9] = true;
                args[10] = TextUtils.TruncateAt.END;
                args[11] = ellipsizeWidth;
                args[12] = 2;

                textLayout = constructor.newInstance(args);

                // A result of more than two lines is sent to the fallback by throwing.
                if (textLayout.getLineCount() > 2) {
                    throw new Exception();
                }
            } else {
                // Below API 18 the code goes straight to the fallback.
                throw new Exception();
            }

        } catch (Exception e) {
            // The fallback strips newlines and ellipsizes to twice the narrower width, 176
            // becoming 352, so the text wraps into about two lines. The cache key becomes the
            // stripped text.
            key = text.replaceAll("\n", "");
            ellipsizeWidth = ellipsizeWidth * 2;

            String ellipsizeContents = TextUtils.ellipsize(key, textPaint, ellipsizeWidth, TextUtils.TruncateAt.END).toString();

            textViewLayoutWidth = Math.max(textViewLayoutWidth, 1);
            // This layout has no line limit, so its height depends on how the ellipsized string
            // wraps.
            textLayout = new StaticLayout(ellipsizeContents, textPaint, textViewLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
            e.printStackTrace();
        }
        // The layout is stored under the current key, which differs from the lookup key when the
        // fallback removed newlines.
        StoreLayoutCache.summaryLayouts.put(key, textLayout);

        return textLayout;
    }

    public void releaseCover() {
        // Unlike recycleCover, this keeps the text fields and resets the fade, so the placeholder
        // shows until a new cover is set.
        coverDrawable = null;
        resetAnimation();
    }
}
