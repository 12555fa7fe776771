/*
 * Builds the bottom-panel menu for auto scrolling: a speed slider with decelerate and accelerate
 * icons, an exit button, and two page-style choices. Call setSpeedRange and setAutoScrollListener
 * before build, because build copies the range and current speed into the slider and attaches
 * whatever page-style listener is stored at that moment. The AutoScrollCallback is read only when
 * an event fires, so it can be set later. Slider moves pass through speedChangeListener, which
 * stores the new speed and forwards it to the callback, and the exit button asks the callback to
 * stop. setAotoScrollText marks the active page style and uses views that build creates.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import callback.AutoScrollCallback;
import listener.FontSizeListener;

public class WindowAutoScroll extends WindowBase {

    /**
     * These stay zero until setSpeedRange stores them, and speed is then overwritten by every
     * slider change.
     */
    public int                                  speed, minSpeed, maxSpeed;
    public static final int                     MIN_SPEED = 1, MAX_SPEED = 100;
    public LinearLayout                         menuItemsLayout;
    public AutoScrollCallback                   autoScrollCallback;
    public Slider                               speedSlider;
    public View                                 exitButton;
    public View                                 scrollPageView, coverPageView;
    public ImageView decelerateIcon;
    public ImageView accelerateIcon;

    /**
     * Click handler shared by both page-style views. It is read once in build, so a later
     * setAutoScrollListener does not reach views that are already built.
     */
    public OnClickListener autoScrollListener;

    public OnClickListener exitClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // The callback is optional, and without it a tap on exit does nothing.
            if (autoScrollCallback != null) {
                autoScrollCallback.onAutoScrollStop(true);
            }
        }
    };

    /**
     * Only the settled position matters here, so onSizeChanging is empty and onSizeChanged records
     * the position as the speed before notifying the callback.
     */
    public FontSizeListener speedChangeListener = new FontSizeListener() {

        @Override
        public void onSizeChanged(int leftOfSize, int rightOfSize, int position) {
            speed = position;
            if (autoScrollCallback != null) {
                autoScrollCallback.onSpeedChanged(speed);
            }
        }

        @Override
        public void onSizeChanging(int leftOfSize, int rightOfSize, int position) {

        }
    };

    public WindowAutoScroll(Context context) {
        super(context);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int animationFlag) {
        super.build(animationFlag);
        enableAnimation();
        // Inflated without a parent; addButtom at the end places it in the bottom bar.
        ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.pop_auto_scroll, null);
        menuItemsLayout = (LinearLayout) root.findViewById(R.id.auto_scroll_root);
        speedSlider = (Slider) root.findViewById(R.id.run_scroll_speed);
        // The range goes in before the value. With setSpeedRange(1, 100, 30) the slider spans 1 to
        // 100 and starts at 30.
        speedSlider.setValueRange(minSpeed, maxSpeed, false);
        speedSlider.setValue(speed, false);
        exitButton = root.findViewById(R.id.run_scroll_state);
        speedSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Every position change is forwarded, whether or not the user made it, and
                // newValue becomes the speed.
                speedChangeListener.onSizeChanged(minSpeed, maxSpeed, newValue);
            }
        });

        exitButton.setOnClickListener(exitClickListener);

        decelerateIcon = root.findViewById(R.id.bright_left_icon);
        accelerateIcon = root.findViewById(R.id.bright_right_icon);
        OptionUtils.initSeekBarIcon(decelerateIcon, accelerateIcon, speedSlider);

        scrollPageView = root.findViewById(R.id.scroll_page);
        coverPageView = root.findViewById(R.id.cover_page);

        // 写入contentDescription
        initContentDescriptions();

        // If setAutoScrollListener was not called before build, these views get a null listener.
        scrollPageView.setOnClickListener(autoScrollListener);
        coverPageView.setOnClickListener(autoScrollListener);
        addButtom(root);
    }

    /**
     * 1 selects the scroll view and 0 the cover view, through both the selected state and the
     * content descriptions. Any other value leaves both views unchanged.
     */
    public void setAotoScrollText(int readScrollStyle) {
        if (readScrollStyle == 1) {
            scrollPageView.setSelected(true);
            coverPageView.setSelected(false);
            Util.setContentDesc(scrollPageView, "scroll_page/on");
            Util.setContentDesc(coverPageView, "cover_page/off");
        } else if (readScrollStyle == 0) {
            scrollPageView.setSelected(false);
            coverPageView.setSelected(true);
            Util.setContentDesc(scrollPageView, "scroll_page/off");
            Util.setContentDesc(coverPageView, "cover_page/on");
        }
    }

    public void setAutoScrollListener(OnClickListener autoScrollListener) {
        this.autoScrollListener = autoScrollListener;
    }

    public void setListenerAutoScroll(AutoScrollCallback callback) {
        autoScrollCallback = callback;
    }

    /**
     * This only stores the values, and they reach the slider the next time build runs.
     */
    public void setSpeedRange(int min, int max, int value) {
        minSpeed = min;
        maxSpeed = max;
        speed = value;
    }

    /**
     * 写入contentDescription<br/>
     */
    private void initContentDescriptions() {
        Util.setContentDesc(decelerateIcon, "decelerate");
        Util.setContentDesc(accelerateIcon, "accelerate");
        Util.setContentDesc(exitButton, "exit_button");
        Util.setContentDesc(menuItemsLayout, "auto_paging_ menu_items");
        Util.setContentDesc(speedSlider, "scroll_speed_seekbar");
    }

}
