package app.net.impl

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The platform's default trust store, shared by the socket factory below.
 */
internal object SslTrustConfig {
    val trustManager: X509TrustManager by lazy {
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            init(null as KeyStore?)
            trustManagers.first { it is X509TrustManager } as X509TrustManager
        }
    }
}

/**
 * Null when no TLS context can be built, so the client keeps OkHttp's own factory.
 */
internal fun getSocketFactory(): SSLSocketFactory? = runCatching {
    SSLContext.getInstance("TLS").apply { init(null, arrayOf(SslTrustConfig.trustManager), null) }.socketFactory
}.getOrNull()
