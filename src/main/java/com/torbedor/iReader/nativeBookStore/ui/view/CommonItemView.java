/*
 * Draws a book-store list item straight onto the canvas, with no child views. The item has a cover
 * on the left that cross-fades from a default image, then the book name, the author, a five-star
 * rating and a description of up to getLineCount lines, and optionally a border of shadow bitmaps.
 * Data arrives through the setters or through bindSingleBook, which also fetches the cover through
 * VolleyLoader. onMeasure fixes the height and records viewWidth, which getOrCreateBean needs
 * before it can lay out text. Ellipsized strings and the description layout are cached as a
 * CommonItemBean keyed by book id, in either the map given to setCommonItemBeanMap or a shared
 * StoreLayoutCache map chosen by showCover.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookExt;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.lang.reflect.Constructor;
import java.util.Map;

import app.store2.LabelDrawer;
import app.store2.StoreLayoutCache;

import util.BitmapUtil;
import util.StringUtil;

/**
 *  通用的item
 */


public class CommonItemView extends BaseDownloadView {

    /**
     * Sizes and offsets here are dp values converted to pixels once, when the class loads, using
     * the application context. Each Y value is a distance from the top of the view.
     */
    public final static int BOOK_NAME_TEXT_SIZE = Util.dipToPixel(APP.getAppContext(), 16);

    public final static int AUTHOR_TEXT_SIZE = Util.dipToPixel(APP.getAppContext(), 12);

    public final static int BOOK_DESCRIPTION_TEXT_SIZE = Util.dipToPixel(APP.getAppContext(), 12);


    /**
     * Gap between the cover's right edge and the text; without a cover, it is measured from the
     * left padding instead.
     */
    public final static int IMAGE_TEXT_DISTANCE = Util.dipToPixel(APP.getAppContext(), 15);

    public final static int BOOK_NAME_Y = Util.dipToPixel(APP.getAppContext(), 10);

    public final static int AUTHOR_Y = Util.dipToPixel(APP.getAppContext(), 33);

    //评分
    public final static int RATING_Y = Util.dipToPixel(APP.getAppContext(), 50);

    public final static int BOOK_DESCRIPTION_Y = Util.dipToPixel(APP.getAppContext(), 70);

    /**
     * The insets reserve room for the shadow strips drawn by drawEdge; init sets all three to zero
     * when showBorder is false.
     */
    public static final int TOP_INSET = Util.dipToPixel(APP.getAppContext(), 3.0f);

    public static final int BOTTOM_INSET = Util.dipToPixel2(APP.getAppContext(), 5);

    public static final int SIDE_INSET = Util.dipToPixel2(APP.getAppContext(), 4);

    /**
     * Content height used when the cover is hidden; onMeasure adds the insets and padding on top
     * of it.
     */
    public static final int DEFAULT_HEIGHT_WITHOUT_COVER = Util.dipToPixel2(APP.getAppContext(), 130);

    /**
     * Loaded from the app assets when the class loads and used only for the book name paint.
     */
    public static Typeface NUMBER_TYPEFACE = Typeface.createFromAsset(IreaderApplication.getInstance().getAssets(), "CherryDin.OTF");

    /**
     * Filled by calling the overridable getLineCount while the base part of the object is being
     * built, so an override that reads its own subclass fields would still see default values
     * there.
     */
    public final int maxLines = getLineCount();

    public int topInset = TOP_INSET;
    public int bottomInset = BOTTOM_INSET;
    public int sideInset = SIDE_INSET;

    //base data
    public int bookId;
    public String bookName;
    public String authorName;
    public String bookDescription;
    /**
     * Built once in init; it is both the draw bounds of both cover drawables and the area
     * LabelDrawer decorates.
     */
    public Rect coverRect;
    public int cornerType;

    public Drawable ratingStarSelected;
    public Drawable ratingStarDefault;
    /**
     * A 35dp square at the cover's top-left corner, moved 2dp up and left; init sets it.
     */
    public Rect ratingHitRect = new Rect();
    /**
     * Rating on a 0 to 5 scale; drawRatingBar clips the selected stars to ratingNum / 5 of the
     * row, so the default of 2.5 fills two and a half stars.
     */
    public float ratingNum = 2.5f;

    //paint baseline
    public int bookNameBaseline;
    public int authorBaseline;
    public int descriptionBaseline;
    //paint
    public int coverWidth;
    /**
     * Zero until onMeasure runs; getOrCreateBean derives the text width from it.
     */
    public int viewWidth;
    public int paddingLeft;
    public RoundedBitmapDrawable coverDrawable;
    public RoundedBitmapDrawable defaultCoverDrawable;
    public int imageTextDistance;
    public int textMargin;
    //paint
    public TextPaint bookNamePaint;
    public TextPaint authorPaint;
    public TextPaint descriptionPaint;
    //Android 6.0 以下可用反射创建StaticLayout
    public Constructor layoutConstructor;
    public boolean reflectionLayoutAvailable = true;
    //是否显示封面
    public boolean showCover = true;

    //描边
    public Paint edgePaint;
    /**
     * Loaded in init and stretched by drawEdge into the inset strips around the item.
     */
    public Bitmap leftShadowBitmap;
    public Bitmap rightShadowBitmap;
    public Bitmap topShadowBitmap;
    public Bitmap bottomShadowBitmap;
    public Bitmap spareBitmapOne;
    public Bitmap spareBitmapTwo;
    public Bitmap spareBitmapThree;
    public boolean showBorder = true;

    public boolean isCartoon;
    public BookItemBean bookItem;
    /**
     * When null, getOrCreateBean falls back to one of the shared StoreLayoutCache maps.
     */
    public Map<Integer, CommonItemBean> beanCache;

    public CommonItemView(Context context) {
        super(context);
        init();
    }

    /**
     * showBorder must be assigned before init, because init zeroes the insets from it and then
     * places coverRect using those insets.
     */
    public CommonItemView(Context context, boolean showBorder) {
        super(context);
        this.showBorder = showBorder;
        init();
    }

    /**
     * Removes newlines, then ellipsizes the text to one long line and wraps it at width with 1.4
     * line spacing. For example, width 600, maxLines 3 and a 36px text size allow 600*3 - 36*3 =
     * 1692px of text before the ellipsis.
     */
    private StaticLayout createDescriptionLayout(int width) {
        String text;
        bookDescription = bookDescription.replaceAll("\n", "");
        int itemWidthInSingleLine = (int) descriptionPaint.getTextSize();// 文字大小
        int itemWidthInMaxLine = width * maxLines;
        int widthDelta = itemWidthInMaxLine - itemWidthInSingleLine * maxLines;
        text = TextUtils.ellipsize(bookDescription, descriptionPaint,
                widthDelta, TextUtils.TruncateAt.END).toString();

        return new StaticLayout(text, descriptionPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.4f, 0, false);
    }

    /**
     * Steps depend on order: insets are settled before coverRect is placed, and the paints get
     * their sizes before the baselines are read from their font metrics.
     */
    @SuppressWarnings("unchecked")
    private void init() {
        try {
            // Looks up the StaticLayout constructor that takes a text direction, an ellipsis mode,
            // an ellipsis width and a max line count; a failure only clears
            // reflectionLayoutAvailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                layoutConstructor = StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class,
                        TextPaint.class, int.class, Class.forName("android.text.Layout$Alignment"),
                        TextDirectionHeuristic.class, float.class, float.class, boolean.class,
                        Class.forName("android.text.TextUtils$TruncateAt"), int.class, int.class);
            }
        } catch (Exception e) {
            reflectionLayoutAvailable = false;
            e.printStackTrace();
        }

        if (!showBorder) {
            topInset = bottomInset = sideInset = 0;
        }
        // The cover width follows the grid item width, so covers here match covers in
        // StoreFlexGirdView.
        coverWidth = StoreFlexGirdView.ITEM_WIDTH;
        // setCartoon and setBookBeanAndDefaultCover later round its corners for cartoons.
        defaultCoverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
        leftShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left_single_book);
        rightShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right_single_book);
        topShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top_single_book);
        bottomShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom_single_book);
        imageTextDistance = getImageAndTextDistance();
        textMargin = Util.dipToPixel(getContext(), 12.0f);
        bookNamePaint = new TextPaint();
        bookNamePaint.setColor(Color.parseColor("#222222"));
        bookNamePaint.setStyle(Paint.Style.FILL);
        bookNamePaint.setAntiAlias(true);
        bookNamePaint.setTypeface(NUMBER_TYPEFACE);
        bookNamePaint.setTextSize(getBookNameTextSize());

        authorPaint = new TextPaint();
        authorPaint.setColor(getResources().getColor(R.color.common_top_text_color));
        authorPaint.setStyle(Paint.Style.FILL);
        authorPaint.setAntiAlias(true);
        authorPaint.setTextSize(getAthorTextSize());

        descriptionPaint = new TextPaint();
        descriptionPaint.setColor(getResources().getColor(R.color.common_bottom_text_color));
        descriptionPaint.setStyle(Paint.Style.FILL);
        descriptionPaint.setAntiAlias(true);
        descriptionPaint.setTextSize(getBookDescriptionTextSize());

        edgePaint = new Paint();
        edgePaint.setColor(APP.getResources().getColor(R.color.store_item_edge_color));
        // Half a dp wide; drawEdge pushes the outline outward by this width on each side.
        edgePaint.setStrokeWidth(Util.dipToPixel(APP.getAppContext(), 0.5f));
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setColor(Color.parseColor("#FAFAFA"));

        Paint.FontMetrics bookNameMetrics = bookNamePaint.getFontMetrics();
        Paint.FontMetrics authorMetrics = authorPaint.getFontMetrics();

        // ascent is negative, so baseline = Y - ascent places the glyph tops at Y; for example, Y
        // 30 with ascent -45 gives baseline 75. The description Y is used as it is, because a
        // StaticLayout draws from its top edge.
        bookNameBaseline = getBookNameY() - (int) bookNameMetrics.ascent;
        authorBaseline = getAutherY() - (int) authorMetrics.ascent;
        descriptionBaseline = getBookDescriptionY();

        coverRect = new Rect();
        coverRect.top = topInset + getPaddingTop();
        coverRect.left = sideInset + getPaddingLeft();
        coverRect.right = coverRect.left + coverWidth;
        // Cover is 3:4 width to height; for example, width 300 gives bottom = top + 400.
        coverRect.bottom = coverRect.top + coverRect.width() * 4 / 3;

        // 评分
        ratingHitRect.top = coverRect.top;
        ratingHitRect.left = coverRect.left;
        ratingHitRect.right = ratingHitRect.left + Util.dipToPixel(getContext(), 35);
        ratingHitRect.bottom = ratingHitRect.top + Util.dipToPixel(getContext(), 35);
        // For example, cover top-left (12, 9) with 35dp = 105px and 2dp = 6px gives the rect (6,
        // 3) to (111, 108).
        ratingHitRect.offset(-Util.dipToPixel(getContext(), 2.0f), -Util.dipToPixel(getContext(), 2.0f));

        // Publishes the cover's position and width as view tags, for code that reads them by these
        // ids.
        setTag(R.id.book_detail_tag_offset_left, coverRect.left);
        setTag(R.id.book_detail_tag_offset_top, coverRect.top);
        setTag(R.id.book_detail_tag_width, coverRect.width());

        loadRatingDrawables();
    }

    /**
     * Bounds are set at intrinsic size so drawRatingBar can step from star to star by the bounds
     * width.
     */
    private void loadRatingDrawables() {
        ratingStarSelected = ContextCompat.getDrawable(getContext(),
                R.drawable.orange_ratingbar_seleted);
        ratingStarSelected.setBounds(0, 0, ratingStarSelected.getIntrinsicWidth(),
                ratingStarSelected.getIntrinsicHeight());
        ratingStarDefault = ContextCompat.getDrawable(getContext(),
                R.drawable.orange_ratingbar_def);
        ratingStarDefault.setBounds(0, 0, ratingStarDefault.getIntrinsicWidth(),
                ratingStarDefault.getIntrinsicHeight());
    }


    /**
     * Maximum description lines; read once, into maxLines, during construction.
     */
    public int getLineCount() {
        return 3;
    }

    /**
     * Left edge of every text line. With a cover it is the cover's right edge plus the gap;
     * without one it is the left padding plus the gap, with no side inset.
     */
    public int getTextX() {
        return showCover ? coverRect.right + imageTextDistance : getPaddingLeft() + imageTextDistance;
    }

    public int getImageAndTextDistance() {
        return IMAGE_TEXT_DISTANCE;
    }

    public int getBookNameY() {
        return BOOK_NAME_Y;
    }


    public int getAutherY() {
        return AUTHOR_Y;
    }

    public int getBookDescriptionY() {
        return BOOK_DESCRIPTION_Y;
    }

    public int getAthorTextSize() {
        return AUTHOR_TEXT_SIZE;
    }

    public int getBookNameTextSize() {
        return BOOK_NAME_TEXT_SIZE;
    }

    public int getBookDescriptionTextSize() {
        return BOOK_DESCRIPTION_TEXT_SIZE;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setViewDraw(canvas);
        // The label is drawn last, so it sits on top of the cover and the text.
        LabelDrawer.drawLabel(canvas, coverRect, cornerType);

    }

    /**
     * position is only a cache key; setViewDraw passes bookId. A cache hit returns the stored
     * strings and layout even if the texts or the width have changed since, so items that share a
     * key show the same text. Without a beanCache the map depends on showCover.
     */
    public CommonItemBean getOrCreateBean(int position) {
        Map<Integer, CommonItemBean> map = beanCache;


        if (map == null) {

            if (!showCover) {
                map = StoreLayoutCache.commonItemsByIndex;
            } else {
                map = StoreLayoutCache.commonItemsById;
            }
        }

        CommonItemBean bean = map.get(position);

        if (bean == null) {
            int textX = getTextX();
            // Text width is what remains right of textX, minus textMargin; while viewWidth is
            // still 0 this is negative.
            int textViewWidth = viewWidth - textX - textMargin;
            int bookNameTextSize = (int) bookNamePaint.getTextSize();
            int athorTextSize = (int) authorPaint.getTextSize();
            int bookDescriptionSize = (int) descriptionPaint.getTextSize();
            // Text width minus three description characters; for example, 600 - 36*3 = 492. Both
            // the reflective constructor and the fallback use it as the ellipsis width.
            int itemWidth = textViewWidth - bookDescriptionSize * 3;
            // Name and author lose one character's width as slack; a null text is treated as
            // empty.
            CharSequence bookName = TextUtils.ellipsize(this.bookName == null ? "" : this.bookName, bookNamePaint,
                    textViewWidth - bookNameTextSize, TextUtils.TruncateAt.END);
            CharSequence author = TextUtils.ellipsize(authorName == null ? "" : authorName, authorPaint,
                    textViewWidth - athorTextSize, TextUtils.TruncateAt.END);

            StaticLayout descriptionLayout = null;
            // The field itself is replaced, so later draws see an empty description instead of
            // null.
            if (bookDescription == null) {
                bookDescription = "";
            }

            try {
                // API 23 and above: the builder caps the text at maxLines with an end ellipsis and
                // uses a line spacing multiplier of 1.2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StaticLayout.Builder builder = StaticLayout.Builder.obtain(bookDescription, 0, bookDescription.length(), descriptionPaint, textViewWidth);
                    builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                    builder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
                    builder.setLineSpacing(0, 1.2f);
                    builder.setIncludePad(true);
                    builder.setEllipsize(TextUtils.TruncateAt.END);
                    builder.setMaxLines(maxLines);
                    descriptionLayout = builder.build();
                } else {
                    // API 18 to 22: the same settings go through the reflective constructor; its
                    // last two arguments are the ellipsis width and the max line count.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) { // 18
                        Constructor constructor = StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class,
                                TextPaint.class, int.class, Class.forName("android.text.Layout$Alignment"),
                                TextDirectionHeuristic.class, float.class, float.class, boolean.class,
                                Class.forName("android.text.TextUtils$TruncateAt"), int.class, int.class);
                        descriptionLayout = (StaticLayout) constructor.newInstance(bookDescription, 0, bookDescription.length(), descriptionPaint,
                                textViewWidth, Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR,
                                1.2f, 0, true, TextUtils.TruncateAt.END, itemWidth, maxLines);
                    }
                    // Below API 18 the layout stays null, and the throw sends that case, like a
                    // layout that ignored the line cap, to the fallback.
                    if (descriptionLayout == null || descriptionLayout.getLineCount() > maxLines) {
                        throw new Exception();
                    }
                }
            } catch (Exception e) {
                // Fallback: ellipsize to a single run of itemWidth*maxLines (for example 492*3 =
                // 1476px), then wrap with no line cap. The width is kept at least 1 when the
                // measured width is too small.
                bookDescription = bookDescription.replaceAll("\n", "");
                String text = TextUtils.ellipsize(bookDescription, descriptionPaint, itemWidth * maxLines, TextUtils.TruncateAt.END).toString();
                if (textViewWidth < 0) {
                    textViewWidth = 1;
                }
                descriptionLayout = new StaticLayout(text, descriptionPaint, textViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                e.printStackTrace();
            }

            bean = new CommonItemBean();
            bean.setAuthorEllipsize(author.toString());
            bean.setBookNameEllipsize(bookName.toString());
            bean.setLayout(descriptionLayout);
            bean.setTextX(textX);
            // Stored under the key, so the layout work runs once per key as long as the map is
            // kept.
            map.put(position, bean);
        }
        return bean;
    }

    /**
     * The caller owns this map; it replaces the shared StoreLayoutCache maps for this view.
     */
    public void setCommonItemBeanMap(Map<Integer, CommonItemBean> map) {
        this.beanCache = map;
    }

    /**
     * No download progress is drawn on this item.
     */
    @Override
    public void drawProgress(Canvas canvas, float downloadPercent) {

    }

    @Override
    public Rect getDownloadRange() {
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is exact: the cover height, or the fixed no-cover height, plus both insets and
        // the vertical padding. The measured width is stored for getOrCreateBean.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((showCover ? coverRect.height() : DEFAULT_HEIGHT_WITHOUT_COVER) + bottomInset + topInset + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        viewWidth = getMeasuredWidth();
        paddingLeft = getPaddingLeft();
    }

    public void setAuthorNameText(String text) {
        authorName = text;
    }

    public void setBookBeanAndDefaultCover(BookItemBean bookItem) {
        this.bookItem = bookItem;
        // A null bean is stored, but the texts and the cover stay as they were.
        if (bookItem == null) {
            return;
        }
        isCartoon = bookItem.isCartoon();

        if (defaultCoverDrawable != null) {
            // Cartoons get rounded corners of touchPadding, other books get square ones.
            defaultCoverDrawable.setCornerRadius(isCartoon ? touchPadding : 0);
        }
        setBookID(bookItem.getBookId());
        setAuthorNameText(bookItem.getAuthor());
        setBookNameText(bookItem.getBookName());
        setBookDescriptionText(bookItem.getDescription());
        resetAnimation();
        // Clearing the cover makes drawCover show the default cover until a bitmap arrives.
        coverDrawable = null;
        invalidate();
    }

    /** Drops the cover, so the default cover shows until a new one is set. */
    public void clearCover() {
        resetAnimation();
        coverDrawable = null;
        invalidate();
    }

    /**
     * Wraps the bitmap and restarts the fade, so the cover fades in over the default.
     */
    public void setBookCoverImage(Bitmap coverImage) {
        resetAnimation();
        coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), coverImage);
        coverDrawable.setCornerRadius(isCartoon ? touchPadding : 0);
        startAnimation();
        invalidate();

    }

    public void setBookDescriptionText(String description) {
        bookDescription = description;
    }

    public void setBookID(int ID) {
        bookId = ID;
    }

    public void setBookNameText(String name) {
        bookName = name;
    }

    public void setCartoon(boolean isCartoon) {
        this.isCartoon = isCartoon;
        // With the cover hidden, only the flag changes; the radii are applied later by the setters
        // that create the drawables.
        if (!showCover) {
            return;
        }
        if (defaultCoverDrawable != null) {
            defaultCoverDrawable.setCornerRadius(isCartoon ? touchPadding : 0);
        }
        if (coverDrawable != null) {
            coverDrawable.setCornerRadius(isCartoon ? touchPadding : 0);
        }

    }

    /**
     * Passed to LabelDrawer on every draw.
     */
    public void setCornerType(int aCornerType) {
        cornerType = aCornerType;
    }

    public int getCornerType() {
        return cornerType;
    }

    public void setCover(Bitmap cover) {
        resetAnimation();
        coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), cover);
        coverDrawable.setCornerRadius(isCartoon ? touchPadding : 0);
        startAnimation();
        invalidate();
    }

    //用来非动画的设置可以缓存的图片
    public void setCoverNoAnimation(Bitmap cover) {
        resetAnimation();
        // Setting the fade to its end value makes drawCover draw the cover fully opaque and skip
        // the default cover straight away.
        mInterpolatedTime = 1f;
        coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), cover);
        coverDrawable.setCornerRadius(isCartoon ? touchPadding : 0);
        invalidate();
    }

    public void setIsShowCover(boolean needDraw) {
        showCover = needDraw;
    }

    public void setRatingNum(float ratingNum) {
        this.ratingNum = ratingNum;
    }

    public void setViewDraw(Canvas canvas) {
        drawCover(canvas);
        // Text and stars are drawn only when at least one of the three texts is non-empty. The
        // save and restore keep the description's translate from shifting the border drawn after
        // it.
        if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(authorName) || !TextUtils.isEmpty(bookDescription)) {
            canvas.save();
            CommonItemBean bean = getOrCreateBean(bookId);
            if (!StringUtil.isEmpty(bean.getBookNameEllipsize())) {
                canvas.drawText(bean.getBookNameEllipsize(), bean.getTextX(), bookNameBaseline, bookNamePaint);
            }
            if (!StringUtil.isEmpty(bean.getAuthorEllipsize())) {
                canvas.drawText(bean.getAuthorEllipsize(), bean.getTextX(), authorBaseline, authorPaint);
            }
            //评分
            drawRatingBar(canvas);
            canvas.translate(bean.getTextX(), descriptionBaseline);
            bean.getLayout().draw(canvas);
            canvas.restore();
        }
        if (showBorder) {
            drawEdge(canvas);
        }

    }

    /**
     * Draws five grey stars at 0.9 scale, then clips to ratingNum / 5 of the row's width and draws
     * the orange stars over them. For example, with 40px stars and ratingNum 3, the clip ends at
     * 40*5*0.6 = 120 scaled px, which is three stars.
     */
    private void drawRatingBar(Canvas canvas) {
        if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(authorName) || !TextUtils.isEmpty(bookDescription)) {
            int textX = getOrCreateBean(bookId).getTextX();
            canvas.save();
            canvas.translate(textX, RATING_Y);

            // 未选中的星
            canvas.save();
            float scale = 0.9f;
            canvas.scale(scale, scale);
            for (int i = 0; i < 5; i++) {
                ratingStarDefault.draw(canvas);
                canvas.translate(ratingStarDefault.getBounds().width(), 0);
            }
            canvas.restore();

            // 选中的星
            canvas.save();
            canvas.scale(scale, scale);
            canvas.clipRect(0, 0, ratingStarDefault.getBounds().width() * 5.0f * (ratingNum / 5),
                    getHeight());// 按比例裁剪canvas
            for (int i = 0; i < 5; i++) {
                ratingStarSelected.draw(canvas);
                canvas.translate(ratingStarSelected.getBounds().width(), 0);
            }
            canvas.restore();
            canvas.restore();
        }
    }

    /**
     * Outlines the content area just outside the insets, then stretches the four shadow bitmaps
     * into the inset strips. The left and right strips stop sideInset short of the bottom. New
     * Rect objects are created on every draw.
     */
    public void drawEdge(Canvas canvas) {
        Rect left = new Rect(0, 0, sideInset, getHeight() - sideInset);
        Rect top = new Rect(sideInset, 0, getWidth() - sideInset, topInset);
        Rect right = new Rect(getWidth() - sideInset, 0, getWidth(), getHeight() - sideInset);
        Rect bottom = new Rect(sideInset, getHeight() - bottomInset, getWidth() - sideInset, getHeight());
        canvas.drawRect(sideInset - edgePaint.getStrokeWidth(), topInset
                - edgePaint.getStrokeWidth(), getWidth() - sideInset
                + edgePaint.getStrokeWidth(), getHeight() - bottomInset
                + edgePaint.getStrokeWidth(), edgePaint);
        canvas.drawBitmap(topShadowBitmap, null, top, edgePaint);
        canvas.drawBitmap(bottomShadowBitmap, null, bottom, edgePaint);
        canvas.drawBitmap(leftShadowBitmap, null, left, edgePaint);
        canvas.drawBitmap(rightShadowBitmap, null, right, edgePaint);
    }


    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Drops the current cover so the default cover shows while a new one loads.
     */
    public void initPaint() {
        resetAnimation();
        coverDrawable = null;
    }

    /**
     * 绑定单本数据
     */
    public void bindSingleBook(SingleBookEntity singleBookEntity) {
        final int bookId = singleBookEntity.getValue();
        BookExt ext = singleBookEntity.getExt();
        final String autherName = ext != null ? ext.getAuthor() : null;
        final String bookName = singleBookEntity.getText();
        String bookDescription = ext != null ? ext.getDescription() : null;
        final int cornerType = ext != null ? ext.getCornerType() : 0;
        String imgPath = singleBookEntity.getImage();
        if (ext != null && !TextUtils.isEmpty(ext.getCartoonUrl())) {
            imgPath = ext.getCartoonUrl();
        }

        setBookID(bookId);
        setAuthorNameText(autherName);
        setBookNameText(bookName);
        setBookDescriptionText(bookDescription);
        setCornerType(cornerType);
        setIsShowCover(true);

        //显示图片，如果内存中没有，那么异步加载图片
        final String imagePathKey = FileDownloadConfig.getDownloadFullIconPathHashCode(imgPath);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(imagePathKey);
        // The tag holds the path last requested for this view, so a late response for an earlier
        // book can be recognised and dropped.
        setTag(R.id.store_volley_image_tag, imgPath);
        if (bitmap != null && !bitmap.isRecycled()) {
            setCoverNoAnimation(bitmap);
        } else {
            initPaint();
            VolleyLoader.getInstance().get(imgPath, imagePathKey, new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                @Override
                public void onResponse(ImageContainer response, boolean isCache) {
                    // Read when the response arrives; if the view was bound to another image in
                    // the meantime, the paths differ and the bitmap is ignored.
                    String pathHash = (String) getTag(R.id.store_volley_image_tag);
                    if (!BitmapUtil.isInvalid(response.bitmap) && pathHash != null
                            && pathHash.equals(response.getRequestUrl())) {
                        setCover(response.getBitmap());
                    }

                }
            });
        }
    }

    /**
     * Cross-fades using mInterpolatedTime t: the cover is drawn at alpha t*255 and the default at
     * (1-t)*255. For example, t 0.4 gives 102 and 153. Once the animation has ended and a cover
     * exists, t is forced to 1. A recycled cover bitmap is skipped.
     */
    public void drawCover(Canvas canvas) {
        if (!showCover) return;
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }
        if (coverDrawable != null
                && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1f;
        }
        if (mInterpolatedTime > 0) {
            if (coverDrawable != null && !coverDrawable.getBitmap().isRecycled()) {
                coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
                coverDrawable.setBounds(coverRect);
                coverDrawable.draw(canvas);
            }
        }
        if (mInterpolatedTime < 1f) {
            defaultCoverDrawable.setAlpha((int) ((1 - mInterpolatedTime) * 255));
            defaultCoverDrawable.setBounds(coverRect);
            defaultCoverDrawable.draw(canvas);
        }
    }
}
