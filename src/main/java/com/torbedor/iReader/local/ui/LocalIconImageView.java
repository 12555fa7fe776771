/*
 * Shows a default cover at once and, for a local path, draws the asynchronously loaded image over
 * it. setSrcBitmapPath stores the path and requests the image from VolleyLoader. The response is
 * kept in bitmap only if the path still matches and the image is not empty; postInvalidate then
 * makes onDraw paint the bounds part of it across the view. setSrcBitmap instead shows a resource
 * image directly.
 */
package com.torbedor.iReader.local.ui;

import app.bookshelf.CoverBadgeDrawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import util.BitmapUtil;

/**
 * 图标的ImageView
 */

public class LocalIconImageView extends AppCompatImageView
{
    /**
     * Loaded cover drawn over the default image in onDraw; null until a load succeeds.
     */
    public Bitmap bitmap;
    /**
     * Source rectangle, in bitmap pixels, that onDraw copies from.
     */
    public Rect bounds;
    public boolean coverLoaded;
    private String currentPath;

    public LocalIconImageView(Context context)
    {
        super(context);
        initBounds(context);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bounds part of the bitmap is stretched to fill the whole clip area.
            canvas.drawBitmap(bitmap, bounds, canvas.getClipBounds(), null);
        }
    }

    public void setSrcBitmap(int resId)
    {
        // The old cover is recycled but the field keeps it, and onDraw skips a recycled bitmap, so
        // only the resource image shows.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        setImageBitmap(VolleyLoader.getInstance().get(getContext(), resId));
        invalidate();
    }

    public void setSrcBitmapPath(String localPath)
    {
        // Clearing bitmap and storing currentPath first makes a reused view show the default cover
        // and ignore responses for a path it no longer shows.
        coverLoaded = false;
        bitmap = null;
        currentPath = localPath;
        Bitmap defaultCover = VolleyLoader.getInstance().get(getContext(), R.drawable.cover);
        setImageBitmap(defaultCover);
        // The load is requested at the default cover's width and height.
        VolleyLoader.getInstance().get("", localPath, new ImageListener()
        {

            @Override
            public void onErrorResponse(ErrorVolley error)
            {

            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate)
            {
                // Empty responses are ignored, so the default cover stays.
                // postInvalidate may be called from any thread.
                if (TextUtils.equals(localPath, currentPath) && !BitmapUtil.isEmpty(response.bitmap)) {
                    bitmap = response.bitmap;
                    postInvalidate();
                }
            }
        }, defaultCover.getWidth(), defaultCover.getHeight());

        setImageBitmap(defaultCover);
    }

    public void release()
    {
    }

    private void initBounds(Context context)
    {
        Bitmap cover = VolleyLoader.getInstance().get(getContext(), R.drawable.cover);
        bounds = new Rect();
        // Example: if 2dp is 3px and the default cover is 100x140, bounds runs from (3,
        // CORNER_RADIUS_BASE) to (103, CORNER_RADIUS_BASE + 140).
        bounds.left = Util.dipToPixel2(getContext(), 2);
        bounds.top = CoverBadgeDrawable.CORNER_RADIUS_BASE;
        bounds.right = bounds.left + cover.getWidth();
        bounds.bottom = bounds.top + cover.getHeight();
    }

    public LocalIconImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBounds(context);
    }

    public LocalIconImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initBounds(context);
    }

}
