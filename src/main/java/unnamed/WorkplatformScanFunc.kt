/*
 * Resolves a Context from whatever the router passes, falling back to the application. It then
 * starts a scan whose result is routed or shown.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quaralia.pagerouter.annotation.bean.AbsMate
import com.quaralia.pagerouter.core.template.IFunc
import com.quaralia.ui.component.scan.CaptureHelper

/** "/func/scan": scans a code from the target page and opens what it holds (a route or a URL); other text is shown. */
open class WorkplatformScanFunc : IFunc {
    override fun invoke(context: Any?, mate: AbsMate, extras: Bundle) {
        // A fragment that is not attached has a null context, which also falls back to the
        // application.
        val ctx = when (context) {
            is Context -> context
            is Fragment -> context.context
            else -> null
        } ?: AppContext.getApplication()
        CaptureHelper.startScan { result ->
            if (result.startsWith("/") || result.contains("://")) WplRouter.routeTo(ctx, result, null) else ToastUtil.show(ctx, result)
        }
    }
}
