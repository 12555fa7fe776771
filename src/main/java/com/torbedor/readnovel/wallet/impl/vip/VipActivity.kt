/*
 * Hosts a VipFragment full screen. The activity sets the layout, colors the status and navigation
 * bars with light icons, and places the fragment in the root container with "from" set to
 * FROM_PERSONAL.
 */
package com.torbedor.readnovel.wallet.impl.vip

import android.os.Bundle
import app.res.ColorIds
import app.resources.R
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.BaseActivity

class VipActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.vip_activity_vip_privilege)

    ImmersionBar.with(this)
      .statusBarColor(ColorIds.colorN0)
      .statusBarDarkFont(false)
      .navigationBarColor(ColorIds.colorUpperE0)
      .navigationBarDarkIcon(false)
      .init()

    // This runs on every creation, including restores, so a recreated fragment is replaced by a
    // fresh one. commitNow attaches it before onCreate returns.
    supportFragmentManager
      .beginTransaction()
      .replace(R.id.root, VipFragment.newInstance().apply {
        arguments = Bundle().apply { putString("from", "FROM_PERSONAL") }
      })
      .commitNow()
  }
}
