/*
 * Adapts a StatusCallback binder stub to a ResultSink: each Status delivered through setStatus is
 * passed unchanged to the wrapped sink's setResult.
 */
package api.connection;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;

@KeepForSdk
public class StatusCallbackAdapter extends StatusCallback.Stub {
    @KeepForSdk
    public final ApiImplementations.ResultSink<Status> statusCallback;

    @KeepForSdk
    public StatusCallbackAdapter(ApiImplementations.ResultSink<Status> statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    @KeepForSdk
    public void setStatus(Status status) {
        this.statusCallback.setResult(status);
    }
}
