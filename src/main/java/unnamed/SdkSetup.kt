/*
 * Two independent start-up switches. initWebView sets global WebView cookie acceptance and remote
 * debugging. initCache installs a platform HTTP response cache for HttpURLConnection traffic. Each
 * can be called on its own; initCache does nothing after the first successful install.
 */
package unnamed

import android.content.Context
import android.net.http.HttpResponseCache
import android.webkit.CookieManager
import android.webkit.WebView
import java.io.File

/** Process-wide set-up for the web SDKs: web view cookies and debugging, and an HTTP response cache. */
object SdkSetup {
    /**
     * Lets web views keep cookies ([acceptCookies]) and, when [debuggable], be inspected from a
     * desktop browser (only in debuggable builds of the app).
     */
    @JvmStatic
    fun initWebView(context: Context, acceptCookies: Boolean, debuggable: Boolean) {
        CookieManager.getInstance().setAcceptCookie(acceptCookies)
        // Infix and binds tighter than !=, so this tests whether the debuggable bit is set.
        val appDebuggable = context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0
        // Both must hold, so the flag alone cannot turn on inspection in a release build.
        WebView.setWebContentsDebuggingEnabled(debuggable && appDebuggable)
    }

    /** Installs a 10 MB cache for the app's HTTP(S) URL connections (once). */
    @JvmStatic
    fun initCache(context: Context, enabled: Boolean) {
        // A cache already installed, here or elsewhere in the process, is kept.
        if (!enabled || HttpResponseCache.getInstalled() != null) return
        try {
            // 10 × 1024 × 1024 = 10,485,760 bytes, in the "http" folder under the app's cache dir.
            HttpResponseCache.install(File(context.cacheDir, "http"), 10L * 1024 * 1024)
        } catch (e: Exception) {
            // On failure the app runs without a cache.
            e.printStackTrace()
        }
    }
}
