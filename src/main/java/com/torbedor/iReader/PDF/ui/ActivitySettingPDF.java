/*
 * Settings screen for the PDF reader. onCreate inflates the layout and binds the rows and their
 * listeners through checkLanguageChange and initProtectEyesSetting, and onResume calls
 * refreshSettings to redraw every row from the shared ConfigMgr read config. Row taps go through
 * slideListener: the light and sleep rows open a context menu whose pick is written through
 * configChanger and then re-read by refreshSettings, while the eye-protection row opens an
 * ExitConfirmHelper kept in protectEyesHelper. That helper is also notified from onActivityResult
 * when the overlay-permission result returns, and it is dropped in onDestroy. Calls to finish
 * within the first second after onCreate are ignored.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginWeb;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityBaseSetting;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import protecteyes.ExitConfirmHelper;

import app.plugin.PluginConfig;

import java.util.ArrayList;

import listener.SwitchCheckListener;

public class ActivitySettingPDF extends ActivityBaseSetting {
    public Line_SwitchButton showStateSwitch;
    public Line_SlideText sleepSetting;
    public Line_SlideText lightSetting;
    public Line_SlideText versionSetting;
    public Line_SlideText protectEyesSetting;
    /**
     * Set when the eye-protection row is tapped and cleared in onDestroy, so it is null before the
     * first tap; refreshSettings and onActivityResult check it before use.
     */
    public ExitConfirmHelper protectEyesHelper;
    /**
     * Created in onCreate; both listeners below call it, so they depend on onCreate having run
     * first.
     */
    public ConfigChanger configChanger;

    public ZYTitleBar titleBar;
    /**
     * Wall-clock time in milliseconds at which onCreate ran; finish measures against it.
     */
    public long startTime;

    public SwitchCheckListener showStateListener = new SwitchCheckListener() {
        @Override
        public void onCheckedChanged(View view, boolean isChecked) {
            // Reacts only to the status-bar switch, so attaching this listener to another view has
            // no effect.
            if (showStateSwitch == view) {
                configChanger.enableShowSysBar(isChecked);
                // Showing the system bar and immersive mode are kept apart: turning the bar on
                // also turns immersive off, while turning it off leaves immersive as it was.
                if (isChecked) {
                    configChanger.enableShowImmersive(false);
                }
                // Logs the new state as the value "1" or "0".
                BEvent.event("full_screen", isChecked?"1":"0");
            }
        }
    };

    public ListenerSlideText slideListener = new ListenerSlideText() {

        @Override
        public void onSlideClick(View curView) {
            // The light, sleep and eye-protection rows share this listener, and the tapped view
            // picks the branch; taps from any other view do nothing.
            if (curView == lightSetting) {
                // The light menu opens only when checkWriteSettingsPermission() returns true.
                // Otherwise the click is ignored.
                if (!checkWriteSettingsPermission()) return;
                showAliquotMenu(curView, IMenu.initAliquotLight(), R.string.setting_title_group_screenClose);
            } else if (curView == sleepSetting) {
                showAliquotMenu(curView, IMenu.initAliquotSleep(), R.string.setting_title_group_sleep);
            } else if (curView == protectEyesSetting) {
                ActivitySettingPDF activity = ActivitySettingPDF.this;
                // The returned helper is stored so refreshSettings and onActivityResult can reach
                // it. Its callback rewrites the row's on/off text from the stored read config,
                // whatever the isChange flag says.
                protectEyesHelper = (ExitConfirmHelper.show(activity, new ExitConfirmHelper.ExitListener() {
                    @Override
                    public void onChanged(boolean isChange) {
                        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                        protectEyesSetting.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text),
                                APP.getString(isProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
                    }
                }));
            }
        }
    };

    /**
     * Opens a titled context menu listing aa. A pick closes the menu, saves the item's value
     * through configChanger and redraws all rows.
     */
    private void showAliquotMenu(final View v, ArrayList<Aliquot> aa, int nameId) {
        final ZYContextMenu menu = new ZYContextMenu(this);
        menu.setTitle(nameId);
        ListenerSlideText listener = new ListenerSlideText() {
            @Override
            public void onSlideClick(View curView) {

                menu.dismiss();
                // Each item view in the menu carries its Aliquot as its view tag.
                Aliquot aliquot = (Aliquot) curView.getTag();
                String duration = null;
                // The cases fall through: ids 16 to 19 all end at setCustomLightUpTime and ids 20
                // to 23 all end at setRestMindTime, each with the item's mAliquotValue. For
                // example, id 18 runs its null check, falls into case 16/19 and saves the light-up
                // time. Any other id saves nothing but still triggers the refresh.
                switch (aliquot.mAliquotId) {
                    case 17:
                        duration = "5";
                    case 18:
                        if (duration == null) {
                            duration = "15";
                        }
                    case 16:
                    case 19:
                        configChanger.setCustomLightUpTime(aliquot.mAliquotValue);
                        break;
                    case 20:
                        duration = "45";
                    case 21:
                        if (duration == null) {
                            duration = "90";
                        }
                    case 22:
                    case 23:
                        configChanger.setRestMindTime(aliquot.mAliquotValue);
                        break;
                    default:
                        break;
                }

                // Runs after every pick, so the light and sleep rows show the value just saved.
                refreshSettings();
            }
        };
        menu.build(aa, 19, listener);
    }

    /**
     * Looks up the plugin by its fixed id. The version row is made visible only when that plugin
     * is a PluginWeb with non-null metadata. An exception is printed and leaves the row as the
     * layout set it.
     */
    private void loadPluginVersion() {
        try {
            AbsPlugin plugin = PluginFactory.createPlugin("pluginwebdiff_pdf");
            if (plugin instanceof PluginWeb) {
                PluginConfig config = ((PluginWeb) plugin).getPluginMeta();
                if (config != null) {
                    versionSetting.setVisibility(View.VISIBLE);
                    versionSetting.setSubjectAndValue(APP.getString(R.string.about_version), config.version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProtectEyesSetting() {
        SettingGroupLinearLayout mStyleSettingGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_style);
        mStyleSettingGroup.setGroupTitle(R.string.read_setting_style);
        SettingGroupLinearLayout mProtectEyesGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        mProtectEyesGroup.setGroupTitle(R.string.setting_protect_eyes_model_setting);

        // Kept in a field because refreshSettings and the slide listener both update this row.
        protectEyesSetting = findViewById(R.id.setting_protect_eyes_id);
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSetting.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text),
                APP.getString(isProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesSetting.setRightIcon(R.drawable.arrow_next);
        protectEyesSetting.setListenerSlideText(slideListener);
    }


    /**
     * Binds the status-bar switch and the light, sleep and version rows, attaches their listeners,
     * then loads the plugin version. onCreate calls it before initProtectEyesSetting; row values
     * are filled in later by refreshSettings.
     */
    public void checkLanguageChange() {

        showStateSwitch = findViewById(R.id.setting_read_show_state_id);
        showStateSwitch.setTextIdAndDefaults(R.string.setting_showState);
        showStateSwitch.setListenerCheck(showStateListener);

        sleepSetting = findViewById(R.id.setting_sleep_id);
        lightSetting = findViewById(R.id.setting_light_id);
        versionSetting = findViewById(R.id.setting_version_id);

        sleepSetting.setRightIcon(R.drawable.arrow_next);
        lightSetting.setRightIcon(R.drawable.arrow_next);
        sleepSetting.setListenerSlideText(slideListener);
        lightSetting.setListenerSlideText(slideListener);

        loadPluginVersion();
    }

    /**
     * Re-reads the eye-protection flag, the status-bar flag and the light and sleep modes from the
     * config and redraws the rows. Every row must already be bound by onCreate, or these calls
     * throw NullPointerException.
     */
    public void refreshSettings() {
        boolean isProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSetting.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text),
                APP.getString(isProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));

        showStateSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);

        lightSetting.setSubjectAndValue(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(lightSetting));
        sleepSetting.setSubjectAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepSetting));
        // The helper exists only once the eye-protection row has been tapped.
        if (protectEyesHelper != null) {
            protectEyesHelper.refresh();
        }

    }

    @Override
    public void onHandleMessage(Message m) {
        super.onHandleMessage(m);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.pdf_setting);

        startTime = System.currentTimeMillis();

        // Created before any row listener can fire.
        configChanger = new ConfigChanger();

        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.setting);

        checkLanguageChange();

        initProtectEyesSetting();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so changes made while away, such as in the
        // eye-protection helper, are shown.
        refreshSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the reference to the helper created from the row tap.
        protectEyesHelper = null;
    }

    @Override
    public void finish() {

        // Calls within 1000 ms of onCreate are dropped. With startTime 10,000 and a call at
        // 10,600, the gap is 600 and the activity stays open; at 11,000 or later it closes with
        // the slide-right animation.
        long endTime = System.currentTimeMillis();
        long moveSpace = endTime - startTime;

        if (moveSpace < 1000) {
            return;
        }

        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 21, the helper is notified only on Android M or later when overlay
        // drawing is now allowed. On older versions, or while permission is still denied, the
        // toast is shown instead.
        if (requestCode == 21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (protectEyesHelper != null) {
                    protectEyesHelper.onOverlayPermissionGranted();
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }
}
