/*
 * Consulted by the host for each URL in an EJSWebView; its Boolean sense, documented below, is the
 * reverse of a plain intercept flag.
 */
package com.quaralia.ejs.service

import com.quaralia.ejs.view.webview.EJSWebView
import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
interface IEjsWebViewServiceProvider : IServiceProvider {

    /**
     * 是否拦截scheme
     * @return true：不拦截；false：拦截
     */
    fun shouldOverrideUrl(ejsWebView: EJSWebView?, url: String?): Boolean
}
