/*
 * Client-side proxy for the Google sign-in service. Each of its three methods writes the callback
 * and then the GoogleSignInOptions into a parcel headed by the descriptor and sends it; the
 * methods differ only in their transaction code.
 */
package auth.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import auth.identity.internal.BinderProxy;
import auth.signin.internal.r_2;
import auth.signin.internal.t_2;
import auth.identity.internal.e0_2;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleSignInServiceProxy extends BinderProxy implements t_2 {
    public GoogleSignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    @Override
    public final void a(r_2 callback, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel request = obtainRequestParcel();
        e0_2.a(request, callback);
        e0_2.a(request, googleSignInOptions);
        // transact sends the parcel, recycles it, and rethrows any exception the remote side
        // reports.
        this.transact(101, request);
    }

    @Override
    public final void b(r_2 callback, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel request = obtainRequestParcel();
        e0_2.a(request, callback);
        e0_2.a(request, googleSignInOptions);
        // Method b uses code 103 and c uses 102, so the method letters do not follow the code
        // order.
        this.transact(103, request);
    }

    @Override
    public final void c(r_2 callback, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel request = obtainRequestParcel();
        e0_2.a(request, callback);
        e0_2.a(request, googleSignInOptions);
        this.transact(102, request);
    }
}
