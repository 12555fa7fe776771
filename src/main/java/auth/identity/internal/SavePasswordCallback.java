/*
 * Declares the binder callback through which a save-password call sends back its status and
 * result.
 */
package auth.identity.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.api.Status;

public interface SavePasswordCallback extends IInterface {
    void onSavePassword(Status status, SavePasswordResult result) throws RemoteException;
}
