/*
 * Shows the author page fragment full-screen. It passes the fragment the launching intent's
 * extras, with author_id and param_title set again, each falling back to an empty string when
 * absent.
 */
package com.torbedor.readnovel.book.store.impl.fragment.author

import android.os.Bundle
import com.torbedor.base.BaseActivity

class BookAuthorActivity : BaseActivity() {
    val authorId by lazy {
        return@lazy intent.extras?.getString("author_id") ?: ""
    }
    val authorTitle by lazy {
        return@lazy intent.extras?.getString("param_title") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                val fragment = BookAuthorFragment()
                // getExtras() returns a copy, so read it once and hand that same bundle on
                val extras = intent.extras
                extras?.putString("author_id",authorId)
                extras?.putString("param_title",authorTitle)
                // If the intent has no extras, the fragment receives null arguments.
                fragment.arguments = extras
                replace(android.R.id.content, fragment)
                commitNow()
            }
        }
    }
}
