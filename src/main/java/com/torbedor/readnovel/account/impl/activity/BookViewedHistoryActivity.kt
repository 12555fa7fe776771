/*
 * Hosts the viewing history fragment, obtained through its FACTORY, in the shared container
 * layout, and adds it only on a fresh launch.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.account.impl.fragment.BookViewedHistoryFragment

/**
 * 书籍查看历史界面
 * */
class BookViewedHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)

        if (savedInstanceState == null) {
            // replace clears the container first, and commitNow applies the change synchronously.
            supportFragmentManager
                .beginTransaction()
                .replace(IdRes.fragment_container, BookViewedHistoryFragment.newInstance())
                .commitNow()
        }
    }
}
