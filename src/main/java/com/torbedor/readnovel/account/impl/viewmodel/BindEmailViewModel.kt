/*
 * Runs the email-binding screen's server calls and reports each outcome through LiveData that the
 * UI observes. The calls are: Facebook sign-in followed by an account bind, sending and checking
 * an email verification code, reading the email task state, and claiming its reward. Every network
 * call is launched on Dispatchers.IO in viewModelScope and follows the same steps: turn an HTTP
 * status of 400 or more, or a null body, into a bound exception, then parse the body with
 * ApiResult. taskId is the one piece of shared state: requestBindEmailState stores it and
 * requestReward reads it, so the state must be loaded before a reward can be claimed.
 */
package com.torbedor.readnovel.account.impl.viewmodel

import appcontext.AppContextHolder
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.login.FacebookAuth
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.account.impl.model.BindEmailRewardNet
import com.torbedor.readnovel.account.impl.model.BindEmailState
import com.torbedor.readnovel.common.account.account
import app.config3.AppBuildInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import login.AccountModel
import app.net.api.ApiResult
import app.net.api.ResponseBinder
import org.json.JSONObject
import java.net.URLEncoder

class BindEmailViewModel @JvmOverloads constructor(
    application: Application = AppContextHolder.getContext()
) : BaseViewModel(application) {

    companion object {
        private const val TAG = "BindEmailViewModel"
    }

    //任务状态
    val bindEmailState = MutableLiveData<BindEmailState>()

    //领奖需要的任务id
    private var taskId = ""

    //绑定facebook结果
    val bindFacebookResult = MutableLiveData<Pair<Boolean, String>>()

    //领奖是否成功
    val rewardSuccess = MutableLiveData<Boolean>()

    //请求验证码结果
    val sendVerificationCodeResult = MutableLiveData<Pair<Boolean, String>>()

    //校验验证码结果
    val checkVerificationCodeResult = MutableLiveData<Pair<Boolean, String>>()

    /**
     * These are the domains offered as completions. Their order here sets the order of the
     * suggestions.
     */
    private val emailSuffixes = mutableListOf(
        "@gmail.com",
        "@outlook.com",
        "@yahoo.com",
        "@icloud.com",
        "@naver.com",
        "@hotmail.com",
        "@arv.com",
        "@live.com"
    )

    /**
     * This is written with setValue rather than postValue, so buildEmailAssociateData must be
     * called on the main thread.
     */
    val emailAssociateData = MutableLiveData<List<String>>()

    /**
     * 绑定facebook
     */
    fun bindFacebook(activity: FragmentActivity) {
        // Facebook auth and the bind request both block, so they run on IO, and every result
        // leaves through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val facebook = FacebookAuth
            val authResult = facebook.auth(activity)
            Logger.d(TAG, "facebook授权resultCode = ${authResult.code}")
            // Only code 0 is treated as an authorised login. The -1 branch and every other code
            // post the same (false, "") result.
            when (authResult.code) {
                0 -> {
                    //facebook授权成功 请求绑定邮箱
                    Logger.d(TAG, "facebook授权成功请求/user/open/login/oauth接口绑定邮箱")
                    var isBindEmail = false
                    var msg = ""
                    try {
                        val url = http().getHostPath() + "/user/open/login/oauth"
                        val response = httpFetcher().fetch {
                            this.url = url
                            val postBody = mutableMapOf<String, String>()
                            postBody.put("type", "1")
                            postBody.put("platform", facebook.platform)
                            // The Facebook token is URL-encoded before it is placed in the form
                            // body. The other fields are sent unchanged.
                            postBody.put("auth_token", URLEncoder.encode(authResult.token,"UTF-8"))
                            // Non-publish builds tag the request with mode=test. putIfAbsent
                            // leaves any mode value that is already present unchanged.
                            if (AppBuildInfo.publish().not()) {
                                postBody.putIfAbsent("mode", "test")
                            }
                            setPostBody(postBody)
                        }
                        // HTTP failures are thrown rather than returned. The catch below only logs
                        // them, so the UI receives (false, msg) with msg still empty.
                        if (response.code >= 400) {
                            throw ResponseBinder.bindResponse(
                                HttpResponseException(response.code, "http code == ${response.code}"),
                                response
                            )
                        } else {
                            val realResponse = response.body.string
                                ?: throw ResponseBinder.bindResponse(
                                    HttpParseException(
                                        -1,
                                        "HttpResponse 解析结果为null"
                                    ), response
                                )

                            val result = ApiResult(realResponse, AccountModel::class.java)
                            // A non-zero business code keeps the server message for the UI, but
                            // getOrNull is still consulted for a model.
                            if (result.code != 0) {
                                msg = result.msg
                            }
                            val model = result.getOrNull()
                            if (model != null) {
                                // The account is logged in under the Facebook platform whenever a
                                // model comes back. The posted flag comes from the model's
                                // isBindEmail field, not from the result code.
                                account().onLogin(activity, facebook.platform, model, false)
                                Logger.d(TAG, "绑定邮箱接口 isBindEmail = ${model.isBindEmail}")
                                isBindEmail = model.isBindEmail
                            }
                        }
                    } catch (e: Exception) {
                        Logger.d(TAG, "绑定邮箱接口 exception = ${e.message}")
                    } finally {
                        // Because the post sits in finally, exactly one result reaches observers
                        // on every path through the success branch, including exceptions.
                        bindFacebookResult.postValue(Pair(isBindEmail, msg))
                    }
                }

                -1 -> {
                    bindFacebookResult.postValue(Pair(false, ""))
                }

                else -> {
                    bindFacebookResult.postValue(Pair(false, ""))
                }
            }

        }
    }

    /**
     * 根据输入的邮箱生成对应的关联邮箱
     */
    fun buildEmailAssociateData(text: String) {
        val beforeAt = text.substringBefore("@", "")
        val afterAt = "@" + text.substringAfter("@", "")
        val associateEmails = mutableListOf<String>()
        emailSuffixes.forEach {
            if (it.contains(afterAt)) {
                associateEmails.add(beforeAt + it)
            }
        }
        emailAssociateData.value = associateEmails
    }

    /**
     * Fetches the email task with an empty POST. Nothing is posted when the request fails or when
     * no model is parsed.
     */
    fun requestBindEmailState() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/welfare/open/task/email"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.method = Method.POST
                }
                if (response.code >= 400) {
                    throw ResponseBinder.bindResponse(
                        HttpResponseException(response.code, "http code == ${response.code}"),
                        response
                    )
                } else {
                    val realResponse = response.body.string
                        ?: throw ResponseBinder.bindResponse(
                            HttpParseException(
                                -1,
                                "HttpResponse 解析结果为null"
                            ), response
                        )
                    val result = ApiResult(realResponse, BindEmailState::class.java)
                    result.getOrNull()?.let {
                        // A blank taskId never overwrites one cached by an earlier call. The last
                        // non-blank id therefore stays available to requestReward.
                        if (it.taskId.isNotBlank()) {
                            taskId = it.taskId
                        }
                        Logger.d(TAG, "请求用户邮箱绑定状态 = $it")
                        bindEmailState.postValue(it)
                    }
                }
            } catch (e: HttpException) {
                //请求失败视为没有结果
            } catch (e: Exception) {
                Logger.d(TAG, e.message.toString())
            }
        }
    }

    /**
     * 验证验证码是否正确
     */
    fun requestCheckVerificationCode(
        activity: FragmentActivity,
        verificationCode: String,
        email: String,
        isBindEmail: Boolean
    ) {
        // The server endpoint is shared with the Facebook flow. The pages pass their login flag
        // as isBindEmail: type 1 logs in, type 2 binds the email to the current account, and the
        // verification code is sent as auth_token.
        viewModelScope.launch(Dispatchers.IO) {
            var isSuccess = false
            var msg = ""
            try {
                val url = http().getHostPath() + "/user/open/login/oauth"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.method = Method.POST
                    val postBody = mutableMapOf<String, String>()
                    postBody.put("type", if (isBindEmail) "1" else "2")
                    postBody.put("platform", "email")
                    postBody.put("email", email)
                    postBody.put("auth_token", verificationCode)
                    setPostBody(postBody)
                }
                if (response.code >= 400) {
                    throw ResponseBinder.bindResponse(
                        HttpResponseException(response.code, "http code == ${response.code}"),
                        response
                    )
                } else {
                    val realResponse = response.body.string
                        ?: throw ResponseBinder.bindResponse(
                            HttpParseException(
                                -1,
                                "HttpResponse 解析结果为null"
                            ), response
                        )

                    val result = ApiResult(realResponse, AccountModel::class.java)
                    if (result.code != 0) {
                        msg = result.msg
                    }
                    result.getOrNull()?.let {
                        // Success is read from the model's isBindEmail rather than from
                        // result.code. A login is recorded only when binding succeeded.
                        isSuccess = it.isBindEmail
                        if (isBindEmail && isSuccess) {
                            account().onLogin(activity, "email", it, false)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception clears the server message, so a failed check reaches the UI as
                // (isSuccess, "").
                msg = ""
            } finally {
                checkVerificationCodeResult.postValue(Pair(isSuccess, msg))
            }
        }
    }

    fun requestReward() {
        // Without a taskId from requestBindEmailState this returns at once and posts nothing.
        if (taskId.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/welfare/open/task/draw/all"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.method = Method.POST
                    val postBody = mutableMapOf<String, String>()
                    postBody.put("task_id", taskId)
                    setPostBody(postBody)
                }
                if (response.code >= 400) {
                    throw ResponseBinder.bindResponse(
                        HttpResponseException(response.code, "http code == ${response.code}"),
                        response
                    )
                } else {
                    val realResponse = response.body.string
                        ?: throw ResponseBinder.bindResponse(
                            HttpParseException(
                                -1,
                                "HttpResponse 解析结果为null"
                            ), response
                        )
                    val result = ApiResult(realResponse, BindEmailRewardNet::class.java)
                    // Only a parsed model posts a value, and that value is always true. Failures
                    // leave rewardSuccess unchanged.
                    result.getOrNull()?.let {
                        rewardSuccess.postValue(true)
                    }
                }
            } catch (e: HttpException) {
                //请求失败视为没有结果
            } catch (e: Exception) {
                Logger.d(TAG, e.message.toString())
            }
        }
    }

    /**
     * 发送验证码
     */
    fun requestSendVerificationCode(
        email: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            var isSuccess = false
            var msg = ""
            try {
                val url = http().getHostPath() + "/user/open/login/send_email_code"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.method = Method.POST
                    val postBody = mutableMapOf<String, String>()
                    postBody.put("email", email)
                    setPostBody(postBody)
                }
                if (response.code >= 400) {
                    throw ResponseBinder.bindResponse(
                        HttpResponseException(response.code, "http code == ${response.code}"),
                        response
                    )
                } else {
                    val realResponse = response.body.string
                        ?: throw ResponseBinder.bindResponse(
                            HttpParseException(
                                -1,
                                "HttpResponse 解析结果为null"
                            ), response
                        )

                    // The data field is read as a raw JSONObject. A missing "status" key makes
                    // getBoolean throw, which the catch below turns into a failure with an empty
                    // message.
                    val result = ApiResult(realResponse, JSONObject::class.java)
                    if (result.code != 0) {
                        msg = result.msg
                    }
                    result.getOrNull()?.let {
                        isSuccess = it.getBoolean("status")
                    }
                }
            } catch (e: Exception) {
                msg = ""
            } finally {
                // The second element of the pair changes meaning with the flag: on success it
                // carries the email the code was sent to, on failure the server message, which may
                // be empty.
                if (isSuccess) {
                    sendVerificationCodeResult.postValue(Pair(true, email))
                } else {
                    sendVerificationCodeResult.postValue(Pair(false, msg))
                }
            }
        }
    }

}
