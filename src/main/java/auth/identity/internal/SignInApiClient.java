/*
 * Client entry point for the identity sign-in API. Like the credential-saving client, it registers
 * its API statically and adds a fresh random token to the options in each constructor.
 * Begin-sign-in and sign-in-intent requests are rebuilt with a value from the client's options and
 * submitted as tasks that declare features. A returned Intent is parsed into a SignInCredential.
 * Sign-out clears local state before it submits its remote task.
 */
package auth.identity.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.identity.internal.q_2;
import auth.identity.internal.r_2;
import auth.identity.internal.s_2;
import auth.identity.internal.t_2;
import auth.identity.internal.w_2;
import auth.identity.internal.y_2;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class SignInApiClient extends f2.h<y1.m_2> implements y1.c {
    public static final f2.a_2<y1.m_2> api;
    public static final f2.a_2.a_3<w_2, y1.m_2> clientBuilder;
    public static final f2.a_2.g_2<w_2> clientKey;

    static {
        // The key and the builder come first because the API object is built from both.
        clientKey = new f2.a_2.g_2<>();
        clientBuilder = new s_2();
        api = new f2.a_2<>("Auth.Api.Identity.SignIn.API", clientBuilder, clientKey);
    }

    public SignInApiClient(@NonNull Activity activity, @NonNull y1.m_2 options) {
        super(activity, api, y1.m_2.a_2.a(options).a(TokenGenerator.generateToken()).a(), f2.h.a_2.c);
    }

    public SignInApiClient(@NonNull Context context, @NonNull y1.m_2 options) {
        super(context, api, y1.m_2.a_2.a(options).a(TokenGenerator.generateToken()).a(), f2.h.a_2.c);
    }

    @Override
    public final x3.k_2<BeginSignInResult> a(@NonNull BeginSignInRequest request) {
        // The request is rebuilt with this.h().b() and passed to r_2, which does the remote call.
        // The task declares feature y_2.a.
        return this.b(g2.z_2.c().a(new Feature[]{y_2.a}).a(new r_2(this, BeginSignInRequest.a(request).a(this.h().b()).a())).a(false).a());
    }

    @Override
    public final SignInCredential a(@Nullable Intent intent) throws ApiException {
        // A null intent fails with Status.E.
        if (intent == null) {
            throw new ApiException(Status.E);
        } else {
            // The status is read from the "status" extra. If it is absent, the method fails with
            // Status.G, which tells this case apart from a null intent.
            Status status = m2.b_2.a(intent, "status", Status.CREATOR);
            if (status == null) {
                throw new ApiException(Status.G);
            } else {
                // When status.X() is false, that status itself goes into the exception, so the
                // caller sees the service's own code.
                if (!status.X()) {
                    throw new ApiException(status);
                } else {
                    // Reached only after the status check passes. A missing "sign_in_credential"
                    // extra then fails with Status.E, the same as a null intent.
                    SignInCredential credential = m2.b_2.a(intent, "sign_in_credential", SignInCredential.CREATOR);
                    if (credential == null) {
                        throw new ApiException(Status.E);
                    } else {
                        return credential;
                    }
                }
            }
        }
    }

    @Override
    public final x3.k_2<PendingIntent> a(@NonNull GetSignInIntentRequest request) {
        // Unlike the other requests, this chain has no a(false) step, and the value goes in
        // through c(...) instead of a(...).
        return this.b(g2.z_2.c().a(new Feature[]{y_2.f}).a(new t_2(this, GetSignInIntentRequest.a(request).c(this.h().b()).a())).a());
    }

    @Override
    public final x3.k_2<Void> b() {
        // The local steps run first: the "com.google.android.gms.signin" preferences are cleared,
        // i() is called on every client from f2.i_2.k(), and then g2.i_2.d() is called. These
        // happen before the remote task is even submitted.
        this.i().getSharedPreferences("com.google.android.gms.signin", 0).edit().clear().apply();
        for (f2.i_2 client : f2.i_2.k()) {
            client.i();
        }
        g2.i_2.d();
        // The remote sign-out task runs last and declares feature y_2.b.
        return this.b(g2.z_2.c().a(new Feature[]{y_2.b}).a(new q_2(this)).a(false).a());
    }
}
