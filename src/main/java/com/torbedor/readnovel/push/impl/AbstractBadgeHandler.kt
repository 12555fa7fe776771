/*
 * Base for badge handlers: updateBadgeCount drops negative counts and passes the rest to the
 * subclass's applyBadgeCount.
 */
package com.torbedor.readnovel.push.impl

import android.content.ComponentName
import android.content.Context

/**
 * 角标处理基类，处理角标数字小于 0 的场景。
 */
abstract class AbstractBadgeHandler : BadgeCountUpdater {

    override fun updateBadgeCount(context: Context, componentName: ComponentName, badgeCount: Int) {
        if (badgeCount < 0) {
            // 角标数量小于 0 时不处理
            return
        }
        // Zero is passed through, so subclasses receive any count of 0 or more.
        applyBadgeCount(context, componentName, badgeCount)
    }

    /**
     * 实际去更新角标。
     *
     * @param context 上下文。
     * @param componentName 角标对应的组件名称。
     * @param badgeCount 角标显示的消息数量。
     */
    protected abstract fun applyBadgeCount(context: Context, componentName: ComponentName, badgeCount: Int)

}
