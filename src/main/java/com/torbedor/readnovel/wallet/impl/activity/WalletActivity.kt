/*
 * Hosts the fragment produced by WalletFragment.factory in the container layout and has no other
 * logic.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle

import app.resources.ResourceIdBlockC
import app.resources.ResourceIdBlockD

import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.wallet.impl.fragment.WalletFragment

/**
 * 钱包页
 */

class WalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdBlockD.containerLayout)
        // Checking for a null bundle prevents a duplicate fragment after recreation; commitNow
        // runs the transaction immediately.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ResourceIdBlockC.fragmentContainer, WalletFragment.factory.newInstance())
                .commitNow()
        }
    }
}
