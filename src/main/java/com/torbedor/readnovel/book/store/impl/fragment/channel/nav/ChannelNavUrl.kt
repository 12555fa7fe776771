package com.torbedor.readnovel.book.store.impl.fragment.channel.nav

import com.torbedor.app.net.api.http

internal fun navRequestUrl(): String = http().getHostPath() + "/bookstore/open/channel/nav"
