/*
 * Request setup that replaces the builder's params with a single book_id entry holding the id as
 * text.
 */
package com.torbedor.eva.readUI

import app.net.api.RequestBuilder2

class OriginAssetBookIdParams(
    private val bookId: Int,
) : Function1<RequestBuilder2, Unit> {
    override fun invoke(builder: RequestBuilder2) {
        builder.params = mutableMapOf(
            "book_id" to bookId.toString()
        )
    }
}
