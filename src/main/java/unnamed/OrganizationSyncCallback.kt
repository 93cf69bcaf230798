/*
 * Hides the page's loading state on both outcomes. Success stores the time in the page field and
 * its text view; failure toasts the server message.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.app.view.ComingCallSettingActivity

/** Result of the organisation sync started on the caller-ID settings page: shows the new sync time. */
class OrganizationSyncCallback(private val page: ComingCallSettingActivity) : ResponseCallback<JsonObject> {
    override fun onResponse(response: JsonObject?) {
        page.hideLoading()
        // A missing or non-text syntime shows as an empty time.
        val time = response?.get("syntime")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        page.lastSyncTime = time
        page.binding.lastSyncTimeView.text = time
        page.toast(page.getString(R.string.org_syn_success))
    }

    override fun onFailure(code: Int, message: String?, data: JsonObject?) {
        page.hideLoading()
        page.toast(message)
    }
}
