/*
 * Forwards badge count updates to a BadgeHandler chosen by BadgeHandlerFactory. It logs which
 * handler ran and catches any exception the handler throws.
 */
package com.torbedor.readnovel.push.impl

import android.content.ComponentName
import android.content.Context
import log.Logger
import push.provider.BadgeProvider as IBadgeProvider

/**
 * 用于实现角标显示。
 */
class BadgeProvider : IBadgeProvider {

    private var handler: BadgeCountUpdater? = null

    /**
     * 更新应用角标数字。
     *
     * @param context 上下文。
     * @param componentName 角标对应的组件名称。
     * @param badgeCount 角标显示的消息数量。
     */
    override fun updateBadgeCount(context: Context, componentName: ComponentName, badgeCount: Int) {
        // The handler is created on the first call and reused after that. If the factory returns
        // null, the update is skipped and creation is tried again on the next call.
        if (handler == null) {
            handler = BadgeHandlerFactory.createBadgeHandler()
        }

        try {
            Logger.d(tag, "Using ${handler?.javaClass?.simpleName} to update badge count=$badgeCount")
            handler?.updateBadgeCount(context, componentName, badgeCount)
        } catch (exception: Exception) {
            Logger.e(tag, "updateBadgeCount Exception", exception)
        }
    }

    companion object {
        private const val tag = "BadgeProvider"
    }
}
