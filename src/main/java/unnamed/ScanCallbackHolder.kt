package unnamed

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
            CaptureHelper.globalCallback = value
        }

    /** True while a scan screen is open. */
    var busy: Boolean
        get() = CaptureHelper.scanning
        set(value) {
            CaptureHelper.scanning = value
        }
}
