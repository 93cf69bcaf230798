/*
 * Answers the workplatform plugin's page calls by the params' method entry. Only goDownloadFile is
 * handled: it opens DownloadActivity with the url and options and answers an empty JsonObject; any
 * other method fails with code -1 naming the method. The four-argument invoke drops in_params and
 * forwards to the three-argument one.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.app.view.DownloadActivity

/**
 * Page actions of the workplatform plugin ("workplatform.provider.openNewPage"):
 * - goDownloadFile {url[, filename, redownload, autoopen, autostart, previewurl]}: opens the download
 *   screen for the file ("1" turns a flag on) and answers {} once it is opened.
 */
open class WplPageOperation : PluginMethod() {
    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        val p = params.orEmpty()
        when (p["method"]) {
            "goDownloadFile" -> {
                val url = p["url"]
                // A missing or empty url is answered through dataError and nothing is started.
                if (url.isNullOrEmpty()) return dataError(callback)
                // Without a context the one from AppContext is used. Each flag is true only for
                // the exact string "1"; autoopen "true" stays false.
                DownloadActivity.go(context ?: AppContext.get(), "", url, p["filename"].orEmpty(), "",
                    p["redownload"] == "1", p["autoopen"] == "1", p["autostart"] == "1", p["previewurl"].orEmpty())
                callback.onResponse(JsonObject())
            }
            else -> callback.onFailure(-1, "workplatform: unsupported page method ${p["method"]}", null)
        }
    }

    /** The caller's extra data is not needed to open a page. */
    override fun invoke(context: Context?, params: Map<String, String>?, in_params: Any?, callback: ResponseCallback<JsonObject>?) {
        // A null callback returns at once, so nothing is opened when no one would receive the
        // answer.
        invoke(context, params, callback ?: return)
    }
}
