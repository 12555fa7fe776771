package loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;

/**
 * The image loader behind {@link com.torbedor.iReader.cache.VolleyLoader}: memory and disk cached
 * bitmaps, loads delivered to an {@link ImageListener}; pause() holds new loads (e.g. while a list
 * scrolls) until resume().
 */
public interface BatchDownloadListener
{
    void pause();

    void resume();

    Bitmap getCachedBitmap(String key, int maxWidth, int maxHeight);

    Bitmap getCachedBitmap(String key);

    void remove(String key);

    void putBitmap(String key, Bitmap bitmap);

    boolean isCached(String key);

    Bitmap getBitmap(Context context, int resId);

    Bitmap getBitmap(Context context, int resId, String key);

    Bitmap getBitmap(Context context, String path);

    Bitmap getBitmap(Context context, String path, int maxWidth, int maxHeight);

    Bitmap getBitmap(String path, int maxWidth, int maxHeight);

    ImageContainer get(String url, String key, ImageListener listener, int maxWidth, int maxHeight);

    ImageContainer get(String url, String key, ImageListener listener, int maxWidth, int maxHeight,
            Bitmap.Config config);

    void cancel(ImageContainer container);

    void clearCache();
}
