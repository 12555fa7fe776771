package jsapi

import com.torbedor.eva.web.dsbridge.JsHandler
import org.json.JSONObject

// The calls an H5 page makes through the bridge; async ones answer through the JsHandler
interface JavascriptActions {
    fun adAction(param: Any, handler: JsHandler)

    fun setCalendar(any: Any?, jsHandler: JsHandler)

    fun getCalendar(param: Any, jsHandler: JsHandler)

    fun registerLifeCycle(param: Any, handler: JsHandler)

    fun getAppInfo(params: Any?): JSONObject

    fun onRewardClaimSuccess(v: Any?)

    fun onTaskRewardSuccess(v: Any?)

    fun signin(v: Any?)

    fun showPointsCountDownDialog(o: Any?): String

    fun visitorRegisterInAbroad(o: Any?, handler: JsHandler?)

    fun navigateToAppStore(params: Any?): JSONObject

    fun navigateTo(params: Any?): JSONObject

    fun pay(o: Any?, handler: JsHandler?)
}
