/*
 * Holds two lists that callers read back: the path of opened units and the rows of the last one.
 * loadOU asks the plugin router for getOUAndUserList and replaces the rows with oulist then
 * userlist. It then updates the path and finally calls back. On failure both lists stay as they
 * were.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.plugin.router.PluginRouter

/**
 * Units and users of the organisation page: the path of units opened so far ([getParentOUList])
 * and the rows of the last one ([getDataList]: child units first, then users).
 */
class ContactModel(private val context: Context?) {
    private val parents = ArrayList<Map<String, String>>()
    private val data = ArrayList<Map<String, String>>()

    /**
     * Both getters return the live lists, so a later load changes what earlier callers hold.
     */
    fun getParentOUList(): MutableList<Map<String, String>> = parents
    fun getDataList(): MutableList<Map<String, String>> = data

    /**
     * Loads the rows of [ou] (null or an empty "ouguid" = the top units) from the offline address
     * book ([mode] 0) or the contact server (any other mode), then makes [ou] the end of the path.
     */
    fun loadOU(mode: Int, ou: Map<String, String>?, callback: ResponseCallback<JsonObject>?) {
        val params = hashMapOf("method" to "getOUAndUserList", "ouguid" to ou?.get("ouguid").orEmpty())
        val path = if (mode == 0) "contact.provider.localOperation" else "contact.provider.serverOperation"
        PluginRouter.getInstance().invokeByPath(context, path, params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                data.clear()
                data.addAll(rows(response?.get("oulist")))
                data.addAll(rows(response?.get("userlist")))
                if (ou != null) {
                    // If the guid is already on the path, everything after it is cut: with path
                    // [A, B, C], loading B leaves [A, B]. A new guid is appended, so loading D
                    // gives [A, B, C, D]. A null ou leaves the path unchanged.
                    val at = parents.indexOfFirst { it["ouguid"].orEmpty() == ou["ouguid"].orEmpty() }
                    if (at >= 0) while (parents.size > at + 1) parents.removeAt(parents.size - 1) else parents.add(ou)
                }
                callback?.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                callback?.onFailure(code, message, data)
            }
        })
    }

    private fun rows(e: com.google.gson.JsonElement?): List<Map<String, String>> {
        // A missing field or a non-array field yields no rows.
        if (e !is JsonArray) return emptyList()
        // Drops nested objects, arrays and JSON nulls so each row parses as a string map; this
        // edits the response in place before the callback sees it.
        e.forEach { o -> (o as? JsonObject)?.entrySet()?.removeIf { !it.value.isJsonPrimitive } }
        return GSON.fromJson(e, object : TypeToken<List<Map<String, String>>>() {}.type)
    }

    companion object {
        private val GSON = com.google.gson.Gson()
    }
}
