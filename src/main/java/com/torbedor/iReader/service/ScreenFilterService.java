package com.torbedor.iReader.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torbedor.iReader.read.Config.ConfigMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The eye-protection filter: a view laid over the window of each top-level activity while it is shown,
 * tinted by the reading settings' colour temperature (mProtectEyesColor, in kelvin) at their intensity
 * (mProtectEyesIntensity, percent) and darkened by their dim (mProtectEyesDim, percent). It shows while the
 * settings' mProtectEyes is on. The views pass every touch through.
 */
public final class ScreenFilterService {

    private static final String FILTER_TAG = "screen_filter";

    /**
     * The activities whose window shows the filter while it is on (weakly held).
     */
    private static final ArrayList<WeakReference<Activity>> shown = new ArrayList<>();

    private ScreenFilterService() {
    }

    private static boolean isEnabled() {
        return ConfigMgr.getInstance().getReadConfig().mProtectEyes;
    }

    /**
     * Shows or hides the filter on an activity's window; shown only while the filter is on.
     */
    public static synchronized void setFilterVisible(Activity activity, boolean visible) {
        if (activity == null) return;
        boolean listed = false;
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity a = shown.get(i).get();
            if (a == null || (a == activity && !visible)) {
                shown.remove(i);
            } else if (a == activity) {
                listed = true;
            }
        }
        if (visible && !listed) {
            shown.add(new WeakReference<>(activity));
        }
        View filter = findFilterView(activity);
        if (visible && isEnabled()) {
            if (filter == null) {
                filter = addFilterView(activity);
                if (filter == null) return;
            }
            filter.setBackgroundColor(filterColor());
            filter.setVisibility(View.VISIBLE);
        } else if (filter != null) {
            filter.setVisibility(View.GONE);
        }
    }

    public static void updateFilter(Activity activity, boolean visible) {
        setFilterVisible(activity, visible);
    }

    /**
     * Turns the filter on over the activities shown now (the settings have it on).
     */
    public static void startFilter(Context context) {
        applyFilter(context);
    }

    /**
     * Turns the filter off over the activities shown now (the settings have it off).
     */
    public static synchronized void stopFilter(Context context) {
        for (Activity activity : shownActivities()) {
            View filter = findFilterView(activity);
            if (filter != null) filter.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the filter off every window, as the app exits.
     */
    public static synchronized void stop(Context context) {
        for (Activity activity : shownActivities()) {
            View filter = findFilterView(activity);
            if (filter != null && filter.getParent() instanceof ViewGroup) {
                ((ViewGroup) filter.getParent()).removeView(filter);
            }
        }
        shown.clear();
    }

    /**
     * Redraws the filter with the current settings over the activities shown now (and over the calling
     * activity).
     */
    public static synchronized void applyFilter(Context context) {
        ArrayList<Activity> activities = shownActivities();
        if (context instanceof Activity && !activities.contains(context)) {
            activities.add((Activity) context);
        }
        for (Activity activity : activities) {
            setFilterVisible(activity, true);
        }
    }

    private static ArrayList<Activity> shownActivities() {
        ArrayList<Activity> activities = new ArrayList<>();
        for (WeakReference<Activity> ref : shown) {
            Activity activity = ref.get();
            if (activity != null) activities.add(activity);
        }
        return activities;
    }

    private static View findFilterView(Activity activity) {
        Window window = activity.getWindow();
        return window == null ? null : window.getDecorView().findViewWithTag(FILTER_TAG);
    }

    private static View addFilterView(Activity activity) {
        Window window = activity.getWindow();
        if (window == null || !(window.getDecorView() instanceof ViewGroup)) return null;
        View filter = new View(activity);
        filter.setTag(FILTER_TAG);
        filter.setClickable(false);
        filter.setFocusable(false);
        filter.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ((ViewGroup) window.getDecorView()).addView(filter,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return filter;
    }

    /**
     * The tint of the colour temperature at its intensity, with the dim's black laid over it.
     */
    static int filterColor() {
        int kelvin = ConfigMgr.getInstance().getReadConfig().mProtectEyesColor;
        int intensity = ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity;
        int dim = ConfigMgr.getInstance().getReadConfig().mProtectEyesDim;
        int tint = kelvinToColor(kelvin);
        float tintAlpha = clamp(intensity / 100f) * 0.6f;
        float dimAlpha = clamp(dim / 100f) * 0.7f;
        float alpha = 1f - (1f - tintAlpha) * (1f - dimAlpha);
        if (alpha <= 0f) return Color.TRANSPARENT;
        float tintShare = tintAlpha * (1f - dimAlpha) / alpha;
        int r = Math.round(Color.red(tint) * tintShare);
        int g = Math.round(Color.green(tint) * tintShare);
        int b = Math.round(Color.blue(tint) * tintShare);
        return Color.argb(Math.round(alpha * 255), r, g, b);
    }

    /**
     * The colour of a light of this temperature (an approximation of the black-body curve, 1000 K to
     * 40000 K).
     */
    static int kelvinToColor(int kelvin) {
        double t = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
        double r, g, b;
        if (t <= 66) {
            r = 255;
            g = 99.4708025861 * Math.log(t) - 161.1195681661;
            b = t <= 19 ? 0 : 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        } else {
            r = 329.698727446 * Math.pow(t - 60, -0.1332047592);
            g = 288.1221695283 * Math.pow(t - 60, -0.0755148492);
            b = 255;
        }
        return Color.rgb(channel(r), channel(g), channel(b));
    }

    private static int channel(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
