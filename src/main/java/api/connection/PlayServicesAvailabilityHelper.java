/*
 * Tracks, through a Void task, whether Google Play services is available for an Activity, reusing
 * one helper per lifecycle host under the key GmsAvailabilityHelper. getOrCreate finds or
 * registers the helper and swaps in a fresh task once the old one is done. checkPlayServices
 * either completes the task or starts resolution through the inherited error-resolving flow.
 * Connection failures and host destruction finish the task with an exception.
 */
package api.connection;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.CancellationException;

import common.StatusExceptions;
import tasks.TaskHandle;
import tasks.TaskSource;

public class PlayServicesAvailabilityHelper extends ErrorResolvingCallback {

    /**
     * Not final, because getOrCreate replaces it after completion, so callers should fetch getTask
     * again rather than keep an old handle.
     */
    public TaskSource<Void> availabilityTask = new TaskSource<>();

    public PlayServicesAvailabilityHelper(LifecycleHost fragment) {
        super(fragment);
        // Registering under this key is what lets getOrCreate find the same helper later.
        mLifecycleFragment.addCallback("GmsAvailabilityHelper", this);
    }

    public static PlayServicesAvailabilityHelper getOrCreate(Activity activity) {
        LifecycleHost fragment = LifecycleCallback.getFragment(activity);
        PlayServicesAvailabilityHelper availabilityHelper =
                fragment.getCallbackOrNull("GmsAvailabilityHelper", PlayServicesAvailabilityHelper.class);
        if (availabilityHelper == null) {
            return new PlayServicesAvailabilityHelper(fragment);
        } else {
            // A finished task is replaced so the helper can report a new result.
            if (availabilityHelper.availabilityTask.getTask().isComplete()) {
                availabilityHelper.availabilityTask = new TaskSource<>();
            }
            return availabilityHelper;
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result, int clientId) {
        // The failure's code, message and resolution intent are copied into a Status before it is
        // converted to an exception.
        availabilityTask.setException(StatusExceptions.fromStatus(new Status(result.getErrorCode(), result.getErrorMessage(), result.getResolution())));
    }

    @Override
    public final void checkPlayServices() {
        Activity activity = mLifecycleFragment.getLifecycleActivity();
        if (activity == null) {
            // Without an activity, availability cannot be checked, so the task fails with an
            // internal-error ApiException.
            availabilityTask.trySetException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
            return;
        }

        int errorCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (errorCode == ConnectionResult.SUCCESS) {
            availabilityTask.trySetResult(null);
            return;
        }

        // Nothing left to resolve once the task has finished.
        if (availabilityTask.getTask().isComplete()) {
            return;
        }

        attemptResolution(new ConnectionResult(errorCode, null /* pending intent */), 0);
    }

    public final TaskHandle<Void> getTask() {
        return availabilityTask.getTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        availabilityTask.trySetException(new CancellationException("Host activity was destroyed before Google Play services "
                + "could be made available."));
    }
}
