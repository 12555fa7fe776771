package imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU memory cache of the image loader, sized in bytes.
 */
public class OnSearchItemSelectListener implements SearchBookManager
{
    private final LruCache<String, Bitmap> cache;

    public OnSearchItemSelectListener(int maxSizeBytes)
    {
        cache = new LruCache<String, Bitmap>(Math.max(1, maxSizeBytes))
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String key)
    {
        Bitmap bitmap = key == null ? null : cache.get(key);
        if (bitmap != null && bitmap.isRecycled())
        {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap)
    {
        if (key != null && bitmap != null)
        {
            cache.put(key, bitmap);
        }
    }

    @Override
    public void remove(String key)
    {
        if (key != null)
        {
            cache.remove(key);
        }
    }

    @Override
    public void clear()
    {
        cache.evictAll();
    }
}
