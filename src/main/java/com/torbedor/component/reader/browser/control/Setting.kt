/*
 * Exposes the reader's settings as one facade over the global ConfigMgr and an optional
 * ConfigChanger. Getters read straight from ConfigMgr's read or general config; most setters
 * forward to configChanger, so when it is null they do nothing while getters still work. Padding
 * and layout setters then call applyConfigChange with the fragment's isFineBook and activity, but
 * only when a fragment was supplied. Brightness and auto-brightness setters skip the changer and
 * write the read config directly. Night-mode and theme changes compare the state before and after,
 * and notify the listener only when day/night actually flips.
 */
package com.torbedor.component.reader.browser.control

import androidx.annotation.RestrictTo

import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.bean.LayoutBean
import com.torbedor.component.reader.browser.control.bean.StyleBean
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.TurnBookEffectMode

/**
 * 控制函数：设置相关控制
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class Setting(
    private val configChanger: ConfigChanger?,
    private val fragment: BookFragment<out BrowserPresenter>? = null,
    private val nightModeChangeListener: OnNightModeChangeListener? = null
) {

    /**
     * Called by enableNightMode and themeTo with the new night state, and only when that state
     * differs from the one read before the change.
     */
    interface OnNightModeChangeListener {
        fun onNightModeChanged(newNightMode: Boolean)
    }

    companion object {
        /**
         * Values meant for changeReadProgressModeTo.
         */
        const val READ_MODE_FULL_BOOK = 0
        const val READ_MODE_CHAPTER = 1

        const val NIGHT_THTME_ID = 20000
    }

    /**
     * 当前字体，fontType 为 0 时取中文字体，否则取英文字体
     */
    fun getCurrentFontFamily(fontType: Int): String? {
        // A fontType of 0 selects fontFamily; any other value, such as 1 or -1, selects
        // fontEnFamily.
        return if (fontType == 0)
            ConfigMgr.getInstance().getReadConfig().buildRenderConfig().fontFamily
        else ConfigMgr.getInstance().getReadConfig().buildRenderConfig().fontEnFamily
    }

    /**
     * 设置字体类型
     */
    fun setFontFamilyTo(fontFamily: String, fontType: Int) {
        // With a null configChanger this call, like the other forwarding setters, has no effect.
        configChanger?.fontFamilyTo(fontFamily, fontType)
    }

    /**
     * 当前字体大小
     */
    fun getCurrentFontSize(): Int {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig().fontSize;
    }

    /**
     * 设置字体大小
     *
     * @param fontSize 字体大小,单位px，限制在 27 到 168 之间
     */
    fun setFontSizeTo(fontSize: Int) {
        var fontSize = fontSize
        // Clamps into 27..168 before forwarding: 20 becomes 27, 200 becomes 168, and 100 passes
        // unchanged.
        fontSize = Math.min(Math.max(fontSize, 27), 168)
        configChanger?.sizeTo(fontSize)
    }

    /**
     * 设置字体颜色
     */
    fun setFontColorTo(fontColor: Int) {
        configChanger?.fontColorTo(fontColor)
    }

    /**
     * 当前开关繁简体
     */
    val isEnableFanLanguage: Boolean
        get() = ConfigMgr.getInstance().getReadConfig().mLanguage;

    /**
     * 开关繁简体
     */
    fun enableFanLauguage(enableFanti: Boolean) {
        configChanger?.changeLauguage(enableFanti);
    }

    /**
     * 获取翻页效果
     */
    fun getTurnBookEffect(): TurnBookEffectMode {
        // Maps the stored int back to a mode. setTurnBookEffect stores pageFlip.bookEffectMode, so
        // a set followed by a get goes through the same value.
        return TurnBookEffectMode.getTurnBookEffectFromValue(ConfigMgr.getInstance().getReadConfig().mBookEffectMode)
    }

    /**
     * 设置翻页效果
     */
    fun setTurnBookEffect(pageFlip: TurnBookEffectMode) {
        configChanger?.turnBookEffectTo(pageFlip.bookEffectMode)
    }

    /**
     * 设置背景图片
     */
    fun setBgImage(imgPath: String?) {
        configChanger?.bgImgTo(imgPath)
    }

    /**
     * 设置背景色值
     */
    fun setBgColorTo(bgColor: Int) {
        configChanger?.bgColorTo(bgColor)
    }

    /**
     * 设置行间距
     *
     * @param space 行间距 >= 0.0f
     */
    fun setLineSpaceTo(space: Float) {
        // The space is not checked here, so keeping it at or above 0.0f is up to the caller.
        configChanger?.lineSpaceTo(space)
    }

    /**
     * 获取行间距
     *
     * @return space 行间距 >= 0.0f
     */
    fun getLineSpace(): Float {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig().lineSpace
    }

    /**
     * 设置段间距
     *
     * @param space 段间距 >= 0.0f
     */
    fun setSectSpaceTo(space: Float) {
        configChanger?.sectSpaceTo(space)
    }

    /**
     * 获取段间距
     *
     * @return space 段间距 >= 0.0f
     */
    fun getSectpace(): Float {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig().sectSpace
    }

    /**
     * 当前左边距
     */
    fun getPaddingLeft(): Int {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig().paddingLeft;
    }

    /**
     * 当前右边距
     */
    fun getPaddingRight(): Int {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig().paddingRight;
    }

    /**
     * 当前上边距
     */
    fun getPaddingTop(): Int {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig().paddingTop;
    }

    /**
     * 当前下边距
     */
    fun getPaddingBottom(): Int {
        return ConfigMgr.getInstance().getReadConfig().buildRenderConfig().paddingBottom;
    }

    /**
     * 设置左右边距
     */
    fun setPaddingLRTo(space: Int) {
        configChanger?.paddingLRTo(space);

        // The changer is applied only when a fragment was given; without one, the padding is
        // handed to the changer but applyConfigChange is not called here.
        fragment?.let { f ->
            configChanger?.applyConfigChange(f.isFineBook, f.getActivity());
        }
    }

    /**
     * 设置上边距
     */
    fun setPaddingTopTo(space: Int) {
        configChanger?.paddingTopTo(space);

        fragment?.let { f ->
            configChanger?.applyConfigChange(f.isFineBook, f.getActivity());
        }
    }

    /**
     * 设置下边距
     */
    fun setPaddingBottomTo(space: Int) {
        configChanger?.paddingBottomTo(space);

        fragment?.let { f ->
            configChanger?.applyConfigChange(f.isFineBook, f.getActivity());
        }
    }

    /**
     * 是否开启夜间模式
     */
    fun isNightMode(): Boolean {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight
    }

    /**
     * 修改亮度
     *
     * @param flag       - 亮度比例
     */
    fun changeBrightNess(flag: Float) {
        // Writes the read config directly instead of going through configChanger, so it works even
        // when configChanger is null.
        ConfigMgr.getInstance().getReadConfig().changeBrightnessTo(flag)
    }

    /**
     * 修改夜间亮度
     *
     * @param flag       - 亮度比例
     */
    fun changeBrightNessNight(flag: Float) {
        ConfigMgr.getInstance().getReadConfig().changeNeightBrightnessTo(flag)
    }

    /**
     * 是否开启日间自动亮度
     */
    fun isEnableAutoBrightDay(): Boolean {
        // Day-time flag; the night flag is read separately by isEnableAutoBrightNight.
        val enable = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness
        return enable
    }

    /**
     * 是否开启夜间自动亮度
     */
    fun isEnableAutoBrightNight(): Boolean {
        val enable = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight
        return enable
    }

    /**
     * 日间开启自动亮度
     */
    fun enableAutoBright(enable: Boolean) {
        ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(enable)
    }

    /**
     * 夜间开启自动亮度
     */
    fun enableAutoBrightNight(enable: Boolean) {
        ConfigMgr.getInstance().getReadConfig().enableNightAutoBrightness(enable)
    }

    /**
     * 设置全文/单章翻页
     *
     * @param mode READ_MODE_FULL_BOOK 或 READ_MODE_CHAPTER
     */
    fun changeReadProgressModeTo(mode: Int) {
        // Forwards the int unchecked; callers should pass READ_MODE_FULL_BOOK (0) or
        // READ_MODE_CHAPTER (1).
        configChanger?.restReadProgressModeTo(mode);
    }

    /**
     * 日夜间模式切换
     *
     * @param isNight 是否将开启夜间模式
     * @param isFineBook 是否整本模式
     * @param nightTheme 设置的夜间主题, 若未曾有主题，值为空
     * @param dayTheme 设置的日间主题, 若未曾有主题，值为空
     */
    fun enableNightMode(isNight: Boolean, isFineBook: Boolean, nightTheme: ThemeBean? = null, dayTheme: ThemeBean? = null) {
        // Captured before any theme or mode change, so the comparison below sees the state the
        // reader had when the call began.
        val nightModeBefore = isNightMode()

        // A null theme leaves the stored theme for that slot unchanged.
        if (nightTheme != null) {
            ConfigMgr.getInstance().getReadConfig().changeNightTheme(nightTheme)
        }
        if (dayTheme != null) {
            ConfigMgr.getInstance().getReadConfig().changeDayTheme(dayTheme)
        }
        // The themes are stored before the mode is switched. If configChanger is null, the themes
        // still change but the mode does not, while the listener check below compares only against
        // isNight.
        configChanger?.enableNightMode(isNight, isFineBook);

        // For example, if the reader was in day mode (false) and isNight is true, the listener
        // gets true; if it was already night and isNight is true, no call is made.
        if (nightModeBefore != isNight) {
            nightModeChangeListener?.onNightModeChanged(isNight)
        }
    }

    /**
     * 是否显示电池电量数字
     */
    fun isEnableShowBatteryNumber(): Boolean {
        val enable = ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber
        return enable
    }

    /**
     * 开关电池电量数字显示
     */
    fun enableShowBatteryNumber(isEnable: Boolean) {
        configChanger?.enableShowBatteryNumber(isEnable)
    }

    /**
     * 开关底部信息栏
     */
    fun enableShowBottomInfoBar(isEnable: Boolean) {
        configChanger?.enableShowBottomInfoBar(isEnable)
    }

    /**
     * 开关顶部信息栏
     */
    fun enableShowTopInfoBar(isEnable: Boolean) {
        configChanger?.enableShowTopInfoBar(isEnable)
    }

    /**
     * 是否按页显示阅读位置
     */
    val isEnableShowPositionByPage: Boolean
        get() = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage

    /**
     * 开关按页显示阅读位置
     */
    fun enableShowPositionByPage(isEnable: Boolean) {
        configChanger?.enableShowPositionByPage(isEnable)
    }

    /**
     * 阅读的布局变化 单页/双页
     */
    fun layoutTo(layoutBean: LayoutBean) {
        // Like the padding setters, this applies the change only when a fragment is present.
        configChanger?.layoutTo(layoutBean);

        fragment?.let { f ->
            configChanger?.applyConfigChange(f.isFineBook, f.getActivity());
        }
    }

    /**
     * 阅读的主题变化
     */
    fun themeTo(themeBean: ThemeBean) {
        // Both flags are read before themeTo runs, so the later comparison reflects the state from
        // before the switch.
        val nightMode = this.isNightMode (); // 夜--true
        val target = themeBean.isNightMode // 夜--true

        configChanger?.themeTo(themeBean);

        // The theme's own isNightMode picks which slot it fills and sets the general night flag
        // via changeNight. Choosing a night theme therefore also turns night mode on without
        // calling enableNightMode.
        if (themeBean.isNightMode) {
            ConfigMgr.getInstance().getReadConfig().changeNightTheme(themeBean)
            ConfigMgr.getInstance().getGeneralConfig().changeNight(true)
        } else {
            ConfigMgr.getInstance().getReadConfig().changeDayTheme(themeBean)
            ConfigMgr.getInstance().getGeneralConfig().changeNight(false)
        }

        // For example, in day mode (nightMode false) with a night theme (target true), the
        // listener is told true; picking another day theme in day mode makes no call.
        if (nightMode != target) {
            nightModeChangeListener?.onNightModeChanged(target)
        }
    }

    /**
     * 获取当前主题
     */
    fun getCurrentTheme(): ThemeBean? {
        // Returns null when the read config holds no theme.
        return ConfigMgr.getInstance().getReadConfig().mUseTheme
    }

    /**
     * 获取当前样式
     */
    fun getCurrentStyle(): StyleBean? {
        return ConfigMgr.getInstance().getReadConfig().mUseStyle
    }

    /**
     * 阅读的样式变化
     */
    fun styleTo(styleBean: StyleBean) {
        // Unlike themeTo and layoutTo, this neither updates ConfigMgr directly nor calls
        // applyConfigChange.
        configChanger?.styleTo(styleBean);
    }

    /** 获取日间亮度*/
    fun brightnessDay(): Float {
        // Returns the stored ratio as kept by changeBrightNess; the night value is read separately
        // by brightnessNight.
        return ConfigMgr.getInstance().getReadConfig().mBrightness
    }

    /** 获取夜间亮度*/
    fun brightnessNight(): Float {
        return ConfigMgr.getInstance().getReadConfig().mBrightnessForNight
    }
}
