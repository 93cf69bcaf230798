/*
 * Empty default bodies let an implementer override only the load event it needs.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebView

/** Told when an EJS page starts and finishes loading. */
interface PageLoadClient {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
    fun onPageFinished(view: WebView?, url: String?) {}
}
