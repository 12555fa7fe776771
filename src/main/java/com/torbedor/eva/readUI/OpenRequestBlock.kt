/*
 * Wraps a builder block so the url is set first; the caller's block runs afterwards and may still
 * override it.
 */
package com.torbedor.eva.readUI

import app.net.api.RequestBuilder2

/** Sets the request url, then applies the caller's configuration. */
private class OpenRequestBlock(
    private val url: String,
    private val block: RequestBuilder2.() -> Unit
) : (RequestBuilder2) -> Unit {

    override fun invoke(builder: RequestBuilder2) {
        builder.url = url
        builder.block()
    }
}
