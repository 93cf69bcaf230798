/*
 * Keeps one fixed WebViewClient on the view and changes behavior by replacing its delegate. Every
 * override calls the delegate, or super when there is none, so the defaults apply only while no
 * delegate is set.
 */
package unnamed

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The WebViewClient an ECWebView always keeps: each callback goes to the client set with
 * [setDelegate] (the page's ECWebViewClient), or to the WebViewClient defaults while there is none.
 */
class DelegatingWebViewClient : WebViewClient() {
    /**
     * Set or cleared only through setDelegate; null sends every callback back to the WebViewClient
     * defaults.
     */
    private var delegate: WebViewClient? = null

    fun setDelegate(client: WebViewClient?) {
        delegate = client
    }

    /**
     * A delegate's Boolean is never null, so super runs only when there is no delegate.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        delegate?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        delegate?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(view, url)

    /**
     * For Unit callbacks the delegate call yields Unit, not null, so the elvis reaches super only
     * when there is no delegate. The delegate decides for itself whether to call its own super.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        delegate?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        delegate?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        delegate?.onLoadResource(view, url) ?: super.onLoadResource(view, url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        delegate?.doUpdateVisitedHistory(view, url, isReload) ?: super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        delegate?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        delegate?.onReceivedHttpError(view, request, errorResponse) ?: super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // With no delegate the default WebViewClient handling applies, which cancels the load on
        // an SSL error.
        delegate?.onReceivedSslError(view, handler, error) ?: super.onReceivedSslError(view, handler, error)
    }

    /**
     * Here a delegate that returns null, meaning load normally, also reaches super. Super returns
     * null by default, so the outcome is the same.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        delegate?.shouldInterceptRequest(view, request) ?: super.shouldInterceptRequest(view, request)
}
