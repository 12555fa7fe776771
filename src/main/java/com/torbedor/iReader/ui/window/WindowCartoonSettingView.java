/*
 * Builds the cartoon reader's two-page settings panel. The first page holds brightness and
 * double-click zoom, plus a dialog for the top and bottom info bars; the second page holds
 * immersive mode, screen adjustment and menu page turning. The window asks for icons and pages
 * through getTabsResource and getViewpagerViews, and each page's builder inflates its layout and
 * wires listeners in createView. Most toggles write straight to ConfigChanger or CartoonHelper.
 * The adjust-screen and menu-page clicks go to listeners the caller injects, and brightness
 * changes go to the caller's brightness listener.
 */
package com.torbedor.iReader.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import reader.settings.ReaderLayoutHelper;
import listener.SwitchCheckListener;

/**
 * Both builders are created in the constructor, so the getters never return null, but their view
 * fields stay null until getViewpagerViews has called createView.
 */
public class WindowCartoonSettingView extends BaseReadTabWindow {

    public ListenerWindowStatus windowStatusListener;

    public WindowCartoonSettingView.ReadSettingBuilder readSettingBuilder;

    public WindowCartoonSettingView.ScreenSettingBuilder screenSettingBuilder;

    // 标签页项
    public List<Integer> tabResources;
    // 标签图标
    public ArrayList<Integer> tabIcons;
    /**
     * Indices into the list getTabsResource returns: the two normal icons come first, then their
     * selected variants in the same tab order.
     */
    public final static int TAB_LIGHT = 0;
    public final static int TAB_STYLE = 1;
    public final static int TAB_LIGHT_SELECTED = 2;
    public final static int TAB_STYLE_SELECTED = 3;

    public WindowCartoonSettingView(Context context) {
        super(context);
        setupTabLayout();
    }

    private void setupTabLayout() {
        readSettingBuilder = new WindowCartoonSettingView.ReadSettingBuilder();
        screenSettingBuilder = new WindowCartoonSettingView.ScreenSettingBuilder();
    }

    @Override
    public void setupTabs() {
    }

    @Override
    public void onTabsReady() {
        // Relies on getViewpagerViews having already run, because immersiveCheck is only assigned
        // in ScreenSettingBuilder.createView.
        screenSettingBuilder.refreshImmersive();
    }

    @Override
    public void build(int style) {
        super.build(style);
        // Applies the cartoon-specific padding after super.build so it acts on the tab container
        // the base build has set up.
        ReaderLayoutHelper.applyViewPadding(mTabContainer, ReaderLayoutHelper.cartoonFlag());
    }

    public WindowCartoonSettingView.ReadSettingBuilder getReadSettingBuild() {
        return readSettingBuilder;
    }

    public WindowCartoonSettingView.ScreenSettingBuilder getScreenSettingBuild() {
        return screenSettingBuilder;
    }

    /**
     * Holds the brightness state the caller supplies through setBrightParams, and builds the first
     * page from it; setBrightParams must run before createView for the slider range and value to
     * be meaningful.
     */
    public class ReadSettingBuilder {
        public Slider brightSlider;

        public int maxBright;
        public int brightValue;
        public int unusedBright;
        public int minBright;
        public ImageView brightIcon;
        public ListenerBright brightListener;

        /**
         * Flipped by each tap on the brightness icon; it decides whether the slider is locked and
         * which icon is shown.
         */
        public boolean systemBright;

        public CheckBox doubleScaleCheck;
        public View doubleScaleContent, moreInfoView;

        public View.OnClickListener moreInfoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the whole row flips the checkbox, which in turn fires the checked-change
                // listener set in createView, so the zoom setting is saved in one place.
                if (v == doubleScaleContent) {
                    doubleScaleCheck.setChecked(!doubleScaleCheck.isChecked());
                } else if (v == moreInfoView) {
                    new MoreInfoDialog(getContext()).show();
                }
            }
        };

        /*
         * position changed listener
         */
        public Slider.OnPositionChangeListener brightPositionListener = new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPosY, float newPosY, int oldValue, int newValue) {
                // Programmatic moves, such as the initial setValue in createView, are ignored, so
                // only a user drag updates brightValue and notifies the listener.
                if (!fromUser)
                    return;
                brightValue = newValue;
                if (brightListener != null) {
                    brightListener.onChangeBright(brightValue);
                }
            }
        };

        public View.OnClickListener systemBrightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, then reports the new value and redraws the icon and slider state
                // to match it.
                systemBright = !systemBright;
                brightListener.onSwitchSys(systemBright);
                updateSystemBright(systemBright);
            }
        };

        public View createView() {
            ViewGroup contentView = (ViewGroup) mInflater.inflate(R.layout.cartoon_tab_setting_read, null);
            // 亮度调节
            brightSlider = (Slider) contentView.findViewById(R.id.read_bright_adjust_group_id);
            brightIcon = (ImageView) contentView.findViewById(R.id.bright_left_icon);
            doubleScaleContent = contentView.findViewById(R.id.cartoon_setting_double_scale_content);
            doubleScaleCheck = (CheckBox) contentView.findViewById(R.id.cartoon_setting_double_scale_cb);
            moreInfoView = contentView.findViewById(R.id.tv_read_more_info);

            // The checkbox is seeded from the stored zoom setting before its listener is attached,
            // so seeding does not write the setting back.
            doubleScaleCheck.setChecked(CartoonHelper.isDoubleClickZoomable());
            doubleScaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CartoonHelper.setDoubleClickZoom(isChecked);
                }
            });
            doubleScaleContent.setOnClickListener(moreInfoClickListener);
            moreInfoView.setOnClickListener(moreInfoClickListener);
            boolean isAutoBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            // This branch sets an icon from the config's auto-brightness flag, but the
            // updateSystemBright call at the end of createView overrides it with systemBright; for
            // example, auto-brightness on with systemBright false still leaves the slider enabled.
            if (isAutoBright) {
                brightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
                Util.setContentDesc(brightIcon, "system_lightness_icon");
                brightSlider.setEnabled(false);
            } else {
                brightIcon.setImageResource(R.drawable.menu_light_icon1);
                Util.setContentDesc(brightIcon, "adjust_lightness_icon");
                brightSlider.setEnabled(true);
            }

            // For example, setBrightParams(255, 10, 128, x, false) gives a slider ranging from 10
            // to 255, positioned at 128.
            brightSlider.setValueRange(minBright, maxBright);
            brightSlider.setValue(brightValue, false);
            brightSlider.setOnPositionChangeListener(brightPositionListener);
            brightIcon.setOnClickListener(systemBrightClickListener);
            updateSystemBright(systemBright);
            return contentView;
        }

        /**
         * Parameter order is max, min, current value; invisibleEndPos is only stored in
         * unusedBright.
         */
        public void setBrightParams(int max, int min, int br, int invisibleEndPos, boolean systemBright) {
            this.maxBright = max;
            this.brightValue = br;
            this.unusedBright = invisibleEndPos;
            this.minBright = min;
            this.systemBright = systemBright;
        }

        public void updateSystemBright(boolean systemBright) {
            if (systemBright) {
                brightIcon.setImageResource(R.drawable.icon_adjust_bright_small);
                Util.setContentDesc(brightIcon, "system_lightness_icon");
                brightSlider.setEnabled(false);
                // The tip flag is persisted, so the toast appears only the first time system
                // brightness is chosen, until that stored value is cleared.
                boolean isFirst = SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false);
                if (!isFirst) {
                    APP.showToast(R.string.change_sys_bright_tip);
                    SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
                }
            } else {
                brightIcon.setImageResource(R.drawable.menu_light_icon1);
                Util.setContentDesc(brightIcon, "adjust_lightness_icon");
                brightSlider.setEnabled(true);
            }
        }

        public void setBrightListener(ListenerBright listener) {
            this.brightListener = listener;
        }
    }

    // 屏幕页面
    public class ScreenSettingBuilder {
        public View adjustScreenLayout;
        public CheckBox adjustScreenCheck;

        public View immersiveContentView, menuPageView;
        public CheckBox immersiveCheck;
        public CheckBox menuPageCheck;

        /**
         * Both click listeners must be set before createView, because createView hands the views
         * whatever these fields hold at that moment; a later setter call does not reach the views.
         */
        public View.OnClickListener adjustScreenListener;
        public View.OnClickListener menuPageListener;

        /**
         * Shared by the immersive checkbox listener for writing display settings.
         */
        public final ConfigChanger configChanger = new ConfigChanger();

        /**
         * Inflates the screen page and wires its rows; the immersive checkbox is seeded from the
         * stored config after its listener is attached.
         */
        public View createView() {
            ViewGroup contentView = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_page_style, null);
            adjustScreenLayout = contentView.findViewById(R.id.adjust_screen_rl);

            // 调整屏幕
            adjustScreenCheck = (CheckBox) contentView.findViewById(R.id.adjust_screen_check);
            // 沉浸式
            immersiveContentView = contentView.findViewById(R.id.cartoon_immersive_content);
            immersiveCheck = (CheckBox) contentView.findViewById(R.id.cartoon_immersive_check);
            // 菜单翻页
            menuPageView = contentView.findViewById(R.id.cartoon_menu_page_h);
            menuPageCheck = (CheckBox) contentView.findViewById(R.id.cartoon_menu_page_check);

            // Attaching this listener before the setChecked call at the end means the initial
            // seeding can also persist the value and log an event when it differs from the default
            // state.
            immersiveCheck.setOnCheckedChangeListener(immersiveCheckListener);

            immersiveContentView.setOnClickListener(immersiveClickListener);
            adjustScreenLayout.setOnClickListener(adjustScreenListener);
            menuPageView.setOnClickListener(menuPageListener);

            boolean enableShowImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
            immersiveCheck.setChecked(enableShowImmersive);
            return contentView;
        }

        public CompoundButton.OnCheckedChangeListener immersiveCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning immersive mode on also turns the system bar off; turning it off leaves
                // the system bar setting unchanged.
                configChanger.enableShowImmersive(isChecked);
                if (isChecked) {
                    configChanger.enableShowSysBar(false);
                }

                // Logs the new state as "1" for on or "0" for off under the key "tg".
                HashMap<String, String> map = new HashMap<>();
                int value = isChecked ? 1 : 0;
                map.put("tg", String.valueOf(value));
                BEvent.event("fullScreen_mode", map);
            }
        };

        public View.OnClickListener immersiveClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row flips the checkbox, so saving and event logging happen only in
                // immersiveCheckListener.
                immersiveCheck.setChecked(!immersiveCheck.isChecked());
            }
        };

        public void refreshImmersive() {
            // The listener is detached while the box is synced with the stored config, so a
            // refresh neither writes the value back nor logs an event.
            immersiveCheck.setOnCheckedChangeListener(null);
            boolean enableShowImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
            immersiveCheck.setChecked(enableShowImmersive);
            immersiveCheck.setOnCheckedChangeListener(immersiveCheckListener);
        }

        public void setAdjustScreenListener(View.OnClickListener listener) {
            this.adjustScreenListener = listener;
        }

        public void setMenuPageListener(View.OnClickListener listener) {
            menuPageListener = listener;
        }

        public void updateScreenState(boolean showStatusBar, int flag) {
            // The menu-page row is shown only when the flag supports mode 1 with the status bar
            // visible, or mode 4 with it hidden; for example, showStatusBar true with a flag
            // lacking mode 1 hides and disables the row.
            boolean hasAbility = (showStatusBar && CartoonHelper.hasReadModeFlag(flag, 1))
                    || (!showStatusBar && CartoonHelper.hasReadModeFlag(flag, 4));
            if (hasAbility) {
                menuPageView.setEnabled(true);
                menuPageView.setVisibility(View.VISIBLE);
            } else {
                menuPageView.setEnabled(false);
                menuPageView.setVisibility(View.GONE);
            }
            // The adjust-screen box is checked exactly when the status bar is hidden.
            if (showStatusBar) {
                adjustScreenCheck.setChecked(false);
            } else {
                adjustScreenCheck.setChecked(true);
            }

            // The menu-page box is checked when the flag's page turn mode is 1 or 4, even if the
            // row itself was hidden above.
            boolean isMenuPage = 1 == CartoonHelper.getPageTurnMode(flag) || 4 == CartoonHelper.getPageTurnMode(flag);
            setMenuPageChecked(isMenuPage);
        }

        /**
         * 设置菜单翻页按钮的选中效果
         */
        public void setMenuPageChecked(boolean isMenuPage) {
            if (isMenuPage) {
                menuPageCheck.setChecked(true);
            } else {
                menuPageCheck.setChecked(false);
            }
        }
    }

    @Override
    public List<Integer> getTabResource() {
        // The tabs carry no text resources; an empty list is returned, and the window is built
        // from the icon list alone.
        tabResources = new ArrayList<Integer>();
        return tabResources;
    }

    @Override
    public List<Integer> getTabsResource() {
        // A new list is built on each call, in the order given by the TAB_* constants.
        tabIcons = new ArrayList<Integer>();
        tabIcons.add(R.drawable.icon_setting_tab_light);
        tabIcons.add(R.drawable.icon_setting_tab_style);
        tabIcons.add(R.drawable.icon_setting_tab_light_select);
        tabIcons.add(R.drawable.icon_setting_tab_style_select);
        return tabIcons;
    }

    @Override
    public List<View> getViewpagerViews() {
        // Page order is read settings first, then screen settings, matching TAB_LIGHT and
        // TAB_STYLE; calling this also creates every view the builders' other methods use.
        WindowCartoonSettingView.ReadSettingBuilder readSettingBuilder = getReadSettingBuild();
        WindowCartoonSettingView.ScreenSettingBuilder screenSettingBuilder = getScreenSettingBuild();
        final View readView = readSettingBuilder.createView();
        final View screenView = screenSettingBuilder.createView();

        ArrayList<View> views = new ArrayList<View>();
        views.add(readView);
        views.add(screenView);
        return views;
    }

    /**
     * Lets the user pick the top and bottom info bars; choices are held in two flags and written
     * out only when confirm is pressed, while cancel discards them.
     */
    public class MoreInfoDialog extends Dialog {
        public Line_CheckBox topInfoCheck, bottomInfoCheck;
        public View confirmButton, cancelButton;
        public boolean topInfoEnabled, bottomInfoEnabled;
        public ConfigChanger configChanger = new ConfigChanger();
        /**
         * Updates only the pending flag and the accessibility description of the toggled row;
         * nothing is saved here.
         */
        public SwitchCheckListener infoBarListener = new SwitchCheckListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                if (v == topInfoCheck) {
                    topInfoEnabled = isChecked;

                    if (isChecked) {
                        Util.setContentDesc(v, "read_show_topinfobar/on");
                    } else {
                        Util.setContentDesc(v, "read_show_topinfobar/off");
                    }
                } else if (v == bottomInfoCheck) {
                    bottomInfoEnabled = isChecked;

                    if (isChecked) {
                        Util.setContentDesc(v, "read_show_bottominfobar/on");
                    } else {
                        Util.setContentDesc(v, "read_show_bottominfobar/off");
                    }
                }
            }
        };

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog; only confirm then saves the pending choices.
                dismiss();
                if (v == confirmButton) {
                    // Showing the top info bar switches immersive mode off, the reverse of the
                    // rule in immersiveCheckListener.
                    configChanger.enableShowSysBar(topInfoEnabled);
                    if (topInfoEnabled) {
                        configChanger.enableShowImmersive(false);
                    }
                    CartoonHelper.setBottomInfoEnabled(bottomInfoEnabled);
                }
            }
        };

        /**
         * Seeds both rows and both pending flags from the stored read config, so confirming
         * without changes writes the same values back.
         */
        public MoreInfoDialog(Context context) {
            super(context, R.style.Theme_Base_Dialog);
            setContentView(R.layout.cartoon_setting_more_info_dialog);
            topInfoCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_topinfobar_id);
            bottomInfoCheck = (Line_CheckBox) findViewById(R.id.setting_read_show_bottominfobar_id);
            Util.setContentDesc(findViewById(R.id.cartoon_rootview),"show_info_items");
            confirmButton = findViewById(R.id.confirm);
            cancelButton = findViewById(R.id.cancel);
            confirmButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
            topInfoCheck.setLabel(R.string.setting_showState);
            bottomInfoCheck.setLabel(R.string.setting_showbottombar);
            topInfoCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
            bottomInfoCheck.setChecked(ConfigMgr.getInstance().getReadConfig().mCartoonBottomInfoEnable);
            topInfoCheck.setListenerCheck(infoBarListener);
            bottomInfoCheck.setListenerCheck(infoBarListener);

            // The pending flags mirror the stored config, so their values decide the initial
            // accessibility descriptions below.
            topInfoEnabled = ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
            bottomInfoEnabled = ConfigMgr.getInstance().getReadConfig().mCartoonBottomInfoEnable;

            if (topInfoEnabled) {
                Util.setContentDesc(topInfoCheck, "read_show_topinfobar/on");
            } else {
                Util.setContentDesc(topInfoCheck, "read_show_topinfobar/off");
            }

            if (bottomInfoEnabled) {
                Util.setContentDesc(bottomInfoCheck, "read_show_bottominfobar/on");
            } else {
                Util.setContentDesc(bottomInfoCheck, "read_show_bottominfobar/off");
            }

            topInfoCheck.setChecked(topInfoEnabled);
            bottomInfoCheck.setChecked(bottomInfoEnabled);
            topInfoCheck.setListenerCheck(infoBarListener);
            bottomInfoCheck.setListenerCheck(infoBarListener);
        }
    }
}
