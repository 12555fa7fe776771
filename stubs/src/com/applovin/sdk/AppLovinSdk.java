// Stand-in for the AppLovin MAX SDK's entry class (not the real ad service), in place of the SDK's own AppLovinSdk:
// Robolectric cannot run that one (its constructor fails Robolectric's bytecode instrumentation). It starts no
// network and no mediation; initialize reports success at once. Called members only; the rest of the SDK is the real one.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private boolean initialized;
    private String userIdentifier;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                @Override public ConsentFlowUserGeography getConsentFlowUserGeography() { return ConsentFlowUserGeography.UNKNOWN; }
                @Override public String getCountryCode() { return ""; }
                @Override public List<String> getEnabledAmazonAdUnitIds() { return Collections.emptyList(); }
                @Override public boolean isTestModeEnabled() { return true; }
                @Override public ConsentDialogState getConsentDialogState() { return ConsentDialogState.UNKNOWN; }
            });
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void showMediationDebugger() {
    }
}
