/*
 * Hosts a ConsumptionHistoryFragment built with RecordBean.USED_BONUS inside the shared container
 * layout, and adds it only on the first creation.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle

import app.resources.ResourceIdBlockC
import app.resources.ResourceIdBlockD

import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean

class ConsumptionHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdBlockD.containerLayout)
        // On recreation the fragment manager restores the existing fragment itself, so a second
        // replace would discard its state; commitNow attaches the fragment before onCreate
        // returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ResourceIdBlockC.fragmentContainer, ConsumptionHistoryFragment.newInstance(RecordBean.USED_BONUS))
                .commitNow()
        }
    }

}
