/*
 * Analytics events of the login flow: the tap on a platform, the platform's authorization result
 * and the server login result.
 */
package event

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class LoginEvent(
    @SerializedName("position") val position: String,
    @SerializedName("platform") val platform: String,
) : TraceEvent("task_login_click")

data class AuthReport(
    @SerializedName("position") val position: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("type") val type: String,
    @SerializedName("token") val token: String?,
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String?,
) : TraceEvent("task_login_auth")

data class LoginReport(
    @SerializedName("position") val position: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("type") val type: String? = null,
    @SerializedName("token") val token: String?,
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String?,
    @SerializedName("user_name") val userName: String? = null,
) : TraceEvent("task_login_result")
