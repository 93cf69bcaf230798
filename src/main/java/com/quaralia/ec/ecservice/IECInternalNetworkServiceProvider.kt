/*
 * Lets the host add OkHttp interceptors, built for the given encryption setting and retry flag. It
 * may also supply a trust manager and hostname verifier, either of which may be null.
 */
package com.quaralia.ec.ecservice

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import unnamed.IBaseServiceProvider

/** The host app's request handling (headers, encryption, TLS) for the EC container's own requests. */
interface IECInternalNetworkServiceProvider : IBaseServiceProvider {
    fun provideExtraInterceptors(securityParam: Pair<Int, Array<String>>, needConfigRetry: Boolean): List<Interceptor>
    fun provideTrustManager(): X509TrustManager?
    fun provideHostnameVerifier(): HostnameVerifier?
}
