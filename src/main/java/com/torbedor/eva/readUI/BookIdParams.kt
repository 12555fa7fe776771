/*
 * Replaces all request params with one book_id entry, with the integer id written as a string.
 */
package com.torbedor.eva.readUI

import app.net.api.RequestBuilder2

class BookIdParams(
    private val bookId: Int
) : (RequestBuilder2) -> Unit {
    override fun invoke(builder: RequestBuilder2) {
        builder.params = mutableMapOf(
            "book_id" to bookId.toString()
        )
    }
}
