/*
 * Declares the binder callback through which a begin-sign-in call sends back a status and a
 * result.
 */
package auth.identity.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.common.api.Status;

public interface BeginSignInCallback extends IInterface {
    void onBeginSignIn(Status status, BeginSignInResult result) throws RemoteException;
}
