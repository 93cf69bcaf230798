/*
 * Holds one floating applet's saved state; arguments and the live web view can be replaced later,
 * while the other fields are fixed at construction.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import com.quaralia.ec.core.bridge.ECWebView
import com.quaralia.ec.network.domain.ECAppletDetailEntity

/**
 * An applet minimised to the floating panel: where it was ([pageUrl], [arguments]), its [detail],
 * its [icon] and a [snapshot] of the page; [webView] keeps the live page while the app runs.
 */
class FloatData(
    val appId: String,
    val pageUrl: String?,
    val detail: ECAppletDetailEntity?,
    val icon: Bitmap?,
    var arguments: Bundle?,
    val snapshot: Bitmap?
) {
    /**
     * Null until a page is attached; nothing in this class sets it.
     */
    var webView: ECWebView? = null
    /**
     * Returns the snapshot object itself; it is not a copy.
     */
    val bitmap: Bitmap? get() = snapshot
}

/**
 * Both names refer to the same class.
 */
typealias FloatingData = FloatData
