/*
 * On each connectivity broadcast, records the active network type and rebuilds request parameters.
 * When the type differs from the stored one, it notifies APP and other receivers with both types
 * and refreshes the account unless the new type is -1.
 */
package com.torbedor.iReader.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torbedor.iReader.tools.LOG;

import account.login.AccountSessionBase;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            // Read before setNetCode below overwrites it; otherwise both values would match and no
            // change would be reported.
            int lastType = DeviceInfor.getNetCode(context);
            int newType = DeviceInfor.getActiveNetworkType(APP.getAppContext());
            DeviceInfor.setNetCode(newType);
            DeviceInfor.buildRequestParams(APP.getAppContext());
            LOG.I("LOG", "New Type:" + newType + " lastType: " + lastType);
            if (lastType != newType)
            {
                APP.sendMessage(910026, lastType, newType);
                Intent broadcastIntent = new Intent("com.torbedor.iReader.net.change");
                broadcastIntent.putExtra("lastType", lastType);
                broadcastIntent.putExtra("newType", newType);
                context.sendBroadcast(broadcastIntent);

                if(newType!=-1)
                {
                    AccountSessionBase.refreshAccount();
                }
            }

        }
    }
}
