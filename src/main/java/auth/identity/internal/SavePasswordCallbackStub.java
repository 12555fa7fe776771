/*
 * Receives binder calls for the save-password callback and turns transaction code 1 into
 * onSavePassword. Subclasses decide what to do with the status and the result.
 */
package auth.identity.internal;

import android.os.Parcel;
import android.os.RemoteException;

import auth.identity.internal.e0_2;

import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.api.Status;

public abstract class SavePasswordCallbackStub extends InterfaceBinderStub implements SavePasswordCallback {
    public SavePasswordCallbackStub() {
        super("com.google.android.gms.auth.api.identity.internal.ISavePasswordCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Any other code is reported as not handled.
            return false;
        } else {
            // The status is read before the result, so the sender must write them in that order.
            this.onSavePassword(e0_2.a(data, Status.CREATOR), e0_2.a(data, SavePasswordResult.CREATOR));
            return true;
        }
    }
}
