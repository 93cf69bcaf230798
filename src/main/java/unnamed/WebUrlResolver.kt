/*
 * Implements ScanDelegator by forwarding each call unchanged to ScanCallbackHolder and keeps no
 * state of its own. requestUrlAsync drops its context argument and passes only params and
 * callback.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject

class WebUrlResolver : ScanDelegator {

    override fun buildH5Url(context: Context, url: String): String {
        return ScanCallbackHolder.buildH5Url(context, url)
    }

    override fun buildUrlWithParams(source: String, params: JsonObject?): String {
        return ScanCallbackHolder.buildUrlWithParams(source, params)
    }

    override fun buildNativeUrl(context: Context, url: String): String {
        return ScanCallbackHolder.buildNativeUrl(context, url)
    }

    override fun requestUrlAsync(context: Context, params: JsonObject?, callback: (String) -> Unit) {
        ScanCallbackHolder.requestUrlAsync(params = params, callback = callback)
    }
}
