/*
 * Places the auto-unlock chapter fragment in the shared container once, and recreations keep the
 * restored fragment.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.account.impl.fragment.AutoUnlockChapterFragment

/**
 * 自动购买下一章节界面
 * */
class AutoUnlockChapterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)

        // A null bundle marks a fresh launch, not a restore after a configuration change or
        // process death.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(IdRes.fragment_container, AutoUnlockChapterFragment.newInstance())
                .commitNow()
        }
    }
}
