/*
 * A single process-wide entry point for reader settings. Most calls delegate one-to-one to a
 * private Setting instance. Auto-scroll mode and speed go through an AutoScrollRead built with a
 * null core, so they update stored config only and never touch a layout core. Day, night and
 * default themes and the night flag are written directly to ConfigMgr's read or general config,
 * and several getters also read ConfigMgr directly. Each helper gets its own ConfigChanger. As an
 * object, both helpers are created once on first access and shared by all callers.
 */
package com.torbedor.component.reader.browser.control

import com.torbedor.component.reader.browser.control.bean.LayoutBean
import com.torbedor.component.reader.browser.control.bean.StyleBean
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.TurnBookEffectMode

object ConfigManager {

    /**
     * With a null core, setAutoScrollMode and setAutoScrollSpeed here change only config, and
     * isAutoScrolling on this instance is always false.
     */
    private val autoScrollRead = AutoScrollRead(ConfigChanger(), null)
    /**
     * Receives most of the delegations below.
     */
    private val setting = Setting(ConfigChanger())

    fun layoutTo(layoutBean: LayoutBean) = setting.layoutTo(layoutBean)
    fun styleTo(styleBean: StyleBean) = setting.styleTo(styleBean)
    fun themeTo(themeBean: ThemeBean) = setting.themeTo(themeBean)
    fun changeReadProgressModeTo(value :Int) = setting.changeReadProgressModeTo(value)
    fun enableFanLauguage(enableFanti :Boolean) = setting.enableFanLauguage(enableFanti)
    fun setPaddingLRTo(space: Int) = setting.setPaddingLRTo(space)
    fun setPaddingTopTo(space: Int) = setting.setPaddingTopTo(space)
    fun setPaddingBottomTo(space: Int) = setting.setPaddingBottomTo(space)
    fun setLineSpaceTo(space: Float) = setting.setLineSpaceTo(space)
    fun setSectSpaceTo(space: Float) = setting.setSectSpaceTo(space)
    fun setBgColorTo(bgColor: Int) = setting.setBgColorTo(bgColor)
    fun setFontColorTo(fontColor :Int) = setting.setFontColorTo(fontColor)
    fun setFontFamilyTo(fontFamily :String, fontType:Int) = setting.setFontFamilyTo(fontFamily, fontType)
    fun getCurrentFontFamily(fontType:Int):String? =  setting.getCurrentFontFamily(fontType)
    fun setFontSizeTo(fontSize: Int) = setting.setFontSizeTo(fontSize)
    fun setTurnBookEffect(pageFlip : TurnBookEffectMode) = setting.setTurnBookEffect(pageFlip)
    fun setBgImage(imgPath : String?) = setting.setBgImage(imgPath)
    /**
     * The day variant maps to Setting.enableAutoBright, without a Day suffix.
     */
    fun enableAutoBrightDay(enable : Boolean) = setting.enableAutoBright(enable)
    fun enableAutoBrightNight(enable : Boolean) = setting.enableAutoBrightNight(enable)
    fun enableShowBatteryNumber(isEnable :Boolean) = setting.enableShowBatteryNumber(isEnable)
    fun enableShowPositionByPage(isEnable :Boolean) = setting.enableShowPositionByPage(isEnable)
    fun enableShowBottomInfoBar(enable :Boolean) = setting.enableShowBottomInfoBar(enable)
    fun enableShowTopInfoBar(enable :Boolean) = setting.enableShowTopInfoBar(enable)
    /**
     * Bypasses Setting and writes the night theme straight into the read config; setDayTheme does
     * the same for the day theme.
     */
    fun setNightTheme(themeBean: ThemeBean) {
        ConfigMgr.getInstance().readConfig.changeNightTheme(themeBean)
    }

    fun setDayTheme(themeBean: ThemeBean) {
        ConfigMgr.getInstance().readConfig.changeDayTheme(themeBean)
    }

    fun enableNightTheme(enable :Boolean) {
        // Writes the night flag to the general config, whereas isNightMode reads it from the read
        // config.
        ConfigMgr.getInstance().generalConfig.changeNight(enable)
    }

    fun setDefaultTheme(themeBean: ThemeBean) {
        // Builds the current render config first, then passes it with the theme to changeThemeTo.
        val config = ConfigMgr.getInstance().readConfig.buildRenderConfig()
        ConfigMgr.getInstance().readConfig.changeThemeTo(themeBean, config)
    }

    fun setDayBrightness(value : Float) {
        // Day and night brightness are stored through separate Setting methods.
        setting.changeBrightNess(value)
    }

    fun setNightBrightNess(value : Float) {
        setting.changeBrightNessNight(value)
    }

    /**
     * 设置自动滚屏模式  0全屏  1上下
     */
    fun setAutoScrollMode(mode: Int) {
        autoScrollRead.setAutoScrollMode(mode)
    }

    fun setAutoScrollSpeed(speed: Int) {
        autoScrollRead.setAutoScrollSpeed(speed)
    }

    /**
     * Returns the theme in use from the read config, while getCurrentTheme asks Setting instead.
     */
    fun getReadTheme(): ThemeBean = ConfigMgr.getInstance().readConfig.mUseTheme
    fun getCurrentTheme() = setting.getCurrentTheme()

    fun getCurrentStyle() = setting.getCurrentStyle()
    fun getPaddingLeft() = setting.getPaddingLeft()
    fun getPaddingRight() = setting.getPaddingRight()
    fun getPaddingTop() = setting.getPaddingTop()
    fun getPaddingBottom() = setting.getPaddingBottom()
    fun getLineSpace() = setting.getLineSpace()
    fun getSectpace() = setting.getSectpace()
    fun getCurrentFontSize() = setting.getCurrentFontSize()
    fun getTurnBookEffect() = setting.getTurnBookEffect()


    /**
     * Both read ConfigMgr through AutoScrollRead, so they return the last saved mode and speed.
     */
    fun getAutoScrollMode() = autoScrollRead.autoScrollMode
    fun getCurAutoScrollSpeed() = autoScrollRead.curAutoScrollSpeed

    fun isEnableShowBatteryNumber() = setting.isEnableShowBatteryNumber()
    fun isEnableShowPositionByPage() = setting.isEnableShowPositionByPage
    fun isNightMode() = ConfigMgr.getInstance().readConfig.isNightMode
    fun isEnableFanLanguage() = setting.isEnableFanLanguage
}
