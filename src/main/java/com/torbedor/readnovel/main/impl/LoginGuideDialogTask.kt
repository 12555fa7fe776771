/*
 * Decides whether to show the login guide dialog by asking the server's popup_guide endpoint, then
 * opens it through LoginGuideService. loadDialogData must run before show. It yields true only
 * when the user is logged out and the server's is_popup_guide flag is true. show then opens the
 * dialog on the FragmentManager given to the constructor.
 */
package com.torbedor.readnovel.main.impl

import androidx.fragment.app.FragmentManager
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import reader.dialog.DialogTask
import log.Logger
import app.net.api.ApiResult
import app.net.api.RequestBuilder2
import app.net.api.bindResponse
import org.json.JSONObject
import app.account.service.LoginGuideService

class LoginGuideDialogTask(private val fragmentManager: FragmentManager) : DialogTask {
    override suspend fun loadDialogData(): Boolean {
        // Stays false on every failure path, so any error means no dialog.
        var isPopupGuide = false
        try {
            val url = http().getHostPath() + "/user/open/login/popup_guide"

            // Request failures end up as a null result instead of an error
            val result = try {
                val response = httpFetcher().fetch {
                    this.url = url
                    NoOpRequestConfigurer(this)
                }
                // Status 400 and above is thrown here so the inner catch turns it into a null
                // result.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}")
                        .bindResponse(response)
                }
                // A null body string is raised as an error rather than handed to ApiResult.
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                ApiResult(body, JSONObject::class.java)
            } catch (e: HttpException) {
                null
            }

            val json = result?.getOrNull()
            if (json != null) {
                // JSONObject.getBoolean throws if the key is missing or not a boolean; the outer
                // catch logs it and leaves the flag false.
                isPopupGuide = json.getBoolean("is_popup_guide")
            }
        } catch (e: Exception) {
            Logger.d("LoginGuideDialogTask", e.message.toString())
        }
        // Login state is read after the request, so a logged-in user never gets the dialog even
        // when the server asks for it.
        return !isLogin(account()) && isPopupGuide
    }

    override fun show(): Boolean {
        // Returns false when no LoginGuideService instance is available.
        return LoginGuideService.instOrNull()?.openLoginGuideDialog(fragmentManager) ?: false
    }

    override fun forceDismiss() {

    }

    private object NoOpRequestConfigurer : (RequestBuilder2) -> Unit {
        override fun invoke(builder: RequestBuilder2) {

        }
    }
}
