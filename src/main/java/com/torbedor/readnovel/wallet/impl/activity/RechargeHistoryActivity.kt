/*
 * Hosts RechargeHistoryFragment with the RecordBean.ACQUIRED_COINS argument, so this screen lists
 * records of that kind inside the container layout.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle

import app.resources.ResourceIdBlockC
import app.resources.ResourceIdBlockD

import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean

/**
 * 阅读币充值记录页
 */

class RechargeHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdBlockD.containerLayout)
        // Only a fresh start adds the fragment; after a configuration change or process restore
        // the saved fragment comes back on its own, and another replace would reset it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ResourceIdBlockC.fragmentContainer, RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_COINS))
                .commitNow()
        }
    }

}
