/*
 * Supplies a request configurator that replaces the builder's params with only a string book_id.
 */
package com.torbedor.eva.readUI

import app.net.api.RequestBuilder2

/** Sets the book id as the request parameter. */
private class OpenParamsSetter(private val bookId: Int) : (RequestBuilder2) -> Unit {
    override fun invoke(builder: RequestBuilder2) {
        builder.params = mutableMapOf("book_id" to bookId.toString())
    }
}
