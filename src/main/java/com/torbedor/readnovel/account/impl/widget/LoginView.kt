/*
 * A constraint-layout login widget that inflates its binding once at construction. bindData marks
 * the last-used platform from AccountPrefs and routes taps on the Facebook, email and Google rows
 * to a single callback, passing the platform name. The rows do not call back until bindData has
 * run.
 */
package com.torbedor.readnovel.account.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.config3.withDebounceClick
import databinding.ViewLoginBinding
import app.prefs.AccountPrefs

class LoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewBinding: ViewLoginBinding

    init {
        viewBinding = ViewLoginBinding.inflate(LayoutInflater.from(context), this)
    }

    fun bindData(onLoginClicked: (String) -> Unit) {
        val lastLoginPlatform = AccountPrefs.lastLoginPlatform
        // Exactly one tag is shown for a known platform. The facebook branch leaves
        // otherLoginGroup untouched, while every other branch makes it visible; for example, the
        // value "google" shows only the Google tag plus the group.
        when (lastLoginPlatform) {
            "facebook" -> {
                viewBinding.lastLoginFacebookTag.visibility = VISIBLE
                viewBinding.lastLoginEmailTag.visibility = GONE
                viewBinding.lastLoginGoogleTag.visibility = GONE
            }

            "email" -> {
                viewBinding.lastLoginFacebookTag.visibility = GONE
                viewBinding.otherLoginGroup.visibility = VISIBLE
                viewBinding.lastLoginEmailTag.visibility = VISIBLE
                viewBinding.lastLoginGoogleTag.visibility = GONE
            }

            "google" -> {
                viewBinding.lastLoginFacebookTag.visibility = GONE
                viewBinding.otherLoginGroup.visibility = VISIBLE
                viewBinding.lastLoginEmailTag.visibility = GONE
                viewBinding.lastLoginGoogleTag.visibility = VISIBLE
            }

            else -> {
                viewBinding.lastLoginFacebookTag.visibility = GONE
                viewBinding.otherLoginGroup.visibility = VISIBLE
                viewBinding.lastLoginEmailTag.visibility = GONE
                viewBinding.lastLoginGoogleTag.visibility = GONE

            }
        }

        // Each row passes a fixed key, the same strings that are matched against lastLoginPlatform
        // above.
        viewBinding.clWidgetLoginFacebook.withDebounceClick {
            onLoginClicked("facebook")
        }

        viewBinding.clWidgetLoginEmail.withDebounceClick {
            onLoginClicked("email")
        }

        viewBinding.clWidgetLoginGoogle.withDebounceClick {
            onLoginClicked("google")
        }
    }


}
