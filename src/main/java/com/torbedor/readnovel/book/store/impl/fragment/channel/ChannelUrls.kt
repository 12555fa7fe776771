/*
 * Store channel endpoints on the app's host: the channel page and a section's refresh. The nav
 * list URL is in nav/.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import com.torbedor.app.net.api.http

internal object RequestUrlSupplier {
    fun get(): String = http().getHostPath() + "/bookstore/open/channel/info"
}

internal object RefreshUrlSupplier {
    fun get(): String = http().getHostPath() + "/bookstore/open/channel/refresh"
}
