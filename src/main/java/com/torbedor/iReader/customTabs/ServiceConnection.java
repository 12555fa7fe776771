/*
 * Relays Custom Tabs service connect and disconnect events to a callback reached only through a
 * weak reference. The connection therefore does not keep the callback alive. Once the callback has
 * been collected, both events are dropped without any call.
 */
package com.torbedor.iReader.customTabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

import customtabs.ServiceConnectionCallback;

public class ServiceConnection extends CustomTabsServiceConnection
{
    public WeakReference<ServiceConnectionCallback> listenerRef;

    public ServiceConnection(ServiceConnectionCallback listener)
    {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient)
    {
        // Read once into a local so the referent cannot be cleared between the null check and the
        // call.
        ServiceConnectionCallback listener = listenerRef.get();

        if(listener != null)
        {
            listener.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        ServiceConnectionCallback listener = listenerRef.get();

        if(listener != null)
        {
            listener.onServiceDisconnected();
        }
    }

}
