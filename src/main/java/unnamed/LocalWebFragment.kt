/*
 * loadUrl2 rewrites relative paths to asset URLs before the base class loads them, and tells the
 * container whether the page is local.
 */
package unnamed

import android.os.Bundle
import com.quaralia.ec.view.ECWebFragment

/**
 * A page bundled with the app: its pageUrl is a path under the app's assets ("pages/a.html"),
 * opened as file:///android_asset/pages/a.html with the bridge in local mode.
 */
open class LocalWebFragment : ECWebFragment() {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = LocalWebFragment().apply { arguments = bundle }
    }

    override fun loadUrl2(url: String?) {
        val local = when {
            // "/pages/a.html" and "pages/a.html" map to the same asset; URLs with a scheme,
            // about:blank and null pass through unchanged.
            url == null || url == "about:blank" || url.contains("://") -> url
            else -> "file:///android_asset/" + url.trimStart('/')
        }
        wvContainer.setIsLoadingLocal(local?.startsWith("file:///android_asset/") == true)
        super.loadUrl2(local)
    }
}
