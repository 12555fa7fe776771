/*
 * Builds the settings screen from a fixed layout. It routes taps on the row items to other
 * settings screens, and turns switch toggles into writes to the general config plus analytics
 * events. The general config held by ConfigMgr is the shared state. Switches are seeded from it
 * when the views are built and re-synced from it on every resume, because screens started from
 * here (app lock, set password) change it without telling this activity. A local broadcast can
 * close the screen from elsewhere, and the set-password result can lead to a restart through the
 * home screen.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.applock.ActivitySetPassword;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.lab.ActivityIReaderLab;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYSwitch;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.analytics.UMengEvents;
import app.stats.LanguageUtil;
import dialog.AlertGroupDialog;
import popup.GuidePopupHelper;
import coupon.CouponLauncher;
import listener.SwitchCheckListener;

/**
 * 海外版：设置页面
 * 宿主功能：白天黑夜模式
 * 控制项：进度显示、自动夜间模式
 * 安全组：个人信息设置、应用锁设置/重设、实验室
 * 其它组：多语言、消息推送设置、检查更新、关于
 * 外部跳转：个人信息设置, 消息推送设置, 阅读控制设置, 多语言, 关于
 */
public class ActivitySettingAbroad extends ActivityBase {

    // 根布局
    public View rootLayout;
    /**
     * Its left icon is given the "back_button" content description in initViews.
     */
    public ZYTitleBar titleBar;
    // ====== 安全组
    public SettingGroupLinearLayout safeGroup;
    // 账号设置
    public Line_SlideText accountItem;
    // 打开应用锁
    public Line_SwitchButton appLockSwitch;
    // 重设应用锁密码
    public Line_SlideText resetPasswordItem;
    // 实验室
    public Line_SlideText labItem;

    // ====== 其它
    public SettingGroupLinearLayout otherGroup;
    // 多语言
    public Line_SlideText languageItem;
    // 消息推送设置
    public Line_SlideText pushItem;
    // 检查更新
    public Line_SlideText checkUpdateItem;
    // 关于
    public Line_SlideText aboutItem;
    // 白天黑夜模式
    public ZYSwitch nightSwitch;
    // 阅读控制设置（外部跳转）
    public Line_SlideText readControlItem;

    /**
     * Created at the end of initViews and used only by the switch listener to write the progress
     * and auto-night options and to reapply night mode.
     */
    public ConfigChanger configChanger;
    public int marginPx;

    /**
     * One shared listener serves the progress, auto-night and app-lock switches; it tells them
     * apart by comparing the view reference.
     */
    public SwitchCheckListener switchCheckListener;
    /**
     * One shared listener serves every row that opens a screen or action; it branches on which row
     * field is identical to the tapped view.
     */
    public ListenerSlideText slideClickListener;

    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    public BroadcastReceiver finishReceiver;

    /**
     * Used when starting ActivitySetPassword; onActivityResult matches on it to decide whether to
     * offer the restart dialog.
     */
    public static int REQUEST_CODE_SET_PASSWORD = 2;

    // 控制项：进度显示、自动夜间模式
    public SettingGroupLinearLayout controlGroup;
    /**
     * Both control switches are looked up in initControlViews, which initViews calls, so they
     * exist before initListeners attaches switchCheckListener.
     */
    public Line_SwitchButton readProgressSwitch;
    public Line_SwitchButton autoNightSwitch;

    public GuidePopupHelper guidePopupHelper;

    /**
     * The order of steps matters: initViews must fill every view field before initListeners
     * attaches listeners to them, or those calls would hit null fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_abroad);

        initViews();
        initListeners();
        // Registered after the views are set up; the receiver only calls finish, so it does not
        // depend on view state.
        registerFinishReceiver();
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_setting_page"));
    }

    /**
     * Lets other components close this screen by sending the matching action through
     * LocalBroadcastManager; only in-process broadcasts reach it.
     */
    private void registerFinishReceiver() {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ActivitySettingAbroad.this.finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.setting.finish_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    /**
     * Unregisters the finish receiver and drops the listener references once the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because finishReceiver is only set once onCreate reaches registerFinishReceiver.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        finishReceiver = null;
        switchCheckListener = null;
        slideClickListener = null;
    }

    /**
     * Builds the two shared listeners and attaches them; it relies on initViews having assigned
     * every item and switch field first.
     */
    private void initListeners() {
        slideClickListener = new ListenerSlideText() {
            @Override
            public void onSlideClick(View v) {
                Intent intent = null;
                // Resetting the password is only offered while the app lock is enabled in config;
                // otherwise a toast explains why nothing opens.
                if (resetPasswordItem == v) {
                    boolean mIsOpenLock = ConfigMgr.getInstance().getGeneralConfig().enableAppLock;
                    if (mIsOpenLock) {
                        // ensureBindPhone returns false and shows a login dialog when there is no
                        // account token, so the reset screen opens only for a signed-in user.
                        if (!ensureBindPhone()) return;
                        BEvent.event("change_password");
                        intent = new Intent(ActivitySettingAbroad.this, ActivityAppLock.class);
                        intent.putExtra("setting_in", true);
                        startActivity(intent);
                        Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        APP.showToast(R.string.setting_no_open_app_lock);
                    }
                } else if (languageItem == v) {
                    intent = new Intent(ActivitySettingAbroad.this, ActivitySettingLanguage.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (checkUpdateItem == v) {
                    BEvent.event("check_update", 2);
                    // 检查更新
                    try{
                        CouponLauncher.checkUpdate();
                    }catch (Exception error){
                        error.printStackTrace();
                    }
                } else if (aboutItem == v) {
                    BEvent.event("mu08");
                    intent = new Intent(ActivitySettingAbroad.this, ActivityAbout.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (accountItem == v) {
                    intent = new Intent(ActivitySettingAbroad.this, ActivityAccountSetting.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                } else if (labItem == v) {
                    intent = new Intent(ActivitySettingAbroad.this, ActivityIReaderLab.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (pushItem == v) {
                    intent = new Intent(ActivitySettingAbroad.this, ActivitySettingNotification.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (readControlItem == v) {
                    intent = new Intent(ActivitySettingAbroad.this, ActivitySettingRead.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        };
        // ====== 控制项开关
        switchCheckListener = new SwitchCheckListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                // isChecked is the new state the switch reports; each branch persists it before
                // updateSwitchDesc refreshes the accessibility text.
                if (v == readProgressSwitch) {
                    configChanger.setGeneralOptionE(isChecked);
                    BEvent.gaEvent("ActivityBookShelf", "schedule", (isChecked ? "schedule_on" : "schedule_off"), null);
                } else if (v == autoNightSwitch) {
                    configChanger.setGeneralOptionJ(isChecked);
                    BEvent.event("mu0502", isChecked ? "1" : "0");

                    // Turning auto-night on sets the shared NightThemeManager flag and starts the
                    // schedule; the toast differs depending on whether the current time already
                    // counts as night.
                    if (isChecked) {
                        NightThemeManager.autoNightEnabled = true;
                        if (NightThemeManager.isNightTime()) {
                            APP.showToast(R.string.auto_night_toast);
                        } else {
                            APP.showToast(R.string.auto_night_toast_delay);
                        }
                        NightThemeManager.startAutoNight(ActivitySettingAbroad.this);
                        BEvent.gaEvent("ActivityBookShelf", "nightmode_click", "night_on_auto", null);
                    } else {
                        // Turning auto-night off reapplies the manual night switch's current
                        // state, so the theme falls back to whatever the user last chose by hand.
                        configChanger.applyNightMode(nightSwitch.isChecked(), false, true);
                        BEvent.gaEvent("ActivityBookShelf", "nightmode_click", "night_off_auto", null);
                    }
                } else if (appLockSwitch == v) {
                    // The switch is set back to the opposite of its current state. The stored
                    // enableAppLock value, not this tap, then decides whether the close or open
                    // flow starts, and onResume re-syncs the switch from config once that flow
                    // returns.
                    appLockSwitch.setChecked(!appLockSwitch.isSwitchChecked());
                    // 应用锁（checked为开启后的状态）
                    if (ensureBindPhone()) {
                        final boolean mIsOpenLock = ConfigMgr.getInstance().getGeneralConfig().enableAppLock;
                        // Lock on: ActivityAppLock is opened with close_app_lock to confirm
                        // turning it off. Lock off: ActivitySetPassword is started for a result so
                        // onActivityResult can react when a password is set.
                        if (mIsOpenLock) {
                            BEvent.event("encrypt", 0);

                            Intent intent = new Intent(ActivitySettingAbroad.this, ActivityAppLock.class);
                            intent.putExtra("close_app_lock", true);
                            startActivity(intent);
                            Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            BEvent.gaEvent("ActivitySettingDefault", "encryption", "encryption_click", null);
                            BEvent.event("encrypt", 1);

                            Intent intent = new Intent(ActivitySettingAbroad.this, ActivitySetPassword.class);
                            intent.putExtra("open_app_lock", true);
                            startActivityForResult(intent, REQUEST_CODE_SET_PASSWORD);
                            Util.overridePendingTransition(ActivitySettingAbroad.this, R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                }
                // Runs for every switch, including the app-lock branch when ensureBindPhone
                // returned false.
                updateSwitchDesc(v, isChecked);
            }
        };
        // Only these three switches get the listener; the night switch uses nightCheckListener
        // instead.
        readProgressSwitch.setListenerCheck(switchCheckListener);
        appLockSwitch.setListenerCheck(switchCheckListener);
        autoNightSwitch.setListenerCheck(switchCheckListener);

        // ====== 跳转
        // 消息推送设置
        pushItem.setListenerSlideText(slideClickListener);
        // All eight navigation rows share slideClickListener; a row not registered here would
        // never reach its branch.
        readControlItem.setListenerSlideText(slideClickListener);
        // 账号设置
        accountItem.setListenerSlideText(slideClickListener);
        // 重设应用锁密码
        resetPasswordItem.setListenerSlideText(slideClickListener);
        // 多语言
        languageItem.setListenerSlideText(slideClickListener);
        checkUpdateItem.setListenerSlideText(slideClickListener);
        aboutItem.setListenerSlideText(slideClickListener);
        labItem.setListenerSlideText(slideClickListener);
    }

    /**
     * Finds every view, fills titles and values from string resources and config, and creates
     * configChanger. It also calls initControlViews so the control switches exist before onCreate
     * runs initListeners.
     */
    private void initViews() {
        marginPx = Util.dipToPixel(this, 10);
        rootLayout = findViewById(R.id.setting_abroad_root_layout);
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        titleBar.setTitleRes(R.string.setting);
        readControlItem = (Line_SlideText) findViewById(R.id.setting_read_control);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        // 安全组
        safeGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_safe_layout);
        accountItem = (Line_SlideText) findViewById(R.id.setting_abroad_account);
        appLockSwitch = (Line_SwitchButton) findViewById(R.id.setting_abroad_app_lock);
        resetPasswordItem = (Line_SlideText) findViewById(R.id.setting_abroad_reset_password);
        labItem = (Line_SlideText) findViewById(R.id.setting_ireader_lab);

        // 其它
        otherGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_other_layout);
        languageItem = (Line_SlideText) findViewById(R.id.setting_abroad_language);
        pushItem = (Line_SlideText) findViewById(R.id.setting_push_setting);
        checkUpdateItem = (Line_SlideText) findViewById(R.id.setting_abroad_check_update);
        aboutItem = (Line_SlideText) findViewById(R.id.setting_abroad_show_about);
        nightSwitch = (ZYSwitch) this.findViewById(R.id.found_night);
        // The initial state is set before the listener is attached, so seeding from config does
        // not trigger a night-mode change.
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        // nightCheckListener is a field initializer, which runs when the instance is constructed
        // and before onCreate, so it is already non-null here.
        nightSwitch.setOnCheckedChangeListener(nightCheckListener);

        // init control settings
        initControlViews();

        safeGroup.setGroupTitle(R.string.setting_account_safe);
        otherGroup.setGroupTitle(R.string.setting_other);

        accountItem.setSubjectOnly(APP.getString(R.string.setting_account_setting));
        accountItem.setRightIcon(R.drawable.arrow_next);

        // 应用锁
        appLockSwitch.setTextIdAndDefaults(R.string.setting_open_app_lock);
        appLockSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);
        resetPasswordItem.setSubjectAndValue(APP.getString(R.string.setting_reset_app_lock), "");
        resetPasswordItem.setRightIcon(R.drawable.arrow_next);
        languageItem.setSubjectAndValue(APP.getString(R.string.all_language), LanguageUtil.getLanguageDisplayName());

        // 控制项和消息推送
        readControlItem.setSubjectAndValue(APP.getString(R.string.setting_read_control), "");
        pushItem.setSubjectAndValue(APP.getString(R.string.setting_notification_setting), "");

        // 检查更新
        checkUpdateItem.setSubjectAndValue(APP.getString(R.string.about_update_soft), CouponLauncher.hasNewVersion() ? APP.getString(R.string.new_version_tip) : "");
        checkUpdateItem.getValueTextView().setTextColor(getResources().getColor(R.color.general_share_color__e8554d));
        aboutItem.setSubjectAndValue(APP.getString(R.string.dialog_menu_about), "");

        // init lab item
        labItem.setSubjectAndValue(APP.getString(R.string.settings_lab), APP.getString(R.string.settings_lab_tip));
        // end of lab item
        configChanger = new ConfigChanger();
        // The account row is shown only when there is both an account and a token; if either is
        // missing it is hidden with GONE, so it takes no space.
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken()) {
            accountItem.setVisibility(View.VISIBLE);
        } else {
            accountItem.setVisibility(View.GONE);
        }
        // The lab row is always hidden on this screen, even though it still has a click listener
        // attached.
        labItem.setVisibility(View.GONE); // 海外版记得隐藏
    }

    /**
     * Only finds the control group and its two switches and sets their titles; their checked
     * states are applied later by refreshSwitchStates from onResume.
     */
    private void initControlViews() {
        controlGroup = (SettingGroupLinearLayout) findViewById(R.id.group_abroad_control_setting);
        controlGroup.setGroupTitle(R.string.setting_operate_title);

        // 进度显示
        readProgressSwitch = (Line_SwitchButton) findViewById(R.id.setting_show_read_progress);
        readProgressSwitch.setTextIdAndDefaults(R.string.setting_show_read_progress);
        // 自动夜间模式
        autoNightSwitch = (Line_SwitchButton) findViewById(R.id.setting_auto_night_mode);
        autoNightSwitch.setTextIdAndDefaults(R.string.auto_night_mode);
    }

    /**
     * 根据配置刷新开关状态
     */
    private void refreshSwitchStates() {
        // 进度显示
        boolean readProgress = ConfigMgr.getInstance().getGeneralConfig().showReadProgress;
        // The listener is detached while the state is copied from config so that syncing does not
        // run switchCheckListener, which would write the same option back and log analytics
        // events.
        readProgressSwitch.setListenerCheck(null);
        readProgressSwitch.setChecked(readProgress);
        readProgressSwitch.setListenerCheck(switchCheckListener);
        updateSwitchDesc(readProgressSwitch, readProgress);
        // 自动夜间模式
        boolean autoNight = ConfigMgr.getInstance().getGeneralConfig().autoNightMode;
        autoNightSwitch.setListenerCheck(null);
        autoNightSwitch.setChecked(autoNight);
        autoNightSwitch.setListenerCheck(switchCheckListener);
        updateSwitchDesc(autoNightSwitch, autoNight);
        // 应用锁
        boolean isOpenLock = ConfigMgr.getInstance().getGeneralConfig().enableAppLock;
        // By this point onResume has already set the same enableAppLock value with the listener
        // detached.
        appLockSwitch.setChecked(isOpenLock);
        updateSwitchDesc(appLockSwitch, isOpenLock);
    }

    /**
     * A single indirection so every caller updates the accessibility text through
     * setSwitchContentDesc.
     */
    private void updateSwitchDesc(View v, boolean isChecked) {
        setSwitchContentDesc(v, isChecked);
    }

    /**
     * 宿主功能，夜间白天模式
     */
    public CompoundButton.OnCheckedChangeListener nightCheckListener = new CompoundButton.OnCheckedChangeListener() {
        // Any manual toggle turns the shared auto-night flag off, applies the chosen night state
        // through a fresh ConfigChanger, and then refreshes this activity's theme.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NightThemeManager.autoNightEnabled = false;
            ConfigChanger configChanger = new ConfigChanger();
            if (isChecked) {
                configChanger.applyNightMode(true, false, true);
                BEvent.gaEvent("homepage", "discover", "nightmode", null);
            } else {
                configChanger.applyNightMode(false, false, true);
            }
            NightThemeManager.refreshTheme(ActivitySettingAbroad.this);
        }
    };

    /**
     * Returns true right away when the account has a token. Otherwise it shows a login prompt and
     * returns false straight away, without waiting for the dialog, so callers must stop and let
     * the user retry after logging in.
     */
    public boolean ensureBindPhone() {
        if (Account.getInstance().hasToken()) {
            return true;
        }
        String title = getString(R.string.tanks_tip);
        String msg = getString(R.string.app_lock_bind_phone_msg);

        final AlertGroupDialog dialog = new AlertGroupDialog(this);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alert_txt_base, null);
        dialog.setCenterView(contentView);
        dialog.setTitleText(title);

        // Paired with the items of R.array.alert_cloud_login when the dialog items are set.
        Boolean[] checkbox = new Boolean[]{
                false, true};
        int basicTextColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int basicButtonTextColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int nightTextColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        TextView txtView = (TextView) contentView.findViewById(R.id.delete_source_show);
        txtView.setText(msg);

        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View view, CharSequence text, int which, Object obj) {
                // A null obj is ignored and leaves the dialog open; any other selection dismisses
                // it, and only a true value goes on to open LoginActivity.
                if (obj == null) {
                    return;
                }
                dialog.dismiss();
                if ((Boolean) obj) {
                    Intent intent = new Intent(ActivitySettingAbroad.this, LoginActivity.class);
                    intent.putExtra("LauncherBy", LauncherByType.AppLock);
                    startActivityForResult(intent, 28672);
                    Util.overridePendingTransition(ActivitySettingAbroad.this,
                            R.anim.options_panel_enter, R.anim.options_panel_out);
                }
            }
        });
        dialog.setGroupItemsById(R.array.alert_cloud_login, checkbox, basicTextColor, basicButtonTextColor,
                nightTextColor);
        dialog.show();
        return false;
    }

    /**
     * Every finish, including the one triggered by the finish broadcast, plays the right-push exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Ends the analytics page that onResume starts, so the two calls stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_setting_page");
        BEvent.umOnPagePause(this);
    }

    /**
     * Restores analytics page tracking and re-syncs all switches from config, since screens opened
     * from here may have changed the app lock or night settings while this one was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_setting_page");
        BEvent.umOnPageResume(this);

        // The existing comment stresses detaching first: the state is being synced to config, and
        // with the listener attached setChecked could start the lock flow again.
        if (appLockSwitch != null) {
            appLockSwitch.setListenerCheck(null); // 必须要先设置null
            appLockSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);
            appLockSwitch.setListenerCheck(switchCheckListener);
        }
        if (nightSwitch != null) {
            nightSwitch.setOnCheckedChangeListener(null);
            nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
            nightSwitch.setOnCheckedChangeListener(nightCheckListener);
        }
        // Switch重新赋值
        refreshSwitchStates();
        BEvent.gaSendScreen("ActivitySettingAbroad");
    }

    /**
     * Handles only the set-password request; any other request code is passed to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_PASSWORD) {
            // After a password is set with RESULT_OK, a dialog offers a restart. Only a Boolean
            // true choice opens HomeActivity with isRestart and sets the shared
            // screenFilterEnabled flag.
            if (resultCode == Activity.RESULT_OK) {
                SimpleMsgDialogUtil.showMsgSelectDialog(this,
                        APP.getString(R.string.tts_dlg_restmind_title),
                        APP.getString(R.string.setting_password_restart_tip), R.array.setting_restart,
                        new Listener_CompoundChange() {

                            @Override
                            public void onCompoundChangeListener(View view, CharSequence text, int which, Object obj) {
                                if (obj instanceof Boolean && ((Boolean) obj)) {
                                    Intent intent = new Intent(ActivitySettingAbroad.this, HomeActivity.class);
                                    intent.putExtra("isRestart", true);
                                    startActivity(intent);
                                    APP.screenFilterEnabled = true;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Exposes the request code used with ActivitySetPassword.
     */
    public static int getRequestCode() {
        return REQUEST_CODE_SET_PASSWORD;
    }

    /**
     * Passes every message to the base class first, then hands the new-version message to
     * CouponLauncher.
     */
    @Override
    public void onHandleMessage(final Message msg) {
        super.onHandleMessage(msg);
        if (msg.what == 1111113) { // 检测到新版本
            CouponLauncher.onNewVersionDetected(this);
        }
    }

    /**
     * Sets "<name>/on" or "<name>/off" as the content description of one of the three control
     * switches; any other view, the night switch included, is left unchanged.
     */
    private void setSwitchContentDesc(View v, final boolean isChecked) {
        if (v == autoNightSwitch) {
            if (isChecked) {
                Util.setContentDesc(autoNightSwitch, "switch_night_mode_automatically/on");
            } else {
                Util.setContentDesc(autoNightSwitch, "switch_night_mode_automatically/off");
            }
        } else if (appLockSwitch == v) {
            if (isChecked) {
                Util.setContentDesc(appLockSwitch, "software_lock/on");
            } else {
                Util.setContentDesc(appLockSwitch, "software_lock/off");
            }
        } else if (readProgressSwitch == v) {
            if (isChecked) {
                Util.setContentDesc(readProgressSwitch, "read_progress/on");
            } else {
                Util.setContentDesc(readProgressSwitch, "read_progress/off");
            }
        }
    }

}
