/*
 * Contract for the scan features a page can call: starting a scan and building QR-related strings
 * from a url and optional JSON parameters.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject

interface ScanDelegator {
   /**
    * The URL is delivered through callback rather than returned.
    */
   fun requestUrlAsync(
        context: Context,
        param: JsonObject?,
        callback: (String) -> Unit
    )

    /**
     * The two context-taking builders take a non-null url, unlike ScanCallbackHolder's, which
     * accept null.
     */
    fun buildUrlWithParams(url: String, param: JsonObject?): String
    fun buildH5Url(context: Context, url: String): String
    fun buildNativeUrl(context: Context, url: String): String
}
