package unnamed

import android.net.Uri
import android.webkit.CookieManager
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * Pages opened while the platform authorises by cookie ("cookie" OAuth mode): the user's access
 * token is set as a cookie for the page's host when that is the platform's own, so the page's own
 * requests carry it.
 */
object AuthUrlHelper {
    @JvmStatic
    fun handleUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        if (uri.scheme != "http" && uri.scheme != "https") return url
        val info = ServiceLocator.getService(ICommonInfoProvider::class.java)
        // Only the platform's own pages (the scheme, host and port of its REST address) get the token
        val platform = Uri.parse(info?.platformRestUrl.orEmpty())
        if (uri.scheme != platform.scheme || uri.host != platform.host || uri.port != platform.port) return url
        val token = info?.getToken()?.optString("access_token")
        if (!token.isNullOrEmpty()) {
            runCatching {
                CookieManager.getInstance().setCookie("${uri.scheme}://${uri.host}", "Authorization=Bearer $token; path=/")
            }
        }
        return url
    }
}
