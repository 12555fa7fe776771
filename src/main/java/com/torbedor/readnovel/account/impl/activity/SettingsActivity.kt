/*
 * Hosts the settings screen by placing a SettingsFragment into the shared container layout. The
 * fragment is added only on first creation, and commitNow applies it synchronously.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import account.ui.SettingsFragment

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)
        // Skipped after recreation because the restored fragment is already in the container.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    IdRes.fragment_container,
                    SettingsFragment.newInstance()
                )
                .commitNow()
        }
    }

}
