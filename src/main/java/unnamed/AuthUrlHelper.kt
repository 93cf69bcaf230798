/*
 * Returns the URL unchanged in every case; its only effect is setting the token cookie for web
 * URLs.
 */
package unnamed

import android.net.Uri
import android.webkit.CookieManager
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * Pages opened while the platform authorises by cookie ("cookie" OAuth mode): the user's access
 * token is set as a cookie for the page's host, so the page's own requests carry it.
 */
object AuthUrlHelper {
    @JvmStatic
    fun handleUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        // Only http and https get the cookie; empty, null and other schemes pass through
        // untouched.
        if (uri.scheme != "http" && uri.scheme != "https") return url
        val token = ServiceLocator.getService(ICommonInfoProvider::class.java)?.getToken()?.optString("access_token")
        if (!token.isNullOrEmpty()) {
            runCatching {
                // Scoped to scheme and host with path /; any CookieManager exception is ignored
                // and the URL is still returned.
                CookieManager.getInstance().setCookie("${uri.scheme}://${uri.host}", "Authorization=Bearer $token; path=/")
            }
        }
        return url
    }
}
