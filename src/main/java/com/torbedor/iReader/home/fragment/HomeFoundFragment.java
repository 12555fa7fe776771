/*
 * Builds the discovery tab: a title bar, a column of clickable entry rows and a night-mode switch.
 * Row clicks all go through onClick, which picks a destination by view id (sign-in, task or gift
 * pages, app sharing, fan page, cloud, font download) and then records analytics events. The
 * switch's checked state is copied from the saved general config in initViews and again in
 * onResume, with its listener detached meanwhile so that syncing never changes the mode. Page
 * start and end reporting is split between onResume/onPause and onPageVisible, which uses the
 * visibleResumed flag to avoid reporting the same transition twice.
 */
package com.torbedor.iReader.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYSwitch;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import navigation.CloudNavigator;
import navigation.FontDownloadLauncher;

import app.analytics.UMengEvents;

import app.slide.SocialLinks;

import app.usagetime.UseTimeTracker;

public class HomeFoundFragment extends BookStoreFragmentBase implements View.OnClickListener {

    public ZYTitleBar titleBar;

    public LinearLayout signLayout;
    public LinearLayout taskLayout;
    public LinearLayout giftLayout;
    public LinearLayout shareLayout;
    public LinearLayout facebookLayout;
    public LinearLayout cloudLayout;
    public LinearLayout pluginLayout;

    public ZYSwitch nightSwitch;

    /**
     * Shared by initViews and onResume, which re-attach this same instance after every
     * programmatic sync of the switch.
     */
    public CompoundButton.OnCheckedChangeListener nightCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The automatic night flag is cleared on every manual toggle, in both directions.
            NightThemeManager.autoNightEnabled = false;
            // 触发白天和夜间改变
            ConfigChanger changer = new ConfigChanger();
            // 依据当前配置切换，而非开关状态
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                // Example: saved config has night on, so this branch calls applyNightMode(false,
                // false, true) and reports isEnable as "false", whatever isChecked says.
                changer.applyNightMode(false, false, true);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_nightmode", "isEnable", "false"));
            } else {
                changer.applyNightMode(true, false, true);
                // Only the enabling branch sends this second event; turning night mode off sends
                // just the one above.
                BEvent.gaEvent("homepage", "discover", "nightmode", null);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_nightmode", "isEnable", "true"));
            }

            // Runs after the config change in either branch, so the theme refresh sees the new
            // mode.
            NightThemeManager.refreshTheme(getActivity());
        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated. A view can
        // have only one parent, so it is detached from the old container first; adding it while
        // still attached would throw.
        if (rootView != null) {
            ViewParent viewGroup = rootView.getParent();
            if (viewGroup != null && viewGroup instanceof ViewGroup) {
                ((ViewGroup) viewGroup).removeView(rootView);
            }
        } else {
            // Inflated without a parent; the fragment framework attaches the returned view itself.
            rootView = inflater.inflate(R.layout.home_found_layout, null);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the title bar lines below, because titleBar is only assigned inside
        // initViews.
        initViews();
        titleBar.getLeftIconView().setVisibility(View.GONE);
        // Only the left padding is set, from a dimension resource; top, right and bottom become
        // zero.
        titleBar.getTitleView().setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.home_title_padding),0 ,0,0);
        titleBar.setTitleText(R.string.home_bottom_found);
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "discover_home_page"));
    }

    /**
     * Looks up every row with findView and sets this fragment as their click listener, so onClick
     * handles all seven rows.
     */
    private void initViews(){

        titleBar = (ZYTitleBar) findView(R.id.public_title);
        signLayout = (LinearLayout) findView(R.id.found_sign);
        taskLayout = (LinearLayout) findView(R.id.found_task);
        giftLayout = (LinearLayout) findView(R.id.found_gift);
        shareLayout = (LinearLayout) findView(R.id.found_share);
        facebookLayout = (LinearLayout) findView(R.id.found_facebook);
        cloudLayout = (LinearLayout) findView(R.id.found_cloud);
        pluginLayout = (LinearLayout) findView(R.id.found_plugin);
        nightSwitch = (ZYSwitch) findView(R.id.found_night);

        signLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        cloudLayout.setOnClickListener(this);
        pluginLayout.setOnClickListener(this);

        titleBar.setTitleText(R.string.home_bottom_found);

        // Initial state comes from the saved config; any listener is detached first and attached
        // only afterwards so this call cannot switch the mode.
        nightSwitch.setOnCheckedChangeListener(null);
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        nightSwitch.setOnCheckedChangeListener(nightCheckedListener);


        // The gift row is only made visible when the stored flag is true, and the flag defaults to
        // false when absent; nothing here hides it, so otherwise its visibility is whatever the
        // layout declares.
        if (SPHelper.getInstance().getBoolean("isShowGift", false)) {
            giftLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start is reported only while the fragment is not hidden, so a hidden tab that
        // resumes is not counted as shown.
        if (!isHidden()) {
            BEvent.umOnPageStart(getPageName());
        }
        // Re-synced on every resume because night mode may have been changed elsewhere while this
        // fragment was paused.
        nightSwitch.setOnCheckedChangeListener(null);
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        nightSwitch.setOnCheckedChangeListener(nightCheckedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: no end event is sent for a hidden fragment, matching the start event
        // that was skipped.
        if (!isHidden()) {
            BEvent.umOnPageEnd(getPageName());
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.found_sign:
                // The native sign-in activity is used unless the stored flag is explicitly false;
                // the flag defaults to true, and otherwise the web sign-in page opens.
                if(SPHelper.getInstance().getBoolean("nativeSign", true)) {
                    ActivitySign.start((Context) getActivity());
                } else {
                    String dst = URL.decorateUrl("https://store.example/app/app.php?ca=Sign.Index");
                    Online.startOnlineActivity(dst, -1, "");
                }
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_sign"));
                BEvent.gaEvent("homepage", "discover", "sign", null);
                break;
            case R.id.found_task:
                String url = "https://store.example/app/app.php?ca=Task.Index";
                // The raw address is passed through URL.decorateUrl before launch, as in the sign
                // and gift cases.
                url = URL.decorateUrl(url);
                Online.startOnlineActivity(url, -1, "");
                BEvent.gaEvent("homepage", "discover", "task", null);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_task"));
                BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "discover_task_page"));
                break;
            case R.id.found_gift:
                String urls = "https://store.example/app/app.php?ca=User_GiftCenter.Index";
                urls = URL.decorateUrl(urls);
                Online.startOnlineActivity(urls, -1, "");
                BEvent.gaEvent("homepage", "discover", "gift", null);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_gift"));
                BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "discover_gift_page"));
                break;
            case R.id.found_share:
                String imageUrl = "https://store.example/app/static/i/sign-in.jpg";
                // Arguments in order: a fixed title, the same share text resource twice, two
                // values from ShareUtil, the store listing link and the image link.
                MessageReqLink message = new MessageReqLink(
                        "Share Comic Cat",
                        APP.getString(R.string.share_app_content),
                        APP.getString(R.string.share_app_content),
                        ShareUtil.getPosExp(),
                        ShareUtil.getTypeExp(),
                        "https://play.google.com/store/apps/details?id=com.example.app",
                        imageUrl
                );
                // The callback only defers to the base ShareStatus handling, so this fragment does
                // nothing extra with the share result.
                Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, message, new ShareStatus() {
                    @Override
                    public void onShareStatus(MessageReq message, int type, String error) {
                        super.onShareStatus(message, type, error);
                    }
                });
                BEvent.gaEvent("homepage", "discover", "share", null);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_share"));
                break;
            case R.id.found_facebook:
                SocialLinks.openFanPage(getActivity(), false);
                BEvent.gaEvent("homepage", "discover", "fb", null);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_fb"));
                break;
            case R.id.found_cloud:
                CloudNavigator.openCloud(APP.getCurrActivity(), false);
                // The slide animation is applied to the current activity right after the cloud
                // screen is opened.
                Util.overridePendingTransition(APP.getCurrActivity(),
                                R.anim.anim_slide_item_in,  R.anim.anim_slide_item_out);
                BEvent.gaEvent("homepage", "discover", "cloud", null);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_cloud"));
                break;
            case R.id.found_plugin:
                // Launched with a null second argument.
                FontDownloadLauncher.launch(APP.getCurrActivity(), null);
                BEvent.gaEvent("homepage", "discover", "plugins", null);
                BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_plug-in"));
                break;
            default:
                break;
        }
    }


    @Override
    public String getPageName() {
        return "discover_home_page";
    }

    /**
     * Reports page start and end only on a change of visibility, using visibleResumed as the
     * previous state. Example: calls with true, true, false give one start and one end, because
     * the second true finds visibleResumed already true.
     */
    @Override
    public void onPageVisible(boolean visible) {
        if (visible && !visibleResumed) {
            BEvent.umOnPageStart(getPageName());
        } else if (!visible && visibleResumed) {
            BEvent.umOnPageEnd(getPageName());
        }
        // Updated after the comparison so that the next call compares against this call's value.
        visibleResumed = visible;
        if (visible) {
            // Unlike the start and end events, these uploads run on every visible call, including
            // repeated ones.
            TaskMgr.getInstance().startUpload();
            UseTimeTracker.getInstance().uploadUseTime(true);
        }
    }
}
