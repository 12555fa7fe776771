/*
 * Shows the email binding state fragment in the shared container layout.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.account.impl.fragment.BindEmailStateFragment

class BindEmailStateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)

        // This runs on every creation, so a recreated activity gets a new fragment that replaces
        // the one the fragment manager restored.
        supportFragmentManager
            .beginTransaction()
            .replace(IdRes.fragment_container, BindEmailStateFragment.newInstance())
            .commitNow()
    }
}
