/*
 * Hosts the profile screen by placing a ProfileFragment into the shared container layout. The
 * fragment is added only on first creation, and commitNow applies it synchronously.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import account.ui.ProfileFragment

class ProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    IdRes.fragment_container,
                    ProfileFragment.newInstance()
                )
                .commitNow()
        }
    }
}
