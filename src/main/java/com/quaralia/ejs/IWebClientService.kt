package com.quaralia.ejs

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * WebView加载拦截服务接口
 *
 * 宿主实现此接口，在URL加载时进行自定义拦截处理。
 */
@Keep
interface IWebClientService : IServiceProvider {

    /**
     * 拦截URL加载
     *
     * @param webView WebView实例
     * @param request 请求对象
     * @return true 表示已拦截，false 表示不拦截
     */
    fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean

    /**
     * 拦截特定URL
     *
     * @param url 请求URL
     * @return true 表示已拦截，false 表示不拦截
     */
    fun shouldInterceptUrl(url: String?): Boolean

    /**
     * 处理URL加载
     *
     * @param webView WebView实例
     * @param url URL
     * @return true 表示已处理，false 走默认逻辑
     */
    fun interceptUrlLoad(webView: WebView?, url: String?): Boolean

    /**
     * SSL证书错误回调
     *
     * @param webView WebView实例
     * @param handler SSL错误处理器
     * @param error SSL错误信息
     */
    fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?)

    /**
     * 处理SSL证书错误
     *
     * @param webView WebView实例
     * @param handler SSL错误处理器
     * @param error SSL错误信息
     * @return true 表示已处理，false 走默认逻辑
     */
    fun handleSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean
}
