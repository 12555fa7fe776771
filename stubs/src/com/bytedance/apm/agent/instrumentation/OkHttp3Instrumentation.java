// Stand-in for ByteDance APM+ OkHttp instrumentation (not the real SDK): no network metrics are
// collected, the builder is left as it is.
package com.bytedance.apm.agent.instrumentation;

import okhttp3.OkHttpClient;

public final class OkHttp3Instrumentation {
    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient.Builder build(OkHttpClient.Builder builder) {
        return builder;
    }
}
