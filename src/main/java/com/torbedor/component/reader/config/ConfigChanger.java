/*
 * Applies reader settings changes. Each change is written to the shared read config from
 * ConfigMgr. When a LayoutCore is attached, the matching value is also pushed into the core,
 * followed by applyConfigChange, onRefreshPage or reloadTurnEffect so the page redraws. A
 * RenderConfig snapshot, built from the read config at construction, is kept in step by several
 * setters and read back whenever values are handed to the core. The switch setters share
 * changeEnableFlag, which re-reads the whole flag word from the read config, so their own config
 * write must come first. Without a core only the config and the snapshot change, and theme changes
 * are also reported to an optional listener.
 */
package com.torbedor.component.reader.config;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.torbedor.component.reader.browser.control.bean.LayoutBean;
import com.torbedor.component.reader.browser.control.bean.StyleBean;
import com.torbedor.component.reader.browser.control.bean.ThemeBean;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.component.reader.core.TurnBookEffectMode;
import com.torbedor.component.reader.util.DiffScreenUtils;
import com.torbedor.read.api.util.Device;
import com.torbedor.utils.LOG;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ConfigChanger implements IConfigChange {

    /**
     * Null when built with the no-argument constructor; every method that touches the core checks
     * for that before using it.
     */
    private LayoutCore mCore;
    /**
     * Built once from the read config. The setters here, and the read config change methods that
     * receive it as an argument, keep it current, and getRenderConfig returns this same object.
     */
    private RenderConfig mRenderConfig;
    private OnThemeChangeListener onThemeChangeListener;

    /**
     * The snapshot is taken from the read config as it stands when this object is created.
     */
    public ConfigChanger(LayoutCore mCore) {
        this.mCore = mCore;
        mRenderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
    }

    public ConfigChanger() {
        mRenderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
    }

    @Override
    public void enableRealBook(boolean enable) {

    }

    /**
     * Persists the language choice and passes it to the core as 1 for Chinese and 0 otherwise.
     */
    public void changeLauguage(boolean isChinese) {
        ConfigMgr.getInstance().getReadConfig().changeLanguage(isChinese);
        if (mCore != null) {
            mCore.setConfigLanguage(isChinese ? 1 : 0);
            mCore.applyConfigChange();
        }
    }

    @Override
    public void enableShowInfoBar(boolean enable) {

    }

    @Override
    public void enableShowSysBar(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowSysBar(enable);
        changeEnableFlag();
    }

    /**
     * Besides applying the change, the turn effect is reloaded after the horizontal/vertical
     * switch.
     */
    public void changeHVLayout(boolean isVertical) {
        ConfigMgr.getInstance().getReadConfig().changeHVLayout(isVertical);
        if (mCore != null) {
            mCore.setConfigIsVerticalLayout(isVertical);
            mCore.applyConfigChange();
            mCore.reloadTurnEffect();
        }
    }

    public void enableTwoPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableTwoPage(enable);
        changeEnableFlag();
    }

    /**
     * Both the snapshot and the read config are updated. applyConfigChange(boolean, Activity)
     * later reads mEnableShowTopInfobar from the read config to decide whether the top padding is
     * replaced.
     */
    public void enableShowTopInfoBar(boolean enable) {
        mRenderConfig.setEnableShowTopInfoBar(enable);
        ConfigMgr.getInstance().getReadConfig().enableShowTopInfoBar(enable);
        changeEnableFlag();
    }

    public void enableShowBottomInfoBar(boolean enable) {
        mRenderConfig.setEnableShowBottomInfoBar(enable);
        ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar(enable);
        changeEnableFlag();
    }

    public void enableShowImmersive(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowImmersive(enable);
        changeEnableFlag();
    }

    /**
     * The battery number and position-by-page settings are only stored; the core is not told here.
     */
    public void enableShowBatteryNumber(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowBatteryNumber(enable);
    }

    public void enableShowPositionByPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableShowPositionByPage(enable);
    }

    /**
     * Recomputes the four paddings for the core and adds room on screens that DiffScreenUtils
     * reports as diff screens. Does nothing until both the core and the snapshot exist. Without an
     * activity, the device is treated as portrait with no navigation bar.
     */
    public void applyConfigChange(boolean isDismiss, Activity activity) {
        if (mCore != null && mRenderConfig != null) {
            Config_Read config_read = ConfigMgr.getInstance().getReadConfig();
            boolean hasNav = false;
            boolean isPort = true;
            if (activity != null) {
                hasNav = Device.phoneHasNav(activity);
                isPort = Device.isScreenPortrait(activity);
            }
            boolean hideTop = false;
            boolean hideBottom = false;
            boolean addRightPad = false;
            DiffScreenUtils diffScreenUtils = DiffScreenUtils.INSTANCE;
            int defaultPadding = diffScreenUtils.getDefaultPadding();
            int extraPadding = defaultPadding;
            int[] paddingArray = diffScreenUtils.getPaddingArray();
            boolean diffScreen = diffScreenUtils.isDiffScreen();
            // Only on such screens are the top or bottom padding swapped for the default padding,
            // or the right padding raised. Passing isDismiss as true keeps the configured top and
            // bottom paddings.
            if (diffScreen) {
                if (!config_read.mEnableShowTopInfobar && !isDismiss) // Top is hide
                    hideTop = true;
                if (!config_read.mEnableShowBottomInfobar  // Bottom is hide
                        && !hasNav       // Phone has no nav
                        && !isDismiss
                        && isPort)       // Is Portrait
                    hideBottom = true;
                if (!hasNav && // Phone has no nav
                        !isPort)   // Is Landscape
                    addRightPad = true;
            }
            // Left always gets paddingArray[0] added. Example: default padding 60, snapshot right
            // padding 30, landscape with no nav bar gives max(60*2/3, 30) = max(40, 30) = 40 on
            // the right. A right padding of 50 stays 50, and integer division makes a default of
            // 50 give 33.
            mCore.setConfigPadding(paddingArray[0] + mRenderConfig.getPaddingLeft(),
                    hideTop ? extraPadding : mRenderConfig.getPaddingTop(),
                    addRightPad ? Math.max((extraPadding * 2) / 3, mRenderConfig.getPaddingRight()) : mRenderConfig.getPaddingRight(),
                    hideBottom ? extraPadding : mRenderConfig.getPaddingBottom());
            mCore.applyConfigChange();
        }
    }

    /**
     * Shared by the switch setters. It pushes the whole flag word recomputed by the read config,
     * so the caller must already have written its own switch to the read config.
     */
    private void changeEnableFlag() {
        if (mCore != null) {
            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            mCore.setConfigEnableFlag(enableFlag);
            mCore.applyConfigChange();
        }
    }

    public void enableFullScreenNextPage(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableFullScreenNextPage(enable);
        changeEnableFlag();
    }

    public void enableVolumeKey(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableVolumeKey(enable);
        changeEnableFlag();
    }

    public void enableGlobalRealBook(boolean enable) {
        // The snapshot's real book mode can only be cleared here. true & false gives false, and
        // false & true stays false, so enabling never turns it on in the snapshot.
        mRenderConfig.IsRealBookMode(mRenderConfig.IsRealBookMode() & enable);
        ConfigMgr.getInstance().getReadConfig().enableRealBook(enable);
        changeEnableFlag();
    }

    public void readModeTo(Config_Read.ReadMode readMode) {
        ConfigMgr.getInstance().getReadConfig().changeReadModeTo(readMode);
    }

    /**
     * With isOnlyNotify false, the change goes through themeTo, which also reloads patch items and
     * refreshes the page. With true, the day or night theme is applied to the config and the core
     * without that reload and refresh. The listener is still notified even when no core exists.
     */
    public void enableNightMode(boolean enable, boolean isOnlyNotify) {
        ConfigMgr.getInstance().getGeneralConfig().changeNight(enable);
        if (!isOnlyNotify) {
            if (enable) {
                themeTo(ConfigMgr.getInstance().getReadConfig().mReadNightTheme);
            } else {
                themeTo(ConfigMgr.getInstance().getReadConfig().mReadDayTheme);
            }
        } else {
            if (enable) {
                ConfigMgr.getInstance().getReadConfig().changeThemeTo(ConfigMgr.getInstance().getReadConfig().mReadNightTheme, mRenderConfig);
            } else {
                ConfigMgr.getInstance().getReadConfig().changeThemeTo(ConfigMgr.getInstance().getReadConfig().mReadDayTheme, mRenderConfig);
            }
            if (mCore != null) {
                int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
                // Clears bit 0x2 and sets bits 0x0100, 0x0020 and 0x0010 of the word sent to the
                // core; the read config's own flag is left unchanged.
                enableFlag &= ~2;
                enableFlag |= 0x0130;
                // A fresh RenderConfig is built from the read config that was just changed, and
                // the core's background and font colour come from it rather than from
                // mRenderConfig.
                RenderConfig renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
                mCore.setConfigBg(renderConfig.getBgColor(), renderConfig.getBgImgPath(), renderConfig.isUseBgImgPath());
                mCore.setConfigFontColor(renderConfig.getFontColor());
                mCore.setConfigEnableFlag(enableFlag);
                mCore.applyConfigChange();
            }
            notifyThemeChanged();
        }
    }

    private void notifyThemeChanged() {
        if (onThemeChangeListener != null) {
            onThemeChangeListener.onThemeChange();
        }
    }

    public void restReadProgStyleTo(int style) {
        ConfigMgr.getInstance().getReadConfig().changeReadProgStyleTo(style);
    }

    public void restReadProgressModeTo(int progressMode) {
        ConfigMgr.getInstance().getReadConfig().changeReadProgressModeTo(progressMode);
    }

    public void customLightUpTimeTo(int timeout) {
        ConfigMgr.getInstance().getReadConfig().changeCustomLightUpTimeTo(timeout);
    }

    public void screenDirectionTo(int direction) {
        ConfigMgr.getInstance().getReadConfig().changeScreenDirctionTo(direction);
    }

    public void autoScrollEffectTo(int effect) {
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollEffectTo(effect);
    }

    public void autoScrollSpeedTo(int speed) {
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollSpeedTo(speed);
    }

    public void ebk3CacheChapLenTo(int len) {
        ConfigMgr.getInstance().getReadConfig().changeEbk3CacheChapLen(len);
    }

    public void ttsSpeedTo(int speed) {
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(speed);
    }

    /**
     * Only the snapshot changes; nothing is persisted or sent to the core here.
     */
    public void marginLRTo(int Lmargin, int Rmargin) {
        mRenderConfig.setMarginLeft(Lmargin);
        mRenderConfig.setMarginRight(Rmargin);
    }

    public void marginTBTo(int Tmargin, int Bmargin) {
        mRenderConfig.setMarginTop(Tmargin);
        mRenderConfig.setMarginBottom(Bmargin);
    }

    /**
     * Sets both sides in the snapshot and persists them. The core only sees the new padding on the
     * next applyConfigChange(boolean, Activity).
     */
    @Override
    public void paddingLRTo(int padding) {
        mRenderConfig.setPaddingLeft(padding);
        mRenderConfig.setPaddingRight(padding);
        ConfigMgr.getInstance().getReadConfig().changePaddingLRTo(padding);
    }

    @Override
    public void paddingTopTo(int padding) {
        mRenderConfig.setPaddingTop(padding);
        ConfigMgr.getInstance().getReadConfig().chagePaddingTopTo(padding);
    }

    @Override
    public void paddingBottomTo(int padding) {
        mRenderConfig.setPaddingBottom(padding);
        ConfigMgr.getInstance().getReadConfig().changePaddingBottomTo(padding);
    }

    /**
     * The same value is passed to the core as both the paragraph spacing and the inner paragraph
     * spacing.
     */
    @Override
    public void sectSpaceTo(float sectSpace) {
        mRenderConfig.setSectSapce(sectSpace);
        ConfigMgr.getInstance().getReadConfig().changeSectSpace(sectSpace);
        if (mCore != null) {
            mCore.setConfigSectSpacePer(mRenderConfig.getSectSpace());
            mCore.setConfigSectSpaceInnerPer(mRenderConfig.getSectSpace());
            mCore.applyConfigChange();
        }
    }

    /**
     * changeFontSizeTo receives the snapshot, and the core is fed from the snapshot afterwards, so
     * the core gets whatever size the read config stored there.
     */
    @Override
    public void sizeTo(int size) {
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(size, mRenderConfig);
        if (mCore != null) {
            mCore.setConfigFontSize(mRenderConfig.getFontSize());
            mCore.applyConfigChange();
        }
    }

    @Override
    public void sizeOut() {
        // Steps one unit down from the snapshot's current size, e.g. 18 becomes 17. The page is
        // refreshed with onRefreshPage(true) instead of applyConfigChange; sizeIn does the same
        // one step up.
        int fontSize = mRenderConfig.getFontSize() - 1;
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize, mRenderConfig);
        if (mCore != null) {
            mCore.setConfigFontSize(mRenderConfig.getFontSize());
            mCore.onRefreshPage(true);
        }
    }

    @Override
    public void sizeIn() {
        int fontSize = mRenderConfig.getFontSize() + 1;
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize, mRenderConfig);
        if (mCore != null) {
            mCore.setConfigFontSize(mRenderConfig.getFontSize());
            mCore.onRefreshPage(true);
        }
    }

    @Override
    public void fontColorTo(int color) {
        ConfigMgr.getInstance().getReadConfig().changeFontColor(color);
        mRenderConfig.setFontColor(color);
        if (mCore != null) {
            ConfigMgr.getInstance().getReadConfig().isNightMode();
            mCore.setConfigFontColor(mRenderConfig.getFontColor());
            mCore.applyConfigChange();
            mCore.reloadChapterPatchItem(false);
            mCore.onRefreshPage(false);
        }
    }

    @Override
    public void sizeToLevel(int level) {

    }

    @Override
    public void fontFamilyTo(String font, int isEnglish) {
        // An isEnglish of 0 changes the main font family; any other value changes only the English
        // font family.
        if (isEnglish == 0) {
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo(font, mRenderConfig);
            if (mCore != null) {
                mCore.setConfigFontFamily(mRenderConfig.getFontFamily());
                mCore.applyConfigChange();
            }
        } else { // 只处理英文状态下的情况
            ConfigMgr.getInstance().getReadConfig().changeFontEnFamilyTo(font, mRenderConfig);
            if (mCore != null) {
                mCore.setConfigFontEnFamily(mRenderConfig.getFontEnFamily());
                mCore.applyConfigChange();
            }
        }
    }

    @Override
    public void lineSpaceTo(float space) {
        mRenderConfig.setLineSpace(space);
        ConfigMgr.getInstance().getReadConfig().changeLineSpace(space);
        if (mCore != null) {
            mCore.setConfigLineSpacePer(mRenderConfig.getLineSpace());
            // Inner line spacing is half the line spacing, e.g. 1.2 gives 0.6; styleTo uses the
            // same ratio.
            mCore.setConfigLineSpaceInnerPer(mRenderConfig.getLineSpace() * 0.5f);
            mCore.applyConfigChange();
        }
    }

    @Override
    public void bgColorTo(int color) {
        // Night state is read before and after changeBgColor, and applyConfigChange runs only when
        // the colour change flipped it. The background itself is always pushed and the page
        // refreshed.
        boolean isCurrentNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
        ConfigMgr.getInstance().getReadConfig().changeBgColor(color);
        mRenderConfig.isUseBgImgPath(false);
        mRenderConfig.setBgColor(color);
        if (mCore != null) {
            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            boolean isNextNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
            mCore.setConfigEnableFlag(enableFlag);
            mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
            if (isNextNightMode != isCurrentNight) {
                mCore.applyConfigChange();
            }
            mCore.reloadChapterPatchItem(false);
            mCore.onRefreshPage(false);
        }
    }

    @Override
    public void bgImgTo(String imgPath) {
        ConfigMgr.getInstance().getReadConfig().changeBgImage(imgPath);
        // A null path turns image use off, so the colour background stays in effect.
        mRenderConfig.isUseBgImgPath(imgPath != null);
        mRenderConfig.setBgImgPath(imgPath);
        if (mCore != null) {
            mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
            mCore.reloadChapterPatchItem(false);
            mCore.onRefreshPage(false);
        }
    }

    @Override
    public void themeTo(ThemeBean readTheme) {
        // Pushes background, font colour and flags from the snapshot after changeThemeTo, then
        // reloads patch items and refreshes with onRefreshPage(true). The listener is notified
        // even without a core.
        ConfigMgr.getInstance().getReadConfig().changeThemeTo(readTheme, mRenderConfig);
        if (mCore != null) {
            mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
            mCore.setConfigFontColor(mRenderConfig.getFontColor());
            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            mCore.setConfigEnableFlag(enableFlag);
            mCore.applyConfigChange();
            mCore.reloadChapterPatchItem(false);
            mCore.onRefreshPage(true);
        }
        notifyThemeChanged();
    }

    @Override
    public void neightBrightnessTo(float brightness) {
        ConfigMgr.getInstance().getReadConfig().changeNeightBrightnessTo(brightness);
    }

    public void turnBookEffectTo(int effect) {
        ConfigMgr.getInstance().getReadConfig().changeTurnBookEffectTo(effect);
        if (mCore != null && mRenderConfig != null) {
            // The background is re-sent to the core only for the simulated page-flip effect.
            if (effect == TurnBookEffectMode.PAGE_FLIP_SIMULATION.getBookEffectMode()) {
                mCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
            }
        }
        if (mCore != null) {
            mCore.setConfigEffectMode(effect);
            // Every effect change turns scroll action for page turning on and reloads the effect.
            mCore.setEnablePageTurnScrollAction(true);
            mCore.reloadTurnEffect();
        }
    }

    @Override
    public void layoutTo(LayoutBean layout) {
        // Only the config and the snapshot change; the core is not updated here.
        ConfigMgr.getInstance().getReadConfig().changeLayoutTo(layout, mRenderConfig);
    }

    @Override
    public void styleTo(StyleBean style) {
        // Line and paragraph spacing follow the same rules as lineSpaceTo and sectSpaceTo. The
        // values are taken from the snapshot after changeStyleTo.
        ConfigMgr.getInstance().getReadConfig().changeStyleTo(style, mRenderConfig);
        if (mCore != null) {
            int enableFlag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            mCore.setConfigLineSpacePer(mRenderConfig.getLineSpace());
            mCore.setConfigLineSpaceInnerPer(mRenderConfig.getLineSpace() * 0.5f);
            mCore.setConfigSectSpacePer(mRenderConfig.getSectSpace());
            mCore.setConfigSectSpaceInnerPer(mRenderConfig.getSectSpace());
            mCore.setConfigEnableFlag(enableFlag);
            mCore.applyConfigChange();
            LOG.E("LOG", "LineSpace:" + mRenderConfig.getLineSpace() + ",SectSpace:" + mRenderConfig.getSectSpace());
        }
    }

    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    /**
     * Returns the snapshot's right margin, or 0 when there is no snapshot.
     */
    public int getBookSideWidth() {
        if (mRenderConfig != null) {
            return mRenderConfig.getMarginRight();
        } else {
            return 0;
        }

    }

    public void setOnThemeChangeListener(OnThemeChangeListener onThemeChangeListener) {
        this.onThemeChangeListener = onThemeChangeListener;
    }

    /**
     * Called after themeTo and after a notify-only night mode switch.
     */
    public interface OnThemeChangeListener {
        void onThemeChange();
    }
}
