/*
 * Turns the service's replies to a credential request into CredentialResult objects and passes
 * each one to the owning operation.
 */
package auth.identity.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

public final class CredentialResultCallback extends CredentialCallbackStub {
    public final CredentialRequestOperation operation;

    public CredentialResultCallback(CredentialRequestOperation operation) {
        super();
        this.operation = operation;
    }

    @Override
    public final void a(Status status, Credential credential) {
        this.operation.a(new CredentialResult(status, credential));
    }

    @Override
    public final void a(Status status) {
        // A status-only reply gives a result with a null credential. The string form of reply
        // stays final in the parent and throws.
        this.operation.a(CredentialResult.fromStatus(status));
    }
}
