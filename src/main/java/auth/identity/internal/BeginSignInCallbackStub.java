/*
 * Receives binder calls for the begin-sign-in callback and turns transaction code 1 into an
 * onBeginSignIn call. Subclasses decide what to do with the status and the result.
 */
package auth.identity.internal;

import android.os.Parcel;
import android.os.RemoteException;

import auth.identity.internal.e0_2;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.common.api.Status;

public abstract class BeginSignInCallbackStub extends InterfaceBinderStub implements BeginSignInCallback {
    public BeginSignInCallbackStub() {
        super("com.google.android.gms.auth.api.identity.internal.IBeginSignInCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Returning false reports any other code as not handled.
            return false;
        } else {
            // The status is read before the result, so the sender must write them in this same
            // order.
            this.onBeginSignIn(e0_2.a(data, Status.CREATOR), e0_2.a(data, BeginSignInResult.CREATOR));
            return true;
        }
    }
}
