package com.torbedor.iReader.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * Registered while the app lock is on: when the screen goes off the lock is armed at once, so the
 * app is locked when the user comes back.
 */
public class ScreenFitlerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                && IreaderApplication.getInstance() != null) {
            IreaderApplication.getInstance().triggerAppLockNow();
        }
    }
}
