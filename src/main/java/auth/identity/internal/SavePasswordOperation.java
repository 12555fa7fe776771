/*
 * Task body that runs a save-password request once the service client is connected. It gets the
 * client's service interface and calls savePassword with a new p_2 callback, which is built from
 * the API and the task source.
 */
package auth.identity.internal;

import android.os.RemoteException;

import auth.identity.internal.p_2;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;

public final class SavePasswordOperation implements g2.u_2 {
    public final CredentialSavingApi clientRef;
    public final SavePasswordRequest request;

    public SavePasswordOperation(CredentialSavingApi clientRef, SavePasswordRequest request) {
        super();
        this.clientRef = clientRef;
        this.request = request;
    }

    /**
     * Both arguments arrive untyped, and a wrong type throws ClassCastException at the casts.
     */
    @Override
    public final void a(Object client, Object taskSource) throws RemoteException {
        ((CredentialSavingService) ((CredentialSavingServiceClient) client).z()).savePassword(new p_2(this.clientRef, ((x3.l_2) taskSource)), k2.a0_2.a(this.request));
    }
}
