/*
 * Asks the credentials service for a credential that matches a CredentialRequest. The reply comes
 * back through a CredentialResultCallback, which completes this operation.
 */
package auth.identity.internal;

import android.content.Context;
import android.os.RemoteException;

import auth.identity.internal.v0_2;

import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.api.Status;

public final class CredentialRequestOperation extends CredentialOperation {
    public final CredentialRequest request;

    public CredentialRequestOperation(CredentialsApiImpl api, f2.i_2 client, CredentialRequest request) {
        super(client);
        this.request = request;
    }

    @Override
    public final void doExecute(Context context, v0_2 service) throws RemoteException {
        // The callback holds this operation so that it can hand the result back to it.
        service.a(new CredentialResultCallback(this), this.request);
    }

    @Override
    public final f2.q_2 b(Status status) {
        // Wraps a bare status in a result whose credential is null, rather than returning the
        // Status itself as the other operations do.
        return CredentialResult.fromStatus(status);
    }
}
