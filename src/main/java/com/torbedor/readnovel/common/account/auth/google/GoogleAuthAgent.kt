/*
 * Runs Google sign-in as a suspend call and maps its outcome to an AuthResult. auth switches to
 * the main thread and adds an invisible EmptyFragment. When that fragment is created, it registers
 * an activity-result launcher and starts the sign-in intent. The coroutine stays suspended until
 * ContinuationResultCallback resumes it with the mapped result, and then the fragment is removed
 * by tag. createSignInClient builds the client for both sign-in and logout, and logout only logs
 * the sign-out outcome.
 */
package com.torbedor.readnovel.common.account.auth.google

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.auth.PlatformAuthenticator
import app.auth.PlatformAuthenticator.AuthResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import fragment.EmptyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext
import log.Logger
import res.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

object GoogleAuthAgent : PlatformAuthenticator {

    override val platform: String
        get() = "google"

    override suspend fun auth(activity: FragmentActivity): AuthResult {
        // The Main dispatcher is needed because fragment transactions, lifecycle observers and
        // launching activities must run on the main thread.
        return withContext(Dispatchers.Main) {

            Logger.i(TAG, "执行 $platform 授权流程")

            // 将一个隐形的 Fragment 添加到 Activity 中
            val fragmentManager = activity.supportFragmentManager
            val fragment = EmptyFragment()

            // suspendCoroutine hands its continuation to the result callback, and nothing else
            // resumes it, so auth returns only after onActivityResult fires.
            val authResult = suspendCoroutine<AuthResult> {
                val client = createSignInClient(activity)
                fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    // registerForActivityResult must be called before the fragment reaches
                    // STARTED, so registering and launching in onCreate meets that rule;
                    // registering later would throw.
                    override fun onCreate(owner: LifecycleOwner) {
                        val launcher = fragment.registerForActivityResult(
                            ActivityResultContracts.StartActivityForResult(),
                            ContinuationResultCallback(it)
                        )
                        Logger.i(TAG, "正在吊起 $platform 授权页面")
                        launcher.launch(client.signInIntent)
                    }
                })
                fragmentManager.run {
                    beginTransaction().apply {
                        add(android.R.id.content, fragment, TAG_AUTH_FRAGMENT)
                    }.commit()
                }
            }

            // This runs after the coroutine resumes, so the fragment is removed whether the result
            // was success, cancel or error.
            removeAuthFragment(fragment, fragmentManager)

            authResult
        }
    }

    private class ContinuationResultCallback(
        val continuation: Continuation<AuthResult>
    ) : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            val intent = result.data
            // With no result intent, signInResult is null. Because the when checks null first,
            // even a RESULT_CANCELED without data ends up as -2 rather than -1.
            val signInResult = intent?.let {
                Auth.GoogleSignInApi.getSignInResultFromIntent(it)
            }
            val authResult = when {
                // 未知异常
                signInResult == null -> {
                    Logger.i(TAG, "$platform 授权回调异常，未获取到授权结果，授权失败")
                    AuthResult(
                        -2,
                        msg = "Google 授权回调异常，未获取到授权结果"
                    )
                }
                // 授权成功
                signInResult.isSuccess -> {

                    val account = signInResult.signInAccount
                    val id = account?.id
                    val token = account?.idToken
                    // The log masks the token as ***, or prints null when the token is absent; the
                    // id is logged as is.
                    Logger.i(TAG, "$platform 授权回调成功，授权信息为：id【$id】；token【${token?.let { "***" }}】")
                    // A successful status is not enough: both id and idToken must be non-empty,
                    // otherwise the result drops to -2.
                    if (token.isNullOrEmpty() || id.isNullOrEmpty()) {
                        Logger.i(TAG, "$platform 授权回调成功，id 或 token 无效，授权失败")
                        AuthResult(
                            -2,
                            msg = "$platform 授权回调成功，id 或 token 无效"
                        )
                    } else {
                        Logger.i(TAG, "$platform 授权回调成功")
                        AuthResult(
                            token = token,
                            ext = mapOf(
                                "id" to id,
                                "token" to token,
                            )
                        )
                    }
                }
                // 取消授权
                signInResult.status.isCanceled || result.resultCode == Activity.RESULT_CANCELED -> {
                    Logger.i(TAG, "$platform 授权回调 Cancel，授权失败")
                    Logger.i(TAG, "status = ${signInResult.status}")
                    Logger.i(TAG, "code = ${signInResult.status.statusCode}")
                    AuthResult(
                        -1,
                        msg = "$platform 授权回调Cancel"
                    )
                }
                else -> {

                    Logger.i(TAG, "$platform 授权回调发生未知错误，授权失败 \n $result")
                    AuthResult(
                        -3,
                        msg = "$platform 授权回调发生未知错误，授权失败 \n $result"
                    )
                }
            }
            try {
                continuation.resumeWith(Result.success(authResult))
            } catch (e: IllegalStateException) {
                // 重复恢复同一个 continuation 时会抛出
                e.printStackTrace()
            }
        }
    }

    private fun createSignInClient(activity: Activity): GoogleSignInClient {
        // The string resource is passed to requestIdToken, so the signed-in account carries the
        // idToken that the success branch requires; requestEmail also asks for the email.
        val googleLoginKey = activity.resources.getString(R.string.google_sign_in_id);
        Logger.i(TAG, "googleSignKey = $googleLoginKey")
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(googleLoginKey)
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(activity, gso)
    }

    fun logout(activity: Activity) {
        Logger.d(TAG, "Google logout~")
        val client = createSignInClient(activity)
        // Sign-out completes asynchronously, and its listener runs on the IO dispatcher's executor
        // and only logs success, so logout returns before sign-out finishes.
        client.signOut().addOnCompleteListener(Dispatchers.IO.asExecutor()) {
            onLogout(it)
        }
    }

    private fun onLogout(it: Task<Void>) {
        Logger.d(TAG, "Google logout, result = ${it.isSuccessful}")
    }

    private const val TAG_AUTH_FRAGMENT = "tag_google_auth_fragment"

    private fun removeAuthFragment(authFragment: EmptyFragment, fragmentManager: FragmentManager) {
        // The fragment is looked up by tag rather than through authFragment, which is only logged;
        // if no fragment has that tag, nothing is committed.
        val fragment = fragmentManager.findFragmentByTag(TAG_AUTH_FRAGMENT) ?: return
        fragmentManager.commit {
            this.remove(fragment)
        }
        Logger.i(TAG, "从 Activity 中移除 GoogleAuthFragment，实例：$authFragment")
    }
}

private const val TAG = "auth_google"
