/*
 * Client entry point for saving passwords. A static block registers the API name, a client builder
 * and a key. Each constructor rebuilds the options with a fresh random token from TokenGenerator
 * before passing them to the base class. Saving a password rebuilds the request with a value from
 * this client's options and submits it as a task that declares feature y_2.e.
 */
package auth.identity.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import auth.identity.internal.y_2;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.Feature;

public final class CredentialSavingApi extends f2.h<y1.g_2> implements y1.a_2 {
    public static final f2.a_2<y1.g_2> api;
    public static final f2.a_2.a_3<CredentialSavingServiceClient, y1.g_2> clientBuilder;
    public static final f2.a_2.g_2<CredentialSavingServiceClient> clientKey;

    static {
        // The key and the builder are created first because the API object is constructed from
        // both.
        clientKey = new f2.a_2.g_2<>();
        clientBuilder = new CredentialSavingClientBuilder();
        api = new f2.a_2<>("Auth.Api.Identity.CredentialSaving.API", clientBuilder, clientKey);
    }

    public CredentialSavingApi(@NonNull Activity activity, @NonNull y1.g_2 options) {
        // Options go through their builder so that each instance gets its own token; the Context
        // constructor does the same.
        super(activity, api, y1.g_2.a_2.a(options).a(TokenGenerator.generateToken()).a(), f2.h.a_2.c);
    }

    public CredentialSavingApi(@NonNull Context context, @NonNull y1.g_2 options) {
        super(context, api, y1.g_2.a_2.a(options).a(TokenGenerator.generateToken()).a(), f2.h.a_2.c);
    }

    @Override
    public final x3.k_2<SavePasswordResult> a(@NonNull SavePasswordRequest request) {
        // The request is rebuilt with this.h().b() and then wrapped in a SavePasswordOperation,
        // which does the remote call.
        return this.b(g2.z_2.c().a(new Feature[]{y_2.e}).a(new SavePasswordOperation(this, SavePasswordRequest.a(request).a(this.h().b()).a())).a(false).a());
    }
}
