/*
 * Holds a queued API call together with a call id and an ApiInstance listener, all stored as final
 * fields.
 */
package api.connection;

import apiclient.ApiInstance;

/**
 * Container for pending requests.
 */
public final class PendingRequest {

    public final BaseApiCall call;
    public final int callId;
    public final ApiInstance<?> listener;

    public PendingRequest(BaseApiCall call, int callId, ApiInstance<?> listener) {
        this.call = call;
        this.callId = callId;
        this.listener = listener;
    }

}
