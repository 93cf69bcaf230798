/*
 * requestData asks the contact plugin's server operation for the whole starred list in one page,
 * since pagesize is -1. It keeps the rows that match the filter, converts them to UsualFixBean and
 * stores them before calling back. getData returns the last stored list. That list is empty until
 * the first success, and a failure leaves it as it was.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.app.v820.main.contact.bean.UsualFixBean
import com.quaralia.plugin.router.PluginRouter

/** The user's common (starred) contacts, optionally only those whose [key] field contains the value. */
class CommonContactModel {
    private var data: List<UsualFixBean> = emptyList()

    fun getData(): List<UsualFixBean> = data

    fun requestData(key: String, value: String, callback: ResponseCallback<JsonObject>?) {
        val params = hashMapOf("method" to "starUserList", "currentpageindex" to "1", "pagesize" to "-1", "photourl_optimize" to "1")
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A missing infolist counts as empty and entries that are not objects are dropped.
                // A row is kept when key or value is empty, or when its key field is a primitive
                // whose text contains value: key ouname with value Sales keeps "Sales East" and
                // drops a row without ouname.
                val rows = (response?.get("infolist") as? JsonArray ?: JsonArray())
                    .mapNotNull { it as? JsonObject }
                    .filter { key.isEmpty() || value.isEmpty() || it.get(key)?.takeIf { e -> e.isJsonPrimitive }?.asString?.contains(value) == true }
                val arr = JsonArray().apply { rows.forEach { add(it) } }
                data = Gson().fromJson(arr, object : TypeToken<List<UsualFixBean>>() {}.type)
                // The callback gets the unfiltered server response; the filtered list is only
                // reachable through getData.
                callback?.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                callback?.onFailure(code, message, data)
            }
        })
    }
}
