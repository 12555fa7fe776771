/*
 * Logs each received broadcast and passes it on, with no data from the intent, to the onUpdate
 * callback of the shared OnUpdateListener instance.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.tools.LOG;

import rate.OnUpdateListener;

public class BroadcastReceiverRate extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.I("LOG", "----onReceive-----");
        OnUpdateListener.getInstance().onUpdate();
    }
}
