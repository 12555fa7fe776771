/*
 * Carries an optional session id as API options: the Builder validates and sets the id, build()
 * wraps it in an immutable key, and toBundle() exports it under the "session_id" key. Equality and
 * hashing look only at the class, so any two ApiSessionKey instances are equal whatever id they
 * hold.
 */
package signin;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public class ApiSessionKey implements Api.ApiOptions.Optional {
    public final String sessionId;

    public static final class Builder {
        public String sessionId;

        public Builder() {
        }

        /**
         * Copies the id only when it is non-null, because setSessionId rejects null; a key built
         * without an id yields an empty builder.
         */
        public static Builder fromSessionKey(ApiSessionKey apiSessionKey) {
            Builder builder = new Builder();
            String sessionId = apiSessionKey.getSessionId();
            if (sessionId != null) {
                builder.setSessionId(sessionId);
            }
            return builder;
        }

        public final Builder setSessionId(@NonNull String sessionId) {
            // checkNotEmpty rejects null or empty ids, so a set id is never blank; a builder that
            // was never given an id still builds a key whose id is null.
            this.sessionId = Preconditions.checkNotEmpty(sessionId);
            return this;
        }

        public final ApiSessionKey build() {
            return new ApiSessionKey(this.sessionId);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("session_id", this.sessionId);
        return bundle;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override // java.lang.Object
    public boolean equals(@Nullable Object obj) {
        return obj instanceof ApiSessionKey;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Objects.hashCode(new Object[]{ApiSessionKey.class});
    }

    public ApiSessionKey(String sessionId) {
        this.sessionId = sessionId;
    }
}
