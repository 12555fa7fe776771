package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bookshelf.CoverBadgeDrawable;
import app.bookshelf.TextBadgeDrawable;
import util.BitmapUtil;
import bookitem.BookRecord;
import bookitem.DownloadState;

/**
 * One shelf cell: a book cover (or a folder of up to four covers), the book name under it, the read
 * progress and the edit-mode check mark. Sizes are shared by every cell and computed once from the
 * display density.
 */
public class BookImageView extends View {

    public enum ImageStatus {
        Normal,
        Edit,
        Selected
    }

    /** Code handed to the animation listeners when an animation has ended. */
    public static final int ANIM_END = 2;
    /** Code handed to the start-view listener once the cell is visible again. */
    public static final int VIEW_VISIBLE = 1;
    /** Covers a folder shows. */
    public static final int FOLDER_COVERS = 4;

    public static int BOOK_WIDTH;
    public static int COVER_WIDTH;
    public static int COVER_HEIGHT;
    public static int COVER_PADDING_LEFT;
    public static int COVER_PADDING_TOP;
    public static int SHADOW_PADDING_TOP;
    public static int HALF_WIDTH;
    public static int LEFT_INSET;
    public static int RIGHT_INSET;

    public static int coverWidth;
    public static int coverHeight;
    public static int coverImageWidth;
    public static int coverImageHeight;
    public static int coverMarginLeft;
    public static int coverMarginTop;
    public static int coverMarginRight;
    public static int coverMarginBottom;
    public static int coverLeftOffset;
    public static int coverTopOffset;
    public static int contentOffsetX;
    public static int contentOffsetY;
    public static int imagePaddingTop;
    public static int itemHeight;
    public static int itemViewWidth;
    public static int textMarginTop;
    public static int textAreaHeight;
    public static int rectInsetLeft;
    public static int rectInsetTop;
    public static int rectInsetRight;
    public static int rectInsetBottom;
    public static float dragTargetScale = 1.1f;

    private static boolean sizesReady;

    /** Reports the end of a background (highlight) animation. */
    public interface BgAnimationListener {
        void onAnimation(int animName);
    }

    /** Reports when the cell shows its own content again after a drop. */
    public interface StartViewVisibleListener {
        void onVisible(int state);
    }

    /** Reports the steps of a folder merge animation. */
    public interface TransAnimationListener {
        void onTransAnimation(int type);
    }

    public boolean isFolder;
    public boolean highlighted;
    public boolean highlightLocked;
    public boolean animating;
    public boolean dropPending;

    private final List<BookRecord> books = new ArrayList<>();
    private final CoverBadgeDrawable[] covers = new CoverBadgeDrawable[FOLDER_COVERS + 1];
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect coverBounds = new Rect();
    private String bookName;
    private String folderName;
    private ImageStatus mImageStatus = ImageStatus.Normal;
    private boolean showReadProgress;
    private float readProgress;
    private int folderSelectedCount;
    private int bookCounts;
    private Drawable folderBackground;
    private TextBadgeDrawable classifyNameDrawable;
    /** 0 collapsed, 1 expanded: how far the folder background stands out around the covers. */
    private float expandFraction;
    private float contentAlpha = 1f;
    private BgAnimationListener bgAnimationListener;
    private StartViewVisibleListener startViewVisibleListener;
    private TransAnimationListener transAnimationListener;

    public BookImageView(Context context) {
        super(context);
        init(context);
    }

    public BookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initSizes(context);
        namePaint.setColor(Color.DKGRAY);
        namePaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        markPaint.setColor(0xFFE8554D);
    }

    private static synchronized void initSizes(Context context) {
        if (sizesReady)
            return;
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        itemViewWidth = screenWidth / 3;
        coverMarginLeft = coverMarginRight = Math.round(14 * density);
        coverMarginTop = Math.round(10 * density);
        coverMarginBottom = Math.round(6 * density);
        coverImageWidth = itemViewWidth - coverMarginLeft - coverMarginRight;
        coverImageHeight = coverImageWidth * 4 / 3;
        coverWidth = COVER_WIDTH = coverImageWidth;
        coverHeight = COVER_HEIGHT = coverImageHeight;
        BOOK_WIDTH = itemViewWidth;
        HALF_WIDTH = itemViewWidth / 2;
        LEFT_INSET = RIGHT_INSET = coverMarginLeft;
        COVER_PADDING_LEFT = coverMarginLeft;
        imagePaddingTop = Math.round(13 * density);
        COVER_PADDING_TOP = imagePaddingTop + coverMarginTop;
        SHADOW_PADDING_TOP = Math.round(2 * density);
        textMarginTop = coverImageHeight + coverMarginBottom + Math.round(6 * density);
        textAreaHeight = Math.round(20 * density);
        itemHeight = imagePaddingTop + coverMarginTop + textMarginTop + textAreaHeight;
        contentOffsetX = coverLeftOffset = coverMarginLeft;
        contentOffsetY = coverTopOffset = imagePaddingTop + coverMarginTop;
        rectInsetLeft = rectInsetRight = coverMarginLeft + coverImageWidth / 4;
        rectInsetTop = coverMarginTop + coverImageHeight / 4;
        rectInsetBottom = itemHeight - imagePaddingTop - coverMarginTop - coverImageHeight * 3 / 4;
        sizesReady = true;
    }

    public float getImagePaddingTop() {
        return imagePaddingTop;
    }

    /** Where a single cover is drawn inside this cell. */
    public Rect getSingleBookBounds() {
        return coverBounds;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width > 0 ? width : itemViewWidth, itemHeight);
        updateDrawBounds();
    }

    /** Recomputes where the covers go from the current size. */
    public void updateDrawBounds() {
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : itemViewWidth;
        int left = (width - coverImageWidth) / 2;
        int top = (int) getImagePaddingTop() + coverMarginTop;
        coverBounds.set(left, top, left + coverImageWidth, top + coverImageHeight);
        layoutCovers();
    }

    private void layoutCovers() {
        if (isFolder) {
            int gap = Math.max(2, coverImageWidth / 20);
            int halfW = (coverBounds.width() - gap * 3) / 2;
            int halfH = (coverBounds.height() - gap * 3) / 2;
            for (int i = 0; i < FOLDER_COVERS; i++) {
                CoverBadgeDrawable cover = covers[i];
                if (cover == null)
                    continue;
                int l = coverBounds.left + gap + (i % 2) * (halfW + gap);
                int t = coverBounds.top + gap + (i / 2) * (halfH + gap);
                cover.setBounds(l, t, l + halfW, t + halfH);
            }
        } else if (covers[FOLDER_COVERS] != null) {
            covers[FOLDER_COVERS].setBounds(coverBounds);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();
        if (contentAlpha < 1f) {
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), Math.round(contentAlpha * 255));
        }
        if (isFolder) {
            if (folderBackground != null) {
                int grow = Math.round(expandFraction * coverMarginLeft / 2);
                folderBackground.setBounds(coverBounds.left - grow, coverBounds.top - grow,
                        coverBounds.right + grow, coverBounds.bottom + grow);
                folderBackground.draw(canvas);
            }
            for (int i = 0; i < FOLDER_COVERS; i++) {
                if (covers[i] != null)
                    covers[i].draw(canvas);
            }
        } else if (covers[FOLDER_COVERS] != null) {
            covers[FOLDER_COVERS].draw(canvas);
        }
        if (classifyNameDrawable != null) {
            classifyNameDrawable.setBounds(coverBounds.left, coverBounds.top,
                    coverBounds.left + TextBadgeDrawable.BADGE_WIDTH, coverBounds.top + TextBadgeDrawable.BADGE_WIDTH);
            classifyNameDrawable.draw(canvas);
        }
        if (showReadProgress && !isFolder && readProgress > 0f) {
            float barTop = coverBounds.bottom - 4;
            canvas.drawRect(coverBounds.left, barTop, coverBounds.left + coverBounds.width() * Math.min(1f, readProgress),
                    coverBounds.bottom, markPaint);
        }
        String name = isFolder ? folderName : bookName;
        if (!TextUtils.isEmpty(name)) {
            CharSequence shown = TextUtils.ellipsize(name, namePaint, coverBounds.width(), TextUtils.TruncateAt.END);
            float x = coverBounds.left + (coverBounds.width() - namePaint.measureText(shown, 0, shown.length())) / 2;
            canvas.drawText(shown, 0, shown.length(), x, coverBounds.bottom + coverMarginBottom - namePaint.ascent(), namePaint);
        }
        if (mImageStatus != ImageStatus.Normal) {
            float radius = coverImageWidth / 10f;
            float cx = coverBounds.right - radius;
            float cy = coverBounds.bottom - radius;
            markPaint.setStyle(mImageStatus == ImageStatus.Selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius * 0.8f, markPaint);
            markPaint.setStyle(Paint.Style.FILL);
            if (isFolder && folderSelectedCount > 0) {
                String count = String.valueOf(folderSelectedCount);
                canvas.drawText(count, cx - namePaint.measureText(count) / 2, cy - namePaint.ascent() / 2, namePaint);
            }
        }
        canvas.restoreToCount(save);
    }

    public void addBook(BookRecord book) {
        if (book != null)
            books.add(book);
        bookCounts = books.size();
    }

    public void clearBooks() {
        books.clear();
        bookCounts = 0;
    }

    public BookRecord getBook(int index) {
        return index >= 0 && index < books.size() ? books.get(index) : null;
    }

    public BookRecord getBookAt(int index) {
        return getBook(index);
    }

    public BookRecord getRecord(int index) {
        return getBook(index);
    }

    /** Books this cell holds (one for a book, the folder's books for a folder). */
    public int getChildHolderCount() {
        return books.size();
    }

    public void setBookCounts(int count) {
        bookCounts = count;
        invalidate();
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String name) {
        folderName = name;
        invalidate();
    }

    public void setBookName(String name) {
        bookName = name;
        invalidate();
    }

    public void setFolder(boolean folder) {
        if (isFolder != folder) {
            isFolder = folder;
            layoutCovers();
            invalidate();
        }
    }

    public void setFolderBackground(int resId) {
        folderBackground = resId == 0 ? null : getResources().getDrawable(resId, null);
        invalidate();
    }

    public ImageStatus getmImageStatus() {
        return mImageStatus;
    }

    public void setmImageStatus(ImageStatus status) {
        mImageStatus = status == null ? ImageStatus.Normal : status;
        for (CoverBadgeDrawable cover : covers) {
            if (cover != null)
                cover.setColorFilter(null);
        }
        invalidate();
    }

    public void setFolderSelectedBookCounts(int count) {
        folderSelectedCount = Math.max(0, count);
        invalidate();
    }

    public void increaseSelectedCount() {
        setFolderSelectedBookCounts(folderSelectedCount + 1);
    }

    public void decreaseSelectedCount() {
        setFolderSelectedBookCounts(folderSelectedCount - 1);
    }

    public void setShowReadProgress(boolean show) {
        showReadProgress = show;
        invalidate();
    }

    public void setReadProgress(float progress) {
        readProgress = progress;
        invalidate();
    }

    public void setmClassfyNameDrawable(TextBadgeDrawable drawable) {
        classifyNameDrawable = drawable;
        invalidate();
    }

    /** The single cover of a book cell, or the first cover of a folder. */
    public CoverBadgeDrawable getBookCoverDrawable() {
        return isFolder ? covers[0] : covers[FOLDER_COVERS];
    }

    /** index 0-3 are a folder's covers, any other the single book cover. */
    public CoverBadgeDrawable getCoverDrawable(int index) {
        return covers[index >= 0 && index < FOLDER_COVERS ? index : FOLDER_COVERS];
    }

    /**
     * Puts a cover at index (0-3 in a folder, any other for the book itself): the file at coverPath
     * when it can be read, else defaultCover.
     */
    public void setCover(Context context, int index, Bitmap defaultCover, String coverPath, String coverStatus,
                         boolean selected, boolean coverFlag) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(coverPath) && new File(coverPath).exists()) {
            bitmap = BitmapFactory.decodeFile(coverPath);
        }
        if (BitmapUtil.isEmpty(bitmap)) {
            bitmap = defaultCover;
        }
        BookRecord book = getBook(index >= 0 && index < FOLDER_COVERS ? index : 0);
        CoverBadgeDrawable cover = new CoverBadgeDrawable(context, book == null ? bookName : book.name, bitmap,
                book != null && book.downloadState != null ? book.downloadState : new DownloadState(0),
                selected, coverFlag, (byte) 0, book == null ? 0 : book.type);
        if (!TextUtils.isEmpty(coverStatus))
            cover.setLabel(coverStatus);
        int slot = index >= 0 && index < FOLDER_COVERS ? index : FOLDER_COVERS;
        covers[slot] = cover;
        cover.setCallback(this);
        layoutCovers();
        invalidate();
    }

    /** Like setCover, with the default cover given as a drawable resource and the shown name. */
    public void loadCover(Context context, int index, int defaultCoverRes, String coverPath, String displayName,
                          boolean selected, boolean coverFlag) {
        if (displayName != null)
            bookName = displayName;
        Drawable drawable = context.getResources().getDrawable(defaultCoverRes, null);
        Bitmap defaultCover = Bitmap.createBitmap(Math.max(1, coverImageWidth), Math.max(1, coverImageHeight),
                Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, defaultCover.getWidth(), defaultCover.getHeight());
            drawable.draw(new Canvas(defaultCover));
        }
        setCover(context, index, defaultCover, coverPath, null, selected, coverFlag);
    }

    public void resetCover() {
        covers[FOLDER_COVERS] = null;
        invalidate();
    }

    public void resetCovers() {
        for (int i = 0; i < covers.length; i++)
            covers[i] = null;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        for (CoverBadgeDrawable cover : covers) {
            if (cover == who)
                return true;
        }
        return super.verifyDrawable(who);
    }

    /** Darkens the covers while pressed (true) or clears that again (false). */
    public void setDrawableColorFilter(boolean pressed) {
        PorterDuffColorFilter filter = pressed ? new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP) : null;
        for (CoverBadgeDrawable cover : covers) {
            if (cover != null)
                cover.setColorFilter(filter);
        }
        invalidate();
    }

    public void setIBgAnimationListener(BgAnimationListener listener) {
        bgAnimationListener = listener;
    }

    public void setmIStartViewVisibleListener(StartViewVisibleListener listener) {
        startViewVisibleListener = listener;
    }

    public void setmITransAnimationListener(TransAnimationListener listener) {
        transAnimationListener = listener;
    }

    /** Marks this cell as the drop target of a dragged book. */
    public void highlight() {
        highlighted = true;
        expandFraction = 0f;
        invalidate();
    }

    /** Folder background grows out around the covers. */
    public void expand() {
        animateExpand(1f, 200L, null);
    }

    /** Folder background shrinks back onto the covers. */
    public void collapse() {
        animateExpand(0f, 200L, null);
    }

    public void resetState() {
        highlighted = false;
        highlightLocked = false;
        animating = false;
        dropPending = false;
        expandFraction = 0f;
        contentAlpha = 1f;
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        invalidate();
    }

    /** Highlight background animation; the listener gets ANIM_END when it is over. */
    public void startBgAnim(long duration) {
        animateExpand(highlighted ? 1f : 0f, duration, () -> {
            if (bgAnimationListener != null)
                bgAnimationListener.onAnimation(ANIM_END);
        });
    }

    /** A book drops into this folder; the listener gets ANIM_END when it has. */
    public void startFolderAnim(long duration) {
        animating = true;
        animateExpand(0f, duration, this::finishTransAnimation);
    }

    /** A book drops onto this book to make a new folder; the listener gets ANIM_END when it has. */
    public void startItemAnim(long duration) {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.9f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float scale = (Float) a.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropPending = false;
                finishTransAnimation();
            }
        });
        animator.start();
    }

    private void finishTransAnimation() {
        animating = false;
        if (transAnimationListener != null)
            transAnimationListener.onTransAnimation(ANIM_END);
        if (startViewVisibleListener != null)
            startViewVisibleListener.onVisible(VIEW_VISIBLE);
    }

    /**
     * Edit-mode entry: scale from fromScale to toScale, the check mark from fromAlpha to toAlpha (0 to
     * 255), the content alpha from fromContent to toContent; end runs afterwards.
     */
    public void playEditAnimation(float fromScale, float toScale, float fromContent, float toContent,
                                  float fromAlpha, float toAlpha, Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200L);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            contentAlpha = Math.max(0f, Math.min(1f, fromContent + (toContent - fromContent) * f));
            markPaint.setAlpha(Math.round(fromAlpha + (toAlpha - fromAlpha) * f));
            float scale = fromScale + (toScale - fromScale) * f;
            if (scale > 0f) {
                setScaleX(scale);
                setScaleY(scale);
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentAlpha = Math.max(0f, Math.min(1f, toContent));
                invalidate();
                if (end != null)
                    end.run();
            }
        });
        animator.start();
    }

    /** Books leave this folder: its count drops to count, then end runs. */
    public void playMoveAnimation(int count, Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.85f, 1f);
        animator.setDuration(250L);
        animator.addUpdateListener(a -> {
            float scale = (Float) a.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setFolderSelectedBookCounts(count);
                if (end != null)
                    end.run();
            }
        });
        animator.start();
    }

    private void animateExpand(float target, long duration, Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(expandFraction, target);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            expandFraction = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null)
                    end.run();
            }
        });
        animator.start();
    }
}
