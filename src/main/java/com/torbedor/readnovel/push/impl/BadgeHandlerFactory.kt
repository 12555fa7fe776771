package com.torbedor.readnovel.push.impl

import android.os.Build

object BadgeHandlerFactory {

    // Picks the launcher badge protocol by the phone maker
    fun createBadgeHandler(): BadgeCountUpdater = when (Build.MANUFACTURER.lowercase()) {
        "huawei", "honor" -> HuaweiBadgeHandler()
        "oppo" -> OppoBadgeHandler()
        "xiaomi" -> XiaomiBadgeHandler()
        else -> DefaultBadgeHandler()
    }
}
