/*
 * Everything a message type's settings screen needs: reading the top and no-disturb values,
 * loading them from the device or from the server, changing them, and marking read or deleting all
 * of the type's messages.
 */
package unnamed

import com.google.gson.JsonObject

/** Settings of one message type: [getTopStatus] 1 = on top, [getNoDisturbStatus] 0 = no disturb (the type's "isenable"). */
interface MessageSetModel {
    fun getTopStatus(): Int
    fun getNoDisturbStatus(): Int
    /** The settings as last known on this device. */
    fun loadSettings(callback: ResponseCallback<JsonObject>)
    /** The settings from the message server. */
    fun loadMessageInfo(callback: ResponseCallback<JsonObject>)
    fun setTop(isTop: Boolean, callback: ResponseCallback<JsonObject>)
    fun setNoDisturb(isNoDisturb: Boolean, callback: ResponseCallback<JsonObject>)
    /** Marks every message of the type read. */
    fun ignoreAllMessages(callback: ResponseCallback<JsonObject>)
    /** Deletes every message of the type. */
    fun deleteMessage(callback: ResponseCallback<JsonObject>)
}
