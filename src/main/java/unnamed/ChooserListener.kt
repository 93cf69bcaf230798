/*
 * A web view's file-input request arrives through onShowFileChooser together with the callback
 * that must answer it. The picker's outcome comes back later through onChooserResult, with its
 * request code, result code and returned Intent.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Serves a web page's file inputs: opens the chooser, then takes the picker's result. */
interface ChooserListener {
    fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams)
    fun onChooserResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** The page is going: forget its chooser. */
    fun onDestroy()
}
