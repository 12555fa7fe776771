/*
 * Asks the credentials service to turn off automatic sign-in. It needs nothing beyond the client
 * and completes with the Status that is sent back.
 */
package auth.identity.internal;

import android.content.Context;
import android.os.RemoteException;

import auth.identity.internal.v0_2;

import com.google.android.gms.common.api.Status;

public final class DisableAutoSignInOperation extends CredentialOperation {
    public DisableAutoSignInOperation(CredentialsApiImpl api, f2.i_2 client) {
        super(client);
    }

    @Override
    public final void doExecute(Context context, v0_2 service) throws RemoteException {
        service.a(new StatusCallback(this));
    }

    @Override
    public final f2.q_2 b(Status status) {
        // The status is returned unchanged as the result.
        return status;
    }
}
