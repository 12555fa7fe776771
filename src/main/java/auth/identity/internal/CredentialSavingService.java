/*
 * Binder interface for saving a password; the outcome comes back later through the
 * SavePasswordCallback that is passed in.
 */
package auth.identity.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;

public interface CredentialSavingService extends IInterface {
    void savePassword(SavePasswordCallback callback, SavePasswordRequest request) throws RemoteException;
}
