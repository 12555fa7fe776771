/*
 * Base for download controls on detail screens. Subclasses supply the download icon area and draw
 * progress. This class holds shared state: progress, the downloading and forbidden flags, and the
 * icon selector. setProgress triggers a redraw so drawProgress sees the new value, and
 * drawDownload paints the selector only while downloading is set.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * 类说明：详情界面下载控件的基类
 */
public abstract class BaseDownloadView extends CustomAnimationView {

    public static final int touchPadding = Util.dipToPixel2(APP.getAppContext(), 6);

    protected boolean readStyle;            //已有book的ui变更
    protected abstract Rect getDownloadRange();

    private long lastTouchTime = 0;
    private float touchX;
    private float touchY;
    protected Rect touchRect;

    protected StateListDrawable downloadDrawable;
    /**
     * Static, so every instance shares one Paint; each constructor resets its colour to the same
     * text colour.
     */
    public static Paint paint = new Paint();
    protected float progress;
    protected boolean downloading;          //为true时绘制下载图标
    public boolean forbidden;               //禁止下载标记
    public Drawable forbidDrawable;
    protected int downloadState;

    public BaseDownloadView(Context context) {
        super(context);
        initPaint();
    }

    public BaseDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(getContext().getResources().getColor(R.color.md_text_color));
    }

    /**
     * 绘制下载进度
     */
    protected abstract void drawProgress(Canvas canvas, float speed);

    /**
     * Grows the subclass's download area by 8dp on every side; a left edge of 100 px at 3x density
     * becomes 76 px. getDownloadRange is called once per edge, so it must return the same rect
     * each time.
     */
    private Rect getDownloadTouchRange() {
        int hExtend = Util.dipToPixel(getContext(), 8);
        Rect rect = new Rect();
        rect.set(getDownloadRange().left - hExtend, getDownloadRange().top - hExtend, getDownloadRange().right + hExtend, getDownloadRange().bottom + hExtend);
        return rect;
    }

    public void drawDownload(Canvas canvas) {
        if (!downloading) {
            return;
        }
        // Requires updateDrawable to have run first, since downloadDrawable is only assigned
        // there.
        downloadDrawable.setBounds(getDownloadRange());
        downloadDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setKrForbid(boolean forbidden) {
        this.forbidden = forbidden;
        // The forbid drawable is loaded once on first use and kept after the flag is cleared.
        if (forbidden && forbidDrawable == null) {
            forbidDrawable = getResources().getDrawable(R.drawable.nineteen_forbid_tag);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setIsDownload(boolean isDownload) {
        this.downloading = isDownload;
    }

    private DownloadClickListener downloadClickListener;

    public void setDownloadClickLis(DownloadClickListener downloadClickLis) {
        this.downloadClickListener = downloadClickLis;
    }

    public interface DownloadClickListener {
        void onClick();
    }

    /**
     * flattenStyle picks between the two selector resources, and readStyle is stored for
     * subclasses to adjust their drawing.
     */
    public void updateDrawable(boolean isRead, boolean flattenStyle) {
        this.readStyle = isRead;
        if (flattenStyle) {
            downloadDrawable = (StateListDrawable) getResources().getDrawable(R.drawable.store_book_download_read_select);
        } else {
            downloadDrawable = (StateListDrawable) getResources().getDrawable(R.drawable.store_book_download_select);
        }
    }
}
