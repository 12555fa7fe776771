/*
 * Lets the user turn five notification kinds on or off, each backed by a flag in the general
 * config. onCreate first finds and labels the views, then attaches one shared listener to every
 * switch, then copies the stored flags into the switches. The listener and the loader both use the
 * fields found in the first step, so this order must hold. A toggle calls the matching config
 * setter and refreshes that switch's accessibility description.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import listener.SwitchCheckListener;

/**
 * * 设置通知
 *
 */
public class ActivitySettingNotification extends ActivityBase {

    public ZYTitleBar titleBar;
    /**
     * Each switch maps to one general-config flag: update, recommend, activity, ticket and sign,
     * in field order.
     */
    public Line_SwitchButton updateSwitch;
    public Line_SwitchButton recommendSwitch;
    public Line_SwitchButton activitySwitch;
    public Line_SwitchButton ticketSwitch;
    public Line_SwitchButton signSwitch;

    /**
     * Shared by all five switches and tells them apart by reference identity with the fields. A
     * view that is none of them changes no config but still reaches setSwitchContentDesc.
     */
    public SwitchCheckListener switchListener = new SwitchCheckListener() {
        @Override
        public void onCheckedChanged(View v, boolean isChecked) {
            if(v == updateSwitch){
                ConfigMgr.getInstance().getGeneralConfig().setNoticeUpdate(isChecked);
            }else if(v == recommendSwitch){
                ConfigMgr.getInstance().getGeneralConfig().setNoticeRecommend(isChecked);
            }else if(v == activitySwitch){
                ConfigMgr.getInstance().getGeneralConfig().setNoticeActivity(isChecked);
            }else if(v == ticketSwitch){
                ConfigMgr.getInstance().getGeneralConfig().setNoticeTicket(isChecked);
            }else if(v == signSwitch){
                ConfigMgr.getInstance().getGeneralConfig().setNoticeSign(isChecked);
            }
            // Keeps the spoken description in step with the new state.
            setSwitchContentDesc(v,isChecked);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_notification);
        // Finds the views and sets their labels; the listener setup and loader below use these
        // fields and would throw if run first.
        checkLanguageChange();
        clearCurrentActivity();
        loadSwitchStates();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Attaches switchListener to each switch; must follow the view lookup.
     */
    private void clearCurrentActivity() {
        updateSwitch.setListenerCheck(switchListener);
        recommendSwitch.setListenerCheck(switchListener);
        activitySwitch.setListenerCheck(switchListener);
        ticketSwitch.setListenerCheck(switchListener);
        signSwitch.setListenerCheck(switchListener);
    }

    private void checkLanguageChange() {
        titleBar = findViewById(R.id.setting_notification_title);
        titleBar.setTitleRes(R.string.setting_notification_setting);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        updateSwitch = findViewById(R.id.setting_notification_update);
        recommendSwitch = findViewById(R.id.setting_notification_recommend);
        activitySwitch = findViewById(R.id.setting_notification_activity);
        ticketSwitch = findViewById(R.id.setting_notification_ticket_reminder);
        signSwitch = findViewById(R.id.setting_notification_sign_reminder);
        updateSwitch.setTextIdAndDefaults(R.string.setting_notification_update);
        recommendSwitch.setTextIdAndDefaults(R.string.setting_notification_recommend);
        activitySwitch.setTextIdAndDefaults(R.string.setting_notification_activity);
        ticketSwitch.setTextIdAndDefaults(R.string.setting_notification_ticket);
        signSwitch.setTextIdAndDefaults(R.string.setting_notification_sign);
    }

    /**
     * Reads each stored flag from the general config and shows it on its switch, so the screen
     * opens with the saved state.
     */
    private void loadSwitchStates(){
        boolean isUpdateReminder = ConfigMgr.getInstance().getGeneralConfig().noticeUpdate;
        updateSwitch.setChecked(isUpdateReminder);
        setSwitchContentDesc(updateSwitch,isUpdateReminder);
        boolean isRecommendReminder = ConfigMgr.getInstance().getGeneralConfig().noticeRecommend;
        recommendSwitch.setChecked(isRecommendReminder);
        setSwitchContentDesc(recommendSwitch,isRecommendReminder);
        boolean isActivityReminder = ConfigMgr.getInstance().getGeneralConfig().noticeActivity;
        activitySwitch.setChecked(isActivityReminder);
        setSwitchContentDesc(activitySwitch,isActivityReminder);
        boolean isTicketReminder = ConfigMgr.getInstance().getGeneralConfig().noticeTicket;
        ticketSwitch.setChecked(isTicketReminder);
        setSwitchContentDesc(ticketSwitch,isTicketReminder);
        boolean isSignReminder = ConfigMgr.getInstance().getGeneralConfig().noticeSign;
        signSwitch.setChecked(isSignReminder);
    }

    /**
     * Builds the description from a per-switch key plus an "/on" or "/off" suffix, so the ticket
     * switch turned on gets "iVouchers_expiration_reminder/on". A view matching none of the
     * branches is left unchanged.
     */
    private void setSwitchContentDesc(View view, boolean isOpen){
        if(view == updateSwitch){
            if(isOpen){
                Util.setContentDesc(view,"update_reminder/on");
            }else{
                Util.setContentDesc(view,"update_reminder/off");
            }
        }else if(view == recommendSwitch){
            if(isOpen){
                Util.setContentDesc(view,"recommended_content_reminder/on");
            }else{
                Util.setContentDesc(view,"recommended_content_reminder/off");
            }
        }else if(view == activitySwitch){
            if(isOpen){
                Util.setContentDesc(view,"activity_reminder/on");
            }else{
                Util.setContentDesc(view,"activity_reminder/off");
            }
        }else if(view == ticketSwitch){
            if(isOpen){
                Util.setContentDesc(view,"iVouchers_expiration_reminder/on");
            }else{
                Util.setContentDesc(view,"iVouchers_expiration_reminder/off");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time it comes to the front, not just on first creation.
        BEvent.gaSendScreen("ActivitySettingNotification");
    }
}
