/*
 * Supplies the login screens' shared pieces: the policy sentence with two clickable links, the
 * login guide dialog, and router navigation to the email, bind-email-state and verification-code
 * pages. getPolicy puts localized fragments together in a fixed order and attaches one span each
 * to the privacy and terms fragments. When tapped, those spans look up the language service at
 * that moment and ask it to open the matching page. The email and verification-code pages are
 * opened with request code 1 and a boolean login flag, and their results come back through the
 * router Callback.
 */
package app.account

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.account.service.LoginGuideService
import appcontext.AppContextHolder
import locale.ResourceStringUtils
import app.res.StringIds
import com.torbedor.readnovel.account.impl.dialog.LoginGuideDialog
import com.torbedor.router.api.Callback
import com.torbedor.router.api.Router

class AccountNavigatorImpl : LoginGuideService {
    /**
     * Turns the privacy-policy fragment into an underlined link in the given color. mColor is a
     * color resource id, resolved with context.getColor each time the text is drawn.
     */
    private class PrivacyPolicySpan(
        private val context: Application, private val mColor: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // If insOrNull returns null because no language service is registered, the tap does
            // nothing.
            app.account.service.LanguageService.Companion.insOrNull()?.startPrivacyPage()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.getColor(mColor)
            ds.isUnderlineText = true
        }
    }

    /**
     * Does the same as PrivacyPolicySpan, but a tap opens the terms page instead of the privacy
     * page.
     */
    private class TermsOfServiceSpan(
        private val context: Application, private val mColor: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            app.account.service.LanguageService.Companion.insOrNull()?.startTermsPage()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.getColor(mColor)
            ds.isUnderlineText = true
        }
    }

    /**
     * Builds start + space + privacy(link) + space + and + space + terms(link) + end, with no
     * space added before the end fragment, so that fragment must bring its own leading space or
     * punctuation. Example: fragments "By continuing you agree to", "Privacy Policy", "and",
     * "Terms", "." give "By continuing you agree to Privacy Policy and Terms." with only the two
     * middle phrases clickable.
     */
    override fun getPolicy(colorResId: Int): SpannableStringBuilder {
        val context = AppContextHolder.getContext()
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(
            ResourceStringUtils.getMultiString(
                context, StringIds.loginPolicyStart
            )
        )
        spannableStringBuilder.append(" ")
        // SPAN_EXCLUSIVE_EXCLUSIVE means text appended next to the link later does not join the
        // clickable range, so the spaces stay plain text.
        spannableStringBuilder.append(
            ResourceStringUtils.getMultiString(
                context, StringIds.loginPolicyPrivacy
            ), PrivacyPolicySpan(context, colorResId), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(" ")
        spannableStringBuilder.append(
            ResourceStringUtils.getMultiString(
                context, StringIds.loginPolicyAnd
            )
        )
        spannableStringBuilder.append(" ")
        spannableStringBuilder.append(
            ResourceStringUtils.getMultiString(
                context, StringIds.loginPolicyTerms
            ),
            TermsOfServiceSpan(context, colorResId),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(
            ResourceStringUtils.getMultiString(
                context, StringIds.loginPolicyEnd
            )
        )
        return spannableStringBuilder
    }

    /**
     * Always returns true, because the dialog is shown without checking the fragment manager's
     * state.
     */
    override fun openLoginGuideDialog(fragmentManager: FragmentManager): Boolean {
        LoginGuideDialog.Companion.show(fragmentManager)
        return true
    }

    override fun toEmailPage(
        activity: FragmentActivity, isLogin: Boolean, callback: Callback
    ) {
        // The isLogin flag goes into the "KEY_IS_LOGIN" extra. The receiving page reads it under
        // this exact key, and callback receives the router's navigation result.
        val router = Router.getInstance().build("/main/account/email")
        router.withBoolean("KEY_IS_LOGIN", isLogin)
        router.navigation(activity, 1, callback)
    }

    override fun toBindEmailState(activity: FragmentActivity) {
        // Unlike the other two pages, this one is opened with no extras, no request code and no
        // callback.
        Router.getInstance().build("/main/account/bind_email_state")
            .navigation(activity)
    }

    override fun toVerificationCodePage(
        activity: FragmentActivity, email: String, isLogin: Boolean, callback: Callback
    ) {
        val router = Router.getInstance().build("/main/account/verification_code")
        router.withBoolean("KEY_IS_LOGIN", isLogin)
        // The email goes in as a plain string extra, and the page learns the address from this
        // extra alone.
        router.withString("KEY_EMAIL", email)
        router.navigation(
            activity, 1, callback
        )
    }

}
