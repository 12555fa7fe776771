/*
 * Sends savePassword calls across the binder by writing the callback and then the request, and
 * issuing transaction code 2.
 */
package auth.identity.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import auth.identity.internal.e0_2;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;

public final class CredentialSavingServiceProxy extends BinderProxy implements CredentialSavingService {
    public CredentialSavingServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.identity.internal.ICredentialSavingService");
    }

    @Override
    public final void savePassword(SavePasswordCallback callback, SavePasswordRequest request) throws RemoteException {
        Parcel parcel = this.obtainRequestParcel();
        e0_2.a(parcel, callback);
        e0_2.a(parcel, request);
        // transact recycles the parcel, so it must not be used after this call.
        this.transact(2, parcel);
    }
}
