/*
 * Base class for an image view that can zoom. Subclasses decide which image ids they accept and
 * how a source URL is rewritten for the zoom layer, and they supply run() from Runnable. A
 * ZoomListener can be attached.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Point;

import androidx.appcompat.widget.AppCompatImageView;

import zoom.ZoomListener;

public abstract class AbsZoomView extends AppCompatImageView implements Runnable {

    public static final byte MODE_NONE = 0;
    public static final byte MODE_ZOOM = 2;
    public ZoomListener listener;

    public AbsZoomView(Context context) {
        super(context);
    }

    /**
     * Always returns null here, so callers must handle a null view.
     */
    public static AbsZoomView create(Context context, Point point) {
        return null;
    }

    /**
     * 判断图片zoomURL是否合法
     */
    public abstract boolean isUrlAccepted(String imageId);

    /**
     * 转化成zoom层能认的url
     */
    public abstract String transformUrl(String src);

    public void setListener_Zoom(ZoomListener listener) {
        this.listener = listener;
    }

}
