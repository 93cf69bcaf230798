/*
 * Lazily builds and caches a TLS SSLContext and a TrustManagerFactory from a BKS keystore in the
 * app assets. The same keystore serves as both key material and trust store. Failures are printed
 * and swallowed, so callers may receive nulls.
 */
package unnamed

import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

internal object SslContextProvider {

    private var sslContext: SSLContext? = null
    private var trustManagerFactory: TrustManagerFactory? = null

    fun getSslContexts(): Pair<SSLContext?, TrustManagerFactory?> {
        // The check uses OR, so a run that failed halfway leaves sslContext null and the next call
        // tries again.
        if (sslContext == null || trustManagerFactory == null) {
            try {
                var keyManagerFactory: KeyManagerFactory? = null
                keyManagerFactory = KeyManagerFactory.getInstance("X509")

                trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())

                val keyStore = KeyStore.getInstance("BKS")
                val stream = application.assets.open("ecli.bks")
                keyStore.load(stream, "123456".toCharArray())
                stream.close()
                keyManagerFactory.init(keyStore, "123456".toCharArray())
                trustManagerFactory?.init(keyStore)

                sslContext = SSLContext.getInstance("TLS")
                sslContext?.init(
                    keyManagerFactory.keyManagers,
                    trustManagerFactory?.trustManagers,
                    null
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // A fresh Pair is returned on each call; either part may be null after a failure.
        return Pair(sslContext, trustManagerFactory)
    }
}
