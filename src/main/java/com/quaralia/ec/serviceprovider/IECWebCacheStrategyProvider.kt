/*
 * Declares offline package hooks for a WebView, where each check and each intercept comes in a URL
 * string form and a WebResourceRequest form, and each intercept returns a WebResourceResponse or
 * null.
 */
package com.quaralia.ec.serviceprovider

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import unnamed.IBaseServiceProvider

/**
 * @description 离线包策略，如有疑问 参考 ECOfflinePackageInterceptor
 */
interface IECWebCacheStrategyProvider : IBaseServiceProvider {
    fun interceptRequest(webView: WebView?, url: String?): WebResourceResponse?
    fun interceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse?

    /**
     * 返回 false 表示拦截自定义当前页面的缓存策略，将使用默认缓存策略
     */
    fun shouldInterceptCustomRequest(webView: WebView?, url: String?): Boolean
    fun shouldInterceptCustomRequest(webView: WebView?, callback: WebResourceRequest?): Boolean

}
