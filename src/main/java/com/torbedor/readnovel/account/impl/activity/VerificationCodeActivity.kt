/*
 * Hosts the verification-code screen, reading an email and a login flag from the launching intent
 * and passing them to VerificationCodeFragment. Unlike the other container activities, it replaces
 * the fragment on every onCreate, recreation included.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.account.impl.fragment.VerificationCodeFragment

class VerificationCodeActivity : BaseActivity() {

    companion object {
        /**
         * Extra keys that callers must use when starting this activity; they are private, so they
         * are only read here.
         */
        private const val KEY_EMAIL = "KEY_EMAIL"
        private const val KEY_IS_LOGIN = "KEY_IS_LOGIN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)
        // A missing email extra, or no extras at all, gives an empty string, and a missing flag
        // gives false.
        val email = intent.extras?.getString(KEY_EMAIL) ?: ""
        val isLogin = intent.extras?.getBoolean(KEY_IS_LOGIN) ?: false
        supportFragmentManager.beginTransaction()
            .replace(
                IdRes.fragment_container,
                VerificationCodeFragment.newInstance(email = email, isLogin = isLogin)
            )
            .commitNow()
    }
}
