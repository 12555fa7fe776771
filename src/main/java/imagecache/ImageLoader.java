package imagecache;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorNetwork;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import loader.BatchDownloadListener;
import request.ChapterInfo;

/**
 * Loads images through the request queue (disk cache, then network), keeps the decoded bitmaps in
 * the memory cache under key + maxWidth + maxHeight, and hands them to the listeners on the main
 * thread, batched after batchResponseDelayMs. Requests for the same memory key share one load.
 */
public class ImageLoader implements BatchDownloadListener, ComponentCallbacks2
{
    private final ChapterInfo queue;
    private final SearchBookManager memoryCache;
    private final long batchResponseDelayMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Batch> inFlight = new HashMap<String, Batch>();

    private static class Batch
    {
        final List<ImageContainer> containers = new ArrayList<ImageContainer>();
        Future<?> future;
    }

    public ImageLoader(ChapterInfo queue, SearchBookManager memoryCache, long batchResponseDelayMs)
    {
        this.queue = queue;
        this.memoryCache = memoryCache;
        this.batchResponseDelayMs = batchResponseDelayMs;
    }

    @Override
    public void pause()
    {
        queue.pause();
    }

    @Override
    public void resume()
    {
        queue.resume();
    }

    @Override
    public Bitmap getCachedBitmap(String key, int maxWidth, int maxHeight)
    {
        if (key == null)
        {
            return null;
        }
        Bitmap bitmap = memoryCache.getBitmap(VUtil.getMemCachKey(key, maxWidth, maxHeight));
        return VUtil.isInvalidBitmap(bitmap) ? null : bitmap;
    }

    @Override
    public Bitmap getCachedBitmap(String key)
    {
        return getCachedBitmap(key, 0, 0);
    }

    @Override
    public void remove(String key)
    {
        if (key == null)
        {
            return;
        }
        memoryCache.remove(VUtil.getMemCachKey(key, 0, 0));
        queue.getCache().remove(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap)
    {
        if (key != null && !VUtil.isInvalidBitmap(bitmap))
        {
            memoryCache.putBitmap(VUtil.getMemCachKey(key, 0, 0), bitmap);
        }
    }

    @Override
    public boolean isCached(String key)
    {
        return getCachedBitmap(key) != null || queue.getCache().contains(key);
    }

    @Override
    public Bitmap getBitmap(Context context, int resId)
    {
        return getBitmap(context, resId, String.valueOf(resId));
    }

    @Override
    public Bitmap getBitmap(Context context, int resId, String key)
    {
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap == null && resId != 0 && context != null)
        {
            try
            {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
            catch (OutOfMemoryError e)
            {
                memoryCache.clear();
            }
            putBitmap(key, bitmap);
        }
        return bitmap;
    }

    @Override
    public Bitmap getBitmap(Context context, String path)
    {
        return getBitmap(context, path, 0, 0);
    }

    @Override
    public Bitmap getBitmap(Context context, String path, int maxWidth, int maxHeight)
    {
        if (path == null)
        {
            return null;
        }
        if (context == null || !(path.startsWith(VolleyLoader.ASSETS_PREFIX) || path.startsWith(VolleyLoader.RAW_PREFIX)))
        {
            return getBitmap(path, maxWidth, maxHeight);
        }
        String memKey = VUtil.getMemCachKey(path, maxWidth, maxHeight);
        Bitmap bitmap = memoryCache.getBitmap(memKey);
        if (!VUtil.isInvalidBitmap(bitmap))
        {
            return bitmap;
        }
        try
        {
            InputStream in;
            if (path.startsWith(VolleyLoader.ASSETS_PREFIX))
            {
                in = context.getAssets().open(path.substring(VolleyLoader.ASSETS_PREFIX.length()));
            }
            else
            {
                String name = path.substring(VolleyLoader.RAW_PREFIX.length());
                int dot = name.lastIndexOf('.');
                if (dot > 0)
                {
                    name = name.substring(0, dot);
                }
                int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
                if (id == 0)
                {
                    return null;
                }
                in = context.getResources().openRawResource(id);
            }
            byte[] data;
            try
            {
                data = readAll(in);
            }
            finally
            {
                in.close();
            }
            bitmap = decode(data, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        }
        catch (Exception e)
        {
            return null;
        }
        catch (OutOfMemoryError e)
        {
            memoryCache.clear();
            return null;
        }
        if (bitmap != null)
        {
            memoryCache.putBitmap(memKey, bitmap);
        }
        return bitmap;
    }

    @Override
    public Bitmap getBitmap(String path, int maxWidth, int maxHeight)
    {
        if (path == null)
        {
            return null;
        }
        String memKey = VUtil.getMemCachKey(path, maxWidth, maxHeight);
        Bitmap bitmap = memoryCache.getBitmap(memKey);
        if (!VUtil.isInvalidBitmap(bitmap))
        {
            return bitmap;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        catch (OutOfMemoryError e)
        {
            memoryCache.clear();
            return null;
        }
        if (bitmap != null)
        {
            memoryCache.putBitmap(memKey, bitmap);
        }
        return bitmap;
    }

    @Override
    public ImageContainer get(String url, String key, ImageListener listener, int maxWidth, int maxHeight)
    {
        return get(url, key, listener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
    }

    @Override
    public ImageContainer get(final String url, final String key, ImageListener listener, final int maxWidth,
            final int maxHeight, final Bitmap.Config config)
    {
        final String memKey = VUtil.getMemCachKey(key, maxWidth, maxHeight);
        Bitmap cached = memoryCache.getBitmap(memKey);
        if (!VUtil.isInvalidBitmap(cached))
        {
            ImageContainer container = new ImageContainer(cached, url, key, memKey, null);
            if (listener != null)
            {
                listener.onResponse(container, true);
            }
            return container;
        }
        ImageContainer container = new ImageContainer(null, url, key, memKey, listener);
        if (listener != null)
        {
            listener.onResponse(container, true);
        }
        synchronized (inFlight)
        {
            Batch batch = inFlight.get(memKey);
            if (batch != null)
            {
                batch.containers.add(container);
                return container;
            }
            batch = new Batch();
            batch.containers.add(container);
            inFlight.put(memKey, batch);
            batch.future = queue.add(url, key, new ChapterInfo.Callback()
            {
                @Override
                public void onResult(byte[] data, Exception error)
                {
                    Bitmap bitmap = null;
                    if (data != null)
                    {
                        try
                        {
                            bitmap = decode(data, maxWidth, maxHeight, config);
                        }
                        catch (OutOfMemoryError e)
                        {
                            memoryCache.clear();
                            error = new IllegalStateException("out of memory decoding image: " + url, e);
                        }
                    }
                    if (bitmap != null)
                    {
                        memoryCache.putBitmap(memKey, bitmap);
                    }
                    else if (error == null)
                    {
                        queue.getCache().remove(key);
                        error = new IllegalStateException("undecodable image: " + url);
                    }
                    deliver(memKey, bitmap, error);
                }
            });
        }
        return container;
    }

    private void deliver(final String memKey, final Bitmap bitmap, final Exception error)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Batch batch;
                synchronized (inFlight)
                {
                    batch = inFlight.remove(memKey);
                }
                if (batch == null)
                {
                    return;
                }
                for (ImageContainer container : batch.containers)
                {
                    if (container.listener == null)
                    {
                        continue;
                    }
                    if (bitmap != null)
                    {
                        container.bitmap = bitmap;
                        container.listener.onResponse(container, false);
                    }
                    else
                    {
                        container.listener.onErrorResponse(new ErrorNetwork(error));
                    }
                }
            }
        }, batchResponseDelayMs);
    }

    @Override
    public void cancel(ImageContainer container)
    {
        if (container == null)
        {
            return;
        }
        synchronized (inFlight)
        {
            Batch batch = inFlight.get(container.memCacheKey);
            if (batch == null)
            {
                return;
            }
            batch.containers.remove(container);
            if (batch.containers.isEmpty())
            {
                inFlight.remove(container.memCacheKey);
                if (batch.future != null)
                {
                    batch.future.cancel(false);
                }
            }
        }
    }

    @Override
    public void clearCache()
    {
        memoryCache.clear();
    }

    @Override
    public void onTrimMemory(int level)
    {
        if (level >= TRIM_MEMORY_MODERATE)
        {
            memoryCache.clear();
        }
    }

    @Override
    public void onLowMemory()
    {
        memoryCache.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight, Bitmap.Config config)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The largest power of two that keeps the image at least maxWidth x maxHeight (0: no limit). */
    private static int sampleSize(int width, int height, int maxWidth, int maxHeight)
    {
        int sample = 1;
        if (width <= 0 || height <= 0 || (maxWidth <= 0 && maxHeight <= 0))
        {
            return sample;
        }
        while ((maxWidth <= 0 || width / (sample * 2) >= maxWidth)
                && (maxHeight <= 0 || height / (sample * 2) >= maxHeight))
        {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
