package com.torbedor.readnovel.book.store.impl.fragment.channel.nav

import api.SettingsProvider
import app.main.route.MainTabProvider
import com.torbedor.app.net.api.http

internal fun navRequestUrl(): String = http().getHostPath() + "/bookstore/open/channel/nav"

/** Nav key of the bookstore home tab: the server's channel list for that tab. */
internal val MainTabProvider.bookStoreKey: String?
    get() = SettingsProvider.instOrNull()?.getHomeTabData()?.firstOrNull { it.type == "bookstore" }?.navKey
