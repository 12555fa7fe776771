/*
 * Hosts the about screen's fragment in the shared container layout.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import account.ui.AboutFragment
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity

class AboutActivity :BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)

        // On recreation the fragment manager restores the existing fragment, so replacing it again
        // would discard its state.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(IdRes.fragment_container, AboutFragment.newInstance())
                .commitNow()
        }
    }

}
