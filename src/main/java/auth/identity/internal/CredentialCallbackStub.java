/*
 * Base callback whose three handlers all throw UnsupportedOperationException. Subclasses override
 * only the reply forms their operation expects, so any other reply fails at once.
 */
package auth.identity.internal;

import auth.identity.internal.s0_2;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

public class CredentialCallbackStub extends s0_2 {
    public CredentialCallbackStub() {
        super();
    }

    @Override
    public void a(Status status, Credential credential) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(Status status) {
        throw new UnsupportedOperationException();
    }

    /**
     * This method is final, so no subclass can accept this string form of reply.
     */
    @Override
    public final void a(Status status, String value) {
        throw new UnsupportedOperationException();
    }
}
