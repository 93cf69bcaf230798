/*
 * Fetches the group list through the contact plugin's serverOperation route and keeps each group
 * as a string map. A response replaces the whole list before the caller's callback runs, and a
 * failure is passed on with the list unchanged.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.plugin.router.PluginRouter

/** The user's contact groups (getGroupList): "groupguid", "groupname", ... per group. */
class GroupModel {
    private val groups = ArrayList<MutableMap<String, String>>()

    /**
     * Returns the live list, not a copy; every response clears and refills it.
     */
    fun getGroups(): MutableList<MutableMap<String, String>> = groups

    /** [type] "public" for the public groups, "" for the user's own. */
    fun requestGroups(type: String?, callback: ResponseCallback<JsonObject>?) {
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation",
            hashMapOf("method" to "getGroupList", "type" to type.orEmpty()), object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // Cleared even when the response has no grouplist, which leaves the list
                    // empty.
                    groups.clear()
                    (response?.get("grouplist") as? JsonArray)?.let { arr ->
                        arr.forEach { o -> (o as? JsonObject)?.entrySet()?.removeIf { !it.value.isJsonPrimitive } }
                        groups.addAll(Gson().fromJson<List<HashMap<String, String>>>(arr, object : TypeToken<List<HashMap<String, String>>>() {}.type))
                    }
                    // Runs after groups is filled, so the callback can read getGroups directly.
                    callback?.onResponse(response)
                }

                override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                    callback?.onFailure(code, message, data)
                }
            })
    }
}
