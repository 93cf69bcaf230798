/*
 * Both operations share one plugin call. On success it updates the in-memory rows before telling
 * the caller's callback, so a redraw made in that callback shows the new state.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.plugin.router.PluginRouter

/** [NotificationSettingModel] on the message plugin's getMsgTypeList / setMsgTypeEnable. */
class NotificationSettingModelImpl(private val context: Context) : NotificationSettingModel {
    private val settings = ArrayList<MutableMap<String, Any>>()

    /**
     * Returns the live list, so the rows the caller holds change with later fetches and saves.
     */
    override fun getSettingList(): List<MutableMap<String, Any>> = settings

    override fun fetchSettings(callback: ResponseCallback<JsonObject>) =
        call(mapOf("method" to "getMsgTypeList"), callback) { data ->
            settings.clear()
            // Gson reads untyped JSON numbers as Double, so isenable comes back as 1.0 or 0.0; a
            // missing infolist gives an empty list.
            settings.addAll(Gson().fromJson<List<MutableMap<String, Any>>>(data?.get("infolist"),
                object : TypeToken<List<HashMap<String, Any>>>() {}.type) ?: emptyList())
        }

    override fun saveSetting(check: Boolean, index: Int, callback: ResponseCallback<JsonObject>) {
        // An index outside the list fails at once with code -1 and sends nothing.
        val row = settings.getOrNull(index) ?: return callback.onFailure(-1, "illegal arguments", null)
        val enable = if (check) 0 else 1
        call(mapOf("method" to "setMsgTypeEnable", "typeid" to "${row["typeid"] ?: ""}", "isenable" to "$enable"), callback) {
            // The value is stored as a Double to match the type Gson gave the fetched rows.
            row["isenable"] = enable.toDouble()
        }
    }

    private fun call(params: Map<String, String>, callback: ResponseCallback<JsonObject>, onSuccess: (JsonObject?) -> Unit) {
        PluginRouter.getInstance().invokeByPath(context, "message.provider.serverOperation", HashMap(params), object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                onSuccess(response)
                callback.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }
}
