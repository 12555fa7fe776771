/*
 * Full-screen image viewer that animates an image out of the on-screen rectangle it was opened
 * from. onCreate reads the path, URL and source geometry from the intent, then tries a local
 * bitmap: the loader's cache first, then the file at imagePath if it exists. A valid local bitmap
 * is shown and zoomed in from the source rectangle; otherwise the image is fetched by URL and
 * shown without a zoom-in. Back and taps call dismissImage, and the activity finishes only when
 * the layout reports that its zoom-out has ended. The static helpers let the anonymous listeners
 * reach the instance's fields.
 */
package com.torbedor.iReader.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.feedback.view.AnimateImageFrameLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.ZoomImageView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

import util.BitmapUtil;

public class ActivityZoomImage extends Activity {
    public static final String EXTRA_VIEW_X = "view_image_x";
    public static final String EXTRA_VIEW_Y = "view_image_y";
    public static final String EXTRA_VIEW_WIDTH = "view_width";
    public static final String EXTRA_VIEW_HEIGHT = "view_height";
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_IMAGE_URL = "image_url";

    public String imagePath;
    public String imageUrl;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;

    public MaterialProgressBar loadingProgress;
    public ZoomImageView imageView;
    public AnimateImageFrameLayout rootLayout;

    @Override
    public void finish() {
        super.finish();
        // Zero animations turn off the window transition, leaving the visible effect to the
        // layout's zoom.
        Util.overridePendingTransition(ActivityZoomImage.this, 0,
                0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zoom_image_layout);

        readIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissImage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissImage() {
        // Hides the zoomable view while the layout runs its zoom-out; finish is called from the
        // onZoomOut callback, not here.
        imageView.setVisibility(View.GONE);
        rootLayout.zoomOut();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        // Missing geometry extras default to 0, and missing path or URL extras are null.
        viewX = intent.getIntExtra(EXTRA_VIEW_X, 0);
        viewY = intent.getIntExtra(EXTRA_VIEW_Y, 0);
        viewWidth = intent.getIntExtra(EXTRA_VIEW_WIDTH, 0);
        viewHeight = intent.getIntExtra(EXTRA_VIEW_HEIGHT, 0);
    }

    private void initViews() {
        rootLayout = (AnimateImageFrameLayout) findViewById(R.id.zoom_image_root_layout);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        imageView = (ZoomImageView) findViewById(R.id.zoom_imageview);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFrom(ActivityZoomImage.this);
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFrom(ActivityZoomImage.this);
            }
        });
        rootLayout.setOnImageAnimateListener(new AnimateImageFrameLayout.OnImageAnimateListener() {

            @Override
            public void onZoomOut() {
                finish();
            }

            @Override
            public void onZoomIn() {
                // The zoomable view is revealed only when the layout reports zoom-in, after
                // setSourceImage and zoomIn have run.
                getImageView(ActivityZoomImage.this).setVisibility(View.VISIBLE);
            }
        });

        if (!TextUtils.isEmpty(imagePath)) {
            try {
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(imagePath);
                // Decodes the file only on a cache miss and only when the file exists, so a
                // missing file goes straight to the network.
                if (BitmapUtil.isInvalid(bitmap) && FILE.isExist(imagePath)) {
                    bitmap = VolleyLoader.getInstance().get(this, imagePath);
                }
                // Any exception, or a bitmap that is still invalid, falls through to the network
                // load below.
                if (!BitmapUtil.isInvalid(bitmap)) {
                    loadingProgress.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                    rootLayout.setSourceImage(bitmap, viewX, viewY, viewWidth, viewHeight);
                    rootLayout.zoomIn();
                    return;
                }
            } catch (Exception e) {
                LOG.E("ActivityZoomImage", e.getMessage());
            }
        }

        loadFromNetwork();
    }

    private void loadFromNetwork() {
        // On error the user sees a toast and the screen closes. Responses with a null bitmap are
        // ignored, so the progress bar stays until a bitmap arrives.
        VolleyLoader.getInstance().get(imageUrl, imagePath, new ImageListener() {

            @Override
            public void onErrorResponse(ErrorVolley error) {
                APP.showToast(R.string.chapter_page_load_error);
                finish();
            }

            @Override
            public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                if (imageContainer.bitmap != null) {
                    getLoadingProgress(ActivityZoomImage.this).setVisibility(View.GONE);
                    getImageView(ActivityZoomImage.this).setVisibility(View.VISIBLE);
                    getImageView(ActivityZoomImage.this).setImageBitmap(imageContainer.bitmap);
                }
            }
        });
    }

    /**
     * Static accessors used by the anonymous listeners to reach this activity's members.
     */
    public static void dismissFrom(ActivityZoomImage activity) {
        activity.dismissImage();
    }

    public static MaterialProgressBar getLoadingProgress(ActivityZoomImage activity) {
        return activity.loadingProgress;
    }

    public static ZoomImageView getImageView(ActivityZoomImage activity) {
        return activity.imageView;
    }

}
