/*
 * Adds a keyword search to the chooser page. A blank keyword clears the list locally; otherwise
 * the contact provider is asked through the plugin router, and its "infolist" array becomes the
 * shown rows.
 */
package unnamed

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quaralia.plugin.router.PluginRouter

/** Chooser page that searches people by name or number ([onSearch]) and lists them to choose. */
open class SearchFragment : ChooseFragment() {

    fun onSearch(keyword: String?) {
        // A null or all-space keyword becomes "", which clears the list instead of sending a
        // request.
        val key = keyword?.trim().orEmpty()
        if (key.isEmpty()) {
            showRows("", emptyList())
            return
        }
        // Asks for the first page only, at 50 entries per page; no later pages are requested here.
        val params = hashMapOf("method" to "searchContactsWithKeyword", "keyword" to key, "currentpageindex" to "1", "pagesize" to "50")
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // The reply can arrive after the fragment has been removed; isAdded drops it then,
                // so the rows are not touched.
                if (isAdded) showRows("", userRows(response?.get("infolist") as? JsonArray))
            }

            // Failures only show the message as a toast; the rows shown before stay.
            override fun onFailure(code: Int, message: String?, data: JsonObject?) = ToastUtil.show(context, message)
        })
    }
}
