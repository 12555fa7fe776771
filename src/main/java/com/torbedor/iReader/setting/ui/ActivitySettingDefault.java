/*
 * Shows the reader's general settings screen: three style switches (two-page, book edge, progress
 * style), a protect-eyes entry, rest reminder and screen-light rows, and an auto-buy entry. On
 * every resume, refreshStates reads the current values from ConfigMgr's read config into the rows.
 * User changes flow back through one ConfigChanger, either from checkChangeListener when a switch
 * toggles or from the popup built by showAliquotMenu when a row is tapped. The switch listeners
 * are detached before each refresh and reattached at its end, so setting the switches from config
 * never writes back into config. Message 2004 and resetSettings both reload config, refresh the
 * rows and start or stop the screen filter to match mProtectEyes.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.backup.BackupRestoreThread;

import protecteyes.ExitConfirmHelper;

import java.util.ArrayList;

import dialog.AlertGroupDialog;

import app.chapter.DownloadManager;

import listener.SwitchCheckListener;

/**
 * Also receives dialog callbacks through onEvent, where a confirmed choice starts a backup or
 * restore thread.
 */
public class ActivitySettingDefault extends ActivityBaseSetting implements ListenerDialogEvent {
    public static final int MODE_DEFAULT = 1;
    public static final String TAG = "ActivitySettingDefault";
    /**
     * Created in onCreate. Every write from switches and menu picks goes through it, and listeners
     * are only attached later by refreshStates from onResume, so it exists before any of them
     * fire.
     */
    public ConfigChanger configChanger;
    public SettingGroupLinearLayout styleGroupLayout;
    /**
     * Set by showAliquotMenu so the menu's click handler can update the accessibility description
     * of the row that opened the menu.
     */
    public View lastClickedView;
    public Line_SlideText protectEyesItem;
    public Line_SwitchButton twoPageSwitch;
    public Line_SwitchButton realBookEdgeSwitch;
    public Line_SwitchButton readProgStyleSwitch;
    public Line_SlideText sleepItem;
    public Line_SlideText screenLightItem;
    public Line_SlideText autoBuyItem;
    /**
     * Starts as the intent's "SetType" extra, is replaced by the saved "tab" value when the
     * activity is recreated, and is written back in onSaveInstanceState.
     */
    public int settingTab;
    public ZYTitleBar titleBar;
    /**
     * Holds the helper returned by ExitConfirmHelper.show. It stays null until the protect-eyes
     * row is tapped, so every use checks for null, and onDestroy clears it.
     */
    public ExitConfirmHelper protectEyesHelper;
    /**
     * Static, so one flag is shared by every instance of this activity in the process.
     */
    public static boolean isBackingUp = false;

    /**
     * Reloads config from storage first so the skin passed to the theme is the freshly loaded one.
     * Callers run this before refreshing the rows.
     */
    private void initTheme() {
        ConfigMgr.getInstance().reload();
        APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
    }

    /**
     * Only binds the three switch rows and sets their labels. Their checked state is applied later
     * by refreshStates.
     */
    private void initSwitchItems() {
        twoPageSwitch = (Line_SwitchButton) findViewById(R.id.setting_groupItem_read_h_book_cover);
        realBookEdgeSwitch = (Line_SwitchButton) findViewById(R.id.setting_groupItem_read_sb);
        readProgStyleSwitch = (Line_SwitchButton) findViewById(R.id.setting_progress_show_mode);
        twoPageSwitch.setTextIdAndDefaults(R.string.setting_cover_flower);
        realBookEdgeSwitch.setTextIdAndDefaults(R.string.setting_book_bian);
        readProgStyleSwitch.setTextIdAndDefaults(R.string.setting_show_prog_mode);
    }

    /**
     * The right arrow marks this row as opening another screen. Taps go to slideClickListener,
     * which shows the protect-eyes helper.
     */
    private void initProtectEyesItem() {
        protectEyesItem = (Line_SlideText) findViewById(R.id.setting_protect_eyes_id);
        protectEyesItem.setRightIcon(R.drawable.arrow_next);
        protectEyesItem.setListenerSlideText(slideClickListener);
    }

    private void initSlideItems() {
        SettingGroupLinearLayout group = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_protect_eyes);
        group.setGroupTitle(R.string.setting_protect_eyes_model_setting);//护眼模式
        sleepItem = (Line_SlideText) findViewById(R.id.setting_sleep_id);
        screenLightItem = (Line_SlideText) findViewById(R.id.setting_light_id);

        // The value text is left empty: this row has no inline value and only opens the order page
        // or login when tapped.
        autoBuyItem = (Line_SlideText) findViewById(R.id.setting_consume_id);//自动购买下一章
        Util.setContentDesc(autoBuyItem, "auto_purchase");
        autoBuyItem.setSubjectAndValue(getResources().getString(R.string.setting_auto_buy_nextchap), "");
        autoBuyItem.setRightIcon(R.drawable.arrow_next);

        sleepItem.setRightIcon(R.drawable.arrow_next);
        screenLightItem.setRightIcon(R.drawable.arrow_next);
        sleepItem.setListenerSlideText(slideClickListener);
        screenLightItem.setListenerSlideText(slideClickListener);
        autoBuyItem.setListenerSlideText(slideClickListener);
    }

    /**
     * Clears general settings and resets the read config, then reloads the theme from the result.
     * Listeners are detached before refreshStates so the switch updates don't push values through
     * configChanger again.
     */
    private void resetSettings() {
        ConfigMgr.getInstance().getGeneralConfig().clearSettings();
        ConfigMgr.getInstance().getReadConfig().reset();
        initTheme();
        clearCheckListeners();
        refreshStates();
        //reset protect eyes effect
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            ScreenFilterService.startFilter(this);
        } else {
            ScreenFilterService.stopFilter(this);
        }
    }

    /**
     * Precondition: clearCheckListeners has run. Otherwise each setChecked below would fire
     * checkChangeListener and write the same value back.
     */
    private void refreshStates() {

        boolean b = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        protectEyesItem.setSubjectAndValue(
                APP.getString(R.string.setting_protect_eyes_model_text),
                APP.getString(b ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off)
        );
        twoPageSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableTwoPage);
        realBookEdgeSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableRealBook);
        // The switch shows as checked only when the stored style equals the integer parsed from
        // ReadProg_Page_Value. Any other stored value, such as the percent value, leaves it
        // unchecked.
        readProgStyleSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle == Integer
                .parseInt(APP.getString(R.string.ReadProg_Page_Value)));
        refreshItemStates();
        // The helper exists only after the protect-eyes row has been tapped, so a refresh before
        // that skips it.
        if (protectEyesHelper != null) {
            protectEyesHelper.refresh();
        }
        if (b) {
            Util.setContentDesc(protectEyesItem, "eye_protect/on");
        } else {
            Util.setContentDesc(protectEyesItem, "eye_protect/off");
        }

        // Descriptions are taken from the switches' state after setChecked above, so they match
        // what is shown.
        if (realBookEdgeSwitch.isSwitchChecked()) {
            Util.setContentDesc(realBookEdgeSwitch, "real_book_edge/on");
        } else {
            Util.setContentDesc(realBookEdgeSwitch, "real_book_edge/off");
        }
        if (twoPageSwitch.isSwitchChecked()) {
            Util.setContentDesc(twoPageSwitch, "enable_two_page/on");
        } else {
            Util.setContentDesc(twoPageSwitch, "enable_two_page/off");
        }
        if (readProgStyleSwitch.isSwitchChecked()) {
            Util.setContentDesc(readProgStyleSwitch, "read_progress_style_percentage/on");
        } else {
            Util.setContentDesc(readProgStyleSwitch, "read_progress_style_percentage/off");
        }

        // This is the last step so that the setChecked calls above run before the listeners are
        // set. Callers run clearCheckListeners first, so no listener is attached while the
        // switches are set.
        addCheckListeners();
    }

    private void initViews() {
        initSwitchItems();
        initProtectEyesItem();
        initSlideItems();
    }

    /**
     * Attaches the one shared listener to all three switches; it tells them apart by view
     * identity.
     */
    private void addCheckListeners() {
        {
            twoPageSwitch.setListenerCheck(checkChangeListener);
            realBookEdgeSwitch.setListenerCheck(checkChangeListener);
            readProgStyleSwitch.setListenerCheck(checkChangeListener);
        }
    }

    /**
     * Passing null detaches the listeners so programmatic setChecked calls don't reach
     * configChanger.
     */
    private void clearCheckListeners() {
        {
            twoPageSwitch.setListenerCheck(null);
            realBookEdgeSwitch.setListenerCheck(null);
            readProgStyleSwitch.setListenerCheck(null);
        }
    }

    /**
     * IMenu builds the value text for the light and sleep rows from the current config. This runs
     * from refreshStates and again after every menu pick, so the rows follow the new value.
     */
    private void refreshItemStates() {
        screenLightItem.setSubjectAndValue(APP.getString(R.string.setting_title_group_screenClose),
                IMenu.initSetLightMode(screenLightItem));
        sleepItem.setSubjectAndValue(APP.getString(R.string.setting_title_group_sleep), IMenu.initSetSleepMode(sleepItem));
    }

    /**
     * 检测登录状态，未登录时弹出登录提示
     *
     * @return true：已登录
     */
    public boolean checkLanguageChange() {
        // Returns true at once when the account has a token. Otherwise it shows the dialog and
        // returns false without waiting for the user's choice.
        String subject = getString(R.string.tanks_tip);
        String msg = getString(R.string.app_lock_bind_phone_msg);
        boolean isChecked = Account.getInstance().hasToken();
        if (!isChecked) {
            final AlertGroupDialog dialog = new AlertGroupDialog(this);
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(ActivitySettingDefault.this).inflate(R.layout.alert_txt_base,
                    null);
            dialog.setCenterView(viewGroup);
            dialog.setTitleText(subject);

            // Paired by index with the items of R.array.alert_cloud_login: the first item carries
            // false and the second true, and only true leads to login.
            Boolean[] payArray = new Boolean[]{
                    false, true
            };

            int color_normal = APP.getResources().getColor(R.color.color_font_default_title_dialog);
            int color_common = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int color_selected = APP.getResources().getColor(R.color.color_font_default_hint_dialog);

            TextView mShowContentView = (TextView) viewGroup.findViewById(R.id.delete_source_show);
            mShowContentView.setText(msg);

            dialog.setCompoundChangeListener(new Listener_CompoundChange() {

                @Override
                public void onCompoundChangeListener(View view, CharSequence text, int which, Object data) {
                    // A tap that carries no data is ignored and the dialog stays open.
                    if (data == null) {
                        return;
                    }
                    dialog.dismiss();
                    boolean b = ((Boolean) data).booleanValue();
                    //点击登录
                    if (b) {
                        Intent i = new Intent(ActivitySettingDefault.this, LoginActivity.class);
                        i.putExtra("LauncherBy", LauncherByType.AppLock);
                        // onActivityResult below acts only on the overlay permission request, so
                        // the login result for this request code is not inspected here.
                        startActivityForResult(i, 28672);
                        Util.overridePendingTransition(ActivitySettingDefault.this, R.anim.options_panel_enter,
                                R.anim.options_panel_out);
                    }
                }
            });
            dialog.setGroupItemsById(R.array.alert_cloud_login, payArray, color_normal, color_common, color_selected);

            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide-out transition replaces the default exit animation.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // return from the overlay permission screen
        if (requestCode == ExitConfirmHelper.REQUEST_OVERLAY_PERMISSION) {
            // Settings.canDrawOverlays exists only from API 23. On older versions the check fails
            // early and the toast is shown instead of notifying the helper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                if (protectEyesHelper != null) {
                    protectEyesHelper.onPermissionGranted();
                }
            } else {
                APP.showToast(R.string.not_grant_protect_eyes_system_alert);
            }
        }
    }

    /**
     * Dispatches taps by comparing the tapped view with the row fields, so only those rows react.
     */
    public ListenerSlideText slideClickListener = new ListenerSlideText() {

        @Override
        public void onSlideClick(View view) {
            if (view == screenLightItem) {
                // The light menu opens only when checkWriteSettingsPermission() returns true.
                if (!checkWriteSettingsPermission()) return;
                showAliquotMenu(view, IMenu.initAliquotLight(), R.string.setting_title_group_screenClose);
            } else if (view == sleepItem) {
                showAliquotMenu(view, IMenu.initAliquotSleep(), R.string.setting_title_group_sleep);
            } else if (view == protectEyesItem) {
                // onChanged re-reads mProtectEyes whatever isConfirmChange is, so the row text and
                // description match the stored config whether or not the user confirmed.
                BEvent.event("mu050801");
                protectEyesHelper = ExitConfirmHelper.show(ActivitySettingDefault.this, new ExitConfirmHelper.ExitListener() {
                    @Override
                    public void onChanged(boolean isConfirmChange) {
                        boolean b = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                        protectEyesItem.setSubjectAndValue(
                                APP.getString(R.string.setting_protect_eyes_model_text),
                                APP.getString(b ? R.string.setting_protect_eyes_model_on : R.string.setting_protect_eyes_model_off)
                        );

                        if (b) {
                            Util.setContentDesc(protectEyesItem, "eye_protect/on");
                        } else {
                            Util.setContentDesc(protectEyesItem, "eye_protect/off");
                        }
                    }
                });
            } else if (view == readProgStyleSwitch) {
                showAliquotMenu(view, IMenu.initAliquotReadProgStyle(), R.string.setting_title_group_readProgStyle);
            } else if (view == autoBuyItem) {
                // A signed-in user gets the order-settings web page through Online. Otherwise
                // LoginActivity is started with AUTOBUY as the launcher type, not for a result,
                // and onResume refreshes the rows on return.
                if (Account.getInstance().hasToken()) {
                    Online.startOnlineURL(ActivitySettingDefault.this,
                            URL.decorateUrl("https://abs.books.example/zyhw/u/p/user.php?action=orderSet"), false);
                } else {
                    Intent i = new Intent(ActivitySettingDefault.this, LoginActivity.class);
                    i.putExtra("LauncherBy", LauncherByType.AUTOBUY);
                    APP.startActivity(i);
                }
            }
        }
    };

    /**
     * Active only after refreshStates has attached it. Each toggle writes one setting through
     * configChanger and updates that switch's accessibility description.
     */
    public SwitchCheckListener checkChangeListener = new SwitchCheckListener() {

        @Override
        public void onCheckedChanged(View v, boolean isChecked) {
            if (twoPageSwitch == v) {
                configChanger.setTwoPageMode(isChecked);
                if (isChecked) {
                    Util.setContentDesc(twoPageSwitch, "enable_two_page/on");
                } else {
                    Util.setContentDesc(twoPageSwitch, "enable_two_page/off");
                }
            } else if (realBookEdgeSwitch == v) {
                configChanger.setRealBook(isChecked);
                BEvent.event("mu050806", isChecked ? "1" : "0");//拟物边框变化
                if (isChecked) {
                    Util.setContentDesc(realBookEdgeSwitch, "real_book_edge/on");
                } else {
                    Util.setContentDesc(realBookEdgeSwitch, "real_book_edge/off");
                }
            } else if (readProgStyleSwitch == v) {
                // Checked stores the page value and unchecked stores the percent value, both
                // parsed from string resources. This mirrors the comparison refreshStates uses to
                // set the switch.
                if (isChecked) {
                    configChanger.setReadProgStyle(Integer.parseInt(APP.getString(R.string.ReadProg_Page_Value)));
                    BEvent.gaEvent(TAG, "button_press", "read_show_page", null);
                    Util.setContentDesc(readProgStyleSwitch, "read_progress_style_percentage/on");
                } else {
                    configChanger.setReadProgStyle(Integer.parseInt(APP.getString(R.string.ReadProg_Percent_Value)));
                    BEvent.gaEvent(TAG, "button_press", "read_show_baifenbi", null);
                    Util.setContentDesc(readProgStyleSwitch, "read_progress_style_percentage/off");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.setting_system_default_tab);
        Intent intent = getIntent();
        if (intent != null) {
            settingTab = intent.getIntExtra("SetType", 0);
        }
        // When state was saved, its "tab" value wins over the intent extra. With neither present,
        // settingTab stays 0.
        if (savedInstanceState != null) {
            settingTab = savedInstanceState.getInt("tab", 0);
        }
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.setting);
        configChanger = new ConfigChanger();
        styleGroupLayout = (SettingGroupLinearLayout) findViewById(R.id.group_title_id_style);
        styleGroupLayout.setGroupTitle(R.string.read_setting_style);
        // Only binds views and listeners for the slide rows. Values are filled in by onResume,
        // which runs after onCreate.
        initViews();
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        Util.setContentDesc(titleBar.getTitleView(), "setting_center");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the helper so later refreshStates or onActivityResult calls skip
        // it.
        protectEyesHelper = null;
    }

    @Override
    public void onEvent(int what, Object msg, Object extraObject, int position) {
        // Code 2 returns before msg is cast, so for that code msg can be anything.
        if (what == 2) return;
        Boolean isOkClick = (Boolean) msg;
        // Only a confirmed choice acts. The "restore" tag starts the thread with false, and "bak"
        // sets ConfigMgr's ready flag and then starts it with true, passing the tag and the backup
        // directory.
        if (extraObject == "restore" && isOkClick) {
            new BackupRestoreThread(false, PATH.getBackupDir(), (String) extraObject).start();
        } else if (extraObject == "bak" && isOkClick) {
            ConfigMgr.getInstance().ready = true;
            new BackupRestoreThread(true, PATH.getBackupDir(), (String) extraObject).start();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
        // Same sequence as resetSettings: reload theme, detach listeners, refresh. It then clears
        // and re-initializes the download tasks before matching the screen filter to mProtectEyes.
        case 2004:
            initTheme();
            clearCheckListeners();
            refreshStates();
            DownloadManager.getInstance().clearTasks();
            DownloadManager.getInstance().initTasks();

            //applyProtectEyesMode
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                ScreenFilterService.startFilter(this);
            } else {
                ScreenFilterService.stopFilter(this);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after login or the protect-eyes screen,
        // so values changed elsewhere show up. Listeners are detached first for the reason given
        // in refreshStates.
        clearCheckListeners();
        refreshStates();
        BEvent.gaSendScreen(TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate, where it takes priority over the intent extra.
            outState.putInt("tab", settingTab);
        }
    }

    /**
     * Stores the row that opened the menu in lastClickedView, titles the menu, and then maps the
     * picked Aliquot's id to a configChanger setter using the Aliquot's value.
     */
    private void showAliquotMenu(final View clickView, ArrayList<Aliquot> data, int title) {
        lastClickedView = clickView;
        final ZYContextMenu menu = new ZYContextMenu(this);
        menu.setTitle(title);
        //适配talkBack
        try {
            if (title == R.string.setting_title_group_sleep) {//小憩提醒
                Util.setContentDesc(menu.getMenuListView(), "rest_reminder_setting_items");
                Util.setContentDesc(menu.getMenuTitleView(), "rest_reminder");
            } else if (title == R.string.setting_title_group_screenClose) {//屏幕延缓时间
                Util.setContentDesc(menu.getMenuTitleView(), "screen_off_timeout");
                Util.setContentDesc(menu.getMenuListView(), "screen_off_setting_items");
            }
            ViewGroup contextMenuContainer = (ViewGroup) menu.getMenuRootView().getChildAt(2);
            Util.setContentDesc(contextMenuContainer.getChildAt(0), "cancel_button");
        } catch (Exception e) {
        }
        menu.build(data, 19, new ListenerSlideText() {

            @Override
            public void onSlideClick(View view) {
                menu.dismiss();
                // Each menu row carries its Aliquot as the view tag. mAliquotId chooses the
                // branch, and mAliquotValue is what gets stored.
                Aliquot aliquot = (Aliquot) view.getTag();
                switch (aliquot.mAliquotId) {
                case 4097:
                case 4098://readProgStyle
                    configChanger.setReadProgStyle(aliquot.mAliquotValue);
                    if (aliquot.mAliquotId == 4098) {
                        BEvent.gaEvent(TAG, "button_press", "read_show_page", null);
                    } else if (aliquot.mAliquotId == 4097) {
                        BEvent.gaEvent(TAG, "button_press", "read_show_baifenbi", null);
                    }
                    break;
                case 1:
                case 2: {
                    // Sends 1 when the chosen value is 0 and 0 for any other value.
                    BEvent.event("mu050803", aliquot.mAliquotValue == 0 ? 1 : 0);
                    configChanger.setAutoScrollEffect(aliquot.mAliquotValue);
                }
                break;
                // //////////////////////////SLEEP////////////////////////////
                case 23: {
                    // Cases 20 to 23 set the rest reminder time. The description goes on
                    // lastClickedView, the row that opened the menu, not on the menu item.
                    Util.setContentDesc(lastClickedView, "sleep_time/关闭");
                    configChanger.setRestMindTime(aliquot.mAliquotValue);
                    BEvent.event("mu050802", "off");//小憩时间为0 或其他时间的时候统计
                }
                break;
                case 20: {
                    Util.setContentDesc(lastClickedView, "sleep_time/45分钟");
                    configChanger.setRestMindTime(aliquot.mAliquotValue);
                    BEvent.event("mu050802", "45");//小憩时间为0 或其他时间的时候统计
                }
                break;
                case 21: {
                    Util.setContentDesc(lastClickedView, "sleep_time/90分钟");
                    configChanger.setRestMindTime(aliquot.mAliquotValue);
                    BEvent.event("mu050802", "90");//小憩时间为0 或其他时间的时候统计
                }
                break;
                case 22: {
                    Util.setContentDesc(lastClickedView, "sleep_time/120分钟");
                    configChanger.setRestMindTime(aliquot.mAliquotValue);
                    BEvent.event("mu050802", "120");//小憩时间为0 或其他时间的时候统计
                }
                break;
                // //////////////////////////LIGHT////////////////////////////
                case 16: {
                    // Cases 16 to 19 set the screen light-up time, each with its own event number
                    // from 1 to 4.
                    Util.setContentDesc(lastClickedView, "screen_close/系统");
                    BEvent.event("mu050811", 1);
                    configChanger.setCustomLightUpTime(aliquot.mAliquotValue);
                }
                break;
                case 17: {
                    Util.setContentDesc(lastClickedView, "screen_close/5分钟");
                    BEvent.event("mu050811", 2);
                    configChanger.setCustomLightUpTime(aliquot.mAliquotValue);
                }
                break;
                case 18: {
                    Util.setContentDesc(lastClickedView, "screen_close/15分钟");
                    BEvent.event("mu050811", 3);
                    configChanger.setCustomLightUpTime(aliquot.mAliquotValue);
                }
                break;
                case 19: {
                    Util.setContentDesc(lastClickedView, "screen_close/常亮");
                    BEvent.event("mu050811", 4);
                    configChanger.setCustomLightUpTime(aliquot.mAliquotValue);
                }
                break;
                // //////////////////////////READMODE////////////////////////////
                case 3:
                case 4:
                case 5:
                case 6: {
                    BEvent.event("mu050804", aliquot.mAliquotValue);
                    configChanger.setTurnBookEffect(aliquot.mAliquotValue);//设置翻页模式
                    // The branch tests mAliquotValue, not the id. A pick whose value is 3 stores
                    // turn effect 3 and Scroll mode, and any other value selects Read mode.
                    if (aliquot.mAliquotValue == 3) {
                        configChanger.setReadMode(Config_Read.ReadMode.Scroll);
                    } else {
                        configChanger.setReadMode(Config_Read.ReadMode.Read);
                    }

                    // The analytics label depends on the id, so it can differ from the mode chosen
                    // by value above.
                    if (aliquot.mAliquotId == 3) {
                        BEvent.gaEvent(TAG, "button_press", "read_flip_no", null);
                    } else if (aliquot.mAliquotId == 5) {
                        BEvent.gaEvent(TAG, "button_press", "read_flip_fg", null);
                    } else if (aliquot.mAliquotId == 4) {
                        BEvent.gaEvent(TAG, "button_press", "read_flip_fz", null);
                    } else if (aliquot.mAliquotId == 6) {
                        BEvent.gaEvent(TAG, "button_press", "read_flip_hd", null);
                    }
                }
                break;
                }
                // Runs after every pick, including ids with no matching case, so the light and
                // sleep rows show the current config.
                refreshItemStates();
            }
        });
    }
}
