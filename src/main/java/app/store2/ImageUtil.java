/*
 * Loads store pictures from a URL into views. A bitmap already in VolleyLoader's memory cache is
 * used when it is present and not recycled; otherwise a placeholder is shown while VolleyLoader
 * fetches the picture. The cache key is FileDownloadConfig's hashed icon path for the URL. Each
 * view is tagged with the URL it last asked for, and a late response is applied only while that
 * tag still equals the request URL, so a reused view does not show an older picture. A failed load
 * leaves the placeholder in place.
 */
package app.store2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.read.R;

import util.BitmapUtil;

/**
 * Store 图片加载工具类，基于 VolleyLoader 做图片展示及缓存
 */
public class ImageUtil {

    public static final String TAG = "ImageUtil";

    /** An image view shows the picture as its image, any other view as its background. */
    public static void loadImage(View view, String url) {
        if (view instanceof ImageView) {
            loadIcon((ImageView) view, url);
        } else {
            loadBackground(view, url);
        }
    }

    /**
     * Passing 0 selects the store's default placeholder.
     */
    public static void loadIcon(ImageView imageView, String url) {
        loadIcon(imageView, url, 0);
    }

    public static void loadIcon(final ImageView imageView, final String url, int iDefaultImgResId) {

        // Shows the placeholder at once, so an earlier picture disappears even when the cache
        // lookup below hits.
        if (iDefaultImgResId == 0) {
            imageView.setImageResource(R.drawable.img_store_default_custom);
        } else {
            imageView.setImageResource(iDefaultImgResId);
        }

        // An empty url keeps the placeholder and replaces the view's earlier tag.
        if (TextUtils.isEmpty(url)) {
            imageView.setTag(R.id.store_volley_image_tag, url);
            return;
        }

        String icon = FileDownloadConfig.getDownloadFullIconPathHashCode(url); //路径
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(icon); // 内存缓存

        // The tag is set before any request starts, so a response for an older URL on this view
        // fails the tag check in onResponse.
        imageView.setTag(R.id.store_volley_image_tag, url);
        if (bitmap == null || bitmap.isRecycled()) {
            if (iDefaultImgResId == 0) {
                imageView.setImageResource(R.drawable.img_store_default_custom);
            } else {
                imageView.setImageResource(iDefaultImgResId);
            }

            VolleyLoader.getInstance().get(url, icon, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // A recycled bitmap would throw when drawn, so it is dropped and the
                    // placeholder stays.
                    if (!BitmapUtil.isRecycled(response.bitmap)) {
                        // Guards against reused views: if the view has since been given another
                        // URL, or an empty one, this response is ignored.
                        if (imageView.getTag(R.id.store_volley_image_tag) != null
                                && imageView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                            imageView.setImageBitmap(response.getBitmap());
                            // isAttachedToWindow exists only from KITKAT on. The 500 ms fade runs
                            // only for downloaded pictures; a cache hit is shown without
                            // animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                    && imageView.isAttachedToWindow()) {
                                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                animation.setDuration(500);
                                imageView.startAnimation(animation);
                            }
                        }
                    }
                }
            });
        } else {
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Works like loadIcon but sets the picture as the view's background. There is no early return
     * for an empty url, and the placeholder is always the store default.
     */
    public static void loadBackground(final View view, final String url) {

        view.setBackgroundResource(R.drawable.img_store_default_custom);

        String icon = FileDownloadConfig.getDownloadFullIconPathHashCode(url); //路径
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(icon); // 内存缓存

        view.setTag(R.id.store_volley_image_tag, url);
        if (bitmap == null || bitmap.isRecycled()) {
            view.setBackgroundResource(R.drawable.img_store_default_custom);
            VolleyLoader.getInstance().get(url, icon, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(response.bitmap)) {
                        if (view.getTag(R.id.store_volley_image_tag) != null
                                && view.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                            // The bitmap is wrapped with the app's Resources so the drawable takes
                            // the device density.
                            view.setBackground(new BitmapDrawable(APP.getResources(), response.getBitmap()));
                        }
                    }
                }
            });
        } else {
            view.setBackground((new BitmapDrawable(APP.getResources(), bitmap)));
        }

    }
}
