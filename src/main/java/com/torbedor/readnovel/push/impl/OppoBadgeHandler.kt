/*
 * Sets the OPPO launcher badge by calling the badge content provider's "setAppBadgeCount" method,
 * passing the count in a Bundle under "app_badge_count". Any exception from the call is logged and
 * swallowed, so callers never see a failure.
 */
package com.torbedor.readnovel.push.impl

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import log.Logger

/**
 * OPPO 角标设置逻辑
 */
class OppoBadgeHandler : AbstractBadgeHandler() {

    override fun applyBadgeCount(
        context: Context,
        launcherComponent: ComponentName,
        count: Int,
    ) {
        try {
            val bundle = Bundle().apply {
                putInt("app_badge_count", count)
            }
            context.contentResolver.call(
                Uri.parse("content://com.android.badge/badge"),
                "setAppBadgeCount",
                null,
                bundle,
            )
        } catch (e: Exception) {
            Logger.e(TAG, "updateBadgeCountInternal exception: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "OppoBadgeHandler"
    }

}
