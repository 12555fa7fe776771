/*
 * Updates the launcher badge by sending a broadcast that names the target component and the count.
 * Nothing comes back from the broadcast, so success cannot be observed here.
 */
package com.torbedor.readnovel.push.impl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import log.Logger

/**
 * 角标默认实现，通过广播更新角标。
 */
class DefaultBadgeHandler: AbstractBadgeHandler() {

    /**
     * 实际去更新角标。
     *
     * @param context 上下文。
     * @param componentName 角标对应的组件名称。
     * @param badgeCount 角标显示的消息数量。
     */
    override fun applyBadgeCount(context: Context, componentName: ComponentName, badgeCount: Int) {
        try {
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            // These extra keys are the contract with any launcher listening for this action.
            // Renamed keys would leave the broadcast unread.
            intent.putExtra("badge_count_package_name", componentName.packageName)
            intent.putExtra("badge_count_class_name", componentName.className)
            intent.putExtra("badge_count", badgeCount)
            context.sendBroadcast(intent)
        } catch (exception: Exception) {
            Logger.e(tag, "updateBadgeCountInternal exception: ${exception.message}")
        }
    }

    companion object {
        private const val tag = "DefaultBadgeHandler"
    }

}
