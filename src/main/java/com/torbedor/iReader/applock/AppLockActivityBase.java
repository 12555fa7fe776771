/*
 * Base for the lock screens: setupActivity does nothing and status bar setup is disabled.
 */
package com.torbedor.iReader.applock;

import com.torbedor.iReader.app.ui.ActivityBase;

public class AppLockActivityBase extends ActivityBase {
  @Override
  public void setupActivity() {

  }

  @Override
  public boolean isCanInitStatusBar() {
    return false;
  }
}
