/*
 * A brightness popup with a slider bounded by minBright and maxBright, and an icon that switches
 * between the reader's own brightness and system brightness. setBrightParams supplies the range,
 * value and flag that build reads. User slider moves reach the ListenerBright as new levels; icon
 * taps reach it as the new system flag. applySystemBright keeps the icon, its description and the
 * slider's enabled state in step with the flag, and shows a one-time tip when system mode turns
 * on.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public class WindowReadBright extends WindowBase {
    public int maxBright;
    public int minBright;
    /**
     * Stays -1 until setBrightParams or a user slider move sets it.
     */
    public int currentBright = -1;
    public int brightMode = 1;
    /**
     * True when system brightness is in use; the slider is disabled while it holds.
     */
    public boolean systemBright;
    /** Auto (system) brightness as the reader last set it; updateAutoBrightness shows it. */
    public boolean autoBrightnessOn;
    public Slider brightSlider;
    public ImageView leftIcon;
    public ListenerBright brightListener;

    public WindowReadBright(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WindowReadBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadBright(Context context) {
        super(context);
    }

    @Override
    public void build(int style) {
        super.build(style);
        enableAnimation();
        ViewGroup mainView = null;
        mainView = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_bright, null);
        brightSlider = (Slider) mainView.findViewById(R.id.read_bright_adjust_group_id);
        leftIcon = (ImageView) mainView.findViewById(R.id.bright_left_icon);
        // The config flag sets the first look, but applySystemBright below redraws from
        // systemBright, so systemBright decides the final state.
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
            leftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            Util.setContentDesc(leftIcon, "system_lightness_icon");
            brightSlider.setEnabled(false);
        } else {
            leftIcon.setImageResource(R.drawable.menu_light_icon1);
            Util.setContentDesc(leftIcon, "adjust_lightness_icon");
            brightSlider.setEnabled(true);
        }
        // Range and value come from setBrightParams; without that call the slider gets the range 0
        // to 0 and the value -1.
        brightSlider.setValueRange(minBright, maxBright);
        brightSlider.setValue(currentBright, false);
        brightSlider.setOnPositionChangeListener(sliderChangeListener);
        leftIcon.setOnClickListener(systemBrightToggleListener);
        applySystemBright(systemBright);
        addButtom(mainView);
    }

    /**
     * Call this before build. The arguments come as max, min, while the slider takes min, max.
     */
    public void setBrightParams(int max, int min, int current, int mode,
                                boolean isSystem) {
        maxBright = max;
        currentBright = current;
        brightMode = mode;
        minBright = min;
        systemBright = isSystem;
    }

    public void setListenerBright(ListenerBright listener) {
        brightListener = listener;
    }

    public OnClickListener systemBrightToggleListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the flag, reports the new value, then redraws. brightListener is called
            // without a null check, so it must be set before the icon can be tapped.
            systemBright = !systemBright;
            brightListener.onSwitchSys(systemBright);
            applySystemBright(systemBright);
        }
    };

    /**
     * Before build, leftIcon and brightSlider are null, so only the fields change; build then
     * applies systemBright.
     */
    public void updateAutoBrightness(boolean on) {
        autoBrightnessOn = on;
        systemBright = on;
        if (leftIcon != null && brightSlider != null) {
            applySystemBright(on);
        }
    }

    public void applySystemBright(boolean isSystem) {
        if (isSystem) {
            leftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            Util.setContentDesc(leftIcon, "system_lightness_icon");
            brightSlider.setEnabled(false);
            // the system-brightness tip is shown only once
            if (!SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false)) {
                APP.showToast(R.string.change_sys_bright_tip);
                SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
            }
        } else {
            leftIcon.setImageResource(R.drawable.menu_light_icon1);
            brightSlider.setEnabled(true);
            Util.setContentDesc(leftIcon, "adjust_lightness_icon");
        }
    }

    public Slider.OnPositionChangeListener sliderChangeListener = new Slider.OnPositionChangeListener() {
        @Override
        public void onPositionChanged(Slider view, boolean fromUser,
                                      float oldPercent, float newPercent, int oldPos, int newPos) {
            // Only moves made by the user update currentBright and reach the listener.
            if (!fromUser) {
                return;
            }
            currentBright = newPos;
            if (brightListener != null) {
                brightListener.onChangeBright(currentBright);
            }
        }
    };
}
