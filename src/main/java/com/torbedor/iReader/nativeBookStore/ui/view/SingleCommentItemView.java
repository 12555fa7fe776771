/*
 * Draws one book-store row by hand on a Canvas. A cover sits on the left. To its right are the
 * book name and an update-count line with score and category. Below them a grey panel holds a
 * round avatar, the user name, five rating stars and a multi-line comment, with an optional
 * update-plan line at the bottom. bindEntity or setBookBeanAndDefaultCover only store fields and
 * start the cover load; onDraw then paints the cover cross-fade, the texts and the corner label.
 * Fitted text (ellipsized names and the comment StaticLayout) is built once per book id by
 * getItemBean and kept in the static StoreLayoutCache.commonItemsById map, shared by every
 * instance.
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
import com.torbedor.iReader.ui.animation.IreaderAnimation;
import com.torbedor.read.R;

import java.util.Map;

import app.stats.LanguageUtil;

import app.store2.LabelDrawer;
import app.store2.StoreLayoutCache;

import util.BitmapUtil;
import util.StringUtil;

public class SingleCommentItemView extends BaseDownloadView {
    public TextPaint bookNamePaint;
    public TextPaint commentPaint;
    public TextPaint scorePaint;
    public TextPaint userNamePaint;
    public TextPaint layoutPaint;
    public TextPaint planPaint;

    /**
     * Set in onMeasure and read by the draw and text-fitting code; before the first measure they
     * are 0, and getItemBean then falls back to its minimum widths of 1.
     */
    public int viewWidth;
    public int viewHeight;

    public int bookId;
    public String bookName;
    public String commentText;
    public float score;
    public String userName;
    public String categoryName;
    public String updateCountText;
    public String updatePlanText;

    public Rect coverRect;
    public Rect avatarRect = new Rect();
    public RoundedBitmapDrawable defaultCoverDrawable;
    public RoundedBitmapDrawable coverDrawable;
    public RoundedBitmapDrawable avatarDrawable;
    public int cornerType;

    public float bookNameBaseline;
    public float commentBaseline;
    public float userNameBaseline;
    public float scoreX;

    public float ratingTop;
    /**
     * Rating out of 5 that sets how much of the yellow star row shows; it stays 2.5 until
     * setRatingNum is called.
     */
    public float ratingNum = 2.5f;

    /**
     * Pixel sizes converted from dp once, when the class loads, using the application context.
     */
    public static final int horizontalGap = Util.dipToPixel(APP.getAppContext(), 15);
    public static final int textTopGap = Util.dipToPixel(APP.getAppContext(), 6);
    public static final int commentBaselineOffset = Util.dipToPixel(APP.getAppContext(), 32);
    public int contentTop;
    public static final int coverTopOffset = Util.dipToPixel(APP.getAppContext(), 55);
    public static final int smallGap = Util.dipToPixel(APP.getAppContext(), 6);
    public static final int updateRowHeight = Util.dipToPixel(APP.getAppContext(), 17);
    public static final int lineHeight = Util.dipToPixel(APP.getAppContext(), 18);
    public static final int ellipsisPadding = Util.dipToPixel(APP.getAppContext(), 9);
    public static final int avatarSize = Util.dipToPixel(APP.getAppContext(), 18);
    public static final int ratingWidth = Util.dipToPixel(APP.getAppContext(), 80);
    public static final int starSize = Util.dipToPixel(APP.getAppContext(), 12);
    public static final int starGap = Util.dipToPixel(APP.getAppContext(), 3);

    public Drawable starDrawable;
    public Drawable grayStarDrawable;
    public CommonItemBean itemBean;
    public Rect clipRect;
    public boolean cartoon;

    /**
     * Loaded from the app assets once per process and shared by every paint this view creates.
     */
    public static final Typeface cherryTypeface = Typeface.createFromAsset(IreaderApplication.getInstance().getAssets(), "CherryDin.OTF");

    /**
     * Builds a filled, anti-aliased paint from an "#AARRGGBB" colour string and a size in sp
     * converted to pixels.
     */
    private TextPaint createPaint(String color, int fontSize) {
        TextPaint paint = new TextPaint();
        paint.setColor(Color.parseColor(color));
        paint.setTextSize(Util.sp2px(APP.getAppContext(),fontSize));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTypeface(cherryTypeface);
        return paint;
    }

    /**
     * Order matters here: the paints must exist before baselines are measured, and coverRect must
     * exist before initPaint, because the avatar bounds come from getTextX, which reads
     * coverRect.right.
     */
    private void initLayout() {
        contentTop = coverTopOffset;
        clipRect = new Rect();
        initPaints();

        initCoverRect();
        initPaint();

        // Each baseline sits one ascent below its top gap, so the tops of the glyphs line up with
        // the gap.
        bookNameBaseline = Math.abs(bookNamePaint.ascent()) + textTopGap;
        commentBaseline = Math.abs(commentPaint.ascent()) + commentBaselineOffset;

        float descent = Math.abs(userNamePaint.ascent());
        userNamePaint.getFontMetrics();
        // Centres the user name on the avatar. With a 30 px ascent, an avatar top of 100 and a 54
        // px avatar, the result is 100 + 30 + 12 = 142, so the text spans 112 to 142 around the
        // avatar's centre of 127.
        userNameBaseline = descent + avatarDrawable.getBounds().top + (avatarSize - descent) / 2f;
        // The stars are centred on the avatar row the same way: avatar top plus half the height
        // difference.
        ratingTop = avatarDrawable.getBounds().top + (avatarSize - starSize) / 2f;

        initAvatarRect();
        initStars();
        // Publishes the cover position and width as view tags, so other code can read them from
        // the view.
        setTag(R.id.book_detail_tag_offset_left, coverRect.left);
        setTag(R.id.book_detail_tag_offset_top, coverRect.top);
        setTag(R.id.book_detail_tag_width, coverRect.width());
    }

    /**
     * A 35dp square at the cover's top-left corner, shifted 2dp up and 2dp left.
     */
    private void initAvatarRect() {
        avatarRect.top = coverRect.top;
        avatarRect.right = avatarRect.left = coverRect.left;
        avatarRect.right += Util.dipToPixel(getContext(), 35);
        avatarRect.bottom = avatarRect.top + Util.dipToPixel(getContext(), 35);
        avatarRect.offset(-Util.dipToPixel(getContext(), 2.0f), -Util.dipToPixel(getContext(), 2.0f));

    }

    /**
     * The cover box starts at the top-left padding, is StoreFlexGirdView.ITEM_WIDTH wide and 4:3
     * tall; a width of 90 px gives a height of 120 px.
     */
    private void initCoverRect() {
        defaultCoverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(),
                VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
        coverRect = new Rect();
        coverRect.top = getPaddingTop();
        coverRect.left = getPaddingLeft();
        coverRect.right = StoreFlexGirdView.ITEM_WIDTH + getPaddingLeft();
        coverRect.bottom = coverRect.width() * 4 / 3 + getPaddingTop();
    }

    private void initPaints() {
        bookNamePaint = createPaint("#FF222222", 18);
        String language = LanguageUtil.resolveSystemLanguage();
        // Locales whose tag starts with "en-" get 11sp comment and plan text; all others get 14sp.
        int commentSP = (language != null && language.startsWith("en-")) ? 11 : 14;
        commentPaint = createPaint("#FFBBBBBB", commentSP);
        scorePaint = createPaint("#59FF6856", 14);
        userNamePaint = createPaint("#FF222222", 12);
        layoutPaint = createPaint("#FF999999", 12);
        planPaint = createPaint("#FFBBBBBB", commentSP);

    }

    private void initStars() {
        starDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_rating_yellow);
        // The drawable bounds use this local value, raised to at least 24 px, while
        // drawRatingStars steps by the field value.
        int starSize = this.starSize;
        if (starSize < 24) starSize = 24;
        if (starDrawable != null) {
            starDrawable.setBounds(0, 0, starSize, starSize);
        }

        grayStarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_rating_gray);
        if (grayStarDrawable != null) {
            grayStarDrawable.setBounds(0, 0, starSize, starSize);
        }
    }

    /**
     * Swaps in the default avatar bitmap and places it; the user name, stars and comment layout
     * are all positioned from these avatar bounds.
     */
    public void initPaint() {
        avatarDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(),
                VolleyLoader.getInstance().get(getContext(), R.drawable.user_profile_default_avatar));
        updateAvatarBounds();
    }

    private void updateAvatarBounds() {
        avatarDrawable.setCircular(true);
        // The avatar sits a small gap right of the text column and a small gap below
        // coverTopOffset, which is the top of the grey panel.
        int left = smallGap + getTextX();
        int top = smallGap + coverTopOffset;
        int right = left + avatarSize;
        int bottom = top + avatarSize;
        avatarDrawable.setBounds(left, top, right, bottom);
    }

    public SingleCommentItemView(Context context) {
        super(context);
        initLayout();
    }

    public SingleCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Draws the title, then the update-count/score/category line, then the plan line, then the
     * grey panel and its contents. getItemBean also fills itemBean, which the helpers read.
     */
    public void drawItem(Canvas canvas) {

        if ((itemBean = getItemBean(bookId)) == null) return;

        drawBookName(canvas);
        drawTexts(canvas);
        drawUpdateCount(canvas);
        drawForeground(canvas);

    }

    /**
     * Left edge of every text block: the cover's right edge plus 15dp.
     */
    public int getTextX() {
        return coverRect.right + horizontalGap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCoverAnimation(canvas);
        drawItem(canvas);
        LabelDrawer.drawLabel(canvas, coverRect, cornerType);
    }

    @Override
    public void drawProgress(Canvas canvas, float progress) {

    }

    @Override
    public Rect getDownloadRange() {
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the cover height plus vertical padding whatever the parent asks, so
        // the row never grows with its text; getItemBean fits the comment into that height.
        int heightSpec = MeasureSpec.makeMeasureSpec(coverRect.height() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * A new drawable carries none of the old settings, so the circular shape and bounds are
     * applied again before the redraw.
     */
    public void setAvatarBitmap(Bitmap avatar) {
        avatarDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), avatar);
        updateAvatarBounds();
        invalidate();
    }

    /** The default avatar, until the user's own is loaded. */
    public void showDefaultAvatar() {
        setAvatarBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.user_profile_default_avatar));
    }

    public void setBookBeanAndDefaultCover(BookItemBean entity) {

        // Null entities are ignored; clearing coverDrawable below makes the default cover show
        // until setCover or setBookCoverImage supplies a bitmap.
        if (entity == null) return;
        cartoon = entity.isCartoon();

        if (defaultCoverDrawable != null) {
            // Cartoon covers get corners rounded by touchPadding; all others stay square.
            defaultCoverDrawable.setCornerRadius(cartoon ? touchPadding : 0f);
        }

        setBookID(entity.getBookId());


        setUserNameText(entity.getAuthor());
        setBookNameText(entity.getBookName());
        setCommentText(entity.getDescription());
        resetAnimation();

        coverDrawable = null;
        invalidate();
    }


    /**
     * Replaces the cover and restarts the fade-in from the default cover.
     */
    public void setBookCoverImage(Bitmap bitmap) {
        resetAnimation();
        coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
        coverDrawable.setCornerRadius(cartoon ? touchPadding : 0f);
        startAnimation();
        invalidate();
    }

    public void setBookID(int bookId) {
        this.bookId = bookId;
    }

    public void setBookNameText(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Also updates drawables that already exist, so the change shows on the next draw without
     * rebinding.
     */
    public void setCartoon(boolean cartoon) {
        this.cartoon = cartoon;
        if (defaultCoverDrawable != null) {
            defaultCoverDrawable.setCornerRadius(cartoon ? touchPadding : 0f);
        }
        if (coverDrawable != null) {
            coverDrawable.setCornerRadius(cartoon ? touchPadding : 0f);
        }
    }

    public void setCategoryName(String name) {
        categoryName = name;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    /**
     * Same steps as setBookCoverImage: new rounded drawable, fade restarted.
     */
    public void setCover(Bitmap bitmap) {

        resetAnimation();
        coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
        coverDrawable.setCornerRadius(cartoon ? touchPadding : 0f);
        startAnimation();
        invalidate();

    }

    /**
     * Used when the bitmap is already cached: with the fade time at 1, the real cover is fully
     * opaque and the default cover is not drawn.
     */
    public void setCoverNoAnimation(Bitmap bitmap) {
        resetAnimation();
        mInterpolatedTime = 1.0f;//直接显示
        coverDrawable =  RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
        coverDrawable.setCornerRadius(cartoon ? touchPadding : 0f);
        invalidate();
    }

    /**
     * Cross-fade driven by mInterpolatedTime t from 0 to 1. The real cover is drawn at alpha 255·t
     * and the default cover over it at 255·(1−t); at t = 0.4 those are 102 and 153.
     */
    public void drawCoverAnimation(Canvas canvas) {

        //优先绘制动画
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }
        IreaderAnimation animation = mCoverAnimation;
        // Once a cover exists and no animation is running, or it has ended, t is pinned to 1 so
        // only the real cover shows.
        if (coverDrawable != null && (animation == null || animation.hasEnded())) {
            mInterpolatedTime = 1.0f;
        }
        if (mInterpolatedTime > 0) {
            // A missing or recycled bitmap is skipped; the default cover still fills the box while
            // t < 1.
            if (coverDrawable != null && coverDrawable.getBitmap() != null && !coverDrawable.getBitmap().isRecycled()) {
                coverDrawable.setAlpha((int) (255f * mInterpolatedTime));
                coverDrawable.setBounds(coverRect);
                coverDrawable.draw(canvas);
            }
        }
        if (mInterpolatedTime < 1.0f) {
            defaultCoverDrawable.setAlpha((int) (255f * (1 - mInterpolatedTime)));
            defaultCoverDrawable.setBounds(coverRect);
            defaultCoverDrawable.draw(canvas);
        }
    }

    /**
     * Right-aligns the category so it ends where the score begins; scoreX comes from drawScore,
     * which drawTexts calls first.
     */
    private void drawCategory(Canvas canvas) {
        if (!StringUtil.isEmpty(categoryName)) {
            float left = scoreX - commentPaint.measureText(categoryName);
            canvas.drawText(categoryName, left, commentBaseline, commentPaint);
        }
    }

    private void drawCommentText(Canvas canvas) {
        // Draws updateCountText on the comment baseline at the text column's left edge.
        if (!StringUtil.isEmpty(updateCountText)) {
            canvas.drawText(updateCountText, getTextX(), commentBaseline, commentPaint);
        }
    }

    /**
     * Draws five grey stars, then five yellow ones over them, clipped to the rating's share of the
     * row.
     */
    private void drawRatingStars(Canvas canvas) {
        canvas.save();
        canvas.translate(viewWidth - ratingWidth, ratingTop);
        canvas.save();
        for (int i = 0; i < 5; i++) {
            grayStarDrawable.draw(canvas);
            canvas.translate(starSize + starGap, 0);
        }
        // Restoring the inner save returns the canvas to the row start, so the yellow row begins
        // at the same x as the grey one.
        canvas.restore();
        canvas.save();
        // clip the yellow stars to the share given by the rating
        canvas.clipRect(0, 0, (starSize + starGap) * 5 * (ratingNum / 5), getHeight());
        for (int i = 0; i < 5; i++) {
            starDrawable.draw(canvas);
            canvas.translate(starSize + starGap, 0);
        }
        canvas.restore();
        canvas.restore();
    }

    private void drawScore(Canvas canvas) {

        String scoreText = score + "";

        // The score is right-aligned to the view's right edge; scoreX is kept for drawCategory.
        scoreX = viewWidth - scorePaint.measureText(scoreText);
        canvas.drawText(scoreText, scoreX, commentBaseline, scorePaint);
    }

    private void drawTexts(Canvas canvas) {
        drawCommentText(canvas);
        drawScore(canvas);
        drawCategory(canvas);
    }

    private void drawUpdateCount(Canvas canvas) {
        if (!StringUtil.isEmpty(updatePlanText)) {
            // The baseline sits one descent above the bottom, so descenders touch the view's
            // bottom edge.
            float y = viewHeight - Math.abs(planPaint.descent());
            canvas.drawText(updatePlanText, getTextX(), y, planPaint);
        }
    }

    public void clearCover() {
        resetAnimation();
        coverDrawable = null;
    }


    private void drawCover(Canvas canvas) {
        // Draws the avatar at the bounds set by updateAvatarBounds.
        avatarDrawable.draw(canvas);
    }

    private void drawUserName(Canvas canvas) {

        String drawUserName = itemBean.getUserNameEllipsize();

        if (!StringUtil.isEmpty(drawUserName)) {
            float x = avatarDrawable.getBounds().right + smallGap;
            canvas.drawText(drawUserName, x, userNameBaseline, userNamePaint);
        }
    }

    /**
     * Grey panel from the text column to the right edge, starting at contentTop. With plan text it
     * stops one row plus a gap higher, which leaves the plan line outside the panel.
     */
    private void drawBackground(Canvas canvas) {
        canvas.save();

        int bottom = StringUtil.isEmpty(updatePlanText) ? viewHeight :
                viewHeight - updateRowHeight - starGap;
        clipRect.set(getTextX(), contentTop, viewWidth, bottom);
        canvas.clipRect(clipRect);
        canvas.drawColor(Color.parseColor("#FFF5F5F5"));
        canvas.restore();
    }

    /**
     * The comment layout starts a small gap below the avatar and a small gap in from the text
     * column.
     */
    private void drawLayout(Canvas canvas) {

        StaticLayout layout = itemBean.getLayout();
        if (layout != null) {
            canvas.save();
            float y = (avatarDrawable.getBounds().bottom + smallGap);
            canvas.translate(getTextX() + smallGap, y);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawBookName(Canvas canvas) {

        String drawBookName = itemBean.getBookNameEllipsize();
        if (!StringUtil.isEmpty(drawBookName)) {
            canvas.drawText(drawBookName, getTextX(), bookNameBaseline, bookNamePaint);
        }

    }

    /**
     * Returns the cached fitted text for itemId, or builds and caches it. The map is static and
     * keyed only by id, so once an entry exists, later changes to this view's names, comment, plan
     * text or width do not reach the drawing for that id.
     */
    public CommonItemBean getItemBean(int itemId) {
        Map<Integer, CommonItemBean> commonItemsById = StoreLayoutCache.commonItemsById;
        CommonItemBean bean = commonItemsById.get(itemId);
        if (bean == null) {
            bean = new CommonItemBean();

            int left = getTextX();
            bean.setTextX(left);
            int bookNameSpaceWidth = viewWidth - left;
            bookNameSpaceWidth = Math.max(bookNameSpaceWidth, 1);
            if (!StringUtil.isEmpty(bookName)) {
                // The book name is ellipsized to the column width minus a third of
                // ellipsisPadding.
                CharSequence ellipsizeText = TextUtils.ellipsize(bookName, bookNamePaint, bookNameSpaceWidth - ellipsisPadding / 3f, TextUtils.TruncateAt.END);
                bean.setBookNameEllipsize(ellipsizeText.toString());
            }

            if (!StringUtil.isEmpty(userName)) {
                // The user name must leave room for the avatar, padding, a gap and the star row on
                // the right.
                int ellipsizeWidth = viewWidth - getTextX() - avatarSize - ellipsisPadding - starGap - ratingWidth;
                CharSequence ellipsizeText = TextUtils.ellipsize(userName, userNamePaint, ellipsizeWidth, TextUtils.TruncateAt.END);
                bean.setUserNameEllipsize(ellipsizeText.toString());
            }


            int fontSize = (int) layoutPaint.getTextSize();
            // Comment width is the column minus a small gap on each side. ellipsisWidth keeps one
            // font size spare: a 500 px width with a 36 px font gives 464.
            int width = Math.max(bookNameSpaceWidth - (smallGap << 1), 1);
            int ellipsisWidth = Math.max(width - fontSize, 1);
            int lines;
            // Max lines are the lineHeight rows that fit below the avatar, less the plan row when
            // there is plan text. With 150 px below the avatar and 54 px rows that gives 2, or 1
            // once a 51 px plan row is removed. The count never drops below 1.
            if (StringUtil.isEmpty(updatePlanText)) {
                lines = (viewHeight - avatarDrawable.getBounds().bottom) / lineHeight;
            } else {
                lines = (viewHeight - avatarDrawable.getBounds().bottom - updateRowHeight) / lineHeight;
            }
            if (lines < 1) lines = 1;
            StaticLayout layout;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 the builder ellipsizes at maxLines with 1.5× line spacing. A
                    // null commentText throws at length() and lands in the fallback with an empty
                    // string.
                    StaticLayout.Builder builder = StaticLayout.Builder.obtain(commentText, 0, commentText.length(), layoutPaint, width);
                    builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                    builder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
                    builder.setLineSpacing(0f, 1.5f);
                    builder.setIncludePad(true);
                    builder.setEllipsize(TextUtils.TruncateAt.END);
                    builder.setMaxLines(lines);
                    layout = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // the constructor taking maxLines is hidden before API 23
                    layout = (StaticLayout) StaticLayout.class.getConstructor(
                            CharSequence.class, int.class, int.class, TextPaint.class, int.class, Class.forName("android.text.Layout$Alignment"),
                            TextDirectionHeuristic.class, float.class, float.class, boolean.class, Class.forName("android.text.TextUtils$TruncateAt"),
                            int.class, int.class)
                            .newInstance(commentText, 0, commentText.length(), layoutPaint, width, Layout.Alignment.ALIGN_NORMAL,
                                    TextDirectionHeuristics.FIRSTSTRONG_LTR, 1.5f, 0f, true, TextUtils.TruncateAt.END, ellipsisWidth, lines);

                    // The reflected constructor's result is checked too: more lines than allowed
                    // is treated as a failure and sent to the fallback.
                    if (layout.getLineCount() > lines) throw new Exception();
                } else {
                    // Below API 18 the code goes straight to the fallback.
                    throw new Exception();
                }
            } catch (Exception e) {
                // Fallback: newlines are removed and the whole comment is ellipsized to
                // ellipsisWidth × lines on one line, which the plain StaticLayout then wraps to
                // about that many rows. This also rewrites the commentText field.
                commentText = commentText == null ? "" : commentText.replaceAll("\n", "");

                CharSequence ellipsizeText = TextUtils.ellipsize(commentText, layoutPaint, ellipsisWidth * lines, TextUtils.TruncateAt.END);
                layout = new StaticLayout(ellipsizeText.toString(), layoutPaint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1.5f, 0f, false);
                e.printStackTrace();
            }

            bean.setLayout(layout);
            commonItemsById.put(itemId, bean);
        }
        return bean;
    }

    public void setUpdateCountText(String updateCountText) {
        this.updateCountText = updateCountText;
    }

    public void setUpdatePlanText(String updatePlanText) {
        this.updatePlanText = updatePlanText;
    }

    public void setRatingNum(float ratingNum) {
        this.ratingNum = ratingNum;
    }

    public void setScore(float score) {
        // Rounds to one decimal: 4.26 → 42.6 → 43 → 4.3.
        this.score = Math.round(score * 10.0f) / 10.0f;
    }

    private void drawForeground(Canvas canvas) {
        // The panel is painted first so the avatar, name, stars and comment sit on top; it is
        // skipped while the view is pressed.
        if (!isPressed()) {
            drawBackground(canvas);
        }

        drawCover(canvas);
        drawUserName(canvas);
        drawRatingStars(canvas);
        drawLayout(canvas);

    }

    public void setUserNameText(String userName) {
        this.userName = userName;
    }



    /**
     * Copies the entity into the fields, preferring the ext's cartoon URL over the plain image for
     * the cover. A cached bitmap shows at once with no fade; otherwise the cover is cleared and a
     * load is started.
     */
    public void bindEntity(SingleBookEntity entity) {
        int bookId = entity.getValue();
        String userName = entity.getExt() == null ? null : entity.getExt().getAuthor();
        String bookName = entity.getText();
        String description = entity.getExt() == null ? null : entity.getExt().getDescription();
        int cornerType = entity.getExt() == null ? 0 : entity.getExt().getCornerType();
        String icon = entity.getImage();
        BookExt extension = entity.getExt();
        if (extension != null) {
            if (!TextUtils.isEmpty(extension.getCartoonUrl())) {
                icon = extension.getCartoonUrl();
            }
        }


        setBookID(bookId);
        setUserNameText(userName);
        setBookNameText(bookName);
        setCommentText(description);
        setCornerType(cornerType);

        String urlPathHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(icon);
        Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(urlPathHashCode);
        // The tag holds the URL wanted now. A response whose URL no longer matches, because the
        // view was rebound in the meantime, is dropped in onResponse.
        setTag(R.id.store_volley_image_tag, icon);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            setCoverNoAnimation(cachedBitmap);
        } else {
            clearCover();
            VolleyLoader.getInstance().get(icon, urlPathHashCode, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    String tag = (String) getTag(R.id.store_volley_image_tag);
                    if (!BitmapUtil.isInvalid(response.bitmap) && (tag != null && tag.equals(response.getRequestUrl()))) {
                        setCover(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }

    }

}
