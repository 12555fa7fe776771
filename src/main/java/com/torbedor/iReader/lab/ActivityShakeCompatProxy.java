/*
 * On creation, posts a task that builds an UploaderBase from this activity and its
 * lifecycleHelper, shows it, and finishes the activity when its dialog is dismissed. finish
 * suppresses the transition animation, so the proxy opens and closes without a visible slide.
 */
package com.torbedor.iReader.lab;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;

import shake.UploaderBase;

/**
 * Shows the shake dialog and closes this proxy once the dialog is dismissed.
 */
public class ActivityShakeCompatProxy extends ActivityBase {

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations means no transition is played.
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Handler handler = getMessageHandler();
        // If no handler is returned, nothing is posted, so no dialog is shown and this code does
        // not finish the activity.
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    UploaderBase mManager = new UploaderBase(ActivityShakeCompatProxy.this, ActivityShakeCompatProxy.this.lifecycleHelper);
                    mManager.show();
                    // The dismiss hook is attached only when UploaderBase has created a dialog.
                    // Otherwise the proxy stays open.
                    if (mManager.getDialog() != null) {
                        mManager.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ActivityShakeCompatProxy.this.finish();
                                }
                            });
                    }
                }
            });
        }
    }
}
