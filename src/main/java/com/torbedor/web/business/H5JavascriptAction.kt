/*
 * Bridges JavaScript calls from an H5 page shown in a DWebView to native features: rewarded ads,
 * calendar reminders, page show/hide callbacks, app store and in-app navigation, visitor
 * registration and purchases. Most bridge methods parse the page's argument as JSON, do the native
 * work, and answer by completing a JsHandler with a WebCommonResponse whose payload comes from
 * buildResult as {code, msg}, where code 0 means success and -1 failure. navigateTo and
 * navigateToAppStore return that JSON directly instead of using a handler. setCalendar and
 * getCalendar share the MMKV key "calendar_<type>": setCalendar writes a time value on success or
 * -1 on failure or denial, and getCalendar reads it back. pay fills viewModel and payHandler and
 * reuses the view model on later calls.
 */
package com.torbedor.web.business

import common.ActivityStack
import appcontext.AppContextHolder
import core.UiThread
import jsapi.JavascriptActions
import reader.dialog.DialogManagerProvider
import app.main.route.ReviewProvider
import payprovider.SubscribeDialogProvider
import payprovider.WalletAssetsProvider
import reward.RewardCenter
import billing.PurchaseState
import log.Logger
import callback.AdTransactCallback
import webservice.WebServices
import webcommon.WebCommonResponse
import webcommon.UrlUtils
import jsaction.JavascriptActionBase
import app.calendar.CalendarConfig
import calendar.CalendarUtils
import calendar.TimeUtils
import settings.AppSettings
import reader.chapter.PrivacyOptions
import reader.chapter.Trackable
import com.torbedor.eva.web.dsbridge.DWebView
import com.torbedor.eva.web.dsbridge.JsHandler
import com.torbedor.eva.web.ui.base.BaseWebActivity
import com.torbedor.eva.web.ui.base.BaseWebFragment
import com.torbedor.eva.web.ui.base.FragmentVisibleHost
import com.torbedor.eva.web.ui.base.PageVisibleHost
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * mPage is the hosting screen, and its runtime type decides what works. PageVisibleHost and
 * FragmentVisibleHost enable lifecycle callbacks, and a Fragment enables the wallet dialog and
 * visitor registration. An AppCompatActivity enables pay, and BaseWebActivity or BaseWebFragment
 * supply parentNode.
 */
class H5JavascriptAction(private val mPage: Any, private val webView: DWebView) :
    JavascriptActionBase(mPage, webView), JavascriptActions, PrivacyOptions {

    /**
     * Created on the first pay call from the activity's ViewModelProvider, so later pay calls
     * reuse it and its single purchase-result collector.
     */
    private var viewModel: H5ViewModel? = null
    /**
     * Overwritten by each pay call; it answers the page when viewModel.pay throws.
     */
    private var payHandler: JsHandler? = null

    /**
     * Builds the ad transaction bundle from the JSON parameters passed by the H5 page,
     * e.g. {"type": "...", "params": "..."}.
     */
    private fun buildAdBundle(ad: Any): Bundle {
        val bundle = Bundle()
        try {
            val jsonObject = JSONObject(ad.toString())
            val type = jsonObject.optString("type")
            val params = jsonObject.optString("params")
            // A missing or blank params string leaves the key out of the bundle instead of storing
            // an empty value.
            if (params != null && !params.isNullOrBlank()) {
                bundle.putString("reward_params_from_h5", params)
            }
            bundle.putString(
                "transact_command",
                type
            )
        } catch (t: Throwable) {
            // Invalid JSON only logs here, so adTransact still receives a bundle, possibly empty,
            // with no transact command.
            LOG.E(TAG, t.message)
        }
        return bundle
    }

    /**
     * Example: buildResult(-1, "failure") gives {"code":-1,"msg":"failure"}; with a null msg,
     * org.json's put removes the key, so only "code" remains.
     */
    fun buildResult(code: Int, msg: String?): JSONObject {
        return JSONObject().apply {
            put(CODE, code)
            put(MSG, msg)
        }
    }

    /**
     * Registers an observer on updateSubscribeState tied to the activity's lifecycle, runs
     * onSubscribed on the IO dispatcher, and once that returns shows the subscribe dialog with the
     * view model's coin amount, or 0 when vm is null. Each non-null state completes the handler
     * with code 0 plus the state's deadline.
     */
    private suspend fun observeSubscribe(activity: AppCompatActivity, vm: H5ViewModel?, handler: JsHandler?) {
        vm?.apply {
            updateSubscribeState?.observe(activity) { state ->
                state?.let {
                    handler?.complete(
                        WebCommonResponse(
                            0, buildResult(0, MSG_OK).put("deadline", state.deadline), ""
                        ).toJson()
                    )
                }
            }
        }
        withContext(Dispatchers.IO) { vm?.onSubscribed() }
        // Show the subscribe dialog
        showSubscribeDialog(activity, vm?.coinAmount ?: 0L)
    }

    private fun showSubscribeDialog(activity: AppCompatActivity, coin: Long) {
        // Does nothing when SubscribeDialogProvider has no instance.
        SubscribeDialogProvider.instOrNull()?.showSubscribeDialog(
            activity.supportFragmentManager,
            1,
            coin
        )
    }

    /**
     * Builds and shows a dialog that the back key and outside touches cannot dismiss, so it closes
     * only through its two buttons. Each button dismisses it before reporting to eventListener: 11
     * for the settings button and 12 for cancel, both with null data.
     */
    fun showPermissionDialog(
        activity: Activity,
        subContent: String?,
        eventListener: DialogEventListener,
    ): AlertDialog {
        val dialog: AlertDialog
        val builder = AlertDialog.Builder(activity, R.style.base_msg_dialog)
        val layout: View = View.inflate(activity, R.layout.dialog_permission, null)
        val cancel: TextView = layout.findViewById(R.id.cancel)
        val setting: TextView = layout.findViewById(R.id.setting)
        val content: TextView = layout.findViewById(R.id.content)
        val permissionName: TextView = layout.findViewById(R.id.permission_name)
        permissionName.setText(activity.getString(R.string.calendar_permission_title))
        cancel.setText(activity.getString(R.string.permission_dialog_cancel))
        setting.setText(activity.getString(R.string.permission_dialog_setting))
        content.setText(subContent)
        builder.setView(layout)
        dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val listener = View.OnClickListener { v ->
            if (Util.inQuickClick()) {
                return@OnClickListener
            }
            if (v == null) {
                return@OnClickListener
            }
            // Views are compared by identity because the same listener is shared by both buttons.
            if ((cancel === v)) {
                dialog.dismiss()
                eventListener.onEvent(12, null)
            } else if ((setting === v)) {
                dialog.dismiss()
                eventListener.onEvent(11, null)
            }
        }
        cancel.setOnClickListener(listener)
        setting.setOnClickListener(listener)
        dialog.show()
        return dialog
    }

    @JavascriptInterface
    override fun adAction(param: Any, handler: JsHandler) {
        LOG.I(TAG, "WelfareJavascriptAction#adClick() 广告入口 adAction $param")
        UiThread.runOnUiThread {
            WebServices.webProvider().adTransact(buildAdBundle(param),
                object : AdTransactCallback {
                    override fun onReply(input: Bundle?, vararg args: Any?) {
                        input ?: return
                        val adRewardResult = input.getString("reward_action", "")
                        val rewardCallBackData = input.getBoolean("reward_callback_data", false)
                        LOG.D(TAG,
                            "- 福利页激励广告，结果返回 -    adRewardResult :$adRewardResult, rewardCallBackData: $rewardCallBackData"
                        )
                        LOG.I(TAG, "onAdResultNotify() , adActionHandler: + ${handler.toString()}")
                        if ("reward_video_finish".equals(adRewardResult, true)) {
                            try {
                                val code: Int = if (rewardCallBackData) 0 else -1
                                val resultObj = buildResult(code, "")
                                val cbVal = WebCommonResponse(0, resultObj, "")
                                val jsonObject = cbVal.toJson()
                                LOG.I(TAG, "onAdResultNotify() , jsonObject:$jsonObject")
                                handler.complete(jsonObject)
                            } catch (e: Throwable) {
                                LOG.E(TAG, "onAdResultNotify->" + e.message)
                                handler.complete(WebCommonResponse(0, buildResult(-1, "异常"), "异常").toJson(),)
                            }
                        }
                    }
                })
        }
    }


    @JavascriptInterface
    override fun setCalendar(any: Any?, jsHandler: JsHandler) {
        Log.e(TAG, "writeCalendar_param : $any")
        try {
            val jsonObject = JSONObject(any.toString())
            val type = jsonObject.optString(TYPE)
            val params = jsonObject.getJSONObject(PARAMS)
            val title: String = params.optString("title")
            val description: String = params.optString("description")
            val startTimeMs: Long = params.optLong("startTimeMs")
            var endTimeMs: Long = params.optLong("endTimeMs")
            var repeat: Int = params.optInt("repeat")
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(title) || startTimeMs <= 0) {
                val objMsg = "type为空或title为空或startTimeMs<0"
                val resultObj = buildResult(-1, objMsg)
                jsHandler.complete(WebCommonResponse(0, resultObj, objMsg).toJson())
                return
            }
            // Check and request the calendar permissions
            val topActivity = ActivityStack.getInstance().topActivity
            XXPermissions.with(topActivity)
                .permission(Permission.READ_CALENDAR)
                .permission(Permission.WRITE_CALENDAR)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // Fixes the range only after permission is granted. Example: startTimeMs
                        // 1,000,000 with endTimeMs 0 becomes 1,300,000, a five-minute event. A
                        // repeat of 0 or less becomes 1.
                        if (endTimeMs < startTimeMs) {
                            endTimeMs = startTimeMs + (1000 * 60 * 5)
                        }
                        if (repeat <= 0) {
                            repeat = 1
                        }
                        val calendarConfig = CalendarConfig(
                            type,
                            title,
                            description,
                            startTimeMs,
                            endTimeMs,
                            repeat
                        )
                        CalendarUtils.deletedCalendarEventList(AppContextHolder.getContext(), calendarConfig.title)
                        val calendarItem: Int = CalendarUtils.addCalendarEvent(AppContextHolder.getContext(), calendarConfig)
                        // A result of 0 counts as success. The stored value is read by
                        // getCalendar, where anything other than -1 or -2 reports a reminder as
                        // set.
                        if (calendarItem == 0) {
                            MMKV.defaultMMKV()
                                .encode("calendar_$type", TimeUtils.getFixedDaySomeHour(0, 0))
                            val resultObj = buildResult(0, MSG_OK)
                            jsHandler.complete( WebCommonResponse(0, resultObj,"success").toJson()
                            )
                        } else {
                            MMKV.defaultMMKV()
                                .encode("calendar_$type", -1)
                            val objMsg = "创建失败"
                            val resultObj = buildResult(-1, objMsg)
                            jsHandler.complete(WebCommonResponse(0, resultObj, objMsg).toJson())
                        }
                    }

                    // Stores -1 so getCalendar reports no reminder, answers the page with a false
                    // payload, then shows the permission dialog. There, event 11 opens this app's
                    // system settings page and cancel does nothing more.
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        MMKV.defaultMMKV().encode(
                            "calendar_$type",
                            -1
                        )
                        jsHandler.complete(WebCommonResponse(0, false, "").toJson())
                        showPermissionDialog(
                            topActivity!!,
                            topActivity.getString(R.string.permission_setting_content),
                            object :
                                DialogEventListener {
                                override fun onEvent(event: Int, eventData: Any?) {
                                    if (event == 11) {
                                        AppSettings.showInstalledAppDetails(
                                            topActivity,
                                            AppContextHolder.getContext().packageName
                                        )
                                    }
                                }
                            })
                    }
                })
        } catch (e: Exception) {
            // Any exception thrown while parsing or requesting, such as bad JSON or a missing
            // params object, is answered with code -1 and msg "failure".
            jsHandler.complete(
                WebCommonResponse(
                    0,
                    buildResult(-1, "failure"),
                    "异常状态"
                ).toJson()
            )
        }
    }

    @JavascriptInterface
    override fun getCalendar(param: Any, jsHandler: JsHandler) {
        Log.e(TAG, "getCalendar_param : $param")
        val type: String = try {
            JSONObject(param.toString()).optString(TYPE)
        } catch (e: Exception) {
            ""
        }
        val task: Long = MMKV.defaultMMKV().decodeLong("calendar_$type", -2)
        if (task == -2L) {
            val exist = MMKV.mmkvWithID("calendar_config", 0)
            val hasCalendarTask = exist.getBoolean("calendar_config_type_$type", false)
            LOG.E(TAG, "getCalendar : hasCalendarTask = $hasCalendarTask")
            jsHandler.complete(WebCommonResponse(0, buildResult(
                if (hasCalendarTask) 0 else -1,
                MSG_OK),
                if (hasCalendarTask) "success" else ""
            ).toJson())
        } else if (task == -1L) {
            LOG.E(TAG, "getCalendar : hasCalendarTask = false")
            jsHandler.complete(WebCommonResponse(0, buildResult(-1, MSG_OK), "").toJson())
        } else {
            LOG.E(TAG, "getCalendar : hasCalendarTask = true")
            jsHandler.complete(WebCommonResponse(0, buildResult(0, MSG_OK), "success").toJson())
        }
    }

    /**
     * True only when the latest registerLifeCycle call named "onPageReload" as the third
     * lifeCycles entry.
     */
    var canReload = false

    @JavascriptInterface
    override fun registerLifeCycle(param: Any, handler: JsHandler) {
        Log.d("BaseJavascriptAction", "registerLifeCycle: $param")
        try {
            val o = JSONObject(param.toString())
            val params = o.optString(PARAMS)
            val json = JSONObject(params)
            val lifeCycles = json.getJSONArray(LIFECYCLES)
            val show = if (lifeCycles.length() >= 1) lifeCycles.optString(0) else ""
            val hide = if (lifeCycles.length() >= 2) lifeCycles.optString(1) else ""
            val reload = if (lifeCycles.length() >= 3) lifeCycles.optString(2) else ""
            canReload = ON_PAGE_RELOAD == reload
            val isShow = ON_PAGE_SHOW == show
            val isHide = ON_PAGE_HIDE == hide

            LOG.D("BaseJavascriptAction", "p >registerLifeCycle show : $show, hide : $hide")
            (mPage as? PageVisibleHost)?.run {
                setOnWebPageVisibleChangedListener {
                    LOG.D("BaseJavascriptAction", "p >registerLifeCycle onHiddenChanged : $it")
                    if (it) {
                        if (isShow) {
                            webView.loadUrl("javascript:onPageShow()")
                        }
                    } else {
                        if (isHide) {
                            webView.loadUrl("javascript:onPageHide()")
                        }
                    }
                }
                if (userVisible && isShow) {
                    webView.loadUrl("javascript:onPageShow()")
                }
            }
            (mPage as? FragmentVisibleHost)?.run {
                setOnWebPageVisibleChangedListener {
                    LOG.D("BaseJavascriptAction", "p >registerLifeCycle onHiddenChanged : $it")
                    if (it) {
                        if (isShow) {
                            webView.loadUrl("javascript:onPageShow()")
                        }
                    } else {
                        if (isHide) {
                            webView.loadUrl("javascript:onPageHide()")
                        }
                    }
                }
                if (userVisible && isShow) {
                    webView.loadUrl("javascript:onPageShow()")
                }
            }


        } catch (e: JSONException) {
            LOG.E(TAG, "registerLifeCycle: " + e.message)
            handler.complete(WebCommonResponse(0, buildResult(-1, e.message), "").toJson())
            return
        }
        handler.complete(WebCommonResponse(0, "", "success_finish").toJson())
    }

    @JavascriptInterface
    override fun getAppInfo(params: Any?): JSONObject {
        val result = JSONObject()
        result.put(APP_NAME, webView.context.getResources().getString(R.string.app_name))
        return result
    }

    @JavascriptInterface
    override fun onRewardClaimSuccess(v: Any?) {
        Logger.d(TAG, "onRewardClaimSuccess")
        // Does nothing when RewardCenter has no instance.
        RewardCenter.insOrNull()?.requestAvailableReward()
    }

    override fun onTrackEvent(trackable: Trackable, event: String, data: JSONObject?): Boolean {
        // Returns false for every event.
        return false
    }

    /**
     * Receives the permission dialog's button events: 11 for settings and 12 for cancel.
     */
    interface DialogEventListener {
        fun onEvent(event: Int, data: Any?)
    }

    /**
     * Uses the host's mViewTrack when mPage is a BaseWebActivity or BaseWebFragment, and null for
     * any other host.
     */
    override val parentNode: PrivacyOptions?
        get() = when (mPage) {
            is BaseWebActivity -> mPage.mViewTrack
            is BaseWebFragment -> mPage.mViewTrack
            else -> {
                null
            }
        }

    @JavascriptInterface
    override fun onTaskRewardSuccess(v: Any?) {
        Logger.d(TAG, "onTaskRewardSuccess —— 领取任务奖励成功")
        // The review dialog appears only when the provider exists and reports that it can be
        // shown.
        if (ReviewProvider.insOrNull()?.canShowReviewDialog() == true) {
            ReviewProvider.insOrNull()?.showReviewDialogByTopActivity()
        }
    }

    @JavascriptInterface
    override fun signin(v: Any?) {
        Logger.d(TAG, "signin")
        SubscribeDialogProvider.instOrNull()?.setSubRewardNextDay()
    }

    @JavascriptInterface
    override fun showPointsCountDownDialog(o: Any?): String {
        Log.d(TAG, "showPointsCountDownDialog: $o")
        val fragment = mPage as? Fragment
        if (fragment != null) {
            val jsonObject = o as? JSONObject
            if (jsonObject != null) {
                val conversionTime = jsonObject.getInt("conversion_time").toLong()
                val minPoints = jsonObject.getInt("min_points")
                val lastConversionBonus = jsonObject.getInt("last_conversion_bonus")
                WalletAssetsProvider.insOrNull()?.showWalletCountDownDialog(
                    fragment.childFragmentManager,
                    conversionTime,
                    minPoints,
                    lastConversionBonus,
                    true
                )
                return "0"
            }
        }
        return "-1"
    }

    @JavascriptInterface
    override fun visitorRegisterInAbroad(o: Any?, handler: JsHandler?) {
        val fragment = mPage as? Fragment
        if (fragment != null) {
            fragment.activity?.runOnUiThread {
                account().liveRegisterStatus.observeForever(object : Observer<IAccount.RegisterStatus?> {
                    override fun onChanged(status: IAccount.RegisterStatus?) {
                        if (status == IAccount.RegisterStatus.SUCCESS) {
                            Logger.d(TAG, "visitorRegisterInAbroad: SUCCESS")
                            account().liveRegisterStatus.removeObserver(this)
                            handler?.complete(WebCommonResponse(0, buildResult(0, MSG_OK), "").toJson())
                        } else if (status == IAccount.RegisterStatus.FAIL) {
                            Logger.d(TAG, "visitorRegisterInAbroad: error:" + status.name)
                            account().liveRegisterStatus.removeObserver(this)
                            handler?.complete(WebCommonResponse(0, buildResult(-1, status.name), "").toJson())
                        }
                    }
                })
            }
            // Starts registration on the IO dispatcher only when the current status is not
            // SUCCESS.
            if (account().liveRegisterStatus.value != IAccount.RegisterStatus.SUCCESS) {
                CoroutineScope(Dispatchers.IO).launch {
                    account().registerWithoutLocal()
                }
            }
        }
    }

    @JavascriptInterface
    override fun navigateToAppStore(params: Any?): JSONObject {
        Logger.d(TAG, "navigateToAppStore: $params")
        return try {
            val jsonObject = JSONObject(params.toString())
            val method = jsonObject.optString("method")
            if ("score" == method) {
                val activity = ActivityStack.getInstance().topActivity
                if (activity != null && !activity.isFinishing) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val uri =
                        Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                    intent.setData(uri)
                    intent.setPackage("com.android.vending")
                    activity.startActivity(intent)
                    WebCommonResponse(0, buildResult(0, MSG_OK), "").toJson()
                } else {
                    WebCommonResponse(0, buildResult(-1, "Activity not available"), "").toJson()
                }
            } else {
                WebCommonResponse(0, buildResult(-1, "Invalid function parameter"), "").toJson()
            }
        } catch (e: JSONException) {
            WebCommonResponse(0, buildResult(-1, e.message.toString()), "").toJson()
        } catch (e: Exception) {
            WebCommonResponse(0, buildResult(-1, "Failed to open app store"), "").toJson()
        }
    }

    @JavascriptInterface
    override fun navigateTo(params: Any?): JSONObject {
        return try {
            val jsonObject = JSONObject(params.toString())
            val navigateToUrl = jsonObject.optString(URL)
            val paramsMap: Map<String, String>? = try {
                val url = URL(navigateToUrl)
                UrlUtils.getUrlParams(url.query)
            } catch (e: MalformedURLException) {
                Logger.d(TAG, e.message.toString())
                null
            }

            val paramsNav = paramsMap?.get(HIDE_NAVIGATION_BAR)
            val hideNavigation = paramsNav != null && "true" == paramsNav

            val paramsTitle = paramsMap?.get(TITLE)
            val title = if (paramsTitle != null) {
                paramsTitle.toString()
            } else {
                ""
            }

            // startsWith("http") already matches "https" too. Any other scheme is handed to
            // processUrl. Both branches answer code 0.
            if (navigateToUrl.startsWith("https") || navigateToUrl.startsWith("http")) {
                WebServices.webProvider().startToH5(navigateToUrl, title, !hideNavigation, null, ActivityStack.getInstance().topActivity)
            } else {
                WebServices.webProvider().processUrl(navigateToUrl)
            }
            WebCommonResponse(0, buildResult(0, MSG_OK), "").toJson()
        } catch (e: JSONException) {
            WebCommonResponse(0, buildResult(-1, e.message.toString()), "").toJson()
        }

    }

    @JavascriptInterface
    override fun pay(o: Any?, handler: JsHandler?) {
        Logger.d(TAG, "pay: $o")
        (mPage as? AppCompatActivity)?.let { activity ->
            if (viewModel == null) {
                viewModel = ViewModelProvider(activity, H5ViewModel.Factory()).get(H5ViewModel::class.java)
                CoroutineScope(Dispatchers.Main).launch {
                    viewModel?.billingManager?.purchaseResult?.collect { purchaseState ->
                        if (activity.isFinishing) return@collect
                        when(purchaseState) {
                            is PurchaseState.Idle -> {
                                Logger.d(TAG, "HideLoadingPurchaseResult")
                                DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                            }
                            is PurchaseState.Completed -> {
                                Logger.d(TAG, "ShowLoadingPurchaseResult")
                                DialogManagerProvider.instOrNull()?.showCommonProgressDialog(null,  "recharge_h5", R.color.progress_dialog_background, R.color.progress_dialog_foreground, )
                            }
                            is PurchaseState.Failed -> {
                                DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                            }
                            else -> {}
                        }
                    }
                }
            }
            try {
                // The handler is stored before calling pay so that, if pay throws, the page is
                // answered with code 1 and a false payload.
                payHandler = handler
                viewModel?.pay(o, activity)
            } catch (e: Exception) {
                payHandler?.complete(WebCommonResponse(1, false, "参数错误").toJson())
            }
        }
    }

    /**
     * Key names and values of the JSON exchanged with the H5 page; changing one breaks the page's
     * protocol.
     */
    companion object {
        private const val TAG = "H5JavascriptAction"
        private const val MSG_OK = "ok"

        private const val CODE = "code"
        private const val MSG = "msg"
        private const val TITLE = "title"

        private const val URL = "url"
        private const val TYPE = "type"
        private const val PARAMS = "params"

        private const val LIFECYCLES = "lifeCycles"
        private const val ON_PAGE_SHOW = "onPageShow"
        private const val ON_PAGE_HIDE = "onPageHide"
        private const val ON_PAGE_RELOAD = "onPageReload"
        private const val APP_NAME = "app_name"
        private const val HIDE_NAVIGATION_BAR = "hideNav"

    }
}
