/*
 * Shows an endlessly looping, auto-advancing image banner with page dots and an optional curved
 * bottom mask. setDatas turns items into ImageViews and pads short lists. setViews then builds the
 * dots, installs an adapter with a near-infinite count and starts in the middle so the user can
 * swipe both ways. Adapter positions map to views and dots by modulo, and a page listener keeps
 * currentPosition and the selected dot in step. A Handler message loop turns one page per
 * interval; touches, window visibility and setViews stop or restart it, and the inner pager keeps
 * ancestors from taking horizontal swipes.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class BannerLayout extends FrameLayout {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;   //指示器容器
    /**
     * Number of real items, which can be smaller than the number of pager views after padding.
     */
    private int pageCount;                  //数据条数
    /**
     * Raw adapter position, not a data index; take it modulo pageCount to get the dot.
     */
    private int currentPosition;            //当前position
    private int loopMessageWhat = 1000;     //无限循环的msg标志
    private boolean autoPlay = true;        //自动轮播
    private boolean showArc = false;        //控制底部弧形显示
    private RectF arcRect;                  //底部矩形区域
    private Paint arcPaint;
    private Paint arcBackgroundPaint;       //绘制圆弧底色的画笔
    /**
     * Arc depth in pixels (15dp), used as the sagitta of the clearing circle in dispatchDraw.
     */
    private int arcHeight;                  //实际弧度高度
    private int autoPlayInterval = 4000;    //自动轮播的时间间隔
    private Drawable normalDotDrawable, selectedDotDrawable;

    private OnBannerItemClickListener itemClickListener;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == loopMessageWhat && viewPager != null && autoPlay) {
                // The next tick is scheduled before the page check, so the loop keeps running even
                // on ticks that do not turn the page.
                handler.sendEmptyMessageDelayed(loopMessageWhat, autoPlayInterval);
                int[] position = new int[2];
                getLocationOnScreen(position);
                // 仅当控件位于屏幕左边缘时翻页
                if (position[0] == 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
            return false;
        }
    });

    public BannerLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        arcHeight = Util.dipToPixel(getContext(), 15);
        // The pager is added before the dot row, so the dots are drawn over the images.
        viewPager = new BannerViewPager(getContext());
        addView(viewPager);
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = Util.dipToPixel(getContext(), 15);
        addView(indicatorLayout, params);
        //init indicators
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable selectedDrawable = new GradientDrawable();
        // Dots are 6 px ovals, translucent white for normal and opaque white for selected; the
        // indicator ImageViews scale them to 6dp with FIT_XY.
        normalDrawable.setShape(GradientDrawable.OVAL);
        selectedDrawable.setShape(GradientDrawable.OVAL);
        normalDrawable.setColor(0x88FFFFFF);
        normalDrawable.setSize(6, 6);
        normalDotDrawable = (new LayerDrawable(new Drawable[]{normalDrawable}));
        selectedDrawable.setColor(0xFFFFFFFF);
        selectedDrawable.setSize(6, 6);
        selectedDotDrawable = (new LayerDrawable(new Drawable[]{selectedDrawable}));
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            /* 在底部画白色矩形,再用圆清除上方部分,形成弧形遮罩 */
            if (showArc) {
                // The offscreen layer lets the CLEAR circle erase only the white rectangle drawn
                // into this layer, leaving the banner images beneath intact. The version check
                // picks the saveLayer overload that older platforms accept.
                int layer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? canvas.saveLayer(0, 0, getWidth(), getHeight(), null) : canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                arcRect.set(0, getMeasuredHeight() - arcHeight, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRect(arcRect, arcBackgroundPaint);
                float halfWidth = getMeasuredWidth() / 2f;
                //圆的半径:d
                float d = ((halfWidth * halfWidth + arcHeight * arcHeight) / (arcHeight * 2));
                // Centred d above the bottom edge, the circle touches the bottom at mid-width, so
                // white remains only in the two corners below the curve.
                canvas.drawCircle(halfWidth, getMeasuredHeight() - d, d, arcPaint);
                canvas.restoreToCount(layer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stopping on press and restarting on release or cancel keeps the timer from turning the
        // page mid-drag; each restart waits a full interval.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        currentPosition = ss.savedPosition;
        // The pageCount check avoids a modulo by zero before any data is set; a later setViews
        // replaces the restored position anyway.
        if (pageCount > 0) {
            viewPager.setCurrentItem(currentPosition);
            updateIndicator(currentPosition % pageCount);
        }
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.savedPosition = currentPosition;
        return ss;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Auto play pauses while the window is hidden and resumes with a fresh delay when it shows
        // again.
        if (View.VISIBLE == visibility) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * Turning this off ends the loop at its next tick, because handleMessage then neither turns
     * the page nor schedules another message.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDatas(List<BannerItem> urls) {
        List<View> views = new ArrayList<>();
        pageCount = urls.size();
        // Short lists are padded because the pager keeps the current page and its neighbours
        // attached together, and a View can have only one parent. One item becomes three copies.
        // Two items become four views in 0,1,0,1 order, so view index (position % 4) and data
        // index (position % 2) always agree.
        if (pageCount >= 1) {
            if (pageCount < 2) {
                views.add(createBannerView(urls.get(0).getUrl(), 0));
                views.add(createBannerView(urls.get(0).getUrl(), 0));
                views.add(createBannerView(urls.get(0).getUrl(), 0));
            } else if (pageCount < 3) {
                views.add(createBannerView(urls.get(0).getUrl(), 0));
                views.add(createBannerView(urls.get(1).getUrl(), 1));
                views.add(createBannerView(urls.get(0).getUrl(), 0));
                views.add(createBannerView(urls.get(1).getUrl(), 1));
            } else {
                for (int i = 0; i < urls.size(); i++) {
                    views.add(createBannerView(urls.get(i).getUrl(), i));
                }
            }
        }
        setViews(views);
    }


    public void setOnBannerItemClickListener(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must be called before an arc can be drawn, because it lazily creates the rect and paints
     * that dispatchDraw uses; turning the arc off keeps them for reuse.
     */
    public void setShowArc(boolean showArc) {
        this.showArc = showArc;
        if (showArc) {
            //弧形遮罩
            if (arcRect == null) {
                arcRect = new RectF();
            }
            if (arcBackgroundPaint == null) {
                arcBackgroundPaint = new Paint();
                arcBackgroundPaint.setColor(Color.WHITE);
                arcBackgroundPaint.setStyle(Paint.Style.FILL);
                arcBackgroundPaint.setAntiAlias(true);
            }
            if (arcPaint == null) {
                arcPaint = new Paint();
                // The colour has no visible effect, since CLEAR mode zeroes every pixel the circle
                // covers.
                arcPaint.setColor(0xFF0000FF);
                arcPaint.setStyle(Paint.Style.FILL);
                arcPaint.setAntiAlias(true);
                PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                arcPaint.setXfermode(porterDuffXfermode);
            }
        }
    }

    private ImageView createBannerView(String url, int position) {
        ImageView imageView = new ImageView(getContext());
        // The click reports the data index passed in, not the pager position, so padded copies
        // report the item they show.
        imageView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        VolleyLoader.getInstance().get(url, null, VolleyLoader.createImageListener(imageView, R.drawable.img_store_banner_default, 0));
        return imageView;
    }

    public void setViews(@NonNull List<View> views) {
        indicatorLayout.removeAllViews();
        //init indicator
        for (int i = 0; i < pageCount; i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setImageDrawable(normalDotDrawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dipToPixel(getContext(), 6), Util.dipToPixel(getContext(), 6));
            params.leftMargin = Util.dipToPixel(getContext(), 2);
            params.rightMargin = Util.dipToPixel(getContext(), 2);
            indicatorLayout.addView(indicator, params);
        }
        LoopPagerAdapter adapter = new LoopPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // Starts at the largest multiple of pageCount not above Integer.MAX_VALUE / 2, so the
        // first page shows item 0 with room to swipe both ways. For pageCount 5 this is 1073741823
        // - 3 = 1073741820.
        currentPosition = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % pageCount;
        viewPager.setCurrentItem(currentPosition);
        updateIndicator(currentPosition % pageCount);
        // Clearing first keeps repeated setViews calls from stacking page listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateIndicator(currentPosition % pageCount);
            }
        });
        if (autoPlay) {
            startAutoPlay();
        }
    }

    /**
     * The parameter is a data index from 0 to pageCount - 1 and shadows the field; only that dot
     * is marked selected, or none if it is out of range.
     */
    private void updateIndicator(int currentPosition) {
        ImageView currentIndicator;
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            currentIndicator = (ImageView) indicatorLayout.getChildAt(i);
            if (i == currentPosition) {
                currentIndicator.setImageDrawable(selectedDotDrawable);
            } else {
                currentIndicator.setImageDrawable(normalDotDrawable);
            }
        }
    }

    private void stopAutoPlay() {
        // Passing null removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void startAutoPlay() {
        // Clearing first keeps at most one loop message pending; without it each restart would add
        // another chain, and pages would turn more than once per interval.
        stopAutoPlay();
        if (autoPlay) {
            handler.sendEmptyMessageDelayed(loopMessageWhat, autoPlayInterval);
        }
    }

    /**
     * Carries the raw pager position across instance state save and restore.
     */
    public static class SavedState extends BaseSavedState {
        int savedPosition;         //当前界面选中位置

        /**
         * Constructor called from {@link BannerLayout#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        SavedState(Parcel in) {
            super(in);
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedPosition);
        }

        /**
         * Rebuilds SavedState from a parcel, reading fields in the order writeToParcel wrote them.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public interface BannerItem {
        String getUrl();
    }

    /**
     * Reports Integer.MAX_VALUE pages and maps each position onto the shared view list by modulo,
     * reusing the same View objects instead of creating new pages.
     */
    private class LoopPagerAdapter extends PagerAdapter {

        @NonNull
        private List<View> views;

        public LoopPagerAdapter(@NonNull List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A view still attached to the container is detached before being re-added, since
            // addView needs a view without a parent; an empty list yields a blank View.
            if (views.size() > 0) {
                View view = views.get(position % views.size());
                if (container.equals(view.getParent())) {
                    container.removeView(view);
                }
                container.addView(view);
                return view;
            }
            return new View(getContext());
        }

        /**
         * Nothing is removed here; views stay attached until instantiateItem moves them to another
         * position.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }

    // 水平滑动时阻止父控件拦截事件
    private class BannerViewPager extends ViewPager {

        /**
         * Previous event position, used to accumulate absolute movement since the press.
         */
        private float lastX;
        private float lastY;
        /**
         * Path length travelled since the press; the swipe direction is judged only after it
         * exceeds touchSlop.
         */
        private float totalDistance;
        private float totalDx;
        private float totalDy;
        /**
         * Half the system touch slop, so the direction is decided earlier than the usual drag
         * threshold.
         */
        private float touchSlop = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop() / 2f;

        private void resetTouch() {
            totalDx = 0;
            totalDy = 0;
            totalDistance = 0;
        }

        public BannerViewPager(@NonNull Context context) {
            super(context);
        }

        /**
         * A press resets the totals. Later events first judge the totals from earlier events, then
         * add the current move. Once past the slop, a gesture counts as horizontal unless vertical
         * travel is more than twice horizontal: totals dx 4 and dy 6 give 4 > 3, so horizontal.
         */
        public boolean isHorizontalSwipe(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
                resetTouch();
                return false;
            }

            if (totalDistance > touchSlop) {
                if (totalDx > totalDy / 2f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    // Mostly vertical movement hands interception back to ancestors, so a vertical
                    // scroller can take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }

            float dx = lastX - event.getX();
            float dy = lastY - event.getY();
            totalDx += Math.abs(dx);
            totalDy += Math.abs(dy);
            totalDistance += Math.hypot(dx, dy);
            lastX = event.getX();
            lastY = event.getY();
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isHorizontalSwipe(event);
            }
            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(false);
            // For a horizontal swipe, super still sees the event so the pager's drag tracking
            // stays current, but the result is forced to true so the pager takes the gesture.
            if (isHorizontalSwipe(event)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                super.onInterceptTouchEvent(event);
                return true;
            } else {
                return super.onInterceptTouchEvent(event);
            }
        }
    }
}
