/*
 * Saves a launch state through SPHelper, and starts an activity from an intent marked with the
 * shake_to_book_store extra.
 */
package app.misc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.DB.SPHelper;

public class LaunchState {

    public static final int LAUNCH_STATE_0 = 0;
    public static final int LAUNCH_STATE_1 = 1;
    public static final int LAUNCH_STATE_2 = 2;
    public static final int LAUNCH_STATE_3 = 3;
    public static final int LAUNCH_STATE_4 = 4;

    /**
     * Persists the launch state.
     *
     * @param state one of {@link #LAUNCH_STATE_0} .. {@link #LAUNCH_STATE_4}
     */
    public static void setLaunchState(int state) {
        SPHelper.getInstance().setInt("state_lanuch_state", state);
    }

    /**
     * A null intent is ignored. An intent that carries a data URI also resets the state to
     * LAUNCH_STATE_0, and every intent that is started gets the extra added.
     */
    public static void startBookStoreFromShake(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data != null) {
            setLaunchState(LAUNCH_STATE_0);
        }

        intent.putExtra("shake_to_book_store", true);
        activity.startActivity(intent);
    }
}
