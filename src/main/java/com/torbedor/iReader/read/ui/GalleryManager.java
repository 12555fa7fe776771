/*
 * Shows a book's picture gallery as a swipeable pager over the reading screen. In reading mode it
 * is a small pager laid over the clicked picture's rectangle. In gallery mode it fills the window,
 * with zoomable pictures, a caption bar and download and share buttons. open fetches the gallery
 * info by id from the native core, inflates the container, builds the adapter and attaches the
 * container to the window, and close detaches it. Each page change is sent back to the core as the
 * selected index plus a refresh request, and a tap or two-finger touch on an inline picture
 * reopens the same gallery full screen.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.read.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import util.BitmapUtil;
import util.StringUtil;

public class GalleryManager implements View.OnClickListener {

    public static final int TYPE_READING = 1;  //在阅读界面中
    public static final int TYPE_GALLERY = 2;  //在gallery专属页面中
    public Activity_BookBrowser_TXT activity;
    public int mode = TYPE_READING; //当前的模式
    public GalleryRelativeLayout container; // 承载viewpager容器
    public GalleryViewPager viewPager;
    /**
     * It also sizes the pager in reading mode, sets the decode target in loadBitmap, and is the
     * start point and scale reference for each PinchImageView.
     */
    public Rect imageRect; //点击的那个小图的位置
    public Bitmap frameBitmap; //点击小图的那个相框图片，仅GALLERY模式有效
    public boolean hasOpenAnim = true;//是否有打开动画，仅GALLERY模式有效
    public boolean needAnimationOnShow = true;//默认是从点击的小图中弹出，还是竖直滑动到指定的position
    public int currentIndex = 0; //当前位置
    /**
     * Set by open and cleared by close; while it is true, open returns early for the same gallery
     * id.
     */
    public boolean opened;

    public int pageCount;  //总页数
    public View bottomLayout;
    public ScrollView bottomScrollView;
    public TextView bottomTitle;
    public TextView bottomContent;
    public TextView bottomIndex;
    public TextView bottomCount;

    public core jniCore;
    /**
     * Image urls and captions of the gallery chosen by galleryId, fetched from the native core by
     * open; null until an open succeeds.
     */
    public JNIGalleryImageInfo galleryInfo;
    public int galleryId;

    /**
     * Time of the last download or share tap; both buttons share it, so a tap on either within 250
     * ms of the other is dropped.
     */
    public long lastClickTime = 0;

    public GalleryManager(Activity_BookBrowser_TXT activity, core c) {
        this.activity = activity;
        jniCore = c;
    }

    /**
     * 仅在TYPE_GALLERY模式有效,用于处理底部导航栏paintview显示与隐藏
     *
     * @param position 图片列表的位置
     */
    private void updateBottomBar(int position) {
        // The bottom views are bound only in gallery mode, and the mode check keeps reading mode
        // away from them.
        if (mode != TYPE_GALLERY || bottomLayout == null || galleryInfo == null) {
            return;
        }
        // The bar shows only while the page's pinch view is in its normalState; if that page view
        // doesn't exist yet, visibility is left as it is.
        PinchImageView pinchImageView = findPinchView(position);
        if (pinchImageView != null) {
            if (pinchImageView.currentState == pinchImageView.normalState) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        // The index is shown 1-based, for example position 0 of 5 pictures reads "1" and " / 5".
        bottomIndex.setText(String.valueOf(position + 1));
        String count = " / " + String.valueOf(galleryInfo.getGalleryImages().size());
        bottomCount.setText(count);
        String title = (String) galleryInfo.getGalleryMainTitles().get(currentIndex);
        String content = (String) galleryInfo.getGallerySubTitles().get(currentIndex);
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            // 繁简转换
            title = core.convertStrFanJian(title, 1);
            content = core.convertStrFanJian(content, 1);
        }

        // 同时存在时 展示title
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            bottomTitle.setVisibility(View.GONE);
        } else {
            bottomTitle.setVisibility(View.VISIBLE);
            bottomTitle.setText(title);
        }

        // With no subtitle, the main title moves into the scrolling content area and the title
        // line stays hidden; with neither, the scroll area stays hidden.
        if (!TextUtils.isEmpty(content)) {
            bottomScrollView.setVisibility(View.VISIBLE);
            bottomContent.setText(content);
        } else {
            bottomScrollView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title)) {
                bottomScrollView.setVisibility(View.VISIBLE);
                bottomContent.setText(title);
            }
        }
    }

    /**
     * @param imageRect         点击的image的位置
     * @param mode              打开的模式
     * @param index             打开加图片在galleryimages的下标
     * @param needAnimationOnShow 出现是否需要有向上滑动的动画
     */
    public void open(Rect imageRect, int mode, int index, int id, boolean needAnimationOnShow) {
        // Opening a different gallery first tears down the current one, so the opened check below
        // only blocks reopening the same id.
        if (galleryId != id) {
            close();
        }
        if (opened) {
            return;
        }
        // A null result returns with the manager closed, and the fields below keep their old
        // values.
        this.galleryInfo = jniCore.getCurGalleryInfo(id);
        if (this.galleryInfo == null) return;
        this.needAnimationOnShow = needAnimationOnShow;
        currentIndex = index;
        this.mode = mode;
        this.galleryId = id;
        this.imageRect = imageRect;
        opened = true;
        container = (GalleryRelativeLayout) View.inflate(activity, R.layout.gallery_viewpager, null);
        viewPager = container.findViewById(R.id.gallery_viewpager);
        List<String> urls = galleryInfo.getGalleryImages();
        pageCount = urls.size();
        // Binding the bottom bar reads mode, galleryInfo and currentIndex, so those must already
        // be set above.
        bindBottomViews(container);
        if (this.mode == TYPE_READING) {
            // Keeps two pages on each side built during the first swipe; once scrolling settles,
            // the listener lowers the limit to one.
            viewPager.setOffscreenPageLimit(2);
            container.setShowIndicator(true);
            container.setPageInfo(index+1, pageCount);
            container.setBackgroundColor(Color.BLACK);
        } else {
            BEvent.event("gallery_open");
            // Frame image that each PinchImageView uses as its nine-patch background.
            frameBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.image_frame_bg);
        }
        GalleryPagerAdaper adapter = new GalleryPagerAdaper(urls);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new GalleryViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (GalleryManager.this.mode == TYPE_READING) {
                    BEvent.event("readingSlide");
                } else {
                    BEvent.event("gallerySlide");
                }
                currentIndex = position;
                container.setPageInfo(position+1, pageCount);
                updateBottomBar(position);
                // The native core gets the new index and a refresh request, so the reading page
                // follows the pager.
                jniCore.setGalleryIndex(galleryId, currentIndex);
                jniCore.onRefreshPage(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setOffscreenPageLimit(1);
                }
            }
        });
        // Set after the adapter, so the pager starts at the clicked picture.
        viewPager.setCurrentItem(index);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // In reading mode the pager covers exactly the clicked picture's rectangle, placed by
        // margins from the window's top left; gallery mode fills the window.
        if (this.mode == TYPE_READING) {
            lp = new FrameLayout.LayoutParams(imageRect.width(),
                    imageRect.height());
            lp.leftMargin = imageRect.left;
            lp.topMargin = imageRect.top;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
        }
        activity.getWindow().addContentView(container, lp);
    }

    /** The reading page under a gallery opened from it changed, so its pictures are no longer the page's. */
    public void onPageChanged() {
        if (opened && mode == TYPE_READING) {
            close();
        }
    }

    public void close() {
        // Reset so that the next gallery-mode open plays its opening animation again.
        hasOpenAnim = true;
        frameBitmap = null;
        opened = false;
        if (container != null) {
            ViewParent parent = container.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(container);
                container = null;
                viewPager = null;
            }
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Joins the url and the sample size, so "a.png" with 2 gives "a.png_2", and one picture
     * decoded at two scales gets two cache entries; an empty url gives an empty key.
     */
    private String buildCacheKey(String url, int inSampleSize) {
        if (!TextUtils.isEmpty(url)) {
            return url + "_" + inSampleSize;
        }
        return "";
    }

    /**
     * Starts from the ratio of height to target height for a wide image, or of width to target
     * width otherwise, rounded, then raises it until the decoded pixel count fits within
     * desireWidth times desireHeight. Example: a 1000x800 image with a 200x100 target gives
     * round(800/100) = 8, and 800000/64 = 12500 is at most 20000, so the result is 8. A zero
     * target, or an image already within the target, returns 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int desireWidth, int desireHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if ((desireHeight != 0) && (desireWidth != 0) && (height > desireHeight || width > desireWidth)) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) desireHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) desireWidth);
            }

            float totalPixels = width * height;
            float totalReqPixelsCap = desireWidth * desireHeight;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes a picture from the native core's resource stream in two passes: first bounds only,
     * then pixels at a sample size derived from imageRect. The result goes through VolleyLoader
     * under a key made from the url and the sample size. Returns null if the stream can't be
     * created, the bounds are empty, or decoding yields nothing.
     */
    private Bitmap loadBitmap(String url) { //加载图片资源
        InputStream stream = null;
        try {
            stream = jniCore.createResStream(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);

        // Non-positive bounds mean the data couldn't be read as an image; the stream is closed
        // here because the later close is skipped.
        if (options.outWidth < 1 || options.outHeight < 1) {
            FILE.close(stream);
            return null;
        }

        // With no imageRect the target is 0x0, which makes the sample size 1 (full size).
        int width = imageRect == null ? 0 : imageRect.width();
        int height = imageRect == null ? 0 : imageRect.height();
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        if (stream != null) {
            try {
                // The bounds pass has already read from the stream, and reset is called so the
                // full decode reads from the start; an IOException here is only logged.
                stream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String cacheKey = buildCacheKey(url, options.inSampleSize);
        // A cached bitmap is reused, and decoding runs only when BitmapUtil.isRecycled reports the
        // cached one as unusable.
        Bitmap bitmap = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        if (BitmapUtil.isRecycled(bitmap)) {
            bitmap = BitmapUtil.decodeStream(stream, options);
        }
        FILE.close(stream);
        // The bitmap is stored under the key again even on a cache hit.
        VolleyLoader.getInstance().addCache(cacheKey, bitmap);
        if (bitmap == null) {
            return null;
        }
        return bitmap;

    }

    /**
     * Needs a live pager; it throws if no pager was created or close has dropped it.
     */
    public boolean dispatchTouch(MotionEvent ev) {
        return viewPager.onTouchEvent(ev);
    }

    public PinchImageView getCurrentPinchView() {
        return findPinchView(currentIndex);
    }

    /**
     * In gallery mode, search and volume keys are swallowed while the gallery is open. Back and
     * menu dismiss the current zoomable picture instead of reaching the activity; its
     * onImageViewDismiss listener closes the gallery. Returns false so the caller handles every
     * other case.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (mode != TYPE_GALLERY) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:  //搜索键
            case KeyEvent.KEYCODE_VOLUME_UP: //音量增加
            case KeyEvent.KEYCODE_VOLUME_DOWN:  //音量减少
                if (opened) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (opened && viewPager != null) {
                    dismissPinchView();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (opened && viewPager != null) {
                    dismissPinchView();
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Gallery mode only; it also fills the bar for the opening index, which needs galleryInfo and
     * currentIndex to be set first.
     */
    private void bindBottomViews(View container) {
        if (mode == TYPE_GALLERY) {
            bottomLayout = container.findViewById(R.id.gallery_bottom_ll);
            bottomTitle = container.findViewById(R.id.gallery_bottom_title);
            bottomContent = container.findViewById(R.id.gallery_bottom_content);
            bottomIndex = container.findViewById(R.id.gallery_bottom_index);
            bottomCount = container.findViewById(R.id.gallery_bottom_count);
            bottomScrollView = container.findViewById(R.id.gallery_bottom_scrollview);
            container.findViewById(R.id.gallery_bottom_download).
                    setOnClickListener(this);
            container.findViewById(R.id.gallery_bottom_share).
                    setOnClickListener(this);
            updateBottomBar(currentIndex);
        }
    }

    /**
     * True only in reading mode, with a pager present and the point strictly inside imageRect, so
     * points on the edges count as outside.
     */
    public boolean isTouchInImage(MotionEvent ev) {
        if (mode != TYPE_READING) {
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        if (viewPager != null) {
            return x > imageRect.left && x < imageRect.right && y > imageRect.top && y < imageRect.bottom;
        }
        return false;
    }

    /**
     * Finds a page by view id, because instantiateItem gives each page view its position as its
     * id; a page that isn't currently built returns null.
     */
    public PinchImageView findPinchView(int index) {
        if (viewPager != null) {
            if (viewPager.findViewById(index) != null && viewPager.findViewById(index) instanceof PinchImageView) {
                return (PinchImageView) viewPager.findViewById(index);
            } else {
                return null;
            }
        }
        return null;
    }

    private void dismissPinchView() {
        PinchImageView pinchImageView = getCurrentPinchView();
        if (pinchImageView != null && pinchImageView.isShown()) {
            pinchImageView.dismiss();
        }
    }

    /**
     * In reading mode, a tap on a page closes the inline pager and reopens the same gallery full
     * screen at that page; in gallery mode pages get no click listener.
     */
    private void bindOpenListener(View view, final int index) {
        if (mode != TYPE_READING) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                open(imageRect, TYPE_GALLERY, index, galleryId, true);
            }
        });
    }

    /**
     * Handles the bottom bar's download and share buttons for the picture at currentIndex. Each
     * button posts the url to the app's current handler and first removes any pending message of
     * the same kind, so repeated taps leave only one queued. Nothing happens without gallery info,
     * a url or a handler.
     */
    @Override
    public void onClick(View v) {
        if (galleryInfo == null || galleryInfo.getGalleryImages() == null) return;
        String url = (String) galleryInfo.getGalleryImages().get(currentIndex);
        if (v.getId() == R.id.gallery_bottom_download) {
            if (System.currentTimeMillis() - lastClickTime <= 250) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (!StringUtil.isEmpty(url)) {
                if (APP.getCurrHandler() != null) {
                    APP.getCurrHandler().removeMessages(10102);
                    Message msg = APP.getCurrHandler().obtainMessage();
                    msg.what = 10102;
                    msg.obj = url;
                    APP.getCurrHandler().sendMessage(msg);
                }
            }
        } else if (v.getId() == R.id.gallery_bottom_share) {
            if (System.currentTimeMillis() - lastClickTime <= 250) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (!StringUtil.isEmpty(url)) {
                if (APP.getCurrHandler() != null) {
                    APP.getCurrHandler().removeMessages(10101);
                    Message msg = APP.getCurrHandler().obtainMessage();
                    msg.what = 10101;
                    msg.obj = url;
                    APP.getCurrHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * Builds each page in instantiateItem by loading its bitmap on the calling thread, and the
     * page view itself serves as the page's key object.
     */
    public class GalleryPagerAdaper extends PagerAdapter {

        public List<String> imageUrls;
        public LinkedList<View> recycledViews = new LinkedList<View>();

        public GalleryPagerAdaper(List<String> list) {
            imageUrls = list;
            recycledViews.clear();
        }

        public int resolveItemPosition(int position, Object item) {
            // Positions from 0 to count-1 keep their page; positions outside that range are
            // reported as gone.
            return position >= 0 && position < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View mView = (View) object;
            container.removeView(mView);
            recycledViews.push(mView);
        }


        @Override
        public int getCount() {
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            // A null bitmap still creates the page, but with no image.
            Bitmap bmp = loadBitmap(imageUrls.get(position));
            if (mode == TYPE_GALLERY) {
                view = new PinchImageView(activity);
                PinchImageView imageView = (PinchImageView) view;
                // Only the first page built after close gets the opening animation, because
                // hasOpenAnim is then cleared for the neighbouring pages built next.
                imageView.setisHasOpenAnim(hasOpenAnim);
                if (hasOpenAnim) {
                    hasOpenAnim = false;
                    imageView.setisNeedAnimationOnShow(needAnimationOnShow);
                }
                imageView.setImageViewRect(imageRect);
                imageView.setImageViewBgNinePath(frameBitmap);
                imageView.setStartingPosition(imageRect.centerX(), imageRect.centerY());
                if (bmp != null) {
                    // The starting scale maps the bitmap width onto the clicked picture's width,
                    // for example a 200 px rectangle and an 800 px bitmap give 0.25.
                    imageView.setInitalScale(1.0f * imageRect.width() / bmp.getWidth());
                }
                imageView.setonImageViewStateChangeListener(new PinchImageView.onImageViewStateChangeListener() {
                    @Override
                    public void onImageViewDismiss() {
                        close();
                    }

                    @Override
                    public void onImageViewShow() {

                    }

                    @Override
                    public void onShareShow() {
                        if (null == bottomLayout) {
                            return;
                        }
                        if (bottomLayout.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        // Only the page being shown changes the bar, so callbacks from offscreen
                        // pages don't toggle it.
                        if (position == currentIndex) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onShareHide() {
                        if (null == bottomLayout) {
                            return;
                        }
                        if (bottomLayout.getVisibility() == View.GONE) {
                            return;
                        }
                        if (position == currentIndex) {
                            bottomLayout.setVisibility(View.GONE);
                        }

                    }
                });
            } else {
                view = new ImageView(activity);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            // A second finger on an inline picture reopens the gallery full screen
                            // at the current page; returning false still passes the touch on.
                            case MotionEvent.ACTION_POINTER_DOWN:
                                if (event.getPointerCount() > 1) {
                                    if (event.getPointerCount() == 2) {
                                        close();
                                        open(imageRect, TYPE_GALLERY, currentIndex, galleryId, true);
                                    }
                                }
                                break;
                        }
                        return false;
                    }
                });
            }
            // This id is how findPinchView finds the page by its position.
            view.setId(position);
            ((ImageView) view).setImageBitmap(bmp);
            bindOpenListener(view, position);
            container.addView(view);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
