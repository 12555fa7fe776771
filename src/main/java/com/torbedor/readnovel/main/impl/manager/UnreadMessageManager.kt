package com.torbedor.readnovel.main.impl.manager

import androidx.lifecycle.MutableLiveData
import app.net.api.ApiResult
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject

/**
 * 未读消息数：首页"我的" tab 红点、桌面角标和我的页消息入口共用
 */
object UnreadMessageManager {
    val unreadCount = MutableLiveData<Int>()

    /**
     * 请求失败时保留上一次的数量
     */
    suspend fun fetchUnreadMessageCount() {
        withContext(Dispatchers.IO) {
            try {
                val response = httpFetcher().fetch {
                    url = http().getHostPath() + "/user/open/message/unread_count"
                }
                if (response.code >= 400) return@withContext
                val body = response.body.string ?: return@withContext
                val data = ApiResult(body, JSONObject::class.java).getOrNull() ?: return@withContext
                unreadCount.postValue(data.optInt("count"))
            } catch (e: Exception) {
                Logger.d("UnreadMessageManager", e.message.toString())
            }
        }
    }
}
