package tracker;

import android.app.Activity;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Reports an activity's page to analytics while it is in front: page resume on onResume, page
 * pause on onPause.
 */
public class PageTracker {
    public final Activity activity;

    public PageTracker(Activity activity) {
        this.activity = activity;
    }

    public void onResume(Activity current) {
        BEvent.umOnPageResume(current);
    }

    public void onPause() {
        BEvent.umOnPagePause(activity);
    }
}
