/*
 * Static factories that build the save-password and sign-in clients from either an Activity or a
 * Context. Each call creates a new client with a fresh session key built without a session id, so
 * its sessionId is null.
 */
package signin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import common.AccountChangeGuard;
import auth.identity.internal.CredentialSavingApi;
import auth.identity.internal.SignInApiClient;

public final class IdentityClients {
    public static SavePasswordClient getSavePasswordClient(@NonNull Activity activity) {
        // The Activity overloads are chosen over the Context ones when the argument's static type
        // is Activity.
        return new CredentialSavingApi(AccountChangeGuard.checkNotNull(activity), ApiSessionKey.builder().build());
    }

    public static SignInClient getSignInClient(@NonNull Activity activity) {
        return new SignInApiClient(AccountChangeGuard.checkNotNull(activity), SignInSessionKey.builder().build());
    }

    public static SavePasswordClient getSavePasswordClient(@NonNull Context context) {
        return new CredentialSavingApi(AccountChangeGuard.checkNotNull(context), ApiSessionKey.builder().build());
    }

    public static SignInClient getSignInClient(@NonNull Context context) {
        return new SignInApiClient(AccountChangeGuard.checkNotNull(context), SignInSessionKey.builder().build());
    }
}
