/*
 * Implements the credentials API on top of a client. Each method except the hint one wraps its
 * work in an operation and passes it to the client. Delete, disable auto sign-in and save go to
 * client.b and yield a Status. A credential request goes to client.a and yields a
 * CredentialResult. The hint method returns a PendingIntent built from the client's options,
 * without any operation.
 */
package auth.identity.internal;

import android.app.PendingIntent;

import auth.identity.internal.q0_2;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.Status;

public final class CredentialsApiImpl implements x1.d_2 {
    public CredentialsApiImpl() {
        super();
    }

    @Override
    public final f2.l_2<Status> a(f2.i_2 client, Credential credential) {
        k2.a0_2.a(client, "client must not be null");
        k2.a0_2.a(credential, "credential must not be null");
        // Delete and save differ only in the operation class; both carry the same credential.
        return client.b(new DeleteCredentialOperation(this, client, credential));
    }

    @Override
    public final f2.l_2<Status> a(f2.i_2 client) {
        k2.a0_2.a(client, "client must not be null");
        return client.b(new DisableAutoSignInOperation(this, client));
    }

    @Override
    public final PendingIntent a(f2.i_2 client, HintRequest request) {
        k2.a0_2.a(client, "client must not be null");
        k2.a0_2.a(request, "request must not be null");
        // The same options object gives both the options argument and the last argument of the
        // call below.
        v1.a_2.a_3 options = client.a(v1.a_2.a).D();
        return q0_2.a(client.e(), options, request, options.a());
    }

    @Override
    public final f2.l_2<x1.b_2> a(f2.i_2 client, CredentialRequest request) {
        k2.a0_2.a(client, "client must not be null");
        k2.a0_2.a(request, "request must not be null");
        // This is the only call here that goes through client.a, and its operation produces a
        // CredentialResult rather than a bare Status.
        return client.a(new CredentialRequestOperation(this, client, request));
    }

    @Override
    public final f2.l_2<Status> b(f2.i_2 client, Credential credential) {
        k2.a0_2.a(client, "client must not be null");
        k2.a0_2.a(credential, "credential must not be null");
        return client.b(new SaveCredentialOperation(this, client, credential));
    }
}
