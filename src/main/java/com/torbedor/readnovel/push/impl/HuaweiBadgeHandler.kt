/*
 * Updates the badge by calling the change_badge method on a launcher content provider, passing
 * package, class and count in a Bundle. Any exception is caught and logged, such as the
 * unknown-authority failure on devices without that provider.
 */
package com.torbedor.readnovel.push.impl

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import log.Logger

/**
 * 华为角标实现。
 */
class HuaweiBadgeHandler: AbstractBadgeHandler() {

    /**
     * 实际去更新角标。
     *
     * @param context 上下文。
     * @param componentName 角标对应的组件名称。
     * @param badgeCount 角标显示的消息数量。
     */
    override fun applyBadgeCount(context: Context, componentName: ComponentName, badgeCount: Int) {
        try {
            val bundle = Bundle()
            // The package comes from the context and the class from componentName. The bundle keys
            // must match the ones the provider reads.
            bundle.putString("package", context.packageName)
            bundle.putString("class", componentName.className)
            bundle.putInt("badgenumber", badgeCount)
            context
                .contentResolver
                .call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge",
                    null,
                    bundle
                )
        } catch (exception: Exception) {
            Logger.e(tag, "updateBadgeCountInternal exception: ${exception.message}")
        }
    }

    companion object {
        private const val tag = "HuaweiBadgeHandler"
    }

}
