package webcommon

import org.json.JSONObject

// The answer a bridge call hands back to the page: {"code", "data", "msg"}
class WebCommonResponse(val code: Int, val data: Any?, val msg: String?) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("code", code)
        put("data", data ?: JSONObject.NULL)
        put("msg", msg.orEmpty())
    }
}
