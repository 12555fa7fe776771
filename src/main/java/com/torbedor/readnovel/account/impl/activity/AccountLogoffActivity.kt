/*
 * Shows the account deletion fragment in the shared container layout on first creation only, and
 * leaves restored instances to the fragment manager.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import account.ui.AccountDeleteFragment
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity

class AccountLogoffActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)

        if (savedInstanceState == null) {
            // commitNow attaches the fragment synchronously, before onCreate returns.
            supportFragmentManager
                .beginTransaction()
                .replace(IdRes.fragment_container, AccountDeleteFragment.Factory.newInstance())
                .commitNow()
        }
    }
}
