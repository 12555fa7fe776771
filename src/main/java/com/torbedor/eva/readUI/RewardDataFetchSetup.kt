/*
 * Request setup that sets the URL first and then runs the extra builder block, which may overwrite
 * it.
 */
package com.torbedor.eva.readUI

import app.net.api.RequestBuilder2

class RewardDataFetchSetup(
    private val url: String,
    private val block: (RequestBuilder2) -> Unit,
) : (RequestBuilder2) -> Unit {
    override fun invoke(builder: RequestBuilder2) {
        builder.url = url
        block(builder)
    }
}
