// Stand-in for AppLovin MAX's rewarded ad (not the real ad service), in place of the SDK's own MaxRewardedAd: Robolectric
// cannot run that one (its constructor fails Robolectric's bytecode instrumentation). loadAd loads an ad at once;
// showAd reports it displayed, the user rewarded (one coin), then hidden. Called members only.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        main.post(() -> {
            loaded = new StandInAd(adUnitId, null);
            if (listener != null) listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        if (loaded == null || listener == null) return;
        MaxAd ad = new StandInAd(adUnitId, placement);
        loaded = null;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad, new MaxReward() {
                @Override public String getLabel() { return "coin"; }
                @Override public int getAmount() { return 1; }
            });
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        loaded = null;
    }

    private static class StandInAd implements MaxAd {
        private final String adUnitId, placement;

        StandInAd(String adUnitId, String placement) {
            this.adUnitId = adUnitId;
            this.placement = placement;
        }

        @Override public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
        @Override public AppLovinSdkUtils.Size getSize() { return null; }
        @Override public String getAdUnitId() { return adUnitId; }
        @Override public String getNetworkName() { return "stand-in"; }
        @Override public String getNetworkPlacement() { return ""; }
        @Override public String getPlacement() { return placement; }
        @Override public MaxAdWaterfallInfo getWaterfall() { return null; }
        @Override public long getRequestLatencyMillis() { return 0; }
        @Override public String getCreativeId() { return "stand-in"; }
        @Override public double getRevenue() { return 0; }
        @Override public String getRevenuePrecision() { return "exact"; }
        @Override public String getDspName() { return null; }
        @Override public String getDspId() { return null; }
        @Override public String getAdValue(String key) { return null; }
        @Override public String getAdValue(String key, String defaultValue) { return defaultValue; }
        @Override public MaxNativeAd getNativeAd() { return null; }
        @Override public String getAdReviewCreativeId() { return null; }
    }
}
