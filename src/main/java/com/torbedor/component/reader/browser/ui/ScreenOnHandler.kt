/*
 * Keeps the screen awake with FLAG_KEEP_SCREEN_ON and clears the flag after a configured idle
 * time, after which the system's own timeout lets the screen sleep. restScreenOn restarts the
 * countdown on the shared handler, forceScreenOn cancels it and pins the flag, and forceScreenOff
 * unpins it and restarts the countdown.
 */
package com.torbedor.component.reader.browser.ui

import android.app.Activity
import android.os.Handler
import android.provider.Settings
import android.view.WindowManager

import com.torbedor.component.reader.config.ConfigMgr

class ScreenOnHandler(
    val activity: Activity,
    val handler: Handler
) {
    var mOffScreenRunnable: Runnable
    var mForceScreenOn = false
    var mIsScreenOn = false
    var mScreenTimeOut: Int = 0

    fun forceScreenOff() {
        mForceScreenOn = false
        restScreenOn()
    }

    fun forceScreenOn() {
        mForceScreenOn = true
        handler.removeCallbacks(mOffScreenRunnable)
        screenOn()
    }

    fun restScreenOn() {
        if (mForceScreenOn) {
            return
        }
        // 设置无操作后页面黑屏
        val screenOffTime = ConfigMgr.getInstance().readConfig.mCustomLightUpTime * 60 * 1000
        handler.removeCallbacks(mOffScreenRunnable)
        // For example, a 5 minute setting gives 300000 ms, and with a 60000 ms system timeout the
        // flag clears after 240000 ms. A setting of zero, or one no longer than the system
        // timeout, clears the flag at once.
        if (screenOffTime == 0 || screenOffTime - mScreenTimeOut <= 0) {
            screenOff()
        } else {
            if (!mIsScreenOn) {
                screenOn()
            }
            handler.postDelayed(mOffScreenRunnable, (screenOffTime - mScreenTimeOut).toLong())
        }
    }

    init {
        try {
            // Stays 0 if the setting can't be read, so the whole configured time is then waited.
            mScreenTimeOut = Settings.System.getInt(
                activity.contentResolver,
                Settings.System.SCREEN_OFF_TIMEOUT
            )
        } catch (e: Exception) {
            // do nothing
        }
        mOffScreenRunnable = Runnable {
            if (!mForceScreenOn) {
                screenOff()
            }
        }
    }

    fun screenOff() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mIsScreenOn = false
    }

    fun screenOn() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mIsScreenOn = true
    }

}
