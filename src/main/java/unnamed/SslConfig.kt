package unnamed

import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS settings of the HTTP clients: the platform's default trust store and hostname check. An
 * INetworkProvider may supply its own trust manager and hostname verifier instead.
 */
object SslConfig {

    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private val defaultSocketFactory: SSLSocketFactory by lazy {
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(defaultTrustManager), null) }.socketFactory
    }

    @JvmStatic fun getTrustManager(): X509TrustManager = defaultTrustManager

    @JvmStatic fun getSocketFactory(): SSLSocketFactory = defaultSocketFactory

    @JvmStatic fun getHostnameVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
}
