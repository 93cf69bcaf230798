/*
 * Builds configured OkHttp client builders through a replaceable factory and holds the state they
 * share. That state is a cookie map read and written by CookieJarImpl and a list of interceptors
 * that callers add to. TLS settings and extra interceptors come from an INetworkProvider, which is
 * looked up once. When the provider returns no TLS settings, SslConfig supplies the defaults.
 */
package unnamed

import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.INetworkProvider
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Cookie

/**
 * 网络请求客户端持有者
 *
 * 统一管理网络请求的配置，包括拦截器、Cookie、SSL等。
 */
object NetworkClientHolder {

    /**
     * 是否为APP参数相关的URL
     */
    fun isAppParamsUrl(url: String): Boolean {
        // Lowercasing with Locale.ROOT makes the match independent of case and device locale, so
        // ".../GetAppParams" matches too.
        val lowerUrl = url.lowercase(Locale.ROOT)
        return lowerUrl.contains("getappparams") || lowerUrl.contains("appstartparams")
    }

    /**
     * 业务拦截器列表（业务可动态添加）
     */
    val interceptors: ArrayList<Interceptor> = ArrayList()

    /**
     * Cookie存储，按 host 保存
     */
    val cookieStore: HashMap<String, List<Cookie>> = HashMap()

    /**
     * 网络配置提供者
     */
    private val networkProvider: INetworkProvider
    init {
        // Resolved once, on first access to this object, and kept for its lifetime.
        networkProvider = ServiceLocator.get(INetworkProvider::class.java)
    }

    /**
     * HTTP 客户端构建器工厂（可替换）
     */
    var clientBuilderFactory: SecurityParamProcessor = object : SecurityParamProcessor {
        // params and isRsa are only forwarded to createInterceptors. Both timeouts are in seconds.
        override fun prepareSecurityParam(params: SecurityParam, isRsa: Boolean, connectTimeout: Long, readTimeout: Long): OkHttpClient.Builder {
            val builder = OkHttpClient().newBuilder()
            builder.cookieJar(CookieJarImpl())
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
            builder.readTimeout(readTimeout, TimeUnit.SECONDS)
            // HttpClient 的 sslSocketFactory 需要非空的 SSLSocketFactory 与 X509TrustManager
            if (networkProvider.provideTrustManager() != null) {
                val socketFactory = SslConfig.getSocketFactory()
                builder.sslSocketFactory(socketFactory, networkProvider.provideTrustManager()!!)
            } else {
                builder.sslSocketFactory(SslConfig.getSocketFactory(), SslConfig.getTrustManager())
            }
            // HttpClient 的 hostnameVerifier 需要非空的 HostnameVerifier
            if (networkProvider.provideHostnameVerifier() != null) {
                builder.hostnameVerifier(networkProvider.provideHostnameVerifier()!!)
            } else {
                builder.hostnameVerifier(SslConfig.getHostnameVerifier())
            }
            //设置连接池
            builder.connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))

            // Interceptors run in the order they are added, so this one sees each request first
            // and each response last. The order is tracking, then logging, then provider
            // interceptors, then the shared list.
            builder.addInterceptor(NetworkTrackInterceptor())

            // 需要日志时添加日志拦截器
            if (SimpleRequest.NEED_LOG) {
                val loggingInterceptor: HttpLoggingInterceptor =
                    HttpLoggingInterceptor()
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                builder.addInterceptor(loggingInterceptor)
            }

            // 添加外部拦截器
            val externalList = networkProvider.createInterceptors(params, isRsa)
            // A null or empty provider list adds nothing.
            if (externalList != null && externalList.isNotEmpty()) {
                for (interceptor in externalList) {
                    builder.addInterceptor(interceptor)
                }
            }

            // 添加内部拦截器
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }

            // Returns the builder rather than a client, so callers can still change it before
            // build().
            return builder
        }
    }

}
