/*
 * One shared instance clears the WebView stores of the whole process. Cookie removal is flushed so
 * it reaches storage.
 */
package unnamed

import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

/** Clears what the app's web views keep: cookies, and the HTTP cache with the pages' web storage. */
class WebCacheCleaner private constructor() {
    fun clearCookies() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    fun clearWebViewCache() {
        // A throwaway WebView exists only to reach the app-wide cache and is destroyed at once;
        // creating it needs the main thread.
        WebView(AppContext.getApplication()).apply { clearCache(true) }.destroy()
        WebStorage.getInstance().deleteAllData()
    }

    companion object {
        private val instance = WebCacheCleaner()

        @JvmStatic
        fun getInstance() = instance
    }
}
