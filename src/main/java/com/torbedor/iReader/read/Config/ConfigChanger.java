/*
 * Applies reader setting changes from the settings UI to three places: the shared RenderConfig
 * held here, the read or general config of the ConfigMgr singleton, and the theme_user shared
 * preferences. When a core is attached, most setters then push the changed values into it, call
 * applyConfigChange to re-render and call onRefreshPage to redraw. With a null core, as after the
 * no-argument constructor, only the stored configs and preferences change. Several methods build a
 * ThemeBean, StyleBean or LayoutBean from a named theme preferences file and hand it to the read
 * config, which fills the render config before the core reads values from it. renderConfig is
 * built once at construction and every setter edits that same object, so changes accumulate on it.
 */
package com.torbedor.iReader.read.Config;

import com.torbedor.component.reader.config.Config_Read;
import android.content.SharedPreferences;

import com.torbedor.component.reader.browser.control.bean.LayoutBean;
import com.torbedor.component.reader.browser.control.bean.StyleBean;
import com.torbedor.component.reader.browser.control.bean.ThemeBean;

import com.torbedor.iReader.JNI.core;
import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;

import reader.settings.ReadSettingsCallback;
import reader.settings.ReaderLayoutHelper;
import ui.font.FontAdapter;

import app.stats.LanguageUtil;

/**
 * change all config data
 * 
 */
public class ConfigChanger implements ReadSettingsCallback
{
    /** current render config */
    public RenderConfig renderConfig;
    
    /**
     * Reader core that receives config values; it may be null, and every core call in this class
     * sits behind a null check, so a detached changer only updates stored settings.
     */
    public core         core;
    
    /**
     * Snapshots the render config from the read config as it is now; a later refreshReadConfig on
     * ConfigMgr does not rebuild it. If opening theme_user throws, preferences stays null.
     */
    public ConfigChanger(core core)
    {
        this.core = core;
        
        renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        
        try
        {
            // get config from shared prefernece
            preferences = APP.getAppContext().getSharedPreferences("theme_user", APP.getMultiProcessMode());
        }
        catch (Exception e)
        {
            // A failure is only printed, so construction still succeeds and later writes go to a
            // null preferences object.
            e.printStackTrace();
        }
    }
    
    /**
     * Changer without a core: setters update the render config, the ConfigMgr configs and
     * theme_user, but nothing is rendered.
     */
    public ConfigChanger()
    {
        renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        
        try
        {
            // get config from shared prefernece
            preferences = APP.getAppContext().getSharedPreferences("theme_user", APP.getMultiProcessMode());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void setShowPositionByPage(boolean checked)
    {
        // remember in read setting
        ConfigMgr.getInstance().getReadConfig().enableShowPositionByPage(checked);
    }
    
    /**
     * The render config records this toggle as its shadow flag, while the read config keeps it as
     * the top info bar setting; applyAndRefresh then pushes the read config's enable flag to the
     * core.
     */
    public void setShowTopInfoBar(boolean checked)
    {
        // change render config
        renderConfig.setShadowEnabled(checked);
        // change read config
        ConfigMgr.getInstance().getReadConfig().enableShowTopInfoBar(checked);
        // change core and refresh
        applyAndRefresh();
    }
    
    @Override
    public void setShowInfoBar(boolean isShowIndo)
    {
        // nothing to do here
    }
    
    /**
     * Two-page mode reaches the core only through the read config's enable flag, which
     * applyAndRefresh reads after this change, so the order of the two calls matters.
     */
    public void setTwoPageMode(boolean checked)
    {
        ConfigMgr.getInstance().getReadConfig().enableTwoPage(checked);

        applyAndRefresh();
    }
    
    public void setVolumeKeyEnabled(boolean checked)
    {
        // The volume key setting also travels in the enable flag, which is why a full re-render
        // follows even though the page text does not change.
        ConfigMgr.getInstance().getReadConfig().enableVolumeKey(checked);
        // change core and refresh
        applyAndRefresh();
    }
    
    public void setGeneralOptionE(boolean checked)
    {
        // change general config
        ConfigMgr.getInstance().getGeneralConfig().setShowReadProgress(checked);
    }
    
    @Override
    public void applyChanges()
    {
        //如果初始字号为3号,点击后字号变为2号,如果字号为5,点击后字号变为4号
        getRenderConfig();
        // One step below the current render-config size, e.g. 5 becomes 4; no lower bound is
        // checked here.
        int fontSize = renderConfig.getFontSize() - 1;
        // changeFontSizeTo receives the render config, and the core is then given the size read
        // back from renderConfig, not fontSize itself.
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize, renderConfig);
        if (core != null){
            core.setConfigFontSize(renderConfig.getFontSize());
            // The step methods refresh without calling applyConfigChange, unlike sizeTo.
            core.onRefreshPage(true);
        }
    }

    @Override
    public void resetDefaults()
    {
        //如果初始字号为3号,点击后字号变为4号,如果字号为5,点击后字号变为6号
       getRenderConfig();
       // One step above the current size, e.g. 3 becomes 4; no upper bound is checked here.
       int fontSize = renderConfig.getFontSize() + 1;
       ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(fontSize, renderConfig);
       if (core != null){
           core.setConfigFontSize(renderConfig.getFontSize());
           core.onRefreshPage(true);
       }
    }

    @Override
    public void sizeTo(int size)
    {
        getRenderConfig();
        // Sets an absolute size rather than a step, then re-renders with applyConfigChange before
        // the refresh.
        ConfigMgr.getInstance().getReadConfig().changeFontSizeTo(size, renderConfig);
        if (core != null){
            core.setConfigFontSize(renderConfig.getFontSize());
            // re-render
            core.applyConfigChange();
            // reset core and refresh
            core.onRefreshPage(true);
        }
    }

    @Override
    public void brightnessTo(float brightness)
    {
        // read config
        ConfigMgr.getInstance().getReadConfig().changeBrightnessTo(brightness);
    }
    
    @Override
    public void setNightMode(boolean checked)
    {
        // nothing to do here
    }
    
    /**
     * 设置亮屏时间
     */
    public void setCustomLightUpTime(int min)
    {
        ConfigMgr.getInstance().getReadConfig().changeCustomLightUpTimeTo(min);
    }
    
    /**
     * 设置EBK3缓存章节长度
     */
    public void setEbk3CacheChapLen(int len)
    {
        ConfigMgr.getInstance().getReadConfig().changeEbk3CacheChapLen(len);
    }
    
    @Override
    public void setThemeName(String fileName)
    {
        // The name is treated as a background image file: a non-null name turns the render
        // config's vertical-layout flag on, and null turns it off. That flag is the third
        // setConfigBg argument below.
        RenderConfig r = getRenderConfig();
        ConfigMgr.getInstance().getReadConfig().changeBgImage(fileName);
        r.setVerticalLayout(fileName != null);
        r.setThemePath(fileName);
        // theme_user.xml
        Util.setSetting(preferences, SP_KEY_DAY_BG, fileName);
        // Both the image path and its on/off flag are saved to theme_user, so the custom theme
        // keeps them for the next themeOf read.
        Util.setSetting(preferences, SP_KEY_DAY_ISUSE, fileName != null);
        if (core != null){
            core.setConfigBg(r.getBackgroundColor(), r.getThemePath(), r.isVerticalLayout());
            // Passes false and skips applyConfigChange, because only background values were sent
            // to the core.
            core.onRefreshPage(false);
        }
    }
    
    @Override
    public void setUseBgImage(boolean useBgImage)
    {
        // Changes only the render config flag and theme_user; no setConfigBg is sent, so the core
        // keeps its current background until another setter pushes one.
        RenderConfig r = getRenderConfig();
        r.setVerticalLayout(useBgImage);
        ignoreFlag(false);
        // theme_user.xml
        Util.setSetting(preferences, SP_KEY_DAY_ISUSE, useBgImage);
    }
    

    /** Shared Preferences */
    public SharedPreferences preferences;

    /**
     * Keys inside theme_user; themeOf, styleOf and layoutOf read the same keys from other theme
     * files, so a renamed key stops theme files from being read.
     */
    private static final String SP_KEY_DAY_BG       = "DayBgImgPath";
    private static final String SP_KEY_DAY_ISUSE    = "DayUseBgImg";
    
    private static final String SP_KEY_LINE_SPACE   = "LineSpace";
    private static final String SP_KEY_SECT_SPACE   = "SectSpace";
    
    private static final String SP_KEY_DAY_BG_COLOR   = "DayBgColor";
    private static final String SP_KEY_DAY_FONT_COLOR = "DayFontColor";

    private static final String SP_KEY_INDENT_CHAR   = "IndentChar";
    
    /**
     * Margin keys come in three sets chosen by the mode argument of setVerticalMargins and
     * setHorizontalMargins: ONE for mode 0, TWO for mode 1 and SCROLL for mode 3.
     */
    private static final String SP_KEY_MARTIN_L_ONE           = "MarginLOne";
    private static final String SP_KEY_MARTIN_R_ONE           = "MarginROne";
    
    private static final String SP_KEY_MARTIN_L_TWO           = "MarginLTwo";
    private static final String SP_KEY_MARTIN_R_TWO           = "MarginRTwo";
    
    private static final String SP_KEY_MARTIN_L_SCROLL        = "MarginLScroll";
    private static final String SP_KEY_MARTIN_R_SCROLL        = "MarginRScroll";
    
    /**
     * Padding values are stored in inches: Util.pixelToIn on write and Util.inToPixel in widthPart
     * on read.
     */
    private static final String SP_KEY_PADDING_L_ONE           = "PaddingLOne";
    private static final String SP_KEY_PADDING_R_ONE           = "PaddingROne";
    private static final String SP_KEY_PADDING_T_ONE           = "PaddingTOne";
    private static final String SP_KEY_PADDING_B_ONE           = "PaddingBOne";
    
    private static final String SP_KEY_MARTIN_T_ONE         = "MarginTOne";
    private static final String SP_KEY_MARTIN_B_ONE         = "MarginBOne";
    
    private static final String SP_KEY_MARTIN_T_TWO         = "MarginTTwo";
    private static final String SP_KEY_MARTIN_B_TWO         = "MarginBTwo";
    
    private static final String SP_KEY_MARTIN_T_SCROLL      = "MarginTScroll";
    private static final String SP_KEY_MARTIN_B_SCROLL      = "MarginBScroll";

    @Override
    public void setInfoFontColor(int paddingH)
    {
        // Here the argument is a horizontal padding in pixels. It sets both left and right padding
        // in the render config, and theme_user stores it in inches.
        RenderConfig r = getRenderConfig();
        // change render config
        r.setPaddingLeft(paddingH);
        r.setPaddingRight(paddingH);
        // thme_user.xml
        Util.setSetting(preferences, SP_KEY_PADDING_L_ONE, Util.pixelToIn(APP.getAppContext(), paddingH));
        Util.setSetting(preferences, SP_KEY_PADDING_R_ONE, Util.pixelToIn(APP.getAppContext(), paddingH));
        
        if (core != null){
            // ReaderLayoutHelper pushes all of the render config's paddings to the core for the
            // current screen direction; the re-render and refresh follow.
            ReaderLayoutHelper.applyConfigPadding(core, r, ReaderLayoutHelper.getScreenDirection());
            // re-render
            core.applyConfigChange();
            // reset core and refresh
            core.onRefreshPage(true);
        }
    }
    
    @Override
    public void setInfoBgColor(int color)
    {
        RenderConfig r = getRenderConfig();
        // The night flag is read before changeBgColor and again after it. A full re-render happens
        // only when the two values differ.
        boolean currentIsNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
        // change bg color and night mode
        ConfigMgr.getInstance().getReadConfig().changeBgColor(color);
        // stop using the bg image
        r.setVerticalLayout(false);
        
        // The background colour is set in the render config; the image flag was turned off just
        // above, so the core shows the colour.
        r.setBackgroundColor(color);
        // theme_user.xml, 
        Util.setSetting(preferences, SP_KEY_DAY_BG_COLOR, color);
        // A plain colour clears the bg-image flag in theme_user as well as in the render config.
        Util.setSetting(preferences, SP_KEY_DAY_ISUSE, false);

        
        if (core != null){
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            boolean newIsNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
            // when change bg constrast, if night model is changed, need repaint
            core.setConfigEnableFlag(flag);
            core.setConfigBg(r.getBackgroundColor(), r.getThemePath(), r.isVerticalLayout());
            if (newIsNightMode != currentIsNightMode)
            {
                core.applyConfigChange();
            }
            // When night mode did not change, only the background is pushed and the page refreshes
            // with false.
            core.onRefreshPage(false);
        }
    }
    
    public void setTtsVoiceLocal(String key)
    {
        // remember in read setting
        ConfigMgr.getInstance().getReadConfig().changeTTSVoiceLocalTo(key);
    }
    
    @Override
    public void enableAutoBrightness(boolean checked)
    {
        // 保存设置
        ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(checked);
    }
    
    public void enableNightMode(boolean checked, boolean needRefresh)
    {
        // Settings-screen entry point: fromRead is false, so the general config is told that the
        // change did not come from the reading screen.
        applyNightMode(checked,needRefresh,false);
    }    
    public void enableShowImmersive(boolean checked)
    {
        ConfigMgr.getInstance().getReadConfig().enableShowImmersive(checked);
        // change core and refresh
        applyAndRefresh();
    }
    
    @Override
    public void enableShowSysBar(boolean checked)
    {
        // Like the other enable toggles, the new value reaches the core only inside the read
        // config's enable flag.
        ConfigMgr.getInstance().getReadConfig().enableShowSysBar(checked);
        // change core and refresh
        applyAndRefresh();
    }
    
    public void setAutoScrollEffect(int effectId)
    {
        // remember in read setting
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollEffectTo(effectId);
    }
    
    public void setAutoScrollSpeed(int speed)
    {
        // remember in read setting
        ConfigMgr.getInstance().getReadConfig().changeAutoScrollSpeedTo(speed);
    }
    
    
    /** return render config */
    public RenderConfig getRenderConfig()
    {
        return renderConfig;
    }

    
    
    public void setLayoutMode(int layout)
    {
        RenderConfig r = getRenderConfig();
        
        // Only the read config and the render config change; nothing is sent to the core here.
        ConfigMgr.getInstance().getReadConfig().changeLayoutModeTo(layout, r);
    }
    
    /**
     * 设置放大模式
     */
    public void setChmZoom(boolean isDecode)
    {
        // remember in read setting
        ConfigMgr.getInstance().getReadConfig().enableChmZoom(isDecode);
    }
    
    public void setRestMindTime(int RestMindTime){
        // remember in read setting
        ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(RestMindTime);
    }
    
    public void setTurnBookEffect(int effect){
        // The comparison with the stored mBookEffectMode must come before changeTurnBookEffectTo.
        // Feature task 12 is queued only when the effect actually changes, so re-selecting the
        // current effect queues nothing.
        if(effect != ConfigMgr.getInstance().getReadConfig().mBookEffectMode){
            TaskMgr.getInstance().addFeatureTask(12);
        }
        ConfigMgr.getInstance().getReadConfig().changeTurnBookEffectTo(effect);
    }
    
    /**
     * 是否开启定制亮度
     */
    public void setCustomLightUp(boolean checked){
        ConfigMgr.getInstance().getReadConfig().enableCustomLightUp(checked);
    }
    
    /**
     * 阅读进度样式
     */
    public void setReadProgStyle(int styleinGender){
        ConfigMgr.getInstance().getReadConfig().changeReadProgStyleTo(styleinGender);
    }
    
    public void setAutoCloud(boolean checked)
    {
        ConfigMgr.getInstance().getReadConfig().changeAutoCloud(checked);
    }
    
    /**
     * The lettered general options each map to one Config_General setter and never touch the core
     * or the render config.
     */
    public void setGeneralOptionF(boolean checked)
    {
        // set general option f
        ConfigMgr.getInstance().getGeneralConfig().setDisableAntimation(checked);
    }
    
    public void setGeneralOptionG(boolean checked)
    {
        // set general option g
        ConfigMgr.getInstance().getGeneralConfig().setDisableCoverFlow(checked);
    }
    
    public void setGeneralOptionH(boolean checked)
    {
        // set general option h
        ConfigMgr.getInstance().getGeneralConfig().setOnlineShowImage(checked);
        
    }
    
    /**
     * Passes the sort order straight to the general config; no range check is made here.
     */
    public void setGeneralOptionK(int order)
    {
        // set general option k
        ConfigMgr.getInstance().getGeneralConfig().setRecentListSortType(order);
    }
    
    public void setGeneralOptionJ(boolean checked)
    {
        // set general option j
        ConfigMgr.getInstance().getGeneralConfig().setAutoNightMode(checked);
    }
    
    public void setGeneralOptionN(boolean checked)
    {
        // set general option n
        ConfigMgr.getInstance().getGeneralConfig().setEnableDrawLineArea(checked);
    }
    
    public void setGeneralOptionO(boolean checked)
    {
        // set general option o
        ConfigMgr.getInstance().getGeneralConfig().setEnableDrawMarginArea(checked);
        
    }
    
    public void setGeneralOptionP(boolean checked)
    {
        // set general option p
        ConfigMgr.getInstance().getGeneralConfig().setEnableDrawRenderArea(checked);
    }
    
    public void setGeneralOptionQ(boolean checked)
    {
        // set general option q
        ConfigMgr.getInstance().getGeneralConfig().setEnableDrawSectArea(checked);
    }
    
    public void setGeneralOptionV(boolean checked)
    {
        // set general option v
        ConfigMgr.getInstance().getGeneralConfig().setEnablePush(checked);
    }
    
    public void setGeneralText(String text)
    {
        // set general text
        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(text);
    }
    
    /**
     * Annotation display is only stored in the read config; no core call is made.
     */
    public void setAnnotation(boolean checked)
    {
        //设置批注显示选项
        ConfigMgr.getInstance().getReadConfig().enableAnnotation(checked);
    }
    
    public void setRestMind(boolean RestMind)
    {
        
        ConfigMgr.getInstance().getReadConfig().enableRestMind(RestMind);
        
    }
    
    public void setReadMode(Config_Read.ReadMode readMode)
    {
        ConfigMgr.getInstance().getReadConfig().changeReadModeTo(readMode);
    }
    
    public void setScreenDirection(int direction)
    {
        ConfigMgr.getInstance().getReadConfig().changeScreenDirctionTo(direction);
    }
    
    public void setShowBatteryNumber(boolean checked)
    {
        ConfigMgr.getInstance().getReadConfig().enableShowBatteryNumber(checked);
    }
    
    /**
     * The render config records this toggle as its show-title flag, and the read config keeps it
     * as the bottom info bar setting.
     */
    public void setShowBottomInfoBar(boolean checked)
    {
        // change render config
        renderConfig.setShowTitle(checked);
        // change readconfig and refresh
        ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar(checked);
        // change core and refresh
        applyAndRefresh();
    }
    
    public void setShowLastLine(boolean showLastLine)
    {
        ConfigMgr.getInstance().getReadConfig().enableShowLastLine(showLastLine);
    }

    /**
     * Full-screen next page also travels in the enable flag, hence the full re-render.
     */
    public void setFullScreenNextPage(boolean checked){
        ConfigMgr.getInstance().getReadConfig().enableFullScreenNextPage(checked);
        // change core and refresh
        applyAndRefresh();
    }
    
    public void setIndent(boolean checked){
        // This overload sets the render config's letter-spacing-enabled flag and the read config's
        // indent flag. No core call is made, so the page keeps its layout until a later
        // applyConfigChange.
        RenderConfig r = getRenderConfig();
        
        r.setLetterSpacingEnabled(checked);
        ConfigMgr.getInstance().getReadConfig().enableIndent(checked);
    }
    
    public void setLanguage(boolean checked){
        ConfigMgr.getInstance().getReadConfig().changeLanguage(checked);
        if(core != null){
            // The core takes the switch as an int: 1 for true, 0 for false.
            core.setConfigLanguage(checked ? 1 :0);
            core.applyConfigChange();
            core.onRefreshPage(true);
        }
    }
    
    public void setHVLayout(boolean isVertical)
    {
        ConfigMgr.getInstance().getReadConfig().changeHVLayout(isVertical);
        if (core != null){
            core.setConfigIsVerticalLayout(isVertical);
            // re-render
            core.applyConfigChange();
            // Switching orientation also reloads the turn effect, after the re-render and before
            // the refresh.
            core.reloadTurnEffect();
            // refresh
            core.onRefreshPage(true);
        }
    }
    
    public void setOpenGl(boolean openGl)
    {
        ConfigMgr.getInstance().getReadConfig().enableOpenGL(openGl);
        // change core and refresh
        applyAndRefresh();
    }
    
    public void setRealBook(boolean realBook)
    {
        RenderConfig r = getRenderConfig();
        // Real-book mode is set in the render config only when scrolling is enabled too. With
        // getScrollEnabled false it becomes false whatever realBook is, while the read config
        // still stores realBook itself.
        r.IsRealBookMode(r.getScrollEnabled() & realBook);
        ConfigMgr.getInstance().getReadConfig().enableRealBook(realBook);
        // change core and refresh
        applyAndRefresh();
    }
    
    public void setTtsVoiceOnline(String name) {
        ConfigMgr.getInstance().getReadConfig().changeTTSVoiceOnlineTo(name);
    }
    
    @Override
    public void setIndent(float indent)
    {
        // This overload sets the paragraph spacing scale, saves it under SectSpace, and sends the
        // same scale to the core as both outer and inner section spacing.
        RenderConfig r = getRenderConfig();
        // change paragraph space
        r.setParagraphSpaceScale(indent);
        // thme_user.xml
        Util.setSetting(preferences, SP_KEY_SECT_SPACE, indent);
        if (core != null){
            core.setConfigSectSpacePer(r.getParagraphSpaceScale());
            core.setConfigSectSpaceInnerPer(r.getParagraphSpaceScale());
            // re-render
            core.applyConfigChange();
            // reset core and refresh
            core.onRefreshPage(true);
        }
    }
    
    public void setTtsExitTimeout(int time){
        ConfigMgr.getInstance().getReadConfig().changeTTSExitTimeout(time);
    }
    
    public void setTtsMode(int mode){
        ConfigMgr.getInstance().getReadConfig().changeTTSModeTo(mode);
    }
    
    public void setTtsRestMindTime(int time){
        ConfigMgr.getInstance().getReadConfig().changeTTSRestMindTime(time);
    }
    
    public void setTtsSpeed(int speed) {
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(speed);
    }
    
    @Override
    public void setSectSpace(float sectSpace)
    {
        // Sets the line spacing scale and saves it under LineSpace. The core gets the scale as
        // line spacing and half of it as inner spacing, e.g. 1.4 gives 1.4 and 0.7.
        RenderConfig r = getRenderConfig();
        // change line space
        r.setLineSpaceScale(sectSpace);
        // thme_user.xml
        Util.setSetting(preferences, SP_KEY_LINE_SPACE, sectSpace);
        if (core != null){
            core.setConfigLineSpacePer(r.getLineSpaceScale());
            core.setConfigLineSpaceInnerPer(r.getLineSpaceScale() * 0.5f);
            // re-render
            core.applyConfigChange();
            // reset core and refresh
            core.onRefreshPage(true);
        }
    }
    
    @Override
    public void setBgColor(int color)
    {
        // The colour here is the font colour. It goes to the read config, the render config, the
        // DayFontColor key and then the core.
        RenderConfig r = getRenderConfig();
        
        ConfigMgr.getInstance().getReadConfig().changeFontColor(color);
        r.setFontColor(color);
        // theme_user.xml
        
        Util.setSetting(preferences, SP_KEY_DAY_FONT_COLOR, color);
        
        if (core != null)
        {
            ConfigMgr.getInstance().getReadConfig().isNightMode();
            
            // set font color
            core.setConfigFontColor(r.getFontColor());
            // re-render
            core.applyConfigChange();
            // reset core and refresh
            core.onRefreshPage(true);
        }
    }
    
    @Override
    public void setThemeOption(String theme, int vmargin, boolean reload)
    {
        RenderConfig r = getRenderConfig();
        
        // The theme file's paddings and the vmargin become a LayoutBean that changeLayoutTo
        // applies to r. The core then gets the paddings and re-renders, but no page refresh is
        // requested.
        ConfigMgr.getInstance().getReadConfig().changeLayoutTo(layoutOf(theme, vmargin), r);
        if (core != null){
            // set core config
            ReaderLayoutHelper.applyConfigPadding(core,r,ReaderLayoutHelper.getScreenDirection());
            core.applyConfigChange();
        }
    }
    
    @Override
    public void setMarginTop(int marginTop)
    {
        // Top and bottom padding both take the argument in pixels. It is stored as inches and
        // pushed to the core the same way as setInfoFontColor.
        RenderConfig r = getRenderConfig();
        
        // change top and bottom padding
        r.setPaddingTop(marginTop);
        r.setPaddingBottom(marginTop);
        // thme_user.xml
        Util.setSetting(preferences, SP_KEY_PADDING_T_ONE, Util.pixelToIn(APP.getAppContext(), marginTop));
        Util.setSetting(preferences, SP_KEY_PADDING_B_ONE, Util.pixelToIn(APP.getAppContext(), marginTop));
        
        if (core != null){
            ReaderLayoutHelper.applyConfigPadding(core, r, ReaderLayoutHelper.getScreenDirection());
            // re-render
            core.applyConfigChange();
            // reset core and refresh
            core.onRefreshPage(true);
        }
    }
    
    public void setVerticalMargins(int margin, int mode)
    {
        // The margin sets the render config's page height and width and is saved as inches under
        // the key pair chosen by mode. Any mode other than 0, 1 or 3 writes no preference. No core
        // call is made.
        RenderConfig r = getRenderConfig();
        r.setPageHeight(margin);
        r.setPageWidth(margin);
        
        // no need reload size
        ignoreFlag(true);
        // set shared pref
        float inch = Util.pixelToIn(APP.getAppContext(), margin);
        // thme_user.xml
        switch (mode){
            case 0:
                Util.setSetting(preferences, SP_KEY_MARTIN_T_ONE, inch);
                Util.setSetting(preferences, SP_KEY_MARTIN_B_ONE, inch);
                break;
            case 1:
                Util.setSetting(preferences, SP_KEY_MARTIN_T_TWO, inch);
                Util.setSetting(preferences, SP_KEY_MARTIN_B_TWO, inch);
                break;
            case 3:
                Util.setSetting(preferences, SP_KEY_MARTIN_T_SCROLL, inch);
                Util.setSetting(preferences, SP_KEY_MARTIN_B_SCROLL, inch);
                break;
        }
    }
    
    @Override
    public void setLineSpace(float lineSpace)
    {
        // The value sets the render config's letter spacing and is saved under IndentChar; nothing
        // is sent to the core.
        RenderConfig r = getRenderConfig();
        
        // change indent chars
        r.setLetterSpacing(lineSpace);
        // no need reload size
        ignoreFlag(true);
        // thme_user.xml
        Util.setSetting(preferences, SP_KEY_INDENT_CHAR, lineSpace);
    }
    public void setHorizontalMargins(int margin, int mode)
    {
        // Same pattern as setVerticalMargins for left and right: the render config's indent width
        // and height take the margin, and mode 0, 1 or 3 picks the key pair.
        RenderConfig r = getRenderConfig();
        r.setIndentWidth(margin);
        r.setIndentHeight(margin);
        
        // no need reload size
        ignoreFlag(true);
        // set shared pref
        float inch = Util.pixelToIn(APP.getAppContext(), margin);
        // shared pref
        switch (mode){
            case 0:
                Util.setSetting(preferences, SP_KEY_MARTIN_L_ONE, inch);
                Util.setSetting(preferences, SP_KEY_MARTIN_R_ONE, inch);
                break;
                
            case 1:
                Util.setSetting(preferences, SP_KEY_MARTIN_L_TWO, inch);
                Util.setSetting(preferences, SP_KEY_MARTIN_R_TWO, inch);
                break;
            case 3:
                Util.setSetting(preferences, SP_KEY_MARTIN_L_SCROLL, inch);
                Util.setSetting(preferences, SP_KEY_MARTIN_R_SCROLL, inch);
                break;
        }
    }
    
    @Override
    public void setPageMode(int layout)
    {
        // nothing to do here
    }
    
    @Override
    public void setBgImage(String url)
    {
        // read config and render config
        RenderConfig r = getRenderConfig();
        // The url is a theme file name. themeOf reads its colours and image settings into a
        // ThemeBean, and changeThemeTo applies it to r before the core takes r's background, font
        // colour and the read config's enable flag.
        ConfigMgr.getInstance().getReadConfig().changeThemeTo(themeOf(url),r);

        if(core != null){
            core.setConfigBg(r.getBgColor(), r.getBgImgPath(), r.isUseBgImgPath());
            core.setConfigFontColor(r.getFontColor());
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            core.setConfigEnableFlag(flag);
            core.applyConfigChange();
            core.onRefreshPage(true);
        }
    }
    
    // type 0: chinese font, 1 or 5: english font, others: other font
    @Override
    public void setThemeSetting(String fontFamily, int type)
    {
        // Type picks which family slot the read config changes and which core setter receives the
        // name: 0 is the main family, 1 or 5 the English family, and any other value is passed
        // through as the other-family type.
        RenderConfig r = getRenderConfig();

        // 默认取中文字体
        if (type == 0)
        {
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo(fontFamily, r);
            if (core != null)
            {
                core.setConfigFontFamily(renderConfig.getTypefaceName());
                // re-render
                core.applyConfigChange();
                // reset core and refresh
                core.onRefreshPage(true);
            }
        }
        // 英文
        else if (type == 1 || type == 5)
        {
            ConfigMgr.getInstance().getReadConfig().changeFontEnFamilyTo(fontFamily, r);
            
            String language = LanguageUtil.resolveSystemLanguage();
            // With a Russian system language, choosing an English family also resets the other
            // family to the system font, with -1 as its type.
            if(language.startsWith("ru"))
            {
            	ConfigMgr.getInstance().getReadConfig().changeFontOtherFamilyTo(-1, FontAdapter.systemFontName, r);
            }
            
            if (core != null)
            {
                core.setConfigFontEnFamily(fontFamily);
                // re-render
                core.applyConfigChange();
                // reset core and refresh
                core.onRefreshPage(true);
            }
        }
        // other font
        else
        {
            ConfigMgr.getInstance().getReadConfig().changeFontOtherFamilyTo(type, fontFamily, r);
            
            String language = LanguageUtil.resolveSystemLanguage();
            // The mirror case: with a Russian system language, choosing another family resets the
            // English family to the system font.
            if(language.startsWith("ru"))
            {
            	ConfigMgr.getInstance().getReadConfig().changeFontEnFamilyTo(FontAdapter.systemFontName, r);
            }
            
            if (core != null)
            {
                // The Korean list (type 4) is the main family, as the book screen loads it; the
                // other lists take the English family.
                if (type == 4)
                    core.setConfigFontFamily(fontFamily);
                else
                    core.setConfigFontEnFamily(fontFamily);
                // re-render
                core.applyConfigChange();
                // reset core and refresh
                core.onRefreshPage(true);
            }
        }
        
        // Queued after every font change, whichever branch ran and even when no core is attached.
        TaskMgr.getInstance().addFeatureTask(5);
    }
    
    @Override
    public void setFontFamily(String fontFamily)
    {
        RenderConfig r = getRenderConfig();
        // The argument is a style file. styleOf reads its line and section spacing, with -1 where
        // absent, and changeStyleTo applies it to r before the values are read back for the core.
        ConfigMgr.getInstance().getReadConfig().changeStyleTo(styleOf(fontFamily), r);
        if (core != null){
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            // As in setSectSpace, inner line spacing is half the line spacing, while section
            // spacing is sent unchanged for both outer and inner.
            core.setConfigLineSpacePer(r.getLineSpace());
            core.setConfigLineSpaceInnerPer(r.getLineSpace() * 0.5f);
            core.setConfigSectSpacePer(r.getSectSpace());
            core.setConfigSectSpaceInnerPer(r.getSectSpace());
            core.setConfigEnableFlag(flag);
            LOG.E("LOG", "LineSpace:" + r.getLineSpace() + ",SectSpace:" + r.getSectSpace());
            // re-render
            core.applyConfigChange();
        }
    }
    
    /** change core and refresh: render and invalidate */
    private void applyAndRefresh()
    {
        // Common tail of the toggle setters. The read config must be changed before this runs,
        // since the enable flag is read from it here. Does nothing without a core.
        if (core != null)
        {
            int flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            // enable set to core
            core.setConfigEnableFlag(flag);
            // re-render
            core.applyConfigChange();
            // refresh ui
            core.onRefreshPage(true);
        }
    }
    
    private void ignoreFlag(boolean ignore)
    {
    }
    
    /**
     * With needRefresh false, the change goes through setBgImage with the night style file or the
     * remembered day style. With needRefresh true, the same theme is applied only when a core is
     * attached, and then the core gets adjusted flags and fresh colours.
     */
    public void applyNightMode(boolean checked, boolean needRefresh,boolean fromRead)
    {
    	//如果是从阅读界面点击的,把状态存入全局
    	ConfigMgr.getInstance().getGeneralConfig().setNightMode(checked, fromRead);
    	if(!needRefresh){
            //  set background
            if (checked)
                setBgImage(ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile);
            else
                setBgImage(ConfigMgr.getInstance().getGeneralConfig().readStyleRec);
    	}else{
    		
        // read config and render config
        RenderConfig r = getRenderConfig();
        // render config
        if (core != null)
        {
        	
        	if (checked){
        		ConfigMgr.getInstance().getReadConfig().changeThemeTo(themeOf(ConfigMgr.getInstance().getReadConfig().mReadNightStyleFile), r);
        	}else{
        		ConfigMgr.getInstance().getReadConfig().changeThemeTo(themeOf(ConfigMgr.getInstance().getGeneralConfig().readStyleRec), r);
        	}
            
            // clear flag 0x2, set flags 0x10, 0x20 and 0x100
            int Flag = ConfigMgr.getInstance().getReadConfig().getEnableFlag();
            // The adjusted value is a local copy sent only to the core; the read config's stored
            // flag is not changed.
            Flag = Flag & ~0x2;
            Flag |= 0x10;
            Flag |= 0x20;
            Flag |= 0x100;
            
            // A new render config is built from the read config after changeThemeTo, and its
            // colours go to the core instead of those in r.
            RenderConfig rn = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
            core.setConfigBg(rn.getBgColor(), rn.getBgImgPath(), rn.isUseBgImgPath());
            core.setConfigFontColor(rn.getFontColor());
            core.setConfigEnableFlag(Flag);
            // re-render
            core.applyConfigChange();
            // reset core and refresh
            core.onRefreshPage(true);
        }
    	}
    }
    
    /** Applies the spacing of a style file (the style list's own item, clicked again). */
    public void unselectStyle(String styleFile)
    {
        setFontFamily(styleFile);
    }

    /** Applies the page layout of a theme file (its paddings; vmargin top and bottom). */
    public void applyLayout(String layoutFile, int vmargin, boolean reload)
    {
        setThemeOption(layoutFile, vmargin, reload);
    }

    /** The TTS player switched mode (0 local, 1 online); the read config remembers it. */
    public void changeMode(int mode)
    {
        setTtsMode(mode);
    }

    /** Top and bottom padding, in pixels. */
    public void changePaddingUD(int padding)
    {
        setMarginTop(padding);
    }

    /** Left and right padding, in pixels. */
    public void changePaddingLR(int padding)
    {
        // Delegates to setInfoFontColor, which applies the value to left and right padding.
        setInfoFontColor(padding);
    }

    /**
     * A theme file (shared prefs "theme_*", the keys theme_user is written with) as the bean the
     * read config takes. Files named theme_bg_yejian* are the night themes.
     */
    private static ThemeBean themeOf(String fileName)
    {
        // The defaults are opaque white background and opaque black text in ARGB. They stay when
        // the name is null, the file cannot be opened or it lacks the colour keys.
        ThemeBean t = new ThemeBean();
        t.fileName = fileName;
        t.nightMode = fileName != null && fileName.startsWith("theme_bg_yejian");
        t.bgColor = 0xFFFFFFFF;
        t.fontColor = 0xFF000000;
        SharedPreferences sp = themeFile(fileName);
        if (sp != null)
        {
            t.bgColor = sp.getInt(SP_KEY_DAY_BG_COLOR, t.bgColor);
            t.fontColor = sp.getInt(SP_KEY_DAY_FONT_COLOR, t.fontColor);
            t.bgImgPath = sp.getString(SP_KEY_DAY_BG, null);
            // A file without the image keys gets a null path and the flag false.
            t.usBgImg = sp.getBoolean(SP_KEY_DAY_ISUSE, false);
        }
        return t;
    }

    /** The line and section spacing of a theme file; -1 (the default) where it has none. */
    private static StyleBean styleOf(String fileName)
    {
        // With a null or unreadable file, only fileName is set and the spacings keep their
        // StyleBean defaults.
        StyleBean style = new StyleBean();
        style.fileName = fileName;
        SharedPreferences sp = themeFile(fileName);
        if (sp != null)
        {
            // -1 marks a spacing the file does not define.
            style.lineSpace = sp.getFloat(SP_KEY_LINE_SPACE, -1f);
            style.sectSpace = sp.getFloat(SP_KEY_SECT_SPACE, -1f);
        }
        return style;
    }

    /**
     * The paddings of a theme file (inches) as parts of the screen width, -1 (the default) where
     * it has none; vmargin, in pixels, is the top and bottom margin.
     */
    private static LayoutBean layoutOf(String fileName, int vmargin)
    {
        LayoutBean layout = new LayoutBean();
        layout.fileName = fileName;
        // Every value is a fraction of the screen width in pixels, including top and bottom, e.g.
        // a vmargin of 54 on a 1080-pixel-wide screen gives 0.05.
        float width = APP.getAppContext().getResources().getDisplayMetrics().widthPixels;
        layout.marginTop = vmargin / width;
        layout.marginBottom = vmargin / width;
        SharedPreferences sp = themeFile(fileName);
        if (sp != null)
        {
            layout.paddingLeft = widthPart(sp, SP_KEY_PADDING_L_ONE, width);
            layout.paddingRight = widthPart(sp, SP_KEY_PADDING_R_ONE, width);
            layout.paddingTop = widthPart(sp, SP_KEY_PADDING_T_ONE, width);
            layout.paddingBottom = widthPart(sp, SP_KEY_PADDING_B_ONE, width);
        }
        return layout;
    }

    private static float widthPart(SharedPreferences sp, String key, float width)
    {
        // contains is checked first, so a missing key gives -1 rather than a computed 0. A stored
        // value is converted from inches to pixels and then divided by the width.
        if (!sp.contains(key))
            return -1f;
        return Util.inToPixel(APP.getAppContext(), sp.getFloat(key, 0f)) / width;
    }

    private static SharedPreferences themeFile(String fileName)
    {
        // Null for a null name or when opening the preferences throws. Callers then keep their
        // bean defaults.
        if (fileName == null)
            return null;
        try
        {
            return APP.getAppContext().getSharedPreferences(fileName, APP.getMultiProcessMode());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
}
