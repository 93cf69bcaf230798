/*
 * Builds and caches one AppletApi on first request. The HTTP client is assembled in this order:
 * logging, any extra interceptors and TLS settings from the network provider looked up through
 * ServiceLocator, a per-method timeout interceptor, and a client-id header interceptor. Retrofit
 * then binds that client to a base URL with Gson conversion. Later calls to getClient or appletApi
 * return the cached instance.
 */
package unnamed

import com.quaralia.ec.R
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.ecservice.IECInternalNetworkServiceProvider
import java.lang.reflect.Method
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.Invocation
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientProvider {
    /**
     * Null until the first getClient call builds it, and never reset afterwards.
     */
    private var client: AppletApi? = null
    /**
     * Resolved once, when the object is initialised. A null provider means no extra interceptors,
     * trust manager or hostname verifier are installed.
     */
    private val networkProvider: IECInternalNetworkServiceProvider? = ServiceLocator.get(IECInternalNetworkServiceProvider::class.java)
    private val commonInfoProvider: IECInternalCommonInfoProvider? = ServiceLocator.get(IECInternalCommonInfoProvider::class.java)

    private fun proceedWithTimeout(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val key: Invocation? = request.tag(Invocation::class.java)
        return (if (key != null) {
            val method: Method? = key.method()
            if (method != null) {
                val annotation: RequestTimeout? = method?.getAnnotation(RequestTimeout::class.java)
                if (annotation != null) {
                    annotation.timeout
                } else null
            } else null
        } else null)?.let {
            chain.withConnectTimeout(it, TimeUnit.MILLISECONDS)
                .withReadTimeout(it, TimeUnit.MILLISECONDS)
                .withWriteTimeout(it, TimeUnit.MILLISECONDS)
                .proceed(request)
        } ?: chain.proceed(request)
    }

    fun getClient(): AppletApi {
        if (client == null) {
            val retrofitBuilder = Retrofit.Builder()
            val clientBuilder = OkHttpClient().newBuilder()
            clientBuilder.addInterceptor(LoggingInterceptor())
            if (getNetworkProvider() != null) {
                // With no common info provider, a zero and an empty array are passed to the
                // extra-interceptor factory.
                val securityParam: Pair<Int, Array<String>> = commonInfoProvider?.getSecurityParam()
                    ?: Pair(0, arrayOf())

                // These interceptors are added before the timeout and client-id interceptors, so
                // they see the request before the clientid header is set.
                getNetworkProvider()?.provideExtraInterceptors(securityParam, true)
                    ?.forEach { interceptor ->
                        clientBuilder.addInterceptor(interceptor)
                    }
            }
            // provideTrustManager is called once to test and again to pass the value. Any failure
            // while setting up SSL is printed, and the client keeps its default socket factory.
            if (getNetworkProvider()?.provideTrustManager() != null) {
                try {
                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(
                        null,
                        arrayOf<X509TrustManager?>(getNetworkProvider()?.provideTrustManager()),
                        SecureRandom()
                    )
                    clientBuilder.sslSocketFactory(sslContext.socketFactory)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val hostnameVerifier: HostnameVerifier? =
                getNetworkProvider()?.provideHostnameVerifier()
            hostnameVerifier?.let {
                clientBuilder.hostnameVerifier(it)
            }

            // Timeouts set here apply to the rest of the chain, which includes the client-id
            // interceptor and the network call.
            clientBuilder.addInterceptor { chain ->
                proceedWithTimeout(chain)
            }

            clientBuilder.addInterceptor(ClientIdInterceptor())

            retrofitBuilder.client(clientBuilder.build())
            // A non-empty platform URL on AppletLauncher takes precedence. Otherwise the base URL
            // comes from the app's string resource.
            retrofitBuilder.baseUrl(if (AppletLauncher.platformRestUrl.isNullOrEmpty()) AppContext.getContext()
                .getString(R.string.ec_applet_base_url) else AppletLauncher.platformRestUrl!!)
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())

            val retrofit: Retrofit = retrofitBuilder.build()
            client = retrofit.create(AppletApi::class.java)
        }
        // client is non-null here because the branch above assigns it whenever it was null.
        return client as AppletApi
    }

    fun getNetworkProvider(): IECInternalNetworkServiceProvider? {
        return networkProvider
    }

    /** The app centre client, built by [getClient]. */
    val appletApi: AppletApi get() = getClient()
}

/** Timeout in milliseconds of one [AppletApi] call, applied by [ApiClientProvider]. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestTimeout(val timeout: Int)

typealias Timeout = RequestTimeout
