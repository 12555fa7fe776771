/*
 * Android settings screen for reading options: a status-bar switch, an immersive-mode switch,
 * menus for the sleep reminder and screen-light time, and a protect-eyes mode row. onCreate binds
 * the rows and attaches listeners through checkLanguageChange and clearCurrentActivity. Every
 * change is written through a ConfigChanger, and refreshSettings reads the values back from the
 * ConfigMgr read config into the rows. The immersive and status-bar switches exclude each other.
 * Protect-eyes mode runs through an ExitConfirmHelper whose overlay-permission result comes back
 * through onActivityResult.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import protecteyes.ExitConfirmHelper;

import java.util.ArrayList;

import listener.SwitchCheckListener;

public class ActivitySettingCHM extends ActivityBase {
    public Line_SwitchButton immersiveSwitch;
    public Line_SwitchButton showStateSwitch;
    public Line_SlideText protectEyesSlide;
    public Line_SlideText sleepSlide;
    public Line_SlideText lightSlide;
    /**
     * Writes setting changes. It is created in onCreate before any listener that calls it can
     * fire.
     */
    public ConfigChanger configChanger;
    public ZYTitleBar titleBar;
    /**
     * Stays null until the protect-eyes row is tapped and is set back to null in onDestroy, so
     * every use first checks it for null.
     */
    public ExitConfirmHelper protectEyesController;

    @Override
    public void finish() {
        super.finish();
        // Overrides the exit transition with the push-right animations; this has to come after
        // super.finish() so it applies to this activity's close.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code of the overlay permission request
        if (requestCode == ExitConfirmHelper.REQUEST_OVERLAY_PERMISSION) {
            // Settings.canDrawOverlays exists only from API 23, so below M the check fails and the
            // user always sees the not-granted toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (protectEyesController != null) {
                    // Lets the controller go on with protect-eyes mode now that overlay drawing is
                    // allowed.
                    protectEyesController.onPermissionGranted();
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_chm);
        // Must exist before checkLanguageChange attaches switch listeners that call it.
        configChanger = new ConfigChanger();

        // titlebar
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.setting);

        SettingGroupLinearLayout group = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_other);
        group.setGroupTitle(R.string.setting_title_group_other);
        // Both calls bind the row fields that refreshSettings reads in onResume, so they must run
        // here first or those fields stay null.
        checkLanguageChange();
        clearCurrentActivity();
        // show setting immersive guide animation
        boolean isEnableImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        // The shake hint plays only when immersive mode is off, the device supports it and the
        // stored guideImmersive counter is exactly 4. The runnable then sets it to 5, so with a
        // stored 4 the hint shows once and never again.
        if (!isEnableImmersive && DeviceInfor.isCanImmersive(getApplicationContext()) && SPHelperTemp.getInstance().getInt("guideImmersive", 0) == 4) {
            // The 300 ms delay gives the layout time to settle before immersiveSwitch animates.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(ActivitySettingCHM.this, R.anim.shake);
                    immersiveSwitch.startAnimation(shakeAnimation);
                    SPHelperTemp.getInstance().setInt("guideImmersive", 5);
                }
            }, 300);

        }
    }

    private void clearCurrentActivity() {
        SettingGroupLinearLayout group = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        group.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesSlide = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        // Sets the first label from the stored protect-eyes flag. refreshSettings and the
        // controller callback set the same label again later.
        boolean openProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSlide.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(openProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesSlide.setIcon(R.drawable.eyes_protect_icon);
        protectEyesSlide.setRightIcon(R.drawable.arrow_next);
        protectEyesSlide.setListenerSlideText(slideListener);
    }

    private void checkLanguageChange() {
        sleepSlide = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSlide = (Line_SlideText) findViewById(R.id.setting_light_id);
        showStateSwitch = (Line_SwitchButton) findViewById(R.id.setting_read_show_state_id);
        showStateSwitch.setTextIdAndDefaults(R.string.setting_showState);
        showStateSwitch.setIcon(R.drawable.taskbar);
        immersiveSwitch = (Line_SwitchButton) findViewById(R.id.setting_read_show_immersive_id);
        // The row is hidden on devices that can't go immersive, but its listener is still attached
        // below.
        if (DeviceInfor.isCanImmersive(getApplicationContext())) {
            immersiveSwitch.setVisibility(View.VISIBLE);
        } else {
            immersiveSwitch.setVisibility(View.GONE);
        }
        immersiveSwitch.setListenerCheck(new SwitchCheckListener() {
            @Override
            public void onCheckedChanged(View v, boolean checked) {
                // Logs "1" when the switch is turned on and "0" when it is turned off.
                BEvent.event("full_screen", checked ? "1" : "0");
                configChanger.enableShowImmersive(checked);
                // Turning immersive on clears both the status-bar switch and its stored setting.
                // Turning it off leaves the status bar as it was.
                if (checked) {
                    showStateSwitch.setChecked(false);
                    configChanger.enableShowSysBar(false);
                }
            }
        });
        immersiveSwitch.setIcon(R.drawable.setting_immersive_icon);
        immersiveSwitch.setTextIdAndDefaults(R.string.setting_show_immersive);
        sleepSlide = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        lightSlide = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepSlide.setIcon(R.drawable.remind);
        lightSlide.setIcon(R.drawable.display_switch);
        sleepSlide.setRightIcon(R.drawable.arrow_next);
        lightSlide.setRightIcon(R.drawable.arrow_next);
        sleepSlide.setListenerSlideText(slideListener);
        lightSlide.setListenerSlideText(slideListener);
        showStateSwitch.setListenerCheck(new SwitchCheckListener() {
            @Override
            public void onCheckedChanged(View v, boolean checked) {
                configChanger.enableShowSysBar(checked);
                // Mirrors the immersive listener, so the two modes are never both stored as on by
                // these switches.
                if (checked) {
                    immersiveSwitch.setChecked(false);
                    configChanger.enableShowImmersive(false);
                }
            }
        });
    }

    @Override
    public void onHandleMessage(Message m) {
        super.onHandleMessage(m);
    }

    /**
     * One listener is shared by three rows and picks the action by comparing the clicked view's
     * identity with each field.
     */
    public ListenerSlideText slideListener = new ListenerSlideText() {
        @Override
        public void onSlideClick(View alphaTab) {
            if (alphaTab == lightSlide) {
                ArrayList<Aliquot> lightArray = IMenu.initAliquotLight();
                showAliquotMenu(alphaTab, lightArray, R.string.setting_title_group_screenClose);
            } else if (alphaTab == sleepSlide) {
                ArrayList<Aliquot> remindArray = IMenu.initAliquotSleep();
                showAliquotMenu(alphaTab, remindArray, R.string.setting_title_group_sleep);
            } else if (alphaTab == protectEyesSlide) {
                // Each tap builds a new controller and replaces any earlier one. The callback
                // ignores granted and reads the stored flag again, so the label shows whatever
                // state ended up saved.
                protectEyesController = ExitConfirmHelper.create(ActivitySettingCHM.this, new ExitConfirmHelper.ExitListener() {
                    @Override
                    public void onResult(boolean granted) {
                        boolean openProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                        protectEyesSlide.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(openProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
                    }
                });
            }
        }
    };

    private void showAliquotMenu(View v, ArrayList<Aliquot> array, int id) {
        ZYContextMenu menu = new ZYContextMenu(this);
        menu.setTitle(id);
        menu.build(array, 19, new ListenerSlideText() {
            @Override
            public void onSlideClick(View alphaTab) {
                menu.dismiss();
                // Each menu item carries its Aliquot as the view tag, with an id and a value.
                Aliquot aliquot = (Aliquot) alphaTab.getTag();
                // Ids 16 to 19 set the rest-reminder time and 20 to 23 set the light-up time, each
                // from the item's value. Any other id changes nothing, but the rows still refresh.
                switch (aliquot.mAliquotId) {
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        configChanger.setRestMindTime(aliquot.mAliquotValue);
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        configChanger.setCustomLightUpTime(aliquot.mAliquotValue);
                        break;
                    default:
                        break;
                }
                // Redraws every row so the slide just used shows its new value.
                refreshSettings();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made elsewhere, such as on the overlay-permission
        // screen, show up here.
        refreshSettings();
        BEvent.gaSendScreen("ActivitySettingCHM");
    }

    private void refreshSettings() {
        boolean openProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSlide.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(openProtectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        showStateSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        immersiveSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);
        // The value text comes from IMenu, which gets the row view itself.
        lightSlide.setSubjectAndValue(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(lightSlide));
        sleepSlide.setSubjectAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepSlide));
        // After a controller has been created, each refresh also asks it to check its state again.
        if (protectEyesController != null) {
            protectEyesController.check();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the controller so nothing keeps the helper tied to this destroyed activity.
        protectEyesController = null;
    }
}
