/*
 * Shows a strip of book covers three at a time and animates paging to the next three. setData
 * stores the list, and loadCovers asks VolleyLoader for each cover; each callback puts its bitmap
 * into the matching slot of covers and redraws. dispatchDraw paints the current page, and the next
 * page one cover height above it, both shifted by progress. ProgressAnimation drives progress from
 * 0 to 1 after scrollToNext, whose end callback advances currentIndex by three. A tap on a column,
 * with no drag past the touch slop, opens that book's detail.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.UMengEvents;

import app.store2.LabelDrawer;

import util.BitmapUtil;

public class GuessLikeView extends FrameLayout {
    public ProgressAnimation progressAnimation;
    public DecelerateInterpolator interpolator;
    public Bitmap shadowLeft;
    public Bitmap shadowRight;
    public Bitmap shadowTop;
    public Bitmap shadowBottom;
    public Bitmap defaultCover;
    /**
     * One slot per book, in the same order as books and coverKeys; a slot stays null, and
     * defaultCover is drawn in its place, until its callback delivers a bitmap.
     */
    public Bitmap[] covers; //当前封面，包括下一页封面
    /**
     * The cache key asked for at each position, so a late callback can confirm that the slot still
     * expects its image.
     */
    public String[] coverKeys;

    public ArrayList<BookDetailBean> books;
    public Paint paint;

    /**
     * Grows by three per finished scroll and is never wrapped; readers reduce it modulo
     * covers.length when drawing and modulo books.size() on a tap.
     */
    public int currentIndex;
    public final int itemsPerPage = 3;

    public int coverWidth;
    public int coverHeight;

    /**
     * These sizes are converted from dp once, when the view is constructed.
     */
    public final int gap = Util.dipToPixel(getContext(), 8);
    public final int shadowWidth = Util.dipToPixel(getContext(), 4);
    public final int topPadding = Util.dipToPixel(getContext(), 2.5f);
    public final int bottomPadding = Util.dipToPixel(getContext(), 6);

    /**
     * Zero at rest and between 0 and 1 while paging; any nonzero value blocks both scrollToNext
     * and tap navigation.
     */
    public float progress;

    public int touchSlop;
    public float downX;
    public float moveDistance;

    public String parentBookId;

    /**
     * Set while loadCovers runs; setData defers by 10 ms instead of replacing books while it is
     * set.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    public GuessLikeView(Context context) {
        super(context);
        // -1 marks that no ACTION_DOWN has been seen, and ACTION_UP then opens nothing.
        downX = -1;
        moveDistance = 0f;
        initResources();
    }

    public GuessLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        downX = -1;
        moveDistance = 0f;
        initResources();
    }

    public GuessLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        downX = -1;
        moveDistance = 0f;
        initResources();
    }

    /**
     * Rebuilds both arrays at the size of books and issues one request per book. The flag only
     * spans issuing the requests, so responses may still arrive after it is cleared.
     */
    private void loadCovers() {
        loading.set(true);

        if (books == null || books.size() == 0) {
            covers = null;
            coverKeys = null;
            loading.set(false);
            return;
        }
        covers = new Bitmap[books.size()];
        coverKeys = new String[books.size()];
        for (int i = 0; i < books.size(); i++) {
            // Each callback keeps its own position and key so it can write only to the slot it was
            // requested for.
            final int index = i;
            String cover = books.get(i).mCover;
            final String coverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(cover);
            coverKeys[index] = coverKey;
            VolleyLoader.getInstance().get(cover, coverKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // Since the request, reset, recycleCovers or a new setData may have cleared or
                    // resized the arrays, so the position is checked before any write.
                    if (covers == null || coverKeys == null || index >= covers.length || index >= coverKeys.length) {
                        return;
                    }
                    // 做这么多判断只有一个目的---->>>尽量避免Bitmap加载到不属于它的位置
                    // 防止bitmap已经被回收，还去绘制
                    if (!BitmapUtil.isRecycled(response.bitmap)) {
                        // 判断cover结果是否对应，防止外部调用recycle方法后，数据错乱
                        if (response.cacheKey.equals(coverKey)) {
                            // 判断cover结果是否对应，防止快速点击的情况
                            if (coverKey.equals(coverKeys[index])) {
                                covers[index] = response.bitmap;
                                postInvalidate();
                            }
                        }
                    }
                }
            });
        }
        loading.set(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Nothing is drawn before onMeasure has sized the covers or before any data is loaded.
        if (covers == null || coverWidth == 0 || coverHeight == 0) {
            return;
        }
        canvas.save();
        // 绘制区域范围：
        canvas.clipRect(0, topPadding, getWidth(), getHeight() - bottomPadding);
        canvas.save();
        // 绘制下一页
        canvas.translate(0, -coverHeight);
        drawCovers(canvas, currentIndex + 3, currentIndex + 3 + 3, progress, coverHeight, false);
        canvas.restore();
        // 绘制当前页
        drawCovers(canvas, currentIndex, currentIndex + 3, progress, coverHeight, true);
        canvas.restore();
        // 绘制边框
        canvas.translate(shadowWidth, 0);
        for (int i = 0; i < 3 && i < covers.length; i++) {
            int left = (coverWidth + gap * 2) * i;
            canvas.drawBitmap(shadowLeft, null, new Rect(left, 0, left + shadowWidth, getHeight()), null);
            canvas.drawBitmap(shadowRight, null, new Rect(left + shadowWidth + coverWidth, 0, left + shadowWidth * 2 + coverWidth, getHeight()), null);
            canvas.drawBitmap(shadowTop, null, new Rect(left + shadowWidth, 0, left + shadowWidth + coverWidth, topPadding), null);
            canvas.drawBitmap(shadowBottom, null, new Rect(left + shadowWidth, topPadding + coverHeight, left + shadowWidth + coverWidth, getHeight()), null);
        }
    }

    /**
     * @param canvas
     * @param start          开始绘制的封面
     * @param stop           结束绘制的封面
     * @param attr           动画进度
     * @param height         高度
     * @param withRectShadow 是否绘制渐变遮罩
     */
    private void drawCovers(Canvas canvas, int start, int stop, float attr, int height, boolean withRectShadow) {
        // With fewer than three books, start and stop are ignored and every cover is drawn from
        // index 0. For two books, both the current and the next page draw covers 0 and 1.
        int count = start;
        int length = stop;
        if (covers.length < 3) {
            count = 0;
            length = covers.length;
        }
        for (int i = count; i < length; i++) {
            canvas.save();
            float offsetX = 0;
            float offsetY = 0;
            float interpolation = 0;
            // Wraps the ever-growing index onto the list, so paging cycles through the books.
            int coverIndex = i % covers.length;

            // Column of this item within its page, from 0 to 2; it sets the x offset and the
            // timing window.
            int step = i % itemsPerPage;
            offsetX = step * (coverWidth + gap * 2);
            // The columns start moving one after another: column 0 moves during progress 0 to 0.8,
            // column 1 during 0.1 to 0.9, and column 2 during 0.2 to 1.0. Each window is stretched
            // to 0..1 and eased; at progress 0.5, column 1 feeds (0.5-0.1)/0.8 = 0.5 to the
            // interpolator.
            switch (step) {
                case 0: {
                    if (attr > 0 && attr <= 0.8f) {
                        interpolation = interpolator.getInterpolation(attr / 0.8f);
                        offsetY = height * interpolation;
                        canvas.translate(0, offsetY);
                    } else if (attr > 0.8f) {
                        offsetY = height;
                        canvas.translate(0, offsetY);
                    }
                    break;
                }
                case 1: {
                    if (attr >= 0.1f && attr <= 0.9f) {
                        interpolation = interpolator.getInterpolation((attr - 0.1f) / 0.8f);
                        offsetY = height * interpolation;
                        canvas.translate(0, offsetY);
                    } else if (attr > 0.9f) {
                        offsetY = height;
                        canvas.translate(0, offsetY);
                    }
                    break;
                }
                case 2: {
                    // Progress never passes 1, and at 1 the interpolator returns 1, so column 2
                    // needs no separate branch for the fully moved state.
                    if (attr >= 0.2f && attr <= 1.0f) {
                        interpolation = interpolator.getInterpolation((attr - 0.2f) / 0.8f);
                        offsetY = height * interpolation;
                        canvas.translate(0, offsetY);
                    }
                    break;
                }
            }

            Rect r = new Rect((int) (gap + offsetX), topPadding, (int) (gap + offsetX + coverWidth), topPadding + coverHeight);

            // 防止bitmap已经被回收，还去绘制
            if (covers[coverIndex] != null && !covers[coverIndex].isRecycled()) {
                canvas.drawBitmap(covers[coverIndex], null, r, null);
            } else {
                canvas.drawBitmap(defaultCover, null, r, null);
            }

            // 头部阴影渐变
            if (interpolation > 0 && interpolation < 1 && withRectShadow) {
                int a = (int) (interpolation * 150);
                paint.setARGB(a, 255, 255, 255);
                canvas.drawRect(gap + offsetX, topPadding, coverWidth + offsetX + gap, topPadding + coverHeight, paint);
                paint.setARGB(a, 0, 0, 0);
                canvas.drawRect(gap + offsetX, topPadding, offsetX + coverWidth + gap, topPadding + coverHeight, paint);
            }

            // Uses the same wrapped index as the cover, which relies on books and covers having
            // the same length, as loadCovers makes them.
            LabelDrawer.drawLabel(canvas, r, books.get(coverIndex).corner);

            canvas.restore();
        }
    }

    public ArrayList<BookDetailBean> getData() {
        return books;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size comes from the display width less 16dp. If 16dp
        // is 48px on a 1080px display with gap 24px, width is 1032, coverWidth is 344-48 = 296 and
        // coverHeight is 394.
        int width = DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 16);
        coverWidth = width / itemsPerPage - gap * 2;
        coverHeight = coverWidth * 4 / 3;
        int height = coverHeight + topPadding + bottomPadding;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            // Consuming the down event is what makes the view receive the following move and up
            // events.
            case MotionEvent.ACTION_DOWN:
                downX = x;
                moveDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Keeps the distance from downX of the latest move event. Once it reaches
                // touchSlop the gesture is no longer a tap and the event is returned unconsumed.
                moveDistance = Math.abs(x - downX);
                if (moveDistance < touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downX != -1 && moveDistance < touchSlop && books != null && books.size() > 0) {
                    // The view width is split into thirds to pick the tapped column. The left
                    // offsets passed are the x positions where that column's cover is drawn.
                    if (downX < getWidth() / itemsPerPage) {
                        openBookDetail(currentIndex % books.size(), gap, topPadding);
                    } else if (downX < getWidth() * 2 / itemsPerPage) {
                        openBookDetail((currentIndex + 1) % books.size(), coverWidth + gap * 2 + gap, topPadding);
                    } else if (downX < getWidth()) {
                        openBookDetail((currentIndex + 2) % books.size(), (coverWidth + gap * 2) * 2 + gap, topPadding);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the view drops any running page animation without advancing currentIndex, so the
        // current page shows again at rest.
        if (visibility != VISIBLE) {
            progress = 0;
            clearAnimation();
            invalidate();
        }
    }

    /**
     * The shadow and placeholder bitmaps come from VolleyLoader's resource lookup. touchSlop is
     * the platform's scaled distance that separates a tap from a drag.
     */
    private void initResources() {
        progressAnimation = new ProgressAnimation();
        shadowLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left);
        shadowRight = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right);
        shadowTop = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top);
        shadowBottom = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom);
        defaultCover = VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover);
        paint = new Paint();
        paint.setAntiAlias(true);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        interpolator = new DecelerateInterpolator();
    }

    public void setData(final ArrayList<BookDetailBean> books) {
        // While a load is running, the new list is applied after a 10 ms delay; that retry does
        // not check the flag again.
        if (!loading.get()) {
            // 避免频繁处理数据
            this.books = books;
            loadCovers();
        } else {
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuessLikeView.this.books = books;
                    loadCovers();
                }
            }, 10);
        }
    }

    public void setParentBookId(String parentBookId) {
        this.parentBookId = parentBookId;
    }

    public void scrollToNext() {
        // A page change already in progress is not restarted or queued.
        if (progress != 0) {
            return;
        }
        progressAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting the index advance runs it as a separate step after the animation's final
                // frame, so the last frame still draws with the old index.
                post(new Runnable() {
                    @Override
                    public void run() {
                        currentIndex += 3;
                        progress = 0;
                        invalidate();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        clearAnimation();
        startAnimation(progressAnimation);
    }

    /**
     * Uses the default interpolator and a 700 ms duration; each frame stores the fraction in
     * progress and redraws.
     */
    public class ProgressAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            progress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(700);
        }
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Drops the data without recycling bitmaps. currentIndex is kept.
        books = null;
        covers = null;
        coverKeys = null;
        clearAnimation();
        progress = 0.0f;
    }

    /**
     * 回收图片资源
     */
    public void recycleCovers() {
        // Recycles every cover that is not already recycled and drops the array; coverKeys stays,
        // and late callbacks stop at the null-array check.
        if (covers != null && covers.length > 0) {
            for (Bitmap bmp : covers) {
                if (!BitmapUtil.isRecycled(bmp)) {
                    bmp.recycle();
                }
            }
        }
        covers = null;
    }

    private void openBookDetail(int index, int offsetLeft, int offsetTop) {
        // Taps during a page animation are ignored.
        if (progress != 0) {
            return;
        }

        if (index >= books.size()) {
            return;
        }

        BookDetailBean book = books.get(index);

        // The cover's position and width are stored as tags on this view, which is passed to
        // showBookDetail as the last argument.
        setTag(R.id.book_detail_tag_offset_left, offsetLeft);
        setTag(R.id.book_detail_tag_offset_top, offsetTop);
        setTag(R.id.book_detail_tag_width, coverWidth);
        //重定向--Fragment
        BookStoreFragmentManager.getInstance().showBookDetail(book.mId, book.mCover, book.mName, book.mAuthor, book.mIsKrForbid, this);
        // Logs the 1-based list position and the book id as separate events.
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_maylike", "bookdetail_maylike_" + (index + 1), null);
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_maylike", "bookdetail_maylike_" + book.mId, null);
        //猜你喜欢 点击
        BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap(
                "operation", "click_like_book",
                "click_book_id", book.mId,
                "book_id", parentBookId));
    }

}
