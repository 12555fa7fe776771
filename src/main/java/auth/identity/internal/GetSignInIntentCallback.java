/*
 * Binder callback that delivers a status and a PendingIntent in reply to a sign-in intent request.
 */
package auth.identity.internal;

import android.app.PendingIntent;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface GetSignInIntentCallback extends IInterface {
    void onGetSignInIntent(Status status, PendingIntent intent) throws RemoteException;
}
