/*
 * Holds one message type's top and enable flags. loadSettings fills them from the device copy and
 * loadMessageInfo from the server; setTop and setNoDisturb change them. All server actions go
 * through call, which applies the change, saves both flags as "top,enable" under the type's key,
 * and only then reports success. A failure changes nothing.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import com.quaralia.plugin.router.PluginRouter

/**
 * [MessageSetModel] of the type in the screen's intent ("typeid") on the message plugin's server
 * actions; the last known settings are kept on the device per type.
 */
class MessageSetModelImpl(private val context: Context, intent: Intent) : MessageSetModel {
    private val typeId = intent.getStringExtra("typeid").orEmpty()
    private var top = 0
    /**
     * 1 means alerts are on; turning no-disturb on stores 0 here.
     */
    private var enable = 1

    override fun getTopStatus() = top
    override fun getNoDisturbStatus() = enable

    override fun loadSettings(callback: ResponseCallback<JsonObject>) {
        // For example, "1,0" gives top 1 and enable 0. A missing or malformed part falls back to 0
        // and 1 respectively. The callback gets null, since nothing was fetched.
        val kept = PrefsStore.getString(KEY + typeId).split(",")
        top = kept.getOrNull(0)?.toIntOrNull() ?: 0
        enable = kept.getOrNull(1)?.toIntOrNull() ?: 1
        callback.onResponse(null)
    }

    override fun loadMessageInfo(callback: ResponseCallback<JsonObject>) =
        call(mapOf("method" to "getMsgTypeSetting", "typeid" to typeId), callback) { data ->
            top = NumberParser.parseInt(data?.get("istop")?.asString, top)
            enable = NumberParser.parseInt(data?.get("isenable")?.asString, enable)
        }

    override fun setTop(isTop: Boolean, callback: ResponseCallback<JsonObject>) {
        val value = if (isTop) 1 else 0
        call(mapOf("method" to "setMsgTop", "typeid" to typeId, "istop" to "$value"), callback) { top = value }
    }

    override fun setNoDisturb(isNoDisturb: Boolean, callback: ResponseCallback<JsonObject>) {
        val value = if (isNoDisturb) 0 else 1
        call(mapOf("method" to "setMsgNoDisturb", "typeid" to typeId, "isnodisturb" to "$value"), callback) { enable = value }
    }

    override fun ignoreAllMessages(callback: ResponseCallback<JsonObject>) =
        call(mapOf("method" to "ignoreMsgByTypeId", "typeid" to typeId), callback) {}

    override fun deleteMessage(callback: ResponseCallback<JsonObject>) =
        call(mapOf("method" to "deleteMsgByTypeId", "typeid" to typeId), callback) {}

    private fun call(params: Map<String, String>, callback: ResponseCallback<JsonObject>, onSuccess: (JsonObject?) -> Unit) {
        PluginRouter.getInstance().invokeByPath(context, "message.provider.serverOperation", HashMap(params), object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                onSuccess(response)
                // Written after every successful action, including ignore and delete, which leave
                // the flags as they were.
                PrefsStore.putString(KEY + typeId, "$top,$enable")
                callback.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }

    private companion object {
        const val KEY = "message_type_setting_"
    }
}
