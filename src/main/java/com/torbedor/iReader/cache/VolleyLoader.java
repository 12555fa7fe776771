package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.base.ErrorVolley;

import loader.BatchDownloadListener;
import network.NetworkFetcher;
import network.OnUpdateListener;
import network.UploaderBase;

import request.ChapterInfo;
import request.NoMemoryCache;

import imagecache.CurveMath;
import imagecache.ImageLoader;
import imagecache.OnSearchItemSelectListener;
import imagecache.SearchBookManager;

import java.io.File;

/**
 * Helper that handles loading and caching images.
 * 
 * Images are requested through the {@link VolleyLoader#get} functions and delivered to an
 * {@link ImageListener}.
 */
public class VolleyLoader
{

    /**
     * Prefix for paths in the raw folder.
     */
    public static final String RAW_PREFIX = "/res/raw/";
    
    /**
     * Prefix for paths in the assets folder.
     */
    public static final String ASSETS_PREFIX = "/assets/";

    /**
     * Cache type id that selects the memory cache without LruCache.
     */
    public static final String CACHE_TYPE_SOFT = "soft";

    /**
     * Cache type id for enable LruCache.
     */
    public static final String CACHE_TYPE_LRU = "lru";

    /**
     * The cache implementation supporting this job.
     */
    public BatchDownloadListener imageCache;

    public static VolleyLoader instance = null;

    public String cacheDir;

    public String keyPrefix;

    public static VolleyLoader getInstance()
    {
        if (instance == null)
        {
            synchronized (VolleyLoader.class)
            {
                if (instance == null)
                {
                    instance = new VolleyLoader();
                }
                return instance;
            }
        }
        else
        {
            return instance;
        }
    }

    /**
     * Sets up the image cache once; the "lru" cache name selects the LRU memory cache.
     */
    public final void init(String cacheDir, String cacheName)
    {
        // Only the first call configures the loader. Later calls are ignored whatever their
        // arguments.
        if (this.imageCache != null)
        {
            return;
        }

        this.cacheDir = cacheDir;
        NetworkFetcher stack = new NetworkFetcher();
        SearchBookManager instance = null;
        // Only "lru" (case-insensitive) selects the OnSearchItemSelectListener cache. Null or any
        // other name gives NoMemoryCache.
        if (cacheName != null && cacheName.equalsIgnoreCase(CACHE_TYPE_LRU))
        {
            CurveMath.Builder builder = new CurveMath.Builder(APP.getAppContext());
            CurveMath diskLruImageCache = builder.build();

            instance = new OnSearchItemSelectListener(diskLruImageCache.getCacheConfig());
        }
        else
        {
            instance = new NoMemoryCache();
        }
        OnUpdateListener network = new OnUpdateListener(stack);
        UploaderBase diskBasedCache = new UploaderBase(new File(this.cacheDir));
        ChapterInfo queue = new ChapterInfo(diskBasedCache, network, 4);
        this.imageCache = new ImageLoader(queue, instance, 100L);
        // The cast holds because imageCache was just assigned an ImageLoader. release() undoes
        // this registration.
        APP.getAppContext().registerComponentCallbacks((ImageLoader) this.imageCache);
        // The queue is started last, after the cache it feeds is in place.
        queue.start();
    }

    public Bitmap getCachedBitmap(String memCachKey, int maxWidth, int maxHeight)
    {
        // The cache methods here require init() first, since imageCache is null until then.
        return this.imageCache.getCachedBitmap(memCachKey, maxWidth, maxHeight);
    }

    public void removeFromCache(String requestUrl)
    {
        this.imageCache.remove(requestUrl);
    }
    
    public Bitmap getCachedBitmap(String requestUrl)
    {
        return this.imageCache.getCachedBitmap(requestUrl);
    }
    
    public void addCache(String key, Bitmap bitmap)
    {
        if(VUtil.isEmpty(key)){
            return;
        }
        this.imageCache.putBitmap(key, bitmap);
    }

    public BatchDownloadListener getImageCache()
    {
        return imageCache;
    }

    public BatchDownloadListener getImageLoader()
    {
        return imageCache;
    }
    
    public Bitmap get(Context context, int id)
    {
        // Resource id 0 means no image and returns null without a lookup.
        if(id == 0){
            return null;
        }
        Bitmap cached;
        if(VUtil.isEmpty(this.getKeyPrefix())){
            cached = imageCache.getBitmap(context, id);
        }else{
            // With a prefix, the key is id followed by the prefix, e.g. id 2131 and prefix "night"
            // give "2131night".
            cached = imageCache.getBitmap(context, id,  id + keyPrefix);
        }
        return cached;
    }

    public Bitmap get(Context context, String key)
    {
        if(VUtil.isEmpty(key)){
            return null;
        }
        Bitmap cached;
        cached = imageCache.getBitmap(context, key);
        return cached;
    }

    public Bitmap get(Context c, String path, int w, int h)
    {
        if(VUtil.isEmpty(path)){
            return null;
        }
        Bitmap cached;
        
        cached = imageCache.getBitmap(c, path, w, h);
       
        return cached;
    }
    
    public Bitmap get(String path, int w, int h)
    {
        if(VUtil.isEmpty(path)){
            return null;
        }
        Bitmap cached;
        cached = imageCache.getBitmap(path, w, h);
       return cached;
    }

    public boolean isCached(String id)
    {
        if(id == null || id.equals("")){
            return false;
        }
        return  imageCache.isCached(id);
    }
   

    public boolean hasCache(String key)
    {
        return isCached(key);
    }

    /**
     * A new theme version drops the bitmaps cached for the old one.
     */
    public void clearCallbacks(String version)
    {
        if (imageCache != null)
        {
            imageCache.clearCache();
        }
    }

    /**
     * Resource bitmaps are cached per skin: the skin's name becomes the key prefix.
     */
    public void changeSkin(String skin)
    {
        setKeyPrefix(skin);
    }

    public ImageContainer get(String path, String key, ImageListener listener)
    {
        return get(path, key, listener, 0, 0);
    }

    public Bitmap getWithSuffix(Context c, int resId, String key)
    {
        if(resId == 0){
            return null;
        }
        Bitmap cached;
        // An empty key looks up by resId alone. Otherwise the key is resId followed by key, as in
        // get(Context, int).
        cached = VUtil.isEmpty(key)?imageCache.getBitmap(c, resId):imageCache.getBitmap(c, resId, resId + key);
        return cached;
    }

    /**
     * Like {@link #getImageIntoViewSized}, but keeps the container under the view tag
     * (tagIndex + 1) * view id, so one view can hold several images.
     */
    public ImageContainer getImageIntoViewHolder(View view, String path, String key, ImageListener listener, int maxWidth, int maxHeight, int tagIndex)
    {
        // An empty key returns null without calling the listener.
        if (VUtil.isEmpty(key)){
            return null;
        }
        String memCachKey = VUtil.getMemCachKey(key, maxWidth, maxHeight);
        int id = view.getId();
        // A view without a positive id cannot hold the container, so it falls back to a plain load
        // whose container is not kept.
        if (id <= 0)
        {
            return get(path, key, listener, maxWidth, maxHeight);
        }
        // Each tagIndex gets its own slot, e.g. view id 5 gives 5 for tagIndex 0 and 10 for
        // tagIndex 1.
        int resId = (tagIndex + 1) * id;
        ImageContainer container = (ImageContainer) view
                .getTag(resId);
        // Reload if there is no container, its bitmap is null or recycled, or the key or size
        // changed. The old request is cancelled before replacement.
        if(container == null || VUtil.isInvalidBitmap(container.getBitmap()) || !memCachKey.equals(container.memCacheKey) ){
            if(container != null){
                container.cancelRequest();
            }
            container = imageCache.get(path, key, listener, maxWidth, maxHeight);
            view.setTag(resId, container);
        }else{
            // The listener is called synchronously with isImmediate true, so it must not be null
            // here.
            listener.onResponse(container, true);
        }
        
        return container;
    }

    
    public ImageContainer getIntoView(
            View view,
            String path, 
            String key,
            ImageListener lis)
    {
        // Sizes 0, 0 pass no size limit of their own.
        return getImageIntoViewSized(view, path, key, lis, 0, 0);
    }

    /**
     * Loads an image for a view; the container is kept as the view's tag under the view id and is
     * reused while its bitmap is valid and its key is VUtil.getMemCachKey(key, maxWidth, maxHeight).
     * 
     * @param view 持有缓存容器的view
     * @param path 获取地址
     * @param key 缓存key
     * @param lis 回调
     * @param maxWidth 根据最大宽
     * @param maxHeight 根据最大高
     */
    public ImageContainer getImageIntoViewSized(
            View view,
            String path, 
            String key,
            ImageListener lis,
            int maxWidth,
            int maxHeight)
    {
        if (VUtil.isEmpty(key)){
            return null;
        }
            
        String memCachKey = VUtil.getMemCachKey(key, maxWidth, maxHeight);
        int id = view.getId();
        if (id <= 0)
        {
            return get(path, key, lis, maxWidth, maxHeight);
        }
        else
        {
            ImageContainer container = (ImageContainer) view
                    .getTag(id);
            // Same reuse rule as getImageIntoViewHolder, but with the view id itself as the tag
            // key.
            if(container == null || VUtil.isInvalidBitmap(container.getBitmap()) || !memCachKey.equals(container.memCacheKey)){
                if(container != null){
                    container.cancelRequest();
                }
                
                container = imageCache.get(path, key, lis, maxWidth, maxHeight);
                view.setTag(id, container);
            }else{
                lis.onResponse(container, true);
            }
            
            
            return container;
        }
    }

    /**
     * The default implementation of ImageListener: shows the loaded bitmap, or the default image
     * if there is none, and the error image on errors.
     * 
     * @param view The imageView that the listener is associated with.
     * @param defaultImageResId Default image resource ID to use, or 0 if it doesn't exist.
     * @param errorImageResId Error image resource ID to use, or 0 if it doesn't exist.
     */
    public static ImageListener createImageListener(
            final ImageView view, 
            final int defaultImageResId, 
            final int errorImageResId)
    {
        return new ImageListener()
        {

            @Override
            public void onErrorResponse(ErrorVolley error)
            {
                // With 0 the view keeps whatever it showed before.
                if (errorImageResId != 0)
                {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate)
            {
                // A null bitmap shows the default image only if one was given. Otherwise the view
                // is left unchanged.
                if (response.getBitmap() != null)
                {
                    view.setImageBitmap(response.getBitmap());
                }
                else if (defaultImageResId != 0)
                {
                    view.setImageResource(defaultImageResId);
                }

            }
        };
    }

    public void cancel(ImageContainer container)
    {
        imageCache.cancel(container);
    }

    public void clearCache()
    {
        imageCache.clearCache();
    }

    /**
     * 加载图片
     * @param url Image接口
     * @param key 缓存key
     * @param lis 获取图片成功或失败的接口回调
     */
    public ImageContainer get(String url, String key, ImageListener lis, int maxWidth, int maxHeight)
    {
        // Loads without an explicit config always decode as RGB_565.
        return getImageSized(url, key, lis, maxWidth, maxHeight, Bitmap.Config.RGB_565);
    }

    public ImageContainer getImageSized(String path, String key, ImageListener listener, Bitmap.Config config)
    {
        return getImageSized(path, key, listener, 0, 0, config);
    }
  
    public ImageContainer getImageSized(String path, String key, ImageListener listener
            , int w, int h, Bitmap.Config config)
    {
        String url = path;
        String cacheKey;
        // Without a key, the key is cacheDir + url hash + w + h, e.g. hash 12345, w 100, h 50 give
        // cacheDir + "1234510050".
        if (VUtil.isEmpty(key))
        {
            cacheKey = cacheDir + buildKey(url, w, h);
        }
        else
        {
            cacheKey = key;
        }
        return imageCache.get(url, cacheKey, listener, w,
                h, config);
    }


    public synchronized String getKeyPrefix()
    {
        // A null prefix reads as empty, so get(Context, int) treats unset and empty alike.
        if(this.keyPrefix == null){
            return "";
        }
        return this.keyPrefix;
    }

    public synchronized void setKeyPrefix(String keyPrefix)
    {
        this.keyPrefix = keyPrefix;
    }

    private String buildKey(String url, int maxWidth, int maxHeight)
    {
        // A null url is hashed as an empty string instead of throwing.
        if(url == null){
            url = "";
        }
        return String.valueOf(url.hashCode())
                + maxWidth + maxHeight;
    }

    public void release()
    {
        // Below API 14 nothing is unregistered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (imageCache != null)
            {
                if (imageCache instanceof ImageLoader)
                {
                    APP.getAppContext().unregisterComponentCallbacks((ImageLoader) imageCache);
                }
            }
        }
    }
}
