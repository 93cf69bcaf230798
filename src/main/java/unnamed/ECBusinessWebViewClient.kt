package unnamed

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.quaralia.ec.view.ECWebFragment
import java.lang.ref.WeakReference

/**
 * The business layer's client: besides the history and toolbar handling of [ECWebViewClient], links
 * that are not web pages (tel:, sms:, mailto:, other apps' schemes) open in the app that handles them, as
 * browsable links.
 */
open class ECBusinessWebViewClient(fragmentRef: WeakReference<ECWebFragment>) : ECWebViewClient(fragmentRef) {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
        val scheme = uri.scheme?.lowercase() ?: ""
        if (scheme !in setOf("http", "https", "file", "about", "data", "javascript", "blob", "h5")) {
            try {
                val intent = if (scheme == "intent") Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                else Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
                // As a browser opens it: only activities that take browsable links, named by no component or selector
                intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                view?.context?.startActivity(intent)
            } catch (e: Exception) {
                Logger.tag("EC_WebView").warn("no app for ${uri}: $e")
            }
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
