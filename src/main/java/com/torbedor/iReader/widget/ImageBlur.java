package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbedor.utils.Util;

import util.BitmapUtil;

/**
 * Blurred copies of pictures, for backgrounds behind a cover.
 */
public final class ImageBlur {

    /** The picture is shrunk by this factor before blurring; the radius shrinks with it. */
    public static final int SCALE = 8;

    private ImageBlur() {
    }

    /** The picture stored at path, blurred by radius pixels; null when it can't be read. */
    public static Bitmap doBlurJniBitMapPath(Context context, String path, int radius) {
        Bitmap src = BitmapUtil.decodeFile(path, null);
        if (BitmapUtil.isInvalid(src)) {
            return null;
        }
        return Util.blur(src, SCALE, Math.max(1, radius / SCALE), true);
    }
}
