/*
 * Reports a finished reward ad to the welfare server and tells whether the reward was granted.
 */
package com.torbedor.readnovel.ads.repo

import app.net.api.ApiResult
import com.google.gson.JsonElement
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher

class AdRepo {

    suspend fun getAdReward(
        taskType: String, taskId: String, behavior: String, bookId: String? = null,
        adId: String? = null, extraOne: String? = null, extraTwo: String? = null
    ): Boolean = try {
        val response = httpFetcher().fetch {
            url = http().getHostPath() + "/welfare/open/ad/reward"
            method = Method.POST
            setPostBody(mapOf("task_type" to taskType, "task_id" to taskId, "behavior" to behavior,
                "book_id" to bookId, "ad_id" to adId, "extra_one" to extraOne, "extra_two" to extraTwo)
                .filterValues { it != null }.mapValues { it.value!! })
        }
        response.code < 400 && ApiResult(response.body.string, JsonElement::class.java).code == 0
    } catch (e: HttpException) {
        false
    }
}
