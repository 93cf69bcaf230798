/*
 * Reads the login id after clearing the flag to build the tab_list_ key. The WebView calls come
 * last inside runCatching, so any exception there is swallowed after the flag and the tab list are
 * already gone.
 */
package unnamed

import android.webkit.CookieManager
import android.webkit.WebStorage
import com.quaralia.platform.service.providers.ICommonInfoProvider

/** Drops what the logged-out user left on the device: the login flag, their cached tab list and the web pages' cookies and storage. */
object LocalDataCleaner {
    @JvmStatic
    fun clear() {
        val infoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
        infoProvider.setLoginState(false)
        val loginId = infoProvider.userInfo.optString("loginid")
        PrefsStore.remove("tab_list_$loginId")
        runCatching {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            WebStorage.getInstance().deleteAllData()
        }
    }
}
