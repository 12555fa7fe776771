/*
 * Fetches operation-position events (home dialog, splash and floating ball) from the bookstore
 * position-list endpoint, filters them through validateEvent, and for dialog and splash picks one
 * to show based on per-event display records. Data flows from requestEvents to loadValidEvents and
 * then to selectShowableModel; the floating ball skips selection and gets the whole valid list.
 * The display records live in two in-memory lists that initCache fills from JSON stored in
 * MainConfig, and that onEventShown updates and writes back. So initCache should run before the
 * load methods, and onEventShown after each real display.
 */
package com.torbedor.readnovel.main.impl.manager

import app.config.MainConfig
import app.config3.PutUserManager
import app.net.api.ApiResult
import app.net.api.RequestBuilder2
import app.net.api.bindResponse
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import kotlin.coroutines.cancellation.CancellationException
import log.Logger
import operate.event.model.OperateEventControlModel

object OperateEventManager {
    /**
     * Built once when the object is first accessed, so the host path from http() is read at that
     * moment and not on each request.
     */
    private var positionListUrl = "${http().getHostPath()}/bookstore/open/position/list"
    /**
     * Shared by initCache and onEventShown so stored records are read and written with the same
     * settings; serializeSpecialFloatingPointValues lets NaN and infinite doubles be written
     * instead of throwing.
     */
    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
    private val listType = (object : TypeToken<List<OperateEventControlModel>>() {}).type
    /**
     * Splash display records, one per event id; replaced wholesale by initCache and grown by
     * selectShowableModel when an unseen id is chosen.
     */
    private var splashCache = mutableListOf<OperateEventControlModel>()
    /**
     * Dialog display records; besides lastShowTime they carry totalTimes, which the dialog
     * total-limit check reads.
     */
    private var homeDialogCache = mutableListOf<OperateEventControlModel>()

    /**
     * @param logType 日志类型，1-Logger.d 2-Logger.i 3-日志Logger.e
     */
    private fun logEvent(logType: Int, msg: String) {
        // Most callers pass the resource type as logType, so dialog (1) logs at debug, splash (2)
        // at info and floating ball (3) at error; any other value logs nothing.
        if (logType == 1) {
            Logger.d("OperateEventManager", msg)
        } else if (logType == 2) {
            Logger.i("OperateEventManager", msg)
        } else if (logType == 3) {
            Logger.e("OperateEventManager", msg)
        }
    }

    /**
     * 校验针对某次网络请求，返回的数据是否合法
     */
    private fun validateEvent(eventData: OperateEventConfigModel?, resPosition: Int): Boolean {
        // Checks run in order and the first failure returns false with one log line. A start or
        // end time of 0 counts as missing. Only endTime is compared with the clock, so an event
        // that has not started yet still passes. For example, start 5000 and end 5000 fail the
        // ordering check.
        if (eventData == null) {
            logEvent(resPosition, "空活动")
            return false
        }
        if (eventData.id.isNullOrEmpty()) {
            logEvent(resPosition, "空活动id")
            return false
        }
        if (eventData.resType != resPosition) {
            logEvent(resPosition, "id = ${eventData.id} 的活动与请求的资源位类型不一致")
            return false
        }
        if (eventData.startTime == 0L || eventData.endTime == 0L) {
            logEvent(resPosition, "id = ${eventData.id} 的活动缺少起止时间")
            return false
        }
        if (eventData.startTime >= eventData.endTime) {
            logEvent(resPosition, "id = ${eventData.id} 的活动起止时间错误")
            return false
        }
        if (System.currentTimeMillis() >= eventData.endTime) {
            logEvent(resPosition, "id = ${eventData.id} 的活动已结束")
            return false
        }
        if (eventData.pic.isNullOrBlank()) {
            logEvent(resPosition, "id = ${eventData.id} 的活动缺少pic")
            return false
        }
        if (eventData.routePath.isNullOrBlank()) {
            logEvent(resPosition, "id = ${eventData.id} 的活动缺少routePath")
            return false
        }
        // Dialogs need a positive totalLimit because selectShowableModel compares totalTimes
        // against it; with a limit of 0, no record could ever pass.
        if (eventData.resType == 1) {
            //弹窗
            if (eventData.totalLimit <= 0) {
                logEvent(resPosition, "id = ${eventData.id} 的活动总次数限制不正确")
                return false
            }
        }
        if (eventData.resType == 2) {
            //开屏
            if (eventData.operateType == 2) {
                if (eventData.title.isNullOrBlank()) {
                    logEvent(resPosition, "id = ${eventData.id} 的活动缺少书籍title")
                    return false
                }
                if (eventData.bgPic.isNullOrBlank()) {
                    logEvent(resPosition, "id = ${eventData.id} 的活动缺少背景图链接")
                    return false
                }
            }
        }
        return true
    }

    private suspend fun requestEvents(
        resType: Int,
        position: Int
    ): List<OperateEventConfigModel>? {
        return try {
            // Built on each call to give ApiResult the generic list type for parsing the body.
            val type = (object : TypeToken<List<OperateEventConfigModel>>() {}).type
            val initializer = HttpParamsInitializer(resType, position)
            // 请求失败（含 http code >= 400）时结果为 null
            val requestResult = try {
                val response = httpFetcher().fetch {
                    url = positionListUrl
                    initializer(this)
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                }
                val body: String = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                ApiResult<List<OperateEventConfigModel>>(body, type ?: List::class.java)
            } catch (e: HttpException) {
                null
            }
            // Whatever getOrNull yields is the result; loadValidEvents treats null and an empty
            // list alike.
            requestResult?.getOrNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Restores records saved by onEventShown; a blank stored string leaves the current list as it
     * is. Without this, every event looks unseen and is chosen at once.
     */
    fun initCache() {
        if (MainConfig.splashConfig.isNullOrBlank().not()) {
            logEvent(2, "开屏展示记录--->${MainConfig.splashConfig}")
            splashCache = gson.fromJson(MainConfig.splashConfig, listType)
        }
        if (MainConfig.homePageDialogConfig.isNullOrBlank().not()) {
            logEvent(1, "弹窗展示记录--->${MainConfig.homePageDialogConfig}")
            homeDialogCache = gson.fromJson(MainConfig.homePageDialogConfig, listType)
        }
    }

    /**
     * 针对某一次网络请求，返回的数据进行校验，挑出符合要求的数据
     */
    private suspend fun loadValidEvents(
        resPosition: Int,
        position: Int
    ): List<OperateEventConfigModel>? {
        // Returns null, never an empty list, both when the request yields nothing and when every
        // item fails validation, so callers need only a null check. Server order is kept, and
        // selectShowableModel scans in that order.
        val requestResult = requestEvents(resPosition, position)
        if (resPosition == 2) logEvent(2, "开屏网络请求结束时间戳：${System.currentTimeMillis()}")
        if (requestResult.isNullOrEmpty()) {
            logEvent(resPosition, "网络请求返回空列表")
            return null
        }
        logEvent(resPosition, "返回 ${requestResult.size} 个数据")
        val validList = mutableListOf<OperateEventConfigModel>()
        for (eventData in requestResult) {
            if (validateEvent(eventData, resPosition)) validList.add(eventData)
        }
        if (validList.isNullOrEmpty()) {
            logEvent(resPosition, "返回的数据均未通过数据校验")
            return null
        }
        return validList
    }

    /**
     * @param eventList 网络请求后校验过的配置列表数据
     * @param resPosition 资源位类型
     * 根据缓存中的展示记录和校验逻辑在请求返回的数据中选出最合适的一个展示给用户
     */
    private fun selectShowableModel(
        eventList: List<OperateEventConfigModel>,
        resPosition: Int
    ): OperateEventConfigModel? {
        // Returns the first event in list order that has no record or whose record passes the
        // checks. A new id gets a fresh record added to the cache, but the cache is persisted only
        // when onEventShown runs.
        if (resPosition == 1) {
            //首页弹窗
            for (eventData in eventList) {
                var find = false
                var passed = false
                //和展示记录比较
                for (record in homeDialogCache) {
                    if (eventData.id == record.id) {
                        find = true
                        //找到了展示记录，首页弹窗时段变了要清零
                        if (eventData.startTime != record.startTime || eventData.endTime != record.endTime) {
                            logEvent(resPosition, "id = ${eventData.id} 的总展示次数清零")
                            record.totalTimes = 0
                            record.startTime = eventData.startTime
                            record.endTime = eventData.endTime
                        }
                        // interval is in seconds. With lastShowTime 1,000,000 and interval 300,
                        // the event is eligible once now reaches 1,300,000. With totalLimit 3,
                        // totalTimes 2 passes and 3 does not.
                        if (record.lastShowTime + eventData.interval * 1000L <= System.currentTimeMillis()) {
                            logEvent(resPosition, "id = ${eventData.id} lastShowTime = ${record.lastShowTime}")
                            logEvent(resPosition, "id = ${eventData.id} interval = ${eventData.interval * 1000L}")
                            logEvent(resPosition, "id = ${eventData.id} now = ${System.currentTimeMillis()}")
                            //拿到该活动上次展示时间，就判断间隔是否符合要求
                            if (record.totalTimes < eventData.totalLimit) {
                                //总次数校验通过，可以展示
                                passed = true
                            } else {
                                logEvent(resPosition, "id = ${eventData.id} 的事件没有通过总展示次数限制的校验，不展示")
                            }
                        } else {
                            logEvent(resPosition, "id = ${eventData.id} 的事件没有通过展时间间隔的校验，不展示")
                        }
                    }
                }
                if (!find) {
                    logEvent(resPosition, "id = ${eventData.id} 没有展示记录，可以进入下阶段校验")
                    homeDialogCache.add(toShowRecord(eventData))
                    return eventData
                }
                if (passed) {
                    logEvent(resPosition, "id = ${eventData.id} 有展示记录且通过了校验，可以进入下阶段校验")
                    return eventData
                }
            }
        } else if (resPosition == 2) {
            //开屏
            for (eventData in eventList) {
                var find = false
                var passed = false
                //和展示记录比较
                for (record in splashCache) {
                    if (eventData.id == record.id) {
                        find = true
                        // Splash has no total limit; only the interval gates a repeat showing.
                        if (record.lastShowTime + eventData.interval * 1000L <= System.currentTimeMillis()) {
                            logEvent(resPosition, "id = ${eventData.id} lastShowTime = ${record.lastShowTime}")
                            logEvent(resPosition, "id = ${eventData.id} interval = ${eventData.interval * 1000L}")
                            logEvent(resPosition, "id = ${eventData.id} now = ${System.currentTimeMillis()}")
                            //拿到该活动上次展示时间，就判断间隔是否符合要求
                            passed = true
                        } else {
                            logEvent(resPosition, "id = ${eventData.id} 的事件没有通过时间间隔的校验，不展示")
                        }
                    }
                }
                if (!find) {
                    logEvent(resPosition, "id = ${eventData.id} 没有展示记录，展示")
                    splashCache.add(toShowRecord(eventData))
                    return eventData
                }
                if (passed) {
                    logEvent(resPosition, "id = ${eventData.id} 有展示记录且通过了校验，展示")
                    return eventData
                }
            }
        }
        return null
    }

    /**
     * 加载浮球数据
     */
    suspend fun loadFloatBallData(pos: Int): List<OperateEventConfigModel>? {
        // Floating-ball events (type 3) are only validated; they have no display records and no
        // selection.
        return loadValidEvents(3, pos)
    }

    /**
     * 冷却中、position异常、返回结果为空或异常，或者校验未通过时，返回的结果是空的
     */
    suspend fun loadHomeDialogData(pos: Int): OperateEventConfigModel? {
        // A dialog shown within the last 60,000 ms blocks loading. With homePageDialogShowTime
        // 10,000, a call at 69,999 returns null and one at 70,000 proceeds.
        if (MainConfig.homePageDialogShowTime + 60 * 1000 > System.currentTimeMillis()) {
            Logger.d("OperateEventManager", "弹窗展示还在1分钟冷却中")
            return null
        }
        // A zero position is rejected before any network call.
        if (pos == 0) {
            logEvent(1, "position异常")
            return null
        }
        var availableData: OperateEventConfigModel? = null
        val validList = loadValidEvents(1, pos)
        if (validList != null) {
            logEvent(1, "弹窗${validList.size}个配置通过数据校验")
            availableData = selectShowableModel(validList, 1)
        }
        if (availableData == null) {
            //表示什么样式的弹框都指定配不了
            logEvent(1, "没有可用的弹窗数据")
        }
        return availableData
    }

    /**
     * 只有当返回结果为空或异常，或者校验未通过时，返回的结果才会是空的
     */
    suspend fun loadSplashData(): OperateEventConfigModel? {
        var availableData: OperateEventConfigModel? = null
        // Splash always requests position 0, the value the dialog path rejects.
        val validList = loadValidEvents(2, 0)
        if (validList != null) {
            logEvent(2, "开屏${validList.size}个配置通过数据校验")
            availableData = selectShowableModel(validList, 2)
        }
        if (availableData == null) {
            //表示什么样式的弹框都指定配不了
            logEvent(2, "没有可用的开屏数据")
        } else {
            logEvent(2, "展示id = ${availableData.id ?: ""} 的开屏")
        }
        return availableData
    }

    /**
     * @param id 本次展示的配置的id
     * @param resType 资源位类型，1-弹窗，2-开屏
     * 活动展示后，更新展示记录，进行缓存存储
     */
    fun onEventShown(id: String?, resType: Int) {
        // Updates every record with a matching id, then rewrites the whole list to MainConfig. A
        // dialog show also increments totalTimes, which feeds the totalLimit check. An id with no
        // record changes nothing, but the list is still saved.
        if (id.isNullOrBlank()) return
        if (resType == 1) {
            //弹窗
            for (record in homeDialogCache) {
                if (record.id == id) {
                    record.lastShowTime = System.currentTimeMillis()
                    record.totalTimes++
                }
            }
            MainConfig.homePageDialogConfig = gson.toJson(homeDialogCache, listType)
        } else if (resType == 2) {
            //开屏
            for (record in splashCache) {
                if (record.id == id) {
                    record.lastShowTime = System.currentTimeMillis()
                }
            }
            MainConfig.splashConfig = gson.toJson(splashCache, listType)
        }
    }

    /**
     * Copies the id and the event's start and end times into a new record, with both other fields
     * set to 0.
     */
    private fun toShowRecord(eventData: OperateEventConfigModel): OperateEventControlModel {
        return OperateEventControlModel(eventData.id, 0, eventData.startTime, eventData.endTime, 0)
    }

    /**
     * Applied to the request builder inside fetch to set its params from the resource type, the
     * position and the put_user string.
     */
    private class HttpParamsInitializer(private val resType: Int, private val position: Int) : (RequestBuilder2) -> Unit {
        override fun invoke(req: RequestBuilder2) {
            req.params = mutableMapOf(
                "res_type" to resType.toString(),
                "position" to position.toString(),
                "put_user" to PutUserManager.buildPutUserStringParam())
        }

    }
}
