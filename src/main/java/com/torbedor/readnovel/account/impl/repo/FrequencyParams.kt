/*
 * Supplies the query parameters for the frequency list request: the personal key, the first-launch
 * time and a put-user string. It is invoked with the request builder inside MineRepo's fetch
 * block.
 */
package com.torbedor.readnovel.account.impl.repo

import app.config3.AppConfig
import app.config3.PutUserManager
import app.main.route.MainTabProvider
import app.net.api.RequestBuilder2
import kotlin.collections.mutableMapOf

internal object FrequencyParams : (RequestBuilder2) -> Unit {
    override fun invoke(builder: RequestBuilder2) {
        builder.setParams(
            mutableMapOf(
                "frequency_id" to (MainTabProvider.insOrNull()?.getPersonalKey() ?: ""),
                "installation_time" to AppConfig.firstLaunchTime.toString(),
                "put_user" to PutUserManager.buildPutUserStringParam()
            )
        )
    }
}
