/*
 * Declares the sign-in operations on a client keyed by SignInSessionKey: beginSignIn and
 * getSignInIntent return Tasks, signOut returns a Task with no value, and
 * getSignInCredentialFromIntent reads a credential from an Intent synchronously.
 */
package signin;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.tasks.Task;

public interface SignInClient extends HasApiKey<SignInSessionKey> {
    Task<BeginSignInResult> beginSignIn(@NonNull BeginSignInRequest beginSignInRequest);

    /**
     * Takes a possibly null intent and declares ApiException instead of returning a Task.
     */
    SignInCredential getSignInCredentialFromIntent(@Nullable Intent intent) throws ApiException;

    Task<PendingIntent> getSignInIntent(@NonNull GetSignInIntentRequest getSignInIntentRequest);

    Task<Void> signOut();
}
