/*
 * Base for binder objects that receive calls. It registers itself under a descriptor, checks the
 * interface token on each incoming transaction, and then passes the call to dispatchTransaction,
 * which subclasses override for their own codes.
 */
package auth.identity.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import auth.identity.internal.d0_2;

public class InterfaceBinderStub extends Binder implements IInterface {
    public static d0_2 helper;

    public InterfaceBinderStub(String descriptor) {
        super();
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process, and gives getInterfaceDescriptor its value.
        this.attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // By default no code is handled.
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself.
        if (code <= 16777215) {
            // Throws SecurityException if the incoming parcel was not written with this same
            // descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        } else {
            // If Binder handles the system code, stop here; otherwise the subclass still gets a
            // chance to handle it.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        }
        return this.dispatchTransaction(code, data, reply, flags);
    }
}
