/*
 * Does the same hosting as the section screen but marks the extras with param_data_type "tag".
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.os.Bundle
import com.torbedor.base.BaseActivity

class BookTagActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                val fragment = BookTagFragment()
                // If the intent carries no extras, the fragment gets null arguments and no data
                // type.
                fragment.arguments = intent.extras?.apply {
                    putString("param_data_type", "tag")
                }

                // This runs only on first creation, because a restored activity already holds the
                // fragment.
                replace(android.R.id.content, fragment)
                commitNow()
            }
        }
    }
}
