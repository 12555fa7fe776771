/*
 * Binder interface of the identity sign-in service. It covers beginning sign-in, getting a sign-in
 * intent and signing out an account, and each call replies through the callback passed in.
 */
package auth.identity.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;

public interface SignInService extends IInterface {
    void beginSignIn(BeginSignInCallback callback, BeginSignInRequest request) throws RemoteException;

    void getSignInIntent(GetSignInIntentCallback callback, GetSignInIntentRequest request) throws RemoteException;

    void signOutAccount(g2.k_2 callback, String value) throws RemoteException;
}
