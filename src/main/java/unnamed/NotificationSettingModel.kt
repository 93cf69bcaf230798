/*
 * Keeps the rows in memory: fetchSettings fills them from the server, getSettingList exposes them,
 * and saveSetting sends one row's change.
 */
package unnamed

import com.google.gson.JsonObject

/** The message types with their "isenable" flag (1 = the type notifies). */
interface NotificationSettingModel {
    fun getSettingList(): List<MutableMap<String, Any>>
    fun fetchSettings(callback: ResponseCallback<JsonObject>)
    /** Saves row [index] as the switch shows it: [check] true turns the type's notifications off. */
    fun saveSetting(check: Boolean, index: Int, callback: ResponseCallback<JsonObject>)
}
