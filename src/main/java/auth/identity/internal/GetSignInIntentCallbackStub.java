/*
 * Receives binder calls for the sign-in intent callback and turns transaction code 1 into
 * onGetSignInIntent. Subclasses decide what to do with the status and the intent.
 */
package auth.identity.internal;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.RemoteException;

import auth.identity.internal.e0_2;

import com.google.android.gms.common.api.Status;

public abstract class GetSignInIntentCallbackStub extends InterfaceBinderStub implements GetSignInIntentCallback {
    public GetSignInIntentCallbackStub() {
        super("com.google.android.gms.auth.api.identity.internal.IGetSignInIntentCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Any other code is reported as not handled.
            return false;
        } else {
            // The status is read before the PendingIntent, so the sender must write them in that
            // order.
            this.onGetSignInIntent(e0_2.a(data, Status.CREATOR), e0_2.a(data, PendingIntent.CREATOR));
            return true;
        }
    }
}
