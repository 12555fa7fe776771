/*
 * Builds the About screen: a title bar, a version label, a logo, a slogan and a column of
 * Line_SlideText rows, all wired up in onCreate. Every row shares itemClickListener, which finds
 * the tapped row by comparing the clicked view against each row field. The backup and restore rows
 * look for iReader.db in PATH.getBackupDir(). Depending on what they find, they start a
 * BackupRestoreThread at once, show a toast, or show a confirmation dialog whose answer comes back
 * through onEvent tagged "bak" or "restore". A context menu offers the same actions plus cache
 * cleaning and a settings reset. Handler messages arrive in onHandleMessage, where 2004 reapplies
 * configuration, theme and screen filter.
 */
package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.backup.BackupRestoreThread;
import app.backup.CacheCleanTask;
import app.misc.ChannelManager;
import app.slide.SocialLinks;
import devtools.DevOptionsDialog;

import java.io.File;
import java.util.ArrayList;

import coupon.CouponLauncher;

import web.WebNavigator;

import util.AppInstallHelper;
import util.StringUtil;

/**
 * Implements ListenerDialogEvent so that APP.showDialogWithTitle can take this activity as the
 * callback for the backup and restore confirmations.
 */
public class ActivityAbout extends ActivityBase implements ListenerDialogEvent {

    private ZYTitleBar titleBar;

    private Line_SlideText backupItem;
    private Line_SlideText recoveryItem;

    private Line_SlideText shareAppItem;
    private Line_SlideText facebookItem;
    private Line_SlideText betaTestingItem;
    private Line_SlideText serviceItem;
    private Line_SlideText privacyItem;
    private Line_SlideText feedbackItem;
    private ThemeRelativeLayout rootLayout;

    private CacheCleanTask   cacheTask;
    private ZYContextMenu    contextMenu;
    /**
     * Number of continuous logo taps needed to show the preinstall channel toast; with the value
     * 5, five quick taps in a row trigger it.
     */
    public static final int CLICK_THRESHOLD      = 5;
    public static final String FACEBOOK_PAGE_URL = "fb://page/0000000000";

    private ImageView qrcodeView;
    private TextView sloganView;
    /**
     * Running count of continuous logo taps; it restarts at 1 both on a slow tap and after the
     * toast fires.
     */
    private int clickCount;

    /**
     * The exit animation is set after super.finish() so that it applies to the transition this
     * finish starts.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    /**
     * Shows a context menu built from IMenu.initModuleAboutBackUp(); a tap on one of its items is
     * handled by ContextMenuClickListener, which dismisses the menu and dispatches on the item's
     * id.
     */
    private void clearCurrentActivity() {
        contextMenu = new ZYContextMenu(this);
        ArrayList<Aliquot> listItems = null;
        listItems = IMenu.initModuleAboutBackUp();
        contextMenu.build(listItems, 19, new ContextMenuClickListener());
        contextMenu.show();
    }
    /**
     * Extra key set to true on the HomeActivity intent after a settings reset in the context menu.
     */
    public static final String APPLY_SKIN_FLAG_KEY = "apply_skin_flag_about";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Ten dp are converted to pixels once here and reused as the padding and value padding of
        // the six link rows.
        int dipToPixel = Util.dipToPixel(getApplicationContext(), 10);
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleText(R.string.dialog_menu_about);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        backupItem = (Line_SlideText) findViewById(R.id.setting_soft_backup);
        recoveryItem = (Line_SlideText) findViewById(R.id.setting_soft_recovery);

        shareAppItem = (Line_SlideText) findViewById(R.id.about_share_this_app);
        facebookItem = (Line_SlideText) findViewById(R.id.like_us_on_facebook);
        betaTestingItem = (Line_SlideText) findViewById(R.id.about_join_our_beta_testing_group);
        serviceItem = (Line_SlideText) findViewById(R.id.service_text_group);
        privacyItem = (Line_SlideText) findViewById(R.id.private_text_group);
        feedbackItem = (Line_SlideText) findViewById(R.id.feedback_text_group);

        sloganView = findViewById(R.id.slogan);
        qrcodeView = findViewById(R.id.logo_qrcode_iv);


        // Device.ALT_CUSTOMER_ID stays as the version text if the package lookup throws; otherwise
        // the installed versionName replaces it.
        String version = Device.ALT_CUSTOMER_ID;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 16384);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        shareAppItem.setPadding(dipToPixel);
        facebookItem.setPadding(dipToPixel);
        betaTestingItem.setPadding(dipToPixel);
        serviceItem.setPadding(dipToPixel);
        privacyItem.setPadding(dipToPixel);
        feedbackItem.setPadding(dipToPixel);

        backupItem.setListenerSlideText(itemClickListener);
        recoveryItem.setListenerSlideText(itemClickListener);

        shareAppItem.setListenerSlideText(itemClickListener);
        facebookItem.setListenerSlideText(itemClickListener);
        betaTestingItem.setListenerSlideText(itemClickListener);
        serviceItem.setListenerSlideText(itemClickListener);
        privacyItem.setListenerSlideText(itemClickListener);
        feedbackItem.setListenerSlideText(itemClickListener);

        sloganView.setOnClickListener(v -> {
            BEvent.event("mu0801","2");
            Intent intent = new Intent(ActivityAbout.this, ActivityLegalProvision.class);
            startActivity(intent);
            Util.overridePendingTransition(ActivityAbout.this, R.anim.push_left_in,
                    R.anim.push_left_out);
        });

        // The label reads the about_version string, a space, then the version; for example, with
        // version "3.2" and channel "abc" it becomes "<about_version> 3.2 (abc)".
        String strVer = getString(R.string.about_version) + " " + version;
        String strChannel = "";
        // Falls back to Device.CUSTOMER_ID when DeviceInfor.getChannel() is empty.
        if (!StringUtil.isEmpty(DeviceInfor.getChannel()))
            strChannel = DeviceInfor.getChannel();
        else
            strChannel = Device.CUSTOMER_ID;

        strVer += " (" + strChannel + ")";

        TextView aboutVer = (TextView) findViewById(R.id.aboutVersion);
        aboutVer.setText(strVer);
        // Only dev-flavour builds get the long press that opens DevOptionsDialog; returning true
        // consumes the long press.
        if (Util.isDevFlavour()) {
            aboutVer.setOnLongClickListener((v) -> {
                new DevOptionsDialog(this).show();
                return true;
            });
        }

        // All rows get a 48 dp height, converted with the application context.
        int height = Util.dipToPixel(APP.getAppContext(), 48);
        backupItem.setSubjectAndValueWithHeight
                (APP.getString(R.string.setting_soft_backUp), "", height);
        recoveryItem.setSubjectAndValueWithHeight
                (APP.getString(R.string.setting_soft_recovery), "", height);

        shareAppItem.setSubjectAndValueWithHeight(APP.getString(R.string.zz_about_share_this_app), "", height);
        facebookItem.setSubjectAndValueWithHeight(APP.getString(R.string.zz_like_us_on_facebook), "", height);
        betaTestingItem.setSubjectAndValueWithHeight(APP.getString(R.string.zz_about_join_our_beta_testing_group), "", height);
        serviceItem.setSubjectAndValueWithHeight(APP.getString(R.string.login_bottom_text_two), "", height);
        privacyItem.setSubjectAndValueWithHeight(APP.getString(R.string.login_bottom_text_third), "", height);
        feedbackItem.setSubjectAndValueWithHeight(APP.getString(R.string.dialog_menu_feed), "", height);

        shareAppItem.setRightIcon(R.drawable.arrow_next);
        facebookItem.setRightIcon(R.drawable.arrow_next);

        shareAppItem.setLeftIcon(R.drawable.about_share);
        facebookItem.setLeftIcon(R.drawable.about_facebook);

        betaTestingItem.setRightIcon(R.drawable.arrow_next);
        betaTestingItem.setLeftIcon(R.drawable.about_google);
        serviceItem.setRightIcon(R.drawable.arrow_next);
        privacyItem.setRightIcon(R.drawable.arrow_next);
        feedbackItem.setRightIcon(R.drawable.arrow_next);


        backupItem.setRightIcon(R.drawable.arrow_next);
        recoveryItem.setRightIcon(R.drawable.arrow_next);

        rootLayout = (ThemeRelativeLayout) findViewById(R.id.public_title_layout_ID);
        backupItem.setSubjectAndValue(APP.getString(R.string.setting_soft_backUp), "");
        recoveryItem.setSubjectAndValue(APP.getString(R.string.setting_soft_recovery), "");
        backupItem.setListenerSlideText(itemClickListener);
        recoveryItem.setListenerSlideText(itemClickListener);

        backupItem.setRightIcon(R.drawable.arrow_next);
        recoveryItem.setRightIcon(R.drawable.arrow_next);

        shareAppItem.setValuePadding(dipToPixel);
        facebookItem.setValuePadding(dipToPixel);
        betaTestingItem.setValuePadding(dipToPixel);
        serviceItem.setValuePadding(dipToPixel);
        privacyItem.setValuePadding(dipToPixel);
        feedbackItem.setValuePadding(dipToPixel);
        // Tapping the logo repeatedly shows the preinstalled channel
        qrcodeView.setOnClickListener(v -> {
            // Trace from a fresh screen: the first tap either resets the count to 1 or raises it
            // from 0 to 1. Taps that Util.continuousClick() reports as continuous raise it to 2,
            // 3, 4 and 5, and at 5 the check below passes.
            if (Util.continuousClick()) {
                clickCount++;
                if (clickCount < CLICK_THRESHOLD)
                    return;

                // The count resets to 1, not 0, so each further toast needs four more continuous
                // taps (2 through 5).
                clickCount = 1;
                // Without a preinstall source the channel is not read at all.
                if (!ChannelManager.hasPreinstall()) {
                    APP.showToast("No local source found.");
                    return;
                }

                String channel = ChannelManager.getChannel();
                if (TextUtils.isEmpty(channel)) {
                    APP.showToast("read channel file error");
                } else {
                    APP.showToast("预装渠道号：" + channel);
                }
            } else {
                // A tap that is not continuous counts as the first of a new run.
                clickCount = 1;
            }
        });

    }

    /**
     * Receives the confirmation dialog results. For any what other than 2, obj is unboxed as a
     * Boolean, so it must be a non-null Boolean. The tag is matched against the same "restore" and
     * "bak" literals passed to showDialogWithTitle.
     */
    @Override
    public void onEvent(int what, Object obj, Object tag, int hashcode) {
        if (what != 2) {
            Boolean isClickPositiveBtn = (Boolean) obj;
            if (tag == "restore") {
                if (isClickPositiveBtn) {
                    // false selects restore mode and true selects backup mode; both run on the
                    // backup directory, and the tag goes on to the thread.
                    new BackupRestoreThread(false, PATH.getBackupDir(), (String) tag).start();
                }
            } else if (tag == "bak") {
                if (isClickPositiveBtn) {
                    // ConfigMgr's ready flag is set before the backup thread starts, just as on
                    // the direct backup path that skips the dialog.
                    ConfigMgr.getInstance().ready = true;
                    new BackupRestoreThread(true, PATH.getBackupDir(), (String) tag).start();
                }
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Drops the cache task reference, hides the progress dialog and reports a successful
            // clean.
            case 900:
                cacheTask = null;
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.clean_cache_succ));
                break;
            case 2004:// 还原结果提醒
                // The reload must come first, so that the theme version and the mProtectEyes check
                // read the restored configuration, not the old one.
                ConfigMgr.getInstance().reload();
                APP.mITheme.initVersion(ConfigMgr.getInstance()
                        .getGeneralConfig().mReaderSkin);
                // The root layout is looked up in onCreate, and this guard skips the theme reapply
                // if that lookup returned null.
                if (rootLayout != null) {
                    rootLayout.applyTheme();
                }
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ScreenFilterService.startFilter(this);
                } else {
                    ScreenFilterService.stopFilter(this);
                }
                break;
            // Message 1111113 hands off to CouponLauncher with this activity.
            case 1111113:
                CouponLauncher.launch(this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name "ActivityAbout" to analytics each time the screen resumes.
        BEvent.gaSendScreen("ActivityAbout");
    }

    /**
     * Handles the context menu items by the Aliquot id stored in each view's tag: 1 cleans the
     * cache, 2 backs up, 3 restores, and 4 resets settings; any other id does nothing.
     */
    private class ContextMenuClickListener implements ListenerSlideText {
        @Override
        public void onSlideClick(View v) {
            // Dismisses the menu first, so it is gone before any dialog or background task starts.
            contextMenu.dismiss();
            Aliquot aliquot = (Aliquot) v.getTag();
            switch (aliquot.mAliquotId) {
                case 1:
                    // The task runs on the cache directory and reports through mHandler; the field
                    // keeps it until message 900 clears it.
                    cacheTask = new CacheCleanTask(mHandler, PATH.getCacheDir());
                    cacheTask.start();
                    break;
                case 2:
                    BEvent.event("mu050401");
                    File f = new File(PATH.getBackupDir() + "iReader.db");
                    if (f.exists()) {
                        // Util.mDate is shared, static date state; it is set to the file's
                        // modification time just before it is formatted into the dialog text.
                        Util.mDate.setTime(f.lastModified());
                        APP.showDialogWithTitle(
                                APP.getString(R.string.tanks_tip),
                                APP.getString(R.string.confirm_cover_curr_backup)
                                        + "\n"
                                        + Util.mDateFormatter.format(Util.mDate)
                                        + "\n" + APP.getString(R.string.confirm_curr_backup),
                                ActivityAbout.this, "bak");
                    } else {
                        ConfigMgr.getInstance().ready = true;
                        new BackupRestoreThread(true, PATH.getBackupDir(), "bak").start();
                    }
                    break;

                case 4:
                    BEvent.event("mu0507");
                    APP.showDialogWithTitle(
                            APP.getString(R.string.tanks_tip),
                            APP.getString(R.string.tip_reset), (what, obj, tag, hashcode) -> {
                                // Acts only when what is 1 and obj is true; any other answer
                                // leaves the settings untouched.
                                if (what == 1 && (Boolean) obj) {
                                    APP.showToast(R.string.tip_hint_resetting);
                                    // Clears the general settings, resets the reading config, then
                                    // reloads, so that the values in memory match the cleared
                                    // state before the theme is re-initialised.
                                    ConfigMgr.getInstance().getGeneralConfig().clearSettings();
                                    ConfigMgr.getInstance().getReadConfig().reset();
                                    ConfigMgr.getInstance().reload();
                                    APP.screenFilterEnabled = false;
                                    // Unregistering a receiver that is not registered throws, so
                                    // the Throwable is swallowed and the reset carries on.
                                    try {
                                        if (IreaderApplication.getInstance().screenFilterReceiver != null) {
                                            getApplicationContext()
                                                    .unregisterReceiver(IreaderApplication.getInstance().screenFilterReceiver);
                                        }
                                    } catch (Throwable e) {
                                        // the receiver may not be registered
                                    }
                                    APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                                    // Finishes this screen and opens HomeActivity with the skin
                                    // flag set to true.
                                    Intent intent = new Intent(ActivityAbout.this, HomeActivity.class);
                                    intent.putExtra(APPLY_SKIN_FLAG_KEY, true);
                                    finish();
                                    startActivity(intent);
                                    // The screen filter follows mProtectEyes as it stands after
                                    // the reset and reload.
                                    if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                                        ScreenFilterService.startFilter(ActivityAbout.this);
                                    } else {
                                        ScreenFilterService.stopFilter(ActivityAbout.this);
                                    }
                                    APP.showToast(R.string.tip_reset_state);
                                }
                            }, "reset");
                    break;

                case 3:
                    BEvent.event("mu050501");
                    File file = new File(PATH.getBackupDir() + "iReader.db");
                    // With no backup file there is nothing to restore, so only a toast is shown.
                    if (!file.exists()) {
                        Util.mDate.setTime(System.currentTimeMillis());
                        APP.showToast(R.string.confirm_curr_backUp_exsit);
                    } else {
                        Util.mDate.setTime(file.lastModified());
                        APP.showDialogWithTitle(
                                APP.getString(R.string.setting_soft_recovery),
                                getResources().getString(
                                        R.string.curr_backup_now)
                                        + " \n"
                                        + Util.mDateFormatter.format(Util.mDate),
                                ActivityAbout.this, "restore");
                    }
                    break;

            }

        }
    }

    /**
     * Shared by every row. It identifies the row by reference comparison against the fields set in
     * onCreate, and a view that matches no field is ignored. The backup and restore branches
     * repeat context menu cases 2 and 3.
     */
    public ListenerSlideText itemClickListener = new ListenerSlideText() {
        @Override
        public void onSlideClick(View v) {
            if (v == backupItem) {
                BEvent.event("mu050401");
                File f = new File(PATH.getBackupDir() + "iReader.db");
                if (f.exists()) {
                    Util.mDate.setTime(f.lastModified());
                    APP.showDialogWithTitle(
                            APP.getString(R.string.tanks_tip),
                            APP.getString(R.string.confirm_cover_curr_backup)
                                    + "\n"
                                    + Util.mDateFormatter.format(Util.mDate)
                                    + "\n"
                                    + APP.getString(R.string.confirm_curr_backup),
                            ActivityAbout.this, "bak");
                } else {
                    ConfigMgr.getInstance().ready = true;
                    new BackupRestoreThread(true, PATH.getBackupDir(), "bak").start();
                }
            } else if (v == shareAppItem) {
                // Builds a link share message with fixed title, content and detail strings, using
                // ShareUtil's position and type values.
                String dlgTitle = "Share Comic Cat";
                String content = "Download iReader App";
                String detail = "Comic Cat App details";
                String sharePic = "https://play.google.com/store/apps/details?id=com.example.comicreader";
                String shareURL = "https://cdn.app.example/app/static/i/sign-in.jpg";
                MessageReqLink msg = new MessageReqLink(dlgTitle, content, detail, ShareUtil.getPosExp(),
                        ShareUtil.getTypeExp(), sharePic, shareURL);
                // The share is opened on APP.getCurrActivity() with ShareEnum.NONE and a new
                // ShareStatus.
                Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, msg, new ShareStatus());
            } else if (v == facebookItem) {
                // Delegates to SocialLinks.openFanPage with false as its second argument.
                SocialLinks.openFanPage(ActivityAbout.this, false);
            } else if (v == betaTestingItem) {
                // The testing-program URL is built from the app's package name, so it follows
                // whatever package the build carries.
                String url = "https://play.google.com/apps/testing/" + APP.getPackageName();
                WebNavigator.openUrl(ActivityAbout.this, false, url);
            } else if (v == recoveryItem) {
                BEvent.event("mu050501");
                File file = new File(PATH.getBackupDir() + "iReader.db");
                if (!file.exists()) {
                    Util.mDate.setTime(System.currentTimeMillis());
                    APP.showToast(R.string.confirm_curr_backUp_exsit);
                } else {
                    Util.mDate.setTime(file.lastModified());
                    APP.showDialogWithTitle(
                            APP.getString(R.string.setting_soft_recovery),
                            getResources().getString(
                                    R.string.curr_backup_now)
                                    + " \n"
                                    + Util.mDateFormatter.format(Util.mDate),
                            ActivityAbout.this, "restore");
                }
            }
            else if (v == serviceItem) {
                // Opens the same legal provision screen as the slogan tap, with the same left-push
                // animation but no analytics event.
                Intent intent = new Intent(ActivityAbout.this, ActivityLegalProvision.class);
                startActivity(intent);
                Util.overridePendingTransition(ActivityAbout.this, R.anim.push_left_in,
                        R.anim.push_left_out);
            } else if (v == privacyItem) {
                Intent intentPrivacy = new Intent(ActivityAbout.this, ActivityPolicy.class);
                startActivity(intentPrivacy);
                Util.overridePendingTransition(ActivityAbout.this, R.anim.push_left_in,
                        R.anim.push_left_out);

            } else if (v == feedbackItem) {
                // The feedback page opens through Online.startOnlineURL with false as its last
                // argument.
                String url = "https://cdn.app.example/u/p/feedback.php";
                Online.startOnlineURL(ActivityAbout.this, url, false);

            }

        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Reports whether the package named in the call is installed, checked through AppInstallHelper
     * against the current activity.
     */
    private boolean checkLanguageChange() {
        return AppInstallHelper.isInstalled(APP.getCurrActivity(), "com.facebook.katana");
    }

}
