package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * Holds the request and bitmap for an image retrieved by {@link VolleyLoader#get}.
 */
public class ImageContainer
{

    /**
     * Unlike the other fields this one is not final, so a container may start with a null bitmap
     * and get one later.
     */
    public Bitmap bitmap;

    public final ImageListener listener;

    public final String cacheKey;

    public final String requestUrl;

    /**
     * VolleyLoader compares this against key + maxWidth + maxHeight to decide whether a view's
     * existing container can be reused.
     */
    public final String memCacheKey;

    /**
     * Constructs an ImageContainer object.
     *
     * @param bitmap The final bitmap (if it exists).
     * @param requestUrl The requested URL for this container.
     * @param cacheKey The cache key that identifies the requested URL for this container.
     * @param memCacheKey The memory cache key used to check whether a view already shows this image.
     * @param listener The listener for this container, or null.
     */
    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, String memCacheKey
            , ImageListener listener)
    {
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.listener = listener;
        this.cacheKey = cacheKey;
        this.memCacheKey = memCacheKey;
    }

    /**
     * Cancels this container's request through the loader if it has a listener.
     */
    public void cancelRequest()
    {
        // A container without a listener is never cancelled through the loader.
        if (listener == null)
        {
            return;
        }
        VolleyLoader.getInstance().cancel(this);
    }

    public String getCacheKey()
    {
        return cacheKey;
    }

    /**
     * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
     */
    public Bitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * Returns the requested URL for this container.
     */
    public String getRequestUrl()
    {
        return requestUrl;
    }
}
