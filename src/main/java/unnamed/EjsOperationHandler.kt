/*
 * Reads the method from the parameter map. For openNewPage it resolves an address, then either
 * hands an applet address to Epth5Launcher or builds an EJSBean and starts EJSWebLoader. Each path
 * that returns calls the callback exactly once, with onResponse or onFailure.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.view.EJSWebLoader

/**
 * The "ejs" plugin: method openNewPage (the default) opens "pageUrl" (or "pageurl", "url") in an EJS page,
 * with "pageTitle", "pageStyle" (1 with top bar, 0 without) and "customUserAgent"; applet
 * addresses (h5://) open the applet. With "requestcode" and an activity context the page is
 * started for a result. Answers {"result": "1"}.
 */
class EjsOperationHandler {
    fun invoke(context: Context?, params: Map<String, String>?, callback: ResponseCallback<JsonObject>) {
        val p = params.orEmpty()
        // A missing method counts as openNewPage; any other name fails.
        when (val method = p["method"] ?: "openNewPage") {
            "openNewPage" -> {
                // The keys are tried in order, and an empty value under an earlier key is still
                // taken and then rejected.
                val url = p["pageUrl"] ?: p["pageurl"] ?: p["url"]
                if (url.isNullOrEmpty()) {
                    callback.onFailure(-1, "pageUrl is empty", null)
                    return
                }
                // Falls back to the current context holder, then to the application.
                val ctx = context ?: ContextHolder.getCurrent() ?: AppContext.get()
                if (Epth5Launcher.isEpth5Url(url)) {
                    if (!Epth5Launcher.open(ctx, url)) {
                        callback.onFailure(-1, "cannot open $url", null)
                        return
                    }
                } else {
                    val bean = EJSBean(url).apply {
                        pageTitle = p["pageTitle"]
                        // A missing pageStyle defaults to 1, the style with the top bar.
                        pageStyle = NumberParser.parseInt(p["pageStyle"], 1)
                        customUserAgent = p["customUserAgent"]
                    }
                    val intent = Intent(ctx, EJSWebLoader::class.java).putExtra("bean", bean)
                    // Both spellings are accepted; without either, -1 means no result is expected.
                    val requestCode = NumberParser.parseInt(p["requestcode"] ?: p["requestCode"], -1)
                    when {
                        // startActivityForResult needs an activity, and a context that is not an
                        // activity needs FLAG_ACTIVITY_NEW_TASK to start one.
                        ctx is Activity && requestCode >= 0 -> ctx.startActivityForResult(intent, requestCode)
                        ctx is Activity -> ctx.startActivity(intent)
                        else -> ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
                callback.onResponse(JsonObject().apply { addProperty("result", "1") })
            }
            else -> callback.onFailure(-1, "ejs: unsupported method $method", null)
        }
    }
}
