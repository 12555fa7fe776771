/*
 * Shows a BookTagFragment as the whole content view and hands it the launching intent's extras
 * with param_data_type set to "section".
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.os.Bundle
import com.torbedor.base.BaseActivity

class BookSectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                val fragment = BookTagFragment()
                fragment.arguments = intent.extras?.apply {
                    putString("param_data_type", "section")
                }

                replace(android.R.id.content, fragment)
                // commitNow attaches the fragment before onCreate returns.
                commitNow()
            }
        }
    }
}
