package unnamed

import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.INetworkProvider
import java.util.Locale
import java.util.concurrent.TimeUnit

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
        val lowerUrl = url.lowercase(Locale.ROOT)
        return lowerUrl.contains("getappparams") || lowerUrl.contains("appstartparams")
    }

    /**
     * 业务拦截器列表（业务可动态添加）
     */
    val interceptors: ArrayList<xs4> = ArrayList()

    /**
     * Cookie存储，按 host 保存
     */
    val cookieStore: HashMap<String, List<CookieEntry>> = HashMap()

    /**
     * 网络配置提供者
     */
    private val networkProvider: INetworkProvider
    init {
        // Resolved once, on first access to this object; every later options preparation reuses
        // this provider.
        networkProvider = ServiceLocator.locate(INetworkProvider::class.java)
    }

    /**
     * HTTP 客户端构建器工厂（可替换）
     */
    var clientBuilderFactory: SecurityParamProcessor = object : SecurityParamProcessor {
        // Both timeouts are read as seconds, so a connectTimeout of 30 means 30 s.
        override fun prepareSecurityParam(params: SecurityParam, isRsa: Boolean, connectTimeout: Long, readTimeout: Long): HttpClientBuilderOptions {
            val builder = HttpClientBuilder().newOptions()
            builder.f(CookieJarImpl())
            builder.d(connectTimeout, TimeUnit.SECONDS)
            builder.N(readTimeout, TimeUnit.SECONDS)
            // HttpClient 的 sslSocketFactory 需要非空的 SSLSocketFactory 与 X509TrustManager
            if (networkProvider.provideTrustManager() != null) {
                // The socket factory always comes from SslConfig; only the trust manager may come
                // from the provider.
                val socketFactory = SslConfig.socketFactory()
                builder.P(socketFactory, networkProvider.provideTrustManager()!!)
            } else {
                builder.P(SslConfig.socketFactory(), SslConfig.trustManager())
            }
            // HttpClient 的 hostnameVerifier 需要非空的 HostnameVerifier
            if (networkProvider.provideHostnameVerifier() != null) {
                builder.L(networkProvider.provideHostnameVerifier()!!)
            } else {
                builder.L(SslConfig.hostnameVerifier())
            }
            //设置连接池
            builder.e(ConnectionPoolHolder(5,1,TimeUnit.SECONDS));

            // Interceptor order is tracking, then logging when enabled, then provider
            // interceptors, then the shared interceptors list last.
            builder.a(NetworkTrackInterceptor())

            // 需要日志时添加日志拦截器
            if (SimpleRequest.NEED_LOG) {
                val loggingInterceptor: wa1 =
                    wa1()
                loggingInterceptor.j(wa1.a.BODY)
                builder.a(loggingInterceptor)
            }

            // 添加外部拦截器
            val externalList = networkProvider.createInterceptors(params, isRsa)
            // A null or empty provider list adds nothing.
            if (externalList != null && externalList.isNotEmpty()) {
                for (interceptor in externalList) {
                    builder.a(interceptor)
                }
            }

            // 添加内部拦截器
            for (interceptor in interceptors) {
                // The list is read on every preparation, so entries added later appear only in
                // later preparations.
                builder.a(interceptor)
            }

            return builder
        }
    }

}
