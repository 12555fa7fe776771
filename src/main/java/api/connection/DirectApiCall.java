/*
 * Runs a pending-result API method directly on the connected client. A RuntimeException is turned
 * into a failed Status on that same method, and tracking registers the method itself as the
 * pending result.
 */
package api.connection;

import android.os.DeadObjectException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import apiclient.ApiDefinition;
import apiclient.ApiResult;

public final class DirectApiCall<A extends ApiImplementations.ApiMethod<? extends ApiResult, ApiDefinition.BaseClient>> extends BaseApiCall {
    public final A client;

    public DirectApiCall(int id, A client) {
        super(id);
        this.client = client;
    }

    @Override
    public final void execute(ChapterInfo.ApiConnection<?> apiClient) throws DeadObjectException {
        try {
            this.client.runOn(apiClient.getClient());
        } catch (RuntimeException e) {
            this.onException(e);
        }

    }

    @Override
    public final void onFailure(@NonNull Status status) {
        this.client.setFailedResult(status);
    }

    @Override
    public final void onException(@NonNull RuntimeException ex) {
        String simpleName = ex.getClass().getSimpleName();
        String localizedMessage = ex.getLocalizedMessage();
        // The capacity is the two separator characters plus both parts as String.valueOf renders
        // them, so a null message counts as the four characters of "null".
        StringBuilder sb = new StringBuilder(2 + String.valueOf(simpleName).length() + String.valueOf(localizedMessage).length());
        sb.append(simpleName);
        sb.append(": ");
        sb.append(localizedMessage);

        // Every runtime failure gets status code 10, with a message such as
        // "IllegalStateException: bad state".
        Status status = new Status(10, sb.toString());
        this.client.setFailedResult(status);
    }

    @Override
    public final void notifyListener(@NonNull CallTracker tracker, boolean logging) {
        tracker.trackPendingResult(this.client, logging);
    }
}
