/*
 * Hosts the rank category navigation fragment full-screen, handing it the launching intent's
 * extras as its arguments.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav

import android.os.Bundle
import com.torbedor.base.BaseActivity

// 功能描述：排行榜分类导航页面
class BookRankCategoryNavActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(android.R.id.content, BookRankCategoryNavFragment().apply {
                    arguments = intent.extras
                })
                commitNow()
            }
        }
    }

}
