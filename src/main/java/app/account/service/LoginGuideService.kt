/*
 * Declares the router-provided contract for the login guide flow: a guide dialog, the
 * email-binding, email-entry and verification-code pages, and policy text. Callers reach the
 * implementation through instOrNull, which resolves it by route path.
 */
package app.account.service

import android.text.SpannableStringBuilder
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torbedor.router.api.Callback
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface LoginGuideService : IProvider {
    /**
     * 登录引导弹窗
     */
    fun openLoginGuideDialog(fm: FragmentManager): Boolean

    /**
     * 跳转到绑定邮箱页面
     */
    fun toBindEmailState(activity: FragmentActivity)

    /**
     * 跳转到填写邮箱界面
     */
    fun toEmailPage(activity: FragmentActivity, needMarketing: Boolean, callback: Callback)

    /**
     * 跳转到验证码页面
     */
    fun toVerificationCodePage(
        activity: FragmentActivity,
        email: String,
        needMarketing: Boolean,
        callback: Callback
    )

    /**
     * 获取协议
     */
    fun getPolicy(type: Int): SpannableStringBuilder

    companion object {
        /**
         * The result is nullable, so callers must handle a missing provider.
         */
        fun instOrNull(): LoginGuideService? =
            LoginGuideService::class.insOrNull("/main/account/facebook_login_guide")
    }
}
