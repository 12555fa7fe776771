/*
 * Controls automatic scrolling in the reader. Start, stop, suspend and resume go straight to the
 * LayoutCore. Mode and speed are written both to stored config through ConfigChanger and to the
 * core. Both collaborators are nullable and every call uses a safe call, so with a null core only
 * the config changes and isAutoScrolling reports false. Mode and speed are read back from
 * ConfigMgr's read config, not from the core. One listener can be set, and it is exposed to the
 * library through autoScrollListener.
 */
package com.torbedor.component.reader.browser.control

import androidx.annotation.RestrictTo
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.LayoutCore
import kotlin.math.max
import kotlin.math.min

/**
 * Built only through the internal constructor; ConfigManager, for example, passes a null core so
 * that only config is changed.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class AutoScrollRead internal constructor(
        private val configChanger: ConfigChanger?,
        private val core: LayoutCore?) {

    companion object {
        /**
         * 全屏模式
         */
        const val MODE_FULL = 0

        /**
         * 上下滚动模式
         */
        const val MODE_VERTICAL = 1

        /**
         * MIN_SPEED and MAX_SPEED bound the speed that setAutoScrollSpeed saves to config.
         */
        const val MIN_SPEED = 1
        const val MAX_SPEED = 100
    }

    /**
     * Falls back to false when there is no core.
     */
    val isAutoScrolling: Boolean get() = core?.mIsAutoScrolling ?: false
    /**
     * Read from the global config, so it reflects the last saved value even on an instance with a
     * null core.
     */
    val autoScrollMode: Int get() = ConfigMgr.getInstance().readConfig.mAutoScrollMode
    val curAutoScrollSpeed: Int  get() = ConfigMgr.getInstance().readConfig.mAutoScrollSpeed


    private var mAutoScrollReadListener: AutoScrollReadListener? = null

    internal val autoScrollListener: AutoScrollReadListener?
        get() = mAutoScrollReadListener

    /**
     * 自动滚屏相关的接口
     */
    interface AutoScrollReadListener {

        /**
         * 通知开始滚屏
         */
        fun onAutoScrollReadStart()

        /**
         * 通知停止滚屏
         */
        fun onAutoScrollReadStop()

        /**
         * 需要停止滚屏
         */
        fun onNeedStopAutoScrollRead()

        /**
         * 显示滚屏菜单
         */
        fun showAutoScrollMenu()

        /**
         * 增加滚屏速度
         */
        fun speedUpByKey(adjustSpeed: Int)

        /**
         * 降低滚屏速度
         */
        fun speedDownByKey(adjustSpeed: Int)
    }

    /**
     * 设置自动滚屏的监听
     */
    fun setOnAutoScrollReadListener(autoScrollReadListener: AutoScrollReadListener?) {
        mAutoScrollReadListener = autoScrollReadListener
    }

    /**
     * 开启自动滚屏
     */
    fun startAutoScroll() {
        // Does nothing when core is null.
        core?.onTryStartAutoScroll()
    }

    fun stopAutoScroll() {
        core?.onStopAutoScroll()
    }

    /**
     * 设置自动滚屏模式  0全屏  1上下
     */
    fun setAutoScrollMode(mode: Int) {
        // The order is to save the mode to config, then set it on the core, then have the core
        // reload its scroll effect.
        configChanger?.autoScrollEffectTo(mode)
        core?.setConfigScrollMode(mode)
        core?.reloadScrollEffect()
    }

    fun setAutoScrollSpeed(speed: Int) {
        // Clamps into MIN_SPEED..MAX_SPEED before saving, so 150 is stored as 100 and 0 is stored
        // as 1.
        val clampedSpeed = min(MAX_SPEED, max(MIN_SPEED, speed))
        configChanger?.autoScrollSpeedTo(clampedSpeed)
        core?.setConfigScrollSpeed(clampedSpeed)
    }

    fun suspendAutoScroll() {
        // Forwarded to the core; does nothing with a null core, as does resumeAutoScroll.
        core?.onSuspendAutoScroll()
    }

    fun resumeAutoScroll() {
        core?.onResumeAutoScroll()
    }

}
