/*
 * An unchangeable pair of a status and an optional credential, returned by a credential request.
 */
package auth.identity.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.Status;

public final class CredentialResult implements CredentialRequestResult {
    @Nullable
    public final Credential credential;
    public final Status status;

    public CredentialResult(Status status, @Nullable Credential credential) {
        super();
        this.status = status;
        this.credential = credential;
    }

    /**
     * Used for outcomes that carry only a status, such as the status-only reply in
     * CredentialResultCallback.
     */
    public static CredentialResult fromStatus(Status status) {
        return new CredentialResult(status, null);
    }

    @Override
    @Nullable
    public final Credential getCredential() {
        return this.credential;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
