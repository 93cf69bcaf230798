package com.quaralia.ec.serviceprovider

import android.webkit.WebSettings
import com.quaralia.ec.view.ECWebFragment
import java.lang.ref.WeakReference
import unnamed.ECWebChromeClient
import unnamed.ECWebViewClient
import unnamed.IBaseServiceProvider
import androidx.lifecycle.LifecycleOwner
import unnamed.WebLifecycleObserver

/**
 * @description 应用于“WebFragment生命周期”相关的业务服务管理，包括“设置自定义WebSettings”、
 *              “提供自定义WebViewClient&WebChromeClient”
 */
interface IECWebFragmentServiceProvider : IBaseServiceProvider {

    /**
     * 提供WebView相关事件 与 扩展
     */
    fun provideLifecycleEventObserver(lifecycleOwner: LifecycleOwner): WebLifecycleObserver?

    /**
     * 设置自定义WebSettings
     *
     * 注意：【JavaScriptEnabled、JavaScriptCanOpenWindowsAutomatically、SupportZoom、UseWideViewPort】请保留默认开启
     */
    fun provideWebViewCustomSettings(webSettings: WebSettings)

    /**
     * 提供自定义WebViewClient
     */
    fun provideWebViewClient(webFragment: WeakReference<ECWebFragment>): ECWebViewClient

    /**
     * 提供自定WebChromeClient
     */
    fun provideWebChromeClient(webFragment: WeakReference<ECWebFragment>): ECWebChromeClient?

}
