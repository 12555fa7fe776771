/*
 * Asks the credentials service to save one credential and completes with the plain Status that
 * comes back through a StatusCallback.
 */
package auth.identity.internal;

import android.content.Context;
import android.os.RemoteException;

import auth.identity.internal.v0_2;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzz;

public final class SaveCredentialOperation extends CredentialOperation {
    public final Credential credential;

    public SaveCredentialOperation(CredentialsApiImpl api, f2.i_2 client, Credential credential) {
        super(client);
        this.credential = credential;
    }

    @Override
    public final void doExecute(Context context, v0_2 service) throws RemoteException {
        // The credential is wrapped in a zzz before it is sent. The StatusCallback hands the reply
        // status back to this operation.
        service.a(new StatusCallback(this), new zzz(this.credential));
    }

    @Override
    public final f2.q_2 b(Status status) {
        // A Status is itself the result type here, so it is returned unchanged.
        return status;
    }
}
