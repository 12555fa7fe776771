package app.reader.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.GuestureLayout;

/**
 * Puts an activity's content inside a GuestureLayout so it can be swiped back: attach builds the
 * layout, onPostCreate moves the decor view's content into it once the content is set.
 */
public class GuestureActivityManager {
    public final Activity activity;
    public GuestureLayout guestureLayout;

    public GuestureActivityManager(Activity activity) {
        this.activity = activity;
    }

    public void attach() {
        guestureLayout = new GuestureLayout(activity);
    }

    public void onPostCreate() {
        if (guestureLayout == null || guestureLayout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        decor.removeView(content);
        guestureLayout.addView(content);
        decor.addView(guestureLayout);
    }

    public <T extends View> T findViewById(int id) {
        if (guestureLayout == null) {
            return null;
        }
        return guestureLayout.findViewById(id);
    }

    public GuestureLayout getGuestureLayout() {
        return guestureLayout;
    }
}
