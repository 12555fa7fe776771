/*
 * Hosts the search screen by inflating the activity layout and, only on a fresh start, placing a
 * new SearchFragment in the container; after recreation the fragment manager restores the existing
 * fragment.
 */
package com.torbedor.readnovel.search.impl.activity

import android.os.Bundle
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.search.impl.fragment.SearchFragment
import res.Layouts
import res.ViewIds

class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activitySearch)

        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(ViewIds.fragmentContainer, SearchFragment.newInstance())
                .commitNow()
        }
    }
}
