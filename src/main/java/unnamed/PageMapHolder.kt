/*
 * Thread-safe key-to-path table that other code fills through pageMap and intercept reads, turning
 * a requested address into a streamed local file.
 */
package unnamed

import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import java.io.File

/**
 * Scripts the tab host's base page loads by "native://<key>" addresses: each key maps to a local
 * file of the tab's applet, which the applet pages' web client serves ([intercept]).
 */
object PageMapHolder {
    private val map = java.util.concurrent.ConcurrentHashMap<String, String>()

    @JvmStatic fun pageMap(): MutableMap<String, String> = map

    /** The file mapped to [url] (a "native://" address) as a response, or null. */
    @JvmStatic fun intercept(url: String?): WebResourceResponse? {
        // A null url, an unmapped key or a path that is not a regular file gives null, so the
        // WebView goes on to load the address itself.
        val file = File(map[url ?: return null] ?: return null)
        if (!file.isFile) return null
        // The type comes from the file extension, e.g. "css" gives text/css; an extension the
        // platform does not know is served as JavaScript.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/javascript"
        return WebResourceResponse(mime, "UTF-8", file.inputStream())
    }
}
