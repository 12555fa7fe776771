/*
 * Client-side proxy for the identity sign-in service. Each call writes the callback and then its
 * argument into a parcel headed by the service descriptor. It sends the parcel with its own
 * transaction code: 1 for begin sign-in, 2 for sign-out, and 3 for the sign-in intent.
 */
package auth.identity.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import auth.identity.internal.e0_2;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;

public final class IdentitySignInServiceProxy extends BinderProxy implements SignInService {
    public IdentitySignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.identity.internal.ISignInService");
    }

    @Override
    public final void beginSignIn(BeginSignInCallback callback, BeginSignInRequest request) throws RemoteException {
        Parcel parcel = this.obtainRequestParcel();
        e0_2.a(parcel, callback);
        e0_2.a(parcel, request);
        // The codes must match the remote service; changing one sends the call to a different
        // remote method.
        this.transact(1, parcel);
    }

    @Override
    public final void getSignInIntent(GetSignInIntentCallback callback, GetSignInIntentRequest request) throws RemoteException {
        Parcel parcel = this.obtainRequestParcel();
        e0_2.a(parcel, callback);
        e0_2.a(parcel, request);
        this.transact(3, parcel);
    }

    @Override
    public final void signOutAccount(g2.k_2 callback, String value) throws RemoteException {
        Parcel parcel = this.obtainRequestParcel();
        e0_2.a(parcel, callback);
        // The account value is written with writeString, while the other calls write their request
        // through e0_2.a.
        parcel.writeString(value);
        this.transact(2, parcel);
    }
}
