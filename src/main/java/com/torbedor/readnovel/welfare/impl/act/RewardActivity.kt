/*
 * Shows a RewardFragment, created with false, inside a plain content container.
 */
package com.torbedor.readnovel.welfare.impl.act

import android.os.Bundle
import app.welfare.R
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment

class RewardActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.common_fragment_content)
    // The fragment is added only on first creation, so after a restore the recreated fragment is
    // kept.
    if (savedInstanceState == null) {
      supportFragmentManager
          .beginTransaction()
          .replace(R.id.fragment_container, RewardFragment.newInstance(false))
          .commitNow()
    }
  }
}
