/*
 * Delegates everything to CaptureHelper and keeps no state of its own: the callback and busy
 * properties read and write CaptureHelper's fields directly. The decode and encode helpers turn a
 * null result into "".
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.ui.component.scan.CaptureHelper

/**
 * The pending scan of the com.quaralia.scan screens. It is the state of [CaptureHelper], so a scan
 * started on either path blocks the other until it ends.
 */
object ScanCallbackHolder {
    /** Receives the decoded text; cleared once a result is delivered or the screen closes. */
    var callback: ((String) -> Unit)?
        get() = CaptureHelper.globalCallback
        set(value) {
            // Writing here replaces CaptureHelper's global callback, so any scan still pending
            // then delivers to the new one.
            CaptureHelper.globalCallback = value
        }

    /** The text of the QR code in the image at [path] (a file path or http(s) url); "" when none is found. */
    fun buildH5Url(context: Context, path: String?): String = CaptureHelper.decodeQRCodeFromPathSync(context, path) ?: ""

    /** The text of the QR code in a Base64 image; "" when none is found. */
    fun buildNativeUrl(context: Context, base64: String?): String = CaptureHelper.decodeQRCodeFromBase64(context, base64) ?: ""

    /** A QR code of [source] as a "data:image/jpeg;base64," url; [params] may give width, height, margin, color, bgColor. */
    fun buildUrlWithParams(source: String, params: JsonObject?): String = CaptureHelper.generateQRCodeBase64(source, params) ?: ""

    /** Opens the scan screen; [callback] gets the scanned text. */
    fun requestUrlAsync(params: JsonObject?, callback: (String) -> Unit) = CaptureHelper.startScan(options = params, callback = callback)

    /** True while a scan screen is open. */
    var busy: Boolean
        get() = CaptureHelper.scanning
        set(value) {
            // Setting this by hand changes the flag CaptureHelper itself checks.
            CaptureHelper.scanning = value
        }
}
