/*
 * Base for credential API calls that run through a client. When the client is ready, a(client)
 * casts it, gets its context and service interface, and passes both to the subclass's doExecute.
 * a(Object) passes a finished result on to the superclass.
 */
package auth.identity.internal;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;

import auth.identity.internal.p0_2;
import auth.identity.internal.v0_2;

import com.google.android.gms.common.annotation.KeepForSdk;

public abstract class CredentialOperation<R extends f2.q_2> extends g2.e_2.a_2 {
    public CredentialOperation(f2.i_2 client) {
        super(v1.a_2.f, client);
    }

    public abstract void doExecute(Context context, v0_2 service) throws DeadObjectException, RemoteException;

    @Override
    public void a(f2.a_2.b_2 client) throws RemoteException {
        // The cast assumes that the client built for this API is a p0_2; any other type throws
        // ClassCastException.
        k2.e_2 gmsClient = (p0_2) client;
        this.doExecute(gmsClient.getContext(), (v0_2) gmsClient.z());
    }

    @Override
    @KeepForSdk
    public void a(Object result) {
        // Unchecked cast: a result of the wrong type is not caught here.
        super.a((R) result);
    }
}
