/*
 * Shows RechargeFragment inside the shared container layout, using the same hosting pattern as the
 * other wallet activities.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle

import app.resources.ResourceIdBlockC
import app.resources.ResourceIdBlockD

import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.wallet.impl.fragment.RechargeFragment

/**
 * 充值页
 */
class RechargeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdBlockD.containerLayout)
        // Skipped when state is restored, because the fragment manager re-adds the saved fragment;
        // commitNow makes the fragment present synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ResourceIdBlockC.fragmentContainer, RechargeFragment.newInstance())
                .commitNow()
        }
    }
}
