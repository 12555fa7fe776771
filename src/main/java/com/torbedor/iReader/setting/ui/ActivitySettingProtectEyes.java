/*
 * Settings screen for the eye-protection screen filter: an on/off switch, three seekbars for
 * color, intensity and dimming, an introduction link and a reset button. onCreate wires the title,
 * switch, link and cancel button. onPostCreate then sets up the seekbars, and only afterwards the
 * reset button, which reads all three. Every seekbar shares seekbarListener, which writes the read
 * config, turns the mode on, applies the filter through ScreenFilterService and ticks the switch,
 * so the switch must exist before any seekbar callback runs.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.Setting_Seekbar;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.read.R;

import java.util.HashMap;

/**
 * * 设置护眼模式
 *
 */
public class ActivitySettingProtectEyes extends ActivityBase {
    public ImageView_EX_TH backButton;
    public TextView defaultButton;
    public TitleTextView titleText;
    public LinearLayout introLayout;
    /**
     * Compared by reference in seekbarListener, so each must be assigned before its callbacks
     * fire.
     */
    public Setting_Seekbar colorSeekbar, intensitySeekbar, dimSeekbar;
    public Line_SwitchButton eyeshieldSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_protect_eyes_layout);
        initTitleBar();
        initEyeshieldSwitch();
        initIntroLink();

        // The cancel view closes the screen the same way the back button does.
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The seekbars are set up here, after onCreate, so the switch that their listener updates
        // has already been found.
        checkLanguageChange();
        clearCurrentActivity();
        initDimSeekbar();
        initDefaultButton();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initTitleBar() {
        titleText = findViewById(R.id.public_top_text_Id);
        titleText.setText(R.string.setting_protect_eyes_model_text);
        findViewById(R.id.public_top_right).setVisibility(View.GONE);
        backButton = findViewById(R.id.public_top_btn_l);
        backButton.setOnClickListener(v -> finish());
    }

    private void initEyeshieldSwitch() {
        eyeshieldSwitch = findViewById(R.id.setting_protect_eyes_switch);
        eyeshieldSwitch.setTextAndDefaults(APP.getString(R.string.setting_protect_eyes_model_text));
        eyeshieldSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        // Logs the new state ("tg" as "1" or "0", "pos" fixed at "3") before passing it to
        // Util.changeProtectEyesMIUI.
        eyeshieldSwitch.setListenerCheck((view, isChecked) -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("tg", isChecked ? "1" : "0");
            map.put("pos", "3");
            BEvent.event("mu05080101", map);
            Util.changeProtectEyesMIUI(isChecked);
        });
    }

    private void initIntroLink() {
        introLayout = findViewById(R.id.setting_protect_eyes_introduction_line);
        // Opens the introduction page through Online.startOnlineURL, passing false as the last
        // argument.
        introLayout.setOnClickListener(v -> Online.startOnlineURL(this, "https://books.example/app/app.php?ca=TopicPage.Eyeshield", false));
    }

    /**
     * Sets up the intensity seekbar with 100 and 1 and the stored intensity; while dragging, its
     * label gets a "%" suffix.
     */
    private void clearCurrentActivity() {
        intensitySeekbar = findViewById(R.id.setting_protect_eyes_alpha);
        intensitySeekbar.setupSeekbar(R.string.setting_protect_eyes_alpha, 100, 1, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, seekbarListener);
    }

    /**
     * Sets up the color seekbar with 3500 and 1000 and the stored color value; while dragging, its
     * label shows the value with "K".
     */
    private void checkLanguageChange() {
        colorSeekbar = findViewById(R.id.setting_protect_eyes_color);
        colorSeekbar.setupSeekbar(R.string.setting_protect_eyes_color, 3500, 1000, ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, seekbarListener);
    }

    /**
     * Sets up the dim seekbar with 80 and 0 and the stored dim level.
     */
    private void initDimSeekbar() {
        dimSeekbar = findViewById(R.id.setting_protect_eyes_screenBrightness);
        dimSeekbar.setupSeekbar(R.string.setting_protect_eyes_screenBrightness, 80, 0, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim, seekbarListener);
    }

    public Setting_Seekbar.SeekbarListener seekbarListener = new Setting_Seekbar.SeekbarListener() {
        @Override
        public void onProgressChanged(View view, int progress, int flag) {
            if (view == colorSeekbar) {
                BEvent.event("mu05080102", String.valueOf(progress));
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesColor(progress);
            } else if (view == intensitySeekbar) {
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesIntensity(progress);
                BEvent.event("mu05080103", String.valueOf(progress));
            } else if (view == dimSeekbar) {
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesDim(progress);
                BEvent.event("mu05080104", String.valueOf(progress));
            }
            if (!ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                //调节任一项都会自动启用护眼模式
                ConfigMgr.getInstance().getReadConfig().changeProtectEyes(true);
            }
            ScreenFilterService.applyFilter(APP.getAppContext());
            eyeshieldSwitch.setChecked(true);
        }

        @Override
        public void onProgressChanging(View view, int progress) {
            if (view == colorSeekbar) {
                colorSeekbar.setValueText(progress + "K");
            } else if (view == intensitySeekbar) {
                intensitySeekbar.setValueText(progress + "%");
            } else if (view == dimSeekbar) {
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesDim(progress);
                dimSeekbar.setValueText(progress + "%");
            }
        }
    };

    private void initDefaultButton() {
        defaultButton = findViewById(R.id.setting_default);
        // Resets the stored settings, then copies the reset values back into the seekbars so the
        // screen matches the config.
        defaultButton.setOnClickListener(view -> {
            ConfigMgr.getInstance().getReadConfig().recoveryProtectEyesSetting();
            colorSeekbar.setProgress(ConfigMgr.getInstance()
                    .getReadConfig().mProtectEyesColor);
            intensitySeekbar.setProgress(ConfigMgr.getInstance()
                    .getReadConfig().mProtectEyesIntensity);
            dimSeekbar.setProgress(ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
            // The filter is reapplied only when the mode is on, so a reset does not turn the mode
            // on.
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                ScreenFilterService.applyFilter(ActivitySettingProtectEyes.this);
            }
            // Sets the pop flag and logs the reset event on every click.
            ConfigMgr.getInstance().getReadConfig().changeProtectEyesPop(true);
            BEvent.event("mu05080105");
        });
        defaultButton.setText(APP.getString(R.string.eyes_protect_default));
    }
}
