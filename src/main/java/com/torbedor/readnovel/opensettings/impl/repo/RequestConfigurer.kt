/*
 * Builds the startup request as a GET with a fixed "keys" value and the current put_user
 * parameter.
 */
package com.torbedor.readnovel.opensettings.impl.repo

import com.torbedor.app.net.api.Method
import app.config3.PutUserManager
import app.net.api.RequestBuilder2

internal val RequestConfigurer: RequestBuilder2.() -> Unit = {
    method = Method.GET
    params = mutableMapOf(
        "keys" to "audit",
        "put_user" to PutUserManager.buildPutUserStringParam()
    )
}
