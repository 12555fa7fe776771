package app.store.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.utils.Util;

import appcontext.AppContextHolder;
import util.BitmapUtil;

/**
 * Blurred covers, for books whose cover may not be shown plainly in the reader's region.
 */
public class BlurUtils {

    /** Blur radius in pixels of the full-size cover. */
    public static final int RADIUS = 40;

    /** The cover stored at path, blurred; null when it can't be read. */
    public static Bitmap blurImageFromPath(String path) {
        return ImageBlur.doBlurJniBitMapPath(AppContextHolder.getContext(), path, RADIUS);
    }

    /** A blurred copy of a loaded cover; the loaded bitmap itself stays as it is. */
    public static Bitmap blurImageFromContainer(ImageContainer container) {
        if (container == null || BitmapUtil.isInvalid(container.bitmap)) {
            return null;
        }
        return Util.blur(container.bitmap, ImageBlur.SCALE, Math.max(1, RADIUS / ImageBlur.SCALE), false);
    }
}
