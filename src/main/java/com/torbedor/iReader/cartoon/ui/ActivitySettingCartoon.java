/*
 * Settings screen for the cartoon reader: protect-eyes mode, the sensor switch, the mobile-network
 * warning, auto-buy, screen-off time and sleep time. onCreate wires the rows to their listeners,
 * and onResume calls checkLanguageChange, which reloads every row from ConfigMgr and
 * CartoonHelper. Row taps go through slideClickListener, which either opens a menu or shows
 * ExitConfirmHelper. Menu picks write through configChanger and then rerun checkLanguageChange,
 * while switch changes write straight to CartoonHelper. onActivityResult finishes the
 * overlay-permission step for the helper kept in protectEyesHelper.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityBaseSetting;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import protecteyes.ExitConfirmHelper;

import java.util.ArrayList;
import java.util.HashMap;

import listener.SwitchCheckListener;

/**
 * 漫画阅读器设置界面
 *
 */
public class ActivitySettingCartoon extends ActivityBaseSetting {

    /**
     * Replaced each time the protect-eyes row is tapped. checkLanguageChange resets it, and
     * onActivityResult passes a granted permission to it.
     */
    public ExitConfirmHelper protectEyesHelper;    //护眼模式的权限相关
    /**
     * Writes the screen light-up time and sleep timeout chosen in showMenu.
     */
    public ConfigChanger configChanger;

    public ZYTitleBar titleBar;
    public SettingGroupLinearLayout styleGroup;
    public Line_SwitchButton sensorSwitch;
    public Line_SlideText autoBuySlide;
    public Line_SlideText lightSlide;
    public Line_SlideText sleepSlide;
    public Line_SwitchButton networkWarningSwitch;
    public Line_SlideText protectEyesSlide;

    /**
     * Shows the mProtectEyes value read at creation; checkLanguageChange rewrites it on every
     * resume.
     */
    private void initProtectEyes() {
        SettingGroupLinearLayout group = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        group.setGroupTitle(R.string.setting_protect_eyes_model_setting);
        protectEyesSlide = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        boolean protectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesSlide.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(protectEyes ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
        protectEyesSlide.setRightIcon(R.drawable.arrow_next);
        protectEyesSlide.setListenerSlideText(slideClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_settings_layout);
        configChanger = new ConfigChanger();
        initProtectEyes();
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.setting);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        sensorSwitch = (Line_SwitchButton) findViewById(R.id.setting_groupItem_read_h_book_cover);
        networkWarningSwitch = (Line_SwitchButton) findViewById(R.id.setting_progress_show_mode);
        autoBuySlide = (Line_SlideText) findViewById(R.id.setting_consume_id);
        lightSlide = (Line_SlideText) findViewById(R.id.setting_light_id);
        sleepSlide = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        styleGroup = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_style);
        styleGroup.setGroupTitle(R.string.read_setting_style);

        sensorSwitch.setListenerCheck(switchListener);
        sensorSwitch.setTextIdAndDefaults(R.string.cartoon_read_sensor);
        networkWarningSwitch.setListenerCheck(switchListener);
        networkWarningSwitch.setTextIdAndDefaults(R.string.cartoon_read_network_prompt);

        autoBuySlide.setSubjectAndValue(getResources().getString(R.string.setting_auto_buy_nextchap), "");
        autoBuySlide.setRightIcon(R.drawable.arrow_next);
        autoBuySlide.setListenerSlideText(new ListenerSlideText() {
            @Override
            public void onSlideClick(View v) {
                if (Account.getInstance().hasToken()) {
                    Online.startOnlineURL(ActivitySettingCartoon.this, URL.decorateUrl("https://abs.comics.example/user/p/user.php?action=orderSet"), false);
                } else {
                    Intent intent = new Intent(ActivitySettingCartoon.this, LoginActivity.class);
                    intent.putExtra("LauncherBy", LauncherByType.AUTOBUY);
                    APP.startActivity(intent);
                }
            }
        });

        sleepSlide.setListenerSlideText(slideClickListener);
        lightSlide.setListenerSlideText(slideClickListener);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLanguageChange();

        BEvent.gaSendScreen("ActivitySettingCartoon");
    }

    /**
     * Rewrites every row's value text, checked state and content description from stored config,
     * so changes made elsewhere appear after resume or after a menu pick. It then resets
     * protectEyesHelper when one exists.
     */
    public void checkLanguageChange() {
        boolean protectEye = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        boolean screenScroll = CartoonHelper.isSensorEnable();
        boolean packAlert = CartoonHelper.isCartoonNetAlertEnable();
        protectEyesSlide.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text),APP.getString(protectEye? R.string.setting_protect_eyes_model_on:R.string.setting_protect_eyes_model_off));
        lightSlide.setSubjectAndValue(APP.getString(R.string.setting_title_group_screenClose), IMenu.initSetLightMode(lightSlide));
        sleepSlide.setSubjectAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepSlide));
        sensorSwitch.setChecked(screenScroll);
        networkWarningSwitch.setChecked(packAlert);

        if (protectEye) {
            Util.setContentDesc(protectEyesSlide, "eye_protect/on" );
        } else {
            Util.setContentDesc(protectEyesSlide, "eye_protect/off" );
        }

        if (screenScroll) {
            Util.setContentDesc(sensorSwitch, "rotate_screen_cross_mode/on");
        } else {
            Util.setContentDesc(sensorSwitch, "rotate_screen_cross_mode/off");
        }

        if (packAlert) {
            Util.setContentDesc(networkWarningSwitch, "mobile_network_warning/on");
        } else {
            Util.setContentDesc(networkWarningSwitch, "mobile_network_warning/off");
        }

        if (protectEyesHelper != null) {
            protectEyesHelper.reset();
        }
    }

    public ListenerSlideText slideClickListener = new ListenerSlideText() {
        // Shared by the light, sleep and protect-eyes rows, and told apart by view identity. A
        // lightSlide tap matches neither branch of the later if-else, so each tap triggers one
        // action.
        public void onSlideClick(final View view) {
            if (view == lightSlide) { // 屏幕关闭时间
                // The light menu opens only when checkWriteSettingsPermission returns true.
                if (!checkWriteSettingsPermission()) {
                    return;
                }
                showMenu(view, IMenu.initAliquotLight(), R.string.setting_title_group_screenClose);
            }

            if (view == sleepSlide) { // 休眠时间
                showMenu(view, IMenu.initAliquotSleep(), R.string.setting_title_group_sleep);
            } else if (view == protectEyesSlide) {
                // The returned helper is kept for the permission result. onResult rereads
                // mProtectEyes and ignores isContinue, so the row shows whatever the helper saved.
                protectEyesHelper = ExitConfirmHelper.show(ActivitySettingCartoon.this, new ExitConfirmHelper.ExitListener() {
                    @Override
                    public void onResult(boolean isContinue) {
                        boolean isOpen = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                        protectEyesSlide.setSubjectAndValue(APP.getString(R.string.setting_protect_eyes_model_text), APP.getString(isOpen ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off));
                        if (isOpen) {
                            Util.setContentDesc(protectEyesSlide, "eye_protect/on" );
                        } else {
                            Util.setContentDesc(protectEyesSlide, "eye_protect/off" );
                        }
                    }
                });
            }
        }
    };

    public SwitchCheckListener switchListener = new SwitchCheckListener() {
        // Each change is saved immediately, and the on/off content description is updated to
        // match.
        @Override
        public void onCheckedChanged(View view, boolean isChecked) {
            if (sensorSwitch == view) {
                CartoonHelper.setCartoonSensorEnable(isChecked);
                if (isChecked) {
                    Util.setContentDesc(sensorSwitch, "rotate_screen_cross_mode/on");
                } else {
                    Util.setContentDesc(sensorSwitch, "rotate_screen_cross_mode/off");
                }
            } else if (networkWarningSwitch == view) {
                CartoonHelper.setCartoonNetworkAlert(isChecked);
                if (isChecked) {
                    Util.setContentDesc(networkWarningSwitch, "mobile_network_warning/on");
                } else {
                    Util.setContentDesc(networkWarningSwitch, "mobile_network_warning/off");

                }
            }
        }
    };

    private void showMenu(View view, ArrayList<Aliquot> al, int title) {
        // Each menu item's view carries its Aliquot as a tag. A pick dismisses the menu, applies
        // the value by id, and then refreshes all rows.
        final ZYContextMenu menu = new ZYContextMenu(this);
        menu.setTitle(title);
        menu.build(al, 19, new ListenerSlideText() {
            public void onSlideClick(View v) {
                menu.dismiss();
                String valueLight = "";
                String valueSleep = "";
                Aliquot aliquot = (Aliquot) v.getTag();
                // Cases fall through. Ids 16 to 19 all end at setCustomLightUpTime, and 20 to 23 all
                // end at setTtsExitTimeout, each with the chosen item's mAliquotValue.
                switch (aliquot.mAliquotId) {
                    case 17:
                        Util.setContentDesc(v, "screen_close/5分钟" );
                        valueLight = "5";
                    case 18:
                        valueLight = !valueLight.equals("") ? valueLight : "15";
                        Util.setContentDesc(v, "screen_close/15分钟" );
                    case 16:
                        Util.setContentDesc(v, "screen_close/系统" );
                    case 19:
                        Util.setContentDesc(v, "screen_close/常亮" );
                        configChanger.setCustomLightUpTime(aliquot.mAliquotValue);
                        break;

                    // valueSleep takes the first value set along the fall-through. For example, id
                    // 21 finds it empty and sets "90", later cases keep "90", and the event is
                    // sent with set=90; id 20 sends "45" and id 23 sends "0".
                    case 20:
                        valueSleep = "45";
                        Util.setContentDesc(v, "sleep_time/45分钟" );
                    case 21:
                        valueSleep = !valueSleep.equals("") ? valueSleep : "90";
                        Util.setContentDesc(v, "sleep_time/90分钟" );
                    case 22:
                        valueSleep = !valueSleep.equals("") ? valueSleep : "120";
                        Util.setContentDesc(v, "sleep_time/120分钟" );
                    case 23:
                        valueSleep = !valueSleep.equals("") ? valueSleep : "0";
                        Util.setContentDesc(v, "sleep_time/关闭" );
                        configChanger.setTtsExitTimeout(aliquot.mAliquotValue);

                        //休眠设置事件
                        HashMap<String, String> eventType = new HashMap<String, String>();
                        eventType.put("set", valueSleep);
                        BEvent.event("breakTips_mode", eventType);
                        break;
                    default:
                        break;
                }
                checkLanguageChange();
            }
        });
    }

    //权限返回回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 21, a granted overlay permission on API 23 or later is passed to the
        // helper. Otherwise, including on older devices where && skips canDrawOverlays, a toast
        // reports that the permission is missing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {//已经开启权限
                if (protectEyesHelper != null) {
                    protectEyesHelper.onPermissionGranted();
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }
}
