/*
 * Settings screen for three reading controls: volume-key page turning, full-screen next page and
 * the open-book animation. onCreate creates a ConfigChanger, finds and labels the views, attaches
 * one shared listener and loads the stored states, in that order, because the listener and the
 * loader use the fields found first. Each toggle is logged, written through configChanger and
 * reflected in the switch's description. onDestroy drops the changer.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import listener.SwitchCheckListener;

/**
 * * 设置阅读
 *
 */
public class ActivitySettingRead extends ActivityBase
{
    public ZYTitleBar titleBar;
    public Line_SwitchButton soundKeySwitch;
    public Line_SwitchButton fullscreenNextPageSwitch;
    public Line_SwitchButton softOpenSwitch;
    /**
     * Created in onCreate and cleared in onDestroy; the listener calls it, so a toggle after
     * onDestroy would find null.
     */
    public ConfigChanger configChanger;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_read);
        // Must exist before any switch listener is attached below.
        configChanger = new ConfigChanger();
        checkLanguageChange();
        clearCurrentActivity();
        loadSwitchStates();
    }

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Tells the three switches apart by reference and logs each toggle as "1" or "0" under that
     * switch's own event id.
     */
    public SwitchCheckListener switchListener = new SwitchCheckListener()
    {
        @Override
        public void onCheckedChanged(View v, boolean isChecked)
        {
            if (soundKeySwitch == v)
            {                                                                                    // 设置音量键翻页
                BEvent.event("mu050812", isChecked ? "1" : "0");
                configChanger.setVolumeKeyEnabled(isChecked);
            } else if (v == softOpenSwitch)
            {
                // The soft-open switch is inverted against the stored option: checked means the
                // animation is on, so turning the switch on calls setGeneralOptionF(false).
                configChanger.setGeneralOptionF(!isChecked);
                BEvent.event("mu0502", isChecked ? "1" : "0");
            } else if (fullscreenNextPageSwitch == v)
            {
                BEvent.event("mu050813", isChecked ? "1" : "0");
                configChanger.setFullScreenNextPage(isChecked);
            }
            // Runs for every toggle so the spoken description follows the switch.
            setSwitchContentDesc(v, isChecked);
        }
    };

    private void clearCurrentActivity()
    {
        soundKeySwitch.setListenerCheck(switchListener);
        fullscreenNextPageSwitch.setListenerCheck(switchListener);
        softOpenSwitch.setListenerCheck(switchListener);
    }

    /**
     * Finds the views and sets their labels; must run before the listeners are attached and the
     * states loaded.
     */
    private void checkLanguageChange()
    {
        titleBar = findViewById(R.id.setting_read_title);
        soundKeySwitch = findViewById(R.id.setting_read_sound_key_id);
        fullscreenNextPageSwitch = findViewById(R.id.setting_fullscreen_nextpage_id);
        softOpenSwitch = findViewById(R.id.setting_soft_open_book_effect);
        titleBar.setTitleRes(R.string.setting_read_control);
        soundKeySwitch.setTextIdAndDefaults(R.string.setting_sound_effect);
        fullscreenNextPageSwitch.setTextIdAndDefaults(R.string.setting_fullscreen_nextpage);
        softOpenSwitch.setTextIdAndDefaults(R.string.setting_soft_open_effect);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the changer once the screen is gone.
        configChanger = null;
    }

    private void loadSwitchStates()
    {
        // disableAntimation is negated so that a checked switch means the animation plays,
        // matching the inversion in the listener.
        boolean isSofetOpen = !ConfigMgr.getInstance().getGeneralConfig().disableAntimation;
        softOpenSwitch.setChecked(isSofetOpen);
        setSwitchContentDesc(softOpenSwitch, isSofetOpen);
        // The volume-key and full-screen states come from the read config, while the soft-open
        // state comes from the general config.
        boolean isVolumeKeyOpen = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        soundKeySwitch.setChecked(isVolumeKeyOpen);
        setSwitchContentDesc(soundKeySwitch, isVolumeKeyOpen);
        boolean isFullScreenNextPageOpen = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
        fullscreenNextPageSwitch.setChecked(isFullScreenNextPageOpen);
        setSwitchContentDesc(fullscreenNextPageSwitch, isFullScreenNextPageOpen);
    }

    /**
     * Builds the description from the switch's key plus "/on" or "/off"; a view matching no branch
     * is left unchanged.
     */
    private void setSwitchContentDesc(View view, boolean isOpen)
    {
        if (soundKeySwitch == view)
        {
            if (isOpen)
            {
                Util.setContentDesc(soundKeySwitch, "volume_key_navigation/on");
            } else
            {
                Util.setContentDesc(soundKeySwitch, "volume_key_navigation/off");
            }
        } else if (fullscreenNextPageSwitch == view)
        {
            if (isOpen)
            {
                Util.setContentDesc(fullscreenNextPageSwitch, "fullscreen_nextpage/on");
            } else
            {
                Util.setContentDesc(fullscreenNextPageSwitch, "fullscreen_nextpage/off");
            }
        } else if (softOpenSwitch == view)
        {
            if (isOpen)
            {
                Util.setContentDesc(softOpenSwitch, "soft_open_book_effect/on");
            } else
            {
                Util.setContentDesc(softOpenSwitch, "soft_open_book_effect/off");
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports the screen name each time it resumes.
        BEvent.gaSendScreen("ActivitySettingRead");
    }
}
