package tracker;

import android.app.Activity;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Reports an activity's page (its class's simple name) while it is in front: on onResume the page
 * starts and its screen view is sent, on onPause the page ends.
 */
public class PageTracker {
    public final Activity activity;
    public final String pageName;

    public PageTracker(Activity activity) {
        this.activity = activity;
        this.pageName = activity.getClass().getSimpleName();
    }

    public void onResume(Activity current) {
        BEvent.umOnPageStart(pageName);
        BEvent.gaSendScreen(pageName);
    }

    public void onPause() {
        BEvent.umOnPageEnd(pageName);
    }
}
