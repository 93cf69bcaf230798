/*
 * Lets the host control page loading in a WebView through a global switch that can block loading,
 * an error handler that can suppress the default error handling, and a factory that creates the
 * PageLoadClient for a given Host.
 */
package com.quaralia.ejs.service

import android.webkit.WebView
import unnamed.Host
import unnamed.IServiceProvider
import androidx.annotation.Keep
import unnamed.PageLoadClient

@Keep
interface IPageLoadServiceProvider : IServiceProvider {

    /**
     * 是否禁止页面加载。
     *
     * @return true：禁止页面加载；false：不禁止页面加载
     */
    fun isLoadBlocked(): Boolean


    /**
     * 处理WebView加载失败
     * @return true：阻止WebView加载失败的默认处理；false：交给WebView的原生方法处理
     */
    fun onReceivedError(
        view: WebView,
        url: String?,
        errorCode: Int,
        description: String
    ): Boolean


    /**
     * 页面加载事件回调
     */
    fun createPageLoadClient(host: Host?): PageLoadClient
}
