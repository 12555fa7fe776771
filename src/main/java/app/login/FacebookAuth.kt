/*
 * Runs a Facebook login on the main thread and turns its callbacks into a suspend result. auth
 * initialises the SDK if needed, registers a LoginCallback on a new CallbackManager, starts the
 * login asking for public_profile and email, and suspends until a callback resumes the
 * continuation. Success returns the access token, an error returns code -2 with the exception, and
 * a cancel returns code -1. logout clears the SDK's logged-in state.
 */
package app.login

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.auth.PlatformAuthenticator.AuthResult
import app.auth.PlatformAuthenticator
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object FacebookAuth : PlatformAuthenticator {
    override val platform: String = "facebook"
    override suspend fun auth(activity: FragmentActivity): AuthResult = withContext(Dispatchers.Main) {
        Logger.i("auth_${platform}","执行 $platform 授权流程")

        // The SDK must be initialised with the application context before LoginManager is used.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.applicationContext)
        }

        suspendCoroutine { cont ->
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
            val callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().registerCallback(callbackManager, LoginCallback(cont))
            Logger.i("auth_${platform}","正在吊起 $platform 授权页面")
            // The login request runs in the activity's lifecycle scope on the IO dispatcher. Only
            // the registered callback resumes the continuation.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager, listOf("public_profile", "email"))
            }
        }
    }

    private class LoginCallback(val continuation: Continuation<AuthResult>) : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            try {
                Logger.i("auth_${platform}","$platform 授权回调 Success，授权信息为：${result}")
                // A continuation can be resumed only once; a second resume throws
                // IllegalStateException, which is caught here so a repeated callback does not
                // crash.
                continuation.resume(AuthResult(token = result.accessToken.token))
            }catch (e: IllegalStateException){
                e.printStackTrace()
            }
        }

        override fun onError(error: FacebookException) {
            try {
                Logger.e("auth_${platform}","$platform 授权回调 Error，授权失败", error)
                // -2 marks an SDK error. "facebook err" stands in when the exception has no
                // message.
                continuation.resume(
                    AuthResult(
                        -2,
                        error.message ?: "facebook err",
                        error = error
                    )
                )
            }catch (e: IllegalStateException){
                e.printStackTrace()
            }
        }

        override fun onCancel() {
            try {
                Logger.e("auth_$platform","$platform 授权回调 Cancel，授权失败")
                // -1 marks a user cancel and carries no exception.
                continuation.resume(
                    AuthResult(
                        -1,
                        "$platform 授权回调Cancel"
                    )
                )
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    fun logout() {
        LoginManager.getInstance().logOut()
    }
}
