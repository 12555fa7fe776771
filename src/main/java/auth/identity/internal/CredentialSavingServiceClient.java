/*
 * Connection to the remote credential-saving service. It supplies the service's interface
 * descriptor and start action, gives the options bundle as extras, declares the features it needs,
 * and wraps the binder it receives in a typed interface. Each override only returns a value, and
 * the base class uses those values to drive the connection.
 */
package auth.identity.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.identity.internal.y_2;

import com.google.android.gms.common.Feature;

public final class CredentialSavingServiceClient extends k2.k_2 {
    public final Bundle extras;

    public CredentialSavingServiceClient(Context context, Looper looper, y1.g_2 options, k2.f_2 settings, g2.f_2 callbacks, g2.p_2 listener) {
        super(context, looper, 223, settings, callbacks, listener);
        // The extras come from the options at construction and are returned by v() later.
        this.extras = options.a();
    }

    @Override
    public final Bundle v() {
        return this.extras;
    }

    @Override
    public final boolean B() {
        return true;
    }

    @Override
    @NonNull
    public final String h() {
        // This must match the descriptor that the proxy writes and the local lookup below uses, or
        // calls are rejected.
        return "com.google.android.gms.auth.api.identity.internal.ICredentialSavingService";
    }

    @Override
    @NonNull
    public final String o() {
        return "com.google.android.gms.auth.api.identity.service.credentialsaving.START";
    }

    @Override
    @Nullable
    public final IInterface a(IBinder binder) {
        // A null binder gives no interface.
        if (binder == null) {
            return null;
        } else {
            // If the binder lives in this process, the local object is returned directly and no
            // parceling happens. Otherwise calls go through CredentialSavingServiceProxy.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.identity.internal.ICredentialSavingService");
            if (!(local instanceof CredentialSavingService)) {
                return new CredentialSavingServiceProxy(binder);
            } else {
                return ((CredentialSavingService) local);
            }
        }
    }

    @Override
    public final Feature[] u() {
        return y_2.h;
    }

    @Override
    public final int j() {
        return 17895000;
    }
}
