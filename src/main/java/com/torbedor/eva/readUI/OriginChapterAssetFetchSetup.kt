/*
 * Request setup that assigns the URL and then applies the given block, so the block can still
 * change the URL.
 */
package com.torbedor.eva.readUI

import app.net.api.RequestBuilder2

class OriginChapterAssetFetchSetup(
    private val url: String,
    private val block: (RequestBuilder2) -> Unit,
) : Function1<RequestBuilder2, Unit> {
    override fun invoke(builder: RequestBuilder2) {
        builder.url = url
        block(builder)
    }
}
