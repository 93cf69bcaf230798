/*
 * Declares the network hooks a provider supplies: turning any throwable into a ResponseException,
 * building OkHttp interceptors from an optional SecurityParam and a retry switch, and an optional
 * TLS trust manager and hostname verifier.
 */
package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.X509TrustManager
import unnamed.ResponseException
import unnamed.IProvider
import okhttp3.Interceptor
import androidx.annotation.Keep

/**
 * 网络请求框架
 */
@Keep
interface INetworkProvider : IProvider {

    fun handleException(throwable: Throwable): ResponseException

    fun createInterceptors(param: SecurityParam?, needConfigRetry: Boolean): MutableList<Interceptor>

    fun provideTrustManager(): X509TrustManager?

    fun provideHostnameVerifier(): HostnameVerifier?
}
