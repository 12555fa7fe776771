/*
 * Passes a status-only reply on to the waiting holder. The other reply forms keep the throwing
 * defaults from CredentialCallbackStub.
 */
package auth.identity.internal;

import com.google.android.gms.common.api.Status;

public final class StatusCallback extends CredentialCallbackStub {
    public g2.e_2.b_2<Status> callback;

    public StatusCallback(g2.e_2.b_2<Status> callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void a(Status status) {
        this.callback.a(status);
    }
}
