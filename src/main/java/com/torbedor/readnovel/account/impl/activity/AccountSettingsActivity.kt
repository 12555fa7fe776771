/*
 * Hosts the account settings fragment in the shared container layout, and creates it only when
 * there is no saved state.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.account.impl.fragment.AccountSettingsFragment

class AccountSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container layout must contain IdRes.fragment_container, the view that the fragment
        // below replaces.
        setContentView(LayoutRes.activity_container)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(IdRes.fragment_container, AccountSettingsFragment.newInstance())
                .commitNow()
        }
    }
}
