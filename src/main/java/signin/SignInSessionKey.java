/*
 * Holds an optional session id for the sign-in client's API options: the Builder validates the id,
 * build() makes the key, and toBundle() writes the id under "session_id". Equality and hashing
 * ignore the id, so all SignInSessionKey instances are equal and share one hash.
 */
package signin;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public final class SignInSessionKey implements Api.ApiOptions.Optional {
    public final String sessionId;

    public static final class Builder {
        public String sessionId;

        public Builder() {
        }

        /**
         * Copies the id only if non-null, since setSessionId would reject null; without an id the
         * builder builds a key whose sessionId is null.
         */
        public static Builder fromSessionKey(SignInSessionKey signInSessionKey) {
            Builder builder = new Builder();
            String sessionId = signInSessionKey.getSessionId();
            if (sessionId != null) {
                builder.setSessionId(sessionId);
            }
            return builder;
        }

        public final Builder setSessionId(@NonNull String sessionId) {
            this.sessionId = Preconditions.checkNotEmpty(sessionId);
            return this;
        }

        public final SignInSessionKey build() {
            return new SignInSessionKey(this.sessionId);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // A null id is written as a null value under "session_id".
        bundle.putString("session_id", this.sessionId);
        return bundle;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override // java.lang.Object
    public final boolean equals(@Nullable Object obj) {
        return obj instanceof SignInSessionKey;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Objects.hashCode(new Object[]{SignInSessionKey.class});
    }

    public SignInSessionKey(String sessionId) {
        this.sessionId = sessionId;
    }
}
