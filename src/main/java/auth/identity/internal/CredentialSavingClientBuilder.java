/*
 * Factory that the API uses to build a CredentialSavingServiceClient. It casts the untyped options
 * to y1.g_2 and passes the other arguments through unchanged.
 */
package auth.identity.internal;

import android.content.Context;
import android.os.Looper;

public final class CredentialSavingClientBuilder extends f2.a_2.a_3 {
    public CredentialSavingClientBuilder() {
        super();
    }

    @Override
    public final f2.a_2.f_2 a(Context context, Looper looper, k2.f_2 settings, Object options, g2.f_2 callbacks, g2.p_2 listener) {
        // Options of any other type throw ClassCastException here.
        return new CredentialSavingServiceClient(context, looper, ((y1.g_2) options), settings, callbacks, listener);
    }
}
