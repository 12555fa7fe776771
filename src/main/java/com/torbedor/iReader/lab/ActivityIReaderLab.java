/*
 * A settings screen for the shake gesture options, with three switches (open book, sort book,
 * recover book) and a row for choosing the sort mode. onCreate inflates the layout and then calls
 * checkLanguageChange, which binds the views, fills them from Config_General and builds the about
 * link. After that, clearCurrentActivity attaches the listeners, so the initial setChecked calls
 * happen before any listener is in place. switchListener writes each toggle back to the general
 * config and keeps the switches consistent: open excludes sort and recover, and recover turns sort
 * on. slideListener opens a menu and stores the chosen sort mode.
 */
package com.torbedor.iReader.lab;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.SettingGroupLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.stats.LanguageUtil;

import shake.TextLinkHelper;

import listener.SwitchCheckListener;

public class ActivityIReaderLab extends ActivityBase {
    /**
     * These are assigned in checkLanguageChange and stay null until onCreate has called it.
     */
    public Line_SwitchButton   openBookSwitch;
    public Line_SwitchButton   sortBookSwitch;
    public Line_SwitchButton   recoverBookSwitch;
    public Line_SlideText      recoverModeSlide;

    public SettingGroupLinearLayout settingGroup;
    public TextView            aboutText;
    public TextView            aboutTipText;

    /**
     * Attaches the two shared listeners to the bound views, so it must run after
     * checkLanguageChange has assigned them.
     */
    private void clearCurrentActivity() {

        openBookSwitch.setListenerCheck(switchListener);
        sortBookSwitch.setListenerCheck(switchListener);
        recoverBookSwitch.setListenerCheck(switchListener);
        recoverModeSlide.setListenerSlideText(slideListener);
    }

    /**
     * A single instance serves all three switches and tells them apart by comparing the reference
     * of v.
     */
    public SwitchCheckListener switchListener = new SwitchCheckListener() {
        @Override
        public void onCheckedChanged(View v, boolean isChecked) {
            if (openBookSwitch == v) {
                ConfigMgr.getInstance().getGeneralConfig().setShakeOpenBook(isChecked);
                // The no-tip flag is set to true on every toggle of the open switch, whether it is
                // turned on or off.
                ConfigMgr.getInstance().getGeneralConfig().setShakeOpenNoTip(true);
                if (isChecked) {
                    // Turning open-book on clears the other two switches, because opening and
                    // sorting by shake are kept mutually exclusive.
                    sortBookSwitch.setChecked(false);
                    recoverBookSwitch.setChecked(false);
                    BEvent.gaEvent("ActivityIReaderLab", "labsettings", "labsettings_1", null);
                    // The activity is handed to lifecycleHelper.onResume when the option is
                    // enabled, and lifecycleHelper.onPause is called when it is disabled.
                    lifecycleHelper.onResume(ActivityIReaderLab.this);
                } else {
                    lifecycleHelper.onPause();
                }

            } else if (sortBookSwitch == v) {
                if (isChecked) {
                    // Enabling sort turns open-book off, but disabling sort leaves recover as it
                    // is.
                    openBookSwitch.setChecked(false);
                    BEvent.gaEvent("ActivityIReaderLab", "labsettings", "labsettings_2", null);

                }
                ConfigMgr.getInstance().getGeneralConfig().setShakeSortBook(isChecked);
            } else if (recoverBookSwitch == v) {
                if (isChecked) {
                    openBookSwitch.setChecked(false);
                    // Recover needs sort, so enabling it also forces sort on and open-book off.
                    sortBookSwitch.setChecked(true);

                }
                ConfigMgr.getInstance().getGeneralConfig().setShakeRecoverBook(isChecked);
            }
            // Refreshes the on/off content description for whichever switch fired.
            updateContentDesc(v, isChecked);
        }
    };
    public ListenerSlideText slideListener = new ListenerSlideText() {
        @Override
        public void onSlideClick(View v) {
            if (recoverModeSlide == v) {
                final ZYContextMenu menu = new ZYContextMenu(ActivityIReaderLab.this);
                menu.setTitle(R.string.settings_shake_sort_book_mode);
                // Each menu item carries an Aliquot as its view tag. The inner listener reads that
                // tag, stores mAliquotValue as the sort mode and shows mContent in the row.
                menu.build(IMenu.initAliquotLabSortMode(), Gravity.LEFT | Gravity.CENTER_VERTICAL, new ListenerSlideText() {
                    @Override
                    public void onSlideClick(View v) {
                        menu.dismiss();
                        final Aliquot aliquot = (Aliquot) v.getTag();
                        ConfigMgr.getInstance().getGeneralConfig().setShakeSortMode(aliquot.mAliquotValue);
                        recoverModeSlide.setSubjectAndValue(
                                APP.getString(R.string.settings_shake_sort_book_mode), aliquot.mContent);
                    }
                });
                menu.show();

            }
        }
    };

    /**
     * Despite its name, this method does the screen's one-time setup: it binds every view, sets
     * the titles, loads the three switch states and their content descriptions from
     * Config_General, builds the about text and shows the current sort mode.
     */
    private void checkLanguageChange() {
        ZYTitleBar mTitle = (ZYTitleBar) findViewById(R.id.public_top);
        Util.setContentDesc(mTitle.getLeftIconView(), "back_button");
        mTitle.setTitleText(R.string.settings_lab);

        openBookSwitch = (Line_SwitchButton) findViewById(R.id.setting_shake_open_book);
        sortBookSwitch = (Line_SwitchButton) findViewById(R.id.setting_shake_sort_book);
        recoverBookSwitch = (Line_SwitchButton) findViewById(R.id.setting_shake_recover_book);
        recoverModeSlide = (Line_SlideText) findViewById(R.id.setting_shake_recover_mode);

        settingGroup = (SettingGroupLinearLayout)findViewById(R.id.group_title_id_style);
        aboutText = (TextView) findViewById(R.id.setting_lab_about);
        aboutTipText = (TextView) findViewById(R.id.setting_lab_about_tip);

        // The three switches are given two-line title and tip text before their checked states are
        // applied.
        settingGroup.setGroupTitle(R.string.settings_shake_title);

        Config_General shakeGene = ConfigMgr.getInstance().getGeneralConfig();
        openBookSwitch.setTwoLineText(R.string.settings_shake_open_book, R.string.settings_shake_open_book_tip, true);
        sortBookSwitch.setTwoLineText(R.string.settings_shake_sort_book, R.string.settings_shake_sort_book_tip, true);
        recoverBookSwitch.setTwoLineText(R.string.settings_shake_recover_sort_book, R.string.settings_shake_recover_sort_book_tip, true);

        openBookSwitch.setChecked(shakeGene.shakeOpenBook);
        updateContentDesc(openBookSwitch,shakeGene.shakeOpenBook);

        sortBookSwitch.setChecked(shakeGene.shakeSortBook);
        updateContentDesc(sortBookSwitch,shakeGene.shakeSortBook);
       
        recoverBookSwitch.setChecked(shakeGene.shakeRecoverBook);
        updateContentDesc(recoverBookSwitch,shakeGene.shakeRecoverBook);
         


        // 关于我们
        TextLinkHelper.ClickableTextSpan span = new TextLinkHelper.ClickableTextSpan(
                getResources().getColor(R.color.md_text_color),
                getResources().getColor(R.color.md_text_color),
                getResources().getColor(R.color.search_harf_transparent_bg)) {

            @Override
            public void onTap() {
                // The choice of feedback path depends on the system language. A value starting
                // with "zh-" opens an online page through Online.startOnlineActivity, and any
                // other language starts ActivityFeedBack with a push-left transition.
                boolean isChinese = LanguageUtil.resolveSystemLanguage().startsWith("zh-");
                if (isChinese) {
                    Online.startOnlineActivity("https://service.example/u/p/feedback.php", -1, "", false);
                } else {
                    Intent intent = new Intent(ActivityIReaderLab.this, ActivityFeedBack.class);
                    ActivityIReaderLab.this.startActivity(intent);
                    Util.overridePendingTransition(ActivityIReaderLab.this, R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        };

        // The about tip text is built from a head and a tail string resource, with the span above
        // as its clickable part.
        TextLinkHelper.appendLinkText(
                aboutTipText, this,
                R.string.settings_ireader_lab_about_content_head,
                R.string.settings_ireader_lab_about_content_tail, span);

        // The stored mode picks the label shown in the row: 1 gives color, 2 gives type, 3 gives
        // time, and any other value gives the generic dialog label. For example, a shakeSortMode
        // of 2 shows settings_shake_sort_book_mode_type and logs the event arrange_2. An event is
        // logged each time this setup runs with a recognised mode.
        int type=ConfigMgr.getInstance().getGeneralConfig().shakeSortMode;

        int msgId=0;
        switch (type) {
        case 1:
            msgId = R.string.settings_shake_sort_book_mode_color;

            BEvent.gaEvent("ActivityIReaderLab", "arrangesettings", "arrange_1", null);
            break;
        case 2:
            msgId = R.string.settings_shake_sort_book_mode_type;

            BEvent.gaEvent("ActivityIReaderLab", "arrangesettings", "arrange_2", null);
            break;
        case 3:
            msgId = R.string.settings_shake_sort_book_mode_time;

            BEvent.gaEvent("ActivityIReaderLab", "arrangesettings", "arrange_3", null);
            break;

        default:
            msgId = R.string.dialog_shake_sort_book_mode;
            break;
        }
        recoverModeSlide.setSubjectAndValue(  
                APP.getString(R.string.settings_shake_sort_book_mode),
                APP.getString(msgId));

    }

    /**
     * The exit animation is applied after super.finish so that it overrides the default transition
     * when the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_abroad_lab_layout);
        // The views must be bound before listeners can be attached in the next call.
        checkLanguageChange();
        clearCurrentActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();

        // A screen-view event is sent on every resume, not just the first.
        BEvent.gaSendScreen("ActivityIReaderLab");
    }
    /**
     * Sets the content description to "name/on" or "name/off" for the switch matching v. A view
     * that is none of the three switches is ignored.
     */
    private void updateContentDesc(View v, boolean isChecked) {
        if(openBookSwitch==v){
            if(isChecked){
                Util.setContentDesc(openBookSwitch, "setting_shake_open_book/on");
            }else{
                Util.setContentDesc(openBookSwitch, "setting_shake_open_book/off");
            }
        }else if (v==sortBookSwitch){
            if(isChecked){
                Util.setContentDesc(sortBookSwitch, "setting_shake_sort_book/on");
            }else{
                Util.setContentDesc(sortBookSwitch, "setting_shake_sort_book/off");
            }
        }else if( recoverBookSwitch == v){
            if(isChecked){
                Util.setContentDesc(recoverBookSwitch, "setting_shake_recover_book/on");
            }else{
                Util.setContentDesc(recoverBookSwitch, "setting_shake_recover_book/off");
            }
        }
    }
}
