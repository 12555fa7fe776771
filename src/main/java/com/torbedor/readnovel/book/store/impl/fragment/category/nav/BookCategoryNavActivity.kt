/*
 * Hosts BookCategoryNavFragment as the screen's whole content and hands it the intent extras as
 * its arguments, so the fragment can read the requested category id.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.nav

import android.os.Bundle
import com.torbedor.base.BaseActivity

internal class BookCategoryNavActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(android.R.id.content, BookCategoryNavFragment().apply {
                    arguments = intent.extras
                })
                commitNow()
            }
        }
    }
}
